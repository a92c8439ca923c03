package com.nornenix.BeansLib;

/**
 * One row of the AEPS settlement report (NPSettlementReport) or of the wallet report
 * (NPWalletReport), shown by SettlementReportAdapter and WalletReportAdapter. The settlement id (or
 * the wallet's TRNID) given to setStlId is read as getTransactionId, the account number (or the
 * wallet's customer mobile) as getAccountNo, and so on. The bank reference number BRNO arrives
 * through setBranchNo from the settlement report and through setBankName from the wallet report, so
 * getBankRefNo returns the branch value when one was set and the bank-name value otherwise.
 */
public class SettlementRecord {
    private String stlId;
    private String trnDate;
    private String acNo;
    private String amount;
    private String bankName;
    private String status;
    private String statusMsg;
    private String trnMode;
    private String charge;
    private String ifsc;
    private String branchNo;

    public String getStlId() {
        return stlId;
    }

    /**
     * Same field as getStlId.
     */
    public String getTransactionId() {
        return stlId;
    }

    public void setStlId(String stlId) {
        this.stlId = stlId;
    }

    public String getTrnDate() {
        return trnDate;
    }

    /**
     * Same field as getTrnDate.
     */
    public String getDate() {
        return trnDate;
    }

    public void setTrnDate(String trnDate) {
        this.trnDate = trnDate;
    }

    public String getAcNo() {
        return acNo;
    }

    /**
     * Same field as getAcNo.
     */
    public String getAccountNo() {
        return acNo;
    }

    public void setAcNo(String acNo) {
        this.acNo = acNo;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    /**
     * Same field as getStatusMsg.
     */
    public String getStatusMessage() {
        return statusMsg;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    public String getTrnMode() {
        return trnMode;
    }

    /**
     * Same field as getTrnMode.
     */
    public String getTransferMode() {
        return trnMode;
    }

    public void setTrnMode(String trnMode) {
        this.trnMode = trnMode;
    }

    public String getCharge() {
        return charge;
    }

    public void setCharge(String charge) {
        this.charge = charge;
    }

    public String getIfsc() {
        return ifsc;
    }

    /**
     * Same field as getIfsc.
     */
    public String getIfscCode() {
        return ifsc;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public void setBranchNo(String branchNo) {
        this.branchNo = branchNo;
    }

    /**
     * BRNO: the value given to setBranchNo (settlement report), or else the one given to
     * setBankName (the wallet report passes BRNO there).
     */
    public String getBankRefNo() {
        return branchNo != null ? branchNo : bankName;
    }
}
