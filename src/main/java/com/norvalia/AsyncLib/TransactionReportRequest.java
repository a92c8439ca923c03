/*
 * Requests a transaction report over SOAP with Volley and turns the JSON inside the reply into
 * TransactionReportItem objects for a TransactionReportCallback. start() sets the request type,
 * creates a report item and a new static reportList, shows the progress dialog and calls
 * sendRequest(). sendRequest() builds the report XML from four stored parameters, wraps it in a
 * SOAP envelope and queues it under "TrnReport_Req". The response listener reads each record with
 * the key names given to the constructor, picks a drawable for it from its operator and code
 * fields, and passes reportList to the callback. An empty reply, a parse failure or a network
 * error shows an alert prefixed "641" instead.
 */
package com.norvalia.AsyncLib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppConstants;
import com.norvalia.AppController;
import com.norvalia.AppUtils;
import com.norvalia.BasePage;
import com.norvalia.ResourceIds;
import com.norvalia.StringIds;
import com.norvalia.BeansLib.AppConfig;
import com.norvalia.BeansLib.TransactionReportItem;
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

public class TransactionReportRequest {

    private Context context;
    com.norvalia.InterfaceLib.TransactionReportCallback resultCallback;
    private com.norvalia.BeansLib.TransactionReportItem reportItem;
    BasePage basePage;
    /**
     * Static and replaced by every start() call; the callback receives this same object.
     */
    public static ArrayList<com.norvalia.BeansLib.TransactionReportItem> reportList;
    /**
     * These fields belong to each instance, so a response is parsed with the keys that its own
     * constructor set.
     */
    private String reportKeyB, reportParamW, reportItemName, reportItemCode,
            reportParamY, reportKeyA, reportParamZ, reportItemDate, reportItemStatus,
            reportItemAmount, requestType, requestBody, requestXml, responseBody = "",
            reportParamH, reportParamG, reportItemCodeKey, reportParamX, reportDescKey, reportItemTime, operatorPriorityKey = "OPRI", reportItemOperator, reportItemRemarks, remarks, imageName;
    /**
     * Passed in this order to AppUtils.buildReportRequestXml; they are never looked up in the
     * reply.
     */
    private String reportParamC, reportParamD, reportParamE, reportParamF;

    JSONObject rootJson, mrResponse;
    Object responseObject;


    /**
     * Stores the callback, the four request parameters and the JSON key names; no request is made
     * until start() is called.
     */
    public TransactionReportRequest(Context context, com.norvalia.InterfaceLib.TransactionReportCallback resultCallback, String reportParamC, String reportParamD, String reportParamE, String reportParamF, String reportKeyB, String reportParamW, String reportParamY, String reportKeyA, String reportParamZ, String reportParamF2, String reportParamH, String reportParamG, String reportDescKey, String reportParamX) {
        this.context = context;
        this.reportParamC = reportParamC;
        this.reportParamD = reportParamD;
        this.reportParamE = reportParamE;
        this.reportParamF = reportParamF;
        this.reportKeyB = reportKeyB;
        this.reportParamW = reportParamW;
        this.reportParamY = reportParamY;
        this.reportKeyA = reportKeyA;
        this.reportParamZ = reportParamZ;
        this.resultCallback = resultCallback;
        this.reportParamH = reportParamH;
        this.reportParamG = reportParamG;
        this.reportDescKey = reportDescKey;
        this.reportParamX = reportParamX;
    }

