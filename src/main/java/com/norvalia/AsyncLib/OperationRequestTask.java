/*
 * Sends one of many named service operations to the SOAP service as a POST through the shared
 * Volley queue and passes the reply's status code to a StringCallback. Each constructor fills a
 * different group of static fields. execute stores the operation name and calls sendRequest, whose
 * switch picks the AppUtils builder that reads the matching group. sendRequest then wraps the XML
 * in a SOAP envelope, shows the progress dialog and queues the request. The response listener
 * stores STCODE and STMSG in Session and calls the listener with STCODE. Every data field is
 * static, so a value set by one instance stays visible to later instances until something
 * overwrites it.
 */
package com.norvalia.AsyncLib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppConstants;
import com.norvalia.AppController;
import com.norvalia.AppUtils;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppConfig;
import com.norvalia.BeansLib.Session;
import com.norvalia.InterfaceLib.StringCallback;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;

import org.json.JSONObject;

public class OperationRequestTask {

    /**
     * Every field on this line and the next five is static. A field that the chosen constructor
     * does not set keeps the value from an earlier instance, or null if no instance ever set it.
     */
    public static String responseBody, requestXml, encryptedBody;
    public static String statusCode, statusMessage, mobileNo, operationName, secureKey;
    public static String userName, mobileNumber, password, emailAddress, address;
    public static String pincode, gender, vendorId;
    public static String firstName, lastName, dateOfBirth, extraFieldA, extraFieldB;
    public static String walletType, ticketRef, voucherNo, memberName, memberCode, customerId;
    BasePage basePage;
    private Context context;
    StringCallback listener;

    /**
     * Fills mobileNo and secureKey. Operations such as "ChangePassword", "HRTC_TicketCancel" and
     * "EKO_TransactionRefund" read this pair, while "HRTC_TicketStatus", "DeleteVoucherEntry",
     * "HRTC_ConfirmBook" and "EKO_TransactionInquiry" read mobileNo alone.
     */
    public OperationRequestTask(Context ctx, StringCallback cb, String mobileNo, String secureKey) {
        this.context = ctx;
        this.mobileNo = mobileNo;
        this.secureKey = secureKey;
        this.listener = cb;
    }

    /**
     * Fills the group read by "EditMyProfile", "ECOM_ProductBuy", "OfflineBillPay",
     * "MemberVoucherEntry", "UB_BillPayment" and "TopupRequestAction". The phone number goes to
     * mobileNumber, which is a separate field from mobileNo.
     */
    public OperationRequestTask(Context ctx, StringCallback cb, String userName, String mobileNumber, String password, String emailAddress, String address, String pincode, String gender, String vendorId) {
        this.context = ctx;
        this.listener = cb;
        this.userName = userName;
        this.mobileNumber = mobileNumber;
        this.password = password;
        this.emailAddress = emailAddress;
        this.address = address;
        this.pincode = pincode;
        this.gender = gender;
        this.vendorId = vendorId;
    }

    /**
     * Fills the group read by "TopupRequest" and "DA_TransactionRequest". The requestedAmmount
     * argument is stored in ticketRef, and email is stored in emailAddress.
     */
    public OperationRequestTask(Context ctx, StringCallback cb, String FirstName, String LastName, String DateOfBirth, String extraFieldA, String extraFieldB, String WalletType, String userName, String password, String mobilNo, String CustomerId, String requestedAmmount, String voucherNo, String email, String address) {
        this.context = ctx;
        this.listener = cb;
        this.firstName = FirstName;
        this.lastName = LastName;
        this.dateOfBirth = DateOfBirth;
        this.extraFieldA = extraFieldA;
        this.extraFieldB = extraFieldB;
        this.walletType = WalletType;
        this.userName = userName;
        this.password = password;
        this.mobileNumber = mobilNo;
        this.customerId = CustomerId;
        this.ticketRef = requestedAmmount;
        this.voucherNo = voucherNo;
        this.emailAddress = email;
        this.address = address;
    }

