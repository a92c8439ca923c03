// Stand-in for PayU (com.payu.india.Model.PaymentOption, which the served payu-sdk 5.4.0 lacks):
// a payment option of an offer list, passed through a Parcel with its CREATOR.
package com.payu.india.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class PaymentOption implements Parcelable {

    public PaymentOption() {
    }

    protected PaymentOption(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<PaymentOption> CREATOR = new Creator<PaymentOption>() {
        @Override
        public PaymentOption createFromParcel(Parcel source) {
            return new PaymentOption(source);
        }

        @Override
        public PaymentOption[] newArray(int size) {
            return new PaymentOption[size];
        }
    };
}
