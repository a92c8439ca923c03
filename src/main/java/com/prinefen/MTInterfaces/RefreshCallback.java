/*
 * Callback for refreshed beneficiary results, with a flag for whether everything should refresh.
 */
package com.prinefen.MTInterfaces;

import com.prinefen.MTBeans.Beneficiary;

import java.util.ArrayList;

public interface RefreshCallback {
    void onTransactionsRefreshed(ArrayList<Beneficiary> results, boolean shouldRefreshAll);
}
