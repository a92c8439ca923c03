/*
 * Work starts in execute. It stores the static userKey, shows the progress dialog and creates a
 * fresh itemList. sendRequest then builds the status XML, wraps it in a SOAP envelope keyed by
 * userKey and posts it through the shared Volley queue. The response listener extracts the JSON,
 * saves STCODE to Session and turns STMSG into ReportItem entries using the caller's key names,
 * then dismisses the dialog and passes the list on. A network error or a parse error shows an
 * error alert instead, and the listener is not called.
 */
package com.norvalia.AsyncLib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppConstants;
import com.norvalia.AppController;
import com.norvalia.AppUtils;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppConfig;
import com.norvalia.BeansLib.ReportItem;
import com.norvalia.BeansLib.Session;
import com.norvalia.InterfaceLib.ListResultListener;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Fetches report entries between fromDate and toDate and passes them to the callback as ReportItem
 * objects. The dates, key names and result list belong to each instance; the remaining fields
 * are static and shared by all instances.
 */
public class StatusRequestTask {
    public static String userKey, responseBody = "", requestXml, requestBody;
    /**
     * replyKey is fixed, so every entry's status is read from "REPLY", while the other five key
     * names come from the constructor. The item fields are static scratch values that start as
     * null and are overwritten for each entry.
     */
    public static String itemTitle, itemValue, itemCode, itemAmount, itemStatus, itemDetail, replyKey = "REPLY";
    public String fromDate = "", toDate = "";
    /**
     * These are the JSON key names read from each STMSG entry. If any of them is missing from an
     * entry, getString throws JSONException and parsing stops.
     */
    public String titleKey, valueKey, codeKey, amountKey, detailKey;
    /**
     * itemList stays null until execute creates it, so the response listener needs execute to have
     * run first.
     */
    public ArrayList<ReportItem> itemList;
    public ReportItem currentItem;
    JSONObject jsonRoot, mrResponse;
    Object messageValue;
    BasePage basePage;
    private Context context;
    ListResultListener listener;

    /**
     * Only stores the arguments; no request is sent until execute is called.
     */
    public StatusRequestTask(Context ctx, String fromDate, String toDate, ListResultListener cb, String titleKey, String valueKey, String codeKey, String amountKey, String detailKey) {
        this.context = ctx;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.titleKey = titleKey;
        this.valueKey = valueKey;
        this.codeKey = codeKey;
        this.amountKey = amountKey;
        this.detailKey = detailKey;
        this.listener = cb;
    }

