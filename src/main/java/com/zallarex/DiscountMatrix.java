/*
 * Shows discount slabs in a list, fetched by a Volley POST that carries a SOAP envelope. Users at
 * or above retailerLevel load pattern id 0 straight away. Others get a pattern spinner filled from
 * the local patternTable, or from a PatternLoader fetch when that table is empty, and each
 * selection reloads the list for that pattern's id. loadDiscountMatrix cuts the JSON object out of
 * the response text and, on status "0", turns STMSG into DiscountMatrixRow items for a
 * DiscountMatrixAdapter. A progress dialog opens before each request and is closed on every
 * response and error path, and failures go to Crashlytics and to an alert prefixed
 * "DiscountMatrix".
 */
package com.zallarex;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.norvalia.AppConstants;
import com.norvalia.AppController;
import com.norvalia.AppUtils;
import com.norvalia.AsyncLib.PatternLoader;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ContactBean;
import com.norvalia.BeansLib.Session;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.ContactListCallback;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.zallarex.adapter.DiscountMatrixAdapter;
import com.zallarex.adapter.TextModeAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class DiscountMatrix extends BaseActivity {
	/**
	 * Gets a new adapter on every response, so rows from an earlier pattern never mix with new
	 * ones.
	 */
	ListView matrixList;
	/**
	 * Holds the pattern fetch started when the local table has no patterns.
	 */
	PatternLoader patternRequest;
	Spinner patternSpinner;
	TextView patternText;
	/**
	 * Spinner positions index into this list in onItemSelected, so it must be the same list the
	 * spinner adapter was built from.
	 */
	ArrayList<ContactBean> patterns;

	/**
	 * One slab from the STMSG payload; SN, DP and DT are kept as the strings received, with no
	 * parsing.
	 */
	public class DiscountMatrixRow {
		String slabNumber;
		String discountPercent;
		String discountType;

		public String getDiscountPercent() {
			return discountPercent;
		}

		public String getDiscountType() {
			return discountType;
		}

		public String getSlabNumber() {
			return slabNumber;
		}

		public void setDiscountPercent(String discountPercent) {
			this.discountPercent = discountPercent;
		}

		public void setDiscountType(String discountType) {
			this.discountType = discountType;
		}

		public void setSlabNumber(String slabNumber) {
			this.slabNumber = slabNumber;
		}

	}

	/**
	 * Builds a new TextModeAdapter over the current patterns on each call and does nothing when
	 * the list is null; exceptions are printed and sent to Crashlytics.
	 */
	private void populatePatternSpinner() {

		try {
			if (patterns != null) {
				TextModeAdapter adapter = new TextModeAdapter(
						DiscountMatrix.this, R.layout.listview_raw, patterns,
						true);
				adapter.notifyDataSetChanged();
				patternSpinner.setAdapter(adapter);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			Crashlytics.logException(ex);
		}
	}

	/**
	 * Opens the progress dialog, builds the "GDM" request for patternId, wraps it in a
	 * "GetDiscountMatrix" envelope and queues a POST tagged "DiscountMatrix_Req"; the outcome
	 * arrives later on the listeners below.
	 */
	public void loadDiscountMatrix(int patternId) {
		try {
			BasePage.showProgressDialog(DiscountMatrix.this);
			String revRequest = AppUtils.buildRequest("GDM", patternId);

			 // Declared final so the anonymous request subclass can return it from getBody.
			 final String soapEnvelope = BasePage.buildSoapEnvelope(revRequest,
			 "GetDiscountMatrix");

			StringRequest jsonReq = new StringRequest(
					Request.Method.POST,
					"https://www.recharge-service.example/mRechargeWSA/service.asmx",
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							Log.d("DiscountMatrix", response);
							// Cancels every request still queued under this tag, so earlier
							// spinner picks cannot answer later and overwrite this list.
							AppController.getInstance().getRequestQueue()
									.cancelAll("DiscountMatrix_Req");
							try {

								// finds the last occurrence of } in the message
								int endIndex = response.lastIndexOf("}");

								// The JSON sits inside the SOAP text, so the part from the first {
								// to the last } is kept; for example "<r>{"MRRESP":{}}</r>"
								// becomes "{"MRRESP":{}}". With no brace at all, substring throws
								// and the generic catch shows the alert.
								response = response.substring(
										response.indexOf("{"), endIndex + 1);
								JSONObject jsonObject = new JSONObject(response);

								Log.d("jsonObject", "" + jsonObject);

								JSONObject jsonObjMR = jsonObject
										.getJSONObject("MRRESP");

								// The status code goes into the shared Session before it is
								// checked.
								Session.setStatusCode(jsonObjMR
										.getString("STCODE"));

								if (Session.getStatusCode().equals(
										"0")) {

									ArrayList<DiscountMatrixRow> dList = new ArrayList<DiscountMatrixRow>();
									// STMSG may be an array (several slabs), a single object (one
									// slab) or a plain value; in the last case the list stays
									// empty and the message is only stored in Session, not shown.
									if (jsonObjMR.get("STMSG") instanceof JSONArray)
									{
										JSONArray jsonArrayStatus = jsonObjMR
										.getJSONArray("STMSG");

										for (int i = 0; i < jsonArrayStatus
												.length(); i++) {
											JSONObject jsonList = jsonArrayStatus
													.getJSONObject(i);

											DiscountMatrixRow dm = new DiscountMatrixRow();
											dm.setSlabNumber(jsonList
													.getString("SN"));
											dm.setDiscountPercent(jsonList
													.getString("DP"));
											dm.setDiscountType(jsonList
													.getString("DT"));

											dList.add(dm);
										}
									}
									else if (jsonObjMR.get("STMSG") instanceof JSONObject)
									{
										JSONObject jsonList = jsonObjMR.getJSONObject("STMSG");

										DiscountMatrixRow dm = new DiscountMatrixRow();
										dm.setSlabNumber(jsonList
												.getString("SN"));
										dm.setDiscountPercent(jsonList
												.getString("DP"));
										dm.setDiscountType(jsonList
												.getString("DT"));

										dList.add(dm);
									}
									else
									{
										Session.setStatusMessage(jsonObjMR
												.getString("STMSG"));
									}

									// Set even when dList is empty, which clears the rows of the
									// previous pattern.
									DiscountMatrixAdapter statusAdpt = new DiscountMatrixAdapter(
											DiscountMatrix.this,
											R.layout.discount_matrix_row, dList);
									matrixList.setAdapter(statusAdpt);

									BasePage.dismissProgressDialog();
								} else {
									// On a non-zero status the message is stored in Session and
									// shown, the list is cleared, and the result is set to
									// RESULT_CANCELED.
									Session.setStatusMessage(jsonObjMR
											.getString("STMSG"));
									matrixList.setAdapter(new DiscountMatrixAdapter(
											DiscountMatrix.this,
											R.layout.discount_matrix_row,
											new ArrayList<DiscountMatrixRow>()));
									BasePage.dismissProgressDialog();
									BasePage.showAlertDialog(DiscountMatrix.this,
											jsonObjMR.getString("STMSG"),
											R.drawable.error);
									setResult(RESULT_CANCELED);
								}
							} catch (JSONException e) {
								// Malformed JSON closes the dialog, shows a generic alert and is
								// logged.
								BasePage.dismissProgressDialog();
								e.printStackTrace();
								BasePage.showAlertDialog(
										DiscountMatrix.this,
										"DiscountMatrix  Sorry for the inconvenience. \n Please Try Later",
										R.drawable.error);
								Crashlytics.logException(e);
							} catch (Exception ex) {
								BasePage.dismissProgressDialog();
								ex.printStackTrace();
								Crashlytics.logException(ex);
								BasePage.showAlertDialog(
										DiscountMatrix.this,
										"DiscountMatrix  Sorry for the inconvenience. \n Please Try Later",
										R.drawable.error);
							}

						}

					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError e) {
							// Every failure closes the dialog, then the message is chosen by
							// Volley error type; NoConnectionError is a subclass of NetworkError
							// in Volley, so it must be tested first to get its own message.
							VolleyLog.d("DiscountMatrix",
									"Error: " + e.getMessage());
							Crashlytics.logException(e);
							BasePage.dismissProgressDialog();

							if (e instanceof TimeoutError) {
								BasePage.showAlertDialog(DiscountMatrix.this,
										"DiscountMatrix  "
												+ getResources().getString(
														R.string.timeout) + " "
												+ getResources().getString(
														R.string.tryAgain),
										R.drawable.error);
							} else if (e instanceof NoConnectionError) {
								BasePage.showAlertDialog(DiscountMatrix.this,
										"DiscountMatrix  "
												+ getResources().getString(
														R.string.checkinternet),
										R.drawable.error);
							} else if (e instanceof AuthFailureError) {
								BasePage.showAlertDialog(DiscountMatrix.this,
										"DiscountMatrix  "
												+ getResources().getString(
														R.string.networkAuth)
												+ " "
												+ getResources().getString(
														R.string.tryAgain),
										R.drawable.error);
							} else if (e instanceof ServerError) {
								BasePage.showAlertDialog(DiscountMatrix.this,
										"DiscountMatrix  "
												+ getResources().getString(
														R.string.serverError)
												+ " "
												+ getResources().getString(
														R.string.tryAgain),
										R.drawable.error);
							} else if (e instanceof NetworkError) {
								BasePage.showAlertDialog(DiscountMatrix.this,
										"DiscountMatrix  "
												+ getResources().getString(
														R.string.networkError)
												+ " "
												+ getResources().getString(
														R.string.tryAgain),
										R.drawable.error);
							} else {
								BasePage.showAlertDialog(DiscountMatrix.this,
										"DiscountMatrix  "
												+ getResources().getString(
														R.string.error_occured)
												+ " "
												+ getResources().getString(
														R.string.tryAgain),
										R.drawable.error);
							}
						}
					}) {

				@Override
				public byte[] getBody() throws AuthFailureError {
					// getBytes uses the platform default charset, which is UTF-8 on Android.
					return soapEnvelope.getBytes();
				}

				@Override
				public String getBodyContentType() {
					// Replaces Volley's default form content type with the SOAP 1.2 media type.
					return "application/soap+xml";
				}

			};

			// The timeout comes from BasePage.timeoutMillis, with Volley's default retry count and
			// backoff, so a timed-out POST may be sent again.
			RetryPolicy policy = new DefaultRetryPolicy(BasePage.timeoutMillis,
					DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
			jsonReq.setRetryPolicy(policy);
			AppController.getInstance()
					.addToRequestQueue(jsonReq, "DiscountMatrix_Req");

		} catch (Exception ex) {
			ex.printStackTrace();
			Crashlytics.logException(ex);
		}
	}

	@Override
	public void onBackPressed() {
		// Back always reports RESULT_OK, overriding a RESULT_CANCELED set after a failed load.
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.reportlist);

		ActionBar ab = getSupportActionBar();
		ab.setBackgroundDrawable(new ColorDrawable(getResources().getColor(
				R.color.statusBarColor)));

		ab.setTitle(Html.fromHtml("<font color='#FFFFFF'>"
				+ getResources().getString(R.string.discount_matrix)
				+ "</font>"));

		matrixList = (ListView) findViewById(R.id.list_report);

		patterns = new ArrayList<ContactBean>();
		patternSpinner = (Spinner) findViewById(R.id.patternList);
		patternText = (TextView) findViewById(R.id.pattern_text);

		// Retailer level and above skip the spinner and load pattern 0; lower levels must choose a
		// pattern.
		if (AppConstants.memberLevel >= AppConstants.retailerLevel) {
			loadDiscountMatrix(0);
		} else {
			BasePage.showProgressDialog(DiscountMatrix.this);

			patternSpinner.setVisibility(View.VISIBLE);
			patternText.setVisibility(View.VISIBLE);

			// The local table is read first; the network is used only when it has no rows.
			patterns = loadRecordsWithNames(DiscountMatrix.this,
							DatabaseHelper.patternTable, "PatternID",
							"PatternName");

			// Cached patterns fill the spinner at once with no network call.
			if (!patterns.isEmpty() && patterns.size() > 0) {
				populatePatternSpinner();
				BasePage.dismissProgressDialog();
			} else {
				if (BasePage.isNetworkConnected(DiscountMatrix.this)) {
					try {

						// The callback ignores patList and rereads patternTable, so it relies on
						// PatternLoader having stored the fetched rows there before calling back.
						patternRequest = new PatternLoader(DiscountMatrix.this,
								new ContactListCallback() {

									@Override
									public void onResult(
											ArrayList<ContactBean> patList) {
										patterns = loadRecordsWithNames(DiscountMatrix.this, DatabaseHelper.patternTable, "PatternID", "PatternName");
										populatePatternSpinner();
										BasePage.dismissProgressDialog();
									}

								}, "PATTERNID", "PATTERNNAME");

						patternRequest.load("GetPatternList");

					} catch (Exception ex) {
						ex.printStackTrace();
						BasePage.dismissProgressDialog();
						Crashlytics.logException(ex);
					}
				} else {
					BasePage.dismissProgressDialog();
					BasePage.showAlertDialog(
							DiscountMatrix.this,
							getResources().getString(R.string.checkinternet),
							R.drawable.error);
				}
			}

			// Setting an adapter makes the spinner report position 0 as selected, so the first
			// pattern's matrix loads without a tap.
			patternSpinner
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int pos, long id) {
							if (patterns != null) {
								if (patterns.size() > 0) {
									// The pattern id is kept as a string in ContactBean and parsed
									// to int for the request.
									ContactBean objBean = patterns.get(pos);

									loadDiscountMatrix(Integer.parseInt(objBean
											.getId()));
								}
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getMenuInflater();
		// Same menu choice as on the other screens: menu_rt for retailer level and above,
		// otherwise sign-out only.
		if (AppConstants.memberLevel >= AppConstants.retailerLevel)
			inflater.inflate(R.menu.menu_rt, menu);
		else
			inflater.inflate(R.menu.menu_signout, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		// Any other item id is ignored, and the event is still reported as handled.
		case R.id.action_recharge_status:
			fetchLastRecharge(DiscountMatrix.this);
			break;

		case R.id.action_signout:

			logout(DiscountMatrix.this);
			break;
		}
		return true;
	}

}
