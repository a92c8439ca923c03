package com.norvalia.BeansLib;

/**
 * One bank account offered for a top-up request in NEW_TopupRequest: the bank id, the bank name and the
 * account number, all as text.
 */
public class BankDetail {
    private String bankId;
    private String bankName;
    private String accountNo;

    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }
}
