// Stand-in for PayU CheckoutPro (com.payu.checkoutpro.models; the checkout needs PayU's servers,
// which cannot be had here): how a checkout looks and waits: the payment options to list first,
// the merchant's name and logo, the cart to review, and the waiting times in milliseconds.
package com.payu.checkoutpro.models;

import com.payu.base.models.OrderDetails;
import com.payu.base.models.PaymentMode;

import java.util.ArrayList;

public class PayUCheckoutProConfig {

    private ArrayList<PaymentMode> paymentModesOrder = new ArrayList<>();
    private String merchantName;
    private int merchantLogo;
    private int waitingTime;
    private int merchantResponseTimeout;
    private ArrayList<OrderDetails> cartDetails;

    public void setPaymentModesOrder(ArrayList<PaymentMode> paymentModesOrder) {
        this.paymentModesOrder = paymentModesOrder;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setMerchantLogo(int merchantLogo) {
        this.merchantLogo = merchantLogo;
    }

    public void setWaitingTime(int waitingTime) {
        this.waitingTime = waitingTime;
    }

    public void setMerchantResponseTimeout(int merchantResponseTimeout) {
        this.merchantResponseTimeout = merchantResponseTimeout;
    }

    public void setCartDetails(ArrayList<OrderDetails> cartDetails) {
        this.cartDetails = cartDetails;
    }
}
