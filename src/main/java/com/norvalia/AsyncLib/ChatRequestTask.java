/*
 * Sends a chat request to the SOAP service through the shared Volley queue and stores the server's
 * reply as a chat message. The caller builds the task with a key and then calls execute. execute
 * sets the static operation name, creates the BasePage and DatabaseHelper that the callbacks use,
 * and then runs sendRequest. When a reply parses, its status code and message go to Session, the
 * message is inserted into the chat table, the progress dialog is dismissed and the listener gets
 * the status code. Most fields are static, so every instance reads and overwrites the same values.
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
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.StringCallback;
import com.norvalia.model.ChatRole;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;

import org.json.JSONObject;

public class ChatRequestTask {
    /**
     * In a declaration with several names, only the last name gets the initializer. So requestXml,
     * requestBody, operationName and chatKey start as null, and only responseBody starts as "".
     */
    public static String requestXml, requestBody, operationName, chatKey, responseBody = "";
    /**
     * Likewise statusCode starts as "" and chatText as null; a reply that parses overwrites both
     * from STCODE and STMSG.
     */
    public static String statusCode = "", chatText;
    BasePage basePage;
    DatabaseHelper helper;

    private Context context;
    StringCallback listener;
    private String taskChatKey;

    public ChatRequestTask(Context ctx, StringCallback cb, String chatKey) {
        this.context = ctx;
        this.listener = cb;
        // chatKey is static, so this assignment changes it for every instance. taskChatKey keeps
        // this instance's own key, and the request is built from that copy, so creating a later
        // task does not change it.
        this.chatKey = chatKey;
        this.taskChatKey = chatKey;
    }

    protected void sendRequest() {

        // execute must set operationName first, because a switch on a null string throws
        // NullPointerException. Only "WhatsAppRequest" builds new XML; any other name reuses
        // whatever the static requestXml already holds.
        switch (operationName) {
            case "WhatsAppRequest":
                requestXml = AppUtils.buildWhatsAppRequest(taskChatKey);
                break;
        }


        // body is a final local so the anonymous request below can capture it in getBody. A later
        // task can overwrite the static requestBody without changing what this request sends.
        final String body = BasePage.buildSoapEnvelope(requestXml, operationName);
        requestBody = body;

        try {
            String url = AppConfig.getBaseUrl() + "service.asmx";
            Request<String> stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("621", response);
                    // Cancelling by tag drops any other queued "Chat_Req" requests, so their
                    // callbacks are not delivered after this reply.
                    AppController.getInstance().getRequestQueue().cancelAll("Chat_Req");
                    responseBody = response;
                    // On a null or empty body the dialog is dismissed, an error is shown and the
                    // listener is not called.
                    if (response != null && !response.isEmpty()) {
                        try {
                            // the JSON payload is embedded in the SOAP response
                            JSONObject jsonObject = new JSONObject(responseBody.substring(responseBody.indexOf("{"), responseBody.lastIndexOf("}") + 1));
                            Log.d("jsonObject asynctask2", "" + jsonObject);
                            // A body with no "{" makes indexOf return -1 and substring throw. A
                            // missing MRRESP, STCODE or STMSG throws JSONException. The catch
                            // below handles both: it shows the alert and skips the listener.
                            JSONObject MRRESP = jsonObject.getJSONObject("MRRESP");

                            statusCode = MRRESP.getString("STCODE");
                            chatText = MRRESP.getString("STMSG");

                            // turn escaped "\n" sequences into real line breaks
                            chatText = chatText.replaceAll("\\\\n", "\\\n");
                            Session.setStatusMessage(chatText);
                            Session.setStatusCode(statusCode);

                            // The stored text is the converted message just put into Session. It
                            // is saved under Session's mobile number with role SELF and the
                            // current date-time, and it relies on helper, which execute creates.
                            helper.insertChatMessage(DatabaseHelper.chatTable, Session.getMobileNo(), ChatRole.SELF.toString(), Session.getStatusMessage(), BasePage.getCurrentDateTime());

                            BasePage.dismissProgressDialog();
                            listener.onResult(statusCode);

                        } catch (Exception e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            BasePage.dismissProgressDialog();
                            BasePage.showAlertDialog(context, "621  " + context.getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                        }
                    } else {
                        BasePage.dismissProgressDialog();
                        BasePage.showAlertDialog(context, "621  " + context.getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("621", "Error: " + error.getMessage());

                    Crashlytics.logException(error);
                    BasePage.dismissProgressDialog();
                    // basePage exists only after execute has run, so this error path relies on
                    // execute starting the request.
                    BasePage.showAlertDialog(context, basePage.getErrorMessage(context, "621", error), com.norvalia.R.drawable.error);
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
            // This allows one retry with backoff multiplier 1.0. Volley adds timeout × 1.0 before
            // retrying, so with timeoutMillis T the second attempt waits 2T.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.timeoutMillis, 1, 1.0f));
            AppController.getInstance().addToRequestQueue(stringRequest, "Chat_Req");
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * The order matters: operationName and the helpers must be set before sendRequest, because the
     * switch and both callbacks read them.
     */
    public void execute(String operation) {
        operationName = operation;
        basePage = new BasePage();
        helper = new DatabaseHelper(context);
        sendRequest();
    }
}
