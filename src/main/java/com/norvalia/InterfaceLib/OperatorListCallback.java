package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.OperatorBean;

import java.util.ArrayList;

/**
 * Receives the operator list that OperatorListLoader has fetched and stored.
 */
public interface OperatorListCallback {
    void onResult(ArrayList<OperatorBean> operators);
}
