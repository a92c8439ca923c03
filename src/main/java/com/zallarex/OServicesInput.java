/*
 * Collects the details of an offline bill payment, checks them in a fixed order, and sends them as
 * an "OfflineBillPay" request through OperationRequestTask. onCreate fills the service spinner
 * from loadServiceList, using the "ServiceId" intent extra. Choosing an entry stores that
 * service's id in cachedSessionKey, which the submit handler later passes to the task along with
 * the typed fields. Session.isSmsPinEnabled decides both whether the PIN row is shown and whether
 * the PIN is validated before sending. A response status of "0" shows a success dialog whose OK
 * button clears the form; any other status shows the server message as an error.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.norvalia.AppConstants;
import com.norvalia.AsyncLib.OperationRequestTask;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.OperatorBean;
import com.norvalia.BeansLib.Session;
import com.norvalia.InterfaceLib.StringCallback;
import com.google.android.material.textfield.TextInputLayout;
import com.zallarex.adapter.DescriptionAdapter;

import java.util.ArrayList;

/**
 * Extends BaseActivity, from which this screen uses the inherited drawerLayout, cachedSessionKey,
 * validateSmsPin, loadServiceList, logout and fetchLastRecharge members.
 */
public class OServicesInput extends BaseActivity {

    TextInputLayout smsPinLayout;
    EditText custIdInput,billNoInput,nameInput,mobileInput,emailInput,amountInput,smsPinInput;
    Spinner serviceSpinner;
    String serviceId;
    Button submitButton;
    /**
     * Holds the amount parsed during a click. It is reassigned only when the amount field has
     * text, and text that cannot be parsed sets it to 0.
     */
    int amount;
    ArrayList<OperatorBean> serviceList;
    DescriptionAdapter serviceAdapter;

