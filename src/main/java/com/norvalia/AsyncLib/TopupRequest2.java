/*
 * Sends a SOAP top-up request to the configured service.asmx endpoint through Volley and turns the
 * JSON inside the reply into a list of TopupRequestGroup entries for a TopupRequestCallback. The
 * constructor stores the JSON key names used to read each record. start() sets the request type,
 * shows the progress dialog and calls sendRequest(), which builds the envelope and queues the
 * request under the tag "TopupRequest_Req". When the reply parses, the dialog is dismissed and the
 * callback receives the static topupList; an empty body, a parse failure or a network error shows
 * an alert prefixed "541" instead.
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
import com.norvalia.BeansLib.TopupRequestGroup;
import com.norvalia.BeansLib.TopupRequestItem;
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

public class TopupRequest2 {

    public com.norvalia.InterfaceLib.TopupRequestCallback resultCallback;
    public Context context;
    com.norvalia.BeansLib.TopupRequestItem topupItem;
    com.norvalia.BeansLib.TopupRequestGroup topupBean;
    ArrayList<com.norvalia.BeansLib.TopupRequestItem> topupItems;
    BasePage basePage;
    /**
     * Static and rebuilt by every sendRequest() call. The callback receives this same list object,
     * so a later request repoints topupList but leaves alone any list a caller already holds.
     */
    public static ArrayList<com.norvalia.BeansLib.TopupRequestGroup> topupList;

    /**
     * Because these are static, every instance reads the key names set by the latest constructor
     * and the values parsed from the latest record.
     */
    public static String remarksKey, pinKeyValue, statusParamValue, statusMessageKey, fileKey,
            amountKey, amountValue, operatorKey, operatorValue, rechargeKey, rechargeValue,
            userIdKey, userIdValue, numberKey, numberValue, userIdParamKey, transactionKey, pinKey, pinValue;
    public static String orderId, statusCode, statusMessage, fileValue, orderIdKey;
    /**
     * requestBody holds the SOAP envelope that getBody() sends, so it must be set before the
     * request is queued; responseBody keeps the latest raw reply.
     */
    public static String responseBody = "", sessionKey, requestBody, requestType;

    JSONObject rootJson, mrResponse;
    Object responseObject;

    /**
     * Only stores the callback, the context and the twelve JSON key names; nothing is sent until
     * start() is called.
     */
    public TopupRequest2(Context context, com.norvalia.InterfaceLib.TopupRequestCallback resultCallback, String orderIdKey, String remarksKey, String statusMessageKey, String fileKey, String transactionKey, String pinKey, String amountKey, String operatorKey, String rechargeKey, String numberKey, String userIdKey, String userIdParamKey) {
        this.context = context;
        this.resultCallback = resultCallback;
        this.orderIdKey = orderIdKey;
        this.remarksKey = remarksKey;
        this.statusMessageKey = statusMessageKey;
        this.fileKey = fileKey;
        this.transactionKey = transactionKey;
        this.pinKey = pinKey;
        this.amountKey = amountKey;
        this.operatorKey = operatorKey;
        this.rechargeKey = rechargeKey;
        this.numberKey = numberKey;
        this.userIdKey = userIdKey;
        this.userIdParamKey = userIdParamKey;
    }//end

    /**
     * Builds and queues the request, then returns at once; the reply is handled later in the
     * listeners. Needs requestType and basePage, which start() sets first.
     */
    protected void sendRequest() {

        // A fresh list for each call, so groups from an earlier reply are not mixed into this one.
        topupList = new ArrayList<com.norvalia.BeansLib.TopupRequestGroup>();
        // The request XML comes from AppUtils; it is then wrapped with the request type set in
        // start().
        sessionKey = AppUtils.buildTopupRequestXml();

        requestBody = BasePage.buildSoapEnvelope(sessionKey, requestType);
        try {
            String GenType = AppConfig.getBaseUrl() + "service.asmx";
            Request<String> strReq;
            strReq = new StringRequest(Request.Method.POST, GenType,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("541", response);
                            // Once a reply arrives, anything still queued under the same tag is
                            // cancelled.
                            com.norvalia.AppController.getInstance().getRequestQueue().cancelAll("TopupRequest_Req");

                            responseBody = response;
                            // A null or empty body skips parsing: the progress dialog is dismissed,
                            // an error alert is shown and the callback is not called.
                            if (responseBody != null && !responseBody.isEmpty()) {

                                try {

                                    //convert response string to JSONObject
                                    rootJson = new JSONObject(responseBody.substring(responseBody.indexOf("{"), responseBody.lastIndexOf("}") + 1));
                                    Log.d("jsonObject  group2", "" + rootJson);
                                    mrResponse = rootJson.getJSONObject("MRRESP");
                                    //statusCode from service response
                                    String STCODE = mrResponse.getString("STCODE");
                                    com.norvalia.BeansLib.Session.setStatusCode(STCODE);
                                    //Check "STMSG" is JSONObject or an JSONArray in API Response
                                    responseObject = mrResponse.get("STMSG");

                                    // Each array element becomes its own group holding a single
                                    // item. An empty array adds nothing, and the callback still
                                    // runs with an empty list.
                                    if (responseObject instanceof JSONArray) {
                                        //JSONArray

                                        JSONArray jsonArray = mrResponse.getJSONArray("STMSG");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                                            topupItems = new ArrayList<com.norvalia.BeansLib.TopupRequestItem>();
                                            // A missing key makes getString throw JSONException
                                            // and stops the whole parse. Groups already added stay
                                            // in topupList, but the callback is not called and the
                                            // alert is shown.
                                            orderId = jsonObject.getString(orderIdKey);
                                            // The mapping follows the constructor argument, not
                                            // the field name. The value under remarksKey becomes
                                            // the item's status code, transactionKey fills
                                            // pinKeyValue, and userIdParamKey fills the status
                                            // parameter.
                                            statusCode = jsonObject.getString(remarksKey);
                                            statusMessage = jsonObject.getString(statusMessageKey);
                                            fileValue = jsonObject.getString(fileKey);
                                            pinKeyValue = jsonObject.getString(transactionKey);
                                            pinValue = jsonObject.getString(pinKey);
                                            amountValue = jsonObject.getString(amountKey);
                                            operatorValue = jsonObject.getString(operatorKey);
                                            rechargeValue = jsonObject.getString(rechargeKey);
                                            numberValue = jsonObject.getString(numberKey);
                                            statusParamValue = jsonObject.getString(userIdParamKey);
                                            userIdValue = jsonObject.getString(userIdKey);

                                            topupBean = new TopupRequestGroup();
                                            topupItem = new TopupRequestItem();

                                            topupItem.setStatusCode(statusCode);
                                            topupItem.setStatusMessage(statusMessage);
                                            topupItem.setFileValue(fileValue);
                                            topupItem.setPinKeyValue(pinKeyValue);
                                            topupItem.setPinValue(pinValue);
                                            topupItem.setAmount(amountValue);
                                            topupItem.setOperator(operatorValue);
                                            topupItem.setRecharge(rechargeValue);
                                            topupItem.setNumber(numberValue);
                                            topupItem.setNumber(numberValue);
                                            topupItem.setNumber(numberValue);
                                            topupItem.setStatusParam(statusParamValue);
                                            topupItem.setUserId(userIdValue);

                                            // "FILE" is read by its fixed name and must be
                                            // convertible to int, or JSONException aborts the
                                            // parse. "REMARKS" is optional and is set only when
                                            // present.
                                            topupItem.setFile(jsonObject.getInt("FILE"));

                                            if (jsonObject.has("REMARKS")) {
                                                topupItem.setRemarks(jsonObject.getString("REMARKS"));
                                            }

                                            topupItems.add(topupItem);

                                            // The group carries the order id and the status
                                            // message of its single item.
                                            topupBean.setOrderId(orderId);
                                            topupBean.setStatusMessage(statusMessage);
                                            topupBean.setItems(topupItems);

                                            topupList.add(topupBean);

                                        }
                                    } else if (responseObject instanceof JSONObject) {
                                        //JSONObject

                                        if (STCODE.equals("0")) {
                                            JSONObject jsonObject = mrResponse.getJSONObject("STMSG");

                                            topupItems = new ArrayList<com.norvalia.BeansLib.TopupRequestItem>();
                                            orderId = jsonObject.getString(orderIdKey);
                                            statusCode = jsonObject.getString(remarksKey);
                                            statusMessage = jsonObject.getString(statusMessageKey);
                                            fileValue = jsonObject.getString(fileKey);
                                            pinKeyValue = jsonObject.getString(transactionKey);
                                            pinValue = jsonObject.getString(pinKey);
                                            amountValue = jsonObject.getString(amountKey);
                                            operatorValue = jsonObject.getString(operatorKey);
                                            rechargeValue = jsonObject.getString(rechargeKey);
                                            numberValue = jsonObject.getString(numberKey);
                                            statusParamValue = jsonObject.getString(userIdParamKey);
                                            userIdValue = jsonObject.getString(userIdKey);

                                            topupBean = new TopupRequestGroup();
                                            topupItem = new TopupRequestItem();

                                            topupItem.setStatusCode(statusCode);
                                            topupItem.setStatusMessage(statusMessage);
                                            topupItem.setFileValue(fileValue);
                                            topupItem.setPinKeyValue(pinKeyValue);
                                            topupItem.setPinValue(pinValue);
                                            topupItem.setAmount(amountValue);
                                            topupItem.setOperator(operatorValue);
                                            topupItem.setRecharge(rechargeValue);
                                            topupItem.setNumber(numberValue);
                                            topupItem.setNumber(numberValue);
                                            topupItem.setNumber(numberValue);
                                            topupItem.setStatusParam(statusParamValue);
                                            topupItem.setUserId(userIdValue);

                                            topupItem.setFile(jsonObject.getInt("FILE"));

                                            if (jsonObject.has("REMARKS")) {
                                                topupItem.setRemarks(jsonObject.getString("REMARKS"));
                                            }

                                            topupItems.add(topupItem);

                                            topupBean.setOrderId(orderId);
                                            topupBean.setStatusMessage(statusMessage);
                                            topupBean.setItems(topupItems);

                                            topupList.add(topupBean);
                                        }
                                    } else {
                                        // Any other STMSG type, such as a plain string, is saved
                                        // as the session status message, and topupList stays
                                        // empty.
                                        com.norvalia.BeansLib.Session.setStatusMessage(mrResponse.getString("STMSG"));
                                    }

                                    BasePage.dismissProgressDialog();
                                    // Runs for every reply that parses, including replies that add
                                    // no groups, so the callback has to cope with an empty list.
                                    resultCallback.onResult(topupList);

                                } catch (JSONException jsone) {
                                    jsone.printStackTrace();
                                    Crashlytics.logException(jsone);
                                    BasePage.dismissProgressDialog();
                                    BasePage.showAlertDialog(context, "541  " + context.getResources().getString(StringIds.error_occured), ResourceIds.error);
                                } catch (Exception e) {
                                    Crashlytics.logException(e);
                                    e.printStackTrace();
                                    BasePage.dismissProgressDialog();
                                    BasePage.showAlertDialog(context, "541  " + context.getResources().getString(StringIds.error_occured), ResourceIds.error);
                                }
                            } else {
                                BasePage.dismissProgressDialog();
                                BasePage.showAlertDialog(context, "541  " + context.getResources().getString(StringIds.error_occured), ResourceIds.error);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError e) {
                            VolleyLog.d("541", "Error: " + e.getMessage());
                            Crashlytics.logException(e);
                            BasePage.dismissProgressDialog();
                            String message = basePage.getErrorMessage(context, "541", e);
                            BasePage.showAlertDialog(context, message, ResourceIds.error);
                        }
                    }
            ) {
                @Override
                public byte[] getBody() throws AuthFailureError {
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
            AppController.getInstance().addToRequestQueue(strReq, "TopupRequest_Req");
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * The order matters: requestType and basePage must be set before sendRequest() uses them. The
     * dialog shown here is dismissed by whichever listener handles the reply.
     */
    public void start(String requestType) {
        this.requestType = requestType;
        basePage = new BasePage();
        BasePage.showProgressDialog(context);
        sendRequest();
    }
}
