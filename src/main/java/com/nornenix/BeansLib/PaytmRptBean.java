/*
 * Mutable record of one report row: seven strings for transaction id and date, customer name,
 * mobile and email, discount and status. PaytmUpiReportAdapter copies each one into its own
 * TextView when binding a row.
 */
package com.nornenix.BeansLib;

public final class PaytmRptBean {
    /**
     * Every field starts as an empty string, so an unset field reads back "" rather than null.
     */
    private String trnId = "";
    private String trnDate = "";
    private String custName = "";
    private String custMob = "";
    private String custEmail = "";
    /**
     * Discount is text like the rest; it is shown as given and not parsed as a number here.
     */
    private String discount= "";
    private String status = "";

    public PaytmRptBean() {
    }

    public String getCustEmail() {
        return custEmail;
    }

    public String getCustMob() {
        return custMob;
    }

    public String getCustName() {
        return custName;
    }

    public String getDiscount() {
        return discount;
    }

    public String getStatus() {
        return status;
    }

    public String getTrnDate() {
        return trnDate;
    }

    public String getTrnId() {
        return trnId;
    }

    public void setCustEmail(String custEmail) {
        this.custEmail = custEmail;
    }

    public void setCustMob(String custMob) {
        this.custMob = custMob;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTrnDate(String trnDate) {
        this.trnDate = trnDate;
    }

    public void setTrnId(String trnId) {
        this.trnId = trnId;
    }
}
