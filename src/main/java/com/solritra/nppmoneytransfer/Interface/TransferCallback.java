/*
 * Single callback that delivers a transfer's outcome as five strings: two transaction ids, a
 * message, the beneficiary name and a result code.
 */
package com.solritra.nppmoneytransfer.Interface;

public interface TransferCallback {
    void onTransferResult(String trnId, String firmRespTrnId, String msg, String benName, String resultCode);
}
