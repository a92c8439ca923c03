/*
 * Fetches a user's chat history from the SOAP service, writes each returned message to the local
 * chat table and passes the collected ChatBean list to a ChatHistoryCallback. start() must run
 * first: it stores the user id and creates the BasePage, DatabaseHelper and message list, then
 * calls sendRequest(), which posts the envelope on the shared Volley queue. The reply listener
 * cuts the JSON out of the reply text, records STCODE in Session, walks STMSG and calls onResult.
 * Parse failures and network errors show a "431" alert instead. Much of the parsing state sits in
 * static fields that every instance shares.
 */
package com.norvalia.AsyncLib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppConfig;
import com.norvalia.BeansLib.Session;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.R;
import com.norvalia.RequestBuilder;
import com.norvalia.model.SenderType;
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

public class ChatHistoryFetcher {
	/**
	 * The static key fields are overwritten whenever another instance is built, so sendRequest
	 * reads the per-instance copies in keySender, keyMessage and keyTime.
	 */
	public static String messageKey;
	public static String messageValue;
	public static String senderKey;
	public static String senderValue;
	public static String timeKey;
	public static String timeValue;
    /**
     * Replaced by each start(). sendRequest captures the list that exists when the request is
     * sent, so a reply fills that list and not a newer one.
     */
    public static ArrayList<com.norvalia.BeansLib.ChatBean> chats;
    public static String responseText = "";
	public static String requestName;
	public static String userParam;
	public static String statusCode;
	com.norvalia.InterfaceLib.ChatHistoryCallback listener;
	private Context context;
    JSONObject jsonDocument, jsonRoot;
	Object stMsg;
	public static String requestBody;
	BasePage page;
	DatabaseHelper helper;
	com.norvalia.BeansLib.ChatBean chat;
	private String keySender, keyMessage, keyTime;

	/**
	 * key1, key2 and key3 name the sender, message and time fields of each STMSG record, in that
	 * order.
	 */
	public ChatHistoryFetcher(Context context,
                                  com.norvalia.InterfaceLib.ChatHistoryCallback listener, String key1, String key2, String key3) {
		this.context = context;
		this.listener = listener;
		senderKey = key1;
		messageKey = key2;
		timeKey = key3;
		keySender = key1;
		keyMessage = key2;
		keyTime = key3;
	}

