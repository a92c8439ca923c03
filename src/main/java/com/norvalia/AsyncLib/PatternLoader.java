/*
 * Fetches label/value pairs from the SOAP service, stores them in the PATTERN table under the
 * current user id and returns them through a ContactListCallback. load() stores the request key
 * and creates the list and helpers. buildRequest() wraps the key in an envelope, and
 * sendPatternRequest() queues it as a Volley POST tagged "Pattern_Req". The response handler
 * extracts the JSON, accepts STMSG as an array or as a single object, and calls back for any
 * status code. On failure it dismisses BasePage's dialog and shows an alert carrying "301".
 * Several fields are static and so are shared by every instance.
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
import com.norvalia.BeansLib.ContactBean;
import com.norvalia.BeansLib.Session;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.ContactListCallback;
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

public class PatternLoader {
    JSONObject mrResp, rootJson;
    private Context context;
    com.norvalia.InterfaceLib.ContactListCallback callback;
    /**
     * This static field holds the raw text of the latest reply received by any instance.
     */
    public static String lastResponse = "";
    /**
     * Shared by all instances and overwritten by the latest load(); each request still sends the
     * body its own load() built.
     */
    public static String requestType, requestBody;
    BasePage basePage = null;
    /**
     * These static fields hold copies of the latest constructor's keys. Parsing uses ownLabelKey
     * and ownValueKey, so creating another loader does not change how a pending reply is read.
     */
    public static String labelKey;
    public static String valueKey;
    /**
     * This is static scratch, written for each record parsed by any instance.
     */
    public static String label;
    public static String value;
    Object stMsg;
    /**
     * load() creates this list. The handler appends to whatever list the field holds when the
     * reply arrives.
     */
    ArrayList<ContactBean> patterns=null;
    com.norvalia.BeansLib.ContactBean item;
    DatabaseHelper helper;
    /**
     * buildRequest() sets this static field from AppUtils.getPatternRequest(), and it is used as
     * the envelope's first argument.
     */
    public static String patternKey;
    /**
     * These keys are fixed per instance by the constructor, and they are the only keys the parser
     * reads.
     */
    private final String ownLabelKey;
    private final String ownValueKey;


    /**
     * The constructor writes the static keys as well as this instance's own keys. Nothing is sent
     * until load() is called.
     */
    public PatternLoader(Context context, ContactListCallback listener, String labelKey1, String valueKey1) {
        this.context = context;
        callback = listener;
        labelKey = labelKey1;
        valueKey = valueKey1;
        ownLabelKey = labelKey1;
        ownValueKey = valueKey1;
    }

    private void sendPatternRequest() throws Exception {
        try {
            String surl = AppConfig.getBaseUrl() + "service.asmx";
            // getBody reads this final local rather than the static field, which would hold
            // whatever the latest load() wrote by the time Volley sends the request.
            final String body = requestBody;
            Request<String> strReq = new StringRequest(Request.Method.POST, surl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("301", response);
                            // This cancels any other queued request tagged "Pattern_Req", so
                            // replies still pending for overlapping loads are not delivered.
                            AppController.getInstance().getRequestQueue().cancelAll("Pattern_Req");
                            lastResponse = response;

                            if (lastResponse != null && !lastResponse.isEmpty()) {

                                try {
                                    // Keeps the span from the first "{" to the last "}" inclusive,
                                    // which strips the SOAP wrapper. A reply with no "{" makes
                                    // substring throw, which leads to the "301" alert.
                                    rootJson = new JSONObject(lastResponse.substring(lastResponse.indexOf("{"), lastResponse.lastIndexOf("}") + 1));
                                    Log.d("jsonObject  group2", "" + rootJson);
                                    mrResp = rootJson.getJSONObject("MRRESP");
                                    String errorcode = mrResp.getString("STCODE");
                                    Session.setStatusCode(errorcode);
                                    // STMSG's runtime type chooses the branch below. With code
                                    // "0", a value that is neither an array nor an object adds no
                                    // items but still clears the table.
                                    stMsg = mrResp.get("STMSG");


                                    if (errorcode.equals("0")) {
                                        if (stMsg instanceof JSONArray) {
                                            JSONArray carArray = mrResp.getJSONArray("STMSG");
                                            for (int i = 0; i < carArray.length(); i++) {
                                                JSONObject jresponse = carArray.getJSONObject(i);

                                                // getString throws JSONException when either key is
                                                // missing, which sends the whole load to the "301"
                                                // alert.
                                                value = jresponse.getString(ownValueKey);
                                                label = jresponse.getString(ownLabelKey);

                                                item = new ContactBean();
                                                item.setLabel(label);
                                                item.setValue(value);
                                                patterns.add(item);
                                            }

                                        } else if (stMsg instanceof JSONObject) {
                                            JSONObject jresponse = mrResp.getJSONObject("STMSG");

                                            value = jresponse.getString(ownValueKey);
                                            label = jresponse.getString(ownLabelKey);

                                            item = new ContactBean();
                                            item.setLabel(label);
                                            item.setValue(value);
                                            patterns.add(item);
                                        }
                                        // The table is emptied only after parsing, so a parse
                                        // failure leaves the stored rows. Rows are stored against
                                        // Session.getUserId(), so the user id must be set before
                                        // the response arrives.
                                        helper.clearTable(DatabaseHelper.PATTERN);
                                        helper.insertPatterns(DatabaseHelper.PATTERN, Session.getUserId(), patterns);
                                    }

                                    // The callback runs for every status code. A non-zero code
                                    // gives an empty list, stores no status message and leaves the
                                    // table as it was. This path does not call
                                    // dismissProgressDialog; only the failure paths below do.
                                    callback.onResult(patterns);

                                }
                                catch (JSONException e1) {
                                    e1.printStackTrace();
                                    Crashlytics.logException(e1);
                                    BasePage.dismissProgressDialog();
                                    BasePage.showAlertDialog(context,
                                            "301" + "  " + context.getResources().getString(StringIds.error_occured),
                                            ResourceIds.error);
                                } catch (Exception e3) {
                                    e3.printStackTrace();
                                    Crashlytics.logException(e3);
                                    BasePage.dismissProgressDialog();
                                    BasePage.showAlertDialog(context,
                                            "301" + "  " + context.getResources().getString(StringIds.error_occured),
                                            ResourceIds.error);
                                }

                            } else {
                                BasePage.dismissProgressDialog();
                                BasePage.showAlertDialog(context,
                                        "301" + "  " + context.getResources().getString(StringIds.error_occured),
                                        ResourceIds.error);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("301", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.dismissProgressDialog();
                    // This uses the BasePage instance that load() created.
                    String errormessage = basePage.getErrorMessage(context, "301", error);
                    BasePage.showAlertDialog(context, errormessage, ResourceIds.error);

                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    return body.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };
            // This allows one retry. With a multiplier of 1.0, Volley doubles the timeout for the
            // retry, so 10 s becomes 20 s.
            strReq.setRetryPolicy(new DefaultRetryPolicy(AppConstants.timeoutMs, 1, 1.0f));
            AppController.getInstance().addToRequestQueue(strReq, "Pattern_Req");
        }
        catch(Exception e){
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * The request key comes from the static requestType that load() sets just before. The envelope
     * is stored in the static requestBody, which sendPatternRequest() then captures.
     */
    protected void buildRequest() {
        patternKey = AppUtils.getPatternRequest();
        String requestKey = requestType;

        requestBody = BasePage.buildSoapEnvelope(patternKey, requestKey);
        try {
            sendPatternRequest();
        } catch (Exception e1) {
            e1.printStackTrace();
        }


    }

    /**
     * This method shows no progress dialog. Each call makes a fresh list and sends a new request.
     */
    public void load(String request) {
        requestType = request;
        helper = new DatabaseHelper(context);
        basePage = new BasePage();
        patterns = new ArrayList<ContactBean>();
        patterns.clear();
        buildRequest();
    }

}
