package com.zallarex.Beans;

/**
 * One row of the CHGDET list that PGPaymentProcess returns for the online top-up: the payment type
 * and sub-type, the amount range it applies to, and the charge (type and amount), all as text.
 */
public class ChargeDetail {
    private String type;
    private String subType;
    private String minAmount;
    private String maxAmount;
    private String chargeType;
    private String chargeAmount;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getMinAmount() {
        return minAmount;
    }

    public void setMinAmount(String minAmount) {
        this.minAmount = minAmount;
    }

    public String getMaxAmount() {
        return maxAmount;
    }

    public void setMaxAmount(String maxAmount) {
        this.maxAmount = maxAmount;
    }

    public String getChargeType() {
        return chargeType;
    }

    public void setChargeType(String chargeType) {
        this.chargeType = chargeType;
    }

    public String getChargeAmount() {
        return chargeAmount;
    }

    public void setChargeAmount(String chargeAmount) {
        this.chargeAmount = chargeAmount;
    }
}
