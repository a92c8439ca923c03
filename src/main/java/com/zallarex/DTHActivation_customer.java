/*
 * A customer form that checks the entered name, mobile, address, city, state and optional email,
 * then sends them with the user's stored credentials through an OperationRequestTask. onCreate
 * pairs two resource string arrays into a state-name-to-id map and shows the names in the spinner.
 * The submit listener copies the fields into members, stops at the first failing check, looks up
 * the state id and starts the task only when a network is available. The task callback reads the
 * outcome from Session: status "0" shows a success dialog whose OK returns RESULT_OK and closes
 * the screen; any other status shows the stored message.
 */
package com.zallarex;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;

import com.norvalia.AppConstants;
import com.norvalia.AsyncLib.OperationRequestTask;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.Session;
import com.norvalia.InterfaceLib.StringCallback;

import java.util.HashMap;

public class DTHActivation_customer extends BaseActivity {
	/**
	 * Parallel arrays from resources: index i of stateNames pairs with index i of stateIds.
	 */
	String[] stateNames, stateIds;
	/**
	 * Filled in onCreate and read at submit to turn the spinner label into the id that is sent; a
	 * repeated name keeps the id of its last occurrence.
	 */
	HashMap<String, String> stateIdByName;
	EditText firstNameField, lastNameField, mobileField, emailField,
			pincodeField, addressField, cityField;
	/**
	 * Refilled from the fields on every submit click; stateId is set from the map just before
	 * sending.
	 */
	String firstName, lastName, mobile, email, pincode, address, city, stateId;
	Spinner stateSpinner;
	Button submitButton;
	ArrayAdapter<String> stateAdapter;

