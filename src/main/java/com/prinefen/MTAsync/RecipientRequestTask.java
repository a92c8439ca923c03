/*
 * Handles both adding and deleting a recipient: the constructor chosen supplies the fields, and
 * the action string passed to execute picks which request buildRequest builds. After execute shows
 * the progress dialog, buildRequest wraps the payload in a SOAP envelope and sendRequest queues
 * the Volley POST. On a zero status code, the listener sets Beneficiary's selected index and the
 * response message. In all paths but delete-with-ISOTP, it then rebuilds the list through
 * parseRecipients, which also stores the list in Beneficiary. The list goes to the
 * TransactionsCallback, and every failure shows an alert prefixed 801.
 */
package com.prinefen.MTAsync;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppConstants;
import com.norvalia.AppController;
import com.norvalia.AppUtils;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppConfig;
import com.norvalia.BeansLib.Session;
import com.crashlytics.android.Crashlytics;
import com.prinefen.DrawableRes;
import com.prinefen.MTBeans.Beneficiary;
import com.prinefen.MTBeans.CustomerSession;
import com.prinefen.MTInterfaces.TransactionsCallback;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyLog;
import com.prinefen.StringRes;

import java.util.ArrayList;

/**
 * Sends an add-recipient or delete-recipient call and passes the resulting recipient list to the
 * listener. The request fields and action are kept per instance, so each request carries what its
 * own constructor and execute call stored.
 */
public class RecipientRequestTask {
    private Context context;
    TransactionsCallback listener;
    /**
     * Assigned only by parseRecipients or the delete-with-ISOTP branch. On a non-zero status code,
     * or a zero code with an action other than the two handled, it is still null on a new
     * instance, and the listener receives null.
     */
    private ArrayList<Beneficiary> recipients;
    private Beneficiary currentRecipient;
    BasePage basePage;
    private String action = "";
    private String requestPayload = "", soapBody = "", responseText = "";
    private String customerMobile = "", customerName = "", accountNumber = "",
            bankId = "", recipientMobile = "", ifscCode = "";
    /**
     * Set only by the add constructor, so the delete constructor leaves it 0. On add, 1 sets the
     * selected index to 1 and any other value sets it to 0; it is also passed to
     * buildAddRecipientRequest.
     */
    int mode;

    org.json.JSONObject responseJson, responseRoot;
    Object responseData;

    /**
     * Supplies the fields for an add request; recipientMobile keeps its empty default.
     */
    public RecipientRequestTask(Context ctx, TransactionsCallback asyncResponse, String customer_mobile,
                                String customer_name, String account_number, String BankID, String ifsc_code, int Mode) {
        context = ctx;
        listener = asyncResponse;
        customerMobile = customer_mobile;
        customerName = customer_name;
        accountNumber = account_number;
        bankId = BankID;
        ifscCode = ifsc_code;
        mode = Mode;
    }

    /**
     * Supplies the recipient mobile for a delete request; the add fields keep their empty defaults
     * and mode stays 0.
     */
    public RecipientRequestTask(Context ctx, TransactionsCallback asyncResponse, String recipient_mobile) {
        context = ctx;
        listener = asyncResponse;
        recipientMobile = recipient_mobile;
    }


