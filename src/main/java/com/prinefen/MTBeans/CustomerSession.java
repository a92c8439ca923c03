package com.prinefen.MTBeans;

/**
 * The money transfer customer (sender) the agent is serving, kept in static fields so every screen
 * and task of the module reads the same one. EkoLoginRequestTask fills it from the login reply;
 * the registration screen stores the typed mobile number and name before enrolling.
 */
public class CustomerSession {

    /**
     * LOGID, CNO, CMNO and CNM of the login reply. The customer number is the id the OTP and
     * verification requests send as CUSTID.
     */
    private static String loginId = "", customerNo = "", customerMobile = "", customerName = "";
    /**
     * CST is the customer status code ("1" while the sender still has to confirm an OTP) and CSTD
     * its text.
     */
    private static String customerStatus = "", customerStatusDesc = "";
    /**
     * REMAINING and USED limits (refreshed after each transfer), CURR and RVC of the login reply.
     */
    private static String remainingLimit = "", usedLimit = "", current = "", rvc = "";
    /**
     * Mobile number typed on the KYC form opened from the money transfer menu.
     */
    private static String mobileNumber = "";

    public static String getLoginId() {
        return loginId;
    }

    public static void setLoginId(String loginId) {
        CustomerSession.loginId = loginId;
    }

    public static String getCustomerId() {
        return customerNo;
    }

    public static void setCustomerNo(String customerNo) {
        CustomerSession.customerNo = customerNo;
    }

    public static String getCustomerMobile() {
        return customerMobile;
    }

    public static void setCustomerMobile(String customerMobile) {
        CustomerSession.customerMobile = customerMobile;
    }

    public static String getCustomerName() {
        return customerName;
    }

    public static String getSenderName() {
        return customerName;
    }

    public static void setCustomerName(String customerName) {
        CustomerSession.customerName = customerName;
    }

    public static String getOtpFlag() {
        return customerStatus;
    }

    public static void setCustomerStatus(String customerStatus) {
        CustomerSession.customerStatus = customerStatus;
    }

    public static String getStatus() {
        return customerStatusDesc;
    }

    public static void setCustomerStatusDesc(String customerStatusDesc) {
        CustomerSession.customerStatusDesc = customerStatusDesc;
    }

    public static String getLimit() {
        return remainingLimit;
    }

    public static void setRemaining(String remaining) {
        CustomerSession.remainingLimit = remaining;
    }

    public static void setRemainingLimit(String remainingLimit) {
        CustomerSession.remainingLimit = remainingLimit;
    }

    public static String getBcLimit() {
        return usedLimit;
    }

    public static void setUsed(String used) {
        CustomerSession.usedLimit = used;
    }

    public static void setUsedLimit(String usedLimit) {
        CustomerSession.usedLimit = usedLimit;
    }

    public static String getCurrency() {
        return current;
    }

    public static void setCurrent(String current) {
        CustomerSession.current = current;
    }

    public static void setRvc(String rvc) {
        CustomerSession.rvc = rvc;
    }

    public static String getMobileNumber() {
        return mobileNumber;
    }

    public static void setMobileNumber(String mobileNumber) {
        CustomerSession.mobileNumber = mobileNumber;
    }

    /**
     * The amount typed on MoneyTransferSendDetail, which that screen keeps in
     * Beneficiary.setLastBankName.
     */
    public static String getAmount() {
        return Beneficiary.getLastBankName();
    }
}
