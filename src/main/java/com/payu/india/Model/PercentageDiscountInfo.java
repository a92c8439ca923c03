package com.payu.india.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Extends DiscountInfo with a percentage string and a maximum discount, and parcels them after the
 * parent's values. The full parcel layout is discountType, discount, discountedAmount,
 * discountPercentage, maxDiscount. writeToParcel and the parcel constructor both defer to the
 * parent first, so the two layouts stay in line.
 */
public class PercentageDiscountInfo extends DiscountInfo implements Parcelable {


    /**
     * The percentage is kept as a string, so nothing here parses it or limits its range.
     */
    private String discountPercentage;
    private double maxDiscount;

    public PercentageDiscountInfo() {

    }

    public String getDiscountPercentage() {
        return discountPercentage;
    }

    public double getMaxDiscount() {
        return maxDiscount;
    }

    public void setDiscountPercentage(String discountPercentage) {
        this.discountPercentage = discountPercentage;
    }

    public void setMaxDiscount(double maxDiscount){
        this.maxDiscount=maxDiscount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The parcel constructor reads the parent's fields first
        super.writeToParcel(parcel, i);
        parcel.writeString(this.discountPercentage);
        parcel.writeDouble(this.maxDiscount);


    }

    /**
     * super(in) must consume the parent's type and two doubles before these reads. Otherwise
     * discountPercentage would pick up discountType's value.
     */
    protected PercentageDiscountInfo(Parcel in) {
        super(in);
        this.discountPercentage = in.readString();
        this.maxDiscount = in.readDouble();
    }

    /**
     * Hides DiscountInfo.CREATOR. Reading this parcel with the parent's CREATOR would give a plain
     * DiscountInfo and leave these two values unread.
     */
    public static final Parcelable.Creator<PercentageDiscountInfo> CREATOR = new Parcelable.Creator<PercentageDiscountInfo>() {
        @Override
        public PercentageDiscountInfo createFromParcel(Parcel source) {
            return new PercentageDiscountInfo(source);
        }

        @Override
        public PercentageDiscountInfo[] newArray(int size) {
            return new PercentageDiscountInfo[size];
        }
    };
}
