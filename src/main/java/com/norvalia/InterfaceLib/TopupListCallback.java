package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.TopupReportBean;

import java.util.ArrayList;

/**
 * Receives the top-up rows that TopupListFetcher and ReceiveFetcher have fetched.
 */
public interface TopupListCallback {
    void onResult(ArrayList<TopupReportBean> items);
}
