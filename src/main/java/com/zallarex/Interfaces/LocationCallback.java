package com.zallarex.Interfaces;

/**
 * Implemented by the screen hosting the service grid: a live service tile hands the caption of
 * the service picked (a string resource text such as txt_ele) to its host.
 */
public interface LocationCallback {

    void onServiceSelected(String serviceType);
}
