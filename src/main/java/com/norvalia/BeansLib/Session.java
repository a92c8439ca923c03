package com.norvalia.BeansLib;

/**
 * The logged-in member and the outcome of the last server answer, kept in static fields for the
 * whole process. SyncHelper.login fills the member values from the DoLogin answer; the request
 * tasks write the status code and message of every answer they parse.
 *
 * The callers reach one value under several names (the status code is set as statusCode,
 * responseCode, stcode or responseStatus and read under any of those or as resultCode). Each value
 * has one field, and every name of it reads or writes that field, so a value set under one name is
 * seen under the others.
 *
 * Strings start as "" and the rights as an empty array, so screens that read them before any login
 * (BasePage.initLayout, buildMenu) get empty values rather than null.
 */
public class Session {

    /**
     * STCODE and STMSG of the last answer. "0" is success everywhere the callers check it.
     */
    private static String statusCode = "", statusMessage = "";
    /**
     * The login id and password as typed at login; BasePage's SOAP header sends them as UserID and
     * Password.
     */
    private static String userName = "", password = "";
    /**
     * MRIGHTS split on commas: the service codes the member may use.
     */
    private static String[] memberRights = new String[0];
    /**
     * BAL at login (may hold "main|dmr"), BALANCE after a balance request. discount is COMM at
     * login and DISCOUNT after a balance or transfer answer; outstanding is OS.
     */
    private static String balance = "", discount = "", outstanding = "";
    private static String memberCode = "", memberId = "", firstName = "", lastName = "", birthDate = "", city = "",
            email = "", pattern = "", firmName = "", address = "", mobileNo = "", smsPassword = "", smsTo = "",
            loginLogId = "", parentId = "", parentFirm = "";
    /**
     * AN, PCN and PC of the login answer, edited together with the address on EditProfile.
     */
    private static String aadharNo = "", panNo = "", pincode = "";
    /**
     * MEMBERTYPE is the member's own level and RTLEVEL the level of a retailer; the screens treat
     * memberType >= rtLevel as "this member is a retailer" (see AppConstants.currentStep).
     */
    private static String memberType = "", rtLevel = "";
    /**
     * The "contact us" details of the login answer. CUNO is the support number.
     */
    private static String supportNumber = "", cuEmail = "", cuSite = "", cuAdd1 = "", cuAdd2 = "", cuAdd3 = "",
            cuCity = "", cuState = "";
    /**
     * VER is the current app version, MVER the lowest version still allowed and PATH where the
     * update is downloaded from (BasePage.checkAppUpdate).
     */
    private static String version = "", minVersion = "", updateUrl = "";
    /**
     * PGS: "1" when the member may pay through the payment gateway.
     */
    private static String paymentGatewayStatus = "";
    private static String cwt = "", cti = "", initialState = "", deviceId = "", sessionValue = "";
    private static boolean smsPinRequired, callRequest;
    /**
     * STID, WT (2 = two wallets, regular and DMR), CHN and OTP of the login answer.
     */
    private static int stateId, walletType, hierarchyLevel, loginFlag;

    // Status of the last answer

    public static String getStatusCode() {
        return statusCode;
    }

    public static void setStatusCode(String statusCode) {
        Session.statusCode = statusCode;
    }

    public static String getResponseCode() {
        return statusCode;
    }

    public static void setResponseCode(String responseCode) {
        Session.statusCode = responseCode;
    }

    public static String getResultCode() {
        return statusCode;
    }

    public static String getResponseStatus() {
        return statusCode;
    }

    public static void setResponseStatus(String responseStatus) {
        Session.statusCode = responseStatus;
    }

    public static String getStcode() {
        return statusCode;
    }

    public static void setStcode(String stcode) {
        Session.statusCode = stcode;
    }

    public static String getStatusMessage() {
        return statusMessage;
    }

    public static void setStatusMessage(String statusMessage) {
        Session.statusMessage = statusMessage;
    }

    public static String getResponseMessage() {
        return statusMessage;
    }

    public static void setResponseMessage(String responseMessage) {
        Session.statusMessage = responseMessage;
    }

