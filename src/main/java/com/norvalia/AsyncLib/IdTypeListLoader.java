/*
 * Fetches a list of ID proof types from the SOAP service, stores it in the ID_PROOF table and
 * hands it to a ProofListCallback. load() must run first. It sets the request type, creates the
 * list, the database helper and a non-cancelable progress dialog, then calls sendIdProofRequest().
 * That method builds the envelope and queues a Volley POST tagged "PD_Req". The response handler
 * extracts the JSON, fills the list when the status code is "0" and calls back. Parse and network
 * failures show an alert carrying "631" rather than calling back.
 */
package com.norvalia.AsyncLib;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.norvalia.AppConstants;
import com.norvalia.AppController;
import com.norvalia.AppUtils;
import com.norvalia.BasePage;
import com.norvalia.ResourceIds;
import com.norvalia.StringIds;
import com.norvalia.BeansLib.AppConfig;
import com.norvalia.BeansLib.ProofType;
import com.norvalia.BeansLib.Session;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.ProofListCallback;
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

public class IdTypeListLoader {

    JSONObject mrResp, rootJson;
    /**
     * idTypeKey is set only by the switch in sendIdProofRequest. A request type not matched there
     * leaves it at its previous value, which is null on a fresh instance.
     */
    String responseText = "", requestType, requestBody, idCode, idName, idTypeKey;
    Context context;
    ProofListCallback listener;
    /**
     * These are the JSON field names read from each STMSG record for the numeric code and the
     * display name, fixed by the constructor.
     */
    String codeKey, nameKey;
    /**
     * After load() this points to the same list object as loadedTypes, so code reading it sees
     * items as the response handler adds them. Each load() replaces it with a new empty list.
     */
    public static ArrayList<ProofType> idTypes;
    public ProofType idTypeItem;
    BasePage basePage;
    /**
     * This class uses its own dialog. The success path dismisses it, while the error paths dismiss
     * it and also call BasePage.dismissProgressDialog.
     */
    ProgressDialog progressDialog;
    DatabaseHelper helper;
    /**
     * Each load() creates this list anew. The response handler fills it and passes it to the
     * callback; it stays empty when the status code is not "0".
     */
    private ArrayList<ProofType> loadedTypes;

    /**
     * The constructor only stores its arguments; nothing is sent until load() is called.
     */
    public IdTypeListLoader(Context context, ProofListCallback callback, String idCodeKey, String idNameKey) {
        this.context = context;
        this.codeKey = idCodeKey;
        this.nameKey = idNameKey;
        listener = callback;
    }