    /**
     * Sets the same fields as the previous constructor plus memberName and memberCode. Of the
     * cases shown, only "MemberRegistration" reads those two, and it reads all sixteen values this
     * constructor sets.
     */
    public OperationRequestTask(Context ctx, StringCallback cb, String FirstName, String LastName, String DateOfBirth, String extraFieldA, String extraFieldB, String WalletType, String userName, String password, String mobilNo, String CustomerId, String requestedAmmount, String voucherNo, String email, String address, String memberName, String memberCode) {
        this.context = ctx;
        this.listener = cb;
        this.firstName = FirstName;
        this.lastName = LastName;
        this.dateOfBirth = DateOfBirth;
        this.extraFieldA = extraFieldA;
        this.extraFieldB = extraFieldB;
        this.walletType = WalletType;
        this.userName = userName;
        this.password = password;
        this.mobileNumber = mobilNo;
        this.customerId = CustomerId;
        this.ticketRef = requestedAmmount;
        this.voucherNo = voucherNo;
        this.emailAddress = email;
        this.address = address;
        this.memberName = memberName;
        this.memberCode = memberCode;
    }

    protected void sendRequest() {

        // execute must set operationName first, because a switch on null throws
        // NullPointerException. A name that matches no case leaves requestXml as an earlier call
        // left it.
        switch (operationName) {
            case "UB_BillPayment":
                requestXml = AppUtils.buildBillPaymentRequest("UBBP", userName, mobileNumber, password, emailAddress, address);
                break;

            case "HRTC_TicketCancel":
                requestXml = AppUtils.buildTicketCancelRequest(mobileNo, secureKey);
                break;

            case "ChangeMobileNo":
                requestXml = AppUtils.buildChangeMobileNoRequest(mobileNo, secureKey);
                break;

            case "ComplaintRegister":
                requestXml = AppUtils.buildComplaintRegisterRequest(mobileNo, secureKey);
                break;

            case "HRTC_TicketStatus":
                requestXml = AppUtils.buildTicketStatusRequest("HCBK", mobileNo);
                break;

            case "MemberVoucherEntry":
                requestXml = AppUtils.buildVoucherEntryRequest(userName, mobileNumber, password, emailAddress, address, pincode);
                break;

            case "TopupRequest":
                requestXml = AppUtils.buildTopupRequest(firstName, lastName, dateOfBirth, extraFieldA, extraFieldB, walletType, userName, password, mobileNumber, customerId);
                break;

            case "PGTransactionFail":
                requestXml = AppUtils.buildPgTransactionFailRequest(mobileNo, secureKey);
                break;

            case "OfflineBillPay":
                requestXml = AppUtils.buildOfflineBillPayRequest(userName, mobileNumber, password, emailAddress, address, pincode, gender);
                break;

            case "ChangePassword":
                requestXml = AppUtils.buildChangePasswordRequest(mobileNo, secureKey);
                break;

            case "ChangeSMSPin":
                requestXml = AppUtils.buildChangeSmsPinRequest(mobileNo, secureKey);
                break;

            case "DA_TransactionRequest":
                requestXml = AppUtils.buildTransactionRequest(firstName, lastName, dateOfBirth, extraFieldA, extraFieldB, walletType, userName, password, mobileNumber, customerId, ticketRef, voucherNo, emailAddress, address);
                break;

            case "EditMyProfile":
                requestXml = AppUtils.buildEditProfileRequest(userName, mobileNumber, password, emailAddress, address, pincode, gender, vendorId);
                break;

            case "DeleteVoucherEntry":
                requestXml = AppUtils.buildDeleteVoucherRequest(mobileNo);
                break;

            case "HRTC_ConfirmBook":
                requestXml = AppUtils.buildConfirmBookRequest(mobileNo);
                break;

            case "EKO_TransactionRefund":
                requestXml = AppUtils.buildTransactionRefundRequest("ETREF", mobileNo, secureKey);
                break;

            case "ClickToCallRequest":
                // The two click-to-call cases share one builder, pass different literal codes and
                // read no fields.
                requestXml = AppUtils.buildClickToCallRequest("CTCR");
                break;

            case "GetClickToCallCounter":
                requestXml = AppUtils.buildClickToCallRequest("GCTCC");
                break;

            case "ECOM_ProductBuy":
                requestXml = AppUtils.buildProductBuyRequest(userName, mobileNumber, password, emailAddress, address, pincode, gender, vendorId);
                break;

            case "HRTC_SeatBlockTimeOut":
                requestXml = AppUtils.buildSeatBlockTimeoutRequest(mobileNo, secureKey);
                break;

            case "EKO_RecipientHVTEnroll":
                requestXml = AppUtils.buildRecipientEnrollRequest("ERHVTE", mobileNo, secureKey);
                break;

            case "TopupRequestAction":
                requestXml = AppUtils.buildTopupActionRequest(userName, mobileNumber, password, emailAddress, address);
                break;

            case "MemberRegistration":
                requestXml = AppUtils.buildMemberRegistrationRequest(firstName, lastName, dateOfBirth, extraFieldA, extraFieldB, walletType, userName, password, mobileNumber, customerId, ticketRef, emailAddress, address, memberName, voucherNo, memberCode);
                break;

            case "EKO_TransactionInquiry":
                requestXml = AppUtils.buildTransactionInquiryRequest("ETINQ", mobileNo);
                break;
        }


        // The operation name is the envelope's second argument. The final local copy lets getBody
        // capture it, and a later task can change the static encryptedBody without changing what
        // this request sends.
        encryptedBody = BasePage.buildSoapEnvelope(requestXml, operationName);
        final String requestBody = encryptedBody;

        try {
            String url = AppConfig.getBaseUrl() + "service.asmx";

            // The dialog is shown before the request is queued. If building or queuing throws, the
            // catch at the end dismisses it, and both response listeners dismiss it.
            BasePage.showProgressDialog(context);

            Request<String> stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    BasePage.dismissProgressDialog();
                    Log.d("821", response);
                    // Cancelling by tag drops other queued "TaskCmn_Req" requests, so only this
                    // reply is delivered.
                    AppController.getInstance().getRequestQueue().cancelAll("TaskCmn_Req");
                    responseBody = response;
                    // For a null or empty body the dialog is already dismissed, and no alert is
                    // shown and no callback is made.
                    if (response != null && !response.isEmpty()) {
                        BasePage.dismissProgressDialog();
                        try {
                            // the JSON payload is embedded in the SOAP response
                            JSONObject jsonObject = new JSONObject(responseBody.substring(responseBody.indexOf("{"), responseBody.lastIndexOf("}") + 1));
                            Log.d("jsonObject asynctask2", "" + jsonObject);
                            // A body with no "{" makes substring throw, and a missing MRRESP,
                            // STCODE or STMSG throws JSONException. Both go to the catch below,
                            // which shows the alert and skips the listener.
                            JSONObject MRRESP = jsonObject.getJSONObject("MRRESP");

                            statusCode = MRRESP.getString("STCODE");
                            statusMessage = MRRESP.getString("STMSG");
                            Session.setStatusMessage(statusMessage);
                            Session.setStatusCode(statusCode);

                            BasePage.dismissProgressDialog();
                            // The callback gets only STCODE; callers read the message from Session
                            // or the static statusMessage.
                            listener.onResult(statusCode);

                        } catch (Exception e) {
                            e.printStackTrace();
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            BasePage.dismissProgressDialog();
                            BasePage.showAlertDialog(context, "821  " + context.getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("821", "Error: " + error.getMessage());

                    Crashlytics.logException(error);
                    BasePage.dismissProgressDialog();
                    // basePage is created in execute, so this path relies on execute having
                    // started the request.
                    BasePage.showAlertDialog(context, basePage.getErrorMessage(context, "821", error), com.norvalia.R.drawable.error);
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    return requestBody.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };
            // This allows one retry with multiplier 1.0. Volley adds timeout × 1.0 before
            // retrying, so with timeoutMillis T the retry waits 2T.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.timeoutMillis, 1, 1.0f));
            AppController.getInstance().addToRequestQueue(stringRequest, "TaskCmn_Req");
        } catch (Exception e) {
            BasePage.dismissProgressDialog();
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Sets the static operationName and basePage before sendRequest, because the switch and the
     * error listener read them.
     */
    public void execute(String operation) {
        operationName = operation;
        basePage = new BasePage();
        sendRequest();
    }
}
