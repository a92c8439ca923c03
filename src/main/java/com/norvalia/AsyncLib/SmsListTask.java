/*
 * Fetches a list of SMS texts from the SOAP service and passes them to an SmsListCallback.
 * loadSmsList stores the request key, replaces the static smsList with an empty list and calls
 * fetchSmsList, which builds the request and envelope and queues a Volley POST tagged "OTP_Req".
 * The JSON embedded in the reply is parsed, its status code goes to Session, and each TEXT value
 * under STMSG is appended to smsList before the callback receives it. No progress dialog is shown
 * here, yet the failure paths dismiss one and show an error alert tagged 611.
 */
package com.norvalia.AsyncLib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppConstants;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppConfig;
import com.norvalia.BeansLib.Session;
import com.norvalia.InterfaceLib.SmsListCallback;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class SmsListTask
{
    /**
     * Static, so every instance shares them; getBody reads requestBody when Volley sends the
     * request, not when it is built.
     */
    static String statusCode, smsText,
                  responseBody, requestXml, requestKey, requestBody;
    BasePage basePage;
    /**
     * Holds the raw STMSG value so its JSON type selects the array branch, the single-object
     * branch, or neither.
     */
    Object messageValue;
    Context context;


    /**
     * Static and replaced by each loadSmsList call; the callback receives this shared list itself.
     */
    public static ArrayList<String> smsList;

    SmsListCallback listener;


    public SmsListTask(Context con, SmsListCallback listener)
    {
        this.context = con;
        this.listener = listener;

    }

    protected void fetchSmsList()
    {
        // requestKey, set by loadSmsList, names the SOAP operation in the envelope, so loadSmsList
        // must run before this method.
        requestXml = com.norvalia.AppUtils.buildSmsListRequest("GNOTL");

        // Generate Soap Request
        requestBody = BasePage.buildSoapEnvelope(requestXml,requestKey);
        try
        {
            String URL = AppConfig.getBaseUrl() + "service.asmx";

            Request<String> strReq = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("611", response);
                    AppController.getInstance().getRequestQueue().cancelAll("OTP_Req");
                    responseBody = response;
                    if (responseBody != null && !responseBody.isEmpty()) {
                        try {
                            // Parses only the text from the first '{' to the last '}' inclusive,
                            // so JSON wrapped in SOAP XML is extracted; with no brace, substring
                            // throws and the error alert is shown.
                            JSONObject jsonObject = new JSONObject(
                                    responseBody.substring(responseBody
                                            .indexOf("{"), responseBody
                                            .lastIndexOf("}") + 1));
                            Log.d("jsonObject asynctask2",
                                    "" + jsonObject);
                            JSONObject mrresp = jsonObject.getJSONObject("MRRESP");
                            statusCode = mrresp.getString("STCODE");
                            Session.setStatusCode(statusCode);


                            messageValue = mrresp.get("STMSG");


                            // An array is read whatever the status code; the code is only checked
                            // for a single object. If STMSG is a plain string, neither branch runs
                            // and the callback receives an empty list.
                            if (messageValue instanceof JSONArray)
                            {
                                JSONArray stmsgarray = mrresp.getJSONArray("STMSG");

                                for (int i = 0; i < stmsgarray.length(); i++) {
                                    JSONObject stmsgObject = stmsgarray.getJSONObject(i);
                                    // The SMSID value is not kept, but the lookup still throws
                                    // when the key is missing, so each entry needs SMSID as well
                                    // as TEXT.
                                    stmsgObject.getString("SMSID");
                                    smsText = stmsgObject.getString("TEXT");
                                    smsList.add(smsText);
                                }
                            }
                            else if (messageValue instanceof JSONObject)
                            {
                                // A single object with a non-zero code is stored as the status
                                // message in its JSON text form, and no text is added.
                                if (statusCode.equals("0")) {
                                    JSONObject stmsgObject = mrresp.getJSONObject("STMSG");
                                    stmsgObject.getString("SMSID");
                                    smsText = stmsgObject.getString("TEXT");
                                    smsList.add(smsText);
                                } else {
                                    Session.setStatusMessage(mrresp
                                            .getString("STMSG"));
                                }
                            }

                             // On success the callback runs without dismissing any dialog; any
                             // dismissal is left to the caller.
                             listener.onSmsList(smsList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            BasePage.dismissProgressDialog();
                            BasePage.showAlertDialog(context, "611  " + context.getResources().getString(com.norvalia.StringIds.error_occured), com.norvalia.ResourceIds.error);

                        } catch (Exception e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            BasePage.dismissProgressDialog();
                            BasePage.showAlertDialog(context, "611  " + context.getResources().getString(com.norvalia.StringIds.error_occured), com.norvalia.ResourceIds.error);
                        }
                    } else {
                        BasePage.dismissProgressDialog();
                        BasePage.showAlertDialog(context, "611  " + context.getResources().getString(com.norvalia.StringIds.error_occured), com.norvalia.ResourceIds.error);
                    }

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("611",
                            "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.dismissProgressDialog();
                    // basePage is created in loadSmsList, so the request must have been started
                    // there.
                    BasePage.showAlertDialog(context, basePage.getErrorMessage(context, "611", error), com.norvalia.ResourceIds.error);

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
            // Set the retry policy, then add the request to the request queue
            strReq.setRetryPolicy(new DefaultRetryPolicy(AppConstants.REQUEST_TIMEOUT,
                    1,
                    1));

            // The retry policy set above uses the configured timeout, one retry and a backoff
            // multiplier of 1, doubling the timeout for the retry; onResponse cancels other
            // pending requests under this tag.
            AppController.getInstance().addToRequestQueue(strReq, "OTP_Req");

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }


    /**
     * Resetting smsList here clears texts from any earlier fetch before the new request is sent.
     */
    public void loadSmsList(String reqKey)
    {
        requestKey = reqKey;

        basePage = new BasePage();
        smsList = new ArrayList<>();

        fetchSmsList();
    }
}
