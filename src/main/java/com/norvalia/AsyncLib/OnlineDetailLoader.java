/*
 * Loads transaction detail rows from a SOAP endpoint and delivers them to a ListResponseListener
 * as OnlineDetailBean objects, each with a drawable id picked from its product code and status.
 * The constructor stores the JSON key names in static fields, while the product code key and the
 * RTDP and RTDR keys are fixed. execute stores the request parameter, makes a new list, shows a
 * progress dialog and calls startRequest. startRequest builds the envelope, captures the body and
 * the list in finals, and queues a Volley POST whose listener parses the reply into that list.
 * Failures show an alert coded 941 and do not call the listener.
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
import com.norvalia.BeansLib.OnlineDetailBean;
import com.norvalia.BeansLib.Session;
import com.norvalia.InterfaceLib.ListResponseListener;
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

public class OnlineDetailLoader {
    private Context context;
    ListResponseListener listener;
    BasePage basePage;
    public OnlineDetailBean detailBean;
    /**
     * These static parse fields hold the values of the last row parsed and are shared by all
     * instances.
     */
    public static String productCode;
    public static ArrayList<OnlineDetailBean> detailList;
    public static String sessionToken;
    public static String txnId;
    public  static String productName;
    /**
     * A fixed key that the constructor does not set. Its value drives the image name below.
     */
    public  static String productCodeKey = "OPRI";
    public  static String dateValue;
    public  static String memberName;
    public  static String productDesc;
    public  static String amount;
    public  static String statusCode;
    public  static String remarks;
    public static String timeValue;
    public static String imageName;
    public static String lastResponse = "";
    public static String productKey;
    public static String requestParam;
    /**
     * Static, and replaced by each startRequest. startRequest copies it into a final local so a
     * queued request keeps its own body.
     */
    public static String requestBody;
    public static String primaryKey;
    public static String secondaryKey;
    public static String memberNameKey;
    public static String productNameKey;
    public static String dateKey;
    public static String amountKey;
    public static String statusKey;
    public static String remarksKey;
    JSONObject rootJson,mrResp;
    Object stmMsg;

    /**
     * Each key names a field read from every STMSG entry. They go into static fields, and parsing
     * reads them when a reply arrives, so a loader constructed later changes the keys used for
     * earlier instances' pending replies.
     */
    public OnlineDetailLoader(Context context, ListResponseListener listener,String primaryKey, String productNameKey, String dateKey,String secondaryKey, String productKey, String memberNameKey, String amountKey, String reservedKey, String remarksKey,String statusKey) {
        this.context = context;
        OnlineDetailLoader.primaryKey = primaryKey;
        OnlineDetailLoader.productNameKey = productNameKey;
        OnlineDetailLoader.dateKey = dateKey;
        OnlineDetailLoader.secondaryKey = secondaryKey;
        OnlineDetailLoader.productKey = productKey;
        OnlineDetailLoader.memberNameKey = memberNameKey;
        OnlineDetailLoader.amountKey = amountKey;
        OnlineDetailLoader.remarksKey = remarksKey;
        OnlineDetailLoader.statusKey = statusKey;
        this.listener = listener;
    }
    /**
     * Needs execute first: it sets requestParam, detailList and basePage, which this method and
     * the callbacks use.
     */
    protected void startRequest()
    {
        sessionToken = AppUtils.getOnlineDetailRequest();
        requestBody = BasePage.buildSoapEnvelope(sessionToken,requestParam);
        final String body = requestBody;
        // Capturing the body and the list here means a later execute, which replaces requestBody
        // and detailList, cannot change what this request sends or fills.
        final ArrayList<OnlineDetailBean> list = detailList;
        try {
            String path = AppConfig.getBaseUrl() + "service.asmx";
            // POST carries the SOAP envelope as the body.
            Request<String> strReq = new StringRequest(Request.Method.POST, path, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    Log.d("941", response);
                    // Cancels other requests still queued under the same tag, so only this reply
                    // is handled.
                    AppController.getInstance().getRequestQueue().cancelAll("OnlineDetail_Req");
                    lastResponse = response;
                    if (response != null && !response.isEmpty()) {
                        try {
                            // Keeps the text from the first '{' through the last '}' to pull the
                            // JSON out of the SOAP reply. A reply with no '{' makes substring
                            // throw, and the catch below shows the alert.
                            rootJson = new JSONObject(lastResponse.substring(lastResponse.indexOf("{"), lastResponse.lastIndexOf("}") + 1));
                            Log.d("jsonObject  group2",""+rootJson);
                            mrResp = rootJson.getJSONObject("MRRESP");
                            String st = mrResp.getString("STCODE");
                            Session.setResponseCode(st);
                            stmMsg = mrResp.get("STMSG");
                            // The array form is parsed whatever STCODE is; the single-object form
                            // only when STCODE is "0". Any other STMSG is saved in Session as the
                            // response message, and the listener gets the empty list.
                            if (stmMsg instanceof JSONArray) {
                                JSONArray recharge_jsonarray = mrResp.getJSONArray("STMSG");
                                for (int j = 0; j < recharge_jsonarray.length(); j++) {
                                    JSONObject jsonObj = recharge_jsonarray.getJSONObject(j);
                                    // primaryKey gives the transaction id, secondaryKey the time
                                    // and productKey the product description. If any key is
                                    // missing, getString throws and the whole parse is abandoned.
                                    txnId = jsonObj.getString(primaryKey);
                                    memberName = jsonObj.getString(memberNameKey);
                                    productName = jsonObj.getString(productNameKey);
                                    dateValue = jsonObj.getString(dateKey);
                                    timeValue = jsonObj.getString(secondaryKey);
                                    productDesc = jsonObj.getString(productKey);
                                    remarks = jsonObj.getString(remarksKey);
                                    statusCode = jsonObj.getString(statusKey);
                                    amount = jsonObj.getString(amountKey);
                                    productCode = jsonObj.getString(productCodeKey);
                                    // The drawable name combines the status with the product code.
                                    // For code "12", status "1" gives "pr12", "2" gives "d12" and
                                    // "3" gives "po12". Any other status, or an empty code, gives
                                    // "imagenotavailable".
                                    if (productCode.length() >= 1) {
                                        switch (statusCode) {
                                            case "1":
                                                imageName = "pr" + productCode;
                                                break;
                                            case "2":
                                                imageName = "d" + productCode;
                                                break;
                                            case "3":
                                                imageName = "po" + productCode;
                                                break;
                                            default:
                                                imageName = "imagenotavailable";
                                                break;
                                        }
                                    } else {
                                        imageName = "imagenotavailable";
                                    }
                                    // getIdentifier looks the name up among this package's
                                    // drawables and returns 0 when none matches, so a bean can
                                    // carry 0.
                                    int resourceId = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
                                    detailBean = new OnlineDetailBean();
                                    detailBean.setTxnId(txnId);
                                    detailBean.setMemberName(memberName);
                                    detailBean.setProductName(productName);
                                    detailBean.setDate(dateValue);
                                    detailBean.setTime(timeValue);
                                    detailBean.setProductDesc(productDesc);
                                    detailBean.setImageResId(resourceId);
                                    detailBean.setProductCode(productCode);
                                    detailBean.setStatusCode(statusCode);
                                    detailBean.setAmount(amount);
                                    detailBean.setRemarks(remarks);
                                    // RTDP and RTDR are read with fixed keys rather than
                                    // constructor keys. If either is missing, the parse stops.
                                    detailBean.setRtdp(jsonObj.getString("RTDP"));
                                    detailBean.setRtdr(jsonObj.getString("RTDR"));
                                    // Adds to the list captured in startRequest, not to the static
                                    // field.
                                    list.add(detailBean);
                                }
                            } else if (stmMsg instanceof JSONObject) {
                                if (st.equals("0")) {
                                    JSONObject jsonObj = mrResp.getJSONObject("STMSG");
                                    txnId = jsonObj.getString(primaryKey);
                                    memberName = jsonObj.getString(memberNameKey);
                                    productName = jsonObj.getString(productNameKey);
                                    dateValue = jsonObj.getString(dateKey);
                                    timeValue = jsonObj.getString(secondaryKey);
                                    productDesc = jsonObj.getString(productKey);
                                    remarks = jsonObj.getString(remarksKey);
                                    statusCode = jsonObj.getString(statusKey);
                                    amount = jsonObj.getString(amountKey);
                                    productCode = jsonObj.getString(productCodeKey);
                                    // Same image rule as the array branch: a status of 1, 2 or 3
                                    // with a non-empty code picks a prefixed name, and anything
                                    // else falls back to "imagenotavailable".
                                    if (productCode.length() >= 1) {
                                        switch (statusCode) {
                                            case "1":
                                                imageName = "pr" + productCode;
                                                break;
                                            case "2":
                                                imageName = "d" + productCode;
                                                break;
                                            case "3":
                                                imageName = "po" + productCode;
                                                break;
                                            default:
                                                imageName = "imagenotavailable";
                                                break;
                                        }
                                    } else {
                                        imageName = "imagenotavailable";
                                    }
                                    int resourceId = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
                                    detailBean = new OnlineDetailBean();
                                    detailBean.setTxnId(txnId);
                                    detailBean.setMemberName(memberName);
                                    detailBean.setProductName(productName);
                                    detailBean.setDate(dateValue);
                                    detailBean.setTime(timeValue);
                                    detailBean.setProductDesc(productDesc);
                                    detailBean.setImageResId(resourceId);
                                    detailBean.setRemarks(remarks);
                                    detailBean.setStatusCode(statusCode);
                                    detailBean.setProductCode(productCode);
                                    detailBean.setAmount(amount);
                                    detailBean.setRtdp(jsonObj.getString("RTDP"));
                                    detailBean.setRtdr(jsonObj.getString("RTDR"));
                                    // The single-object form yields a list of one entry.
                                    list.add(detailBean);
                                }
                            } else {
                                // STMSG that is neither an array nor an object, such as a text
                                // message, is kept for callers in Session.
                                String message = mrResp.getString("STMSG");
                                Session.setResponseMessage(message);
                            }
                            // The dialog is dismissed before the callback, and the listener is
                            // called even when the list is empty.
                            BasePage.dismissProgressDialog();
                            // The listener receives the list created by the execute that started
                            // this request.
                            listener.onResult(list);
                        } catch (Exception e) {
                            // This single catch covers both JSON errors and the substring failure.
                            // It dismisses the dialog and shows the 941 alert without calling the
                            // listener.
                            e.printStackTrace();
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            BasePage.dismissProgressDialog();
                            BasePage.showAlertDialog(context, "941" + "  " + context.getResources().getString(StringIds.error_occured), ResourceIds.error);
                        }
                    } else {
                        // A null or empty body is treated as a failure.
                        BasePage.dismissProgressDialog();
                        BasePage.showAlertDialog(context, "941" + "  " + context.getResources().getString(StringIds.error_occured), ResourceIds.error);
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("941", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.dismissProgressDialog();
                    // basePage, created in execute, turns the Volley error into the alert text.
                    String message = basePage.getErrorMessage(context, "941", error);
                    BasePage.showAlertDialog(context, message, ResourceIds.error);
                }
            }) {

                /**
                 * Sends the SOAP envelope as the request body
                 */
                @Override
                public byte[] getBody() throws AuthFailureError {
                    // Uses the body captured in startRequest, so a later request cannot change
                    // what this one sends.
                    return body.getBytes();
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

            // The tag lets onResponse cancel the other requests sharing it.
            AppController.getInstance().addToRequestQueue(strReq,"OnlineDetail_Req");
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Stores the parameter in the static requestParam, creates basePage and a new static
     * detailList, and shows the progress dialog that every response path dismisses, before
     * starting the request.
     */
    public void execute(String requestParam)
    {
        this.requestParam = requestParam;
        basePage = new BasePage();
        detailList = new ArrayList<OnlineDetailBean>();
        detailList.clear();
        BasePage.showProgressDialog(context);
        startRequest();

    }
}
