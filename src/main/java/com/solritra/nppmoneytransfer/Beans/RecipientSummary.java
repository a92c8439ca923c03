/*
 * Serializable summary of one recipient, the element type of the lists passed to
 * RecipientCallback.onRecipientsLoaded and onReportLoaded. String fields default to an empty
 * string and verified defaults to 0, so a freshly built instance never yields null from its
 * getters. Unlike RecipientInfo, verified is an int, and recipientNo, recipientId and mobile have
 * setters. recipientId is still read only by toString.
 */
package com.solritra.nppmoneytransfer.Beans;

import java.io.Serializable;

public class RecipientSummary implements Serializable {
    private String recipientNo = "";
    private String recipientId = "";
    private String recipientName = "";
    private String acNo = "";
    private String mobile = "";
    private String bankName = "";
    private String ifsc ="";
    /**
     * Stays 0 when the source data never sets it, so callers cannot tell an explicit 0 from an
     * unset value.
     */
    private int verified = 0;

    public int getVerified() {
        return verified;
    }

    public String getAcNo() {
        return acNo;
    }

    public String getBankName() {
        return bankName;
    }

    public String getIfsc() {
        return ifsc;
    }

    public String getMobile() {
        return mobile;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public String getRecipientNo() {
        return recipientNo;
    }

    public void setVerified(int verified) {
        this.verified = verified;
    }

    public void setAcNo(String acNo) {
        this.acNo = acNo;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public void setRecipientId(String recipientId) {
        this.recipientId = recipientId;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }

    public void setRecipientNo(String recipientNo) {
        this.recipientNo = recipientNo;
    }

    @Override
    public String toString() {
        // verified is left out of this text, so two summaries that differ only in verification
        // print the same.
        return "Student{" +
                "recp No='" + recipientNo + '\'' +
                ", recp id='"+recipientId+'\'' +
                ", recp Name='" + recipientName + '\'' +
                ", recp mob='" + mobile + '\'' +
                ", recp acno='" + acNo + '\'' +
                ", recp bank='" + bankName + '\'' +
                ", recp ifsc='" + ifsc + '\'' +
                '}';
    }
}
