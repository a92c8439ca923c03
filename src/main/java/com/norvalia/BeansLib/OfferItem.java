package com.norvalia.BeansLib;

/**
 * One DTH offer of DthOfferTask: the offer id (OID), name (ONM), amount (AMT) and RTD value.
 */
public class OfferItem {
    private String offerId;
    private String offerName;
    private String amount;
    private String rtd;

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public void setOfferName(String offerName) {
        this.offerName = offerName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setRtd(String rtd) {
        this.rtd = rtd;
    }
}
