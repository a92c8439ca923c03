package com.norvalia.BeansLib;

/**
 * One bank of the money transfer bank list, as BankListRequestTask reads it and
 * DatabaseHelper.insertBankList stores it. ifscStatus and channels are numbers; verification
 * is a yes/no flag.
 */
public class Bank {
    private String bankId;
    private String bankCode;
    private String bankName;
    private int ifscStatus;
    private int channels;
    private boolean verification;

    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public int getIfscStatus() {
        return ifscStatus;
    }

    public void setIfscStatus(int ifscStatus) {
        this.ifscStatus = ifscStatus;
    }

    public int getChannels() {
        return channels;
    }

    public void setChannels(int channels) {
        this.channels = channels;
    }

    public boolean isVerification() {
        return verification;
    }

    public void setVerification(boolean verification) {
        this.verification = verification;
    }
}
