/*
 * Fetches the bank list from the SOAP service with a Volley POST and, on a zero status code,
 * replaces the stored bank table with the parsed entries. execute must run first: it creates the
 * helpers and the banks list, shows the progress dialog and calls buildRequest. buildRequest wraps
 * the payload in a SOAP envelope and queues the request through sendRequest. The response listener
 * pulls the JSON out of the reply, records the status code in Session and passes that code to the
 * StringCallback, while callers read the parsed entries from the public banks field. Every failure
 * path dismisses the dialog and shows an alert prefixed 901.
 */
package com.prinefen.MTAsync;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppConstants;
import com.norvalia.AppController;
import com.norvalia.AppUtils;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppConfig;
import com.norvalia.BeansLib.Bank;
import com.norvalia.BeansLib.Session;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.StringCallback;
import com.crashlytics.android.Crashlytics;
import com.prinefen.DrawableRes;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyLog;
import com.prinefen.StringRes;

import java.util.ArrayList;

public class BankListRequestTask {
    /**
     * bankCode holds the mode passed to execute and becomes the envelope's second argument;
     * soapBody is the envelope that getBody sends.
     */
    String requestPayload, soapBody, bankCode;
    Context context;
    StringCallback listener;
    BasePage basePage;
    Object responseData;
    Bank bank;
    org.json.JSONObject responseJson, responseRoot;
    String responseText = "";

    /**
     * Created anew by execute and filled only on a zero status code, so it is null before execute
     * runs and stays empty when the server reports an error.
     */
    public ArrayList<Bank> banks = null;
    DatabaseHelper dbHelper;

    public BankListRequestTask(Context ctx, StringCallback asyncResponse) {
        context = ctx;
        listener = asyncResponse;
    }

