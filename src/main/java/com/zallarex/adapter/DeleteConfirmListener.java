/*
 * Handles the confirm button of the voucher delete dialog. It sends a DeleteVoucherEntry request
 * for the captured voucher number, with a DeleteResponseListener as the callback; that listener
 * reaches the adapter through this object's cancelListener.
 */
package com.zallarex.adapter;

import android.content.DialogInterface;

import com.norvalia.AsyncLib.OperationRequestTask;
import com.crashlytics.android.Crashlytics;

class DeleteConfirmListener implements android.content.DialogInterface.OnClickListener {
    final String voucherNum;
    final VoucherCancelClickListener cancelListener;

    DeleteConfirmListener(VoucherCancelClickListener outer, String voucherNum) {
        this.cancelListener = outer;
        this.voucherNum = voucherNum;
    }

    public void onClick(DialogInterface dialog, int which) {
        try {
            OperationRequestTask JR = new OperationRequestTask(cancelListener.adapter.context,
                    new DeleteResponseListener(this),
                    voucherNum, "");
            JR.execute("DeleteVoucherEntry");
        } catch (Exception e) {
            // Failures while creating or starting the request are printed and logged to the crash
            // reporter, and no row is removed.
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

}