    public static String getResultMessage() {
        return statusMessage;
    }

    public static String getStmsg() {
        return statusMessage;
    }

    public static void setStmsg(String stmsg) {
        Session.statusMessage = stmsg;
    }

    public static String getMessage() {
        return statusMessage;
    }

    public static void setErrorMessage(String errorMessage) {
        Session.statusMessage = errorMessage;
    }

    // Login

    public static String getUserId() {
        return userName;
    }

    public static void setUserName(String userName) {
        Session.userName = userName;
    }

    public static String getPassword() {
        return password;
    }

    public static void setPassword(String password) {
        Session.password = password;
    }

    public static String[] getMemberRights() {
        return memberRights;
    }

    public static void setMemberRights(String[] memberRights) {
        Session.memberRights = memberRights;
    }

    public static String[] getServiceCodes() {
        return memberRights;
    }

    public static String getMobileNo() {
        return mobileNo;
    }

    public static void setMobileNo(String mobileNo) {
        Session.mobileNo = mobileNo;
    }

    public static String getMobileNumber() {
        return mobileNo;
    }

    public static String getSmsPassword() {
        return smsPassword;
    }

    public static void setSmsPassword(String smsPassword) {
        Session.smsPassword = smsPassword;
    }

    public static String getSmsPwd() {
        return smsPassword;
    }

    public static String getSmsPin() {
        return smsPassword;
    }

    public static String getTransactionPin() {
        return smsPassword;
    }

    public static boolean isSmsPinRequired() {
        return smsPinRequired;
    }

    public static void setSmsPinRequired(boolean smsPinRequired) {
        Session.smsPinRequired = smsPinRequired;
    }

    public static boolean isPinRequired() {
        return smsPinRequired;
    }

    public static boolean isSmsPinEnabled() {
        return smsPinRequired;
    }

    public static boolean isPinEnabled() {
        return smsPinRequired;
    }

    public static void setSmsTo(String smsTo) {
        Session.smsTo = smsTo;
    }

    public static void setLoginLogId(String loginLogId) {
        Session.loginLogId = loginLogId;
    }

    public static void setInitialState(String initialState) {
        Session.initialState = initialState;
    }

    /**
     * DEVID: the push token the server has mapped to this member; LoginActivity maps the device
     * again when the stored token differs.
     */
    public static String getDeviceToken() {
        return deviceId;
    }

    public static void setDeviceId(String deviceId) {
        Session.deviceId = deviceId;
    }

    /**
     * OTP of the login answer (0 when absent); 1 makes LoginActivity show its dialog instead of
     * opening the home page.
     */
    public static int getLoginFlag() {
        return loginFlag;
    }

    public static void setOtp(int otp) {
        Session.loginFlag = otp;
    }

    public static void setSessionValue(String sessionValue) {
        Session.sessionValue = sessionValue;
    }

    // Balances

    public static String getBalance() {
        return balance;
    }

    public static void setBalance(String balance) {
        Session.balance = balance;
    }

    public static String getDiscount() {
        return discount;
    }

    public static void setDiscount(String discount) {
        Session.discount = discount;
    }

    public static void setCommission(String commission) {
        Session.discount = commission;
    }

    /**
     * TransactionRequestTask passes the DISCOUNT value here (its amount key is "DISCOUNT").
     */
    public static void setBalanceAmount(String balanceAmount) {
        Session.discount = balanceAmount;
    }

    public static String getOutstanding() {
        return outstanding;
    }

    public static void setOutstanding(String outstanding) {
        Session.outstanding = outstanding;
    }

    public static void setOs(String os) {
        Session.outstanding = os;
    }

    /**
     * TransactionRequestTask passes the OS value here.
     */
    public static void setOpeningBalance(String openingBalance) {
        Session.outstanding = openingBalance;
    }

    // Profile

    public static String getMemberCode() {
        return memberCode;
    }

    public static void setMemberCode(String memberCode) {
        Session.memberCode = memberCode;
    }

    public static String getMemberId() {
        return memberId;
    }

