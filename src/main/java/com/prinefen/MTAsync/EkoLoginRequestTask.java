/*
 * The work runs in a chain: execute prepares the recipient list and the progress dialog,
 * buildRequest wraps the login payload in a SOAP envelope, and sendRequest queues a Volley POST
 * whose listener parses the reply. The status code goes into Session before anything else is read.
 * The TransactionsCallback receives the list whether the code is zero or not, so it must check
 * Session for the code and message. Every failure path dismisses the progress dialog and shows an
 * alert prefixed 211.
 */
package com.prinefen.MTAsync;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppConstants;
import com.norvalia.AppController;
import com.norvalia.AppUtils;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppConfig;
import com.norvalia.BeansLib.Session;
import com.crashlytics.android.Crashlytics;
import com.prinefen.DrawableRes;
import com.prinefen.MTBeans.Beneficiary;
import com.prinefen.MTBeans.CustomerSession;
import com.prinefen.MTInterfaces.TransactionsCallback;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyLog;
import com.prinefen.StringRes;

import java.util.ArrayList;

/**
 * Logs the customer in, fills CustomerSession from the reply and passes the customer's recipients
 * to the listener. responseText is static and shared by every instance.
 */
public class EkoLoginRequestTask {
    private Context context;
    TransactionsCallback listener;
    /**
     * Created in execute. It stays empty when the code is non-zero or when RECP is neither an
     * array nor an object, and that empty list still goes to the listener.
     */
    private ArrayList<Beneficiary> recipients;
    private Beneficiary currentRecipient;
    BasePage basePage;
    /**
     * action holds the mode passed to execute and becomes the envelope's second argument;
     * requestPayload ends up holding the whole envelope, which getBody sends.
     */
    private String requestPayload, action;
    private static String responseText;
    org.json.JSONObject responseJson, responseRoot;
    private Object recipientData;

    public EkoLoginRequestTask(Context ctx, TransactionsCallback asyncResponse) {
        context = ctx;
        listener = asyncResponse;
    }

