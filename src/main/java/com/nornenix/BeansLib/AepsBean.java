/*
 * Mutable record of one transaction's details kept entirely as text: twelve string fields, each
 * read and written through a plain getter and setter with no parsing, validation or cross-field
 * rules. Instances are gathered in the shared list that AppState.setAepsList stores.
 */
package com.nornenix.BeansLib;

public final class AepsBean {
   /**
    * Every field starts as an empty string, so a freshly built bean reads back "" rather than
    * null, while a setter given null does store null.
    */
   private String bankRrn = "";
    /**
     * Balance and amount stay strings here; any numeric parsing or formatting is left to whoever
     * reads them.
     */
    private String balance = "";
   /**
    * Several fields share one declaration; each gets its own empty-string initial value.
    */
   private String txnId = "",txnType="",aadhaar="",bankName="",amount="",mobile="";
    private String txnDate = "";
    private String status = "";
   private String message = "", name = "";

    public AepsBean() {
    }

    public String getTxnId() {
        return txnId;
    }

    public String getName() {
        return name;
    }

    public String getAmount() {
        return amount;
    }

    public String getTxnDate() {
        return txnDate;
    }

    public String getBalance() {
        return balance;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public String getMobile() {
        return mobile;
    }

    public String getBankRrn() {
        return bankRrn;
    }

    public String getTxnType() {
        return txnType;
    }

    public String getAadhaar() {
        return aadhaar;
    }

    public String getBankName() {
        return bankName;
    }

    public void setTxnId(String txnId) {
        this.txnId = txnId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setTxnDate(String txnDate) {
        this.txnDate = txnDate;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setBankRrn(String bankRrn) {
        this.bankRrn = bankRrn;
    }

    public void setTxnType(String txnType) {
        this.txnType = txnType;
    }

    public void setAadhaar(String aadhaar) {
        this.aadhaar = aadhaar;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

}
