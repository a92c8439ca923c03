package com.payu.india.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Carries two typed lists, payment options and offers, as a Parcelable. The class has no setters
 * or getters. Outside code can fill it only by rebuilding it from a parcel. The payment option
 * list is always written and read before the offer list.
 */
public class OfferDetailsList implements Parcelable {
    private ArrayList<PaymentOption> paymentOptionList;
    private ArrayList<OfferInfo> offerList;

    public OfferDetailsList() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.paymentOptionList);
        dest.writeTypedList(this.offerList);
    }

    /**
     * Reads the lists in the order writeToParcel wrote them, using each element type's CREATOR. A
     * list written as null reads back as null.
     */
    protected OfferDetailsList(Parcel in) {
        this.paymentOptionList = in.createTypedArrayList(PaymentOption.CREATOR);
        this.offerList = in.createTypedArrayList(OfferInfo.CREATOR);
    }

    public static final Creator<OfferDetailsList> CREATOR = new Creator<OfferDetailsList>() {
        @Override
        public OfferDetailsList createFromParcel(Parcel source) {
            return new OfferDetailsList(source);
        }

        @Override
        public OfferDetailsList[] newArray(int size) {
            return new OfferDetailsList[size];
        }
    };
}
