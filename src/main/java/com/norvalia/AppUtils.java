package com.norvalia;

import android.text.TextUtils;

import com.norvalia.BeansLib.Session;

/**
 * Builds the request XML the app sends to its server. Each builder returns one
 * {@code <MRREQ>} element: {@code <REQTYPE>} first, then (after login) the member's
 * {@code <MOBILENO>} and {@code <SMSPWD>} from Session, then one element per argument. The
 * caller wraps the result with BasePage.buildSoapEnvelope (which URL-encodes it) or posts it as
 * the form field sRequest. Text the user types goes through TextUtils.htmlEncode (escape).
 *
 * Tags used for the same thing in every request: SID service id, CUSTNO customer (account)
 * number, AMT amount, FDT/TDT from/to date, STATUS status filter, TID transaction id, MID member
 * id, MCODE member code, WT wallet type, REM remarks, OTP one-time password, CM sender (customer)
 * mobile, RNO recipient number, RNAME recipient name, RMOBILE recipient mobile, BID bank id, ACNO
 * account number, CUSTID EKO customer id, LO/LA/GA longitude/latitude/accuracy.
 */
public class AppUtils {

    /**
     * Opens a member request: the request type and the logged-in member's mobile number and SMS
     * password, both trimmed.
     */
    private static String openRequest(String reqType) {
        return "<MRREQ><REQTYPE>" + reqType + "</REQTYPE>"
                + "<MOBILENO>" + Session.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + Session.getSmsPassword().trim() + "</SMSPWD>";
    }

    /**
     * Escapes text the user typed so it cannot break the XML; null is sent as empty text.
     */
    private static String escape(String text) {
        return TextUtils.htmlEncode(text == null ? "" : text);
    }

    // ---------------------------------------------------------------- login, sign-up, account

    // DoLogin (posted as form field sRequest, before login: carries the typed user id and password)
    public static String getLoginRequest(String userId, String password, String deviceModel, String osVersion, String appVersion, int newDevice, String longitude, String latitude) {
        return "<MRREQ><REQTYPE>LOGIN</REQTYPE>"
                + "<USERID>" + escape(userId) + "</USERID>"
                + "<PWD>" + escape(password) + "</PWD>"
                + "<MODEL>" + escape(deviceModel) + "</MODEL>"
                + "<OS>" + osVersion + "</OS>"
                + "<VER>" + appVersion + "</VER>"
                + "<NEWDEV>" + newDevice + "</NEWDEV>"
                + "<LO>" + longitude + "</LO>"
                + "<LA>" + latitude + "</LA></MRREQ>";
    }

    // DoLogout (posted as form field sRequest)
    public static String getLogoutRequest() {
        return openRequest("LOGOUT") + "</MRREQ>";
    }

    // ForgotPassword (before login: carries the typed mobile number and SMS PIN)
    public static String getForgotPasswordRequest(String mobileNo, String smsPin, String email) {
        return "<MRREQ><REQTYPE>FPWD</REQTYPE>"
                + "<MOBILENO>" + escape(mobileNo) + "</MOBILENO>"
                + "<SMSPWD>" + escape(smsPin) + "</SMSPWD>"
                + "<EMAIL>" + escape(email) + "</EMAIL></MRREQ>";
    }

    // MembershipEnquiry (before login)
    public static String buildRequest(String reqType, String firstName, String firmName, String lastName, String mobile, String email, String refMobile, String city, String interestedIn, int stateId) {
        return "<MRREQ><REQTYPE>" + reqType + "</REQTYPE>"
                + "<FNAME>" + escape(firstName) + "</FNAME>"
                + "<FIRM>" + escape(firmName) + "</FIRM>"
                + "<LNAME>" + escape(lastName) + "</LNAME>"
                + "<MOBILE>" + escape(mobile) + "</MOBILE>"
                + "<EMAIL>" + escape(email) + "</EMAIL>"
                + "<REFMOB>" + escape(refMobile) + "</REFMOB>"
                + "<CITY>" + escape(city) + "</CITY>"
                + "<INTEREST>" + escape(interestedIn) + "</INTEREST>"
                + "<STATEID>" + stateId + "</STATEID></MRREQ>";
    }

    // MemberSignup (before login)
    public static String buildSignupRequest(String reqType, String firstName, String firmName, String lastName, String mobile, String email, String refMobile, String city, String memberType, int stateId, String address) {
        return "<MRREQ><REQTYPE>" + reqType + "</REQTYPE>"
                + "<FNAME>" + escape(firstName) + "</FNAME>"
                + "<FIRM>" + escape(firmName) + "</FIRM>"
                + "<LNAME>" + escape(lastName) + "</LNAME>"
                + "<MOBILE>" + escape(mobile) + "</MOBILE>"
                + "<EMAIL>" + escape(email) + "</EMAIL>"
                + "<REFMOB>" + escape(refMobile) + "</REFMOB>"
                + "<CITY>" + escape(city) + "</CITY>"
                + "<MTYPE>" + memberType + "</MTYPE>"
                + "<STATEID>" + stateId + "</STATEID>"
                + "<ADDRESS>" + escape(address) + "</ADDRESS></MRREQ>";
    }

