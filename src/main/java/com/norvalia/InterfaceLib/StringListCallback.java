package com.norvalia.InterfaceLib;

import java.util.ArrayList;

/**
 * Receives the names that PaymentModeLoader has fetched and stored.
 */
public interface StringListCallback {
    void onResult(ArrayList<String> names);
}