    /**
     * Replaces recipients with a new list built from STMSG: an array gives one entry per element,
     * a single object gives one, and any other value gives an empty list. A missing field throws
     * JSONException up to the caller's 801 path.
     */
    private void parseRecipients() throws org.json.JSONException {
        recipients = new ArrayList<>();
        // STMSG holds either an array or a single object
        responseData = responseRoot.get("STMSG");
        if (responseData instanceof org.json.JSONArray) {
            org.json.JSONArray jsonArray = responseRoot.getJSONArray("STMSG");
            for (int i = 0; i < jsonArray.length(); i++) {
                org.json.JSONObject jsonObject = jsonArray.getJSONObject(i);

                currentRecipient = new Beneficiary();
                currentRecipient.setRecipientNumber(jsonObject.getString("RNO"));
                currentRecipient.setRecipientId(jsonObject.getString("RID"));
                currentRecipient.setRecipientName(jsonObject.getString("RNM"));
                currentRecipient.setMobileNumber(jsonObject.getString("RMNO"));
                currentRecipient.setBankId(jsonObject.getString("RBID"));
                currentRecipient.setBankName(jsonObject.getString("RBNM"));
                currentRecipient.setIfscCode(jsonObject.getString("RIFSC"));
                currentRecipient.setAccountNumber(jsonObject.getString("RACNO"));
                currentRecipient.setOtpValidity(jsonObject.getInt("OVS"));
                currentRecipient.setAccountStatus(jsonObject.getInt("IIS"));
                recipients.add(currentRecipient);
            }
        } else if (responseData instanceof org.json.JSONObject) {
            org.json.JSONObject jsonObject = responseRoot.getJSONObject("STMSG");
            currentRecipient = new Beneficiary();
            currentRecipient.setRecipientNumber(jsonObject.getString("RNO"));
            currentRecipient.setRecipientId(jsonObject.getString("RID"));
            currentRecipient.setRecipientName(jsonObject.getString("RNM"));
            currentRecipient.setMobileNumber(jsonObject.getString("RMNO"));
            currentRecipient.setBankId(jsonObject.getString("RBID"));
            currentRecipient.setBankName(jsonObject.getString("RBNM"));
            currentRecipient.setIfscCode(jsonObject.getString("RIFSC"));
            currentRecipient.setAccountNumber(jsonObject.getString("RACNO"));
            currentRecipient.setOtpValidity(jsonObject.getInt("OVS"));
            currentRecipient.setAccountStatus(jsonObject.getInt("IIS"));
            recipients.add(currentRecipient);
        }

        // Runs even when the list is empty, so the stored list is replaced in that case too.
        Beneficiary.setBeneficiaryList(recipients);
    }