    // EditMyProfile
    public static String buildEditProfileRequest(String firmName, String firstName, String lastName, String address, String aadhaarNo, String panNo, String pincode, String stateId) {
        return openRequest("EMP")
                + "<FIRM>" + escape(firmName) + "</FIRM>"
                + "<FNAME>" + escape(firstName) + "</FNAME>"
                + "<LNAME>" + escape(lastName) + "</LNAME>"
                + "<ADDRESS>" + escape(address) + "</ADDRESS>"
                + "<ACN>" + escape(aadhaarNo) + "</ACN>"
                + "<PAN>" + escape(panNo) + "</PAN>"
                + "<PINCODE>" + escape(pincode) + "</PINCODE>"
                + "<STATEID>" + stateId + "</STATEID></MRREQ>";
    }

    // ChangePassword
    public static String buildChangePasswordRequest(String oldPassword, String newPassword) {
        return openRequest("CPWD")
                + "<OLDPWD>" + escape(oldPassword) + "</OLDPWD>"
                + "<NEWPWD>" + escape(newPassword) + "</NEWPWD></MRREQ>";
    }

    // ChangeSMSPin
    public static String buildChangeSmsPinRequest(String oldPin, String newPin) {
        return openRequest("CPIN")
                + "<OLDPIN>" + escape(oldPin) + "</OLDPIN>"
                + "<NEWPIN>" + escape(newPin) + "</NEWPIN></MRREQ>";
    }

    // ChangeMobileNo
    public static String buildChangeMobileNoRequest(String newMobileNo, String password) {
        return openRequest("CMOB")
                + "<NEWMOBILE>" + escape(newMobileNo) + "</NEWMOBILE>"
                + "<PWD>" + escape(password) + "</PWD></MRREQ>";
    }

    // MemberRegistration
    public static String buildMemberRegistrationRequest(String firstName, String lastName, String dateOfBirth, String fieldA, String fieldB, String walletType, String userName, String password, String mobile, String customerId, String referenceNo, String email, String address, String memberName, String voucherNo, String memberCode) {
        return openRequest("MREG")
                + "<FNAME>" + escape(firstName) + "</FNAME>"
                + "<LNAME>" + escape(lastName) + "</LNAME>"
                + "<DOB>" + escape(dateOfBirth) + "</DOB>"
                + "<FIELDA>" + escape(fieldA) + "</FIELDA>"
                + "<FIELDB>" + escape(fieldB) + "</FIELDB>"
                + "<WT>" + walletType + "</WT>"
                + "<USERNAME>" + escape(userName) + "</USERNAME>"
                + "<PWD>" + escape(password) + "</PWD>"
                + "<MOBILE>" + escape(mobile) + "</MOBILE>"
                + "<CUSTID>" + escape(customerId) + "</CUSTID>"
                + "<REFNO>" + escape(referenceNo) + "</REFNO>"
                + "<EMAIL>" + escape(email) + "</EMAIL>"
                + "<ADDRESS>" + escape(address) + "</ADDRESS>"
                + "<MNAME>" + escape(memberName) + "</MNAME>"
                + "<VNO>" + escape(voucherNo) + "</VNO>"
                + "<MCODE>" + memberCode + "</MCODE></MRREQ>";
    }

    // ---------------------------------------------------------------- lists and simple requests

    // GetBalance (BAL)
    public static String buildSimpleRequest(String reqType) {
        return openRequest(reqType) + "</MRREQ>";
    }

    // GetStateList (GSTL), GetMplanCircleList (GCRL)
    public static String getRequestXml(String reqType) {
        return openRequest(reqType) + "</MRREQ>";
    }

    // GetNotificationList (GNOTL)
    public static String buildSmsListRequest(String reqType) {
        return openRequest(reqType) + "</MRREQ>";
    }

    // HRTC_GetIDProofList (HGIPL), EKO_GetIDTypeList (EGITL)
    public static String getIdTypeRequest(String reqType) {
        return openRequest(reqType) + "</MRREQ>";
    }

    // GetPaymentMode (GPM)
    public static String getPaymentModeRequest(String reqType) {
        return openRequest(reqType) + "</MRREQ>";
    }

    // GetClickToCallCounter (GCTCC), ClickToCallRequest (CTCR)
    public static String buildClickToCallRequest(String reqType) {
        return openRequest(reqType) + "</MRREQ>";
    }

    // DTH activation lists (biller, circle and group lists; the code is the loader's request key)
    public static String encodeRequest(String reqType) {
        return openRequest(reqType) + "</MRREQ>";
    }

    // GetServiceList
    public static String getOperatorListRequest() {
        return openRequest("GSL") + "</MRREQ>";
    }

    // GetPatternList
    public static String getPatternRequest() {
        return openRequest("GPL") + "</MRREQ>";
    }

    // GetGroupList
    public static String getGroupListRequest() {
        return openRequest("GGL") + "</MRREQ>";
    }

    // GetLastRecharge
    public static String getOnlineDetailRequest() {
        return openRequest("GLR") + "</MRREQ>";
    }

    // GetTopupRequestList
    public static String buildTopupRequestXml() {
        return openRequest("GTRL") + "</MRREQ>";
    }

    // Scheme list (SchemeFetcher)
    public static String getSchemeRequest() {
        return openRequest("GSCH") + "</MRREQ>";
    }

    // GetDiscountMatrix (GDM)
    public static String buildRequest(String reqType, int patternId) {
        return openRequest(reqType)
                + "<PATID>" + patternId + "</PATID></MRREQ>";
    }

    // ---------------------------------------------------------------- recharges and wallet

