package com.payu.india.Model;

/**
 * Describes a stored card or VPA entry and turns it into JSON. The Builder collects eight values,
 * and build() copies them into the object through the private constructor. toJson() puts all eight
 * into one JSON object under keys that match the field names. The object has no setters, so its
 * values stay as they were at build time.
 */
public class StoredCardInfo {



    private String cardHash;
    private String cardMask;
    private String paymentCode;
    private String category;
    private String vpa;
    private String cardNumber;
    private String cardToken;
    /**
     * Kept as a primitive int, so it is 0 when setCardTokenType is never called.
     */
    private int cardTokenType;

    /**
     * Exceptions of type org.json.JSONException are printed and swallowed, so the caller always gets the
     * object back, possibly only partly filled.
     */
    public org.json.JSONObject toJson() {
        // Keys are written in a fixed order. Any of the seven string fields left null is omitted
        // from the output.
        org.json.JSONObject storedCardInfo=new org.json.JSONObject();

        try {
            storedCardInfo.put("cardHash", this.cardHash);
            storedCardInfo.put("cardMask", this.cardMask);
            storedCardInfo.put("paymentCode", this.paymentCode);
            storedCardInfo.put("category", this.category);
            storedCardInfo.put("vpa",this.vpa);
            storedCardInfo.put("cardNumber",this.cardNumber);
            storedCardInfo.put("cardToken", this.cardToken);
            // Because the value is a primitive, this key is always present, holding 0 when unset.
            storedCardInfo.put("cardTokenType",this.cardTokenType);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        return storedCardInfo;
    }

    /**
     * Copies all eight builder values at construction, so changing the builder afterwards does not
     * affect this object.
     */
    private StoredCardInfo(Builder builder){
        this.cardHash=builder.cardHash;
        this.cardMask=builder.cardMask;
        this.paymentCode=builder.paymentCode;
        this.category=builder.category;
        this.vpa=builder.vpa;
        this.cardNumber=builder.cardNumber;
        this.cardToken=builder.cardToken;
        this.cardTokenType=builder.cardTokenType;

    }


    public static class Builder {

        private String cardHash;
        private String cardMask;
        private String paymentCode;
        private String category;
        private String vpa;
        private String cardNumber;
        private String cardToken;
        /**
         * Defaults to 0 like any int field, and that 0 is what toJson writes when the setter is
         * skipped.
         */
        private int cardTokenType;

        /**
         * Each call makes a new StoredCardInfo, so one builder can produce several objects with
         * different values between calls.
         */
        public StoredCardInfo build() {
            return new StoredCardInfo(this);
        }

        public Builder setCardHash(String cardHash) {
            this.cardHash = cardHash;
            return this;
        }

        public Builder setCardMask(String cardMask) {
            this.cardMask = cardMask;
            return this;
        }

        public Builder setCardNumber(String cardNumber) {
            this.cardNumber = cardNumber;
            return this;
        }

        public Builder setCardToken(String cardToken) {
            this.cardToken = cardToken;
            return this;
        }

        public Builder setCardTokenType(int cardTokenType) {
            this.cardTokenType = cardTokenType;
            return this;
        }

        public Builder setCategory(String category) {
            this.category = category;
            return this;
        }

        public Builder setPaymentCode(String paymentCode) {
            this.paymentCode = paymentCode;
            return this;
        }


        public Builder setVpa(String vpa) {
            this.vpa = vpa;
            return this;
        }
    }

}
