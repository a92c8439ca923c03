/*
 * Posts a money transfer to the first beneficiary in Beneficiary's list and reports the server's
 * status message through a StringCallback. start stores the session title, creates the BasePage
 * used by the error listener, shows the progress dialog and calls buildAndSend, which assembles
 * the transfer XML, wraps it in a SOAP envelope and queues it through sendTransferRequest. On a
 * "0" status the listener copies limits, balance, discount and OS values into CustomerSession and
 * Session; the dialog is dismissed on success, on a parse failure, on an empty body and on a
 * network error, and failures show a 161 alert instead of calling back.
 */
package com.prinefen.MTAsync;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppConstants;
import com.norvalia.AppController;
import com.norvalia.AppUtils;
import com.norvalia.BasePage;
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

import org.json.JSONObject;

public class SendMoneyTask {

    Context context;
    /**
     * responseText holds the raw body of the last response; soapBody is set by buildAndSend and
     * read by getBody when Volley sends.
     */
    String sessionTitle, requestXml, soapBody, responseText = "";
    private String targetNumber, reference, remark;
    JSONObject rootJson, mrResponse;
    StringCallback callback;
    BasePage basePage;
    private boolean useFlag;

    /**
     * senderNumber is stored in remark, selectedBank in reference and accountNumber in
     * targetNumber; buildAndSend reads them under those field names.
     */
    public SendMoneyTask(Context context, StringCallback stringCallback, boolean checkFlag, String senderNumber, String selectedBank, String accountNumber) {
        this.context=context;
        this.callback=stringCallback;
        this.useFlag=checkFlag;
        this.remark =senderNumber;
        this.reference =selectedBank;
        this.targetNumber=accountNumber;
    }

    // Sends money transfer request to server
    private void sendTransferRequest() throws Exception {
        try {
            String Url = com.norvalia.BeansLib.AppConfig.getBaseUrl() + "service.asmx";

            final Request<String> strReq = new StringRequest(Request.Method.POST, Url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {

                    Log.d("161", response);
                    // Cancels any other request queued under MTSend_Req, the tag this request is
                    // added with.
                    AppController.getInstance().getRequestQueue().cancelAll("MTSend_Req");

                    responseText = response;

                    if (response != null && !response.isEmpty()) {

                        try {
                            // Same first-{ to last-} slice as the other tasks; a body without
                            // braces throws and ends in the 161 alert.
                            rootJson = new JSONObject(responseText.substring(responseText.indexOf("{"), responseText.lastIndexOf("}") + 1));
                            Log.d("jsonObject  group2", "" + rootJson);
                            mrResponse = rootJson.getJSONObject("MRRESP");
                            String statusCode = mrResponse.getString("STCODE");
                            Session.setStatusCode(statusCode);
                            // On "0", REMAINING, USED, BALANCE, DISCOUNT and OS must all be
                            // present. If BALANCE were missing, the status code, message and both
                            // limits would already be stored when getString throws, and the 161
                            // alert would be shown without a callback.
                            if (statusCode.equals("0")) {
                                Session.setStatusMessage(mrResponse.getString("STMSG"));
                                CustomerSession.setRemainingLimit(mrResponse.getString("REMAINING"));
                                CustomerSession.setUsedLimit(mrResponse.getString("USED"));
                                Session.setBalance(mrResponse.getString("BALANCE"));
                                Session.setDiscount(mrResponse.getString("DISCOUNT"));
                                Session.setOs(mrResponse.getString("OS"));
                            } else {
                                Session.setStatusMessage(mrResponse.getString("STMSG"));
                            }
                            // The dialog is dismissed before the callback, which receives STMSG
                            // for both success and non-zero codes and is reached only when parsing
                            // succeeds.
                            BasePage.dismissProgressDialog();
                            callback.onResult(Session.getStatusMessage());
                        } catch (Exception e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            BasePage.dismissProgressDialog();
                            BasePage.showAlertDialog(context, "161  " + context.getResources().getString(StringRes.error_occured), DrawableRes.error);
                        }
                    } else {
                        BasePage.dismissProgressDialog();
                        BasePage.showAlertDialog(context, "161  " + context.getResources().getString(StringRes.error_occured), DrawableRes.error);
                    }

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("161", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.dismissProgressDialog();
                    BasePage.showAlertDialog(context, basePage.getErrorMessage(context, "161", error), DrawableRes.error);
                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // soapBody is read at send time from this instance's field, so it is the
                    // envelope buildAndSend assigned last.
                    return soapBody.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };

            // Set the retry policy
            strReq.setRetryPolicy(new DefaultRetryPolicy(AppConstants.requestTimeout, 0, 1f));


            // The retry policy set above allows zero retries, so Volley sends the transfer POST
            // once and reports a timeout as an error instead of resending it.
            AppController.getInstance().addToRequestQueue(strReq,
                    "MTSend_Req");

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    // Builds the transfer request, sends it and returns the current status code
    protected String buildAndSend(String ... params) {
        String sender = CustomerSession.getCustomerMobile();
        // All three lookups use index 0, so the transfer always targets the first beneficiary. An
        // empty list throws IndexOutOfBoundsException here, outside the try, and it propagates out
        // of start with the progress dialog still showing.
        String targetNumber = Beneficiary.getBeneficiaryList().get(0).getRecipientNumber();
        Beneficiary firstBeneficiary = Beneficiary.getBeneficiaryList().get(0);
        String bankName = firstBeneficiary.getBankName();
        Beneficiary selectedBeneficiary = Beneficiary.getBeneficiaryList().get(0);
        String beneId = selectedBeneficiary.getRecipientId();
        String txnAmount = CustomerSession.getAmount();
        // reference carries the constructor's selectedBank, remarks its accountNumber and
        // this.remark its senderNumber; the local targetNumber above shadows the field.
        String reference = this.reference;
        String remarks = this.targetNumber;
        // true sends 1 and false sends 0 as the last argument.
        int imps = useFlag ? 1 : 0;        //convert boolean to int

        requestXml = AppUtils.buildTransferRequest("ETR",
                sender, targetNumber, bankName, beneId,
                txnAmount, reference, this.remark, remarks,
                imps);

        // sessionTitle is whatever start was given.
        soapBody = BasePage.buildSoapEnvelope(requestXml, sessionTitle);
        try {
            sendTransferRequest();
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        // The request is only queued above, so this normally returns the status code an earlier
        // request left in Session; start ignores the return value.
        return Session.getStatusCode();
    }

    public void start(String sessionTitle){
        this.sessionTitle = sessionTitle;
        basePage = new BasePage();
        BasePage.showProgressDialog(context);
        buildAndSend();
    }
}
