package com.payu.india.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Groups a bank code and an EMI type with a list of PaymentOptionOfferInfo entries, and parcels
 * all three. The list is nested with writeTypedList and rebuilt with createTypedArrayList using
 * PaymentOptionOfferInfo.CREATOR. Each entry is flattened into the same parcel. Write order and
 * read order are both bankCode, emiType, then the list.
 */
public class EmiBankInfo implements Parcelable {
    private String bankCode;
    private String emiType;
    private ArrayList<PaymentOptionOfferInfo> paymentOptionOfferInfoList;


    /**
     * Reads the two strings before the list, matching writeToParcel. A list written as null reads
     * back as null, not as an empty list.
     */
    protected EmiBankInfo(Parcel in) {
        this.bankCode = in.readString();
        this.emiType = in.readString();
        this.paymentOptionOfferInfoList = in.createTypedArrayList(PaymentOptionOfferInfo.CREATOR);
    }

    public String getBankCode(){
        return this.bankCode;
    }

    public String getEmiType() {
        return emiType;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it also change this object.
     */
    public ArrayList<PaymentOptionOfferInfo> getPaymentOptionOfferInfoList() {
        return paymentOptionOfferInfoList;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public void setEmiType(String emiType) {
        this.emiType = emiType;
    }

    /**
     * Keeps the reference the caller passes, without copying it, so later changes to that list
     * show up here.
     */
    public void setPaymentOptionOfferInfoList(ArrayList<PaymentOptionOfferInfo> paymentOptionOfferinfoArrayList) {
        this.paymentOptionOfferInfoList = paymentOptionOfferinfoArrayList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.bankCode);
        parcel.writeString(this.emiType);
        // Each element is written through its own writeToParcel. A null list is recorded as null,
        // so the reader can tell it apart from an empty list.
        parcel.writeTypedList(this.paymentOptionOfferInfoList);
    }


    public static final Parcelable.Creator<EmiBankInfo> CREATOR = new Parcelable.Creator<EmiBankInfo>() {
        @Override
        public EmiBankInfo createFromParcel(Parcel source) {
            return new EmiBankInfo(source);
        }

        @Override
        public EmiBankInfo[] newArray(int size) {
            return new EmiBankInfo[size];
        }
    };

    public EmiBankInfo(){

    }
}