    /**
     * Needs requestType, reportItem and reportList, which start() sets before calling this.
     */
    protected void sendRequest() {

        // Only the two listed types build XML: "GetTransactionReport" uses code "TRNREP" and
        // "UB_TransactionReport" uses "UBTRNREP". Any other value leaves requestXml as it was, and
        // a null requestType throws NullPointerException from the switch.
        switch (requestType) {
            case "GetTransactionReport":
                requestXml = AppUtils.buildReportRequestXml("TRNREP", reportParamC, reportParamD, reportParamE, reportParamF);
                break;
            case "UB_TransactionReport":
                requestXml = AppUtils.buildReportRequestXml("UBTRNREP", reportParamC, reportParamD, reportParamE, reportParamF);
                break;
        }
        requestBody = BasePage.buildSoapEnvelope(requestXml, requestType);
        try {

            String GenType = AppConfig.getBaseUrl() + "service.asmx";

            Request<String> strReq;
            strReq = new StringRequest(Request.Method.POST, GenType,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("641", response);
                            // Once a reply arrives, anything still queued under the same tag is
                            // cancelled.
                            com.norvalia.AppController.getInstance().getRequestQueue().cancelAll("TrnReport_Req");

                            responseBody = response;
                            // A null or empty body closes the progress dialog and shows the 641
                            // alert; the callback is not called.
                            if (responseBody != null && !responseBody.isEmpty()) {

                                try {
                                    //convert response string to JSONObject
                                    rootJson = new JSONObject(responseBody.substring(responseBody.indexOf("{"), responseBody.lastIndexOf("}") + 1));
                                    Log.d("jsonObject  group2", "" + rootJson);
                                    mrResponse = rootJson.getJSONObject("MRRESP");
                                    //statusCode from service response
                                    String STCODE = mrResponse.getString("STCODE");
                                    // STCODE is stored in Session before the shape of STMSG is
                                    // checked.
                                    com.norvalia.BeansLib.Session.setStatusCode(STCODE);
                                    //Check "STMSG" is JSONObject or an JSONArray in API Response
                                    responseObject = mrResponse.get("STMSG");

                                    // Each array element becomes a new item appended to
                                    // reportList. An empty array adds nothing, and the callback
                                    // still runs.
                                    if (responseObject instanceof JSONArray) {
                                        //JSONArray
                                        JSONArray jsonArray = mrResponse.getJSONArray("STMSG");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                                            // The mapping is reportKeyB to name, reportParamW to
                                            // code, reportParamY to date, reportKeyA to status,
                                            // reportParamZ to amount, reportDescKey to time and
                                            // reportParamX to remarks. Every key read here must
                                            // exist, or JSONException aborts the parse and the
                                            // callback is skipped.
                                            reportItemName = jsonObject.getString(reportKeyB);
                                            reportItemCode = jsonObject.getString(reportParamW);
                                            reportItemDate = jsonObject.getString(reportParamY);
                                            reportItemStatus = jsonObject.getString(reportKeyA);
                                            reportItemAmount = jsonObject.getString(reportParamZ);
                                            remarks = jsonObject.getString(reportParamH);
                                            // The value under reportParamG selects the image
                                            // prefix in the switch below.
                                            reportItemCodeKey = jsonObject.getString(reportParamG);
                                            reportItemTime = jsonObject.getString(reportDescKey);
                                            // Read through the fixed key "OPRI" held in
                                            // operatorPriorityKey.
                                            reportItemOperator = jsonObject.getString(operatorPriorityKey);
                                            reportItemRemarks = jsonObject.getString(reportParamX);

                                            // An empty operator gives "imagenotavailable".
                                            // Otherwise code "1" gives "pr", "2" gives "d" and "3"
                                            // gives "po", each followed by the operator, and any
                                            // other code gives "imagenotavailable". For example,
                                            // code "2" with OPRI "15" gives "d15".
                                            if (reportItemOperator.length() >= 1) {
                                                switch (reportItemCodeKey) {
                                                    case "1":
                                                        imageName = "pr" + reportItemOperator;
                                                        break;
                                                    case "2":
                                                        imageName = "d" + reportItemOperator;
                                                        break;
                                                    case "3":
                                                        imageName = "po" + reportItemOperator;
                                                        break;
                                                    default:
                                                        imageName = "imagenotavailable";
                                                        break;
                                                }
                                            } else {
                                                imageName = "imagenotavailable";
                                            }

                                            // getIdentifier returns 0 when no drawable has that
                                            // name, so an item can carry resource id 0.
                                            int img_name = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());

                                            reportItem = new TransactionReportItem();

                                            reportItem.setName(reportItemName);
                                            reportItem.setCode(reportItemCode);
                                            reportItem.setDate(reportItemDate);
                                            reportItem.setStatus(reportItemStatus);
                                            reportItem.setAmount(reportItemAmount);
                                            reportItem.setTime(reportItemTime);
                                            reportItem.setImageResId(img_name);
                                            // These fields are read by fixed names, and each must
                                            // be present.
                                            reportItem.setRtdp(jsonObject.getString("RTDP"));
                                            reportItem.setRtdr(jsonObject.getString("RTDR"));
                                            reportItem.setServiceType(jsonObject.getString("SERVICETYPE"));
                                            reportItem.setServiceId(jsonObject.getString("SERVICEID"));
                                            reportItem.setOperatorId(jsonObject.getString("OPRI"));
                                            reportItem.setRemarks(reportItemRemarks);

                                            reportList.add(reportItem);
                                        }
                                    } else if (responseObject instanceof JSONObject) {
                                        //JSONObject

                                        if (STCODE.equals("0")) {
                                            JSONObject jsonObject = mrResponse.getJSONObject("STMSG");

                                            reportItemName = jsonObject.getString(reportKeyB);
                                            reportItemCode = jsonObject.getString(reportParamW);
                                            reportItemDate = jsonObject.getString(reportParamY);
                                            reportItemStatus = jsonObject.getString(reportKeyA);
                                            reportItemAmount = jsonObject.getString(reportParamZ);
                                            remarks = jsonObject.getString(reportParamH);
                                            reportItemCodeKey = jsonObject.getString(reportParamG);
                                            reportItemTime = jsonObject.getString(reportDescKey);
                                            reportItemOperator = jsonObject.getString(operatorPriorityKey);
                                            reportItemRemarks = jsonObject.getString(reportParamX);

                                            if (reportItemOperator.length() >= 1) {
                                                switch (reportItemCodeKey) {
                                                    case "1":
                                                        imageName = "pr" + reportItemOperator;
                                                        break;
                                                    case "2":
                                                        imageName = "d" + reportItemOperator;
                                                        break;
                                                    case "3":
                                                        imageName = "po" + reportItemOperator;
                                                        break;
                                                    default:
                                                        imageName = "imagenotavailable";
                                                        break;
                                                }
                                            } else {
                                                imageName = "imagenotavailable";
                                            }
                                            int img_name = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());

                                            // This branch fills the reportItem created in start()
                                            // rather than a new item, so the list holds that one
                                            // object.
                                            reportItem.setName(reportItemName);
                                            reportItem.setCode(reportItemCode);
                                            reportItem.setDate(reportItemDate);
                                            reportItem.setStatus(reportItemStatus);
                                            reportItem.setAmount(reportItemAmount);
                                            reportItem.setTime(reportItemTime);
                                            reportItem.setImageResId(img_name);
                                            reportItem.setRtdp(jsonObject.getString("RTDP"));
                                            reportItem.setRtdr(jsonObject.getString("RTDR"));
                                            reportItem.setServiceType(jsonObject.getString("SERVICETYPE"));
                                            reportItem.setServiceId(jsonObject.getString("SERVICEID"));
                                            reportItem.setOperatorId(jsonObject.getString("OPRI"));
                                            reportItem.setRemarks(reportItemRemarks);

                                            reportList.add(reportItem);
                                        }
                                    } else {
                                        // Any other STMSG type, such as a plain string, is saved
                                        // as the session status message.
                                        com.norvalia.BeansLib.Session.setStatusMessage(mrResponse.getString("STMSG"));
                                    }

                                    BasePage.dismissProgressDialog();
                                    // Runs for every reply that parses, including replies that add
                                    // no items, so the callback receives a list that may be empty.
                                    resultCallback.onResult(reportList);

                                } catch (JSONException jsone) {
                                    // A JSON error is logged to Crashlytics, the dialog is closed
                                    // and the alert shows "641" followed by the localized error
                                    // text.
                                    jsone.printStackTrace();
                                    Crashlytics.logException(jsone);
                                    BasePage.dismissProgressDialog();
                                    BasePage.showAlertDialog(context, "641  " + context.getResources().getString(StringIds.error_occured), ResourceIds.error);
                                } catch (Exception e) {
                                    Crashlytics.logException(e);
                                    e.printStackTrace();
                                    BasePage.dismissProgressDialog();
                                    BasePage.showAlertDialog(context, "641  " + context.getResources().getString(StringIds.error_occured), ResourceIds.error);
                                }
                            } else {
                                BasePage.dismissProgressDialog();
                                BasePage.showAlertDialog(context, "641  " + context.getResources().getString(StringIds.error_occured), ResourceIds.error);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError e) {
                            VolleyLog.d("641", "Error: " + e.getMessage());
                            Crashlytics.logException(e);
                            BasePage.dismissProgressDialog();
                            String message = basePage.getErrorMessage(context, "641", e);
                            BasePage.showAlertDialog(context, message, ResourceIds.error);
                        }
                    }
            ) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    // Sends requestBody encoded in the platform default charset.
                    return requestBody.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };
            // Uses AppConstants.TIMEOUT_MS as the timeout, with Volley's default retry count and
            // backoff multiplier.
            strReq.setRetryPolicy(new DefaultRetryPolicy(AppConstants.TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // This tag is the one cancelAll uses in the response listener.
            AppController.getInstance().addToRequestQueue(strReq, "TrnReport_Req");
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

    }

    /**
     * Sets requestType and basePage, and creates a fresh reportItem and reportList, all before
     * sendRequest() reads them. The dialog shown here is dismissed by whichever listener handles
     * the reply.
     */
    public void start(String requestType) {
        this.requestType = requestType;
        basePage = new BasePage();
        reportItem = new TransactionReportItem();
        reportList = new ArrayList<TransactionReportItem>();

        //call show progressDialog
        BasePage.showProgressDialog(context);

        sendRequest();

    }//end start
}//end class TransactionReportRequest
