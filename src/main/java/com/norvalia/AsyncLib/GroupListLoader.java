/*
 * Loads a list of groups from a SOAP endpoint, stores them in the local group table and passes
 * them to a ContactListCallback. The constructor fixes which JSON keys hold each group's name and
 * id. execute creates the helpers and result list that the response callbacks use, then
 * startRequest builds the SOAP envelope and sendGroupListRequest queues a Volley POST. The reply's
 * JSON is cut out of the SOAP text, and each entry of its STMSG value becomes a ContactBean.
 * Failures show an alert coded 201 and do not call the callback.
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

public class GroupListLoader {

    private Context context;
    ContactBean currentGroup;
    ContactListCallback listener;
    BasePage basePage;
    DatabaseHelper dbHelper;
    /**
     * These static fields are shared by every instance, so each holds whatever the most recent
     * request or parsed row wrote to it.
     */
    public static String soapBody;
    public static String sessionToken;
    public static String requestValue;
    public static String lastResponse = "";
    public static String nameKey;
    public static String idKey;
    public static String groupId;
    public static String groupName;
    private final String loaderNameKey;
    private final String loaderIdKey;
    /**
     * nameKey and idKey are static and hold the keys passed to the most recently constructed
     * loader; each instance parses with its own copy of the keys it was given.
     */
    public GroupListLoader(Context context, ContactListCallback listener,String nameKey,String idKey) {
        this.context = context;
        this.listener = listener;
        this.loaderNameKey = nameKey;
        this.loaderIdKey = idKey;
        GroupListLoader.nameKey = nameKey;
        GroupListLoader.idKey = idKey;
    }
    /**
     * execute creates this list. The response callback reads the field when the reply arrives,
     * appends to it and passes it to the listener.
     */
    ArrayList<ContactBean> groups = null;
    JSONObject rootJson, mrResp;
    Object stmMsg;

    /**
     * Builds the request and queues it, then returns before any response. Exceptions while
     * building or queuing are logged to Crashlytics and swallowed, so the caller sees no failure.
     */
    private void sendGroupListRequest() throws Exception
    {
        try {
            String path = AppConfig.getBaseUrl() + "service.asmx";
            // POST carries the SOAP envelope as the body.
            Request<String> strReq = new StringRequest(Request.Method.POST, path, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    // Cancels any other request still queued under the same tag, so only this
                    // reply is handled.
                    AppController.getInstance().getRequestQueue().cancelAll("GroupList_Req");
                    lastResponse = response;
                    if (response != null && !response.isEmpty()) {
                        try {
                            // Keeps the text from the first '{' through the last '}', which pulls
                            // the JSON out of the SOAP markup: "<x>{"MRRESP":{}}</x>" yields
                            // "{"MRRESP":{}}". If the reply has no '{', indexOf returns -1,
                            // substring throws, and the generic catch below shows the alert.
                            rootJson = new JSONObject(lastResponse.substring(lastResponse.indexOf("{"), lastResponse.lastIndexOf("}") + 1));
                            Log.d("jsonObject  group2", "" + rootJson);
                            mrResp = rootJson.getJSONObject("MRRESP");
                            String st = mrResp.getString("STCODE");
                            Session.setResponseCode(st);
                            stmMsg = mrResp.get("STMSG");
                            // Only code "0" parses rows and rewrites the table. Any other code
                            // goes straight to the callback with the empty list from execute.
                            if (st.equals("0")) {
                                // STMSG is read either as an array of groups or as a single group
                                // object, and both shapes build the same ContactBean. getString
                                // throws if an entry lacks either key, which abandons the whole
                                // parse before the table is touched.
                                if (stmMsg instanceof JSONArray) {
                                    JSONArray recharge_jsonarray = mrResp.getJSONArray("STMSG");
                                    for (int j = 0; j < recharge_jsonarray.length(); j++) {
                                        JSONObject jsonObj = recharge_jsonarray.getJSONObject(j);
                                        groupId = jsonObj.getString(loaderIdKey);
                                        groupName = jsonObj.getString(loaderNameKey);
                                        currentGroup = new ContactBean();
                                        currentGroup.setName(groupName);
                                        currentGroup.setId(groupId);
                                        groups.add(currentGroup);
                                    }
                                }
                                else if (stmMsg instanceof JSONObject) {
                                    JSONObject jsonObj = mrResp.getJSONObject("STMSG");
                                    groupId = jsonObj.getString(loaderIdKey);
                                    groupName = jsonObj.getString(loaderNameKey);
                                    currentGroup = new ContactBean();
                                    currentGroup.setName(groupName);
                                    currentGroup.setId(groupId);
                                    groups.add(currentGroup);
                                }
                                // The table is emptied after all groups are parsed, so it holds
                                // only this response's groups and a failed parse leaves it as it
                                // was. If STMSG is neither an array nor an object, it is left empty.
                                dbHelper.clearTable(DatabaseHelper.TABLE_GROUP);
                                dbHelper.insertGroups(DatabaseHelper.TABLE_GROUP, Session.getMemberId(), groups);
                            }
                            // Reached for every reply that parsed, whatever its STCODE. Callers
                            // can read the code back from Session.
                            listener.onResult(groups);
                        } catch (JSONException e) {
                            // Both catches log the error, dismiss any progress dialog and show the
                            // 201 alert. The listener is not called.
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            BasePage.dismissProgressDialog();
                            BasePage.showAlertDialog(context, "201" + "  " + context.getResources().getString(StringIds.error_occured), ResourceIds.error);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            BasePage.dismissProgressDialog();
                            BasePage.showAlertDialog(context, "201" + "  " + context.getResources().getString(StringIds.error_occured), ResourceIds.error);
                        }
                    } else {
                        // A null or empty body counts as a failure and gets the same alert.
                        BasePage.dismissProgressDialog();
                        BasePage.showAlertDialog(context, "201" + "  " + context.getResources().getString(StringIds.error_occured), ResourceIds.error);
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("201", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.dismissProgressDialog();
                    // basePage, created in execute, turns the Volley error into the alert text.
                    String message = basePage.getErrorMessage(context, "201", error);
                    BasePage.showAlertDialog(context, message, ResourceIds.error);
                }
            }) {

                /**
                 * Sends the SOAP envelope as the request body
                 */
                @Override
                public byte[] getBody() throws AuthFailureError {
                    // soapBody is static and is read when Volley sends the request, so it carries
                    // whatever the latest startRequest on any instance stored.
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

            AppController.getInstance().addToRequestQueue(strReq,"GroupList_Req");
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }
    protected void startRequest()
    {

        // The token from AppUtils is wrapped with the static requestValue into the envelope that
        // getBody sends.
        sessionToken = AppUtils.getGroupListRequest();
        soapBody = BasePage.buildSoapEnvelope(sessionToken, requestValue);
        try {
            // sendGroupListRequest already logs and swallows its own exceptions, so this catch
            // only satisfies its throws clause.
            sendGroupListRequest();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Must run before startRequest, because it creates basePage, dbHelper and the groups list that
     * the callbacks use. Unlike the other loaders, it shows no progress dialog.
     */
    public void execute(String requestValue)
    {
        this.requestValue = requestValue;
        basePage = new BasePage();
        dbHelper = new DatabaseHelper(context);
        groups = new ArrayList<ContactBean>();
        groups.clear();
        startRequest();
    }
}
