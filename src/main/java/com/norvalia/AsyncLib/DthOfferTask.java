/*
 * Fetches DTH offers from the SOAP service and hands them to an OfferListCallback. loadOffers
 * stores the operation name, replaces the shared static itemList with a new empty list, shows the
 * progress dialog and calls prepareRequest, which builds the request XML and SOAP envelope and
 * then calls sendOfferRequest to queue a Volley POST. When the reply arrives, the JSON object
 * embedded in it is parsed, the status code is stored in Session, and on status "0" a "Select"
 * placeholder plus one OfferItem per offer is appended to itemList before the callback receives
 * it. Parse failures, empty replies and network errors dismiss the dialog and show an error alert
 * tagged 601.
 */
package com.norvalia.AsyncLib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppConstants;
import com.norvalia.AppController;
import com.norvalia.AppUtils;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppConfig;
import com.norvalia.BeansLib.OfferItem;
import com.norvalia.BeansLib.Session;
import com.norvalia.InterfaceLib.OfferListCallback;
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

public class DthOfferTask
{
    /**
     * requestBody is set by prepareRequest and read by getBody only when Volley sends the request;
     * responseText keeps the last raw reply.
     */
    String requestXml, operatorCode, mobileNumber, providerCode, requestBody,responseText="",operation;
    BasePage basePage;
    OfferItem currentItem;
    /**
     * Static, so one list is shared by every instance; loadOffers replaces it, and a reply only
     * fills it while it is still the list that was current when that request was sent.
     */
    public static ArrayList<OfferItem> itemList;

    OfferListCallback callback;
    /**
     * Holds the raw STMSG value so its JSON type decides between the single-offer and the
     * multi-offer branch.
     */
    Object stMsgValue;
    Context context;
    JSONObject responseRoot, responseJson;

    /**
     * Only stores the arguments; nothing is sent until loadOffers is called.
     */
    public DthOfferTask(Context context, OfferListCallback callback, String operator_code, String mobile_number, String provider_code)
    {
        this.context = context;
        this.callback = callback;
        this.operatorCode = operator_code;
        this.mobileNumber = mobile_number;
        this.providerCode = provider_code;
    }