    /**
     * load() calls this only after the list, helper and dialog exist, because the response handler
     * uses all three. requestType must be non-null, since a switch on a null String throws
     * NullPointerException before the try block is reached.
     */
    protected void sendIdProofRequest() {
        switch (requestType) {
            case "HRTC_GetIDProofList":
                idTypeKey = AppUtils.getIdTypeRequest("HGIPL");
                break;
            case "EKO_GetIDTypeList":
                idTypeKey = AppUtils.getIdTypeRequest("EGITL");
                break;

        }

        // The envelope is built once here, and getBody returns it unchanged on every attempt,
        // retries included.
        requestBody = BasePage.buildSoapEnvelope(idTypeKey, requestType);
        try {
            String surl = AppConfig.getBaseUrl() + "service.asmx";
            Request<String> strReq = new StringRequest(Request.Method.POST, surl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("631", response);
                            // This cancels any other queued request tagged "PD_Req", so if several
                            // ID type loads overlap, replies still pending under that tag are not
                            // delivered.
                            AppController.getInstance().getRequestQueue().cancelAll("PD_Req");
                            responseText = response;
                            if (responseText != null && !responseText.isEmpty()) {
                                try {
                                    // Keeps the text from the first "{" to the last "}" inclusive,
                                    // which extracts the JSON wrapped in the SOAP reply. For
                                    // example, "<r>{"MRRESP":{...}}</r>" yields
                                    // "{"MRRESP":{...}}". A reply with no "{" makes substring
                                    // throw, which reaches the generic catch and the alert.
                                    rootJson = new JSONObject(responseText.substring(responseText.indexOf("{"), responseText.lastIndexOf("}") + 1));
                                    Log.d("jsonObject  group2", "" + rootJson);
                                    mrResp = rootJson.getJSONObject("MRRESP");
                                    String errorcode = mrResp.getString("STCODE");
                                    // The status code is stored in Session before it is checked,
                                    // so non-zero codes are recorded too.
                                    Session.setStatusCode(errorcode);
                                    if (errorcode.equals("0")) {
                                        // "Select" with code 0 goes first into both the table and
                                        // the list. This happens only on a zero status code.
                                        idTypeItem = new ProofType();
                                        idTypeItem.setCode(0);
                                        idTypeItem.setName("Select");
                                        loadedTypes.add(idTypeItem);

                                        // getJSONArray throws JSONException when STMSG is a single
                                        // object rather than an array, which leads to the alert.
                                        // Unlike the other loaders, this one accepts only an
                                        // array.
                                        JSONArray jsonArray = mrResp.getJSONArray("STMSG");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObj = jsonArray.getJSONObject(i);
                                            // getString throws when either key is missing from a
                                            // record, so one incomplete record aborts the whole
                                            // load with the alert.
                                            idCode = jsonObj.getString(codeKey);
                                            idName = jsonObj.getString(nameKey);

                                            idTypeItem = new ProofType();
                                            // A non-numeric code throws NumberFormatException and
                                            // leads to the "631" alert, with the table unchanged.
                                            idTypeItem.setCode(Integer.parseInt(idCode));
                                            idTypeItem.setName(idName);
                                            loadedTypes.add(idTypeItem);
                                        }
                                        // After every record has parsed, each list item is written
                                        // in list order, the Select row included. For example,
                                        // records with codes "3" and "7" produce rows for 0
                                        // (Select), then 3, then 7.
                                        helper.clearTable(DatabaseHelper.ID_PROOF);
                                        for (ProofType type : loadedTypes) {
                                            helper.insertItem(DatabaseHelper.ID_PROOF, type.getProofId(), type.getProofName());
                                        }
                                    } else {
                                        // On a non-zero code, STMSG is read as a message string.
                                        // The list stays empty, the table is untouched and the
                                        // callback below still runs with the empty list.
                                        Session.setStatusMessage(mrResp.getString("STMSG"));
                                    }
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }


                                    // The callback runs for both zero and non-zero status codes;
                                    // the Session status code set above is what tells the two
                                    // apart.
                                    listener.onResult(loadedTypes);

                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                    Crashlytics.logException(e1);
                                    progressDialog.dismiss();
                                    BasePage.dismissProgressDialog();
                                    BasePage.showAlertDialog(context,
                                            "631" + "  " + context.getResources().getString(StringIds.error_occured),
                                            ResourceIds.error);
                                } catch (Exception e3) {
                                    Crashlytics.logException(e3);
                                    e3.printStackTrace();
                                    progressDialog.dismiss();
                                    BasePage.dismissProgressDialog();
                                    BasePage.showAlertDialog(context,
                                            "631" + "  " + context.getResources().getString(StringIds.error_occured),
                                            ResourceIds.error);
                                }

                            } else {
                                // An empty or null reply shows the "631" alert without calling
                                // back.
                                progressDialog.dismiss();
                                BasePage.showAlertDialog(context,
                                        "631" + "  " + context.getResources().getString(StringIds.error_occured),
                                        ResourceIds.error);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("631", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    progressDialog.dismiss();
                    BasePage.dismissProgressDialog();
                    // basePage is the instance load() created, so load() must have run before an
                    // error can be reported here.
                    String errormessage = basePage.getErrorMessage(context, "631", error);
                    BasePage.showAlertDialog(context, errormessage, ResourceIds.error);

                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    return requestBody.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };
            // This allows one retry. With a backoff multiplier of 1.0, Volley doubles the timeout
            // for that retry, so a 10 s timeout becomes 20 s on the second attempt.
            strReq.setRetryPolicy(new DefaultRetryPolicy(AppConstants.timeoutMs, 1, 1.0f));
            // The "PD_Req" tag is the one that cancelAll uses in the response handler.
            AppController.getInstance().addToRequestQueue(strReq, "PD_Req");
        }
        catch(Exception e){
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Resets the per-load state and shows a non-cancelable dialog before sending, so the user
     * cannot close it while the request is pending. A second call on the same instance replaces
     * the list and dialog that the first reply's handler will use.
     */
    public void load(String type) {
        this.requestType = type;
        basePage = new BasePage();
        helper = new DatabaseHelper(context);
        idTypeItem = new ProofType();
        loadedTypes = new ArrayList<>();
        idTypes = loadedTypes;
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getResources().getString(StringIds.waitMsg));
        progressDialog.setTitle(AppConfig.getAppName());
        progressDialog.setIcon(AppConfig.getAppIcon());
        progressDialog.setCancelable(false);
        progressDialog.show();
        sendIdProofRequest();

    }

}