    // MobileRecharge
    public static String buildMobileRechargeRequest(String customerNo, double amount, String rechargeType, String operatorCode) {
        return openRequest("MRCH")
                + "<CUSTNO>" + escape(customerNo) + "</CUSTNO>"
                + "<AMT>" + amount + "</AMT>"
                + "<RTYPE>" + rechargeType + "</RTYPE>"
                + "<OPRCODE>" + operatorCode + "</OPRCODE></MRREQ>";
    }

    // DTHRecharge
    public static String buildDthRechargeRequest(String customerNo, double amount, String rechargeType, String operatorId) {
        return openRequest("DTHR")
                + "<CUSTNO>" + escape(customerNo) + "</CUSTNO>"
                + "<AMT>" + amount + "</AMT>"
                + "<RTYPE>" + rechargeType + "</RTYPE>"
                + "<OPRID>" + operatorId + "</OPRID></MRREQ>";
    }

    // PostPaidBillPay
    public static String buildPostpaidBillPayRequest(String customerNo, double amount, String operatorCode) {
        return openRequest("PPBP")
                + "<CUSTNO>" + escape(customerNo) + "</CUSTNO>"
                + "<AMT>" + amount + "</AMT>"
                + "<OPRCODE>" + operatorCode + "</OPRCODE></MRREQ>";
    }

    // RedeemDiscount
    public static String buildRedeemDiscountRequest(double amount) {
        return openRequest("RDISC")
                + "<AMT>" + amount + "</AMT></MRREQ>";
    }

    // TopupTransfer
    public static String buildTopupTransferRequest(String memberId, double amount, int walletType, String remarks, String referenceNo) {
        return openRequest("TPT")
                + "<MID>" + memberId + "</MID>"
                + "<AMT>" + amount + "</AMT>"
                + "<WT>" + walletType + "</WT>"
                + "<REM>" + escape(remarks) + "</REM>"
                + "<REFNO>" + escape(referenceNo) + "</REFNO></MRREQ>";
    }

    // MemberDebit
    public static String buildMemberDebitRequest(String memberId, double amount, String remarks, int walletType) {
        return openRequest("MDBT")
                + "<MID>" + memberId + "</MID>"
                + "<AMT>" + amount + "</AMT>"
                + "<REM>" + escape(remarks) + "</REM>"
                + "<WT>" + walletType + "</WT></MRREQ>";
    }

    // UB_BillPayment (UBBP)
    public static String buildBillPaymentRequest(String reqType, String serviceId, String fieldData, String longitude, String latitude, String accuracy) {
        return openRequest(reqType)
                + "<SID>" + serviceId + "</SID>"
                + "<DATA>" + escape(fieldData) + "</DATA>"
                + "<LO>" + longitude + "</LO>"
                + "<LA>" + latitude + "</LA>"
                + "<GA>" + accuracy + "</GA></MRREQ>";
    }

    // OfflineBillPay
    public static String buildOfflineBillPayRequest(String serviceId, String customerNo, String billNo, String name, String mobile, String email, String amount) {
        return openRequest("OBP")
                + "<SID>" + serviceId + "</SID>"
                + "<CUSTNO>" + escape(customerNo) + "</CUSTNO>"
                + "<BILLNO>" + escape(billNo) + "</BILLNO>"
                + "<NAME>" + escape(name) + "</NAME>"
                + "<MOBILE>" + escape(mobile) + "</MOBILE>"
                + "<EMAIL>" + escape(email) + "</EMAIL>"
                + "<AMT>" + escape(amount) + "</AMT></MRREQ>";
    }

    // DTH offers (DthOfferTask)
    public static String buildDthOfferRequest(String operatorCode, String customerNo, String providerCode) {
        return openRequest("GDTHO")
                + "<OPRCODE>" + operatorCode + "</OPRCODE>"
                + "<CUSTNO>" + escape(customerNo) + "</CUSTNO>"
                + "<PRVCODE>" + providerCode + "</PRVCODE></MRREQ>";
    }

    // DA_TransactionRequest (DTH activation for a customer)
    public static String buildTransactionRequest(String userId, String userPassword, String userPin, String userMobile, String deviceId, String appVersion, String firstName, String lastName, String address, String pincode, String city, String stateId, String mobile, String email) {
        // userId, userPassword, userPin and userMobile are the member's own login: the
        // MOBILENO/SMSPWD opening and the SOAP header already carry them.
        return openRequest("DATR")
                + "<DEVID>" + deviceId + "</DEVID>"
                + "<VER>" + appVersion + "</VER>"
                + "<FNAME>" + escape(firstName) + "</FNAME>"
                + "<LNAME>" + escape(lastName) + "</LNAME>"
                + "<ADDRESS>" + escape(address) + "</ADDRESS>"
                + "<PINCODE>" + escape(pincode) + "</PINCODE>"
                + "<CITY>" + escape(city) + "</CITY>"
                + "<STATEID>" + stateId + "</STATEID>"
                + "<MOBILE>" + escape(mobile) + "</MOBILE>"
                + "<EMAIL>" + escape(email) + "</EMAIL></MRREQ>";
    }

    // PGTransactionFail (PGTF)
    public static String buildPgTransactionFailRequest(String pgTransactionId, String statusMessage) {
        return openRequest("PGTF")
                + "<PGTRNID>" + pgTransactionId + "</PGTRNID>"
                + "<STATUSMSG>" + escape(statusMessage) + "</STATUSMSG></MRREQ>";
    }

