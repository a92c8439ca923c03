// Stand-in for PayU CheckoutPro (com.payu.base.models; the checkout needs PayU's servers, which
// cannot be had here): the error a checkout reports to PayUCheckoutProListener.onError.
package com.payu.base.models;

public class ErrorResponse {

    private String errorMessage;

    public ErrorResponse() {
    }

    public ErrorResponse(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