	@Override
	public void onBackPressed() {
		// Back first closes an open navigation drawer; only when the drawer is closed or absent
		// does the screen report RESULT_CANCELED and close.
		if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START))
			drawerLayout.closeDrawer(GravityCompat.START);
		else {
			// The result is set before super.onBackPressed so the caller receives the cancel code.
			setResult(RESULT_CANCELED);
			super.onBackPressed();
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dthactivation_customer);

		ActionBar ab = getSupportActionBar();
		ab.setBackgroundDrawable(new ColorDrawable(getResources().getColor(
				R.color.statusBarColor)));

		ab.setTitle(Html.fromHtml("<font color='#FFFFFF'>"
				+ getResources().getString(R.string.dth_activation)
				+ "</font>"));

		firstNameField = (EditText) findViewById(R.id.fname);
		lastNameField = (EditText) findViewById(R.id.lname);
		emailField = (EditText) findViewById(R.id.email);
		mobileField = (EditText) findViewById(R.id.mobile);
		pincodeField = (EditText) findViewById(R.id.pincode);
		addressField = (EditText) findViewById(R.id.address);
		cityField = (EditText) findViewById(R.id.city);

		stateSpinner = (Spinner) findViewById(R.id.state);
		submitButton = (Button) findViewById(R.id.btn_submit);

		stateNames = getResources().getStringArray(R.array.stateOption);
		stateIds = getResources().getStringArray(R.array.stateID);

		stateIdByName = new HashMap<String, String>();

		// The map is built only when both arrays have the same length; on a mismatch it stays
		// empty, so every later lookup returns null.
		if (stateNames.length == stateIds.length) {

			for (int count = 0; count < stateNames.length; count++) {
				stateIdByName.put(stateNames[count], stateIds[count]);
			}
		} else {
			BasePage.showAlertDialog(this, "Error in State List",
					R.drawable.error);
		}

		// The spinner shows all state names even when the map was left empty.
		stateAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, stateNames);
		stateSpinner.setAdapter(stateAdapter);

		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				firstName = firstNameField.getText().toString();
				lastName = lastNameField.getText().toString();
				mobile = mobileField.getText().toString();
				email = emailField.getText().toString();
				pincode = pincodeField.getText().toString();
				address = addressField.getText().toString();
				city = cityField.getText().toString();

				// Checks run in this order and stop at the first failing field, which gets focus;
				// email is optional and is checked only when non-empty, after the state.
				if (firstName.length() <= 0) {
					BasePage.showAlertDialog(DTHActivation_customer.this,
							getResources()
									.getString(R.string.plsenterfname),
							R.drawable.error);
					firstNameField.requestFocus();
					return;
				} else if (lastName.length() <= 0) {
					BasePage.showAlertDialog(DTHActivation_customer.this,
							getResources().getString(R.string.plsenterlname),
							R.drawable.error);
					lastNameField.requestFocus();
					return;
				} else if (mobile.length() <= 0) {
					BasePage.showAlertDialog(DTHActivation_customer.this,
							getResources().getString(R.string.plsentermobileno),
							R.drawable.error);
					mobileField.requestFocus();
					return;
				}
				else if (mobile.length() < 10) {
					BasePage.showAlertDialog(DTHActivation_customer.this,
							getResources().getString(R.string.mobilelength),
							R.drawable.error);
					mobileField.requestFocus();
					return;
				} else if (pincode.length() <= 0) {
					BasePage.showAlertDialog(DTHActivation_customer.this,
							getResources().getString(R.string.plsenterpincode),
							R.drawable.error);
					pincodeField.requestFocus();
					return;
				} else if (address.length() <= 0) {
					BasePage.showAlertDialog(DTHActivation_customer.this,
							getResources().getString(R.string.plsenteradres),
							R.drawable.error);
					addressField.requestFocus();
					return;
				} else if (city.length() <= 0) {
					BasePage.showAlertDialog(DTHActivation_customer.this,
							getResources().getString(R.string.plsentercity),
							R.drawable.error);
					cityField.requestFocus();
					return;
				} else if (stateSpinner.getSelectedItemPosition() <= 0) {
					BasePage.showAlertDialog(DTHActivation_customer.this,
							getResources().getString(R.string.plsselectstate),
							R.drawable.error);
					stateSpinner.requestFocus();
					return;
				}
				else if(email.length() > 0 && !BasePage.isValidEmail(email))
				{
					BasePage.showAlertDialog(DTHActivation_customer.this,
							getResources().getString(R.string.plsenteremailformat),
							R.drawable.error);
					emailField.requestFocus();
					return;
				}
				
				// The label shown in the spinner is the key into stateIdByName.
				String stateName = stateSpinner.getSelectedItem().toString(); 
				stateId = stateIdByName.get(stateName);
				
				// Only a positive id is sent; for example an id of "0" leads to the "State ID not
				// Found" alert instead.
				if (Integer.parseInt(stateId) > 0) {
					try {
						// When isNetworkConnected is false the click ends without a request.
						if (BasePage.isNetworkConnected(DTHActivation_customer.this)) {
							// Arguments run as credentials from AppConstants, then the form
							// values, then two empty strings; execute passes the operation name to
							// the task.
							new OperationRequestTask(DTHActivation_customer.this,
									new com.norvalia.InterfaceLib.StringCallback() {

										@Override
										public void onResult(String result) {
											// The callback takes its outcome from Session, not
											// from the result string; "0" means success.
											if (com.norvalia.BeansLib.Session
													.getStatusCode().equals("0")) {

												AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
														DTHActivation_customer.this);
												alertDialogBuilder
														.setTitle(R.string.app_name);

												alertDialogBuilder.setMessage(
														Session.getStatusMessage())
														.setPositiveButton("OK",
																new DialogInterface.OnClickListener() {
																	public void onClick(
																			DialogInterface dialog,
																			int id) {
																		dialog.dismiss();
																		setResult(RESULT_OK);
																		finish();
																	}
																});

												// The dialog cannot be cancelled, so the only way
												// out is OK, which sets RESULT_OK and finishes.
												alertDialogBuilder.setCancelable(false);
												alertDialogBuilder.show();

											} else {
												BasePage.showAlertDialog(
														DTHActivation_customer.this,
														Session.getStatusMessage(),
														R.drawable.error);
											}
										}

									}, AppConstants.userId, AppConstants.userPassword,
									AppConstants.userPin, AppConstants.userMobile,
									AppConstants.deviceId, AppConstants.appVersion, firstName,
									lastName, address, pincode, city, stateId,
									mobile, email, "", "").execute("DA_TransactionRequest");

						}
					} catch (Exception ex) {
						// Failures while starting the task are only printed.
						ex.printStackTrace();
					}

				} else {
					BasePage.showAlertDialog(DTHActivation_customer.this,
							"State ID not Found", R.drawable.error);
				}

			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getMenuInflater();
		// Users at or above retailerLevel get menu_rt; everyone else gets the sign-out menu.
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
		// Any other item id falls through, and the method still reports the event as handled.
		case R.id.action_recharge_status:
			fetchLastRecharge(DTHActivation_customer.this);
			break;

		case R.id.action_signout:

			logout(DTHActivation_customer.this);
			break;
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes the shared progress dialog so one opened by a pending request does not stay up
		// while the screen is paused.
		BasePage.dismissProgressDialog();
	}
}