    private void sendRequest() throws Exception {
        try {
            String url = AppConfig.getBaseUrl() + "service.asmx";

            StringRequest stringReq = new StringRequest(Request.Method.POST,
                    url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("211", response);

                            // Cancels any other request still queued under the same tag, so only
                            // this reply is handled when several logins were sent.
                            AppController.getInstance().getRequestQueue().cancelAll("EKOLogin_Req");
                            responseText = response;

                            // On a null or empty body the listener is not called; the progress
                            // dialog is dismissed and a 211 error is shown.
                            if (responseText != null && !responseText.isEmpty()) {
                                try {
                                    // Keeps the text from the first '{' through the last '}', with
                                    // +1 because substring excludes its end; for
                                    // <x>{"MRRESP":{...}}</x> only the outer JSON object remains.
                                    // A body with no brace makes substring throw and ends in the
                                    // 211 alert.
                                    final int jsonStartIndex = responseText.indexOf("{");
                                    final int jsonEndIndex = responseText.lastIndexOf("}");

                                    responseJson = new org.json.JSONObject(responseText.substring(jsonStartIndex, jsonEndIndex + 1));
                                    Log.d("jsonObject  group2", "" + responseJson);
                                    responseRoot = responseJson.getJSONObject("MRRESP");

                                    String statusCode = responseRoot.getString("STCODE");
                                    // Stored before any branch, so the code is in Session even
                                    // when a later lookup throws.
                                    Session.setResponseCode(statusCode);

                                    // The comparison is on text, so a code such as "00" or " 0"
                                    // takes the error branch.
                                    if (statusCode.equalsIgnoreCase("0")) {
                                        org.json.JSONObject jsonObject = responseRoot.getJSONObject("STMSG");
                                        // CustomerSession is written before RECP is read, so if a
                                        // recipient field is missing, the session already holds
                                        // the new customer details even though the 211 alert is
                                        // shown.
                                        CustomerSession.setLoginId(jsonObject.getString("LOGID"));
                                        CustomerSession.setCustomerNo(jsonObject.getString("CNO"));
                                        CustomerSession.setCustomerMobile(jsonObject.getString("CMNO"));
                                        CustomerSession.setCustomerName(jsonObject.getString("CNM"));
                                        CustomerSession.setCustomerStatus(jsonObject.getString("CST"));
                                        CustomerSession.setCustomerStatusDesc(jsonObject.getString("CSTD"));
                                        CustomerSession.setRemaining(jsonObject.getString("REMAINING"));
                                        CustomerSession.setCurrent(jsonObject.getString("CURR"));
                                        CustomerSession.setRvc(jsonObject.getString("RVC"));
                                        CustomerSession.setUsed(jsonObject.getString("USED"));

                                        // RECP holds either an array or a single object
                                        recipientData = jsonObject.get("RECP");

                                        // An array gives one Beneficiary per element and a single
                                        // object gives one; any other value, such as a string or
                                        // JSON null, adds none.
                                        if (recipientData instanceof org.json.JSONArray) {
                                            org.json.JSONArray jsonArray = jsonObject.getJSONArray("RECP");
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                org.json.JSONObject recipientObject = jsonArray.getJSONObject(i);

                                                currentRecipient = new Beneficiary();
                                                currentRecipient.setRecipientNumber(recipientObject.getString("RNO"));
                                                currentRecipient.setRecipientId(recipientObject.getString("RID"));
                                                currentRecipient.setRecipientName(recipientObject.getString("RNM"));
                                                currentRecipient.setMobileNumber(recipientObject.getString("RMNO"));
                                                currentRecipient.setBankId(recipientObject.getString("RBID"));
                                                currentRecipient.setBankName(recipientObject.getString("RBNM"));
                                                currentRecipient.setIfscCode(recipientObject.getString("RIFSC"));
                                                currentRecipient.setAccountNumber(recipientObject.getString("RACNO"));
                                                // OVS and IIS are read with getInt, which in
                                                // org.json also accepts numeric strings; every
                                                // recipient field must be present, or the lookup
                                                // throws.
                                                currentRecipient.setOtpValidity(recipientObject.getInt("OVS"));
                                                currentRecipient.setAccountStatus(recipientObject.getInt("IIS"));

                                                recipients.add(currentRecipient);
                                            }
                                        } else if (recipientData instanceof org.json.JSONObject) {
                                            if (statusCode.equals("0")) {
                                                org.json.JSONObject recipientObject = jsonObject.getJSONObject("RECP");
                                                currentRecipient = new Beneficiary();
                                                currentRecipient.setRecipientNumber(recipientObject.getString("RNO"));
                                                currentRecipient.setRecipientId(recipientObject.getString("RID"));
                                                currentRecipient.setRecipientName(recipientObject.getString("RNM"));
                                                currentRecipient.setMobileNumber(recipientObject.getString("RMNO"));
                                                currentRecipient.setBankId(recipientObject.getString("RBID"));
                                                currentRecipient.setBankName(recipientObject.getString("RBNM"));
                                                currentRecipient.setIfscCode(recipientObject.getString("RIFSC"));
                                                currentRecipient.setAccountNumber(recipientObject.getString("RACNO"));
                                                currentRecipient.setOtpValidity(recipientObject.getInt("OVS"));
                                                currentRecipient.setAccountStatus(recipientObject.getInt("IIS"));

                                                recipients.add(currentRecipient);
                                            }
                                        }
                                    } else {
                                        // On a non-zero code, CustomerSession and the list are
                                        // left untouched and the text to show comes from STMSG.
                                        Session.setResponseMessage(responseRoot.getString("STMSG"));
                                    }

                                    // Runs on both branches, before the dialog is dismissed.
                                    listener.onTransactionsFetched(recipients);
                                    BasePage.dismissProgressDialog();

                                } catch (org.json.JSONException jsonException) {
                                    jsonException.printStackTrace();
                                    Crashlytics.logException(jsonException);

                                    BasePage.dismissProgressDialog();
                                    final String errorMsg = "211  " + context.getResources().getString(StringRes.error_occured);
                                    BasePage.showAlertDialog(context, errorMsg, DrawableRes.error);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Crashlytics.logException(e);

                                    BasePage.dismissProgressDialog();
                                    final String errorMsg = "211  " + context.getResources().getString(StringRes.error_occured);
                                    BasePage.showAlertDialog(context, errorMsg, DrawableRes.error);
                                }
                            } else {
                                BasePage.dismissProgressDialog();
                                final String errorMsg = "211  " + context.getResources().getString(StringRes.error_occured);
                                BasePage.showAlertDialog(context, errorMsg, DrawableRes.error);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("211", "Error: " + error.getMessage());
                    Crashlytics.logException(error);

                    BasePage.dismissProgressDialog();
                    // basePage is created in execute, so this lookup depends on the request having
                    // been started through execute.
                    final String errorMsg = basePage.getErrorMessage(context, "211", error);
                    BasePage.showAlertDialog(context, errorMsg, DrawableRes.error);
                }
            }) {

                @Override
                public byte[] getBody() throws com.android.volley.AuthFailureError {
                    // Sends the envelope built in buildRequest, encoded with the platform default
                    // charset.
                    return requestPayload.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    // Replaces Volley's default form content type so the service receives the body
                    // as SOAP.
                    return "application/soap+xml";
                }

            };

            int socketTimeout = AppConstants.SOCKET_TIMEOUT;
            // One retry with backoff multiplier 1.0; Volley adds the current timeout times the
            // multiplier, so the retry waits twice the socket timeout.
            com.android.volley.DefaultRetryPolicy policy = new com.android.volley.DefaultRetryPolicy(socketTimeout,
                    1, 1.0f);
            stringReq.setRetryPolicy(policy);

            //Add Tag name for the request and add the request to Network Request Queue
            AppController.getInstance().addToRequestQueue(stringReq, "EKOLogin_Req");
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }


    protected void buildRequest() {
        // Reads the customer mobile from CustomerSession, so it must be set before execute; the
        // next line overwrites the payload with its envelope in the same field.
        requestPayload = AppUtils.buildCustomerLoginRequest("ECSL", CustomerSession.getCustomerMobile());
        requestPayload = BasePage.buildSoapEnvelope(requestPayload, action);

        try {
            sendRequest();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void execute(String mode) {
        action = mode;

        basePage = new BasePage();
        // A new list for each call, so a reused instance does not keep recipients from an earlier
        // login.
        recipients = new ArrayList<>();
        BasePage.showProgressDialog(context);
        buildRequest();
    }

}
