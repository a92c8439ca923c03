// Stand-in for PayU CheckoutPro (com.payu.base.models; the checkout needs PayU's servers, which
// cannot be had here): the kinds of payment a checkout offers.
package com.payu.base.models;

public enum PaymentType {
    UPI,
    WALLET
}
