/*
 * Keeps login and agent session values in static fields, so one set of values is shared by the
 * whole process. Each getter returns the current value, and each setter overwrites it without any
 * check. Strings start empty and pinLength starts at 0 until they are set.
 */
package com.prinefen.MTBeans;

import com.norvalia.AppConstants;

public class SessionConfig {
    /**
     * Initialised from AppConstants.SEPARATOR when the class loads; setSeparator replaces it for
     * every later reader.
     */
    static char separator = AppConstants.SEPARATOR;
    /**
     * All start as empty strings, so a getter called before its setter returns "" rather than
     * null.
     */
    static String regionCode = "", sessionId = "", mobileNo = "", loginName = "", agentName = "", agentCode = "", deviceId = "",
            companyName = "", accountType = "", tokenKey = "", currency = "", appVersion = "", email = "";
    /**
     * Zero until setPinLength is called; no range is enforced on the value.
     */
    static int pinLength;

    public static String getLoginName() {
        return loginName;
    }

    public static char getSeparator() {
        return separator;
    }

    public static String getAgentName() {
        return agentName;
    }

    public static String getAgentCode() {
        return agentCode;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static String getCurrency() {
        return currency;
    }

    public static String getMobileNo() {
        return mobileNo;
    }

    public static String getAppVersion() {
        return appVersion;
    }

    public static String getEmail() {
        return email;
    }

    public static String getTokenKey() {
        return tokenKey;
    }

    public static String getCompanyName() {
        return companyName;
    }

    public static String getAccountType() {
        return accountType;
    }

    /**
     * Returns 0 if setPinLength has not been called.
     */
    public static int getPinLength() {
        return pinLength;
    }

    public static String getRegionCode() {
        return regionCode;
    }

    public static void setCompanyName(String companyName) {
        SessionConfig.companyName = companyName;
    }

    public static void setAccountType(String accountType) {
        SessionConfig.accountType = accountType;
    }

    public static void setPinLength(int pinLength) {
        SessionConfig.pinLength = pinLength;
    }

    public static void setRegionCode(String regionCode) {
        SessionConfig.regionCode = regionCode;
    }

    public static void setLoginName(String loginName) {

        SessionConfig.loginName = loginName;
    }

    /**
     * Changes the value that getSeparator returns from then on; AppConstants.SEPARATOR itself is
     * left unchanged.
     */
    public static void setSeparator(char separator) {
        SessionConfig.separator = separator;
    }

    public static void setAgentName(String agentName) {
        SessionConfig.agentName = agentName;
    }

    public static void setAgentCode(String agentCode) {
        SessionConfig.agentCode = agentCode;
    }

    public static void setDeviceId(String deviceId) {
        SessionConfig.deviceId = deviceId;
    }

    public static void setSessionId(String sessionId) {
        SessionConfig.sessionId = sessionId;
    }

    public static void setCurrency(String currency) {
        SessionConfig.currency = currency;
    }

    public static void setMobileNo(String mobileNo) {
        SessionConfig.mobileNo = mobileNo;
    }

    public static void setAppVersion(String appVersion) {
        SessionConfig.appVersion = appVersion;
    }

    public static void setEmail(String email) {
        SessionConfig.email = email;
    }

    public static void setTokenKey(String tokenKey) {
        SessionConfig.tokenKey = tokenKey;
    }

}
