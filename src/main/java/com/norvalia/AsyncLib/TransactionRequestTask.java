/*
 * Sends one account operation, such as GetBalance, MobileRecharge or TopupTransfer, to the SOAP
 * service and returns the raw reply text to a StringCallback. The constructor stores the account
 * number, amount, count, PIN, reference and the JSON key names used to read the balance fields.
 * execute sets the operation, optionally shows the progress dialog and calls buildRequest, which
 * picks the request builder for that operation, wraps its XML in a SOAP envelope and calls
 * sendBalanceRequest to queue a Volley POST tagged "Balance_Req". On status "0" the balance,
 * amount and opening-balance values are copied into Session.
 */
package com.norvalia.AsyncLib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppConstants;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppConfig;
import com.norvalia.BeansLib.Session;
import com.norvalia.InterfaceLib.StringCallback;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;

import org.json.JSONException;
import org.json.JSONObject;

public class TransactionRequestTask
{
    /**
     * Static, so a second task overwrites the first one's account, PIN, key names and operation;
     * onResponse reads operation and the key names when the reply arrives, not when the request
     * was sent. osKey fixes the opening-balance key to "OS".
     */
    public static String balance = "", requestXml, operation,
            requestBody, pinKey, accountNumber, referenceCode, balanceKey, amountKey, showProgress,
            balanceAmount, lastResponse = "",osKey="OS",openingBalance;

    BasePage basePage;
    JSONObject jsonResponse;
    /**
     * Passed only to the TopupTransfer and MemberDebit request builders.
     */
    int requestCount;

    private Context context;
    StringCallback responseListener;

    /**
     * Passed to every request builder except GetBalance's.
     */
    double amount;

    /**
     * bal and amtsign are JSON key names used to read the balance and amount from the reply;
     * progress must equal "TRUE" exactly for execute to show the dialog, and must not be null.
     */
    public TransactionRequestTask(Context con, StringCallback listener,
                                  String acno, double amt, int count, String pin,
                                  String refno, String bal, String amtsign, String progress) {
        super();
        this.context = con;
        accountNumber = acno;
        amount = amt;
        requestCount = count;
        pinKey = pin;
        referenceCode = refno;
        balanceKey = bal;
        responseListener = listener;
        showProgress = progress;
        amountKey = amtsign;

    }