    private void sendRequest() throws Exception {
        try {
            String url = AppConfig.getBaseUrl() + "service.asmx";

            StringRequest stringReq = new StringRequest(Request.Method.POST,
                    url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("801", response);

                    // Add and delete both use this tag, so a reply to either cancels any queued
                    // request of the other kind.
                    AppController.getInstance().getRequestQueue().cancelAll("AddRec_Req");
                    responseText = response;
                    // On a null or empty body the listener is not called; the progress dialog is
                    // dismissed and an error is shown.
                    if (responseText != null && !responseText.isEmpty()) {
                        try {
                            // Keeps the text from the first '{' through the last '}', with +1
                            // because substring excludes its end. A body with no brace makes
                            // substring throw and ends in the 801 alert.
                            final int jsonStartIndex = responseText.indexOf("{");
                            final int jsonEndIndex = responseText.lastIndexOf("}");

                            responseJson = new org.json.JSONObject(responseText.substring(jsonStartIndex, jsonEndIndex + 1));
                            Log.d("jsonObject  group2", "" + responseJson);
                            responseRoot = responseJson.getJSONObject("MRRESP");

                            String statusCode = responseRoot.getString("STCODE");
                            Session.setResponseCode(statusCode);

                            if (statusCode.equalsIgnoreCase("0")) {

                                if (action.equalsIgnoreCase("EKO_DeleteRecipient")) {
                                    // When ISOTP is 1, the branch sets selected index 1 and
                                    // returns a one-entry list holding only recipientMobile
                                    // instead of parsing STMSG. Any other value sets index 0 and
                                    // parses STMSG; a missing ISOTP throws and ends in the 801
                                    // alert.
                                    if (responseRoot.getInt("ISOTP") == 1) {
                                        recipients = new ArrayList<>();
                                        Beneficiary.setSelectedIndex(1);
                                        Session.setResponseMessage("Recipient Delete Successfully");

                                        currentRecipient = new Beneficiary();
                                        currentRecipient.setMobileNumber(recipientMobile);
                                        recipients.add(currentRecipient);
                                    } else {
                                        Beneficiary.setSelectedIndex(0);
                                        Session.setResponseMessage("Recipient Delete Successfully");

                                        parseRecipients();
                                    }
                                } else if (action.equalsIgnoreCase("EKO_AddRecipient")) {
                                    // The two branches differ only in the selected index; both set
                                    // the same message and parse STMSG.
                                    if (mode == 1) {
                                        Beneficiary.setSelectedIndex(1);
                                        Session.setResponseMessage("Recipient Add Successfully");
                                        parseRecipients();
                                    } else {
                                        Beneficiary.setSelectedIndex(0);
                                        Session.setResponseMessage("Recipient Add Successfully");
                                        parseRecipients();
                                    }
                                }
                            } else {
                                // On a non-zero code, the list is not touched and the text to show
                                // comes from STMSG.
                                Session.setResponseMessage(responseRoot.getString("STMSG"));
                            }

                            // Called on every reply that parses, before the dialog is dismissed;
                            // the list may be null as noted at the field.
                            listener.onTransactionsFetched(recipients);
                            BasePage.dismissProgressDialog();

                        } catch (org.json.JSONException jsonException) {
                            jsonException.printStackTrace();
                            Crashlytics.logException(jsonException);

                            BasePage.dismissProgressDialog();
                            final String errorMsg = "801  " + context.getResources().getString(StringRes.error_occured);
                            BasePage.showAlertDialog(context, errorMsg, DrawableRes.error);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);

                            BasePage.dismissProgressDialog();
                            final String errorMsg = "801  " + context.getResources().getString(StringRes.error_occured);
                            BasePage.showAlertDialog(context, errorMsg, DrawableRes.error);
                        }
                    } else {
                        BasePage.dismissProgressDialog();
                        final String errorMsg = "801  " + context.getResources().getString(StringRes.error_occured);
                        BasePage.showAlertDialog(context, errorMsg, DrawableRes.error);
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("801", "Error: " + error.getMessage());
                    Crashlytics.logException(error);

                    BasePage.dismissProgressDialog();
                    // basePage is created in execute, so this lookup depends on the request having
                    // been started through execute.
                    final String errorMsg = basePage.getErrorMessage(context, "801", error);
                    BasePage.showAlertDialog(context, errorMsg, DrawableRes.error);
                }
            }) {
                @Override
                public byte[] getBody() throws com.android.volley.AuthFailureError {

                    // Sends the envelope built in buildRequest, encoded with the platform default
                    // charset.
                    return soapBody.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }

            };

            int socketTimeout = AppConstants.SOCKET_TIMEOUT;
            // One retry with backoff multiplier 1.0; Volley adds the current timeout times the
            // multiplier, so the retry waits twice the socket timeout.
            com.android.volley.DefaultRetryPolicy policy = new com.android.volley.DefaultRetryPolicy(socketTimeout,
                    1, 1.0f);
            stringReq.setRetryPolicy(policy);

            AppController.getInstance().addToRequestQueue(stringReq, "AddRec_Req");
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }


    protected void buildRequest() {
        // For any other action, requestPayload keeps its previous value.
        switch (action) {
            case "EKO_AddRecipient":
                // The logged-in customer's mobile from CustomerSession goes first, followed by the
                // fields from the add constructor and mode.
                requestPayload = AppUtils.buildAddRecipientRequest("EAR", CustomerSession.getCustomerMobile(), customerMobile,
                        customerName, accountNumber, bankId, ifscCode, mode);
                break;
            case "EKO_DeleteRecipient":
                requestPayload = AppUtils.buildDeleteRecipientRequest("EDR", CustomerSession.getCustomerMobile(), recipientMobile);
                break;
        }

        // The action string doubles as the envelope's second argument.
        soapBody = BasePage.buildSoapEnvelope(requestPayload, action);

        try {
            sendRequest();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The parameter shadows the int field mode: the string is stored in action, and the field
     * keeps its constructor value. buildRequest's switch matches the two action names exactly,
     * while the response handler compares them ignoring case.
     */
    public void execute(String mode) {
        action = mode;

        basePage = new BasePage();
        BasePage.showProgressDialog(context);
        buildRequest();
    }
}
