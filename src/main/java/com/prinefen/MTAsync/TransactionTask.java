/*
 * Sends either a transaction inquiry or a refund request, chosen by the type string given to
 * execute, and passes the server's status code to a StringCallback. execute stores the type,
 * creates the BasePage used for network error messages and calls sendRequest, which builds the
 * matching XML, wraps it in a SOAP envelope with the type, and queues a POST. The listener stores
 * STCODE and STMSG both in this class's static fields and in Session before calling back. The
 * mobile number and PIN are static as well, so constructing another TransactionTask replaces them
 * for every instance.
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
import com.norvalia.ResourceIds;
import com.norvalia.StringIds;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;

import org.json.JSONObject;

public class TransactionTask {

    private Context context;
    /**
     * lastResponse keeps the raw body of the latest response, and statusCode and statusMessage the
     * values it carried.
     */
    public static String mobileNumber, pinCode, statusCode, statusMessage, soapBody, requestData, transactionType, lastResponse;
    StringCallback callback;
    BasePage basePage;

    public TransactionTask(Context context, StringCallback stringCallback, String mobileNumber, String pinCode) {
        this.context=context;
        this.mobileNumber=mobileNumber;
        this.pinCode=pinCode;
        this.callback=stringCallback;
    }

    // Sends transaction/inquiry request to server
    protected void sendRequest() {

        // A null type throws NullPointerException from the switch before anything is queued; any
        // other unmatched type leaves requestData at its previous value, which is null if none was
        // built yet.
        switch (transactionType){
            case "EKO_TransactionInquiry":
                requestData = AppUtils.buildInquiryRequest("ETINQ", mobileNumber);
                break;
            case "EKO_TransactionRefund":
                // Only the refund request carries the PIN.
                requestData = AppUtils.buildRefundRequest("ETREF", mobileNumber, pinCode);
                break;
        }

        // The transaction type itself is passed as the envelope's second argument.
        soapBody = BasePage.buildSoapEnvelope(requestData, transactionType);
        // Captured here so getBody sends this call's envelope even if another call reassigns the
        // static soapBody before Volley sends it.
        final String requestBody = soapBody;

        try {
            //Construct the URL
            String Url = AppConfig.getBaseUrl() + "service.asmx";

            final Request<String> strReq = new StringRequest(Request.Method.POST, Url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {

                    Log.d("361", response);
                    AppController.getInstance().getRequestQueue().cancelAll("TaskCmn_Req");

                    lastResponse = response;

                    // A null or empty body produces no callback; the progress dialog is dismissed
                    // and a 361 error is shown.
                    if (response != null && !response.isEmpty()) {

                        try {
                            JSONObject jsonObject = new JSONObject(lastResponse.substring(lastResponse.indexOf("{"), lastResponse.lastIndexOf("}") + 1));
                            Log.d("jsonObject asynctask2",""+jsonObject);
                            JSONObject jsonObject1 = jsonObject.getJSONObject("MRRESP");
                            statusCode = jsonObject1.getString("STCODE");
                            statusMessage = jsonObject1.getString("STMSG");
                            Session.setStatusMessage(statusMessage);
                            Session.setStatusCode(statusCode);
                            // The callback gets STCODE for every status, not only "0"; neither
                            // this path nor the parse-failure catch dismisses the progress dialog.
                            callback.onResult(statusCode);
                        } catch (Exception e) {
                            e.printStackTrace();
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            BasePage.showAlertDialog(context, "361  " + context.getResources().getString(StringIds.error_occured), ResourceIds.error);
                        }
                    } else {
                        BasePage.dismissProgressDialog();
                        BasePage.showAlertDialog(context, "361  " + context.getResources().getString(StringIds.error_occured), ResourceIds.error);
                    }

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("361", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.dismissProgressDialog();
                    // Relies on execute having set basePage.
                    BasePage.showAlertDialog(context, basePage.getErrorMessage(context, "361", error), ResourceIds.error);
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

            // Set the retry policy
            strReq.setRetryPolicy(new DefaultRetryPolicy(AppConstants.requestTimeout, 1, 1f));


            // The retry policy set above allows one retry with backoff multiplier 1, so the second
            // attempt waits twice the first timeout.
            AppController.getInstance().addToRequestQueue(strReq,
                    "TaskCmn_Req");

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * execute shows no progress dialog itself, though the empty-body and network-error paths
     * dismiss one.
     */
    public void execute(String type){
        transactionType = type;
        basePage = new BasePage();
        sendRequest();
    }
}
