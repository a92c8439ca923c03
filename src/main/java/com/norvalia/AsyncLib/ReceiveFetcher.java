/*
 * Fetches a list of receive transactions from the service.asmx SOAP endpoint with Volley and hands
 * them to a TopupListCallback as TopupReportBean items. The constructor stores an agent id, a user
 * id, a request type and the JSON key names used to read each record, all in static fields. start
 * then records the SOAP method name, creates a new result list, shows the progress dialog and
 * calls sendRequest. The response listener cuts the JSON out of the reply, stores the status code
 * in Session, and turns STMSG into beans or a status message. It then dismisses the dialog and
 * calls the callback, while network and parse failures dismiss the dialog and show an alert tagged
 * 441 instead.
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

public class ReceiveFetcher {
    private Context context;
    com.norvalia.InterfaceLib.TopupListCallback callback;
    org.json.JSONObject rootJson, mrResponse;
    Object statusMessage;
    BasePage basePage;
    /**
     * Public and static, so all instances share this one list; start replaces it, and the callback
     * receives this same object.
     */
    public static ArrayList<com.norvalia.BeansLib.TopupReportBean> resultList;
    private com.norvalia.BeansLib.TopupReportBean currentItem;
    /**
     * The id and key fields below are static, so constructing a second ReceiveFetcher overwrites
     * the values a pending request of the first will read when its response is parsed.
     */
    private static String agentId;
    private static String userId;
    private static String requestKey;
    private static String mobileKey;
    private static String operatorKey;
    private static String txnKey;
    private static String statusKey;
    private static String balanceKey;
    private static String walletKey;
    private static String amountKey;
    private static String dateKey;
    /**
     * mobile through walletValue are scratch slots, overwritten for each record while parsing.
     */
    private static String mobile;
    private static String operator;
    private static String amount;
    private static String txnId;
    private static String status;
    private static String balance;
    /**
     * walletCode is not a value but the fixed JSON key read from each record; what it reads lands
     * in walletValue.
     */
    private static String walletCode = "WTN";
    private static String walletValue;
    private static String requestBody;
    private static String response = "";
    private int requestType;

    /**
     * Assigning through this still writes the static fields. The key parameters map as follows:
     * mobile to mobileKey, opId to operatorKey, txnAmount to txnKey, txnId to statusKey, txnStatus
     * to balanceKey, wallet to walletKey, txnAmt to amountKey, and date to dateKey, which is also
     * sent in the request. requestKey is not set here, so start has to run before sendRequest.
     */
    public ReceiveFetcher(Context context, com.norvalia.InterfaceLib.TopupListCallback callback, String id, String name, int type, String mobile, String opId, String txnAmount, String txnId, String txnStatus, String wallet, String txnAmt, String date) {
        this.context = context;
        this.agentId = id;
        this.userId = name;
        this.mobileKey = mobile;
        this.operatorKey = opId;
        this.txnKey = txnAmount;
        this.statusKey = txnId;
        this.balanceKey = txnStatus;
        this.amountKey = txnAmt;
        this.walletKey = wallet;
        this.callback = callback;
        this.requestType = type;
        this.dateKey = date;
    }

    protected void sendRequest() {
        // requestKey holds the method name given to start; the other arguments come from the
        // constructor.
        requestBody = BasePage.buildSoapEnvelope(AppUtils.getReceiveListRequest(agentId, userId, requestType, dateKey), requestKey);

        try {
            String url = AppConfig.getBaseUrl() + "service.asmx";
            // The envelope is posted as application/soap+xml, and the reply reaches the listener
            // as one string.
            Request<String> loginReq = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("441", response);
                            // Cancels any other request still queued under TRecv_Req, so an older
                            // overlapping request does not deliver a second list.
                            AppController.getInstance().getRequestQueue().cancelAll("TRecv_Req");
                            ReceiveFetcher.response = response;
                            try {
                                // A null or empty body skips parsing; the dialog is dismissed
                                // and the callback gets the empty list.
                                if (ReceiveFetcher.response != null && !ReceiveFetcher.response.isEmpty()) {
                                    // The JSON sits inside the SOAP reply, so the text from the
                                    // first { to the last } inclusive is parsed; for
                                    // <r>{"MRRESP":{}}</r> that gives {"MRRESP":{}}. With no
                                    // braces, indexOf gives -1, and substring(-1, 0) throws, which
                                    // the generic catch turns into the 441 alert.
                                    int startIndex = ReceiveFetcher.response.indexOf("{");
                                    int lastIndex = ReceiveFetcher.response.lastIndexOf("}");
                                    response = ReceiveFetcher.response.substring(startIndex, lastIndex + 1);
                                    rootJson = new org.json.JSONObject(response);
                                    Log.d("jsonObject  group2", "" + rootJson);

                                    mrResponse = rootJson.getJSONObject("MRRESP");//Main Response
                                    String stcode = mrResponse.getString("STCODE");
                                    // The code is stored before any branch, so Session holds it
                                    // even when the list stays empty.
                                    Session.setStatusCode(stcode);

                                    statusMessage = mrResponse.get("STMSG");
                                    // STMSG comes in three shapes: an array gives one bean per
                                    // element, a single object gives one bean, and anything else
                                    // is kept as the status message. In the array and object
                                    // cases, a non-zero STCODE also keeps STMSG as the status
                                    // message and adds no beans.
                                    if (statusMessage instanceof org.json.JSONArray) {
                                        if (stcode.equals("0")) {
                                            org.json.JSONArray jsonArray = mrResponse.getJSONArray("STMSG");

                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                org.json.JSONObject jsonObject = jsonArray.getJSONObject(i);

                                                // A missing key makes getString throw a
                                                // JSONException. Beans already added stay in
                                                // resultList, but the callback is skipped and the
                                                // alert is shown.
                                                mobile = jsonObject.getString(mobileKey);
                                                operator = jsonObject.getString(operatorKey);
                                                amount = jsonObject.getString(txnKey);
                                                txnId = jsonObject.getString(statusKey);
                                                status = jsonObject.getString(balanceKey);
                                                balance = jsonObject.getString(walletKey);
                                                walletValue = jsonObject.getString(walletCode);

                                                currentItem = new com.norvalia.BeansLib.TopupReportBean();
                                                // Values reach the setters as paired here: the
                                                // mobileKey value to setOperatorId, operatorKey to
                                                // setOperatorCode, txnKey to setMobileNumber,
                                                // statusKey to setTxnId, balanceKey to setStatus,
                                                // walletKey to setBalance and amountKey to
                                                // setTxnAmount.
                                                currentItem.setOperatorId(mobile);
                                                currentItem.setOperatorCode(operator);
                                                currentItem.setMobileNumber(amount);
                                                currentItem.setTxnId(txnId);
                                                currentItem.setStatus(status);
                                                currentItem.setBalance(balance);
                                                currentItem.setWalletCode(walletValue);
                                                currentItem.setTxnAmount(jsonObject.getString(amountKey));
                                                // REMARKS is optional; without it setRemarks is not
                                                // called for that bean.
                                                if(jsonObject.has("REMARKS"))
                                                    currentItem.setRemarks(jsonObject.getString("REMARKS"));
                                                resultList.add(currentItem);
                                            }
                                        } else {
                                            Session.setStatusMessage(mrResponse.getString("STMSG"));
                                        }
                                    } else if (statusMessage instanceof org.json.JSONObject) {
                                        if (stcode.equals("0")) {
                                            org.json.JSONObject jsonObject = mrResponse.getJSONObject("STMSG");

                                            mobile = jsonObject.getString(mobileKey);
                                            operator = jsonObject.getString(operatorKey);
                                            amount = jsonObject.getString(txnKey);
                                            txnId = jsonObject.getString(statusKey);
                                            status = jsonObject.getString(balanceKey);
                                            balance = jsonObject.getString(walletKey);
                                            walletValue = jsonObject.getString(walletCode);

                                            currentItem = new com.norvalia.BeansLib.TopupReportBean();
                                            currentItem.setOperatorId(mobile);
                                            currentItem.setOperatorCode(operator);
                                            currentItem.setMobileNumber(amount);
                                            currentItem.setTxnId(txnId);
                                            currentItem.setStatus(status);
                                            currentItem.setBalance(balance);
                                            currentItem.setWalletCode(walletValue);
                                            currentItem.setTxnAmount(jsonObject.getString(amountKey));
                                            if(jsonObject.has("REMARKS"))
                                                currentItem.setRemarks(jsonObject.getString("REMARKS"));
                                            resultList.add(currentItem);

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
                                    callback.onResult(resultList);
                                } else {
                                    BasePage.dismissProgressDialog();
                                    callback.onResult(resultList);
                                }
                            } catch (org.json.JSONException e) {
                                e.printStackTrace();
                                com.crashlytics.android.Crashlytics.logException(e);
                                BasePage.dismissProgressDialog();
                                BasePage.showAlertDialog(context, "441  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                            } catch (Exception e) {
                                com.crashlytics.android.Crashlytics.logException(e);
                                e.printStackTrace();
                                BasePage.dismissProgressDialog();
                                BasePage.showAlertDialog(context, "441  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("441", "Error: " + error.getMessage());
                    com.crashlytics.android.Crashlytics.logException(error);
                    BasePage.dismissProgressDialog();
                    // basePage is created in start, so this listener depends on start having run;
                    // the alert text is built by getErrorMessage from the Volley error.
                    String displayedError = basePage.getErrorMessage(context, "441", error);
                    BasePage.showAlertDialog(context, displayedError, R.drawable.error);
                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // Reads the static requestBody when Volley builds the request.
                    String resp = requestBody;
                    // getBytes uses the platform default charset, which is UTF-8 on Android.
                    return resp.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };
            // Allows one retry, and the backoff multiplier of 1 makes Volley double the timeout
            // for it; a 30000 ms timeout would become 60000 ms on the retry.
            loginReq.setRetryPolicy(new DefaultRetryPolicy(AppConstants.REQUEST_TIMEOUT, 1, 1));
            // The tag matches the cancelAll call in the response listener.
            AppController.getInstance().addToRequestQueue(loginReq, "TRecv_Req");

        } catch (Exception e) {
            e.printStackTrace();
            com.crashlytics.android.Crashlytics.logException(e);
        }

    }

    /**
     * requestKey and basePage must be set and the list replaced before sendRequest, because the
     * envelope and the error listener read them.
     */
    public void start(String method) {
        requestKey = method;
        basePage = new BasePage();
        // A new list per call keeps beans from an earlier start out of this result; clearing the
        // new list changes nothing.
        resultList = new ArrayList<com.norvalia.BeansLib.TopupReportBean>();
        resultList.clear();
        // Each listener path dismisses this dialog again.
        BasePage.showProgressDialog(context);
        sendRequest();
    }
}
