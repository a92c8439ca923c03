package com.payu.india.Model;

/**
 * Holds four strings, a date, a merchant key, a signature and a digest, with a plain getter and
 * setter for each. It does not implement Parcelable and does no hashing or checking. Values come
 * out exactly as they were set.
 */
public class PaymentHashData {

    private String date; // Payment date
    /**
     * The getter and setter use the name MerchantKey, while this field is spelled merchantkey.
     */
    private String merchantkey; // Merchant key
    /**
     * Stored as given. Nothing in this class computes or compares the signature or the digest.
     */
    private String signature;
    private String digest;

    public String getDate() {
        return date;
    }

    public String getDigest() {
        return digest;
    }

    public String getMerchantKey() {
        return merchantkey;
    }

    public String getSignature() {
        return signature;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public void setMerchantKey(String merchantkey) {
        this.merchantkey = merchantkey;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