    /**
     * Closes the drawer when drawerLayout is non-null and the START check passes; otherwise calls
     * super so Back finishes this screen.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);

        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.oservicesinput);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.offlineservices) + "</font>"));

        // The ServiceId extra selects which services loadServiceList returns, so it must be read
        // before the list is built below.
        serviceId = getIntent().getStringExtra("ServiceId");


        serviceSpinner = (Spinner) findViewById(R.id.oService);
        custIdInput = (EditText) findViewById(R.id.cust_id_no);
        billNoInput = (EditText) findViewById(R.id.bill_no);
        nameInput = (EditText) findViewById(R.id.name);
        mobileInput = (EditText) findViewById(R.id.mobile);
        emailInput = (EditText) findViewById(R.id.email);
        amountInput = (EditText) findViewById(R.id.amnt);
        smsPinInput = (EditText) findViewById(R.id.smspin);
        smsPinLayout = (TextInputLayout)findViewById(R.id.topuptransfer_smspin);

        submitButton = (Button) findViewById(R.id.btnoservices);

        serviceList = new ArrayList<OperatorBean>();

        // Visibility is decided once, at creation. The submit handler checks the same flag again,
        // so a hidden PIN field is never validated.
        if (Session.isSmsPinEnabled()) {
            smsPinLayout.setVisibility(View.VISIBLE);
            smsPinInput.setVisibility(View.VISIBLE);
        } else {
            smsPinLayout.setVisibility(View.GONE);
            smsPinInput.setVisibility(View.GONE);
        }

        // Both the selection listener and the submit check treat position 0 of this list as the
        // placeholder, so the list is expected to begin with one.
        serviceList = loadServiceList(serviceId,0);
        serviceAdapter = new DescriptionAdapter(OServicesInput.this, R.layout.listview_raw, serviceList);
        serviceSpinner.setAdapter(serviceAdapter);

        serviceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                // the first entry is a placeholder, not a service
                if (pos > 0) {
                    // The selected bean's id becomes the key sent with the request. Choosing the
                    // placeholder clears the key to an empty string.
                    cachedSessionKey = serviceAdapter.getItem(pos).getId();
                } else {
                    cachedSessionKey = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String custId = custIdInput.getText().toString();
                String billNo = billNoInput.getText().toString();
                String name = nameInput.getText().toString();
                String mobile = mobileInput.getText().toString();
                String email = emailInput.getText().toString();
                String amount_str = amountInput.getText().toString();
                String serviceName = serviceSpinner.getSelectedItem().toString();


                if(amount_str.length()!= 0){
                    // parseInt throws NumberFormatException for text that is not a whole number or
                    // is above 2147483647. Such text sets amount to 0 and is reported as an
                    // incorrect amount.
                    try {
                        amount = Integer.parseInt(amountInput.getText().toString());
                    } catch (NumberFormatException e) {
                        amount = 0;
                    }
                }

                // Checks run top to bottom and stop at the first failure, which shows its message,
                // focuses the matching field and returns. The name field is never checked. For
                // example, mobile "98765" passes the empty check, and if the amount is valid it
                // then fails the ten-character check.
                if (serviceSpinner.getSelectedItemPosition() <= 0) {
                    BasePage.showAlertDialog(OServicesInput.this, getResources().getString(R.string.plsselectservice), R.drawable.error);
                    return;

                }else if(custId.length()==0) {
                    BasePage.showAlertDialog(OServicesInput.this, getResources().getString(R.string.plsentercustid_no), R.drawable.error);
                    custIdInput.requestFocus();
                    return;
                }else if(billNo.length()==0){
                    BasePage.showAlertDialog(OServicesInput.this, getResources().getString(R.string.plsenterbillno), R.drawable.error);
                    billNoInput.requestFocus();
                    return;
                }
                else if (mobile.length()==0){
                    BasePage.showAlertDialog(OServicesInput.this, getResources().getString(R.string.plsentermobileno), R.drawable.error);
                    mobileInput.requestFocus();
                    return;
                }else if (amount <= 0) {
                    BasePage.showAlertDialog(OServicesInput.this, getResources().getString(R.string.plsentercrectamnt), R.drawable.error);
                    amountInput.requestFocus();
                    return;
                }else if (amount_str.length() == 0) {
                    BasePage.showAlertDialog(OServicesInput.this, getResources().getString(R.string.plsenteramnt), R.drawable.error);
                    amountInput.requestFocus();
                    return;
                }else if(mobile.length() != 10){
                    BasePage.showAlertDialog(OServicesInput.this, getResources().getString(R.string.plsenterdigitmobno), R.drawable.error);
                    mobileInput.requestFocus();
                    return;
                }else if(email.length() != 0){
                    if(!BasePage.isValidEmail(email)){
                        BasePage.showAlertDialog(OServicesInput.this, getResources().getString(R.string.plsenteremailformat), R.drawable.error);
                        emailInput.requestFocus();
                        return;
                    }
                }

                if (Session.isSmsPinEnabled()) {
                    String smsPin = smsPinInput.getText().toString();
                    if (!validateSmsPin(OServicesInput.this, smsPin)) {
                        BasePage.showAlertDialog(OServicesInput.this, BasePage.errorMessage, R.drawable.error);
                        smsPinInput.requestFocus();
                        return;
                    }
                }

                try {


                    // Without a connection no task is created, and only the check-internet message
                    // appears.
                    if (BasePage.isNetworkConnected(OServicesInput.this)) {

                        // The callback ignores its result string. Success is decided by
                        // Session.getResponseStatus, and the text shown comes from
                        // Session.getResponseMessage. The amount is sent as the raw typed text,
                        // not the parsed int, and the last argument is an empty string.
                        OperationRequestTask executeSA =  new OperationRequestTask(OServicesInput.this, new StringCallback() {
                            @Override
                            public void onResult(String result) {

                                if (Session.getResponseStatus().equals("0")) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(OServicesInput.this);
                                    builder.setTitle(R.string.app_name);

                                    builder.setMessage(Session.getResponseMessage());
                                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Setting the same adapter again puts the spinner back
                                            // on its first entry, the placeholder, so the next
                                            // payment needs a service chosen again.
                                            serviceSpinner.setAdapter(serviceAdapter);
                                            custIdInput.setText("");
                                            amountInput.setText("");
                                            mobileInput.setText("");
                                            billNoInput.setText("");
                                            emailInput.setText("");
                                            nameInput.setText("");
                                            // The PIN field is cleared only when it is in use,
                                            // matching the visibility set in onCreate.
                                            if (Session.isSmsPinEnabled()) {
                                                smsPinInput.setText("");
                                            }
                                            custIdInput.requestFocus();
                                            dialog.dismiss();

                                        }
                                    });

                                    builder.show();


                                } else {
                                    BasePage.showAlertDialog(OServicesInput.this, Session.getResponseMessage(), R.drawable.error);
                                }

                            }
                        }, cachedSessionKey, custId, billNo, name, mobile, email, amount_str,"");

                        String url = "OfflineBillPay";
                        executeSA.execute(url);

                    } else {
                        BasePage.showAlertDialog(OServicesInput.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                    com.crashlytics.android.Crashlytics.logException(e);

                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Users at or above AppConstants.retailerLevel get menu_rt, and everyone else gets only
        // the sign-out menu.
        if (AppConstants.currentUserLevel >= AppConstants.retailerLevel) {
            inflater.inflate(R.menu.menu_rt, menu);
        } else {
            inflater.inflate(R.menu.menu_signout, menu);

        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, including unmatched ones, so the selection is always
        // reported as handled.
        int id = item.getItemId();

        switch (id) {
            case R.id.action_signout:
                logout(this);
                break;
            case R.id.action_recharge_status:
                fetchLastRecharge(this);
                break;
            default:
                break;
        }
        return true;
    }
    @Override
    protected void onPause(){
        // Closes any progress dialog held by BasePage when the screen pauses.
        super.onPause();
        BasePage.dismissProgressDialog();
    }
}
