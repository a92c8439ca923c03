package com.norvalia.BeansLib;

/**
 * One voucher row that VoucherTask builds: serial, number, date, amount, status, voucher code and
 * voucher issue, as text.
 */
public class VoucherBean {
    private String serial;
    private String number;
    private String date;
    private String amount;
    private String status;
    private String voucherCode;
    private String voucherIssue;

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getVoucherCode() {
        return voucherCode;
    }

    public void setVoucherCode(String voucherCode) {
        this.voucherCode = voucherCode;
    }

    public void setVoucherIssue(String voucherIssue) {
        this.voucherIssue = voucherIssue;
    }
}
