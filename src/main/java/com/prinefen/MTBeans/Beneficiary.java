/*
 * Holds one recipient's details parsed from a server response, plus static state shared by the
 * whole process: the current recipient list, a selected index, and "last" values such as the name
 * from a verification. Instance setters store their argument, except setBankId, which discards it.
 * Static fields are shared by all instances and are not part of Java serialization, so a
 * serialized Beneficiary carries only its per-recipient fields.
 */
package com.prinefen.MTBeans;

import java.io.Serializable;
import java.util.ArrayList;

public class Beneficiary implements Serializable {
    /**
     * Default to empty strings, so getters return "" for any field a parse did not set.
     */
    private String recipientNumber = "", recipientId = "", recipientName = "",
            accountNumber = "", bankName = "", ifscCode = "", mobileNumber = "";

    /**
     * Process-wide values; each setter overwrites the value for every later reader.
     */
    private static String lastRecipientName = "", lastBankName = "", lastStatusMessage = "",
            lastAccountNumber = "", lastReference = "";

    /**
     * Holds the parsed OVS value; it and accountStatus (the IIS value) stay 0 until set.
     */
    private int otpValidity;
    private int accountStatus;
    /**
     * Starts at 0, so index 0 is the selection until setSelectedIndex is called.
     */
    private static int selectedIndex;

    /**
     * Null until setBeneficiaryList runs; the OTP task replaces it with each parsed list and reads
     * element 0 for its recipient actions.
     */
    static ArrayList<Beneficiary> beneficiaryList;

    public static void setLastRecipientName(String lastRecipientName) {
        Beneficiary.lastRecipientName = lastRecipientName;
    }

    public static void setLastStatusMessage(String statusMessage) {
        lastStatusMessage = statusMessage;
    }

    public static String getLastBankName() {
        return lastBankName;
    }

    public static ArrayList<Beneficiary> getBeneficiaryList() {
        return beneficiaryList;
    }

    public static String getLastRecipientName() {
        return lastRecipientName;
    }

    public static String getLastAccountNumber() {
        return lastAccountNumber;
    }

    public static String getLastReference() {
        return lastReference;
    }

    public static String getLastStatusMessage() {
        return lastStatusMessage;
    }

    public static int getSelectedIndex() {
        return selectedIndex;
    }


    public static void setSelectedIndex(int selectedIndex) {
        Beneficiary.selectedIndex = selectedIndex;
    }

    public static void setLastBankName(String lastBankName) {
        Beneficiary.lastBankName = lastBankName;
    }

    /**
     * Keeps the caller's list object rather than a copy, so later changes to that list show
     * through getBeneficiaryList.
     */
    public static void setBeneficiaryList(ArrayList<Beneficiary> beneficiaryList) {
        Beneficiary.beneficiaryList = beneficiaryList;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }

    public void setRecipientNumber(String recipientNumber) {
        this.recipientNumber = recipientNumber;
    }

    public int getAccountStatus() {
        return accountStatus;
    }

    public int getOtpValidity() {
        return otpValidity;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getBankName() {
        return bankName;
    }

    public String getIfscCode() {
        return ifscCode;
    }

    public String getRecipientId() {
        return recipientId;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public String getRecipientNumber() {
        return recipientNumber;
    }

    public void setAccountStatus(int accountStatus) {
        this.accountStatus = accountStatus;
    }

    public void setOtpValidity(int otpValidity) {
        this.otpValidity = otpValidity;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBankId(String bankId) {
        // The bank id is not stored.
    }

    public void setIfscCode(String ifscCode) {
        this.ifscCode = ifscCode;
    }

    public void setRecipientId(String recipientId) {
        this.recipientId = recipientId;
    }
}