    // ---------------------------------------------------------------- top-up requests

    // TopupRequest
    public static String buildTopupRequest(String paymentMode, String amount, String bankId, String remarks, String walletType, String requestTarget, String accountNo, String fileName, String fileType, String fileData) {
        return openRequest("TPR")
                + "<PAYMODE>" + paymentMode + "</PAYMODE>"
                + "<AMT>" + escape(amount) + "</AMT>"
                + "<BID>" + bankId + "</BID>"
                + "<REM>" + escape(remarks) + "</REM>"
                + "<WT>" + walletType + "</WT>"
                + "<OT>" + requestTarget + "</OT>"
                + "<ACNO>" + escape(accountNo) + "</ACNO>"
                + "<FN>" + escape(fileName) + "</FN>"
                + "<FT>" + fileType + "</FT>"
                + "<FI>" + fileData + "</FI></MRREQ>";
    }

    // TopupRequestAction
    public static String buildTopupActionRequest(String orderId, String status, String amount, String discount, String remarks) {
        return openRequest("TPRA")
                + "<ORDID>" + orderId + "</ORDID>"
                + "<STATUS>" + status + "</STATUS>"
                + "<AMT>" + escape(amount) + "</AMT>"
                + "<DISC>" + escape(discount) + "</DISC>"
                + "<REM>" + escape(remarks) + "</REM></MRREQ>";
    }

    // GetTopupRequestReceipt (GTRR), GetOfflineTransactionReceipt (OFFTRNREC)
    public static String buildReceiptRequest(String reqType, String transactionId) {
        return openRequest(reqType)
                + "<TID>" + transactionId + "</TID></MRREQ>";
    }

    // ---------------------------------------------------------------- reports

    // GetTransactionStatus
    public static String getTrnStatusRequest(String transactionId, String customerNo) {
        return openRequest("GTS")
                + "<TID>" + escape(transactionId) + "</TID>"
                + "<CUSTNO>" + escape(customerNo) + "</CUSTNO></MRREQ>";
    }

    // GetTransactionReport (TRNREP), UB_TransactionReport (UBTRNREP)
    public static String buildReportRequestXml(String reqType, String fromDate, String toDate, String operatorId, String status) {
        return openRequest(reqType)
                + "<FDT>" + fromDate + "</FDT>"
                + "<TDT>" + toDate + "</TDT>"
                + "<OPRID>" + operatorId + "</OPRID>"
                + "<STATUS>" + status + "</STATUS></MRREQ>";
    }

    // Complaint status list (StatusRequestTask)
    public static String buildStatusRequest(String fromDate, String toDate) {
        return openRequest("GCS")
                + "<FDT>" + fromDate + "</FDT>"
                + "<TDT>" + toDate + "</TDT></MRREQ>";
    }

    // GetMemberLedger (the member's own ledger: memberCode "")
    public static String buildLedgerRequest(String fromDate, String toDate, String memberCode, int walletType) {
        return openRequest("GMLD")
                + "<FDT>" + fromDate + "</FDT>"
                + "<TDT>" + toDate + "</TDT>"
                + "<MCODE>" + memberCode + "</MCODE>"
                + "<WT>" + walletType + "</WT></MRREQ>";
    }

    // GetMemberLedger
    public static String getMemberLedgerRequest(String fromDate, String toDate, String memberCode, int walletType) {
        return openRequest("GMLD")
                + "<FDT>" + fromDate + "</FDT>"
                + "<TDT>" + toDate + "</TDT>"
                + "<MCODE>" + memberCode + "</MCODE>"
                + "<WT>" + walletType + "</WT></MRREQ>";
    }

    // GetMemberDiscLedger
    public static String getMemberDiscLedgerRequest(String fromDate, String toDate) {
        return openRequest("GMDL")
                + "<FDT>" + fromDate + "</FDT>"
                + "<TDT>" + toDate + "</TDT></MRREQ>";
    }

    // GetTopupList
    public static String getTopupListRequest(String memberId, String fromDate, String toDate) {
        return openRequest("GTL")
                + "<MID>" + memberId + "</MID>"
                + "<FDT>" + fromDate + "</FDT>"
                + "<TDT>" + toDate + "</TDT></MRREQ>";
    }

    // GetTopupReceiveList
    public static String getReceiveListRequest(String fromDate, String toDate, int status, String remarksKey) {
        // remarksKey is the name of the reply field the fetcher reads ("REMARKS"), not a value
        // for the server, so it is not sent.
        return openRequest("GTRVL")
                + "<FDT>" + fromDate + "</FDT>"
                + "<TDT>" + toDate + "</TDT>"
                + "<STATUS>" + status + "</STATUS></MRREQ>";
    }

    // Voucher report (VoucherTask)
    public static String getVoucherRequest(String fromDate, String toDate, String memberId, int voucherType) {
        return openRequest("GVR")
                + "<FDT>" + fromDate + "</FDT>"
                + "<TDT>" + toDate + "</TDT>"
                + "<MID>" + memberId + "</MID>"
                + "<TYPE>" + voucherType + "</TYPE></MRREQ>";
    }

