package com.norvalia.BeansLib;

/**
 * One pending top-up request, as TopupRequest2 builds it for TopupRequestAdapter. TopupRequest2
 * passes the values under setter names that do not match them (its keys, in order: FIRMNAME,
 * ORDERID, ORDERAMT, MEMBERCODE, TOPUPAMT, BANKNAME, PAYMENTMODE, DISCPER, DISCRS, ORDERDATE, WT,
 * WTN); each setter stores into the field of the value it carries, read by the adapter's getter of
 * that value. Note that setAmount carries PAYMENTMODE (read by getPaymentMode) while getAmount
 * reads ORDERAMT (given to setStatusMessage). remarks starts empty, because the adapter compares
 * it.
 */
public class TopupRequestItem {
    private String orderId;
    private String amount;
    private String mcode;
    private String topupAmount;
    private String bankValue;
    private String paymentMode;
    private String discountPercent;
    private String discountAmount;
    private String date;
    private String walletCode;
    private String wallet;
    private int receiptFlag;
    private String remarks = "";

    public String getOrderId() {
        return orderId;
    }

    /**
     * Carries ORDERID; read by getOrderId.
     */
    public void setStatusCode(String statusCode) {
        this.orderId = statusCode;
    }

    public String getAmount() {
        return amount;
    }

    /**
     * Carries ORDERAMT; read by getAmount.
     */
    public void setStatusMessage(String statusMessage) {
        this.amount = statusMessage;
    }

    public String getMcode() {
        return mcode;
    }

    /**
     * Carries MEMBERCODE; read by getMcode.
     */
    public void setFileValue(String fileValue) {
        this.mcode = fileValue;
    }

    public String getTopupAmount() {
        return topupAmount;
    }

    /**
     * Carries TOPUPAMT; read by getTopupAmount.
     */
    public void setPinKeyValue(String pinKeyValue) {
        this.topupAmount = pinKeyValue;
    }

    public String getBankValue() {
        return bankValue;
    }

    /**
     * Carries BANKNAME; read by getBankValue.
     */
    public void setPinValue(String pinValue) {
        this.bankValue = pinValue;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    /**
     * Carries PAYMENTMODE; read by getPaymentMode.
     */
    public void setAmount(String amount) {
        this.paymentMode = amount;
    }

    public String getDiscountPercent() {
        return discountPercent;
    }

    /**
     * Carries DISCPER; read by getDiscountPercent.
     */
    public void setOperator(String operator) {
        this.discountPercent = operator;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    /**
     * Carries DISCRS; read by getDiscountAmount.
     */
    public void setRecharge(String recharge) {
        this.discountAmount = recharge;
    }

    public String getDate() {
        return date;
    }

    /**
     * Carries ORDERDATE; read by getDate.
     */
    public void setNumber(String number) {
        this.date = number;
    }

    public String getWalletCode() {
        return walletCode;
    }

    /**
     * Carries WT, the wallet code; read by getWalletCode.
     */
    public void setUserId(String userId) {
        this.walletCode = userId;
    }

    public String getWallet() {
        return wallet;
    }

    /**
     * Carries WTN, the wallet name; read by getWallet.
     */
    public void setStatusParam(String statusParam) {
        this.wallet = statusParam;
    }

    public int getReceiptFlag() {
        return receiptFlag;
    }

    /**
     * Carries FILE: 0 when the request has no receipt file; read by getReceiptFlag.
     */
    public void setFile(int file) {
        this.receiptFlag = file;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * The row's payment details for the top-up dialog: its payment mode and, when it names one, the
     * bank paid into.
     */
    public String getPaymentInfo() {
        return bankValue == null || bankValue.isEmpty() ? paymentMode : paymentMode + " - " + bankValue;
    }
}
