package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.TransactionReportItem;

import java.util.ArrayList;

/**
 * Receives the transaction report rows that TransactionReportRequest has fetched.
 */
public interface TransactionReportCallback {
    void onResult(ArrayList<TransactionReportItem> items);
}
