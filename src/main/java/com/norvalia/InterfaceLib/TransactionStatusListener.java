package com.norvalia.InterfaceLib;

/**
 * The transaction status callback as TransactionStatus names it; it is passed to TrnStatusTask and
 * receives its rows through onResult.
 */
public interface TransactionStatusListener extends TrnStatusListener {
}
