/*
 * Submits a KYC request built from SessionConfig values and the customer mobile, and passes the
 * server's message back through a StringCallback. execute stores the mode in action, shows the
 * progress dialog and calls buildRequest. buildRequest builds the payload, wraps it in a SOAP
 * envelope and hands off to sendRequest for the Volley POST. The listener records the status code
 * and message in Session whatever the code is, so callers read Session.getResponseCode to tell
 * success from failure. Every failure path dismisses the dialog and shows an alert prefixed 311.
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
import com.prinefen.MTBeans.CustomerSession;
import com.prinefen.MTBeans.SessionConfig;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyLog;
import com.prinefen.StringRes;

public class KycRequestTask {

    /**
     * These are static, so every instance shares them. getBody reads soapBody when Volley sends
     * the request, so an execute on another instance in between changes what goes out.
     */
    public static String soapBody, requestPayload, action;
    private Context context;
    com.norvalia.InterfaceLib.StringCallback listener;
    BasePage basePage;

    org.json.JSONObject responseJson, responseRoot;
    /**
     * Static as well, and overwritten by each reply from any instance.
     */
    public static String responseText = "";

    public KycRequestTask(Context ctx, com.norvalia.InterfaceLib.StringCallback asyncResponse) {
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
                            Log.d("311", response);

                            // Cancels any other request still queued under the same tag, so only
                            // this reply is handled when several were sent.
                            AppController.getInstance().getRequestQueue().cancelAll("KYC_Req");
                            responseText = response;
                            // On a null or empty body the listener is not called; the progress
                            // dialog is dismissed and a 311 error is shown.
                            if (responseText != null && !responseText.isEmpty()) {
                                try {
                                    // Keeps the text from the first '{' through the last '}', with
                                    // +1 because substring excludes its end. A body with no brace
                                    // makes substring throw and ends in the 311 alert.
                                    final int jsonStartIndex = responseText.indexOf("{");
                                    final int jsonEndIndex = responseText.lastIndexOf("}");

                                    responseJson = new org.json.JSONObject(responseText.substring(jsonStartIndex, jsonEndIndex + 1));
                                    Log.d("jsonObject  group2", "" + responseJson);
                                    responseRoot = responseJson.getJSONObject("MRRESP");

                                    String statusCode = responseRoot.getString("STCODE");
                                    Session.setResponseCode(statusCode);
                                    // Read for every status code, so the listener receives either
                                    // the success text or the error text; a missing STMSG throws
                                    // and leads to the 311 alert.
                                    Session.setResponseMessage(responseRoot.getString("STMSG"));

                                    listener.onResult(Session.getResponseMessage());
                                    BasePage.dismissProgressDialog();

                                } catch (org.json.JSONException jsonException) {
                                    jsonException.printStackTrace();
                                    Crashlytics.logException(jsonException);

                                    BasePage.dismissProgressDialog();
                                    final String errorMsg = "311  " + context.getResources().getString(StringRes.error_occured);
                                    BasePage.showAlertDialog(context, errorMsg, DrawableRes.error);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Crashlytics.logException(e);

                                    BasePage.dismissProgressDialog();
                                    final String errorMsg = "311  " + context.getResources().getString(StringRes.error_occured);
                                    BasePage.showAlertDialog(context, errorMsg, DrawableRes.error);
                                }
                            } else {
                                BasePage.dismissProgressDialog();
                                final String errorMsg = "311  " + context.getResources().getString(StringRes.error_occured);
                                BasePage.showAlertDialog(context, errorMsg, DrawableRes.error);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("311", "Error: " + error.getMessage());
                    Crashlytics.logException(error);

                    BasePage.dismissProgressDialog();
                    // basePage is created in execute, so this lookup depends on the request having
                    // been started through execute.
                    final String errorMsg = basePage.getErrorMessage(context, "311", error);
                    BasePage.showAlertDialog(context, errorMsg, DrawableRes.error);
                }
            }) {
                @Override
                public byte[] getBody() throws com.android.volley.AuthFailureError {
                    // Reads the shared static envelope at send time, encoded with the platform
                    // default charset.
                    return soapBody.getBytes();
                }

                @Override
                public String getBodyContentType() {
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
            AppController.getInstance().addToRequestQueue(stringReq, "KYC_Req");
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }


    protected void buildRequest() {
        String bank_id, account_number, DOB, pan_card, aadhaar, email, vendor_id, distributor_id, consumer_number, consumer_pan_card;

        // Session id, mobile and email become an empty string when null or empty; the other
        // SessionConfig values are passed on exactly as returned, null included.
        bank_id = (SessionConfig.getSessionId() != null && SessionConfig.getSessionId().length() > 0)
                ? SessionConfig.getSessionId() : "";

        account_number = (SessionConfig.getMobileNo() != null && SessionConfig.getMobileNo().length() > 0)
                ? SessionConfig.getMobileNo() : "";

        DOB = SessionConfig.getCompanyName();
        pan_card = SessionConfig.getAccountType();
        aadhaar = SessionConfig.getTokenKey();

        vendor_id = SessionConfig.getCurrency();

        distributor_id = SessionConfig.getAppVersion();

        email = (SessionConfig.getEmail() != null && SessionConfig.getEmail().length() > 0)
                ? SessionConfig.getEmail() : "";

        consumer_number = SessionConfig.getLoginName();
        consumer_pan_card = SessionConfig.getRegionCode();

        // The customer mobile comes from CustomerSession and goes first; the local values follow
        // in the order buildKycRequest takes them.
        requestPayload = AppUtils.buildKycRequest(CustomerSession.getCustomerMobile(), DOB, pan_card,
                aadhaar, bank_id, vendor_id, account_number, distributor_id, email, consumer_number,
                consumer_pan_card);

        // The envelope's second argument is the mode that execute stored in action.
        soapBody = BasePage.buildSoapEnvelope(requestPayload, action);

        try {
            sendRequest();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void execute(String mode) {
        action = mode;

        basePage = new BasePage();
        BasePage.showProgressDialog(context);
        buildRequest();
    }

}