    public static void setMemberId(String memberId) {
        Session.memberId = memberId;
    }

    public static String getFirstName() {
        return firstName;
    }

    public static void setFirstName(String firstName) {
        Session.firstName = firstName;
    }

    public static String getLastName() {
        return lastName;
    }

    public static void setLastName(String lastName) {
        Session.lastName = lastName;
    }

    /**
     * The drawer header shows the member's name; nothing sets a separate header name.
     */
    public static String getHeaderName() {
        return (firstName + " " + lastName).trim();
    }

    public static void setBirthDate(String birthDate) {
        Session.birthDate = birthDate;
    }

    public static void setCity(String city) {
        Session.city = city;
    }

    public static String getEmail() {
        return email;
    }

    public static void setEmail(String email) {
        Session.email = email;
    }

    public static void setPattern(String pattern) {
        Session.pattern = pattern;
    }

    public static String getFirmName() {
        return firmName;
    }

    public static void setFirmName(String firmName) {
        Session.firmName = firmName;
    }

    /**
     * The checkout names the app itself as the merchant; the login answer has no merchant name.
     */
    public static String getMerchantName() {
        return AppConfig.getAppName();
    }

    public static String getAddress() {
        return address;
    }

    public static void setAddress(String address) {
        Session.address = address;
    }

    public static String getAadharNo() {
        return aadharNo;
    }

    public static void setAadharNo(String aadharNo) {
        Session.aadharNo = aadharNo;
    }

    public static void setAn(String an) {
        Session.aadharNo = an;
    }

    public static String getPanNo() {
        return panNo;
    }

    public static void setPanNo(String panNo) {
        Session.panNo = panNo;
    }

    public static void setPcn(String pcn) {
        Session.panNo = pcn;
    }

    public static String getPincode() {
        return pincode;
    }

    public static void setPincode(String pincode) {
        Session.pincode = pincode;
    }

    public static void setPc(String pc) {
        Session.pincode = pc;
    }

    public static int getStateId() {
        return stateId;
    }

    public static void setStateId(int stateId) {
        Session.stateId = stateId;
    }

    /**
     * No image name comes with the login answer; the saved profile picture is looked up under the
     * login id.
     */
    public static String getProfileImageName() {
        return userName;
    }

    public static void setParentId(String parentId) {
        Session.parentId = parentId;
    }

    public static void setParentFirm(String parentFirm) {
        Session.parentFirm = parentFirm;
    }

    // Levels: the member's own level (MEMBERTYPE)

    public static String getMemberType() {
        return memberType;
    }

    public static void setMemberType(String memberType) {
        Session.memberType = memberType;
    }

    public static String getUserType() {
        return memberType;
    }

    public static String getLevelA() {
        return memberType;
    }

    public static String getUserLevel() {
        return memberType;
    }

    public static String getCurrentLevel() {
        return memberType;
    }

    public static String getCurrentStep() {
        return memberType;
    }

    // Levels: the retailer level (RTLEVEL)

    public static void setRtLevel(String rtLevel) {
        Session.rtLevel = rtLevel;
    }

    public static String getLevelB() {
        return rtLevel;
    }

    public static String getRetailerLevel() {
        return rtLevel;
    }

    public static String getRequiredLevel() {
        return rtLevel;
    }

    public static String getRetailerMemberType() {
        return rtLevel;
    }

    public static String getStepCount() {
        return rtLevel;
    }

    /**
     * CHN of the login answer; above 1 the top-up request goes to the parent only.
     */
    public static int getHierarchyLevel() {
        return hierarchyLevel;
    }

    public static int getMemberLevel() {
        return hierarchyLevel;
    }

    public static void setChn(int chn) {
        Session.hierarchyLevel = chn;
    }

    // Wallets and payment

    public static int getWalletType() {
        return walletType;
    }

    public static int getWalletMode() {
        return walletType;
    }

    public static int getWalletCount() {
        return walletType;
    }

    public static void setWt(int wt) {
        Session.walletType = wt;
    }

    public static void setCwt(String cwt) {
        Session.cwt = cwt;
    }

