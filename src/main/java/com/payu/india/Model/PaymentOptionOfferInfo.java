package com.payu.india.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds a title, a payment code and a payment option name as a Parcelable. EmiBankInfo nests lists
 * of these objects through this class's CREATOR. The three strings are written and read in the
 * order title, paymentCode, paymentOptionName.
 */
public class PaymentOptionOfferInfo implements Parcelable {
    private String title;
    private String paymentCode;
    private String paymentOptionName;


    public PaymentOptionOfferInfo() {

    }

    public String getPaymentCode() {
        return paymentCode;
    }

    public String getPaymentOptionName() {
        return paymentOptionName;
    }

    public String getTitle() {
        return title;
    }

    public void setPaymentCode(String paymentCode) {
        this.paymentCode = paymentCode;
    }

    public void setPaymentOptionName(String paymentOptionName) {
        this.paymentOptionName = paymentOptionName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.title);
        parcel.writeString(this.paymentCode);
        parcel.writeString(this.paymentOptionName);
    }

    /**
     * Reads back in the same order as the writes. Any mismatch would corrupt every entry of a list
     * nested in EmiBankInfo.
     */
    protected PaymentOptionOfferInfo(Parcel in) {
        this.title = in.readString();
        this.paymentCode = in.readString();
        this.paymentOptionName = in.readString();
    }

    /**
     * EmiBankInfo passes this CREATOR to createTypedArrayList to rebuild each list entry.
     */
    public static final Parcelable.Creator<PaymentOptionOfferInfo> CREATOR = new Parcelable.Creator<PaymentOptionOfferInfo>() {
        @Override
        public PaymentOptionOfferInfo createFromParcel(Parcel source) {
            return new PaymentOptionOfferInfo(source);
        }

        @Override
        public PaymentOptionOfferInfo[] newArray(int size) {
            return new PaymentOptionOfferInfo[size];
        }
    };
}
