/*
 * Fetches a member's ledger entries from a SOAP endpoint and delivers them as LedgerBean rows to a
 * LedgerListener. The constructor stores the member id and the JSON key names in static fields, so
 * the most recently constructed loader's values apply to every instance. execute records the
 * ledger type, makes a new shared list, shows a progress dialog and calls startRequest.
 * startRequest picks the request data by ledger type, wraps it in a SOAP envelope and queues a
 * Volley POST; the response listener cuts the JSON out of the reply, fills the list and passes it
 * on. Failures show an alert coded 231 instead of calling the listener.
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
import com.norvalia.BeansLib.LedgerBean;
import com.norvalia.BeansLib.Session;
import com.norvalia.InterfaceLib.LedgerListener;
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

public class LedgerLoader {
    private Context context;
    LedgerListener listener;
    public LedgerBean ledgerBean = null;
    BasePage basePage;
    /**
     * Number of days passed to the request builder. Only the GetMemberLedger request uses it.
     */
    int rangeDays;
    /**
     * Static, so a response parse and the next request see whichever type the latest execute set.
     */
    public static String ledgerType;
    public static String memberId;
    public static String memberIdKey;
    public static String typeKey;
    public static String ledgerDate;
    public static String ledgerDesc;
    public static String ledgerAmount;
    public static String ledgerBalance;
    public static String ledgerRemarks;
    public static String dateKey;
    public static String dateField;
    public static String amountKey;
    public static String balanceKey;
    public static String remarksKey;
    public static String lastResponse = "";
    public static String soapBody;
    public static String requestData;
    JSONObject rootJson,mrResp;
    Object stmMsg;
    /**
     * Static, and execute replaces it each time. The response callback appends to whatever list
     * this field holds when the reply arrives and delivers that list.
     */
    public static ArrayList<LedgerBean> ledgerList;


    public LedgerLoader(Context context, String memberId, String memberIdKey, LedgerListener listener, String typeKey,int rangeDays,String dateKey,String dateField,String amountKey,String balanceKey,String remarksKey) {
        this.context = context;
        LedgerLoader.memberId = memberId;
        LedgerLoader.memberIdKey = memberIdKey;
        LedgerLoader.typeKey = typeKey;
        LedgerLoader.dateKey = dateKey;
        LedgerLoader.dateField = dateField;
        LedgerLoader.amountKey = amountKey;
        LedgerLoader.balanceKey = balanceKey;
        LedgerLoader.remarksKey = remarksKey;
        this.rangeDays = rangeDays;
        this.listener = listener;
    }
    /**
     * Needs execute to have set ledgerType first. A null type makes the switch throw before the
     * try, so the exception reaches the caller.
     */
    protected void startRequest()
    {
        // Only the two named types build request data. Any other value leaves requestData as an
        // earlier call or null left it, and the envelope is still built and sent.
        switch (ledgerType) {
            case "GetMemberLedger":
                requestData = AppUtils.getMemberLedgerRequest(memberId, memberIdKey, typeKey,rangeDays);
                break;
            case "GetMemberDiscLedger":
                requestData = AppUtils.getMemberDiscLedgerRequest(memberId, memberIdKey);
                break;
            default:
                break;
        }
        // The ledger type doubles as the operation name passed to the envelope builder.
        soapBody = BasePage.buildSoapEnvelope(requestData, ledgerType);
        try {
            String path = AppConfig.getBaseUrl() + "service.asmx";
//                volley code to start request
            Request<String> strReq = new StringRequest(Request.Method.POST, path, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    Log.d("231", response);
                    // Cancels other queued requests with the ledger tag, so only this reply is
                    // handled.
                    AppController.getInstance().getRequestQueue().cancelAll("ledger_Req");
                    lastResponse = response;
                    if (response != null && !response.isEmpty()) {
                        try {
                            // Keeps the text from the first '{' through the last '}' to pull the
                            // JSON out of the SOAP markup. A reply with no '{' makes substring
                            // throw and lands in the generic catch.
                            rootJson = new JSONObject(lastResponse.substring(lastResponse.indexOf("{"), lastResponse.lastIndexOf("}") + 1));
                            Log.d("jsonObject  group2",""+rootJson);
                            mrResp = rootJson.getJSONObject("MRRESP");
                            String st = mrResp.getString("STCODE");
                            Session.setResponseCode(st);
                            stmMsg = mrResp.get("STMSG");
                            // The array form is parsed whatever STCODE says; the object form only
                            // when STCODE is "0". Any other STMSG, such as a plain text message,
                            // is saved in Session, and the list goes out empty.
                            if (stmMsg instanceof JSONArray) {
                                JSONArray ledger_jsonarray = mrResp.getJSONArray("STMSG");
                                for(int j=0;j<ledger_jsonarray.length();j++)     {
                                    JSONObject jsonObj = ledger_jsonarray.getJSONObject(j);
                                    // The value under dateKey becomes the description and the
                                    // value under dateField the date. If a key is missing,
                                    // getString throws: rows already added stay in the list, but
                                    // the listener is not called.
                                    ledgerDesc = jsonObj.getString(dateKey);
                                    ledgerDate = jsonObj.getString(dateField);
                                    ledgerAmount = jsonObj.getString(amountKey);
                                    ledgerBalance = jsonObj.getString(balanceKey);
                                    ledgerRemarks = jsonObj.getString(remarksKey);

                                    ledgerBean = new LedgerBean();

                                    ledgerBean.setDescription(ledgerDesc);
                                    ledgerBean.setDate(ledgerDate);
                                    ledgerBean.setAmount(ledgerAmount);
                                    ledgerBean.setBalance(ledgerBalance);
                                    ledgerBean.setRemarks(ledgerRemarks);

                                    ledgerList.add(ledgerBean);
                                }
                            }

                            else if (stmMsg instanceof JSONObject) {
                                // A single object with a non-zero code adds nothing, and the
                                // listener still receives the list.
                                if (st.equals("0")) {
                                    JSONObject jsonObj = mrResp.getJSONObject("STMSG");
                                    ledgerDesc = jsonObj.getString(dateKey);
                                    ledgerDate = jsonObj.getString(dateField);
                                    ledgerAmount = jsonObj.getString(amountKey);
                                    ledgerBalance = jsonObj.getString(balanceKey);
                                    ledgerRemarks = jsonObj.getString(remarksKey);

                                    ledgerBean = new LedgerBean();
                                    ledgerBean.setDescription(ledgerDesc);
                                    ledgerBean.setDate(ledgerDate);
                                    ledgerBean.setAmount(ledgerAmount);
                                    ledgerBean.setBalance(ledgerBalance);
                                    ledgerBean.setRemarks(ledgerRemarks);

                                    ledgerList.add(ledgerBean);
                                }
                            } else {
                                String message = mrResp.getString("STMSG");
                                Session.setResponseMessage(message);
                            }
                            // The dialog is dismissed before the callback, so the listener can
                            // show its own UI. It is called even when the list is empty.
                            BasePage.dismissProgressDialog();
                            listener.onResult(ledgerList);

                        } catch (JSONException e) {
                            // Both catches log the error, dismiss the dialog and show the 231
                            // alert without calling the listener.
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            BasePage.dismissProgressDialog();
                            BasePage.showAlertDialog(context, "231" + "  " + context.getResources().getString(StringIds.error_occured), ResourceIds.error);
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                            e.printStackTrace();
                            BasePage.dismissProgressDialog();
                            BasePage.showAlertDialog(context, "231" + "  " + context.getResources().getString(StringIds.error_occured), ResourceIds.error);
                        }
                    } else {
                        // A null or empty body is treated as a failure.
                        BasePage.dismissProgressDialog();
                        BasePage.showAlertDialog(context, "231" + "  " + context.getResources().getString(StringIds.error_occured), ResourceIds.error);
                    }
                }


            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("231", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.dismissProgressDialog();
                    // basePage, created in execute, builds the alert text from the Volley error.
                    String message = basePage.getErrorMessage(context, "231", error);
                    BasePage.showAlertDialog(context, message, ResourceIds.error);
                }
            }) {

                /**
                 * Sends the SOAP envelope as the request body
                 */
                @Override
                public byte[] getBody() throws AuthFailureError {
                    // soapBody is static and read at send time, so a later startRequest on any
                    // instance changes what a still-queued request sends.
                    return soapBody.getBytes();
                }

                /**
                 * Content type of the request body
                 */
                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }

            };

            // Adding request to request queue
            int MY_SOCKET_TIMEOUT_MS = AppConstants.TIMEOUT_MS;
            // One retry with backoff multiplier 1, so the retry uses the same timeout.
            strReq.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 1, 1));

            AppController.getInstance().addToRequestQueue(strReq,"ledger_Req");
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

    }
    /**
     * Sets the static ledgerType through this, creates a new shared list and shows the progress
     * dialog that the response paths dismiss. It must precede startRequest.
     */
    public void execute(String ledgerType)
    {
        this.ledgerType = ledgerType;
        basePage = new BasePage();
        ledgerList = new ArrayList<LedgerBean>();
        ledgerList.clear();
        BasePage.showProgressDialog(context);
        startRequest();
    }
}
