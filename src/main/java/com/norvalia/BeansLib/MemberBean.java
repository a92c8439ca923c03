package com.norvalia.BeansLib;

/**
 * One member of the retailer's member list. BasePage fills it from the local member table under
 * the plain names (setFirmName, setMemberName, ...). MemberListFetcher fills it from the server
 * reply under the generic names setId, setName, setCode, setType, setAmount, setDate, setStatus
 * and setRemark, with the keys FIRMNAME, MEMBERNAME, MOBILENO, COMMISSION, BALANCE, MEMBERID,
 * MEMBERCODE and DMRBAL in that order; each generic name therefore reaches the field of the value
 * it carries (setId the firm name, setDate the member id, ...), and its getter reads that field.
 */
public class MemberBean {
    private String firmName;
    private String memberName;
    private String mobileNumber;
    private String commission;
    private String balance;
    private String memberId;
    private String memberCode;
    private String dmrBal;

    public String getFirmName() {
        return firmName;
    }

    public void setFirmName(String firmName) {
        this.firmName = firmName;
    }

    /**
     * Same field as getFirmName (MemberListFetcher's FIRMNAME value).
     */
    public String getId() {
        return firmName;
    }

    /**
     * Same field as setFirmName; MemberListFetcher passes the FIRMNAME value here.
     */
    public void setId(String id) {
        this.firmName = id;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    /**
     * Same field as getMemberName (MemberListFetcher's MEMBERNAME value).
     */
    public String getName() {
        return memberName;
    }

    /**
     * Same field as setMemberName; MemberListFetcher passes the MEMBERNAME value here.
     */
    public void setName(String name) {
        this.memberName = name;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    /**
     * Same field as getMobileNumber (MemberListFetcher's MOBILENO value).
     */
    public String getCode() {
        return mobileNumber;
    }

    /**
     * Same field as setMobileNumber; MemberListFetcher passes the MOBILENO value here.
     */
    public void setCode(String code) {
        this.mobileNumber = code;
    }

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    /**
     * Same field as getCommission (MemberListFetcher's COMMISSION value).
     */
    public String getType() {
        return commission;
    }

    /**
     * Same field as setCommission; MemberListFetcher passes the COMMISSION value here.
     */
    public void setType(String type) {
        this.commission = type;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    /**
     * Same field as getBalance (MemberListFetcher's BALANCE value).
     */
    public String getAmount() {
        return balance;
    }

    /**
     * Same field as setBalance; MemberListFetcher passes the BALANCE value here.
     */
    public void setAmount(String amount) {
        this.balance = amount;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    /**
     * Same field as getMemberId (MemberListFetcher's MEMBERID value).
     */
    public String getDate() {
        return memberId;
    }

    /**
     * Same field as setMemberId; MemberListFetcher passes the MEMBERID value here.
     */
    public void setDate(String date) {
        this.memberId = date;
    }

    public String getMemberCode() {
        return memberCode;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    /**
     * Same field as getMemberCode (MemberListFetcher's MEMBERCODE value).
     */
    public String getStatus() {
        return memberCode;
    }

    /**
     * Same field as setMemberCode; MemberListFetcher passes the MEMBERCODE value here.
     */
    public void setStatus(String status) {
        this.memberCode = status;
    }

    public String getDMRBal() {
        return dmrBal;
    }

    public void setDMRBal(String dmrBal) {
        this.dmrBal = dmrBal;
    }

    /**
     * Same field as getDMRBal (MemberListFetcher's DMRBAL value).
     */
    public String getRemark() {
        return dmrBal;
    }

    /**
     * Same field as setDMRBal; MemberListFetcher passes the DMRBAL value here.
     */
    public void setRemark(String remark) {
        this.dmrBal = remark;
    }
}
