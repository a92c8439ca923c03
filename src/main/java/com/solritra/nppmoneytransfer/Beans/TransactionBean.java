/*
 * Mutable record of one money transfer: ids, date, customer and recipient contacts, bank details,
 * amounts and status. Nearly every value, including amount, fee and charge, is stored as text and
 * defaults to an empty string. That means concatenating fields never prints "null", but any
 * arithmetic needs explicit parsing. Only trnTimeMillis and rno are longs. Both are 0 until set,
 * and callers must not mistake that 0 for a real time or record number.
 */
package com.solritra.nppmoneytransfer.Beans;

public class TransactionBean {
    /**
     * holds the value of trnId field
     */
    private String trnId = "";
    /**
     * holds the value of trnDate field
     */
    private String trnDate = "";
    /**
     * holds the value of trnFee field
     */
    private String trnFee = "";
    /**
     * holds the value of narration field
     */
    private String narration = "";
    /**
     * holds the value of status field
     */
    private String status = "";
    /**
     * holds the value of RecipientName field
     */
    private String recName = "";
    /**
     * The remaining fields follow the same pattern as those above: plain text, empty by default,
     * and the setters perform no validation.
     */
    private String recMobile = "";
    private String bankName = "";
    private String acMode = "";
    private String bankAcNo = "";
    private String transferMode = "";
    private String amount = "";
    private String custName = "";
    private String custMobile = "";

    /**
     * Set independently of the text trnDate, so nothing in this class keeps the two consistent.
     */
    private long trnTimeMillis;

    /**
     * Bank reference (UTR), charge and record number of the transfer, as read by the refund screen.
     */
    private String utr = "";
    private String charge = "";
    /**
     * Defaults to 0 until setRno is called.
     */
    private long rno;

    public void setTrnDate(String p_trnDate) {
        this.trnDate = p_trnDate;
    }

    public void setTrnFee(String p_trnFee) {
        this.trnFee = p_trnFee;
    }

    public void setTrnId(String p_trnId) {
        this.trnId = p_trnId;
    }

    public void setNarration(String p_narration) {
        this.narration = p_narration;
    }


    public String getBankAcNo() {
        return bankAcNo;
    }

    public String getAmount() {
        return amount;
    }

    public String getBankName() {
        return bankName;
    }

    public String getAcMode() {
        return acMode;
    }

    public String getCustMobile() {
        return custMobile;
    }

    public String getCustName() {
        return custName;
    }

    public String getRecMobile() {
        return recMobile;
    }

    public String getRecName() {
        return recName;
    }

    public String getTransferMode() {
        return transferMode;
    }

    public long getTrnTimeMillis() {
        return trnTimeMillis;
    }

    public String getStatus() {
        return status;
    }

    public String getTrnDate() {
        return trnDate;
    }

    public String getTrnFee() {
        return trnFee;
    }

    public String getTrnId() {
        return trnId;
    }

    public String getNarration() {
        return narration;
    }

    public void setBankAcNo(String bankAcNo) {
        this.bankAcNo = bankAcNo;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setAcMode(String acMode) {
        this.acMode = acMode;
    }

    public void setCustMobile(String custMobile) {
        this.custMobile = custMobile;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public void setRecMobile(String recMobile) {
        this.recMobile = recMobile;
    }

    public void setRecName(String recName) {
        this.recName = recName;
    }

    public void setTransferMode(String transferMode) {
        this.transferMode = transferMode;
    }

    public void setTrnTimeMillis(long trnTimeMillis) {
        this.trnTimeMillis = trnTimeMillis;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUtr() {
        return utr;
    }

    public void setUtr(String utr) {
        this.utr = utr;
    }

    public String getCharge() {
        return charge;
    }

    public void setCharge(String charge) {
        this.charge = charge;
    }

    public long getRno() {
        return rno;
    }

    public void setRno(long rno) {
        this.rno = rno;
    }

}
