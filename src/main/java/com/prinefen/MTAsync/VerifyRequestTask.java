/*
 * Verifies a recipient account by sending a fixed "EVR" SOAP request with the customer id, account
 * number, recipient name and bank id, and returns the IFSC through a StringCallback. start(action)
 * stores the action used in the envelope, creates basePage and shows the progress dialog; execute
 * then builds the body, and sendRequest queues a POST tagged "verify_Req". On STCODE "0" the
 * response listener stores RNM as Beneficiary's last recipient name and passes IFSC to the
 * callback. On any other code it stores STMSG in Session and passes an empty string.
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

public class VerifyRequestTask {

    Context context;
    StringCallback callback;
    /**
     * Goes only into the SOAP envelope; the payload's operation code stays "EVR" whatever action
     * is given.
     */
    private String action = "";
    private String soapBody = "";
    private String response = "";
    /**
     * Set once by the constructor and sent unchanged on every execute call.
     */
    private String accountNumber = "";
    private String recipientName = "";
    private String bankId = "";

    JSONObject rootJson, mrResponse;
    BasePage basePage;


    public VerifyRequestTask(Context context, StringCallback callback, String accountNumber, String recipientName, String bankId) {
        this.context = context;
        this.callback = callback;
        this.accountNumber = accountNumber;
        this.recipientName = recipientName;
        this.bankId = bankId;
    }


    private void sendRequest() throws Exception {
        try {

            String url = AppConfig.getBaseUrl() + "service.asmx";

            Request<String> stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    String ifsc = "";
                    // The raw body is logged in full before parsing.
                    Log.d("711", s);
                    // Cancels other pending requests under "verify_Req", the same tag used when
                    // this request was queued.
                    AppController.getInstance().getRequestQueue().cancelAll("verify_Req");
                    response = s;

                    if (response != null && !response.isEmpty()) {
                        try {

                            // Parses the span from the first "{" to the last "}"; a body without
                            // braces throws and shows the 711 alert.
                            rootJson = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                            Log.d("jsonObject  group2", "" + rootJson);

                            mrResponse = rootJson.getJSONObject("MRRESP");

                            String statusCode = mrResponse.getString("STCODE");

                            Session.setStatusCode(statusCode);

                            // ifsc stays "" unless the code is "0", so a refused verification
                            // reaches the callback as an empty string, with the reason left in
                            // Session's status message.
                            if (statusCode.equals("0")) {

                                Beneficiary.setLastRecipientName(mrResponse.getString("RNM"));
                                ifsc = mrResponse.getString("IFSC");

                            } else {
                                Session.setStatusMessage(mrResponse.getString("STMSG"));
                            }

                            // The dialog is dismissed before the callback runs.
                            BasePage.dismissProgressDialog();
                            callback.onResult(ifsc);

                        } catch (Exception e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            BasePage.dismissProgressDialog();
                            BasePage.showAlertDialog(context, "711  " + context.getResources().getString(StringRes.error_occured), DrawableRes.error);
                        }

                    } else {
                        BasePage.dismissProgressDialog();
                        BasePage.showAlertDialog(context, "711  " + context.getResources().getString(StringRes.error_occured), DrawableRes.error);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    VolleyLog.d("711", "Error: " + volleyError.getMessage());
                    Crashlytics.logException(volleyError);
                    BasePage.dismissProgressDialog();
                    // basePage is set in start, so this listener relies on start having queued the
                    // request.
                    BasePage.showAlertDialog(context, basePage.getErrorMessage(context, "711", volleyError), DrawableRes.error);
                }
            }) {
                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    return soapBody.getBytes();
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.timeoutMs, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(stringRequest,"verify_Req");

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Builds the payload and envelope, then queues the request; the customer id is read from
     * CustomerSession at call time.
     */
    protected void execute() {
        String requestPayload = AppUtils.buildVerifyXml("EVR", CustomerSession.getCustomerId(), accountNumber, recipientName, bankId);

        soapBody = BasePage.buildSoapEnvelope(requestPayload, action);
        try {
            sendRequest();
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Creates basePage and shows the dialog that the listeners later dismiss, so requests should
     * go through here rather than through execute.
     */
    public void start(String action) {
        this.action = action;
        basePage = new BasePage();
        BasePage.showProgressDialog(context);
        execute();
    }
}
