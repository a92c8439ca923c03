package com.payu.india.Model;

/**
 * Builds a request holding one mobile string and turns it into a JSON object. The Builder collects
 * the value and build() passes it to the private constructor. toJson() then returns an object with
 * a single "mobile" key.
 */
public class MobileNumberRequest {


    private final String mobile;



    /**
     * Exceptions of type org.json.JSONException are printed, not rethrown.
     */
    public org.json.JSONObject toJson() {
        org.json.JSONObject mobileNumber=new  org.json.JSONObject();
        try {
            // If mobile was never set, put receives null and leaves the key out, so toJson returns
            // an empty object.
            mobileNumber.put("mobile", this.mobile);

        } catch (org.json.JSONException e) {

            e.printStackTrace();
        }
        return mobileNumber;
    }

    private MobileNumberRequest(Builder builder){
        this.mobile=builder.mobile;

    }

    public static class Builder {
        private String mobile;

        /**
         * Each call makes a new object from the builder's current value, so one builder can
         * produce several requests.
         */
        public MobileNumberRequest build() {
            return new MobileNumberRequest(this);
        }
        public Builder setMobile(String mobile) {
            this.mobile = mobile;
            return this;
        }
    }
}
