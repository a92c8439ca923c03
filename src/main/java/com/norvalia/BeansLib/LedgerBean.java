package com.norvalia.BeansLib;

import java.util.ArrayList;

/**
 * One ledger row. LedgerLoader fills description, date, amount, balance and remarks; MyLedger
 * fills trnDate, particulars, creditAmount, debitAmount and balance, and keeps its rows in the
 * static ledgerList that MyLedgerReport shows.
 */
public class LedgerBean {
    private static ArrayList<LedgerBean> ledgerList;

    private String description;
    private String date;
    private String amount;
    private String balance;
    private String remarks;
    private String trnDate;
    private String particulars;
    private String creditAmount;
    private String debitAmount;

    public static ArrayList<LedgerBean> getLedgerList() {
        return ledgerList;
    }

    public static void setLedgerList(ArrayList<LedgerBean> ledgerList) {
        LedgerBean.ledgerList = ledgerList;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getTrnDate() {
        return trnDate;
    }

    public void setTrnDate(String trnDate) {
        this.trnDate = trnDate;
    }

    public String getParticulars() {
        return particulars;
    }

    public void setParticulars(String particulars) {
        this.particulars = particulars;
    }

    public String getCreditAmount() {
        return creditAmount;
    }

    public void setCreditAmount(String creditAmount) {
        this.creditAmount = creditAmount;
    }

    public String getDebitAmount() {
        return debitAmount;
    }

    public void setDebitAmount(String debitAmount) {
        this.debitAmount = debitAmount;
    }
}
