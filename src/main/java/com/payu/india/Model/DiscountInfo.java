/*
 * Holds a discount type, a discount value and a discounted amount as a Parcelable.
 * PercentageDiscountInfo extends it and places its own values after these three in the same
 * parcel. For that reason, this class's write order and read order also fix the subclass's layout.
 */
package com.payu.india.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class DiscountInfo implements Parcelable {
    private String discountType;
    /**
     * Both amounts are primitive doubles, so an unset value is 0.0 rather than null, both here and
     * after parceling.
     */
    private double discount;
    private double discountedAmount;

    public DiscountInfo() {

    }

    public double getDiscount(){
        return this.discount;
    }

    public String getDiscountType(){
        return this.discountType;
    }

    public double getDiscountedAmount() {
        return discountedAmount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setDiscountType(String discountType) {
        this.discountType = discountType;
    }

    public void setDiscountedAmount(double discountedAmount) {
        this.discountedAmount = discountedAmount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.discountType);
        parcel.writeDouble(this.discount);
        parcel.writeDouble(this.discountedAmount);

    }

    /**
     * PercentageDiscountInfo also calls this constructor through super(in). It must consume
     * exactly these three values so that the subclass's reads start at the right position.
     */
    protected DiscountInfo(Parcel in) {
        this.discountType = in.readString();
        this.discount = in.readDouble();
        this.discountedAmount = in.readDouble();
    }


    public static final Parcelable.Creator<DiscountInfo> CREATOR = new Parcelable.Creator<DiscountInfo>() {
        @Override
        public DiscountInfo createFromParcel(Parcel source) {
            return new DiscountInfo(source);
        }

        @Override
        public DiscountInfo[] newArray(int size) {
            return new DiscountInfo[size];
        }
    };
}
