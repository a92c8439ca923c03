/*
 * Callback that delivers the loaded transfer report rows to the caller.
 */
package com.prinefen.MTInterfaces;

import com.prinefen.MTBeans.TransferBean;

import java.util.ArrayList;

public interface ReportCallback {
    void onReportLoaded(ArrayList<TransferBean> reports);
}
