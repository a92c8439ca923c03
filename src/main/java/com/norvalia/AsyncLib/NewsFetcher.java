/*
 * Fetches news items from the SOAP service and delivers them to a StringCallback as one string,
 * with ".." after each item, while also collecting the items in the static newsList. start()
 * stores the id and creates a fresh StringBuilder and list, then sendRequest() posts the envelope
 * under the "News_Req" tag. A reply whose captured builder is no longer the instance's current one
 * is dropped, so on one instance only the latest start() reaches the listener. Failures show a
 * "321" alert instead.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppConfig;
import com.norvalia.BeansLib.Session;
import com.norvalia.Constants;
import com.norvalia.R;
import com.norvalia.RequestBuilder;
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

public class NewsFetcher {

    /**
     * Static and replaced by each start(). Items are added in the order the reply lists them.
     */
    public static ArrayList<String> newsList;

    static String requestName;
    static String requestText;
    static String statusCode;
    static String newsId;
    static String newsText;

    Object stMsg;
    static String responseText = "";
    static String requestBody;
    com.norvalia.InterfaceLib.StringCallback listener;
    Context context;
    /**
     * Marks the current request: start() creates a new builder, and replies that captured an older
     * one are ignored.
     */
    StringBuilder builder;
    BasePage page;

    public NewsFetcher(Context context, com.norvalia.InterfaceLib.StringCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    protected void sendRequest() {
        requestName = RequestBuilder.newsRequest();
        requestBody = BasePage.buildSoapEnvelope(requestName, requestText);
        final String body = requestBody;
        // Captured so the reply can tell whether start() ran again after this request was sent.
        final StringBuilder sb = builder;
        try {
            String url = AppConfig.getBaseUrl() + "service.asmx";
            StringRequest mreq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Example: start("a") creates builder B1, then start("b") creates B2. The
                    // reply to "a" holds B1, which is not B2, so it returns here. The check comes
                    // before cancelAll so that a stale reply cannot cancel the newer request.
                    if (sb != builder) {
                        return;
                    }
                    AppController.getInstance().getRequestQueue().cancelAll("News_Req");
                    responseText = response;

                    if (responseText != null && !responseText.isEmpty()) {

                        try {
                            // Takes the text from the first '{' to the last '}' inclusive. A reply
                            // with no '{' throws and ends in the catch.
                            JSONObject jsonDocument = new JSONObject(responseText.substring(responseText.indexOf("{"), responseText.lastIndexOf("}") + 1));
                            JSONObject jsonRoot = jsonDocument.getJSONObject("MRRESP");
                            statusCode = jsonRoot.getString("STCODE");
                            Session.setStatusCode(statusCode);
                            // STMSG is either a single news item or an array of them
                            stMsg = jsonRoot.get("STMSG");
                            // Array items are taken whatever STCODE says. An object is taken only
                            // when STCODE is "0"; otherwise STMSG becomes the status message. Any
                            // other STMSG type adds nothing.
                            if (stMsg instanceof JSONArray) {
                                JSONArray jsonArray = jsonRoot.getJSONArray("STMSG");
                                for (int g = 0; g < jsonArray.length(); g++) {
                                    JSONObject jsonItem = jsonArray.getJSONObject(g);
                                    newsId = jsonItem.getString("NEWSID");
                                    newsText = jsonItem.getString("NEWS");
                                    // Items "A" and "B" build "A..B..", because the separator also
                                    // follows the last item.
                                    builder.append(newsText);
                                    builder.append("..");
                                    newsList.add(newsText);
                                }
                            } else if (stMsg instanceof JSONObject) {
                                if (statusCode.equals("0")) {
                                    JSONObject jsonItem = jsonRoot.getJSONObject("STMSG");
                                    newsId = jsonItem.getString("NEWSID");
                                    newsText = jsonItem.getString("NEWS");
                                    builder.append(newsText);
                                    builder.append("..");
                                    newsList.add(newsText);
                                } else {
                                    Session.setStatusMessage(jsonRoot.getString("STMSG"));
                                }
                            }
                            // Called after every successful parse, with an empty string when no
                            // item was read.
                            listener.onResult(
                                    builder.toString());

                        } catch (Exception e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            // The progress dialog is dismissed here even though this class never
                            // shows it.
                            BasePage.dismissProgressDialog();
                            String message = "321  " + context.getResources().getString(R.string.error_occured);
                            BasePage.showAlertDialog(context, message, R.drawable.error);
                        }
                    } else {
                        // A null or empty reply also ends in the "321" alert without calling the
                        // listener.
                        BasePage.dismissProgressDialog();
                        String message = "321  " + context.getResources().getString(R.string.error_occured);
                        BasePage.showAlertDialog(context, message, R.drawable.error);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("321", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.dismissProgressDialog();
                    String message = page.getErrorMessage(context, "321", error);
                    BasePage.showAlertDialog(context, message, R.drawable.error);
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

            // One retry. The 1.0 backoff multiplier doubles the timeout for it: T on the first
            // attempt, then 2T.
            mreq.setRetryPolicy(new DefaultRetryPolicy(Constants.REQUEST_TIMEOUT, 1, 1.0f));
            AppController.getInstance().addToRequestQueue(mreq, "News_Req");

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Sets the static requestText used as the envelope parameter. The builder and list must exist
     * before sendRequest, because the reply writes into both.
     */
    public void start(String id) {
        requestText = id;
        page = new BasePage();
        builder = new StringBuilder();
        newsList = new ArrayList<>();
        sendRequest();
    }
}
