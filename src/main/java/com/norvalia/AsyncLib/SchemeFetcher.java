/*
 * Fetches a key/value list for one category from the service.asmx SOAP endpoint and passes it to a
 * ContactListCallback as ContactBean items. The constructor names the JSON fields that give each
 * item's key and value. fetch records the category code, creates an empty item list and calls
 * sendRequest, which builds the envelope and queues a Volley POST tagged with the category. The
 * response listener cuts out the JSON, stores the status code in Session and, when STCODE is 0,
 * turns STMSG into items before calling back. Failures dismiss the progress dialog and show an
 * alert tagged 731.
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

public class SchemeFetcher {

    private Context context;
    com.norvalia.InterfaceLib.ContactListCallback callback;
    /**
     * Held per instance, unlike the static fields; fetch replaces it, and the callback receives
     * this list.
     */
    ArrayList<com.norvalia.BeansLib.ContactBean> items;
    com.norvalia.BeansLib.ContactBean currentItem;
    /**
     * These fields are static, so every instance reads and writes the same values. A second
     * SchemeFetcher, or a second fetch, replaces the values these fields hold.
     */
    public static String sessionToken;
    public static String itemKey;
    public static String valueText;
    public static String keyField;
    public static String valueField;
    public static String categoryCode;
    public static String lastResponse;
    public static String requestBody;
    Object statusMessage;
    org.json.JSONObject mrResponse;
    BasePage basePage;
    /**
     * Instance copies of the field names, so parsing uses the names given to this instance even
     * after another SchemeFetcher overwrites the static keyField and valueField.
     */
    private final String ownKeyField;
    private final String ownValueField;

    public SchemeFetcher(Context context, com.norvalia.InterfaceLib.ContactListCallback callback, String keyField, String valueField) {
        this.context = context;
        this.callback = callback;
        this.keyField = keyField;
        this.valueField = valueField;
        this.ownKeyField = keyField;
        this.ownValueField = valueField;
    }

    protected void sendRequest() {
        // sessionToken holds the request payload from AppUtils, and categoryCode, set by fetch,
        // goes into the envelope.
        sessionToken = AppUtils.getSchemeRequest();
        // Kept in a final local so getBody sends the body built by this call, even if a later
        // fetch replaces the static requestBody.
        final String envelope = BasePage.buildSoapEnvelope(sessionToken, categoryCode);
        requestBody = envelope;
        // One tag a category, so a reply cancels only the requests of its own category.
        final String requestTag = "Scheme_Req" + categoryCode;

        try {
            String url = AppConfig.getBaseUrl() + "service.asmx";

            Request<String> loginReq = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("731", response);
                            // When a response arrives, any other request of this category still
                            // queued is cancelled, so only this reply is turned into items.
                            AppController.getInstance().getRequestQueue().cancelAll(requestTag);
                            // lastResponse keeps the raw reply, and the substring below is cut
                            // from it.
                            lastResponse = response;
                            try {
                                // A null or empty reply ends here, with no callback and no change
                                // to the dialog.
                                if (response != null && !response.isEmpty()) {
                                    // Takes the JSON from the first { to the last } inclusive of
                                    // the SOAP reply; a reply with no braces makes substring(-1,
                                    // 0) throw, which ends in the 731 alert.
                                    int startIndex = lastResponse.indexOf("{");
                                    int lastIndex = lastResponse.lastIndexOf("}");
                                    response = lastResponse.substring(startIndex, lastIndex + 1);
                                    org.json.JSONObject jsonObject1 = new org.json.JSONObject(response);
                                    Log.d("jsonObject  group2", "" + jsonObject1);
                                    mrResponse = jsonObject1.getJSONObject("MRRESP");
                                    String stcode = mrResponse.getString("STCODE");

                                    Session.setStatusCode(stcode);
                                    statusMessage = mrResponse.get("STMSG");
                                    // Only STCODE 0 produces items. Any other code skips parsing,
                                    // and the callback still receives the empty list, with no
                                    // status message stored.
                                    if (stcode.equals("0")) {
                                        if (statusMessage instanceof org.json.JSONArray) {
                                            org.json.JSONArray jsonArray = mrResponse.getJSONArray("STMSG");

                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                org.json.JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                // A missing key field makes getString throw, so the
                                                // callback is skipped and the alert shown; items
                                                // added before that stay in the list.
                                                itemKey = jsonObject.getString(ownKeyField);
                                                valueText = jsonObject.getString(ownValueField);

                                                currentItem = new com.norvalia.BeansLib.ContactBean();
                                                currentItem.setKey(itemKey);
                                                currentItem.setValue(valueText);
                                                items.add(currentItem);
                                            }
                                        } else if (statusMessage instanceof org.json.JSONObject) {
                                            org.json.JSONObject jsonObject = mrResponse.getJSONObject("STMSG");
                                            itemKey = jsonObject.getString(ownKeyField);
                                            valueText = jsonObject.getString(ownValueField);

                                            currentItem = new com.norvalia.BeansLib.ContactBean();
                                            currentItem.setKey(itemKey);
                                            currentItem.setValue(valueText);
                                            items.add(currentItem);
                                        }
                                    }
                                    // This success path does not dismiss the progress dialog, and
                                    // fetch shows none.
                                    callback.onResult(items);
                                }
                            } catch (org.json.JSONException e) {
                                e.printStackTrace();
                                com.crashlytics.android.Crashlytics.logException(e);
                                BasePage.dismissProgressDialog();
                                BasePage.showAlertDialog(context, "731  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                            } catch (Exception e) {
                                com.crashlytics.android.Crashlytics.logException(e);
                                e.printStackTrace();
                                BasePage.dismissProgressDialog();
                                BasePage.showAlertDialog(context, "731  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("731", "Error: " + error.getMessage());
                    com.crashlytics.android.Crashlytics.logException(error);
                    BasePage.dismissProgressDialog();
                    // basePage is created in fetch, so the error listener needs fetch to have run
                    // first.
                    String displayedError = basePage.getErrorMessage(context, "731", error);
                    BasePage.showAlertDialog(context, displayedError, R.drawable.error);
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    String resp = envelope;
                    return resp.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };
            // Allows at most one retry, and the backoff multiplier of 1 doubles the timeout for
            // it.
            loginReq.setRetryPolicy(new DefaultRetryPolicy(AppConstants.REQUEST_TIMEOUT, 1, 1));
            AppController.getInstance().addToRequestQueue(loginReq, requestTag);

        } catch (Exception e) {
            e.printStackTrace();
            com.crashlytics.android.Crashlytics.logException(e);
        }

    }

    /**
     * fetch must come before sendRequest: it sets categoryCode, used in the envelope and the tag,
     * and basePage, used by the error listener.
     */
    public void fetch(String code) {
        categoryCode = code;
        basePage = new BasePage();
        items = new ArrayList<com.norvalia.BeansLib.ContactBean>();
        items.clear();
        sendRequest();
    }
}
