/*
 * Sends a request carrying the session's mobile number, SMS password and a device id to the SOAP
 * service, and passes the returned STMSG text to a StringCallback. execute stores deviceSecret as
 * the envelope's second argument, shows the progress dialog if asked, and calls sendTokenRequest.
 * sendTokenRequest builds the XML with buildRequestXml and queues it under "Token_Req". Unlike the
 * static fields used elsewhere, this class keeps its state per instance. On success STCODE and
 * STMSG go to Session; on failure the dialog is dismissed and an alert is shown.
 */
package com.norvalia.AsyncLib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppController;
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

import org.json.JSONException;
import org.json.JSONObject;

public class TokenRequestTask {
    /**
     * sendTokenRequest sets soapBody before queuing the request, and getBody reads it later when
     * Volley sends it.
     */
    String requestXml, soapBody, deviceSecret, statusCode;
    String responseText = "";
    String deviceId;
    JSONObject jsonObject, MRRESP;
    Context context;
    BasePage basePage;
    StringCallback listener;

    public TokenRequestTask(Context ctx, StringCallback cb, String deviceId) {
        this.context = ctx;
        this.listener = cb;
        this.deviceId = deviceId;
    }

    /**
     * Only the mobile number and SMS password are trimmed; deviceId is inserted as given. For
     * example, a stored mobile number of " 12345 " becomes <MOBILENO>12345</MOBILENO>.
     */
    public static String buildRequestXml(String deviceId) {
        return "<MRREQ><REQTYPE>MDI</REQTYPE>"
                + "<MOBILENO>" + Session.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + Session.getSmsPassword().trim() + "</SMSPWD>"
                + "<DEVID>" + deviceId + "</DEVID></MRREQ>";
    }

    protected void sendTokenRequest() {
        // This runs outside the try block. If Session returns a null mobile number or SMS
        // password, trim() throws, and the exception reaches whoever called execute.
        requestXml = buildRequestXml(deviceId);
        soapBody = BasePage.buildSoapEnvelope(requestXml, deviceSecret);

        try {
            String url = AppConfig.getBaseUrl() + "service.asmx";
            Request<String> stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("701", response);
                    // Cancelling by tag drops other queued "Token_Req" requests, so only this
                    // reply is delivered.
                    AppController.getInstance().getRequestQueue().cancelAll("Token_Req");
                    responseText = response;
                    // A null or empty body closes the progress dialog and shows the error alert;
                    // there is no callback.
                    if (response != null && !response.isEmpty()) {
                        try {
                            // the JSON payload is embedded in the SOAP response
                            jsonObject = new JSONObject(responseText.substring(responseText.indexOf("{"), responseText.lastIndexOf("}") + 1));
                            Log.d("jsonObject  group2", "" + jsonObject);
                            MRRESP = jsonObject.getJSONObject("MRRESP");

                            statusCode = MRRESP.getString("STCODE");
                            Session.setStatusCode(statusCode);
                            Session.setStatusMessage(MRRESP.getString("STMSG"));
                            // The callback gets STMSG read back from Session; STCODE is available
                            // only through Session and the statusCode field. On success this path
                            // does not dismiss the progress dialog.
                            listener.onResult(Session.getStatusMessage());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            BasePage.dismissProgressDialog();
                            BasePage.showAlertDialog(context, "701  " + context.getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            BasePage.dismissProgressDialog();
                            BasePage.showAlertDialog(context, "701  " + context.getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                        }
                    } else {
                        BasePage.dismissProgressDialog();
                        BasePage.showAlertDialog(context, "701  " + context.getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("701", "Error: " + error.getMessage());
                    BasePage.dismissProgressDialog();
                    // basePage is created in execute, so this path relies on execute having
                    // started the request.
                    BasePage.showAlertDialog(context, basePage.getErrorMessage(context, "701", error), com.norvalia.R.drawable.error);
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    return soapBody.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };
            // This allows one retry with multiplier 1.0. Volley adds 60000 × 1.0 before retrying,
            // so the first attempt waits 60000 ms and the retry waits 120000 ms.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
            AppController.getInstance().addToRequestQueue(stringRequest, "Token_Req");
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * deviceSecret must be stored before sendTokenRequest builds the envelope. With isProgress
     * false no dialog is shown, although the failure paths still call dismissProgressDialog.
     */
    public void execute(String deviceSecret, boolean isProgress) {
        this.deviceSecret = deviceSecret;
        basePage = new BasePage();
        if (isProgress) {
            BasePage.showProgressDialog(context);
        }
        sendTokenRequest();
    }
}
