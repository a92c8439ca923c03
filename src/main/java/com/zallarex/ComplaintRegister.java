/*
 * Screen for registering a complaint. The user picks a type from a spinner, types details and,
 * when the session requires it, an SMS PIN. onCreate fills complaintTypes and complaintTypeIndex
 * from the complaintType string array, mapping each label to its position as a string. It hands
 * the spinner, details field and PIN field to a SubmitClickListener on the button. That listener
 * validates the form, writes complaintText and complaintTypeCode, and sends the request.
 * SmsPinResultCallback and DialogOkListener handle the reply and reach back into this activity's
 * spinnerAdapter to reset the form.
 */
package com.zallarex;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;

import com.norvalia.AppConstants;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.Session;
import com.google.android.material.textfield.TextInputLayout;
import com.zallarex.CrashingReport.CrashHandler;
import com.zallarex.adapter.StateAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class ComplaintRegister extends BaseActivity {
	
	/**
	 * Package-visible so DialogOkListener can set it on the spinner again to reset the selection.
	 */
	StateAdapter spinnerAdapter;
	/**
	 * Maps each label to its array index as text; if a label appears twice, the later index wins.
	 */
	HashMap<String, String> complaintTypeIndex = new HashMap<String, String>();
	ArrayList<String> complaintTypes = new ArrayList<String>();

	/**
	 * Both fields are filled by SubmitClickListener just before the request is built.
	 */
	String complaintTypeCode;
	String complaintText;
	TextInputLayout smsPinLayout;

	@Override
	public void onBackPressed() {

		// Back closes an open start drawer first; otherwise it returns to HomePage, with CLEAR_TOP
		// removing activities stacked above it.
		if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
			drawerLayout.closeDrawer(GravityCompat.START);
		}else{

			finish();
			Intent intent = new Intent(this, HomePage.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.complaintregister);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
		actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.txt_complaint) + "</font>"));


	    Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
		if (!(currentHandler instanceof CrashHandler)) {
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		}

		complaintTypeIndex.clear();
		final Spinner spinner = (Spinner) findViewById(R.id.compspinner);
		final EditText complaintDetails = (EditText) findViewById(R.id.compdtls);
		final EditText smsPinText = (EditText) findViewById(R.id.ePin);

		smsPinLayout =  (TextInputLayout) findViewById(R.id.complaintregstr_smspin);

		// The PIN wrapper and field are shown only when the session requires a PIN;
		// SubmitClickListener and DialogOkListener check the same flag.
		if(Session.isSmsPinRequired()){
			smsPinLayout.setVisibility(View.VISIBLE);
			smsPinText.setVisibility(View.VISIBLE);
		}else{
			smsPinLayout.setVisibility(View.GONE);
			smsPinText.setVisibility(View.GONE);
		}
		String[] cTypeItems = getResources().getStringArray(R.array.complaintType);
		// Example: for an array {"Select", "Billing", "Other"}, "Billing" maps to "1". An entry
		// labelled "Select" maps to "0", and SubmitClickListener rejects it.
		for(int i=0; i<cTypeItems.length;i++){

			complaintTypeIndex.put(cTypeItems[i], String.valueOf(i));
			complaintTypes.add(cTypeItems[i]);

		}
		
		spinnerAdapter = new StateAdapter(this,
		R.layout.listview_raw, R.id.desc,complaintTypes);
		spinner.setAdapter(spinnerAdapter);
		spinner.setClickable(true);

		Button button = (Button) findViewById(R.id.button1);

		button.setOnClickListener(new SubmitClickListener(this,spinner,complaintDetails,smsPinText));

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = getMenuInflater();

		// Members at retailer level or above get the fuller menu; everyone else gets only the
		// sign-out menu.
		if(AppConstants.memberLevel >= AppConstants.retailerLevel){
			inflater.inflate(R.menu.menu_rt, menu);
		}else{
			inflater.inflate(R.menu.menu_signout, menu);
		}

		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {

			case R.id.action_recharge_status:

				fetchLastRecharge(this);

				break;

			case R.id.action_signout:

				logout(this);
				break;

			default:
				break;
		}
		// Every item, known or not, is reported as handled.
		return true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		BasePage.dismissProgressDialog();
	}	
	
}
