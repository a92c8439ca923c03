/*
 * Requests a transaction report for a mobile number and date range and returns the rows as
 * TransferBean objects through ReportCallback. startReport stores the session key, creates the
 * BasePage used for network error messages, starts a fresh transferArray, shows the progress
 * dialog and calls fetchReport, which builds the report XML, wraps it in a SOAP envelope and
 * queues it through sendReportRequest. On a "0" status the listener turns STMSG, which may be an
 * array of rows or a single row object, into beans appended to transferArray; otherwise it stores
 * STMSG in Session. The callback gets the list in both cases, empty when no rows were parsed.
 */
package com.prinefen.MTAsync;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppConstants;
import com.norvalia.AppController;
import com.norvalia.AppUtils;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.Session;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.prinefen.DrawableRes;
import com.prinefen.MTInterfaces.ReportCallback;
import com.prinefen.StringRes;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class TransactionReportTask {

    private int reportType;
    private String fromDate, toDate, mobileNumber, reportPeriod, userId;
    String soapBody, requestXml, responseText = "", sessionKey;
    /**
     * The listener appends to this list and passes the same list to the callback, so the caller
     * receives the list the listener filled, not a copy.
     */
    private ArrayList<com.prinefen.MTBeans.TransferBean> transferArray;
    /**
     * Reassigned for every row, so each list entry is a separate bean.
     */
    private com.prinefen.MTBeans.TransferBean transferBean;
    JSONObject jsonObject, jsonObject2;
    /**
     * Holds the raw STMSG value so its runtime type decides how it is parsed.
     */
    private Object statusMSG;
    ReportCallback callback;
    Context context;
    /**
     * Set by startReport; only the network error listener uses it, for getErrorMessage.
     */
    BasePage getMTGroupList = null;

    public TransactionReportTask(Context context, ReportCallback eventCallback, String mobileNumber, String fromDate,
                                 int reportType, String userId, String reportPeriod, String toDate) {
        this.context = context;
        this.callback = eventCallback;
        this.mobileNumber = mobileNumber;
        this.fromDate = fromDate;
        this.reportType = reportType;
        this.toDate = toDate;
        this.reportPeriod = reportPeriod;
        this.userId = userId;
    }

    // Sends transaction report request to server
    private void sendReportRequest() throws Exception {
        try {
            String Url = com.norvalia.BeansLib.AppConfig.getBaseUrl() + "service.asmx";

            final Request<String> strReq = new StringRequest(Request.Method.POST, Url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {

                    Log.d("411", response);
                    // Cancels any other request queued under MTReport_Req, the tag this request is
                    // added with.
                    AppController.getInstance().getRequestQueue().cancelAll("MTReport_Req");
                    responseText = response;
                    if (!response.isEmpty()) {

                        try {
                            // Cuts the body from the first { to the last } inclusive; a body with
                            // no { makes substring throw, which ends in the 411 alert.
                            jsonObject = new JSONObject(responseText.substring(responseText.indexOf("{"), responseText.lastIndexOf("}") + 1));
                            Log.d("jsonObject  group2", "" + jsonObject);
                            jsonObject2 = jsonObject.getJSONObject("MRRESP");
                            String statusCode = jsonObject2.getString("STCODE");
                            Session.setStatusCode(statusCode);
                            // Only status "0" can produce rows; for any other code the list stays
                            // empty and only STMSG is stored in Session.
                            if (statusCode.equalsIgnoreCase("0")) {
                                statusMSG = jsonObject2.get("STMSG");
                                // STMSG as a JSONArray yields one bean per element and as a
                                // JSONObject exactly one bean; any other type, such as a plain
                                // string, adds nothing and the callback gets an empty list.
                                if (statusMSG instanceof JSONArray) {
                                    JSONArray jsonArray = jsonObject2.getJSONArray("STMSG");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject json = jsonArray.getJSONObject(i);
                                        transferBean = new com.prinefen.MTBeans.TransferBean();
                                        transferBean.setTxnId((json.getString("TID")));
                                        transferBean.setTransactionDate((json.getString("TD")));
                                        transferBean.setSenderName((json.getString("CN")));
                                        transferBean.setSenderMobile((json.getString("CM")));
                                        transferBean.setReceiverName((json.getString("RN")));
                                        transferBean.setRecipientMobile((json.getString("RM")));
                                        transferBean.setBankName((json.getString("BN")));
                                        transferBean.setReceiverAccount((json.getString("AC")));
                                        transferBean.setAmount((json.getString("AMT")));
                                        transferBean.setTransactionFee((json.getString("FEE")));
                                        transferBean.setCharge((json.getString("CH")));
                                        transferBean.setStatus((json.getString("ST")));
                                        transferBean.setReference((json.getString("REM")));
                                        // getInt accepts a number or a numeric string, so "STC":
                                        // "2" gives 2. A non-numeric value or any missing key
                                        // throws JSONException and aborts the whole response:
                                        // beans added before the failing row stay in
                                        // transferArray, but the callback is not called.
                                        transferBean.setStatusCode((json.getInt("STC")));

                                        transferArray.add(transferBean);
                                    }
                                } else if (statusMSG instanceof JSONObject) {
                                    if (statusCode.equals("0")) {
                                        JSONObject json = jsonObject2.getJSONObject("STMSG");
                                        transferBean = new com.prinefen.MTBeans.TransferBean();
                                        transferBean.setTxnId((json.getString("TID")));
                                        transferBean.setTransactionDate((json.getString("TD")));
                                        transferBean.setSenderName((json.getString("CN")));
                                        transferBean.setSenderMobile((json.getString("CM")));
                                        transferBean.setReceiverName((json.getString("RN")));
                                        transferBean.setRecipientMobile((json.getString("RM")));
                                        transferBean.setBankName((json.getString("BN")));
                                        transferBean.setReceiverAccount((json.getString("AC")));
                                        transferBean.setAmount((json.getString("AMT")));
                                        transferBean.setTransactionFee((json.getString("FEE")));
                                        transferBean.setCharge((json.getString("CH")));
                                        transferBean.setStatus((json.getString("ST")));
                                        transferBean.setReference((json.getString("REM")));
                                        transferBean.setStatusCode((json.getInt("STC")));

                                        transferArray.add(transferBean);
                                    }
                                }
                            } else {
                                Session.setStatusMessage(jsonObject2.getString("STMSG"));
                            }
                            // Called for both status branches, before the dialog is dismissed.
                            callback.onReportLoaded(transferArray);
                            BasePage.dismissProgressDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            BasePage.dismissProgressDialog();
                            BasePage.showAlertDialog(context, "411  " + context.getResources().getString(StringRes.error_occured), DrawableRes.error);
                        }
                    } else {
                        BasePage.dismissProgressDialog();
                        BasePage.showAlertDialog(context, "411  " + context.getResources().getString(StringRes.error_occured), DrawableRes.error);
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("411", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.dismissProgressDialog();
                    // Relies on startReport having set getMTGroupList.
                    BasePage.showAlertDialog(context, getMTGroupList.getErrorMessage(context, "411", error), DrawableRes.error);
                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // soapBody is read when Volley builds the body, so it is the envelope
                    // fetchReport assigned last for this instance.
                    return soapBody.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };

            // Set the retry policy
            strReq.setRetryPolicy(new DefaultRetryPolicy(AppConstants.requestTimeout, 1, 1f));

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(strReq,
                    "MTReport_Req");

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    // Builds the report request and sends it
    protected void fetchReport(){
        // The arguments follow the order mobileNumber, fromDate, reportType, userId, reportPeriod,
        // toDate, which differs from the constructor's parameter order.
        requestXml = AppUtils.buildReportRequest("ETRP",
                mobileNumber, fromDate,
                reportType, userId,
                reportPeriod, toDate);

        // sessionKey is the value startReport stored.
        soapBody = BasePage.buildSoapEnvelope(requestXml, sessionKey);
        try {
            sendReportRequest();
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    public void startReport(String sessionKey){
        this.sessionKey = sessionKey;
        getMTGroupList = new BasePage();
        // A new list per call, so this report starts from an empty list.
        transferArray = new ArrayList<>();
        // This dialog is closed on success, on a parse failure, on an empty body, and on a network
        // error. A null body closes nothing.
        BasePage.showProgressDialog(context);
        fetchReport();
    }
}
