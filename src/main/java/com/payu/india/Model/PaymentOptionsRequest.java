package com.payu.india.Model;

/**
 * Fields are final and set once from the Builder; the private constructor forces construction
 * through it.
 */
public class PaymentOptionsRequest {

    private final String paymentOptionName;
    private final String paymentOptionType;
    private final String paymentOptionValue;


    /**
     * Exceptions of type org.json.b are printed and swallowed; the request object is returned
     * regardless.
     */
    public org.json.c toJson() {
        org.json.c request = new org.json.c();
        org.json.c paymentOptions = new org.json.c();

        try {
            //PaymentOptions
            org.json.c paymentObject = new org.json.c();
            paymentObject.C(this.paymentOptionType, this.paymentOptionValue);
            paymentOptions.C(this.paymentOptionName,paymentObject);

            request.C("paymentOptions",paymentOptions);
        } catch (org.json.b e) {
            e.printStackTrace();
        }
        return request;
    }

    private PaymentOptionsRequest(Builder builder) {
        this.paymentOptionName = builder.paymentOptionName;
        this.paymentOptionType = builder.paymentOptionType;
        this.paymentOptionValue = builder.paymentOptionValue;

    }


    /**
     * All three values default to null, and build() does not check that any of them were set.
     */
    public static class Builder {
        private String paymentOptionName = null;

        private String paymentOptionType = null;
        private String paymentOptionValue = null;

        public PaymentOptionsRequest build() {
            return new PaymentOptionsRequest(this);
        }

        public Builder setPaymentOptionName(String paymentOptionName) {
            this.paymentOptionName = paymentOptionName;
            return this;
        }

        public Builder setPaymentOptionType(String paymentOptionType) {
            this.paymentOptionType = paymentOptionType;
            return this;
        }

        public Builder setPaymentOptionValue(String paymentOptionValue) {
            this.paymentOptionValue = paymentOptionValue;
            return this;
        }
    }
}