    private void sendOfferRequest() throws Exception {
        try {
            String URL = AppConfig.getBaseUrl() + "service.asmx";
            // Captures the list current at send time. If loadOffers runs again before this reply
            // arrives, itemList is replaced, the comparison in onResponse fails, and the stale
            // reply returns without touching the newer list or calling back.
            final ArrayList<OfferItem> requestList = itemList;

            Request<String> strReq = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("601", response);
                    if (requestList != itemList) {
                        return;
                    }
                    // Cancels any other requests still pending under the same tag once a reply has
                    // been accepted.
                    AppController.getInstance().getRequestQueue().cancelAll("DTHOffer_Req");
                    responseText = response;
                    if (responseText != null && !responseText.isEmpty()) {
                        try {

                            // The reply may wrap JSON in SOAP XML, so only the text from the first
                            // '{' to the last '}' inclusive is parsed; for example
                            // '<r>{"MRRESP":{...}}</r>' yields '{"MRRESP":{...}}'. With no brace,
                            // indexOf returns -1, substring throws, and the catch below shows the
                            // error alert.
                            responseJson = new JSONObject(
                                    responseText.substring(responseText
                                            .indexOf("{"), responseText
                                            .lastIndexOf("}") + 1));
                            Log.d("jsonObject  group2",
                                    "" + responseJson);
                            responseRoot = responseJson.getJSONObject("MRRESP");
                            String stcode = responseRoot.getString("STCODE");
                            Session.setStatusCode(stcode);

                            // Only status "0" fills the list; any other code stores STMSG as the
                            // status message, and the callback still runs with a list that is then
                            // empty.
                            if(stcode.equals("0"))
                            {
                                stMsgValue = responseRoot.get("STMSG");

                                // A placeholder with empty id, amount and RTD is always added
                                // first, so a successful reply with N offers yields N+1 items.
                                currentItem = new OfferItem();
                                currentItem.setOfferId("");
                                currentItem.setOfferName("Select");
                                currentItem.setAmount("");currentItem.setRtd("");
                                itemList.add(currentItem);

                                // STMSG is an array when it holds several offers and a single
                                // object otherwise; both branches read OID, ONM, AMT and RTD, and
                                // a missing key throws, skipping the callback while items added so
                                // far stay in itemList.
                                if (stMsgValue instanceof JSONArray) {
                                    JSONArray stmsgarray = responseRoot.getJSONArray("STMSG");

                                    for (int i = 0; i < stmsgarray.length(); i++) {
                                        JSONObject offerObject = stmsgarray.getJSONObject(i);

                                        currentItem = new OfferItem();
                                        currentItem.setOfferId(offerObject.getString("OID"));

                                        currentItem.setOfferName(offerObject.getString("ONM"));
                                        currentItem.setAmount(offerObject.getString("AMT"));
                                        currentItem.setRtd(offerObject.getString("RTD"));
                                        itemList.add(currentItem);
                                    }
                                }
                                else {
                                    JSONObject offerObject = responseRoot.getJSONObject("STMSG");
                                    currentItem = new OfferItem();
                                    currentItem.setOfferId(offerObject.getString("OID"));
                                    currentItem.setOfferName(offerObject.getString("ONM"));
                                    currentItem.setAmount(offerObject.getString("AMT"));
                                    currentItem.setRtd(offerObject.getString("RTD"));
                                    itemList.add(currentItem);
                                }

                            }
                            else {
                                Session.setStatusMessage(responseRoot.getString("STMSG"));
                            }
                            // The callback runs before the dialog is dismissed and receives the
                            // shared static list itself.
                            callback.onOfferList(itemList);
                            BasePage.dismissProgressDialog();


                        } catch (Exception e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            BasePage.dismissProgressDialog();
                            BasePage.showAlertDialog(context, "601  " + context.getResources().getString(com.norvalia.StringIds.error_occured), com.norvalia.ResourceIds.error);
                        }
                    } else {
                        BasePage.dismissProgressDialog();
                        BasePage.showAlertDialog(context, "601  " + context.getResources().getString(com.norvalia.StringIds.error_occured), com.norvalia.ResourceIds.error);
                    }

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("601",
                            "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.dismissProgressDialog();
                    // basePage is created in loadOffers, so the request must have been started
                    // through loadOffers for this line to have a BasePage to call.
                    BasePage.showAlertDialog(context, basePage.getErrorMessage(context, "601", error), com.norvalia.ResourceIds.error);


                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // getBytes uses the platform default charset to encode the SOAP envelope.
                    return requestBody.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };
            // Set the retry policy, then add the request to the request queue
            strReq.setRetryPolicy(new DefaultRetryPolicy(AppConstants.REQUEST_TIMEOUT,
                    1,
                    1));

            // The retry policy set above uses the configured timeout, one retry and a backoff
            // multiplier of 1, which doubles the timeout for the retry; the tag is what onResponse
            // cancels.
            AppController.getInstance().addToRequestQueue(strReq, "DTHOffer_Req");

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * requestBody must be assigned before sendOfferRequest runs, and operation must already be set
     * by loadOffers because it names the SOAP operation in the envelope.
     */
    protected void prepareRequest()
    {


        requestXml = AppUtils.buildDthOfferRequest(operatorCode, mobileNumber, providerCode);


        // Generate Soap Request


        requestBody = BasePage.buildSoapEnvelope(requestXml,operation);
        // sendOfferRequest already catches its own exceptions, so this handler only prints
        // anything that escapes.
        try {

            sendOfferRequest();
        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * optr becomes the SOAP operation name. Creating a fresh itemList both clears earlier results
     * and makes replies to earlier calls be ignored.
     */
    public void loadOffers(String optr) {

        operation = optr;

        basePage = new BasePage();
        itemList = new ArrayList<>();
        // The dialog shown here is dismissed by the response or error handler.
        BasePage.showProgressDialog(context);

        prepareRequest();
    }
}
