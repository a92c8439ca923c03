package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.TrnStatusBean;

import java.util.ArrayList;

/**
 * Receives the transaction status rows that TrnStatusTask has fetched.
 */
public interface TrnStatusListener {
    void onResult(ArrayList<TrnStatusBean> items);
}
