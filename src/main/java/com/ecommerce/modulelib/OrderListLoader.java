/*
 * Fetches a member's order list by posting a SOAP request to service.asmx and parsing the JSON
 * embedded in the reply into EcommProductBean entries. fetchOrders is the entry point: it sets the
 * SOAP method, creates the BasePage used for errors and a fresh orderList, then calls
 * loadOrderList, which reads all three. Most state is static, so the credentials, request text,
 * reply and orderList are shared by every instance and the latest call overwrites them. After a
 * parse, the StringCallback receives STCODE, and the caller reads results from the static
 * orderList and from Session.
 */
package com.ecommerce.modulelib;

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

public class OrderListLoader {

    /**
     * Holds the bean being built, and after a successful parse it refers to the last order added.
     */
    public  com.ecommerce.modulelib.EcommBeans.EcommProductBean currentOrder;
    /**
     * Shared result list, replaced by fetchOrders before each load and appended to by the response
     * listener.
     */
    public static ArrayList<com.ecommerce.modulelib.EcommBeans.EcommProductBean> orderList;
    public static String requestXml;
    public static String responseBody = "";
    public static String soapEnvelope;
    public static String soapMethod;

    private Context context;
    StringCallback callback;
    JSONObject rootJson;
    JSONObject mrResp;
    public static String mobileNo;
    public static String password;
    Object stMsg;

    BasePage basePage;

    /**
     * The credentials go into static fields, so constructing a second loader changes them for the
     * first one too.
     */
    public OrderListLoader(Context context, StringCallback callback, String mobileNo, String password) {
        this.context = context;
        this.callback = callback;
        OrderListLoader.mobileNo = mobileNo;
        OrderListLoader.password = password;
    }

    protected void loadOrderList() {

        // The request XML is built from the static credentials, and soapMethod must already have
        // been set by fetchOrders.
        requestXml = AppUtils.getOrderListRequest(mobileNo, password);
        soapEnvelope = BasePage.buildSoapEnvelope(requestXml, soapMethod);
        // A local copy is captured for getBody, so this request sends its own envelope even if a
        // later load rewrites the static soapEnvelope before Volley sends it.
        final String envelope = soapEnvelope;

        try {
            String url = AppConfig.getBaseUrl() + "service.asmx";

            Request<String> stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("472", response);
                    // Other requests still queued under MList_Req are cancelled once this reply
                    // arrives.
                    AppController.getInstance().getRequestQueue().cancelAll("MList_Req");
                    responseBody = response;
                    // A null or empty reply is ignored entirely, with no parse, no alert and no
                    // callback.
                    if (responseBody != null && !responseBody.isEmpty()) {
                        try {
                            // The JSON sits inside the SOAP XML, so the text from the first { to
                            // the last } is parsed. A reply without braces makes substring throw
                            // and ends in the catch below.
                            rootJson = new JSONObject(responseBody.substring(responseBody.indexOf("{"), responseBody.lastIndexOf("}") + 1));
                            Log.d("jsonObject  group2", "" + rootJson);

                            mrResp = rootJson.getJSONObject("MRRESP");
                            String stCode = mrResp.getString("STCODE");
                            Session.setResponseCode(stCode);

                            // STMSG is an array for several orders and a single object for one
                            stMsg = mrResp.get("STMSG");

                            // Only code 0 parses orders. Two orders arrive as an array and add two
                            // beans, while a single order arrives as an object and adds one.
                            if (stCode.equals("0")) {
                                if (stMsg instanceof JSONArray) {
                                    JSONArray jsonObject3 = mrResp.getJSONArray("STMSG");
                                    for (int i = 0; i < jsonObject3.length(); i++) {
                                        JSONObject stmsgObj = jsonObject3.getJSONObject(i);
                                        currentOrder = new com.ecommerce.modulelib.EcommBeans.EcommProductBean();
                                        currentOrder.setOrderId(stmsgObj.getString("ORDID"));
                                        currentOrder.setOrderDate(stmsgObj.getString("ORDDATE"));
                                        currentOrder.setProductName(stmsgObj.getString("PRONM"));
                                        currentOrder.setMrp(stmsgObj.getString("MRP"));
                                        currentOrder.setDealerPrice(stmsgObj.getString("DLRPRC"));
                                        currentOrder.setShippingCharge(stmsgObj.getString("SHPCHG"));
                                        currentOrder.setQuantity(stmsgObj.getString("QTY"));
                                        currentOrder.setTotalAmount(stmsgObj.getString("TAMT"));
                                        currentOrder.setDiscount(stmsgObj.getString("DISC"));
                                        currentOrder.setStatus(stmsgObj.getString("STATUS"));
                                        orderList.add(currentOrder);
                                    }
                                } else if (stMsg instanceof JSONObject) {
                                    JSONObject stmsgObj = mrResp.getJSONObject("STMSG");

                                    currentOrder = new com.ecommerce.modulelib.EcommBeans.EcommProductBean();
                                    currentOrder.setOrderId(stmsgObj.getString("ORDID"));
                                    currentOrder.setOrderDate(stmsgObj.getString("ORDDATE"));
                                    currentOrder.setProductName(stmsgObj.getString("PRONM"));
                                    currentOrder.setMrp(stmsgObj.getString("MRP"));
                                    currentOrder.setDealerPrice(stmsgObj.getString("DLRPRC"));
                                    currentOrder.setShippingCharge(stmsgObj.getString("SHPCHG"));
                                    currentOrder.setQuantity(stmsgObj.getString("QTY"));
                                    currentOrder.setTotalAmount(stmsgObj.getString("TAMT"));
                                    currentOrder.setDiscount(stmsgObj.getString("DISC"));
                                    currentOrder.setStatus(stmsgObj.getString("STATUS"));
                                    orderList.add(currentOrder);
                                }
                            } else {
                                // For any other code, STMSG carries the error text, which is saved
                                // in Session for the caller to show.
                                Session.setResponseMessage(mrResp.getString("STMSG"));
                            }
                            // The callback runs for both success and a server-reported failure,
                            // with the code as its argument. It is skipped when an exception
                            // occurs.
                            callback.onResult(mrResp.getString("STCODE"));

                        } catch (Exception e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            // Any parse failure, such as a missing key, dismisses the shared
                            // progress dialog and shows a generic error. Orders added before the
                            // failure stay in orderList.
                            BasePage.dismissProgressDialog();
                            BasePage.showAlertDialog(context, "472  " + context.getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                        }
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    VolleyLog.d("472", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.dismissProgressDialog();
                    // getErrorMessage is called on basePage, which fetchOrders creates before
                    // queuing, so this listener depends on fetchOrders having run.
                    BasePage.showAlertDialog(context, basePage.getErrorMessage(context, "472", error), com.norvalia.R.drawable.error);

                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    return envelope.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };

            // The timeout comes from AppConstants.requestTimeout, with Volley's default retry
            // count and backoff.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.requestTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(stringRequest, "MList_Req");

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

    }

    public void fetchOrders(String soapM) {

        // Stores the method name in the static field that loadOrderList reads when building the
        // envelope.
        OrderListLoader.soapMethod = soapM;

        new DatabaseHelper(context);

        basePage = new BasePage();
        // A fresh list is created on each fetch, so orders from a previous call are not kept.
        orderList = new ArrayList<com.ecommerce.modulelib.EcommBeans.EcommProductBean>();
        loadOrderList();

    }

}
