// Stand-in for PayU CheckoutPro (com.payu.base.models; the checkout needs PayU's servers, which
// cannot be had here): one payment option (its kind and its name, e.g. WALLET "PAYTM") a checkout
// is asked to list first.
package com.payu.base.models;

public class PaymentMode {

    private final PaymentType type;
    private final String optionName;

    public PaymentMode(PaymentType type, String optionName) {
        this.type = type;
        this.optionName = optionName;
    }

    public PaymentType getType() {
        return type;
    }
}
