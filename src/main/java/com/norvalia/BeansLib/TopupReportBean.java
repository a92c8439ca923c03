package com.norvalia.BeansLib;

/**
 * One top-up row from TopupListFetcher (GetTopupList) or ReceiveFetcher (GetTopupReceiveList). Both
 * fill it with the keys their callers pass, under setter names that do not match those values; each
 * setter stores into the TopupEntry field of the value it carries, so the adapters that read
 * TopupEntry see them by what they are: setOperatorId carries ORDERDATE, setOperatorCode ORDERAMT,
 * setMobileNumber PAYMENTMODE, setTxnId TOPUPDATE, setStatus TOPUPAMT, setBalance TOPUPBY,
 * setTxnAmount STATUS, setWalletCode WTN and setAmount FIRMNAME.
 */
public class TopupReportBean extends TopupEntry {
    private String memberCode;

    /**
     * Carries ORDERDATE; read by getOrderDate.
     */
    public void setOperatorId(String operatorId) {
        this.orderDate = operatorId;
    }

    /**
     * Carries ORDERAMT; read by getOrderAmount.
     */
    public void setOperatorCode(String operatorCode) {
        this.orderAmount = operatorCode;
    }

    /**
     * Carries PAYMENTMODE; read by getPaymentMode.
     */
    public void setMobileNumber(String mobileNumber) {
        this.paymentMode = mobileNumber;
    }

    /**
     * Carries TOPUPDATE; read by getTopupDate.
     */
    public void setTxnId(String txnId) {
        this.topupDate = txnId;
    }

    /**
     * Carries TOPUPAMT; read by getTopupAmount.
     */
    public void setStatus(String status) {
        this.topupAmount = status;
    }

    /**
     * Carries TOPUPBY (ReceiveFetcher); read by getTopupBy.
     */
    public void setBalance(String balance) {
        this.topupBy = balance;
    }

    /**
     * Carries STATUS (ReceiveFetcher); read by getStatus.
     */
    public void setTxnAmount(String txnAmount) {
        this.status = txnAmount;
    }

    /**
     * Carries WTN, the wallet name; read by getWallet.
     */
    public void setWalletCode(String walletCode) {
        this.wallet = walletCode;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * Carries FIRMNAME (TopupListFetcher); read by getFirmName.
     */
    public void setAmount(String amount) {
        this.firmName = amount;
    }

    public String getMemberCode() {
        return memberCode;
    }

    /**
     * Carries MEMBERCODE (TopupListFetcher); read by getMemberCode.
     */
    public void setDate(String date) {
        this.memberCode = date;
    }
}
