package com.payu.india.Model;

/**
 * Builds a request from three strings, a name, a type and a value, and nests them into JSON. The
 * Builder starts with all three set to null, and build() copies them into final fields. toJson()
 * places the value under the type, the type under the name, and that object under
 * "paymentOptions".
 */
public class PaymentOptionsRequest {

    private final String paymentOptionName;
    private final String paymentOptionType;
    private final String paymentOptionValue;


    /**
     * Exceptions of type org.json.JSONException are printed and swallowed; the request object is returned
     * regardless.
     */
    public org.json.JSONObject toJson() {
        org.json.JSONObject request = new org.json.JSONObject();
        org.json.JSONObject paymentOptions = new org.json.JSONObject();

        // For example, name "optA", type "typeB" and value "valC" give
        // {"paymentOptions":{"optA":{"typeB":"valC"}}}. If a put throws, the remaining puts are
        // skipped, and request may come back without "paymentOptions".
        try {
            //PaymentOptions
            org.json.JSONObject paymentObject = new org.json.JSONObject();
            // A null value drops the key, so with value unset the example becomes
            // {"paymentOptions":{"optA":{}}}.
            paymentObject.put(this.paymentOptionType, this.paymentOptionValue);
            paymentOptions.put(this.paymentOptionName,paymentObject);

            request.put("paymentOptions",paymentOptions);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * The fields are final, so a built request keeps the values the builder held when build() was
     * called.
     */
    private PaymentOptionsRequest(Builder builder) {
        this.paymentOptionName = builder.paymentOptionName;
        this.paymentOptionType = builder.paymentOptionType;
        this.paymentOptionValue = builder.paymentOptionValue;

    }


    public static class Builder {
        private String paymentOptionName = null;

        private String paymentOptionType = null;
        private String paymentOptionValue = null;

        /**
         * Each call makes a separate request from the builder's current values. Setters called
         * afterwards do not change requests already built.
         */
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
