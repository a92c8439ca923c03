/*
 * Plain data holder for one bank record: its name, numeric id, IFSC status text and
 * account-verification number. DatabaseHelper.insertBanks reads these values back when it writes
 * bank rows.
 */
package com.solritra.nppmoneytransfer.Beans;

public class BankInfo {
    private String bankName;
    private int accVer;
    private int bankId;
    private String ifscStatus;

    public int getAccVer() {
        return accVer;
    }

    public int getBankId() {
        return bankId;
    }

    public String getBankName() {
        return bankName;
    }

    public String getIfscStatus() {
        return ifscStatus;
    }

    public void setAccVer(int accVer) {
        this.accVer = accVer;
    }

    public void setBankId(int bankId) {
        this.bankId = bankId;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setIfscStatus(String ifscStatus) {
        this.ifscStatus = ifscStatus;
    }

    /**
     * @return the bank name
     */
    @Override
    public String toString() {
        // bankName has no initializer, so this returns null until setBankName is called. Any list
        // that labels items with toString shows only the name.
        return bankName;
    }


}
