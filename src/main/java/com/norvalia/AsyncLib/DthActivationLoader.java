/*
 * Loads the lookup lists for DTH activation (billers, circles and groups) from the SOAP service
 * and passes the group list to a ListCallback. start stores the request text, replaces the three
 * static lists with empty ones and shows the progress dialog. prepareRequest then encodes the key
 * and builds the SOAP envelope before sendRequest queues a POST through Volley. The response
 * handler cuts the JSON out of the reply, records the status code in Session, and fills the lists
 * on status "0". On any other status it stores the message instead. The lists are static, so each
 * start replaces the ones seen through every instance.
 */
package com.norvalia.AsyncLib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppConstants;
import com.norvalia.AppController;
import com.norvalia.AppUtils;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppConfig;
import com.norvalia.BeansLib.LookupItem;
import com.norvalia.BeansLib.Session;
import com.norvalia.InterfaceLib.ListCallback;
import com.norvalia.ResourceIds;
import com.norvalia.StringIds;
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

public class DthActivationLoader {
    Context context;
    /**
     * Holds the raw text of the latest reply, assigned inside the response listener.
     */
    String response="";
    BasePage page;
    String encryptedRequest;
    String requestBody;
    String requestKey, request;
    ListCallback callback;
    JSONObject responseObject;
    JSONObject responseRoot;
    /**
     * Static and shared by all instances. They stay null until the first start. The parser only
     * appends, so start must give them fresh lists before each request.
     */
    public static ArrayList<LookupItem> billerList;
    public static ArrayList<LookupItem> circleList;
    public static ArrayList<LookupItem> groupList;
    /**
     * Each node holds the raw BTL, CTL or LGL value, which may be a JSONArray or a single
     * JSONObject.
     */
    Object billerNode;
    Object circleNode;
    Object groupNode;
    /**
     * Scratch reference reused for each LookupItem while parsing, before the item is added to its
     * list.
     */
    LookupItem currentItem;


    /**
     * Stores the context, the callback and the url argument as requestKey. Nothing is sent until
     * start is called.
     */
    public DthActivationLoader(Context context, ListCallback callback, String url) {
        this.context = context;
        this.callback = callback;
        requestKey = url;

    }