    protected void sendRequest() {
        // currentItem starts as an empty ReportItem and is replaced by a new one for each parsed
        // entry, so each list element is a separate object.
        currentItem = new ReportItem();
        requestXml = AppUtils.buildStatusRequest(fromDate, toDate);
        // userKey, set in execute, is the envelope's second argument.
        requestBody = BasePage.buildSoapEnvelope(requestXml, userKey);

        try {

            String url = AppConfig.getBaseUrl() + "service.asmx";

            Request<String> stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("921", response);
                    // Cancelling by tag drops other queued "CmpStatus_Req" requests, so their
                    // callbacks do not run after this one.
                    AppController.getInstance().getRequestQueue().cancelAll("CmpStatus_Req");
                    responseBody = response;
                    // On a null or empty body the dialog is dismissed and the listener
                    // receives the empty list.
                    if (response != null && !response.isEmpty()) {
                        try {
                            // the JSON payload is embedded in the SOAP response
                            jsonRoot = new JSONObject(responseBody.substring(responseBody.indexOf("{"), responseBody.lastIndexOf("}") + 1));
                            Log.d("jsonObject  group2", "" + jsonRoot);
                            mrResponse = jsonRoot.getJSONObject("MRRESP");

                            // statusCode is local here and is read before STMSG, because the
                            // single-object branch below depends on it.
                            String statusCode = mrResponse.getString("STCODE");
                            Session.setStatusCode(statusCode);

                            // STMSG holds a list of entries, a single entry, or a plain message
                            messageValue = mrResponse.get("STMSG");
                            // An array gives one ReportItem per element, in order: a two-element
                            // array gives two items. If element k lacks a key, the items before k
                            // stay in itemList, but the catch shows the alert and the listener is
                            // not called.
                            if (messageValue instanceof JSONArray) {
                                JSONArray jsonArrayStMsg = mrResponse.getJSONArray("STMSG");

                                for (int i = 0; i < jsonArrayStMsg.length(); i++) {
                                    JSONObject obj = jsonArrayStMsg.getJSONObject(i);
                                    itemTitle = obj.getString(titleKey);
                                    itemValue = obj.getString(valueKey);
                                    itemCode = obj.getString(codeKey);
                                    itemAmount = obj.getString(amountKey);
                                    itemDetail = obj.getString(detailKey);
                                    itemStatus = obj.getString(replyKey);

                                    currentItem = new ReportItem();
                                    currentItem.setTitle(itemTitle);
                                    currentItem.setValue(itemValue);
                                    currentItem.setCode(itemCode);
                                    currentItem.setAmount(itemAmount);
                                    currentItem.setDetail(itemDetail);
                                    currentItem.setStatus(itemStatus);
                                    itemList.add(currentItem);
                                }
                            } else if (messageValue instanceof JSONObject) {
                                // A single object is added only when STCODE is "0". Any other code
                                // leaves the list empty and sets no status message.
                                if (statusCode.equals("0")) {
                                    JSONObject obj = mrResponse.getJSONObject("STMSG");

                                    itemTitle = obj.getString(titleKey);
                                    itemValue = obj.getString(valueKey);
                                    itemCode = obj.getString(codeKey);
                                    itemAmount = obj.getString(amountKey);
                                    itemDetail = obj.getString(detailKey);
                                    itemStatus = obj.getString(replyKey);

                                    currentItem = new ReportItem();
                                    currentItem.setTitle(itemTitle);
                                    currentItem.setValue(itemValue);
                                    currentItem.setCode(itemCode);
                                    currentItem.setAmount(itemAmount);
                                    currentItem.setDetail(itemDetail);
                                    currentItem.setStatus(itemStatus);
                                    itemList.add(currentItem);
                                }
                            } else {
                                // A plain value is stored as the Session status message and the
                                // list stays empty, but the listener below is still called.
                                Session.setStatusMessage(mrResponse.getString("STMSG"));
                            }
                            BasePage.dismissProgressDialog();
                            // The listener gets this instance's itemList, the same object that
                            // execute created.
                            listener.onResult(itemList);

                        } catch (Exception e) {
                            e.printStackTrace();
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            BasePage.dismissProgressDialog();
                            BasePage.showAlertDialog(context, "921  " + context.getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                        }
                    } else {
                        BasePage.dismissProgressDialog();
                        listener.onResult(itemList);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("921", "Error: " + error.getMessage());

                    Crashlytics.logException(error);
                    BasePage.dismissProgressDialog();
                    // basePage is created in execute, so this error path relies on execute having
                    // started the request.
                    BasePage.showAlertDialog(context, basePage.getErrorMessage(context, "921", error), com.norvalia.R.drawable.error);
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
            // This allows one retry with multiplier 1.0. Volley adds timeout × 1.0 before
            // retrying, so with timeoutMillis T the retry waits 2T.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.timeoutMillis, 1, 1.0f));
            AppController.getInstance().addToRequestQueue(stringRequest, "CmpStatus_Req");
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Order: userKey and basePage are set, the dialog is shown and a new list is created, all
     * before sendRequest. Calling execute again starts with an empty list.
     */
    public void execute(String aEPSStatus) {
        userKey = aEPSStatus;
        basePage = new BasePage();
        BasePage.showProgressDialog(context);
        itemList = new ArrayList<>();
        sendRequest();
    }
}
