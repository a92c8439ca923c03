package com.norvalia.BeansLib;

/**
 * One top-up row as TopupReportAdapter and TopupStatusAdapter show it. The rows are TopupReportBean
 * objects filled by TopupListFetcher and ReceiveFetcher, whose setters store into these fields (see
 * TopupReportBean). remarks starts empty, because both adapters compare it.
 */
public class TopupEntry {
    protected String orderDate;
    protected String orderAmount;
    protected String paymentMode;
    protected String topupDate;
    protected String topupAmount;
    protected String topupBy;
    protected String wallet;
    protected String status;
    protected String remarks = "";
    protected String firmName;

    public String getOrderDate() {
        return orderDate;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public String getTopupDate() {
        return topupDate;
    }

    public String getTopupAmount() {
        return topupAmount;
    }

    public String getTopupBy() {
        return topupBy;
    }

    public String getWallet() {
        return wallet;
    }

    public String getStatus() {
        return status;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getFirmName() {
        return firmName;
    }
}