    // MemberVoucherEntry
    public static String buildVoucherEntryRequest(String memberId, String amount, String voucherDate, String referenceNo, String remarks, String voucherType) {
        return openRequest("MVE")
                + "<MID>" + memberId + "</MID>"
                + "<AMT>" + escape(amount) + "</AMT>"
                + "<VDATE>" + voucherDate + "</VDATE>"
                + "<REFNO>" + escape(referenceNo) + "</REFNO>"
                + "<REM>" + escape(remarks) + "</REM>"
                + "<TYPE>" + voucherType + "</TYPE></MRREQ>";
    }

    // DeleteVoucherEntry
    public static String buildDeleteVoucherRequest(String voucherNo) {
        return openRequest("DVE")
                + "<VNO>" + voucherNo + "</VNO></MRREQ>";
    }

    // ---------------------------------------------------------------- complaints and support

    // ComplaintRegister
    public static String buildComplaintRegisterRequest(String complaintType, String remarks) {
        return openRequest("CMPR")
                + "<CTYPE>" + complaintType + "</CTYPE>"
                + "<REM>" + escape(remarks) + "</REM></MRREQ>";
    }

    // WhatsAppRequest (support chat message)
    public static String buildWhatsAppRequest(String message) {
        return openRequest("WAR")
                + "<MSG>" + escape(message) + "</MSG></MRREQ>";
    }

    // ---------------------------------------------------------------- e-commerce

    // ECOM_GetCategoryList (ECGCL)
    public static String buildRequestBody(String reqType) {
        return openRequest(reqType) + "</MRREQ>";
    }

    // ECOM_GetProductList (ECGPL)
    public static String buildRequestXml(String reqType, int categoryId) {
        return openRequest(reqType)
                + "<CATID>" + categoryId + "</CATID></MRREQ>";
    }

    // ECOM_GetProductImage (ECGPI)
    public static String buildRequestXml(String reqType, int productId, int imageType) {
        return openRequest(reqType)
                + "<PROID>" + productId + "</PROID>"
                + "<IMGTYPE>" + imageType + "</IMGTYPE></MRREQ>";
    }

    // ECOM_ProductBuy
    public static String buildProductBuyRequest(String productId, String userType, String name, String mobile, String email, String address, String shippingAddress, String quantity) {
        return openRequest("ECPB")
                + "<PROID>" + productId + "</PROID>"
                + "<UTYPE>" + userType + "</UTYPE>"
                + "<NAME>" + escape(name) + "</NAME>"
                + "<MOBILE>" + escape(mobile) + "</MOBILE>"
                + "<EMAIL>" + escape(email) + "</EMAIL>"
                + "<ADDRESS>" + escape(address) + "</ADDRESS>"
                + "<SHIPADD>" + escape(shippingAddress) + "</SHIPADD>"
                + "<QTY>" + escape(quantity) + "</QTY></MRREQ>";
    }

    // ECOM_OrderStatus
    public static String getOrderListRequest(String orderId, String orderDate) {
        return openRequest("ECOS")
                + "<ORDID>" + orderId + "</ORDID>"
                + "<ORDDATE>" + orderDate + "</ORDDATE></MRREQ>";
    }

    // ---------------------------------------------------------------- bus tickets (HRTC)

    // HRTC_TicketStatus (HCBK)
    public static String buildTicketStatusRequest(String reqType, String pnr) {
        return openRequest(reqType)
                + "<PNR>" + pnr + "</PNR></MRREQ>";
    }

    // HRTC_TicketCancel
    public static String buildTicketCancelRequest(String pnr, String seats) {
        return openRequest("HTCAN")
                + "<PNR>" + pnr + "</PNR>"
                + "<SEATS>" + seats + "</SEATS></MRREQ>";
    }

    // HRTC_ConfirmBook
    public static String buildConfirmBookRequest(String pnr) {
        return openRequest("HCNFB")
                + "<PNR>" + pnr + "</PNR></MRREQ>";
    }

    // HRTC_SeatBlockTimeOut
    public static String buildSeatBlockTimeoutRequest(String pnr, String seats) {
        return openRequest("HSBTO")
                + "<PNR>" + pnr + "</PNR>"
                + "<SEATS>" + seats + "</SEATS></MRREQ>";
    }

    // ---------------------------------------------------------------- money transfer (NPP, DMRService.asmx)

    // NPP_GetBankList (NGBL)
    public static String buildRequest(String reqType) {
        return openRequest(reqType) + "</MRREQ>";
    }

    // NPP_CustomerLogin (NCSL), NPP_ResendCOTP / NTD_ResendCOTP (NRCOTP)
    public static String buildMobileRequest(String reqType, String senderMobile) {
        return openRequest(reqType)
                + "<CM>" + escape(senderMobile) + "</CM></MRREQ>";
    }

    // NPP_ResendCOTP (NRCOTP)
    public static String getMobileParams(String reqType, String senderMobile) {
        return openRequest(reqType)
                + "<CM>" + escape(senderMobile) + "</CM></MRREQ>";
    }

    // NPP_VerifyCustomer (NVC)
    public static String buildOtpRequest(String reqType, String senderMobile, String otp) {
        return openRequest(reqType)
                + "<CM>" + escape(senderMobile) + "</CM>"
                + "<OTP>" + escape(otp) + "</OTP></MRREQ>";
    }

    // NPP_VerifyCustomer (NVC)
    public static String getOtpParams(String reqType, String senderMobile, String otp) {
        return openRequest(reqType)
                + "<CM>" + escape(senderMobile) + "</CM>"
                + "<OTP>" + escape(otp) + "</OTP></MRREQ>";
    }

