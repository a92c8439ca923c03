package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.OfferItem;

import java.util.ArrayList;

/**
 * Receives the DTH offers that DthOfferTask has fetched.
 */
public interface OfferListCallback {
    void onOfferList(ArrayList<OfferItem> offers);
}
