package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.ServiceItem;

import java.util.ArrayList;

/**
 * Receives the service list for the home screen. No class in the tree calls it yet; the method is
 * the one HomePage implements.
 */
public interface ServiceListCallback {
    void onServicesLoaded(ArrayList<ServiceItem> services);
}
