package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.OnlineDetailBean;

import java.util.ArrayList;

/**
 * Receives the last-recharge rows that OnlineDetailLoader has fetched.
 */
public interface ListResponseListener {
    void onResult(ArrayList<OnlineDetailBean> details);
}