	/**
	 * Needs start() to have run first: page, helper and chats are null before it, and userParam
	 * supplies the envelope's parameter.
	 */
	protected void sendRequest() {
		requestName = RequestBuilder.chatHistoryRequest();
		requestBody = BasePage.buildSoapEnvelope(requestName, userParam);
		// These final locals fix the body, keys and list for this one request. A later start() or
		// constructor call on another instance rewrites the static fields but does not change what
		// this reply uses.
		final String requestBody = ChatHistoryFetcher.requestBody;
		final String senderKey = keySender;
		final String messageKey = keyMessage;
		final String timeKey = keyTime;
		final ArrayList<com.norvalia.BeansLib.ChatBean> chats = ChatHistoryFetcher.chats;
		try {
			String myurl = AppConfig.getBaseUrl() + "service.asmx";
			StringRequest mreq = new StringRequest(Request.Method.POST, myurl,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
						    Log.d("431", response);
                            responseText = response;
							// A null or empty reply stops here: the listener is not called and no
							// alert is shown.
							if (responseText != null && !responseText.isEmpty()) {

								try {
                                    // The JSON is the text from the first '{' to the last '}'
                                    // inclusive, which removes the envelope around it. If the
                                    // reply has no '{', the start index is -1 and the exception is
                                    // caught by the generic catch below.
                                    jsonDocument = new JSONObject(responseText.substring(responseText.indexOf("{"), responseText.lastIndexOf("}") + 1));
									
									Log.d("jsonObject  group2",""+ jsonDocument);
                                    jsonRoot = jsonDocument.getJSONObject("MRRESP");
									statusCode = jsonRoot.getString("STCODE");
									Session.setStatusCode(statusCode);
									// STMSG is either a single message or an array of messages
									stMsg = jsonRoot.get("STMSG");
									
									
									// Array records are stored whatever STCODE says, but a
									// single-object STMSG is stored only when STCODE is "0".
									if (stMsg instanceof JSONArray) {
                                        JSONArray jsonArray = jsonRoot.getJSONArray("STMSG");
										for (int g = 0; g < jsonArray.length(); g++) {
                                            JSONObject jsonItem = jsonArray
													.getJSONObject(g);
											senderValue = jsonItem
													.getString(senderKey);
											messageValue = jsonItem
													.getString(messageKey);
									  		timeValue = jsonItem
													.getString(timeKey);
											// Every row is written with the session mobile number,
											// under which the chat screen reads its rows back, and
											// sender type SELF. Rows are inserted one by one, so a
											// failure on a later record leaves the earlier rows in
											// the table.
											helper.insertChatMessage(DatabaseHelper.TABLE_CHAT, Session.getMobileNumber(), SenderType.SELF.toString(), messageValue, timeValue);
									  		chat = new com.norvalia.BeansLib.ChatBean();
											chat.setText(messageValue);
											chat.setTime(timeValue);
											chats.add(chat);
										}
									} else if (stMsg instanceof JSONObject) {
										// When the code is not "0" and STMSG is an object, nothing
										// is stored and no status message is set, but the listener
										// still gets the list as it stands.
										if(statusCode.equals("0"))
										{
                                            JSONObject jsonItem = jsonRoot
													.getJSONObject("STMSG");
											senderValue = jsonItem
													.getString(senderKey);
											messageValue = jsonItem
													.getString(messageKey);
									  		timeValue = jsonItem
													.getString(timeKey);
											helper.insertChatMessage(DatabaseHelper.TABLE_CHAT, Session.getMobileNumber(), SenderType.SELF.toString(), messageValue, timeValue);
									  		chat = new com.norvalia.BeansLib.ChatBean();
											chat.setText(messageValue);
											chat.setTime(timeValue);
											chats.add(chat);
										}
									}
									else
									{
										// Any other STMSG type, such as a plain string, is kept as
										// the session status message.
										Session.setStatusMessage(jsonRoot.getString("STMSG"));
									}
									// Reached on all three STMSG branches, so the callback can
									// receive an empty list.
									listener
											.onResult(
                                                            chats);

								} catch (JSONException e) {
									// Both catches do the same thing: dismiss the progress dialog
									// and show the "431" alert without calling the listener.
									e.printStackTrace();
									Crashlytics.logException(e);
									BasePage.dismissProgressDialog();
									String message = "431  " + context.getResources().getString(R.string.error_occured);
									BasePage.showAlertDialog(context, message, R.drawable.error);
								}
								catch (Exception e) {
									Crashlytics.logException(e);
									e.printStackTrace();
									BasePage.dismissProgressDialog();
									String message = "431  " + context.getResources().getString(R.string.error_occured);
									BasePage.showAlertDialog(context, message, R.drawable.error);
								}
							}
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					VolleyLog.d("431", "Error: " + error.getMessage());
					Crashlytics.logException(error);
					BasePage.dismissProgressDialog();
					// page is the BasePage made in start(). It builds the alert text from the
					// "431" code and the Volley error.
					String message = page.getErrorMessage(context, "431", error);
					BasePage.showAlertDialog(context, message, R.drawable.error);
				}
			}) {
				@Override
				public byte[] getBody() throws AuthFailureError {
					// Encodes with the platform default charset, which is UTF-8 on Android.
					return requestBody.getBytes();
				}

				@Override
				public String getBodyContentType() {
					return "application/soap+xml";
				}
			};

			// Allows one retry. Volley adds the current timeout times the 1.0 multiplier on each
			// retry, so with timeout T the first attempt waits T and the retry waits 2T.
			mreq.setRetryPolicy(new DefaultRetryPolicy(Constants.REQUEST_TIMEOUT, 1, 1.0f));
			// The tag lets other code cancel this request through the shared queue.
			AppController.getInstance().addToRequestQueue(mreq, "oldChat_Req");

		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
		}
	}

	/**
	 * Resets the shared list and creates the helpers before sending. Calling it again sends a
	 * fresh request that fills a fresh list.
	 */
	public void start(String userId) {
		userParam = userId;
		page = new BasePage();
		helper = new DatabaseHelper(context);
		chats = new ArrayList<>();
		sendRequest();
	}
}
