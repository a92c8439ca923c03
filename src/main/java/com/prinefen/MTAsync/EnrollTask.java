/*
 * Builds a customer enrollment request from CustomerSession and SessionConfig values, wraps it in
 * a SOAP envelope and posts it with Volley, then reports the result through a StringCallback.
 * start must run first: it stores the session key, creates the BasePage used by the error
 * listener, shows the progress dialog and calls buildRequest, which fills requestXml and soapBody
 * before sendEnrollRequest queues the POST. The response listener cuts the JSON object out of the
 * body, records the status code and message in Session and hands otpValue to the callback, while
 * failures show a 511 alert instead.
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
import com.prinefen.MTBeans.CustomerSession;
import com.prinefen.MTBeans.SessionConfig;
import com.prinefen.StringRes;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a customer enrollment request and passes the OTP value to the callback. The fields on the
 * next line are static and shared across instances; otpValue is cleared for each response.
 */
public class EnrollTask {

    private Context context;
    /**
     * statusText keeps the raw body of the last response and otpValue the value last handed to the
     * callback; both start as empty strings, while requestXml, soapBody and sessionKey stay null
     * until start and buildRequest assign them.
     */
    public static String requestXml, soapBody, statusText = "", otpValue = "", sessionKey;
    StringCallback callback;
    /**
     * Assigned in start; the network error listener calls getErrorMessage on it, so start has to
     * run before any request this class queues can fail.
     */
    BasePage basePage;

    public EnrollTask(Context context, StringCallback stringCallback) {
        this.context=context;
        this.callback=stringCallback;
    }

    // Sends enrollment request to server
    private void sendEnrollRequest() throws Exception {
        try {
            // The URL is the configured base URL with service.asmx appended; everything that is
            // requested travels in soapBody.
            String Url = AppConfig.getBaseUrl() + "service.asmx";

            final Request<String> strReq = new StringRequest(Request.Method.POST, Url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {

                    Log.d("511", response);
                    // Cancels any request still queued under the Enroll_Req tag, the tag this
                    // request is added with, so only the first enrollment response to arrive is
                    // handled.
                    AppController.getInstance().getRequestQueue().cancelAll("Enroll_Req");

                    statusText = response;

                    if (response != null && !response.isEmpty()) {

                        try {
                            // The body may wrap the JSON in other text, so the slice runs from the
                            // first { to the last } inclusive. A body with no { makes indexOf
                            // return -1, substring throws StringIndexOutOfBoundsException, and the
                            // general catch shows the 511 alert.
                            rootJson = new JSONObject(statusText.substring(statusText.indexOf("{"), statusText.lastIndexOf("}") + 1));
                            Log.d("jsonObject  group2", "" + rootJson);
                            mrResponse = rootJson.getJSONObject("MRRESP");
                            // A missing STCODE or STMSG makes getString throw JSONException, which
                            // ends in the 511 alert without calling the callback.
                            String statusCode = mrResponse.getString("STCODE");
                            Session.setStatusCode(statusCode);
                            otpValue = "";
                            if (statusCode.equals("0")) {
                                Session.setStatusMessage(mrResponse.getString("STMSG"));
                                // otpValue is cleared for every response and only set when this
                                // check passes, so it is "" unless this response carries an OTP.
                                if (mrResponse.has("OTP"))
                                    otpValue = mrResponse.getString("OTP");
                            } else {
                                Session.setStatusMessage(mrResponse.getString("STMSG"));
                            }
                            // The callback runs before the dialog is dismissed and receives ""
                            // both for a non-zero code and for a success without OTP, so the value
                            // alone does not tell these apart.
                            callback.onResult(otpValue);
                            BasePage.dismissProgressDialog();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            BasePage.dismissProgressDialog();
                            BasePage.showAlertDialog(context, "511  " + context.getResources().getString(StringRes.error_occured), DrawableRes.error);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            BasePage.dismissProgressDialog();
                            BasePage.showAlertDialog(context, "511  " + context.getResources().getString(StringRes.error_occured), DrawableRes.error);
                        }
                    } else {
                        // Reached for a null or empty body; no callback is made.
                        BasePage.dismissProgressDialog();
                        BasePage.showAlertDialog(context, "511  " + context.getResources().getString(StringRes.error_occured), DrawableRes.error);
                    }

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("511", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.dismissProgressDialog();
                    BasePage.showAlertDialog(context, basePage.getErrorMessage(context, "511", error), DrawableRes.error);
                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // soapBody is read from the static field when Volley asks for the body, not
                    // captured when the request is built, so it carries whatever buildRequest
                    // assigned last.
                    return soapBody.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    // application/soap+xml is the SOAP 1.2 media type.
                    return "application/soap+xml";
                }
            };

            // Set the retry policy
            strReq.setRetryPolicy(new DefaultRetryPolicy(AppConstants.requestTimeout, 1, 1f));


            // The retry policy set above allows one retry with backoff multiplier 1, so a timeout
            // of T ms is followed by a second attempt that waits 2T ms.
            AppController.getInstance().addToRequestQueue(strReq,
                    "Enroll_Req");

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    // Builds the enrollment request and sends it
    protected void buildRequest() {

        // Each of these three values becomes "" when SessionConfig returns null or an empty
        // string, so the builder never gets null for them; the other SessionConfig values are
        // passed through unchecked.
        String sessionId = null, mobileNo = null, loginName = null;

        if (SessionConfig.getSessionId() != null && SessionConfig.getSessionId().length() > 0)
            sessionId = SessionConfig.getSessionId();
        else
            sessionId ="";

        if (SessionConfig.getMobileNo() != null && SessionConfig.getMobileNo().length() > 0)
            mobileNo = SessionConfig.getMobileNo();
        else
            mobileNo ="";

        if (SessionConfig.getLoginName() != null && SessionConfig.getLoginName().length() > 0)
            loginName = SessionConfig.getLoginName();
        else
            loginName ="";

        requestXml = AppUtils.buildEnrollRequest(
                CustomerSession.getCustomerMobile(), CustomerSession.getCustomerName(),
                SessionConfig.getSeparator(), SessionConfig.getCompanyName(), SessionConfig.getAccountType()
                , SessionConfig.getTokenKey(), sessionId, SessionConfig.getCurrency(), mobileNo, SessionConfig.getAppVersion(), loginName, SessionConfig.getEmail(), SessionConfig.getRegionCode());

        // Uses the static sessionKey that start stored; the result becomes the body read by
        // getBody.
        soapBody = BasePage.buildSoapEnvelope(requestXml, sessionKey);
        try{
            sendEnrollRequest();
        }catch (JSONException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Hold the parsed wrapper and its MRRESP object from the most recent response; only the
     * response listener writes them.
     */
    JSONObject rootJson, mrResponse;

    // starts enrollment
    public void start(String sessionKey){
        // Writes the static sessionKey, so the value applies to every EnrollTask until another
        // start replaces it.
        this.sessionKey = sessionKey;
        basePage = new BasePage();
        // An exception thrown while the request is built leaves this dialog open, since only the
        // listeners dismiss it.
        BasePage.showProgressDialog(context);
        buildRequest();
    }
}
