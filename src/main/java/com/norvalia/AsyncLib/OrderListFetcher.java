/*
 * Fetches the outstanding-order list for one account from the SOAP service and passes the parsed
 * OrderBean list to an OrderListCallback. start() records the mode, creates the list, shows the
 * progress dialog and calls sendRequest(). sendRequest() builds the envelope from the account id,
 * request code and mode and posts it under the "MO_Req" tag. The reply listener extracts the JSON,
 * records STCODE in Session and, when it is "0", stores the TOTALOS total and turns each STMSG
 * record into a bean. Failures show a "331" alert instead of calling the listener.
 */
package com.norvalia.AsyncLib;

import android.content.Context;
import android.util.Log;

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
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class OrderListFetcher {
	private String amountKey;
	private String remarkKey;
	private String statusKey;
	private String accountId;
	/**
	 * Fixed key for each record's balance, read along with the caller's keys. A record without it
	 * fails the whole parse.
	 */
	private static String balanceKey = "BAL";
	private static String balanceValue;
	private String nameKey;
	private static String nameValue;
	private String idKey;
	private static String idValue;
	private String codeKey;
	private static String codeValue;
	private String dateKey;
	private static String dateValue;
	private static String amountValue;
	private static String remarkValue;
	private static String statusValue;
	/**
	 * Static copy of the last reply seen by any instance.
	 */
	private static String response = "";
	private String requestBody;
	private static String requestParam;
	private static String requestType;
	private static String statusCode;
	/**
	 * Key of the total that sits next to STMSG in MRRESP, not inside each record.
	 */
	private String totalKey = "TOTALOS";
	/**
	 * Static, so it holds the total from the latest "0" reply of any instance. A reply with
	 * another code leaves the older total in place.
	 */
	public static String totalOutstanding;
	com.norvalia.InterfaceLib.OrderListCallback listener;
	/**
	 * Static and replaced by each start(). The instance keeps its own reference in ownItems, and
	 * that list is what the listener receives.
	 */
	public static ArrayList<com.norvalia.BeansLib.OrderBean> items;
	private com.norvalia.BeansLib.OrderBean currentItem;
	private ArrayList<com.norvalia.BeansLib.OrderBean> ownItems;
	private int requestCode;
	private Context context;
	JSONObject jsonDocument, jsonRoot;
	Object stMsg;
	BasePage page;

	/**
	 * accountIdKey and requestCode build the request. The other strings name the id, name, code,
	 * date, amount, remark and status fields of each record.
	 */
	public OrderListFetcher(Context c, com.norvalia.InterfaceLib.OrderListCallback l, String accountIdKey, int requestCode, String myid, String myname,
							String mycode, String mydate, String amtkey, String remarkey, String statuskey) {
		context = c;
		idKey = myid;
		nameKey = myname;
		codeKey = mycode;
		dateKey = mydate;
		amountKey = amtkey;
		remarkKey = remarkey;
		statusKey = statuskey;
		listener = l;
		accountId = accountIdKey;
		this.requestCode = requestCode;
	}

	protected void sendRequest() {
		// requestType comes from start(), so start() must run first. requestBody is an instance
		// field that getBody reads directly instead of a captured copy.
		requestParam = RequestBuilder.outstandingListRequest(accountId, requestCode);
		requestBody = BasePage.buildSoapEnvelope(requestParam, requestType);
		try {
			String myurl = AppConfig.getBaseUrl() + "service.asmx";
			StringRequest mreq = new StringRequest(Request.Method.POST, myurl, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					
					Log.d("331", response);
					AppController.getInstance().getRequestQueue().cancelAll("MO_Req");
					OrderListFetcher.this.response = response;
					// A null or empty reply dismisses the dialog and shows the "331" alert.
					if (OrderListFetcher.this.response != null && !OrderListFetcher.this.response.isEmpty()) {
						
						try {
							// Takes the text from the first '{' to the last '}' inclusive. A reply
							// with no '{' throws and ends in the catch.
							jsonDocument = new JSONObject(OrderListFetcher.this.response.substring(OrderListFetcher.this.response.indexOf("{"), OrderListFetcher.this.response.lastIndexOf("}") + 1));

							Log.d("jsonObject  group2",""+jsonDocument);
							jsonRoot = jsonDocument.getJSONObject("MRRESP");
							statusCode = jsonRoot.getString("STCODE");
							Session.setStatusCode(statusCode);
							// Only a "0" code reads the total and the records. Otherwise STMSG is
							// kept as the status message and the listener gets an empty list.
							if (statusCode.equalsIgnoreCase("0")) {
								// A reply without TOTALOS throws here, before any record is read.
								totalOutstanding = jsonRoot.getString(totalKey);
								// STMSG is either a single record or an array of records
								stMsg = jsonRoot.get("STMSG");
								if (stMsg instanceof JSONArray) {
									JSONArray jsonArray = jsonRoot.getJSONArray("STMSG");
									for (int g = 0; g < jsonArray.length(); g++) {
										JSONObject jsonItem = jsonArray.getJSONObject(g);
										idValue = jsonItem.getString(idKey);
										nameValue = jsonItem.getString(nameKey);
										codeValue = jsonItem.getString(codeKey);
										dateValue = jsonItem.getString(dateKey);
										amountValue = jsonItem.getString(amountKey);
										remarkValue = jsonItem.getString(remarkKey);
										statusValue = jsonItem.getString(statusKey);
										// A record without BAL throws JSONException, and the alert
										// is shown instead of the callback even if earlier records
										// were already added.
										balanceValue = jsonItem.getString(balanceKey);
										currentItem = new com.norvalia.BeansLib.OrderBean();
										currentItem.setId(idValue);
										currentItem.setName(nameValue);
										currentItem.setCode(codeValue);
										currentItem.setDate(dateValue);
										currentItem.setAmount(amountValue);
										currentItem.setRemark(remarkValue);
										currentItem.setStatus(statusValue);
										currentItem.setBalance(balanceValue);
										ownItems.add(currentItem);
									}
								} else if (stMsg instanceof JSONObject) {
									JSONObject jsonItem = jsonRoot.getJSONObject("STMSG");
									idValue = jsonItem.getString(idKey);
									nameValue = jsonItem.getString(nameKey);
									codeValue = jsonItem.getString(codeKey);
									dateValue = jsonItem.getString(dateKey);
									amountValue = jsonItem.getString(amountKey);
									remarkValue = jsonItem.getString(remarkKey);
									statusValue = jsonItem.getString(statusKey);
									balanceValue = jsonItem.getString(balanceKey);
									currentItem = new com.norvalia.BeansLib.OrderBean();
									currentItem.setId(idValue);
									currentItem.setName(nameValue);
									currentItem.setCode(codeValue);
									currentItem.setDate(dateValue);
									currentItem.setAmount(amountValue);
									currentItem.setRemark(remarkValue);
									currentItem.setStatus(statusValue);
									currentItem.setBalance(balanceValue);
									ownItems.add(currentItem);
								}
							} else {
								Session.setStatusMessage(jsonRoot.getString("STMSG"));
							}
							// The dialog opened in start() is closed before the listener runs.
							BasePage.dismissProgressDialog();
							// Receives the list this instance created in start(), even if another
							// instance has since replaced the static items.
							listener.onResult(ownItems);

						} catch (JSONException e) {
							e.printStackTrace();
							Crashlytics.logException(e);
							BasePage.dismissProgressDialog();
							String message = "331  " + context.getResources().getString(R.string.error_occured);
							BasePage.showAlertDialog(context, message, R.drawable.error);
						}
						catch (Exception e) {
							Crashlytics.logException(e);
							e.printStackTrace();
							BasePage.dismissProgressDialog();
							String message = "331  " + context.getResources().getString(R.string.error_occured);
							BasePage.showAlertDialog(context, message, R.drawable.error);
						}
					} else {
						BasePage.dismissProgressDialog();
						String message = "331  " + context.getResources().getString(R.string.error_occured);
						BasePage.showAlertDialog(context, message, R.drawable.error);
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					VolleyLog.d("331", "Error: " + error.getMessage());
					Crashlytics.logException(error);
					BasePage.dismissProgressDialog();
					// page is the BasePage made in start(). It turns the Volley error into alert
					// text tagged "331".
					String message = page.getErrorMessage(context, "331", error);
					BasePage.showAlertDialog(context, message, R.drawable.error);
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

			// One retry. The 1.0 backoff multiplier doubles the timeout for it: T on the first
			// attempt, then 2T.
			mreq.setRetryPolicy(new DefaultRetryPolicy(Constants.REQUEST_TIMEOUT, 1, 1.0f));
			AppController.getInstance().addToRequestQueue(mreq, "MO_Req");

		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
		}
	}

	/**
	 * modeType becomes the envelope's second argument. The dialog shown here is dismissed on every
	 * reply path and on network errors.
	 */
	public void start(String modeType) {
		requestType = modeType;
		page = new BasePage();
		items = new ArrayList<>();
		items.clear();
		// Taken after items is replaced, so ownItems points at the list made by this call.
		ownItems = items;
		BasePage.showProgressDialog(context);
		sendRequest();
	}

}