    private void sendRequest() throws Exception {
        try {
            // The base URL from AppConfig is joined directly to "service.asmx" with no separator
            // added.
            String url = AppConfig.getBaseUrl() + "service.asmx";

            // Request a string response from the provided URL.
            Request<String>  jsonRequest = new StringRequest(Request.Method.POST,
                            url,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response1) {
                                    Log.d("401", response1);
                                    // Cancels whatever else is still queued under the same tag
                                    // once a reply is delivered.
                                    AppController.getInstance().getRequestQueue().cancelAll("DTHActivation_Req");
                                    response = response1;
                                    if (response != null && !response.isEmpty()) {
                                        String jsonString;
                                        try {
                                            // The reply wraps JSON in other text, so the span from
                                            // the first '{' to the last '}' is kept. For example,
                                            // "<x>{"MRRESP":{}}</x>" yields {"MRRESP":{}}. With no
                                            // '{', substring(-1, 0) throws, and the generic catch
                                            // below shows the error alert.
                                            jsonString = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                            responseObject = new JSONObject(jsonString);
                                            Log.d("jsonObject  group2", "" + responseObject);
                                            responseRoot = responseObject.getJSONObject("MRRESP");

                                            String statusCode = responseRoot.getString("STCODE");
                                            // Saved before branching, so callers can tell success
                                            // from failure through Session on either outcome.
                                            Session.setStatusCode(statusCode);
                                            if (statusCode.equals("0")) {
                                                JSONObject statusMsg = responseRoot.getJSONObject("STMSG");
                                                billerNode = statusMsg.get("BTL");
                                                // Each list starts with a "Select" entry that has an
                                                // empty id. In a filled list, index 0 is this prompt
                                                // and real entries begin at index 1.
                                                currentItem = new LookupItem();
                                                currentItem.setBillerId("");
                                                currentItem.setBillerName("Select");
                                                billerList.add(currentItem);
                                                // BTL may arrive as an array or as one object. Both
                                                // shapes produce LookupItems with BTID as the id and
                                                // BTNM as the name.
                                                if (billerNode instanceof JSONArray) {
                                                    JSONArray cllngBtlDetailsArray = statusMsg.getJSONArray("BTL");

                                                    for (int j = 0; j < cllngBtlDetailsArray.length(); j++) {
                                                        JSONObject itemDetails2 = cllngBtlDetailsArray.getJSONObject(j);
                                                        currentItem = new LookupItem();
                                                        currentItem.setBillerId(itemDetails2.getString("BTID"));
                                                        currentItem.setBillerName(itemDetails2.getString("BTNM"));
                                                        billerList.add(currentItem);
                                                    }
                                                } else {
                                                    JSONObject cllngBtlDetails = statusMsg.getJSONObject("BTL");
                                                    currentItem = new LookupItem();
                                                    currentItem.setBillerId(cllngBtlDetails.getString("BTID"));
                                                    currentItem.setBillerName(cllngBtlDetails.getString("BTNM"));
                                                    billerList.add(currentItem);
                                                }

                                                circleNode = statusMsg.get("CTL");
                                                currentItem = new LookupItem();
                                                currentItem.setCircleId("");
                                                currentItem.setCircleName("Select");
                                                circleList.add(currentItem);
                                                // Same two shapes as BTL, read with CTID and CTNM.
                                                if (circleNode instanceof JSONArray) {
                                                    JSONArray circleBtlDetailsArray = statusMsg.getJSONArray("CTL");

                                                    for (int j = 0; j < circleBtlDetailsArray.length(); j++) {
                                                        JSONObject itemDetails2 = circleBtlDetailsArray.getJSONObject(j);
                                                        currentItem = new LookupItem();
                                                        currentItem.setCircleId(itemDetails2.getString("CTID"));
                                                        currentItem.setCircleName(itemDetails2.getString("CTNM"));
                                                        circleList.add(currentItem);
                                                    }
                                                } else {
                                                    JSONObject circleBtlDetails = statusMsg.getJSONObject("CTL");
                                                    currentItem = new LookupItem();
                                                    currentItem.setCircleId(circleBtlDetails.getString("CTID"));
                                                    currentItem.setCircleName(circleBtlDetails.getString("CTNM"));
                                                    circleList.add(currentItem);
                                                }

                                                groupNode = statusMsg.get("LGL");
                                                currentItem = new LookupItem();
                                                currentItem.setGroupId("");
                                                currentItem.setGroupName("Select");
                                                groupList.add(currentItem);
                                                // Same two shapes again, read with LID and LNM.
                                                if (groupNode instanceof JSONArray) {
                                                    JSONArray groupBtlDetailsArray = statusMsg.getJSONArray("LGL");

                                                    for (int j = 0; j < groupBtlDetailsArray.length(); j++) {
                                                        JSONObject itemDetails2 = groupBtlDetailsArray.getJSONObject(j);
                                                        currentItem = new LookupItem();
                                                        currentItem.setGroupId(itemDetails2.getString("LID"));
                                                        currentItem.setGroupName(itemDetails2.getString("LNM"));
                                                        groupList.add(currentItem);

                                                    }
                                                } else {
                                                    JSONObject groupBtlDetails = statusMsg.getJSONObject("LGL");
                                                    currentItem = new LookupItem();
                                                    currentItem.setGroupId(groupBtlDetails.getString("LID"));
                                                    currentItem.setGroupName(groupBtlDetails.getString("LNM"));
                                                    groupList.add(currentItem);
                                                }
                                            } else {
                                                // On any other status, STMSG is read as a plain
                                                // string into Session. The lists stay empty, yet the
                                                // callback below still runs with the empty group
                                                // list.
                                                Session.setStatusMessage(responseRoot.getString("STMSG"));
                                            }
                                            BasePage.dismissProgressDialog();
                                            // Only the group list is passed back. Billers and
                                            // circles are left in the static fields.
                                            callback.onResult(groupList);

                                        } catch (JSONException e) {
                                            // A missing key such as MRRESP, STCODE or BTID lands
                                            // here. The lists may already hold the entries parsed
                                            // before the failure, and the callback is not called.
                                            e.printStackTrace();
                                            Crashlytics.logException(e);
                                            BasePage.dismissProgressDialog();
                                            BasePage.showAlertDialog(context, "401  "+context.getResources().getString(StringIds.error_occured), ResourceIds.error);
                                        } catch (Exception e) {
                                            Crashlytics.logException(e);
                                            e.printStackTrace();
                                            BasePage.dismissProgressDialog();
                                            BasePage.showAlertDialog(context, "401  "+context.getResources().getString(StringIds.error_occured), ResourceIds.error);
                                        }

                            } else {
                                // Reached for an empty or null reply. The dialog is closed and the
                                // error alert shown without calling the callback.
                                BasePage.dismissProgressDialog();
                                BasePage.showAlertDialog(context, "401  "+context.getResources().getString(StringIds.error_occured), ResourceIds.error);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            VolleyLog.d("401", "Error: " + error.getMessage());
                            Crashlytics.logException(error);
                            BasePage.dismissProgressDialog();
                            // page is created in start, so this path relies on start having run
                            // before the request was sent.
                            String errorMsg = page.getErrorMessage(context, "401", error);
                            BasePage.showAlertDialog(context, errorMsg, ResourceIds.error);


                        }



                    }) {
                        @Override
                        public byte[] getBody() throws AuthFailureError {
                            // requestBody is built in prepareRequest before the request is queued.
                            // It is encoded with the platform's default charset.
                            return requestBody.getBytes();
                        }

                        @Override
                        public String getBodyContentType() {
                            // Declares the body as a SOAP 1.2 envelope.
                            return "application/soap+xml";
                        }
                    };

            // Allows one retry with a backoff multiplier of 1. Volley grows the timeout by timeout
            // × multiplier on a retry, so a first timeout T becomes 2T for the retry.
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.REQUEST_TIMEOUT, 1,
                    1));
            // The tag added here is the one the response handler passes to cancelAll.
            AppController.getInstance().addToRequestQueue(jsonRequest, "DTHActivation_Req");
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    protected void prepareRequest(){
        // The key is encoded first and then wrapped with the request text into the envelope. This
        // must happen before sendRequest, because getBody only reads the stored requestBody.
        encryptedRequest = AppUtils.encodeRequest(requestKey);
        requestBody =  BasePage.buildSoapEnvelope(encryptedRequest, request);

        try {
            sendRequest();
        } catch (Exception e) {
            // An exception raised here is printed, and neither the progress dialog nor the
            // callback is touched.
            e.printStackTrace();
        }
    }

    public void start(String request) {
        this.request = request;
        page = new BasePage();
        // The lists are reset before the request is queued, since the response handler only
        // appends to them.
        billerList = new ArrayList<LookupItem>();
        circleList = new ArrayList<LookupItem>();
        groupList = new ArrayList<LookupItem>();

        // Each handler path in sendRequest dismisses this dialog, whether the reply succeeds,
        // fails to parse or comes back as a network error.
        BasePage.showProgressDialog(context);
        prepareRequest();
    }
}
