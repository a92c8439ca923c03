package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.LedgerBean;

import java.util.ArrayList;

/**
 * Receives the ledger rows that LedgerLoader has fetched.
 */
public interface LedgerListener {
    void onResult(ArrayList<LedgerBean> ledger);
}