    // NPP_CustomerEnroll (NCENR)
    public static String buildEnrollRequest(String reqType, String senderMobile, String firstName, String lastName, String address1, String address2, String address3, String pincode, String city, String stateName) {
        return openRequest(reqType)
                + "<CM>" + escape(senderMobile) + "</CM>"
                + "<FNAME>" + escape(firstName) + "</FNAME>"
                + "<LNAME>" + escape(lastName) + "</LNAME>"
                + "<ADD1>" + escape(address1) + "</ADD1>"
                + "<ADD2>" + escape(address2) + "</ADD2>"
                + "<ADD3>" + escape(address3) + "</ADD3>"
                + "<PINCODE>" + escape(pincode) + "</PINCODE>"
                + "<CITY>" + escape(city) + "</CITY>"
                + "<STATE>" + escape(stateName) + "</STATE></MRREQ>";
    }

    // NPP_CustomerEnroll (NCENR)
    public static String getCustomerEnrollParams(String reqType, String senderMobile, String firstName, String lastName, String address1, String address2, String address3, String pincode, String city, String stateName) {
        return openRequest(reqType)
                + "<CM>" + escape(senderMobile) + "</CM>"
                + "<FNAME>" + escape(firstName) + "</FNAME>"
                + "<LNAME>" + escape(lastName) + "</LNAME>"
                + "<ADD1>" + escape(address1) + "</ADD1>"
                + "<ADD2>" + escape(address2) + "</ADD2>"
                + "<ADD3>" + escape(address3) + "</ADD3>"
                + "<PINCODE>" + escape(pincode) + "</PINCODE>"
                + "<CITY>" + escape(city) + "</CITY>"
                + "<STATE>" + escape(stateName) + "</STATE></MRREQ>";
    }

    // NPP_SubmitABOTP (NSABOTP), NPP_ResendROTP (NROTP)
    public static String buildOtpRequest(String reqType, String senderMobile, String recipientNo, String otp) {
        return openRequest(reqType)
                + "<CM>" + escape(senderMobile) + "</CM>"
                + "<RNO>" + recipientNo + "</RNO>"
                + "<OTP>" + escape(otp) + "</OTP></MRREQ>";
    }

    // NPP_SubmitDBOTP (NSDBOTP)
    public static String buildCodeOtpRequest(String reqType, String senderMobile, String recipientNo, String otp) {
        return openRequest(reqType)
                + "<CM>" + escape(senderMobile) + "</CM>"
                + "<RNO>" + recipientNo + "</RNO>"
                + "<OTP>" + escape(otp) + "</OTP></MRREQ>";
    }

    // NPP_SubmitDBOTP (NSDBOTP)
    public static String buildSenderRecipientOtpXml(String reqType, String senderMobile, String recipientNo, String otp) {
        return openRequest(reqType)
                + "<CM>" + escape(senderMobile) + "</CM>"
                + "<RNO>" + recipientNo + "</RNO>"
                + "<OTP>" + escape(otp) + "</OTP></MRREQ>";
    }

    // NPP_ResendDBOTP (NRDBOTP)
    public static String buildCodeRequest(String reqType, String senderMobile, String recipientNo) {
        return openRequest(reqType)
                + "<CM>" + escape(senderMobile) + "</CM>"
                + "<RNO>" + recipientNo + "</RNO></MRREQ>";
    }

    // NPP_ResendDBOTP (NRDBOTP)
    public static String buildSenderRecipientXml(String reqType, String senderMobile, String recipientNo) {
        return openRequest(reqType)
                + "<CM>" + escape(senderMobile) + "</CM>"
                + "<RNO>" + recipientNo + "</RNO></MRREQ>";
    }

    // NPP_DeleteBeneficiary (NDB)
    public static String buildDeleteRequest(String reqType, String senderMobile, String recipientNo) {
        return openRequest(reqType)
                + "<CM>" + escape(senderMobile) + "</CM>"
                + "<RNO>" + recipientNo + "</RNO></MRREQ>";
    }

    // NPP_VerifyBeneficiary (NVB)
    public static String buildVerifyBeneficiaryRequest(String reqType, String senderMobile, String recipientName, int bankId, String accountNo, String ifsc, String recipientMobile) {
        return openRequest(reqType)
                + "<CM>" + escape(senderMobile) + "</CM>"
                + "<RNAME>" + escape(recipientName) + "</RNAME>"
                + "<BID>" + bankId + "</BID>"
                + "<ACNO>" + escape(accountNo) + "</ACNO>"
                + "<IFSC>" + escape(ifsc) + "</IFSC>"
                + "<RMOBILE>" + escape(recipientMobile) + "</RMOBILE></MRREQ>";
    }

    // NPP_AddBeneficiary (NAB)
    public static String buildAddBeneficiaryRequest(String reqType, String senderMobile, String recipientName, String recipientMobile, String accountNo, String ifsc, int bankId) {
        return openRequest(reqType)
                + "<CM>" + escape(senderMobile) + "</CM>"
                + "<RNAME>" + escape(recipientName) + "</RNAME>"
                + "<RMOBILE>" + escape(recipientMobile) + "</RMOBILE>"
                + "<ACNO>" + escape(accountNo) + "</ACNO>"
                + "<IFSC>" + escape(ifsc) + "</IFSC>"
                + "<BID>" + bankId + "</BID></MRREQ>";
    }

