package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.LookupItem;

import java.util.ArrayList;

/**
 * Receives the biller, circle or group list that DthActivationLoader has fetched.
 */
public interface ListCallback {
    void onResult(ArrayList<LookupItem> items);
}
