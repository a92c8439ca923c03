package com.payu.india.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Describes a card's issuer, category, type and flags, and moves them between Android components
 * as a Parcelable. The parcel holds five strings followed by five Boolean flags. The parcel
 * constructor must read them back in that same order. Only five values have getters.
 */
public class BankCardInfo implements Parcelable {

    /**
     * The flags are boxed Booleans, so each can be true, false or null when it was never set.
     */
    private Boolean domestic;
    private String issuingBank;
    private String cardCategory;
    private String cardType;
    /**
     * bin, pgId, zeroRedirectSupported, otpOnTheFly and atmPinCard have setters but no getters in
     * this class, so they leave it only through writeToParcel.
     */
    private String bin;
    private String pgId;
    private Boolean siSupported;
    private Boolean zeroRedirectSupported;
    private Boolean otpOnTheFly;
    private Boolean atmPinCard;

    public BankCardInfo(){

    }

    public String getCardCategory() {
        return cardCategory;
    }

    public String getCardType() {
        return cardType;
    }

    /**
     * Returns the boxed value, which is null if setDomestic was never called. Unboxing that null
     * into a boolean throws NullPointerException. isSiSupported behaves the same way.
     */
    public Boolean isDomestic() {
        return domestic;
    }

    public Boolean isSiSupported() {
        return siSupported;
    }

    public String getIssuingBank() {
        return issuingBank;
    }

    public void setBin(String bin) {
        this.bin = bin;
    }

    public void setCardCategory(String cardCategory) {
        this.cardCategory = cardCategory;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setAtmPinCard(Boolean atmPinCard) {
        this.atmPinCard = atmPinCard;
    }

    public void setDomestic(Boolean isDomestic) {
        this.domestic = isDomestic;
    }

    public void setOtpOnTheFly(Boolean otpOnTheFly) {
        this.otpOnTheFly = otpOnTheFly;
    }

    public void setSiSupported(Boolean isSiSupported) {
        this.siSupported = isSiSupported;
    }

    public void setZeroRedirectSupported(Boolean zeroRedirectSupported) {
        this.zeroRedirectSupported = zeroRedirectSupported;
    }

    public void setIssuingBank(String issuingBank) {
        this.issuingBank = issuingBank;
    }

    public void setPgId(String pgId) {
        this.pgId = pgId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The strings are written first, in the order issuingBank, cardCategory, cardType, bin,
        // pgId. The flags follow. The parcel constructor depends on this exact sequence.
        dest.writeString(this.issuingBank);
        dest.writeString(this.cardCategory);
        dest.writeString(this.cardType);
        dest.writeString(this.bin);
        dest.writeString(this.pgId);
        // Each flag is written as a value, so an unset (null) flag stays null.
        dest.writeValue(this.siSupported);
        dest.writeValue(this.zeroRedirectSupported);
        dest.writeValue(this.otpOnTheFly);
        dest.writeValue(this.atmPinCard);
        dest.writeValue(this.domestic);
    }

    /**
     * Reads the five strings in the order writeToParcel wrote them, then the five flags. A
     * mismatch would put, for example, the bin into pgId.
     */
    protected BankCardInfo(Parcel in) {
        this.issuingBank = in.readString();
        this.cardCategory = in.readString();
        this.cardType = in.readString();
        this.bin = in.readString();
        this.pgId = in.readString();
        // Each flag reads back as true, false or null, as written.
        this.siSupported = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.zeroRedirectSupported = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.otpOnTheFly = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.atmPinCard = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.domestic = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    /**
     * Rebuilds instances through the parcel constructor, so whatever order that constructor uses
     * is the order the parcel must have.
     */
    public static final Parcelable.Creator<BankCardInfo> CREATOR = new Parcelable.Creator<BankCardInfo>() {
        @Override
        public BankCardInfo createFromParcel(Parcel source) {
            return new BankCardInfo(source);
        }

        @Override
        public BankCardInfo[] newArray(int size) {
            return new BankCardInfo[size];
        }
    };
}
