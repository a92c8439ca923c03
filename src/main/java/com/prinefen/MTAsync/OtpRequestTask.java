/*
 * Sends one of several OTP actions as a SOAP POST through the shared Volley queue and hands the
 * outcome to a StringCallback. start(action) stores the action, creates a fresh beneficiary list
 * and shows the progress dialog. buildRequest then picks the XML payload for that action and wraps
 * it in a SOAP envelope in soapBody, and sendRequest queues the request tagged "OTP_Req". The
 * response listener cuts out the embedded JSON and saves STCODE in Session; on code "0" it saves
 * STMSG, takes a new OTP or parses beneficiaries into Beneficiary's static list, depending on the
 * action. Because action, basePage and soapBody are set along this path, start must come before
 * any send.
 */
package com.prinefen.MTAsync;

import android.content.Context;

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
import com.prinefen.DrawableRes;
import com.prinefen.MTBeans.Beneficiary;
import com.prinefen.MTBeans.CustomerSession;
import com.prinefen.StringRes;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class OtpRequestTask {

    private Context context;
    /**
     * Called only after a response parses, with Session.getResponseMessage(); network errors,
     * parse failures and an empty body show a 611 alert instead.
     */
    StringCallback callback;

    public String response;
    /**
     * Built by buildRequest; Volley reads it through getBody when it sends, so it must be set
     * before the request is queued.
     */
    public String soapBody;
    public String requestPayload;
    /**
     * STCODE of the last response, except that a resend response carrying an OTP overwrites it
     * with that OTP value.
     */
    public String statusCode;
    public String action;
    /**
     * Given to the constructor and sent in the SubmitCOTP, ResendRefundOTP, SubmitAROTP and
     * SubmitDROTP payloads; a resend response carrying an OTP field replaces it.
     */
    public String otp;

    JSONObject rootJson, mrResponse;
    /**
     * Created empty by each start call, filled by parseBeneficiaries and then published as
     * Beneficiary's shared list.
     */
    private ArrayList<Beneficiary> beneficiaries;
    private Beneficiary currentBeneficiary;
    BasePage basePage;

    /**
     * Raw STMSG value, kept so parseBeneficiaries can tell an array of recipients from a single
     * recipient object.
     */
    Object stmsgValue;

    /**
     * Only stores its arguments; nothing is sent until start is called with an action.
     */
    public OtpRequestTask(Context context, StringCallback callback, String otp) {
        this.context = context;
        this.callback = callback;
        this.otp = otp;

    }

    /**
     * Turns STMSG into Beneficiary objects: an array gives one per element, a single object gives
     * one, and any other type, such as a plain string, gives none. The list is published in every
     * case, so a response without recipients replaces the shared list with an empty one. A missing
     * key or a non-numeric OVS throws, and the response listener reports it as a 611 alert.
     */
    private void parseBeneficiaries() throws JSONException {
        stmsgValue = mrResponse.get("STMSG");

        if (stmsgValue instanceof JSONArray) {
            JSONArray stmsgArray = mrResponse.getJSONArray("STMSG");
            for (int i = 0; i < stmsgArray.length(); i++) {
                JSONObject beneficiaryObj = stmsgArray.getJSONObject(i);

                currentBeneficiary = new Beneficiary();
                currentBeneficiary.setRecipientNumber(beneficiaryObj.getString("RNO"));
                currentBeneficiary.setRecipientId(beneficiaryObj.getString("RID"));
                currentBeneficiary.setRecipientName(beneficiaryObj.getString("RNM"));
                currentBeneficiary.setMobileNumber(beneficiaryObj.getString("RMNO"));
                currentBeneficiary.setBankId(beneficiaryObj.getString("RBID"));
                currentBeneficiary.setBankName(beneficiaryObj.getString("RBNM"));
                currentBeneficiary.setIfscCode(beneficiaryObj.getString("RIFSC"));
                currentBeneficiary.setAccountNumber(beneficiaryObj.getString("RACNO"));
                // OVS is read as a string and parsed, so "30" gives 30 and a non-numeric value
                // throws NumberFormatException; IIS is read as a JSON int.
                currentBeneficiary.setOtpValidity(Integer.parseInt(beneficiaryObj.getString("OVS")));
                currentBeneficiary.setAccountStatus(beneficiaryObj.getInt("IIS"));

                beneficiaries.add(currentBeneficiary);
            }


        } else if (stmsgValue instanceof JSONObject) {
            // Same mapping as the loop, for a response that carries one recipient as an object
            // rather than as a one-element array.
            JSONObject beneficiaryObj = mrResponse.getJSONObject("STMSG");

            currentBeneficiary = new Beneficiary();
            currentBeneficiary.setRecipientNumber(beneficiaryObj.getString("RNO"));
            currentBeneficiary.setRecipientId(beneficiaryObj.getString("RID"));
            currentBeneficiary.setRecipientName(beneficiaryObj.getString("RNM"));
            currentBeneficiary.setMobileNumber(beneficiaryObj.getString("RMNO"));
            currentBeneficiary.setBankId(beneficiaryObj.getString("RBID"));
            currentBeneficiary.setBankName(beneficiaryObj.getString("RBNM"));
            currentBeneficiary.setIfscCode(beneficiaryObj.getString("RIFSC"));
            currentBeneficiary.setAccountNumber(beneficiaryObj.getString("RACNO"));
            currentBeneficiary.setOtpValidity(Integer.parseInt(beneficiaryObj.getString("OVS")));
            currentBeneficiary.setAccountStatus(beneficiaryObj.getInt("IIS"));

            beneficiaries.add(currentBeneficiary);
        }

        // Stores this task's list object itself, so Beneficiary.getBeneficiaryList() then returns
        // the list this task filled.
        Beneficiary.setBeneficiaryList(beneficiaries);
    }

    /**
     * Builds a POST to the base URL plus "service.asmx" and queues it; the result arrives later on
     * the Volley listeners, not as a return value. Exceptions while building or queuing are logged
     * here and not rethrown.
     */
    private void sendRequest() throws Exception {
        try {

            String url = AppConfig.getBaseUrl() + "service.asmx";

            Request<String> stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    // Cancels any other requests still queued under "OTP_Req", so they do not
                    // deliver results after this one.
                    AppController.getInstance().getRequestQueue().cancelAll("OTP_Req");
                    response = s;

                    if (response != null && !response.isEmpty()) {
                        try {
                            // The body may wrap the JSON in other text, so the span from the first
                            // "{" to the last "}" is parsed; "<r>{"a":{}}</r>" yields {"a":{}}.
                            // With no brace, indexOf gives -1, substring throws and the generic
                            // catch handles it.
                            rootJson = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));

                            mrResponse = rootJson.getJSONObject("MRRESP");

                            statusCode = mrResponse.getString("STCODE");

                            Session.setStatusCode(statusCode);

                            // On code "0" the first branch covers ResendCOTP and ResendRefundOTP,
                            // the second stores STMSG for ResendAROTP and ResendDROTP, and the
                            // third parses recipients for SubmitAROTP and SubmitDROTP.
                            // EKO_SubmitCOTP matches none of them, so only the status code is
                            // saved.
                            if (statusCode.equals("0")) {
                                if (action.equals("EKO_ResendCOTP") || action.equals("EKO_ResendRefundOTP")) {
                                    Session.setStatusMessage(mrResponse.getString("STMSG"));

                                    // The OTP field is optional; when it is absent, otp and
                                    // statusCode keep their earlier values.
                                    if (mrResponse.has("OTP")) {
                                        otp = mrResponse.getString("OTP");
                                        statusCode = otp;
                                    }
                                } else if (action.equalsIgnoreCase("EKO_ResendCOTP") || action.equals("EKO_ResendAROTP") || action.equals("EKO_ResendDROTP")) {
                                    Session.setStatusMessage(mrResponse.getString("STMSG"));
                                } else if (action.equalsIgnoreCase("EKO_SubmitAROTP") || action.equalsIgnoreCase("EKO_SubmitDROTP")) {
                                    parseBeneficiaries();
                                }

                            } else {
                                Session.setStatusMessage(mrResponse.getString("STMSG"));
                            }

                            // The callback runs before the progress dialog is dismissed.
                            callback.onResult(Session.getResponseMessage());

                            BasePage.dismissProgressDialog();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);

                            BasePage.dismissProgressDialog();
                            BasePage.showAlertDialog(context, "611  " + context.getResources().getString(StringRes.error_occured), DrawableRes.error);
                        } catch (Exception e) {
                            e.printStackTrace();

                            Crashlytics.logException(e);

                            BasePage.dismissProgressDialog();

                            BasePage.showAlertDialog(context, "611  " + context.getResources().getString(StringRes.error_occured), DrawableRes.error);
                        }
                    } else {
                        BasePage.dismissProgressDialog();
                        BasePage.showAlertDialog(context, "611  " + context.getResources().getString(StringRes.error_occured), DrawableRes.error);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    VolleyLog.d("611", "Error: " + volleyError.getMessage());
                    Crashlytics.logException(volleyError);
                    BasePage.dismissProgressDialog();
                    // basePage is created in start, so this listener relies on start having run
                    // before the request was queued.
                    BasePage.showAlertDialog(context, basePage.getErrorMessage(context, "611", volleyError), DrawableRes.error);
                }
            }) {
                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // String.getBytes() encodes the envelope with the platform default charset.
                    return soapBody.getBytes();
                }
            };


            // The timeout comes from AppConstants.timeoutMs; the retry count and backoff
            // multiplier are Volley's defaults.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.timeoutMs, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The tag must match the one given to cancelAll in the response listener.
            AppController.getInstance().addToRequestQueue(stringRequest,"OTP_Req");

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * The AROTP and DROTP actions read index 0 of the shared beneficiary list. A null list throws
     * here, outside the try, so the exception escapes start() while the progress dialog is still
     * shown; for an empty list start() dismisses it and shows a 611 error. An action not listed
     * leaves requestPayload at its previous value, which is null on first use.
     */
    protected void buildRequest() {
        // Each action maps to a fixed operation code and argument set; the customer id comes from
        // CustomerSession, and the AROTP and DROTP actions name the recipient by the RNO of the
        // first stored beneficiary.
        switch (action) {
            case "EKO_SubmitCOTP":
                requestPayload = AppUtils.buildSubmitCotpXml(otp, CustomerSession.getCustomerId(), CustomerSession.getCustomerMobile());
                break;
            case "EKO_ResendRefundOTP":
                requestPayload = AppUtils.buildResendRefundOtpXml("ERROTP", otp);
                break;
            case "EKO_ResendCOTP":
                requestPayload = AppUtils.buildResendCotpXml("ERCOTP", CustomerSession.getCustomerId());
                break;
            case "EKO_ResendAROTP":
                requestPayload = AppUtils.buildResendOtpXml("ERAROTP", CustomerSession.getCustomerId(), Beneficiary.getBeneficiaryList().get(0).getRecipientNumber());
                break;
            case "EKO_ResendDROTP":
                requestPayload = AppUtils.buildResendOtpXml("ERDROTP", CustomerSession.getCustomerId(), Beneficiary.getBeneficiaryList().get(0).getRecipientNumber());
                break;
            case "EKO_SubmitAROTP":
                requestPayload = AppUtils.buildSubmitOtpXml("EAROTP", CustomerSession.getCustomerId(), Beneficiary.getBeneficiaryList().get(0).getRecipientNumber(), otp);
                break;
            case "EKO_SubmitDROTP":
                requestPayload = AppUtils.buildSubmitOtpXml("EDROTP", CustomerSession.getCustomerId(), Beneficiary.getBeneficiaryList().get(0).getRecipientNumber(), otp);
                break;
        }
        // The action goes into the envelope with the payload, and the response listener later
        // branches on the same action.
        soapBody = BasePage.buildSoapEnvelope(requestPayload, action);
        try {
            // Returns as soon as the request is queued; the response is handled later on the
            // listener.
            sendRequest();
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Entry point for each request: it sets action, basePage and a new beneficiary list before
     * buildRequest reads them. Only IndexOutOfBoundsException is caught here.
     */
    public void start(String action) {
        this.action = action;
        basePage = new BasePage();
        // A new list on each call keeps recipients from an earlier response out of this one.
        beneficiaries = new ArrayList<>();
        BasePage.showProgressDialog(context);
        try {
            buildRequest();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            BasePage.dismissProgressDialog();
            BasePage.showAlertDialog(context, "611  " + context.getResources().getString(StringRes.error_occured), DrawableRes.error);
        }
    }
}
