/*
 * Loads a list of topup transactions between two request values from the service.asmx SOAP
 * endpoint and delivers them to a TopupListCallback as TopupReportBean items. The constructor
 * stores a session token, the from and to values and the JSON key names for each record, all in
 * static fields. load records the method name, creates a new list, shows the progress dialog and
 * calls sendRequest. The response listener extracts the JSON and stores the status code in
 * Session. It reads TOTALAMT and the records on success, or keeps the status message otherwise,
 * then dismisses the dialog and calls back; failures show an alert tagged 341 instead.
 */
package com.norvalia.AsyncLib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppConstants;
import com.norvalia.AppController;
import com.norvalia.AppUtils;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppConfig;
import com.norvalia.BeansLib.Session;
import com.norvalia.R;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;

public class TopupListFetcher {
    private Context context;
    com.norvalia.InterfaceLib.TopupListCallback callback;
    org.json.JSONObject rootJson, mrResponse;
    Object statusMessage;
    BasePage basePage;
    /**
     * Public, static and shared by all instances; load replaces it, and the callback receives this
     * same object.
     */
    public static ArrayList<com.norvalia.BeansLib.TopupReportBean> topupList;
    public com.norvalia.BeansLib.TopupReportBean currentItem;
    /**
     * requestToken through walletCode hold the request payload and the values of the last record
     * parsed, overwritten for each record. totalAmount keeps the TOTALAMT of the last successful
     * reply after the callback.
     */
    public static String requestToken;
    public static String sessionId = "";
    public static String requestNumber;
    public static String requestDate;
    public static String operatorId;
    public static String operatorCode;
    public static String mobileNumber;
    public static String txnId;
    public static String status;
    public static String amount;
    public static String date;
    public static String totalAmount;
    public static String walletCode;
    /**
     * walletType is the fixed JSON key whose value goes to walletCode.
     */
    public static String walletType = "WTN";

    public static String requestBody;
    /**
     * lastResponse keeps the raw text of the latest reply.
     */
    public static String lastResponse = "";
    public static String requestKey;
    public static String amountKey;
    public static String dateKey;
    public static String operatorKey;
    public static String operatorLabelKey;
    public static String mobileKey;
    public static String txnKey;
    public static String statusKey;

    /**
     * Assigning through this writes static fields, so a second instance replaces the token, range
     * and keys that a pending request reads when parsing. from and to become requestNumber and
     * requestDate for the request. The other strings are JSON key names: opcode to operatorKey,
     * opname to operatorLabelKey, txnid to txnKey, and the rest to the matching key fields.
     */
    public TopupListFetcher(Context context, com.norvalia.InterfaceLib.TopupListCallback callback, String tok, String from, String to, String amount, String date, String opcode, String opname, String mobile, String txnid, String status) {
        this.context = context;
        this.requestNumber = from;
        this.requestDate = to;
        this.sessionId = tok;
        this.amountKey = amount;
        this.dateKey = date;
        this.operatorKey = opcode;
        this.operatorLabelKey = opname;
        this.mobileKey = mobile;
        this.txnKey = txnid;
        this.statusKey = status;
        this.callback = callback;
    }

