package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.ReportItem;

import java.util.ArrayList;

/**
 * Receives the report rows that StatusRequestTask has fetched.
 */
public interface ListResultListener {
    void onResult(ArrayList<ReportItem> items);
}