    // NPP_TransactionInquiry (NTINQ)
    public static String buildRequestBody(String reqType, String transactionId) {
        return openRequest(reqType)
                + "<TID>" + transactionId + "</TID></MRREQ>";
    }

    // NPP_TransactionRequest (NTR), NPP_GetTransactionCharge (NGTC)
    public static String buildRequestBody(String reqType, String amount, int mode, String senderMobile, String recipientNo, String longitude, String latitude, String accuracy) {
        return openRequest(reqType)
                + "<AMT>" + escape(amount) + "</AMT>"
                + "<MODE>" + mode + "</MODE>"
                + "<CM>" + escape(senderMobile) + "</CM>"
                + "<RNO>" + recipientNo + "</RNO>"
                + "<LO>" + longitude + "</LO>"
                + "<LA>" + latitude + "</LA>"
                + "<GA>" + accuracy + "</GA></MRREQ>";
    }

    // NPP_TransactionReport (NTRP)
    public static String buildRequestParams(String reqType, String fromDate, String toDate, int status, String recipientMobile, String senderMobile, String transactionId) {
        return openRequest(reqType)
                + "<FDT>" + fromDate + "</FDT>"
                + "<TDT>" + toDate + "</TDT>"
                + "<STATUS>" + status + "</STATUS>"
                + "<RMOBILE>" + escape(recipientMobile) + "</RMOBILE>"
                + "<CM>" + escape(senderMobile) + "</CM>"
                + "<TID>" + escape(transactionId) + "</TID></MRREQ>";
    }

    // NPP_TransactionReport (NTRP), EKO_TransactionReport (ETRP)
    public static String buildReportRequest(String reqType, String fromDate, String toDate, int status, String recipientMobile, String senderMobile, String transactionId) {
        return openRequest(reqType)
                + "<FDT>" + fromDate + "</FDT>"
                + "<TDT>" + toDate + "</TDT>"
                + "<STATUS>" + status + "</STATUS>"
                + "<RMOBILE>" + escape(recipientMobile) + "</RMOBILE>"
                + "<CM>" + escape(senderMobile) + "</CM>"
                + "<TID>" + escape(transactionId) + "</TID></MRREQ>";
    }

    // NTD_TransactionRefundSubmit (NTREFS)
    public static String buildTxnRequest(String reqType, String transactionId, String otp) {
        return openRequest(reqType)
                + "<TID>" + transactionId + "</TID>"
                + "<OTP>" + escape(otp) + "</OTP></MRREQ>";
    }

    // ---------------------------------------------------------------- money transfer (EKO)

    // EKO_CustomerLogin (ECSL)
    public static String buildCustomerLoginRequest(String reqType, String customerMobile) {
        return openRequest(reqType)
                + "<CM>" + escape(customerMobile) + "</CM></MRREQ>";
    }

    // EKO_CustomerEnroll (with the KYC proofs MoneyTransferAddKYCDetail stored, if any)
    public static String buildEnrollRequest(String customerMobile, String customerName, char kycFlag, String proofTypeId, String proofNo, String pin, String proof1Data, String proof1Type, String proof2Data, String proof2Type, String photoData, String photoType, String ucn) {
        return openRequest("ECENR")
                + "<CM>" + escape(customerMobile) + "</CM>"
                + "<CNAME>" + escape(customerName) + "</CNAME>"
                + "<KYC>" + kycFlag + "</KYC>"
                + "<IDTYPE>" + proofTypeId + "</IDTYPE>"
                + "<IDNO>" + escape(proofNo) + "</IDNO>"
                + "<PIN>" + escape(pin) + "</PIN>"
                + "<PF1I>" + proof1Data + "</PF1I>"
                + "<PF1E>" + proof1Type + "</PF1E>"
                + "<PF2I>" + proof2Data + "</PF2I>"
                + "<PF2E>" + proof2Type + "</PF2E>"
                + "<PHI>" + photoData + "</PHI>"
                + "<PHE>" + photoType + "</PHE>"
                + "<UCN>" + escape(ucn) + "</UCN></MRREQ>";
    }

    // EKO_SubmitCOTP
    public static String buildSubmitCotpXml(String otp, String customerId, String customerMobile) {
        return openRequest("ECOTP")
                + "<OTP>" + escape(otp) + "</OTP>"
                + "<CUSTID>" + customerId + "</CUSTID>"
                + "<CM>" + escape(customerMobile) + "</CM></MRREQ>";
    }

    // EKO_ResendCOTP (ERCOTP)
    public static String buildResendCotpXml(String reqType, String customerId) {
        return openRequest(reqType)
                + "<CUSTID>" + customerId + "</CUSTID></MRREQ>";
    }

    // EKO_ResendAROTP (ERAROTP), EKO_ResendDROTP (ERDROTP)
    public static String buildResendOtpXml(String reqType, String customerId, String recipientNo) {
        return openRequest(reqType)
                + "<CUSTID>" + customerId + "</CUSTID>"
                + "<RNO>" + recipientNo + "</RNO></MRREQ>";
    }

    // EKO_SubmitAROTP (EAROTP), EKO_SubmitDROTP (EDROTP)
    public static String buildSubmitOtpXml(String reqType, String customerId, String recipientNo, String otp) {
        return openRequest(reqType)
                + "<CUSTID>" + customerId + "</CUSTID>"
                + "<RNO>" + recipientNo + "</RNO>"
                + "<OTP>" + escape(otp) + "</OTP></MRREQ>";
    }