    public static String getPaymentGatewayStatus() {
        return paymentGatewayStatus;
    }

    public static String getPaymentGatewayFlag() {
        return paymentGatewayStatus;
    }

    public static String getPaymentMode() {
        return paymentGatewayStatus;
    }

    public static void setPgs(String pgs) {
        Session.paymentGatewayStatus = pgs;
    }

    // Support and contact details

    public static String getSupportNumber() {
        return supportNumber;
    }

    public static String getWhatsappNumber() {
        return supportNumber;
    }

    public static void setCuNo(String cuNo) {
        Session.supportNumber = cuNo;
    }

    public static void setCuEmail(String cuEmail) {
        Session.cuEmail = cuEmail;
    }

    public static void setCuSite(String cuSite) {
        Session.cuSite = cuSite;
    }

    public static void setCuAdd1(String cuAdd1) {
        Session.cuAdd1 = cuAdd1;
    }

    public static void setCuAdd2(String cuAdd2) {
        Session.cuAdd2 = cuAdd2;
    }

    public static void setCuAdd3(String cuAdd3) {
        Session.cuAdd3 = cuAdd3;
    }

    public static void setCuCity(String cuCity) {
        Session.cuCity = cuCity;
    }

    public static void setCuState(String cuState) {
        Session.cuState = cuState;
    }

    /**
     * CTCS == 1: the member may ask for a call back (drawer entry "call request").
     */
    public static boolean hasCallRequest() {
        return callRequest;
    }

    public static void setCtcs(boolean ctcs) {
        Session.callRequest = ctcs;
    }

    public static void setCti(String cti) {
        Session.cti = cti;
    }

    /**
     * The chat screen is opened from the tile titled with the support number and carries that
     * title.
     */
    public static String getChatTitle() {
        return supportNumber;
    }

    /**
     * Milliseconds between two chat refreshes. The login answer carries no interval, so a fixed
     * five seconds is used.
     */
    public static String getChatPollInterval() {
        return "5000";
    }

    // App version check

    public static String getAppVersion() {
        return version;
    }

    public static void setVersion(String version) {
        Session.version = version;
    }

    /**
     * The lowest version still allowed (MVER): BasePage.isBelowLimit compares an app version with
     * it and makes the update mandatory below it.
     */
    public static String getMinBalance() {
        return minVersion;
    }

    public static void setMver(String mver) {
        Session.minVersion = mver;
    }

    public static String getUpdateUrl() {
        return updateUrl;
    }

    public static void setPath(String path) {
        Session.updateUrl = path;
    }

    /**
     * KYC state of the member: E_KYCActivity sets "1" and "KYC is Completed" once the server has
     * accepted the KYC upload.
     */
    private static String kycStatus = "", kycMessage = "";

    public static void setKycStatus(String kycStatus) {
        Session.kycStatus = kycStatus;
    }

    public static void setKycMessage(String kycMessage) {
        Session.kycMessage = kycMessage;
    }

    /**
     * The "contact us" details, as ContactUs shows them.
     */
    public static String getCuEmail() {
        return cuEmail;
    }

    public static String getCuSite() {
        return cuSite;
    }

    public static String getCuAdd1() {
        return cuAdd1;
    }

    public static String getCuAdd2() {
        return cuAdd2;
    }

    public static String getCuAdd3() {
        return cuAdd3;
    }

    public static String getCuCity() {
        return cuCity;
    }

    public static String getCuState() {
        return cuState;
    }

    /**
     * The device's last known location, as HomePage reads it for the NP module ("" until read).
     */
    private static String latitude = "", longitude = "", accuracy = "";

    public static String getLatitude() {
        return latitude;
    }

    public static void setLatitude(String latitude) {
        Session.latitude = latitude;
    }

    public static String getLongitude() {
        return longitude;
    }

    public static void setLongitude(String longitude) {
        Session.longitude = longitude;
    }

    public static String getAccuracy() {
        return accuracy;
    }

    public static void setAccuracy(String accuracy) {
        Session.accuracy = accuracy;
    }
}
