/*
 * Single-method callback that receives a PayuResponse through onCancel.
 */
package com.payu.india.Interfaces;

import com.payu.india.Model.PayuResponse;

public interface CancelListener {
    void onCancel(PayuResponse payuResponse);
}
