package com.payu.india.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Holds the fields of an offer, mostly as strings plus a list of modes, and parcels them. The
 * parcel order is not the declaration order: offerCode comes third, and validOnDays comes last.
 * Several fields have no setter and are filled only from a parcel. The class has no getters, so
 * the values leave it only through writeToParcel.
 */
public class OfferInfo implements Parcelable {

    /**
     * applicableModes, offerStatus, offerCategory, offerCode, offerStartDate, offerEndDate and
     * offerDetail have no setter, so a no-arg instance keeps them null.
     */
    private ArrayList<String> applicableModes;
    private String offerStatus;
    private String offerCategory;
    private String offerKey;
    private String offerType;
    private String offerStartDate;
    private String offerEndDate;
    /**
     * discount and minAmount are kept as strings, so no numeric parsing or range check happens
     * here.
     */
    private String discount;
    private String offerCode;
    private String validOnDays;
    private String offerDetail;



    private String id;
    private String title;
    private String description;
    private String minAmount;
    private String discountUnit;



    /**
     * The read order must mirror writeToParcel exactly: nine strings, the string list, then six
     * more strings. A single swap shifts every later field.
     */
    protected OfferInfo(Parcel in) {
        this.offerStatus = in.readString();
        this.offerCategory = in.readString();
        this.offerCode = in.readString();
        this.offerKey = in.readString();
        this.offerType = in.readString();
        this.offerStartDate = in.readString();
        this.offerEndDate = in.readString();
        this.discount = in.readString();
        this.offerDetail = in.readString();
        // The list is rebuilt from the string list that writeToParcel wrote. A null list written
        // there reads back as null.
        this.applicableModes = in.createStringArrayList();
        this.id = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.minAmount = in.readString();
        this.discountUnit = in.readString();
        this.validOnDays = in.readString();
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setDiscountUnit(String discountUnit) {
        this.discountUnit = discountUnit;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMinAmount(String minAmount) {
        this.minAmount = minAmount;
    }

    public void setOfferKey(String offerKey) {
        this.offerKey = offerKey;
    }

    public void setOfferType(String offerType) {
        this.offerType = offerType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setValidOnDays(String validOnDays) {
        this.validOnDays = validOnDays;
    }

    /**
     * Creates each instance through the parcel constructor and sizes arrays for Parcelable array
     * reads.
     */
    public static final Creator<OfferInfo> CREATOR = new Creator<OfferInfo>() {
        @Override
        public OfferInfo createFromParcel(Parcel in) {
            return new OfferInfo(in);
        }

        @Override
        public OfferInfo[] newArray(int size) {
            return new OfferInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.offerStatus);
        parcel.writeString(this.offerCategory);
        parcel.writeString(this.offerCode);
        parcel.writeString(this.offerKey);
        parcel.writeString(this.offerType);
        parcel.writeString(this.offerStartDate);
        parcel.writeString(this.offerEndDate);
        parcel.writeString(this.discount);
        parcel.writeString(this.offerDetail);
        // The list goes in the tenth position, between offerDetail and id. The parcel constructor
        // reads it at the same point.
        parcel.writeStringList(this.applicableModes);
        parcel.writeString(this.id);
        parcel.writeString(this.title);
        parcel.writeString(this.description);
        parcel.writeString(this.minAmount);
        parcel.writeString(this.discountUnit);
        parcel.writeString(this.validOnDays);
    }

    /**
     * Leaves every field null until the setters are called.
     */
    public OfferInfo(){

    }
}
