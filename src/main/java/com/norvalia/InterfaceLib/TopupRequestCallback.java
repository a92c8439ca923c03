package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.TopupRequestGroup;

import java.util.ArrayList;

/**
 * Receives the pending top-up request groups that TopupRequest2 has fetched.
 */
public interface TopupRequestCallback {
    void onResult(ArrayList<TopupRequestGroup> groups);
}
