package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.OrderBean;

import java.util.ArrayList;

/**
 * Receives the outstanding list that OrderListFetcher has fetched.
 */
public interface OrderListCallback {
    void onResult(ArrayList<OrderBean> orders);
}
