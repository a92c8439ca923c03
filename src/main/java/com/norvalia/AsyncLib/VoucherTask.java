/*
 * Fetches a user's voucher list from the server and passes it to a VoucherListener as VoucherBean
 * rows. The constructor stores the login details, the request type and the JSON key names in
 * static fields. start sets the SOAP header value, makes a fresh result list, shows the progress
 * dialog and calls execute. execute builds and posts the SOAP request through the shared Volley
 * queue, then reads each STMSG entry of the JSON reply into a bean. Because the state is static,
 * every instance shares it.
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
import com.norvalia.BeansLib.Session;
import com.norvalia.BeansLib.VoucherBean;
import com.norvalia.InterfaceLib.VoucherListener;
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

public class VoucherTask {
    public VoucherBean item;
    JSONObject mrResp;
    Object stmsg;
    private Context context;
    VoucherListener listener;
    public static String responseText = "";
    public static String requestBody;
    public static String requestXml;
    public static String loginId;
    public static String loginPin;
    public static String apiKey;
    /**
     * Passed to getVoucherRequest; the only request setting held in an instance field rather than
     * a static one.
     */
    int requestType =0;

    /**
     * JSON key names for reading each voucher row, set by the constructor; codeKey and issueKey
     * come from the voucherCode and voucherIssue parameters.
     */
    public static String serialKey,numberKey,dateKey,amountKey, statusKey,codeKey,issueKey;

    public static String serial, number, date, amount, status,voucherCode,voucherIssue;
    public static ArrayList<VoucherBean> resultList;
    BasePage basePage;
    JSONObject root;
    public static String headerValue;

    /**
     * Writes the credentials and keys into static fields, so creating another instance changes
     * them for all instances.
     */
    public VoucherTask(Context context,
                         String loginId,String loginPin, VoucherListener listener,String apiKey,int requestType,String serialKey, String numberKey, String dateKey, String amountKey,String statusKey,String voucherCode,String voucherIssue){
        this.context=context;
        this.loginId=loginId;
        this.loginPin=loginPin;
        this.apiKey=apiKey;
        this.requestType=requestType;
        this.serialKey = serialKey;
        this.numberKey = numberKey;
        this.dateKey = dateKey;
        this.amountKey = amountKey;
        this.statusKey = statusKey;
        this.codeKey = voucherCode;
        this.issueKey = voucherIssue;
        this.listener=listener;
    }

    /**
     * Depends on start having set headerValue and created resultList. With no list, the first row
     * added throws and the generic catch shows the "841" alert.
     */
    protected void execute() {

        Request<String> request;
        requestXml = AppUtils.getVoucherRequest(loginId, loginPin,apiKey,requestType);
        // headerValue goes into the envelope as its second argument, built the same way as the
        // transaction-status request.
        requestBody = BasePage.buildSoapEnvelope(requestXml,headerValue);
        try {
            String requestUrl = AppConfig.getBaseUrl() + "service.asmx";
            // A POST, so getBody below is sent.
            request = new StringRequest(Request.Method.POST, requestUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String responses) {
                            Log.d("841" , responses);
                            // Cancels any other request still queued under the "Voucher_Req" tag
                            // once this reply is in.
                            AppController.getInstance().getRequestQueue().cancelAll("Voucher_Req");
                            responseText = responses;
                            // A null or empty reply closes the progress dialog and shows the
                            // "841" alert.
                            if (responseText != null && !responseText.isEmpty()) {
                                try {
                                    // the JSON payload is wrapped inside the SOAP response
                                    root = new JSONObject(responseText.substring(responseText.indexOf("{"), responseText.lastIndexOf("}") + 1));
                                    Log.d("jsonObject  group2", "" + root);
                                    mrResp = root.getJSONObject("MRRESP");

                                    String statuscode = mrResp.getString("STCODE");
                                    // STCODE is saved before the STMSG shape is checked, so it is
                                    // set even when no rows are built.
                                    Session.setStatusCode(statuscode);

                                    stmsg = mrResp.get("STMSG");
                                    // An array is read row by row whatever STCODE says; a single
                                    // object only when STCODE is "0"; any other value is stored as
                                    // the status message.
                                    if (stmsg instanceof JSONArray) {
                                        JSONArray stmsgArray = mrResp.getJSONArray("STMSG");

                                        for(int i=0;i<stmsgArray.length();i++) {
                                            JSONObject StmsgObject = stmsgArray.getJSONObject(i);

                                            // A missing key makes getString throw and ends the
                                            // parse; rows already added stay in the list, but the
                                            // listener is not called.
                                            serial = StmsgObject.getString(serialKey);
                                            number = StmsgObject.getString(numberKey);
                                            date = StmsgObject.getString(dateKey);
                                            amount = StmsgObject.getString(amountKey);
                                            status = StmsgObject.getString(statusKey);
                                            voucherCode = StmsgObject.getString(codeKey);
                                            voucherIssue = StmsgObject.getString(issueKey);

                                            item = new VoucherBean();

                                            item.setSerial(serial);
                                            item.setNumber(number);
                                            item.setDate(date);
                                            item.setAmount(amount);
                                            item.setStatus(status);
                                            item.setVoucherCode(voucherCode);
                                            item.setVoucherIssue(voucherIssue);

                                            resultList.add(item);

                                        }

                                    }
                                    else  if (stmsg instanceof JSONObject) {
                                        // A single object with a non-zero code adds nothing, so
                                        // the listener receives the list without new rows.
                                        if(statuscode.equals("0")) {
                                            JSONObject StmsgObject = mrResp.getJSONObject("STMSG");
                                            serial = StmsgObject.getString(serialKey);
                                            number = StmsgObject.getString(numberKey);
                                            date = StmsgObject.getString(dateKey);
                                            amount = StmsgObject.getString(amountKey);
                                            status = StmsgObject.getString(statusKey);
                                            voucherCode = StmsgObject.getString(codeKey);
                                            voucherIssue = StmsgObject.getString(issueKey);

                                            item = new VoucherBean();

                                            item.setSerial(serial);
                                            item.setNumber(number);
                                            item.setDate(date);
                                            item.setAmount(amount);
                                            item.setStatus(status);
                                            item.setVoucherCode(voucherCode);
                                            item.setVoucherIssue(voucherIssue);

                                            resultList.add(item);

                                        }
                                    }  else {
                                        // The listener below still runs after this, with no new
                                        // rows.
                                        Session.setStatusMessage(mrResp.getString("STMSG"));
                                    }

                                    BasePage.dismissProgressDialog();
                                    // Reached for all three STMSG shapes, after the progress
                                    // dialog is closed.
                                    listener.onResult(resultList);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Crashlytics.logException(e);
                                    BasePage.dismissProgressDialog();
                                    BasePage.showAlertDialog(context, "841  " + context.getResources().getString(StringIds.error_occured), ResourceIds.error);

                                } catch (Exception e) {
                                    Crashlytics.logException(e);
                                    e.printStackTrace();
                                    BasePage.dismissProgressDialog();
                                    BasePage.showAlertDialog(context, "841  " + context.getResources().getString(StringIds.error_occured), ResourceIds.error);

                                }
                            } else {
                                BasePage.dismissProgressDialog();
                                BasePage.showAlertDialog(context, "841  " + context.getResources().getString(StringIds.error_occured), ResourceIds.error);
                            }
                        }
                    },

                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            VolleyLog.d("841", "Error: " + error.getMessage());
                            Crashlytics.logException(error);
                            BasePage.dismissProgressDialog();
                            String str = basePage.getErrorMessage(context,"841",error);
                            BasePage.showAlertDialog(context,str,ResourceIds.error);
                        }
                    }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    // Reads the static requestBody when Volley sends the request, so it carries
                    // whichever envelope was built most recently. The string is encoded with the
                    // platform default charset.
                    return requestBody.getBytes();
                }
                @Override
                public  String getBodyContentType() {
                    return "application/soap+xml";
                }
            };

            // One retry after the first attempt; with multiplier 1.0, Volley doubles the timeout
            // for the retry.
            int socketTimeout = AppConstants.SOCKET_TIMEOUT;
            DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                    1, 1.0f);
            request.setRetryPolicy(policy);
            AppController.getInstance().addToRequestQueue(request,
                    "Voucher_Req");

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }


    /**
     * Sets the header and a fresh list before execute, which reads both.
     */
    public void start(String headValue) {
        headerValue = headValue;
        basePage = new BasePage();
        resultList = new ArrayList<>();
        BasePage.showProgressDialog(context);
        VoucherTask.this.execute();
    }

}
