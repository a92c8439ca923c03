package com.zallarex;

/**
 * One R-Offer of a mobile number (GetPrepaidROffer_Dynamic): the amount (RS) and its description
 * (DESC).
 */
public class RofferBean {

    private String amount;
    private String description;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
