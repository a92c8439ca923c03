/*
 * Fetches a member list from the SOAP service, stores it in the local member table and passes the
 * parsed MemberBean list to a MemberListCallback. start() stores the request parameter and creates
 * the helper, page and list, then sendRequest() posts the envelope on the Volley queue under the
 * "MList_Req" tag. The reply listener extracts the JSON and records STCODE in Session. It turns
 * each STMSG record into a MemberBean using the eight field keys given to the constructor, then
 * writes the list to the database and calls the listener. Bad replies and network errors show a
 * "221" alert instead.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppConfig;
import com.norvalia.BeansLib.MemberBean;
import com.norvalia.BeansLib.Session;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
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

public class MemberListFetcher {
    /**
     * The static key fields are overwritten by every new instance. Replies are parsed with
     * recordKeys, which belongs to the instance.
     */
    public static String idKey;
    /**
     * The value fields hold the last record parsed by any instance. Each record overwrites them
     * before its values are copied into a MemberBean.
     */
    public static String idValue;
    public static String nameKey;
    public static String nameValue;
    public static String codeKey;
    public static String codeValue;
    public static String typeKey;
    public static String typeValue;
    public static String amountKey;
    public static String amountValue;
    public static String dateKey;
    public static String dateValue;
    public static String statusKey;
    public static String statusValue;
    public static String remarkKey;
    public static String remarkValue;

    /**
     * Static request parameter, id and envelope, rewritten by each start() and sendRequest() of
     * any instance.
     */
    public static String requestParam;
    public static String requestId;
    public static String requestText;
    public com.norvalia.BeansLib.MemberBean currentItem;
    /**
     * Null until start(). The reply listener reads this field when the reply arrives, so a later
     * start() on the same instance swaps in the list that reply will fill.
     */
    public ArrayList<com.norvalia.BeansLib.MemberBean> items = null;
    /**
     * Static copy of the last reply text received by any instance.
     */
    public static String response = "";
    private Context context;
    Object stMsg;
    BasePage page;
    JSONObject jsonDocument, jsonRoot;
    DatabaseHelper helper;
    com.norvalia.InterfaceLib.MemberListCallback listener;
    /**
     * Fixed order: id, name, code, type, amount, date, status, remark. This matches indices 0 to 7
     * as onResponse reads them.
     */
    private final String[] recordKeys;

    /**
     * The keys name the fields read from each STMSG record. They are stored in static fields, but
     * each instance parses its replies with the keys it was built with.
     */
    public MemberListFetcher(Context context, com.norvalia.InterfaceLib.MemberListCallback listener, String idKey, String nameKey, String codeKey, String typeKey, String amountKey, String dateKey, String statusKey, String remarkKey) {
        this.context = context;
        this.idKey = idKey;
        this.nameKey = nameKey;
        this.codeKey = codeKey;
        this.typeKey = typeKey;
        this.amountKey = amountKey;
        this.dateKey = dateKey;
        this.statusKey = statusKey;
        this.remarkKey = remarkKey;
        // onResponse picks keys by position, so reordering this array would put values into the
        // wrong bean fields.
        this.recordKeys = new String[] {idKey, nameKey, codeKey, typeKey, amountKey, dateKey, statusKey, remarkKey};
        this.listener = listener;
    }

    /**
     * Must follow start(), because helper, page and items are created there and the callbacks use
     * them without checks.
     */
    protected void sendRequest() {
        requestId = RequestBuilder.memberListRequest();
        requestText = BasePage.buildSoapEnvelope(requestId, requestParam);
        // Captured here so the request sends this envelope even if a later call rewrites the
        // static requestText.
        final String body = requestText;
        try {
            String url = AppConfig.getBaseUrl() + "service.asmx";
            StringRequest mreq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // These locals shadow the static key fields, so another instance's constructor
                    // cannot change which fields this reply reads.
                    String idKey = recordKeys[0];
                    String nameKey = recordKeys[1];
                    String codeKey = recordKeys[2];
                    String typeKey = recordKeys[3];
                    String amountKey = recordKeys[4];
                    String dateKey = recordKeys[5];
                    String statusKey = recordKeys[6];
                    String remarkKey = recordKeys[7];
                    // When a reply arrives, any other queued request tagged "MList_Req" is
                    // cancelled and its reply is not delivered.
                    AppController.getInstance().getRequestQueue().cancelAll("MList_Req");
                    // Writes the static response field. The qualified name is needed because the
                    // parameter has the same name.
                    MemberListFetcher.this.response = response;

                    // A null or empty reply stores nothing and ends in the "221" alert.
                    if (response != null && !response.isEmpty()) {

                        try {
                            // Takes the text from the first '{' to the last '}' inclusive. A reply
                            // with no '{' throws and ends in the catch below.
                            jsonDocument = new JSONObject(MemberListFetcher.this.response.substring(MemberListFetcher.this.response.indexOf("{"), MemberListFetcher.this.response.lastIndexOf("}") + 1));
                            jsonRoot = jsonDocument.getJSONObject("MRRESP");
                            String st = jsonRoot.getString("STCODE");
                            Session.setStatusCode(st);

                            // STMSG is either a single record or an array of records
                            stMsg = jsonRoot.get("STMSG");
                            // Records are read only when STCODE is "0". Any other code leaves
                            // items empty and does not store STMSG as a status message.
                            if (st.equals("0")) {
                                if (stMsg instanceof JSONArray) {
                                    JSONArray jsonArray = jsonRoot.getJSONArray("STMSG");
                                    // A missing key in any record throws, so nothing is written to
                                    // the database and the alert is shown, even when earlier
                                    // records parsed.
                                    for (int g = 0; g < jsonArray.length(); g++) {
                                        JSONObject jsonItem = jsonArray.getJSONObject(g);
                                        idValue = jsonItem.getString(idKey);
                                        nameValue = jsonItem.getString(nameKey);
                                        codeValue = jsonItem.getString(codeKey);
                                        typeValue = jsonItem.getString(typeKey);
                                        amountValue = jsonItem.getString(amountKey);
                                        dateValue = jsonItem.getString(dateKey);
                                        statusValue = jsonItem.getString(statusKey);
                                        remarkValue = jsonItem.getString(remarkKey);
                                        currentItem = new com.norvalia.BeansLib.MemberBean();
                                        currentItem.setDate(dateValue);
                                        currentItem.setStatus(statusValue);
                                        currentItem.setId(idValue);
                                        currentItem.setName(nameValue);
                                        currentItem.setCode(codeValue);
                                        currentItem.setType(typeValue);
                                        currentItem.setAmount(amountValue);
                                        currentItem.setRemark(remarkValue);
                                        items.add(currentItem);
                                    }
                                } else if (stMsg instanceof JSONObject) {
                                    JSONObject jsonItem = jsonRoot.getJSONObject("STMSG");
                                    idValue = jsonItem.getString(idKey);
                                    nameValue = jsonItem.getString(nameKey);
                                    codeValue = jsonItem.getString(codeKey);
                                    typeValue = jsonItem.getString(typeKey);
                                    amountValue = jsonItem.getString(amountKey);
                                    dateValue = jsonItem.getString(dateKey);
                                    statusValue = jsonItem.getString(statusKey);
                                    remarkValue = jsonItem.getString(remarkKey);
                                    currentItem = new MemberBean();
                                    currentItem.setDate(dateValue);
                                    currentItem.setStatus(statusValue);
                                    currentItem.setId(idValue);
                                    currentItem.setName(nameValue);
                                    currentItem.setCode(codeValue);
                                    currentItem.setType(typeValue);
                                    currentItem.setAmount(amountValue);
                                    currentItem.setRemark(remarkValue);
                                    items.add(currentItem);
                                }
                            }

                            // The table is cleared only when at least one record arrived. For
                            // example, 3 records clear it and insert 3 rows, while a non-"0" code
                            // skips the clear and still calls insertMemberList with the empty
                            // list.
                            if(items.size() > 0) {
                                helper.clearTable(DatabaseHelper.TABLE_MEMBER_LIST);
                            }
                            helper.insertMemberList(DatabaseHelper.TABLE_MEMBER_LIST, items);
                            // Called after the database write, with a list that may be empty.
                            listener.onResult(items);

                        } catch (Exception e) {
                            // Parse errors, missing keys and database failures all land here: the
                            // dialog is dismissed, the "221" alert is shown and the listener is
                            // not called.
                            e.printStackTrace();
                            Crashlytics.logException(e);
							BasePage.dismissProgressDialog();
                            String message = "221  " + context.getResources().getString(R.string.error_occured);
                            BasePage.showAlertDialog(context, message, R.drawable.error);
                        }
                    } else {
                        BasePage.dismissProgressDialog();
                        BasePage.showAlertDialog(context, "221  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("221", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.dismissProgressDialog();
                    // page is the BasePage made in start(). It turns the Volley error into alert
                    // text tagged "221".
                    String message = page.getErrorMessage(context, "221", error);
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
            AppController.getInstance().addToRequestQueue(mreq, "MList_Req");
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
		}
	}
	
	/**
	 * Assigns the static requestParam, so every instance shares this value until the next start().
	 */
	public void start(String requestParam) {
		this.requestParam = requestParam;
		helper = new DatabaseHelper(context);
		page = new BasePage();
		items = new ArrayList<>();
		// currentItem is replaced by a new bean for each parsed record.
		currentItem = new MemberBean();
		sendRequest();
	}
}
