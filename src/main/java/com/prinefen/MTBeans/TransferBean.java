/*
 * Holds one transfer record: string fields start as "" and int fields as 0, and each setter stores
 * its argument. setNote, setDescription and the static saveList accept input but keep nothing.
 * getServiceCharge returns the value set by setTransactionFee.
 */
package com.prinefen.MTBeans;

import java.util.ArrayList;

public class TransferBean {



    /**
     * Empty-string defaults mean a getter returns "" for any field that was never set.
     */
    private String reference = "";
    private String bankName = "";
    private String senderName = "";
    private String senderMobile = "";
    private String amount = "";
    private String status = "";
    private String transactionDate = "";
    private String receiverName = "";
    private String receiverAccount = "";
    private String ifsc = "";
    private String txnId = "";
    /**
     * Stays 0 unless setRetryCount is called.
     */
    private int retryCount;


    public void setStatus(String status) {
        this.status = status;
    }

    public void setTxnId(String txnId) {
        this.txnId = txnId;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public void setNote(String note) {
        // Not stored.
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setDescription(String description) {
        // Not stored.
    }

    public void setSenderMobile(String senderMobile) {
        this.senderMobile = senderMobile;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    /**
     * Static, so a call changes no TransferBean, and the given list is left as it was.
     */
    public static void saveList(ArrayList<TransferBean> list) {
        // The list is not kept.
    }

    public void setReceiverAccount(String receiverAccount) {
        this.receiverAccount = receiverAccount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }


    public String getStatus() {
        return status;
    }

    public String getTxnId() {
        return txnId;
    }

    public String getAmount() {
        return amount;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getSenderMobile() {
        return senderMobile;
    }

    public String getIfsc() {
        return ifsc;
    }

    public String getReceiverAccount() {
        return receiverAccount;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getBankName() {
        return bankName;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public String getReference() {
        return reference;
    }

    /**
     * FEE, CH, RM and STC of a report row.
     */
    private String transactionFee = "";
    private String charge = "";
    private String recipientMobile = "";
    private int statusCode;

    public void setTransactionFee(String transactionFee) {
        this.transactionFee = transactionFee;
    }

    /**
     * The fee (FEE) charged for the transfer.
     */
    public String getServiceCharge() {
        // Reads the same field that setTransactionFee writes; the value given to setCharge is held
        // separately and does not change this result.
        return transactionFee;
    }

    /**
     * Stored apart from transactionFee, so setting one leaves the other unchanged.
     */
    public void setCharge(String charge) {
        this.charge = charge;
    }

    public void setRecipientMobile(String recipientMobile) {
        this.recipientMobile = recipientMobile;
    }

    /**
     * An int held apart from the string set by setStatus; setting one does not change the other.
     */
    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