    private void sendBalanceRequest() throws Exception {
        try {
            String URL = AppConfig.getBaseUrl() + "service.asmx";
            // Copying the envelope into a final local keeps getBody sending this request's body
            // even if another task replaces the static requestBody first.
            final String body = requestBody;

            Request<String> strReq = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("101", response);
                    AppController.getInstance().getRequestQueue().cancelAll("Balance_Req");
                    lastResponse = response;
                    if (lastResponse != null && !lastResponse.isEmpty()) {
                        try {

                            // Parses only the text from the first '{' to the last '}' inclusive,
                            // so JSON wrapped in SOAP XML is extracted; with no brace, substring
                            // throws and the 101 alert is shown.
                            jsonResponse = new JSONObject(
                                    lastResponse.substring(lastResponse
                                            .indexOf("{"), lastResponse
                                            .lastIndexOf("}") + 1));
                            Log.d("jsonObject  group2",
                                    "" + jsonResponse);
                            JSONObject mrrespObj = jsonResponse.getJSONObject("MRRESP");
                            String stcode = mrrespObj.getString("STCODE");
                            Session.setStatusCode(stcode);

                            if (stcode.equals("0")) {
                                // GetBalance reads the three values from the STMSG object; every
                                // other operation reads them directly from MRRESP and stores STMSG
                                // as the status message. A missing key throws and skips the
                                // Session update and the callback.
                                if (operation.equals("GetBalance")) {
                                    JSONObject stmsg = mrrespObj.getJSONObject("STMSG");
                                    balance = stmsg.getString(balanceKey);
                                    balanceAmount = stmsg.getString(amountKey);
                                    openingBalance = stmsg.getString(osKey);
                                } else {
                                    Session.setStatusMessage(mrrespObj.getString("STMSG"));
                                    balance = mrrespObj.getString(balanceKey);
                                    balanceAmount = mrrespObj.getString(amountKey);
                                    openingBalance = mrrespObj.getString(osKey);
                                }
                                // Session balance values change only on status "0"; other codes
                                // leave the previous ones in place.
                                Session.setBalance(balance);
                                Session.setBalanceAmount(balanceAmount);
                                Session.setOpeningBalance(openingBalance);

                            } else {
                                Session.setStatusMessage(mrrespObj.getString("STMSG"));
                            }
                            // The callback receives the whole raw reply text, including any SOAP
                            // wrapper, not the parsed JSON.
                            BasePage.dismissProgressDialog();
                            responseListener.onResult(lastResponse);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            BasePage.dismissProgressDialog();
                            BasePage.showAlertDialog(context, "101  " + context.getResources().getString(com.norvalia.StringIds.error_occured), com.norvalia.ResourceIds.error);

                        } catch (Exception e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            BasePage.dismissProgressDialog();
                            BasePage.showAlertDialog(context, "101  " + context.getResources().getString(com.norvalia.StringIds.error_occured), com.norvalia.ResourceIds.error);
                        }

                    } else {
                        BasePage.dismissProgressDialog();
                        BasePage.showAlertDialog(context, "101  " + context.getResources().getString(com.norvalia.StringIds.error_occured), com.norvalia.ResourceIds.error);
                    }

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("101",
                            "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.dismissProgressDialog();
                    // basePage is created in execute, so the request must have been started there.
                    BasePage.showAlertDialog(context, basePage.getErrorMessage(context, "101", error), com.norvalia.ResourceIds.error);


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
            // Set the retry policy, then add the request to the request queue
            strReq.setRetryPolicy(new DefaultRetryPolicy(AppConstants.REQUEST_TIMEOUT,
                    1,
                    1));


            // The retry policy set above uses the configured timeout, one retry and a backoff
            // multiplier of 1, doubling the timeout for the retry; the tag is what onResponse
            // cancels.
            AppController.getInstance().addToRequestQueue(strReq, "Balance_Req");

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Each operation passes a different subset of the stored values: RedeemDiscount uses only the
     * amount, and PostPaidBillPay leaves out the PIN. An operation not listed leaves requestXml as
     * an earlier call left it.
     */
    protected void buildRequest() throws Exception {
        // Generate Soap Request
        switch (operation) {
            case "GetBalance":
                requestXml = com.norvalia.AppUtils.buildSimpleRequest("BAL");
                break;
            case "MobileRecharge":
                requestXml = com.norvalia.AppUtils.buildMobileRechargeRequest(accountNumber, amount, pinKey, referenceCode);
                break;
            case "DTHRecharge":
                requestXml = com.norvalia.AppUtils.buildDthRechargeRequest(accountNumber, amount, pinKey, referenceCode);
                break;
            case "RedeemDiscount":
                requestXml = com.norvalia.AppUtils.buildRedeemDiscountRequest(amount);
                break;
            case "TopupTransfer":
                requestXml = com.norvalia.AppUtils.buildTopupTransferRequest(accountNumber, amount, requestCount, pinKey, referenceCode);
                break;

            case "PostPaidBillPay":
                requestXml = com.norvalia.AppUtils.buildPostpaidBillPayRequest(accountNumber, amount, referenceCode);
                break;
            case "MemberDebit":
                requestXml = com.norvalia.AppUtils.buildMemberDebitRequest(accountNumber,amount,pinKey,requestCount);
                break;

        }

        // The operation string doubles as the SOAP operation name, so envelope and request builder
        // always agree.
        requestBody = BasePage.buildSoapEnvelope(requestXml, operation);
        sendBalanceRequest();

    }

    /**
     * A null operation makes the switch in buildRequest throw, which the catch here only prints;
     * the progress dialog shown just before is then never dismissed.
     */
    public void execute(String oprn) {
        operation = oprn;
        basePage = new BasePage();
        if (showProgress.equals("TRUE"))
            BasePage.showProgressDialog(context);

        try {
            buildRequest();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
