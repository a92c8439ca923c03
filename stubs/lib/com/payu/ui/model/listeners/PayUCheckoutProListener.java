// Stand-in for PayU CheckoutPro (com.payu.ui.model.listeners; the checkout needs PayU's servers,
// which cannot be had here): what a checkout reports to the app. The success and failure
// responses are HashMap<String, Object> with "payuResponse" and "merchantResponse" entries.
package com.payu.ui.model.listeners;

import android.webkit.WebView;

import com.payu.base.models.ErrorResponse;

import java.util.HashMap;

public interface PayUCheckoutProListener {

    void onPaymentSuccess(Object response);

    void onPaymentFailure(Object response);

    void onPaymentCancel(boolean isTxnInitiated);

    void onError(ErrorResponse errorResponse);

    void setWebViewProperties(WebView webView, Object bank);

    void generateHash(HashMap<String, String> valueMap, PayUHashGenerationListener hashGenerationListener);
}
