package com.norvalia.InterfaceLib;

/**
 * The transaction report callback as TransactionReportInput names it; it is passed to
 * TransactionReportRequest and receives its rows through onResult.
 */
public interface TransactionReportListener extends TransactionReportCallback {
}
