// Stand-in for PayU CheckoutPro (com.payu.base.models; the checkout needs PayU's servers, which
// cannot be had here): one line of the cart a checkout shows for review (a name and a value).
package com.payu.base.models;

public class OrderDetails {

    private final String key;
    private final String value;

    public OrderDetails(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
