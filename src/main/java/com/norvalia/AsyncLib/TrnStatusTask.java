/*
 * Asks the server for a user's transaction status list and turns the reply into TrnStatusBean rows
 * for a TrnStatusListener. The constructor stores the credentials and the JSON key names in static
 * fields, and start then sets the transaction key, makes a fresh result list, shows the progress
 * dialog and calls execute. execute wraps the request in a SOAP envelope, posts it through the
 * app's Volley queue, and cuts the JSON object out of the SOAP reply. Each STMSG entry becomes a
 * bean whose image is picked from its operator code and priority, and the list goes to the
 * listener. All per-request state is static, so every instance shares it.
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
import com.norvalia.BeansLib.TrnStatusBean;
import com.norvalia.InterfaceLib.TrnStatusListener;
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

public class TrnStatusTask {
    private Context context;
    TrnStatusListener listener;
    public TrnStatusBean item;
    BasePage basePage;
    JSONObject root, mrResp;
    /**
     * These fields are static, so every instance reads and writes the same values, and the latest
     * constructor or start call wins.
     */
    public static String responseText = "";
    public static String requestBody;
    public static String requestXml;
    public static String userName;
    public static String password;
    /**
     * Names of the JSON fields each STMSG entry is read by, not the values themselves; the
     * constructor sets them.
     */
    public static String nameKey;
    public static String serviceCodeKey;
    public static String amountKey;
    public static String dateKey;
    public static String statusKey;
    public static ArrayList<TrnStatusBean> resultList;
    public static String serviceName, serviceCode, amount, date, status,price, operatorCode, icon, drawableName,priority;
    /**
     * Unlike the other keys, the priority key is fixed here and is not passed to the constructor.
     */
    public static String priorityKey = "OPRI";
    public static String priceKey, operatorCodeKey, iconKey;
    /**
     * Set by start and passed to buildSoapEnvelope as its second argument.
     */
    public static String trnKey;
    Object stmsg;

    /**
     * Assigns through this into static fields, so a new instance changes the keys and credentials
     * seen by any other instance. The name through iconKey parameters are JSON key names.
     */
    public TrnStatusTask(Context context,
                      TrnStatusListener listener,String uname, String pass, String name, String serviceCode, String amount, String date,String status, String tknKey,String price,String operatorCode,
            String iconKey){
        this.context=context;
        this.userName=uname;
        this.password=pass;
        this.nameKey = name;
        this.serviceCodeKey = serviceCode;
        this.amountKey = amount;
        this.dateKey = date;
        this.statusKey = status;
        this.listener=listener;
        this.priceKey = price;
        this.operatorCodeKey = operatorCode;
        this.iconKey = iconKey;
    }

    /**
     * start must run first: it sets trnKey and creates resultList. If resultList is null, adding a
     * row throws inside onResponse, and the generic catch shows the error alert instead of calling
     * the listener.
     */
    protected void execute() {

        Request<String> request;
        requestXml = AppUtils.getTrnStatusRequest(userName, password);
        requestBody = BasePage.buildSoapEnvelope(requestXml,trnKey);
        final String body = requestBody;
        try {
            // The endpoint is the configured base URL plus "service.asmx".
            String requestUrl = AppConfig.getBaseUrl() + "service.asmx";
            // A POST, so the getBody override below is sent.
            request = new StringRequest(Request.Method.POST, requestUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String responses) {
                            Log.d("741" , responses);
                            // Cancels anything still queued under this request's tag once a reply
                            // has arrived.
                            AppController.getInstance().getRequestQueue().cancelAll("TrnStatus_Req");
                            responseText = responses;
                            // A null or empty reply closes the progress dialog and shows an error
                            // alert. The listener is not called.
                            if (responseText != null && !responseText.isEmpty()) {
                                try {
                                    // the JSON payload is wrapped inside the SOAP response
                                    root = new JSONObject(responseText.substring(responseText.indexOf("{"), responseText.lastIndexOf("}") + 1));
                                    Log.d("jsonObject  group2", "" + root);
                                    mrResp = root.getJSONObject("MRRESP");
                                    // STCODE is stored in Session before the STMSG shape is
                                    // checked, so callers can read it even when no rows are added.
                                    String statuscode = mrResp.getString("STCODE");
                                    Session.setStatusCode(statuscode);

                                    // STMSG comes in three shapes. An array holds several rows and
                                    // is read whatever STCODE says. An object holds one row and is
                                    // read only when STCODE is "0". Anything else is treated as a
                                    // message.
                                    stmsg = mrResp.get("STMSG");
                                    if (stmsg instanceof JSONArray) {
                                        JSONArray stmsgArray = mrResp.getJSONArray("STMSG");
                                        for (int i = 0; i < stmsgArray.length(); i++) {
                                            JSONObject StmsgObject = stmsgArray.getJSONObject(i);

                                            // getString throws if a key is missing, which stops
                                            // the whole parse. Rows added before that stay in
                                            // resultList, but the listener is not called.
                                            serviceName = StmsgObject.getString(nameKey);
                                            serviceCode = StmsgObject.getString(serviceCodeKey);
                                            amount = StmsgObject.getString(amountKey);
                                            date = StmsgObject.getString(dateKey);
                                            status = StmsgObject.getString(statusKey);
                                            price = StmsgObject.getString(priceKey);
                                            operatorCode = StmsgObject.getString(operatorCodeKey);
                                            icon = StmsgObject.getString(iconKey);
                                            priority = StmsgObject.getString(priorityKey);
                                            // An empty priority always falls back to the
                                            // placeholder image. Otherwise the operator code picks
                                            // the prefix: code "2" with priority "5" gives "d5",
                                            // while an unknown code such as "9" gives
                                            // "imagenotavailable".
                                            if (priority.length() >= 1) {

                                                // drawable prefix depends on the operator type
                                                switch (operatorCode) {
                                                    case "1":
                                                        drawableName = "pr" + priority;
                                                        break;
                                                    case "2":
                                                        drawableName = "d" + priority;
                                                        break;
                                                    case "3":
                                                        drawableName = "po" + priority;
                                                        break;
                                                    default:
                                                        drawableName = "imagenotavailable";
                                                        break;
                                                }
                                            } else
                                                drawableName = "imagenotavailable";

                                            // getIdentifier returns 0 when no drawable of that
                                            // name exists, so a row can carry image id 0.
                                            int resID = context.getResources().getIdentifier(drawableName,
                                                    "drawable", context.getPackageName());

                                            item = new TrnStatusBean();

                                            item.setServiceName(serviceName);
                                            item.setServiceCode(serviceCode);
                                            item.setAmount(amount);
                                            item.setDate(date);
                                            item.setStatus(status);
                                            item.setImageResId(resID);
                                            item.setIcon(icon);
                                            // These three keys are fixed literals rather than
                                            // constructor arguments. OPRI is read twice, once
                                            // through priorityKey and once here.
                                            item.setServiceType(StmsgObject.getString("SERVICETYPE"));
                                            item.setServiceId(StmsgObject.getString("SERVICEID"));
                                            item.setOpri(StmsgObject.getString("OPRI"));
                                            item.setPriority(priority);

                                            resultList.add(item);

                                        }

                                    } else if (stmsg instanceof JSONObject) {
                                        // A single object with a non-zero STCODE adds no row, and
                                        // the listener then gets the list unchanged.
                                        if (statuscode.equals("0")) {
                                            JSONObject StmsgObject = mrResp.getJSONObject("STMSG");
                                            serviceName = StmsgObject.getString(nameKey);
                                            serviceCode = StmsgObject.getString(serviceCodeKey);
                                            amount = StmsgObject.getString(amountKey);
                                            date = StmsgObject.getString(dateKey);
                                            status = StmsgObject.getString(statusKey);
                                            price = StmsgObject.getString(priceKey);
                                            operatorCode = StmsgObject.getString(operatorCodeKey);
                                            icon = StmsgObject.getString(iconKey);
                                            priority = StmsgObject.getString(priorityKey);
                                            if (priority.length() >= 1) {

                                                // drawable prefix depends on the operator type
                                                switch (operatorCode) {
                                                    case "1":
                                                        drawableName = "pr" + priority;
                                                        break;
                                                    case "2":
                                                        drawableName = "d" + priority;
                                                        break;
                                                    case "3":
                                                        drawableName = "po" + priority;
                                                        break;
                                                    default:
                                                        drawableName = "imagenotavailable";
                                                        break;
                                                }
                                            } else
                                                drawableName = "imagenotavailable";

                                            int resID = context.getResources().getIdentifier(drawableName,
                                                    "drawable", context.getPackageName());

                                            item = new TrnStatusBean();

                                            item.setServiceName(serviceName);
                                            item.setServiceCode(serviceCode);
                                            item.setAmount(amount);
                                            item.setDate(date);
                                            item.setStatus(status);
                                            item.setImageResId(resID);
                                            item.setIcon(icon);
                                            item.setServiceType(StmsgObject.getString("SERVICETYPE"));
                                            item.setServiceId(StmsgObject.getString("SERVICEID"));
                                            item.setOpri(StmsgObject.getString("OPRI"));
                                            item.setPriority(priority);

                                            resultList.add(item);


                                        }
                                    } else {
                                        // The non-row STMSG text goes to Session, and the listener
                                        // below still runs, with the list start created.
                                        Session.setStatusMessage(mrResp.getString("STMSG"));
                                    }

                                    // Closes the dialog opened in start before handing the rows
                                    // over, for all three STMSG shapes.
                                    BasePage.dismissProgressDialog();
                                    listener.onResult(resultList);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Crashlytics.logException(e);
                                    BasePage.dismissProgressDialog();
                                    BasePage.showAlertDialog(context, "741  " + context.getResources().getString(StringIds.error_occured), ResourceIds.error);

                                } catch (Exception e) {
                                    Crashlytics.logException(e);
                                    e.printStackTrace();
                                    BasePage.dismissProgressDialog();
                                    BasePage.showAlertDialog(context, "741  " + context.getResources().getString(StringIds.error_occured), ResourceIds.error);

                                }
                            } else {
                                BasePage.dismissProgressDialog();
                                BasePage.showAlertDialog(context, "741  " + context.getResources().getString(StringIds.error_occured), ResourceIds.error);
                            }
                        }
                    },

                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            VolleyLog.d("741", "Error: " + error.getMessage());
                            Crashlytics.logException(error);
                            BasePage.dismissProgressDialog();
                            String str = basePage.getErrorMessage(context,"741",error);
                            BasePage.showAlertDialog(context,str,ResourceIds.error);
                        }
                    }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    // The body is encoded with the platform default charset. It is the envelope
                    // built for this request, so a later start does not change what goes out.
                    return body.getBytes();
                }
                @Override
                public  String getBodyContentType() {
                    return "application/soap+xml";
                }
            };

            // The request gets one retry after the first attempt. Volley grows the timeout by
            // timeout times the multiplier, so with 1.0 a 10 s first attempt is retried with up to
            // 20 s.
            int socketTimeout = AppConstants.SOCKET_TIMEOUT;
            DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                    1, 1.0f);
            request.setRetryPolicy(policy);
            // The tag lets onResponse cancel other requests queued under the same name.
            AppController.getInstance().addToRequestQueue(request,
                    "TrnStatus_Req");

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Order matters: the key and list must exist before execute builds the envelope and parses
     * rows into the list.
     */
    public void start(String transactionKey) {
        trnKey = transactionKey;
        basePage = new BasePage();
        resultList = new ArrayList<>();
        resultList.clear();
        BasePage.showProgressDialog(context);
        // Returns once the request is queued; results arrive later through onResponse or
        // onErrorResponse.
        TrnStatusTask.this.execute();
    }


}
