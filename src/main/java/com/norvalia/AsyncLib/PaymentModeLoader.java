/*
 * Loads payment modes from the SOAP service into three places: the static paymentModes list handed
 * to a StringListCallback, the shared BasePage.resourceIdMap from name to numeric code, and the
 * PAYMENT_MODE table. load() stores the type, resets the helper and the list, optionally shows
 * BasePage's progress dialog, and calls sendPaymentModeRequest(). That method builds the envelope
 * and queues a Volley POST tagged "PMode_Req". The response handler calls back after parsing for
 * any status code and only then dismisses the dialog. Any failure dismisses the dialog and shows
 * an alert carrying "421".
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
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.StringListCallback;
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
import java.util.HashMap;

public class PaymentModeLoader {

    JSONObject  mrResp, rootJson;
    /**
     * requestKey is set only when paymentModeType is "GetPaymentMode"; any other type keeps its
     * previous value, which is null on a fresh instance.
     */
    String responseText = "", paymentModeType, requestBody, requestKey;
    Context context;
    StringListCallback listener;
    String codeKey, nameKey, code, name;
    /**
     * This list is static and replaced by each load(). The handler adds to whatever list the field
     * holds when the reply arrives.
     */
    public static ArrayList<String> paymentModes;
    BasePage basePage;
    Object parsedMsg;
    /**
     * This is unboxed in load(), so it must be non-null.
     */
    Boolean showProgress;
    DatabaseHelper helper;

    public PaymentModeLoader(Context context, StringListCallback listener, String paymentModeCodeKey, String paymentModeNameKey, Boolean progress) {
        this.context = context;
        this.listener = listener;
        this.codeKey = paymentModeCodeKey;
        this.nameKey = paymentModeNameKey;
        this.showProgress = progress;
    }

    /**
     * paymentModeType must be non-null, because a switch on a null String throws
     * NullPointerException outside the try block.
     */
    protected void sendPaymentModeRequest() {

        switch (paymentModeType) {
            case "GetPaymentMode":
                requestKey = AppUtils.getPaymentModeRequest("GPM");
                break;

        }

        requestBody = BasePage.buildSoapEnvelope(requestKey, paymentModeType);
        try {
            String surl = AppConfig.getBaseUrl() + "service.asmx";
            Request<String> strReq = new StringRequest(Request.Method.POST, surl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("421", response);
                            // This cancels any other queued request tagged "PMode_Req", so replies
                            // still pending for overlapping loads are not delivered.
                            AppController.getInstance().getRequestQueue().cancelAll("PMode_Req");
                            responseText = response;
                            if (responseText != null && !responseText.isEmpty()) {
                                try {
                                    // The shared map is replaced for every reply before parsing,
                                    // so names from an earlier load are dropped even when this
                                    // reply fails or carries a non-zero code.
                                    BasePage.resourceIdMap = new HashMap<>();
                                    // Keeps the text from the first "{" to the last "}". A reply
                                    // with no "{" makes substring throw, which leads to the "421"
                                    // alert.
                                    rootJson = new JSONObject(responseText.substring(responseText.indexOf("{"), responseText.lastIndexOf("}") + 1));
                                    Log.d("jsonObject  group2", "" + rootJson);
                                    mrResp = rootJson.getJSONObject("MRRESP");
                                    String errorcode = mrResp.getString("STCODE");
                                    Session.setStatusCode(errorcode);
                                    parsedMsg = mrResp.get("STMSG");

                                    if (errorcode.equals("0")) {
                                        // Unlike the other loaders, this one clears the table
                                        // before parsing, so a failure at some record leaves the
                                        // rows already inserted for the earlier ones.
                                        helper.clearTable(DatabaseHelper.PAYMENT_MODE);
                                        // j is the list index for the next name. Index 0 is taken
                                        // by "Select" when the first record is seen, so the names
                                        // follow it in server order.
                                        int j = 1;
                                        if (parsedMsg instanceof JSONArray) {
                                            JSONArray jsonArray = mrResp.getJSONArray("STMSG");
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject jsonObj = jsonArray.getJSONObject(i);
                                                code = jsonObj.getString(codeKey);
                                                name = jsonObj.getString(nameKey);

                                                // The Select entry is added only when the array has
                                                // at least one record; an empty array leaves the
                                                // list and the table empty. For example, records
                                                // (code "3", name A) and (code "5", name B) give the
                                                // list [Select, A, B], the map {A=3, B=5} and the
                                                // rows (56, Select), (3, A), (5, B).
                                                if (i == 0) {
                                                    paymentModes.add(0, "Select");
                                                    helper.insertOption(DatabaseHelper.PAYMENT_MODE, 56, "Select");
                                                }
                                                paymentModes.add(j, name);
                                                // Integer.parseInt throws on a non-numeric code
                                                // after the name is already in the list, and the
                                                // handler ends at the alert. A duplicate name
                                                // overwrites its earlier map entry but still adds a
                                                // second list item and a second row.
                                                BasePage.resourceIdMap.put(name, Integer.parseInt(code));
                                                helper.insertOption(DatabaseHelper.PAYMENT_MODE, Integer.parseInt(code), name);
                                                j++;
                                            }
                                        } else if (parsedMsg instanceof JSONObject) {

                                            // A single record is appended to the list, the map and
                                            // the table. It gets no "Select" entry.
                                            JSONObject jsonObj = mrResp.getJSONObject("STMSG");
                                            code = jsonObj.getString(codeKey);
                                            name = jsonObj.getString(nameKey);

                                            paymentModes.add(name);
                                            BasePage.resourceIdMap.put(name, Integer.parseInt(code));
                                            helper.insertOption(DatabaseHelper.PAYMENT_MODE, Integer.parseInt(code), name);
                                        }

                                    } else {
                                        // A non-zero code stores STMSG as the status message and
                                        // leaves the table as it was. The callback then gets the
                                        // empty list.
                                        Session.setStatusMessage(mrResp.getString("STMSG"));
                                    }

                                    // The callback runs before the dialog is dismissed. An
                                    // exception thrown by the callback is caught below and shown
                                    // as the "421" alert.
                                    listener.onResult(paymentModes);
                                    BasePage.dismissProgressDialog();

                                } catch (Exception e3) {
                                    e3.printStackTrace();
                                    Crashlytics.logException(e3);
                                    BasePage.dismissProgressDialog();
                                    BasePage.showAlertDialog(context,
                                            "421" + "  " + context.getResources().getString(StringIds.error_occured),
                                            ResourceIds.error);
                                }

                            } else {
                                BasePage.dismissProgressDialog();
                                BasePage.showAlertDialog(context,
                                        "421" + "  " + context.getResources().getString(StringIds.error_occured),
                                        ResourceIds.error);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("421", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.dismissProgressDialog();
                    // This uses the BasePage instance from load(), so load() must have run before
                    // an error can be reported.
                    String errormessage = basePage.getErrorMessage(context, "421", error);
                    BasePage.showAlertDialog(context, errormessage, ResourceIds.error);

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
            // This allows one retry. With a multiplier of 1.0, Volley doubles the timeout for it,
            // so 10 s becomes 20 s.
            strReq.setRetryPolicy(new DefaultRetryPolicy(AppConstants.timeoutMs, 1, 1.0f));
            AppController.getInstance().addToRequestQueue(strReq, "PMode_Req");
        }
        catch(Exception e){
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }


    /**
     * Each call replaces the static list and the helper before sending, so the next reply fills a
     * fresh list.
     */
    public void load(String type) {
        this.paymentModeType = type;
        basePage = new BasePage();
        helper = new DatabaseHelper(context);
        paymentModes = new ArrayList<>();
        if (showProgress)
            BasePage.showProgressDialog(context);
        sendPaymentModeRequest();
    }

}