    private void sendRequest() throws Exception {
        try {

            String url = AppConfig.getBaseUrl() + "service.asmx";

            StringRequest stringReq = new StringRequest(Request.Method.POST,
                    url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("901", response);

                            // Cancels any other request still queued under the same tag, so only
                            // this reply is handled when several were sent.
                            AppController.getInstance().getRequestQueue().cancelAll("BankList_Req");
                            responseText = response;

                            // On a null or empty body the listener is not called; the progress
                            // dialog is dismissed and a 901 error is shown.
                            if (responseText != null && !responseText.isEmpty()) {
                                try {
                                    // The body may wrap the JSON in other text; taking the first
                                    // '{' through the last '}' keeps the outer object. For a body
                                    // like <x>{"MRRESP":{...}}</x>, the substring starts at the
                                    // opening brace, and the end index gets +1 because substring
                                    // excludes its end. With no brace, indexOf gives -1, substring
                                    // throws, and the catch below shows the 901 alert.
                                    final int jsonStartIndex = responseText.indexOf("{");
                                    final int jsonEndIndex = responseText.lastIndexOf("}");

                                    responseJson = new org.json.JSONObject(responseText.substring(jsonStartIndex, jsonEndIndex + 1));
                                    Log.d("jsonObject  group2", "" + responseJson);
                                    responseRoot = responseJson.getJSONObject("MRRESP");

                                    String statusCode = responseRoot.getString("STCODE");
                                    // Stored before any branch, so callers can read the code from
                                    // Session whatever happens next.
                                    Session.setResponseCode(statusCode);

                                    // STMSG holds either an array or a single object
                                    responseData = responseRoot.get("STMSG");

                                    if (statusCode.equals("0")) {
                                        // The table is emptied before any entry is parsed, so if a
                                        // later field lookup or parseInt throws, the insert is
                                        // skipped and the table stays empty until a later call
                                        // succeeds.
                                        dbHelper.deleteTableData(DatabaseHelper.TABLE_BANK_LIST);

                                        if (responseData instanceof org.json.JSONArray) {
                                            org.json.JSONArray jsonArray = responseRoot.getJSONArray("STMSG");
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                org.json.JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                bank = new Bank();

                                                bank.setBankId(jsonObject.getString("BKID"));
                                                bank.setBankCode(jsonObject.getString("BKCODE"));
                                                bank.setBankName(jsonObject.getString("BKNM"));
                                                // IFSCSTATUS and CHANNELS are read as strings and
                                                // parsed, so a non-numeric value throws
                                                // NumberFormatException and goes to the 901 path;
                                                // VERIFICATION becomes true only when it equals 1.
                                                bank.setIfscStatus(Integer.parseInt(jsonObject.getString("IFSCSTATUS")));
                                                bank.setChannels(Integer.parseInt(jsonObject.getString("CHANNELS")));
                                                bank.setVerification(jsonObject.getInt("VERIFICATION") == 1);

                                                banks.add(bank);
                                            }
                                        } else if (responseData instanceof org.json.JSONObject) {
                                            org.json.JSONObject jsonObject = responseRoot.getJSONObject("STMSG");
                                            bank = new Bank();

                                            bank.setBankId(jsonObject.getString("BKID"));
                                            bank.setBankCode(jsonObject.getString("BKCODE"));
                                            bank.setBankName(jsonObject.getString("BKNM"));
                                            bank.setIfscStatus(Integer.parseInt(jsonObject.getString("IFSCSTATUS")));
                                            bank.setChannels(Integer.parseInt(jsonObject.getString("CHANNELS")));
                                            bank.setVerification(jsonObject.getInt("VERIFICATION") == 1);

                                            banks.add(bank);
                                        }
                                        // Inserts the whole list in one call; when STMSG is
                                        // neither an array nor an object, the list is empty and
                                        // the table is left cleared.
                                        dbHelper.insertBankList(DatabaseHelper.TABLE_BANK_LIST, banks);

                                    } else {
                                        // On a non-zero code, STMSG is taken as the text to show,
                                        // and both the table and the banks list are left
                                        // untouched.
                                        Session.setResponseMessage(responseRoot.getString("STMSG"));
                                    }

                                    // Passes the status code, not the list, and runs for both zero
                                    // and non-zero codes.
                                    listener.onResult(Session.getResponseCode());
                                    BasePage.dismissProgressDialog();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Crashlytics.logException(e);

                                    BasePage.dismissProgressDialog();
                                    final String errorMsg = "901  " + context.getResources().getString(StringRes.error_occured);
                                    BasePage.showAlertDialog(context, errorMsg, DrawableRes.error);
                                }
                            } else {
                                BasePage.dismissProgressDialog();
                                final String errorMsg = "901  " + context.getResources().getString(StringRes.error_occured);
                                BasePage.showAlertDialog(context, errorMsg, DrawableRes.error);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("901", "Error: " + error.getMessage());
                    Crashlytics.logException(error);

                    BasePage.dismissProgressDialog();
                    // basePage is set in execute, so the request must have been started through
                    // execute for this lookup to work.
                    final String errorMsg = basePage.getErrorMessage(context, "901", error);
                    BasePage.showAlertDialog(context, errorMsg, DrawableRes.error);
                }
            }) {
                @Override
                public byte[] getBody() throws com.android.volley.AuthFailureError {
                    // Volley calls this when it sends the request; the envelope is encoded with
                    // the platform default charset.
                    return soapBody.getBytes();

                }

                @Override
                public String getBodyContentType() {
                    // Replaces Volley's default form content type so the service receives the body
                    // as SOAP.
                    return "application/soap+xml";
                }

            };

            int socketTimeout = AppConstants.SOCKET_TIMEOUT;
            // One retry with backoff multiplier 1.0. Volley adds the current timeout times the
            // multiplier after a failure, so the retry waits twice the socket timeout.
            com.android.volley.DefaultRetryPolicy policy = new com.android.volley.DefaultRetryPolicy(socketTimeout,
                    1, 1.0f);
            stringReq.setRetryPolicy(policy);

            //Add Tag name for the request and add the request to Network Request Queue
            AppController.getInstance().addToRequestQueue(stringReq, "BankList_Req");
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    protected void buildRequest() {
        // The envelope must be built before sendRequest, because getBody reads soapBody when the
        // request goes out.
        requestPayload = AppUtils.buildBankListRequest("EGBL", 0);
        soapBody = BasePage.buildSoapEnvelope(requestPayload, bankCode);

        try {
            sendRequest();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void execute(String mode) {
        bankCode = mode;

        basePage = new BasePage();
        dbHelper = new DatabaseHelper(context);

        // A fresh list for each call, so entries from an earlier execute on this instance are
        // dropped.
        banks = new ArrayList<Bank>();

        BasePage.showProgressDialog(context);
        buildRequest();
    }

}
