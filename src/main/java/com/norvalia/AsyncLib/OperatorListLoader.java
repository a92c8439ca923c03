/*
 * Downloads the operator list from the SOAP service, saves it to the OPERATOR_LIST table and
 * passes it to an OperatorListCallback. load() resets the list, the helper and BasePage,
 * optionally shows BasePage's shared progress dialog, then calls buildRequest(). buildRequest()
 * builds the envelope, and sendOperatorListRequest() queues a Volley POST tagged
 * "OperatorList_Req". The response handler extracts the JSON, accepts STMSG as an array of records
 * or as a single record, and calls back for both zero and non-zero status codes. Parse and network
 * failures dismiss the dialog and show an alert carrying "501" instead.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.AppConstants;
import com.norvalia.AppController;
import com.norvalia.AppUtils;
import com.norvalia.BasePage;
import com.norvalia.ResourceIds;
import com.norvalia.StringIds;
import com.norvalia.BeansLib.AppConfig;
import com.norvalia.BeansLib.OperatorBean;
import com.norvalia.BeansLib.Session;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.OperatorListCallback;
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

public class OperatorListLoader {
    /**
     * This is parsing scratch that every reply overwrites.
     */
    JSONObject rootJson, mrResp;
    private Context context;
    com.norvalia.InterfaceLib.OperatorListCallback callback;
    /**
     * These fields belong to each instance, so each loader's request sends the body built by
     * its own load() or buildRequest().
     */
    private String requestTag,requestType,response,requestBody;
    BasePage basePage  ;
    /**
     * This must be non-null when load() runs, since it is unboxed in the if there.
     */
    private Boolean showProgress;
    Object stMsg;

    /**
     * The keys belong to each instance too, so constructing another loader does not change the
     * keys used by a response that is still pending from an earlier one.
     */
    private String codeKey,nameKey,detailKey,extraKey,valueKey;
    /**
     * These three keys are the same for every instance, unlike the keys passed to the constructor.
     */
    private static String serviceModeKey = "SERVICEMODE";
    private static String linkKey = "LINK";
    private static String ubKey = "UB";
    /**
     * Static scratch values shared by all instances and rewritten for each record parsed; only the
     * bean copies outlive a record.
     */
    private static String code, name, detail, extra, value,serviceMode,link;
    private static int ub;

    /**
     * load() creates this list. The response handler appends to whatever list the field holds when
     * the reply arrives.
     */
    private ArrayList<OperatorBean> operatorList;
    private OperatorBean operatorBean;
    private DatabaseHelper helper;

    // p_serviceModeKey is accepted but not used; the "SERVICEMODE" key is always read
    public OperatorListLoader(Context context,OperatorListCallback callback,String p_codeKey,String p_nameKey,String p_detailKey,String p_extraKey,String p_serviceModeKey,String p_valueKey,Boolean p_progress) {
        this.context = context;
        codeKey = p_codeKey;
        nameKey = p_nameKey;
        detailKey = p_detailKey;
        extraKey = p_extraKey;
        this.callback = callback;
        this.showProgress = p_progress;
        valueKey = p_valueKey;
    }

    /**
     * getBody reads requestBody when Volley sends the request, so requestBody must be set first,
     * as buildRequest() does.
     */
    private void sendOperatorListRequest() throws Exception {
        try {
            String surl = AppConfig.getBaseUrl() + "service.asmx";
            Request<String> strReq = new StringRequest(Request.Method.POST, surl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String str) {
                            // This cancels any other queued request tagged "OperatorList_Req", so
                            // replies still pending for overlapping loads are not delivered.
                            AppController.getInstance().getRequestQueue().cancelAll("OperatorList_Req");
                            response = str;
                            // A null or empty body dismisses the progress dialog and shows the
                            // "501" alert.
                            if (response != null && !response.isEmpty()) {
                                try {
                                    // Slices from the first "{" to the last "}", so
                                    // "<x>{"MRRESP":{}}</x>" becomes "{"MRRESP":{}}". With no "{",
                                    // indexOf gives -1, substring throws, and the generic catch
                                    // shows the alert.
                                    rootJson = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    mrResp = rootJson.getJSONObject("MRRESP");
                                    String errorcode = mrResp.getString("STCODE");
                                    Session.setStatusCode(errorcode);
                                    // STMSG is read as a plain Object so that its runtime type
                                    // chooses the branch below. A JSONArray yields one bean per
                                    // element, a JSONObject yields one bean, and any other type
                                    // with code "0" adds nothing.
                                    stMsg = mrResp.get("STMSG");
                                    if (errorcode.equals("0")) {
                                        if (stMsg instanceof JSONArray) {
                                            JSONArray carArray = mrResp.getJSONArray("STMSG");
                                            for (int i = 0; i < carArray.length(); i++) {
                                                JSONObject jobj = carArray.getJSONObject(i);
                                                // Each getString throws JSONException when its key
                                                // is missing, and getInt for UB throws when the
                                                // value is not numeric, so one bad record sends the
                                                // whole load to the alert. Any field added to the
                                                // bean must be set both here and in the
                                                // single-record branch.
                                                code = jobj.getString(codeKey);
                                                name = jobj.getString(nameKey);
                                                detail = jobj.getString(detailKey);
                                                extra = jobj.getString(extraKey);
                                                value = jobj.getString(valueKey);
                                                serviceMode = jobj.getString(serviceModeKey);
                                                link = jobj.getString(linkKey);
                                                ub = jobj.getInt(ubKey);

                                                operatorBean = new OperatorBean();
                                                operatorBean.setCode(code);
                                                operatorBean.setName(name);
                                                operatorBean.setDetail(detail);
                                                operatorBean.setExtra(extra);
                                                operatorBean.setValue(value);
                                                operatorBean.setServiceMode(serviceMode);
                                                operatorBean.setLink(link);
                                                operatorBean.setUb(ub);
                                                operatorList.add(operatorBean);
                                            }
                                        } else if (stMsg instanceof JSONObject) {
                                            JSONObject jobj = mrResp.getJSONObject("STMSG");
                                            code = jobj.getString(codeKey);
                                            name = jobj.getString(nameKey);
                                            detail = jobj.getString(detailKey);
                                            extra = jobj.getString(extraKey);
                                            value = jobj.getString(valueKey);
                                            serviceMode = jobj.getString(serviceModeKey);
                                            link = jobj.getString(linkKey);
                                            ub = jobj.getInt(ubKey);

                                            operatorBean = new OperatorBean();
                                            operatorBean.setCode(code);
                                            operatorBean.setName(name);
                                            operatorBean.setDetail(detail);
                                            operatorBean.setExtra(extra);
                                            operatorBean.setValue(value);
                                            operatorBean.setServiceMode(serviceMode);
                                            operatorBean.setLink(link);
                                            operatorBean.setUb(ub);
                                            operatorList.add(operatorBean);
                                        }
                                        // The table is cleared and the whole list written in one
                                        // call after all records are parsed, so a record that
                                        // fails to parse leaves the stored list in place.
                                        helper.clearTable(DatabaseHelper.OPERATOR_LIST);
                                        // When the code is "0" and STMSG is neither an array nor
                                        // an object, this clears the table and writes an empty
                                        // list.
                                        helper.insertOperators(DatabaseHelper.OPERATOR_LIST, operatorList);
                                    }else{
                                        // A non-zero code stores STMSG as the status message and
                                        // leaves the table alone. The callback below still
                                        // receives the empty list.
                                        Session.setStatusMessage(mrResp.getString("STMSG"));
                                    }
                                    // This runs whether or not load() showed the dialog.
                                    BasePage.dismissProgressDialog();
                                    callback.onResult(operatorList);
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                    Crashlytics.logException(e1);
                                    BasePage.dismissProgressDialog();
                                    BasePage.showAlertDialog(context, "501" + "  " + context.getResources().getString(StringIds.error_occured), ResourceIds.error);
                                } catch (Exception e3) {
                                    e3.printStackTrace();
                                    Crashlytics.logException(e3);
                                    BasePage.dismissProgressDialog();
                                    BasePage.showAlertDialog(context, "501" + "  " + context.getResources().getString(StringIds.error_occured), ResourceIds.error);
                                }

                            } else {
                                BasePage.dismissProgressDialog();
                                BasePage.showAlertDialog(context, "501" + "  " + context.getResources().getString(StringIds.error_occured), ResourceIds.error);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("501", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.dismissProgressDialog();
                    // This uses the BasePage instance from load(), so the error path depends on
                    // load() having run.
                    String errormessage = basePage.getErrorMessage(context, "501", error);
                    BasePage.showAlertDialog(context, errormessage, ResourceIds.error);

                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // String.getBytes() uses the platform default charset, which is UTF-8 on
                    // Android. Each retry sends the same bytes.
                    return requestBody.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };
            // This allows one retry. With a multiplier of 1.0, Volley doubles the timeout for it,
            // so 10 s becomes 20 s on the second attempt.
            strReq.setRetryPolicy(new DefaultRetryPolicy(AppConstants.timeoutMs, 1, 1.0f));
            AppController.getInstance().addToRequestQueue(strReq, "OperatorList_Req");
        }
        catch(Exception e){
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * The first envelope argument always comes from AppUtils.getOperatorListRequest(); the string
     * given to load() goes in as the second argument.
     */
    protected void buildRequest() {
        requestType = AppUtils.getOperatorListRequest();
        String innerRequestKey = requestTag;
        requestBody = BasePage.buildSoapEnvelope(requestType, innerRequestKey);
        try {
            sendOperatorListRequest();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Each call starts with a new empty list, so results from earlier loads are not carried over.
     * The bean made here is replaced for every parsed record.
     */
    public void load(String request) {
        requestTag = request;
        basePage = new BasePage();
        helper = new DatabaseHelper(context);
        operatorList = new ArrayList<>();
        operatorBean = new OperatorBean();
        if(showProgress)
            BasePage.showProgressDialog(context);
        buildRequest();
    }
}
