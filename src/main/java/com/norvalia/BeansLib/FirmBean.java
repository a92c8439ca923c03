package com.norvalia.BeansLib;

/**
 * One member firm of the local member table, as BasePage.loadFirmList builds it for the firm
 * suggestion lists. The firm name is also read as getName, and the member code as getFirmCode
 * and getCode. getFirmId and getId read the member id.
 */
public class FirmBean {
    private String firmId;
    private String firmName;
    private String memberCode;
    private String mobileNumber;
    private String balance;

    /**
     * The member id (MEMBERID of GetMemberList).
     */
    public String getFirmId() {
        return firmId;
    }

    public void setFirmId(String firmId) {
        this.firmId = firmId;
    }

    /**
     * Same field as getFirmId.
     */
    public String getId() {
        return firmId;
    }

    public String getFirmName() {
        return firmName;
    }

    public void setFirmName(String firmName) {
        this.firmName = firmName;
    }

    /**
     * Same field as getFirmName.
     */
    public String getName() {
        return firmName;
    }

    /**
     * The member code given to setMemberCode.
     */
    public String getFirmCode() {
        return memberCode;
    }

    /**
     * Same field as getFirmCode.
     */
    public String getCode() {
        return memberCode;
    }

    public String getMemberCode() {
        return memberCode;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }
}
