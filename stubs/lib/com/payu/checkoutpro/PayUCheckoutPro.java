// Stand-in for PayU CheckoutPro (com.payu.checkoutpro; the real checkout needs PayU's servers,
// which cannot be had here). open(..) takes no payment: it answers every payment as FAILED and
// unpaid, on the main thread, through the listener's onPaymentFailure with a HashMap whose
// "payuResponse" says "Payment gateway is not available" (and an empty "merchantResponse").
// There is no way to make it report a payment as paid.
package com.payu.checkoutpro;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.payu.base.models.PayUPaymentParams;
import com.payu.checkoutpro.models.PayUCheckoutProConfig;
import com.payu.ui.model.listeners.PayUCheckoutProListener;

import java.util.HashMap;

public final class PayUCheckoutPro {

    public static final String NOT_AVAILABLE = "Payment gateway is not available";

    private PayUCheckoutPro() {
    }

    /** Opens a checkout for the payment; it always fails (see the head comment). */
    public static void open(Activity activity, PayUPaymentParams params, PayUCheckoutProConfig config,
                            final PayUCheckoutProListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> response = new HashMap<>();
                response.put("payuResponse", NOT_AVAILABLE);
                response.put("merchantResponse", "");
                listener.onPaymentFailure(response);
            }
        });
    }
}
