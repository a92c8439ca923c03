package com.norvalia.InterfaceLib;

import java.util.ArrayList;

/**
 * Receives the SMS texts that SmsListTask has fetched.
 */
public interface SmsListCallback {
    void onSmsList(ArrayList<String> messages);
}
