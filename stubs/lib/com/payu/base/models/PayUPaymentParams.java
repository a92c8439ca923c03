// Stand-in for PayU CheckoutPro (com.payu.base.models; the checkout needs PayU's servers, which
// cannot be had here): the details of the payment a checkout is opened for, made with its Builder.
package com.payu.base.models;

import java.util.HashMap;

public class PayUPaymentParams {

    private final String amount;
    private final boolean production;
    private final String productInfo;
    private final String key;
    private final String phone;
    private final String transactionId;
    private final String firstName;
    private final String email;
    private final String surl;
    private final String furl;
    private final String userCredential;
    private final HashMap<String, Object> additionalParams;
    private final Object siParams;

    private PayUPaymentParams(Builder builder) {
        amount = builder.amount;
        production = builder.production;
        productInfo = builder.productInfo;
        key = builder.key;
        phone = builder.phone;
        transactionId = builder.transactionId;
        firstName = builder.firstName;
        email = builder.email;
        surl = builder.surl;
        furl = builder.furl;
        userCredential = builder.userCredential;
        additionalParams = builder.additionalParams;
        siParams = builder.siParams;
    }

    public String getAmount() {
        return amount;
    }

    public String getKey() {
        return key;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getEmail() {
        return email;
    }

    public static class Builder {

        private String amount;
        private boolean production;
        private String productInfo;
        private String key;
        private String phone;
        private String transactionId;
        private String firstName;
        private String email;
        private String surl;
        private String furl;
        private String userCredential;
        private HashMap<String, Object> additionalParams;
        private Object siParams;

        public Builder setAmount(String amount) {
            this.amount = amount;
            return this;
        }

        public Builder setIsProduction(boolean production) {
            this.production = production;
            return this;
        }

        public Builder setProductInfo(String productInfo) {
            this.productInfo = productInfo;
            return this;
        }

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        public Builder setPhone(String phone) {
            this.phone = phone;
            return this;
        }

        public Builder setTransactionId(String transactionId) {
            this.transactionId = transactionId;
            return this;
        }

        public Builder setFirstName(String firstName) {
            this.firstName = firstName;
            return this;
        }

        public Builder setEmail(String email) {
            this.email = email;
            return this;
        }

        public Builder setSurl(String surl) {
            this.surl = surl;
            return this;
        }

        public Builder setFurl(String furl) {
            this.furl = furl;
            return this;
        }

        public Builder setUserCredential(String userCredential) {
            this.userCredential = userCredential;
            return this;
        }

        public Builder setAdditionalParams(HashMap<String, Object> additionalParams) {
            this.additionalParams = additionalParams;
            return this;
        }

        /** Standing-instruction (recurring payment) details; none are supported here. */
        public Builder setPayUSIParams(Object siParams) {
            this.siParams = siParams;
            return this;
        }

        public PayUPaymentParams build() {
            return new PayUPaymentParams(this);
        }
    }
}
