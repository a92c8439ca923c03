package com.norvalia.BeansLib;

/**
 * One transaction row as the app's TransactionAdapter (com.zallarex.adapter) shows it. The rows are
 * TransactionReportItem objects (TransactionReportRequest) or TrnStatusBean objects
 * (TrnStatusTask), whose setters store into these fields (see those classes).
 */
public class TransactionItem {
    protected String transactionNo;
    protected String transactionDate;
    protected String mobileNo;
    protected String amount;
    protected String status;
    protected String statusMessage;
    protected String operatorId;
    protected String operatorCode;
    protected String serviceId;
    protected String serviceType;
    protected String discountAmount;
    protected String discountPercent;

    public String getTransactionNo() {
        return transactionNo;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getAmount() {
        return amount;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public String getOperatorCode() {
        return operatorCode;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public String getDiscountPercent() {
        return discountPercent;
    }
}
