/*
 * Callback that delivers the fetched beneficiary results to the caller.
 */
package com.prinefen.MTInterfaces;

import com.prinefen.MTBeans.Beneficiary;

import java.util.ArrayList;

public interface TransactionsCallback {
    void onTransactionsFetched(ArrayList<Beneficiary> results);
}
