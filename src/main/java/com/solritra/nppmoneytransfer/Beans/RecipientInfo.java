/*
 * Serializable holder for one recipient's details, all kept as text: name, account number, bank,
 * IFSC, mobile, a verified value and an ltd value. Every field starts as an empty string, so
 * getters return "" rather than null unless a setter is given null. recipientNo and recipientId
 * are read only by toString, which prints all nine fields on one line for logging.
 */
package com.solritra.nppmoneytransfer.Beans;

import java.io.Serializable;

public class RecipientInfo implements Serializable {
    private String recipientNo = "";
    private String recipientId = "";
    private String recipientName = "";
    private String acNo = "";
    private String mobile = "";
    private String bankName = "";
    private String ifsc ="";
    /**
     * Held as free text here, while RecipientSummary keeps verified as an int, so the two types
     * cannot share the value without converting it.
     */
    private String verified = "";
    private String ltd = "";

    public String getVerified() {
        return verified;
    }

    public String getLtd() {
        return ltd;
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

    public void setVerified(String verified) {
        this.verified = verified;
    }

    public void setLtd(String ltd) {
        this.ltd = ltd;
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

    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so an empty field prints as '' and stays visible
        // in the output rather than vanishing between separators.
        return "Student{" +
                "recp No='" + recipientNo + '\'' +
                ", recp id='"+recipientId+'\'' +
                ", recp Name='" + recipientName + '\'' +
                ", recp mob='" + mobile + '\'' +
                ", recp acno='" + acNo + '\'' +
                ", recp bank='" + bankName + '\'' +
                ", recp ifsc='" + ifsc + '\'' +
                ", recp verified='" + verified + '\'' +
                ", recp ltd='" + ltd + '\'' +
                '}';
    }
}