    // EKO_ResendRefundOTP (ERROTP)
    public static String buildResendRefundOtpXml(String reqType, String transactionId) {
        return openRequest(reqType)
                + "<TID>" + transactionId + "</TID></MRREQ>";
    }

    // EKO_AddRecipient (EAR)
    public static String buildAddRecipientRequest(String reqType, String customerMobile, String recipientMobile, String recipientName, String accountNo, String bankId, String ifsc, int mode) {
        return openRequest(reqType)
                + "<CM>" + escape(customerMobile) + "</CM>"
                + "<RMOBILE>" + escape(recipientMobile) + "</RMOBILE>"
                + "<RNAME>" + escape(recipientName) + "</RNAME>"
                + "<ACNO>" + escape(accountNo) + "</ACNO>"
                + "<BID>" + bankId + "</BID>"
                + "<IFSC>" + escape(ifsc) + "</IFSC>"
                + "<MODE>" + mode + "</MODE></MRREQ>";
    }

    // EKO_DeleteRecipient (EDR)
    public static String buildDeleteRecipientRequest(String reqType, String customerMobile, String recipientMobile) {
        return openRequest(reqType)
                + "<CM>" + escape(customerMobile) + "</CM>"
                + "<RMOBILE>" + escape(recipientMobile) + "</RMOBILE></MRREQ>";
    }

    // EKO_VerifyRecipient (EVR)
    public static String buildVerifyXml(String reqType, String customerId, String accountNo, String recipientName, String bankId) {
        return openRequest(reqType)
                + "<CUSTID>" + customerId + "</CUSTID>"
                + "<ACNO>" + escape(accountNo) + "</ACNO>"
                + "<RNAME>" + escape(recipientName) + "</RNAME>"
                + "<BID>" + bankId + "</BID></MRREQ>";
    }

    // EKO_GetBankList (EGBL)
    public static String buildBankListRequest(String reqType, int type) {
        return openRequest(reqType)
                + "<TYPE>" + type + "</TYPE></MRREQ>";
    }

    // EKO_KYCUpload
    public static String buildKycRequest(String customerMobile, String dateOfBirth, String panNo, String aadhaarNo, String bankId, String vendorId, String accountNo, String distributorId, String email, String consumerNo, String consumerPanNo) {
        return openRequest("EKYC")
                + "<CM>" + escape(customerMobile) + "</CM>"
                + "<DOB>" + escape(dateOfBirth) + "</DOB>"
                + "<PAN>" + escape(panNo) + "</PAN>"
                + "<ACN>" + escape(aadhaarNo) + "</ACN>"
                + "<BID>" + bankId + "</BID>"
                + "<VENDORID>" + vendorId + "</VENDORID>"
                + "<ACNO>" + escape(accountNo) + "</ACNO>"
                + "<DISTID>" + distributorId + "</DISTID>"
                + "<EMAIL>" + escape(email) + "</EMAIL>"
                + "<CONSNO>" + escape(consumerNo) + "</CONSNO>"
                + "<CONSPAN>" + escape(consumerPanNo) + "</CONSPAN></MRREQ>";
    }

    // EKO_TransactionRequest (ETR)
    public static String buildTransferRequest(String reqType, String customerMobile, String recipientNo, String bankName, String beneficiaryId, String amount, String longitude, String latitude, String accuracy, int impsSchedule) {
        return openRequest(reqType)
                + "<CM>" + escape(customerMobile) + "</CM>"
                + "<RNO>" + recipientNo + "</RNO>"
                + "<BNAME>" + escape(bankName) + "</BNAME>"
                + "<BENEID>" + beneficiaryId + "</BENEID>"
                + "<AMT>" + escape(amount) + "</AMT>"
                + "<LO>" + longitude + "</LO>"
                + "<LA>" + latitude + "</LA>"
                + "<GA>" + accuracy + "</GA>"
                + "<IMPSSCH>" + impsSchedule + "</IMPSSCH></MRREQ>";
    }

    // EKO_TransactionInquiry (ETINQ)
    public static String buildInquiryRequest(String reqType, String transactionId) {
        return openRequest(reqType)
                + "<TID>" + transactionId + "</TID></MRREQ>";
    }

    // EKO_TransactionInquiry (ETINQ)
    public static String buildTransactionInquiryRequest(String reqType, String transactionId) {
        return openRequest(reqType)
                + "<TID>" + transactionId + "</TID></MRREQ>";
    }

    // EKO_TransactionRefund (ETREF)
    public static String buildRefundRequest(String reqType, String transactionId, String otp) {
        return openRequest(reqType)
                + "<TID>" + transactionId + "</TID>"
                + "<OTP>" + escape(otp) + "</OTP></MRREQ>";
    }

    // EKO_TransactionRefund (ETREF)
    public static String buildTransactionRefundRequest(String reqType, String transactionId, String otp) {
        return openRequest(reqType)
                + "<TID>" + transactionId + "</TID>"
                + "<OTP>" + escape(otp) + "</OTP></MRREQ>";
    }

    // EKO_RecipientHVTEnroll (ERHVTE)
    public static String buildRecipientEnrollRequest(String reqType, String recipientNo, String otp) {
        return openRequest(reqType)
                + "<RNO>" + recipientNo + "</RNO>"
                + "<OTP>" + escape(otp) + "</OTP></MRREQ>";
    }
}