    protected void sendRequest() {
        // sessionId, requestNumber and requestDate come from the constructor and requestKey from
        // load, so load must run before this.
        requestToken = AppUtils.getTopupListRequest(sessionId, requestNumber, requestDate);
        requestBody = BasePage.buildSoapEnvelope(requestToken, requestKey);

        try {
            String url = AppConfig.getBaseUrl() + "service.asmx";
            Request<String> loginReq = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("341", response);
                            // Drops any other request still queued under TopupList_Req, so an
                            // older overlapping load does not deliver a second list.
                            AppController.getInstance().getRequestQueue().cancelAll("TopupList_Req");
                            lastResponse = response;
                            try {
                                // A null or empty body skips parsing; the dialog is dismissed and
                                // the callback gets the empty list.
                                if (response != null && !response.isEmpty()) {
                                    // The JSON is cut from the first { to the last } inclusive of
                                    // the SOAP reply; for <x>{"MRRESP":{}}</x> it gives
                                    // {"MRRESP":{}}. Without braces, substring(-1, 0) throws, and
                                    // the generic catch shows the 341 alert.
                                    int startIndex = lastResponse.indexOf("{");
                                    int lastIndex = lastResponse.lastIndexOf("}");
                                    response = lastResponse.substring(startIndex, lastIndex + 1);
                                    rootJson = new org.json.JSONObject(response);
                                    Log.d("jsonObject  group2", "" + rootJson);

                                    mrResponse = rootJson.getJSONObject("MRRESP");//Main Response
                                    String stcode = mrResponse.getString("STCODE");
                                    // The code is stored before branching, so Session holds it
                                    // even when the list is empty.
                                    Session.setStatusCode(stcode);
                                    statusMessage = mrResponse.get("STMSG");
                                    // An STMSG array gives one bean per element and an object
                                    // gives one bean. A non-zero STCODE in either case, or any
                                    // other STMSG type, is kept as the status message and leaves
                                    // the list empty.
                                    if (statusMessage instanceof org.json.JSONArray) {
                                        if (stcode.equals("0")) {
                                            // TOTALAMT is required on success; if it is absent,
                                            // getString throws before any record is read, so the
                                            // alert is shown and no callback is made.
                                            totalAmount = mrResponse.getString("TOTALAMT");
                                            org.json.JSONArray jsonArray = mrResponse.getJSONArray("STMSG");

                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                org.json.JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                // Each record must hold every configured key and
                                                // WTN. One missing key throws, leaving earlier beans
                                                // in topupList but skipping the callback.
                                                operatorId = jsonObject.getString(operatorKey);
                                                operatorCode = jsonObject.getString(operatorLabelKey);
                                                mobileNumber = jsonObject.getString(mobileKey);
                                                txnId = jsonObject.getString(txnKey);
                                                status = jsonObject.getString(statusKey);
                                                amount = jsonObject.getString(amountKey);
                                                date = jsonObject.getString(dateKey);

                                                walletCode = jsonObject.getString(walletType);
                                                currentItem = new com.norvalia.BeansLib.TopupReportBean();
                                                currentItem.setOperatorId(operatorId);
                                                currentItem.setOperatorCode(operatorCode);
                                                currentItem.setMobileNumber(mobileNumber);
                                                currentItem.setTxnId(txnId);
                                                currentItem.setStatus(status);
                                                currentItem.setAmount(amount);
                                                currentItem.setDate(date);
                                                currentItem.setWalletCode(walletCode);
                                                // REMARKS is optional, so its absence does not fail
                                                // the record.
                                                if (jsonObject.has("REMARKS"))
                                                    currentItem.setRemarks(jsonObject.getString("REMARKS"));
                                                topupList.add(currentItem);
                                            }
                                        } else {
                                            Session.setStatusMessage(mrResponse.getString("STMSG"));
                                        }
                                    } else if (statusMessage instanceof org.json.JSONObject) {
                                        if (stcode.equals("0")) {
                                            // Single-record replies need TOTALAMT in the same way.
                                            totalAmount = mrResponse.getString("TOTALAMT");
                                            org.json.JSONObject jsonObject = mrResponse.getJSONObject("STMSG");
                                            operatorId = jsonObject.getString(operatorKey);
                                            operatorCode = jsonObject.getString(operatorLabelKey);
                                            mobileNumber = jsonObject.getString(mobileKey);
                                            txnId = jsonObject.getString(txnKey);
                                            status = jsonObject.getString(statusKey);
                                            amount = jsonObject.getString(amountKey);
                                            date = jsonObject.getString(dateKey);
                                            walletCode = jsonObject.getString(walletType);

                                            currentItem = new com.norvalia.BeansLib.TopupReportBean();
                                            currentItem.setOperatorId(operatorId);
                                            currentItem.setOperatorCode(operatorCode);
                                            currentItem.setMobileNumber(mobileNumber);
                                            currentItem.setTxnId(txnId);
                                            currentItem.setStatus(status);
                                            currentItem.setAmount(amount);
                                            currentItem.setDate(date);
                                            currentItem.setWalletCode(walletCode);
                                            if (jsonObject.has("REMARKS"))
                                                currentItem.setRemarks(jsonObject.getString("REMARKS"));
                                            topupList.add(currentItem);

                                        } else {
                                            Session.setStatusMessage(mrResponse.getString("STMSG"));
                                        }
                                    } else {
                                        Session.setStatusMessage(mrResponse.getString("STMSG"));
                                    }
                                    // Every STMSG branch reaches this point, so the callback gets
                                    // the list, possibly empty, and Session holds the code or
                                    // message.
                                    BasePage.dismissProgressDialog();
                                    callback.onResult(topupList);
                                } else {
                                    BasePage.dismissProgressDialog();
                                    callback.onResult(topupList);
                                }
                            } catch (org.json.JSONException e) {
                                e.printStackTrace();
                                com.crashlytics.android.Crashlytics.logException(e);
                                BasePage.dismissProgressDialog();
                                BasePage.showAlertDialog(context, "341  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                            } catch (Exception e) {
                                com.crashlytics.android.Crashlytics.logException(e);
                                e.printStackTrace();
                                BasePage.dismissProgressDialog();
                                BasePage.showAlertDialog(context, "341  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("341", "Error: " + error.getMessage());
                    com.crashlytics.android.Crashlytics.logException(error);
                    BasePage.dismissProgressDialog();
                    // basePage comes from load; the text shown is built by getErrorMessage from
                    // the Volley error.
                    String displayedError = basePage.getErrorMessage(context, "341", error);
                    BasePage.showAlertDialog(context, displayedError, R.drawable.error);
                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // Reads the static requestBody that sendRequest stored just before queuing.
                    String resp = requestBody;
                    // getBytes uses the platform default charset, which is UTF-8 on Android.
                    return resp.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };
            // Allows one retry; the backoff multiplier of 1 makes Volley double the timeout for
            // it, so 30000 ms would become 60000 ms.
            loginReq.setRetryPolicy(new DefaultRetryPolicy(AppConstants.REQUEST_TIMEOUT, 1, 1));
            // The tag matches the cancelAll call in the response listener.
            AppController.getInstance().addToRequestQueue(loginReq, "TopupList_Req");

        } catch (Exception e) {
            e.printStackTrace();
            com.crashlytics.android.Crashlytics.logException(e);
        }

    }

    /**
     * The method name goes into requestKey and is used when sendRequest builds the envelope. The
     * list is new on each call, and the progress dialog is shown before sending and dismissed once
     * a response is handled or an error arrives.
     */
    public void load(String method) {
        requestKey = method;
        // basePage must exist before a response or error arrives, because the error listener calls
        // getErrorMessage on it.
        basePage = new BasePage();
        topupList = new ArrayList<com.norvalia.BeansLib.TopupReportBean>();
        topupList.clear();
        BasePage.showProgressDialog(context);
        sendRequest();
    }
}
