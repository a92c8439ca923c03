/*
 * Enrolls a money-transfer sender from a form (mobile number, first and last name, three address
 * lines, pincode, city and state) and, when the server asks for it, confirms the enrollment with
 * an OTP entered in a bottom dialog. onCreate fills the form from the launching intent's "mobno"
 * extra, from Session and from the local state table, and it inflates the OTP view once so that
 * each later OTP dialog can reuse it. The enroll, OTP verify and OTP resend calls all follow one
 * pattern: build a parameter string, wrap it in a SOAP envelope, POST it to DMRService.asmx behind
 * a progress dialog, cut the JSON object out of the reply text and read MRRESP.STCODE, where 0
 * means success. senderMobileNo is shared state: the register click overwrites it, and verify and
 * resend then send whatever number was last submitted. The outcome reaches the calling screen only
 * through setResult before finish.
 */
package com.solritra.nppmoneytransfer;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.norvalia.AdapterLib.LayoutDescAdapter;
import com.norvalia.AppConstants;
import com.norvalia.AppUtils;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppConfig;
import com.norvalia.BeansLib.Session;
import com.norvalia.BeansLib.StateBean;
import com.norvalia.HelperLib.DatabaseHelper;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.solritra.nppmoneytransfer.Beans.RecipientSummary;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Activity screen; the register click is the entry to the network flow, and the OTP listeners only
 * matter after an enroll reply has built otpDialog.
 */
public class NPPRegistration extends NPPBasePage {
    /**
     * Tag used for every debug log line in this screen, including the raw server replies.
     */
    private String logTag = NPPRegistration.class.getSimpleName();
    private EditText senderMobile, senderFirstName, senderLastName, senderAddress1, senderAddress2, senderAddress3, senderCity, senderPincode, otpInput;
    private Spinner senderStateSpinner;
    /**
     * Built only after a successful enroll reply with OTPREQ equal to 1, so the OTP cancel and
     * submit handlers, which dismiss it, rely on that reply having arrived first.
     */
    private com.github.javiersantos.bottomdialogs.BottomDialog otpDialog;
    /**
     * Starts as the "mobno" intent extra, which is null if that extra is absent, and is replaced
     * by the mobile field's text on every register click; verify and resend read it at click time.
     */
    String senderMobileNo = "";
    /**
     * Set to 1 after any enroll reply whose STCODE is 0, and set back to 0 by the form's cancel
     * button.
     */
    private int otpRequested;
    /**
     * Inflated once in onCreate and passed as the custom view of every OTP dialog, so its input
     * and resend text keep their state between dialogs.
     */
    private View otpView;
    /**
     * Decides the back-press result: a non-empty list goes back to the caller under "Beneficiary",
     * and an empty list gives RESULT_CANCELED.
     */
    private ArrayList<RecipientSummary> beneficiaries;
    /**
     * Index-aligned with the state spinner's positions, which is why the register click can look
     * up the selected state by spinner position.
     */
    private ArrayList<StateBean> states;
    /**
     * These come from the main layout; onCreate also declares a local cancelButton for the OTP
     * view's own cancel button.
     */
    Button registerButton, cancelButton;
    /**
     * Instance used only to load the state list; the other BasePage helpers are called statically.
     */
    private BasePage basePage;
    /**
     * Lives inside otpView and is disabled after a successful resend; no line in this class
     * enables it again.
     */
    private TextView resendOtpText;
    @Override
    public void onBackPressed() {

        // beneficiaries is created in onCreate, so it is non-null here; the result must be set
        // before finish for the caller to receive it.
        if (beneficiaries.size() > 0) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("Beneficiary", beneficiaries);
            setResult(RESULT_OK, returnIntent);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before the findViewById calls below, or they return null.
        setContentView(LayoutRes.npp_registration_custom_layout);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(ColorRes.statusBarColor)));
        // The title string is placed inside an HTML font tag and rendered with Html.fromHtml, so
        // the action bar shows it in that font color.
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>"+ getResources().getString(StringRes.txt_Registration)+"</font>"));
        Intent intent = getIntent();
        senderMobileNo = intent.getStringExtra("mobno");
        states = new ArrayList<>();
        basePage = new BasePage();
        senderMobile = findViewById(IdRes.SenderMob);
        senderFirstName = findViewById(IdRes.SenderFName);
        senderLastName = findViewById(IdRes.SenderLName);
        senderAddress1 = findViewById(IdRes.SenderAddr1);
        senderAddress2 = findViewById(IdRes.SenderAddr2);
        senderAddress3 = findViewById(IdRes.SenderAddr3);
        senderPincode = findViewById(IdRes.SenderPincode);
        senderCity = findViewById(IdRes.SenderCity);
        senderStateSpinner = findViewById(IdRes.senderState);
        registerButton = findViewById(IdRes.bottomDialog_register);
        cancelButton = findViewById(IdRes.bottomDialog_cancel);
        beneficiaries = new ArrayList<>();
        // Replaces the empty list created above with the rows of the local state table, and their
        // order becomes the spinner order.
        states = basePage.loadStateList(NPPRegistration.this, DatabaseHelper.STATE_TABLE);
        // The adapter renders each StateBean with the listview_raw row layout; it is built on the
        // same list object that the register click indexes later.
        final ArrayAdapter senderStatesAdapter = new LayoutDescAdapter(NPPRegistration.this, LayoutRes.listview_raw, states);
        senderStatesAdapter.notifyDataSetChanged();
        senderStateSpinner.setAdapter(senderStatesAdapter);
        //set default state
        boolean isDefaultState = false;
        // Selects the first state whose id equals Session.getStateId() and copies its name into
        // the third address line; for example, with ids [5, 9, 12] and a session id of 9, position
        // 1 is selected. If nothing matches, the spinner keeps its default selection and
        // senderAddress3 keeps the text from the layout.
        for (int i = 0; i < states.size(); i++) {
            if (states.get(i).getStateId() == Session.getStateId()) {
                senderAddress3.setText(states.get(i).getStateName());
                senderStateSpinner.setSelection(i);
                isDefaultState = true;
            }
            // Stops at the first match, so any duplicate state ids later in the list are ignored.
            if (isDefaultState)
                break;
        }
        senderMobile.setText(intent.getStringExtra("mobno"));
        senderAddress1.setText(Session.getAddress());
        senderAddress2.setText(Session.getAddress());
        senderCity.setText(Session.getAddress());
        senderPincode.setText(Session.getPincode());
        // Any exception while inflating the OTP view or wiring its listeners only logs and shows
        // the generic error; the form's own cancel and register listeners are still set after this
        // block.
        try {
            final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            //inflate otp view
            otpView = inflater.inflate(LayoutRes.npp_otp_custom_layout, null);
            // This local variable hides the cancelButton field, so this listener belongs to the
            // OTP dialog's cancel button and not the form's.
            final Button cancelButton = otpView.findViewById(IdRes.bottomDialog_cancel);
            final Button otpSubmit = otpView.findViewById(IdRes.bottomDialog_submit);
            otpInput = otpView.findViewById(IdRes.benOTP);
            resendOtpText = otpView.findViewById(IdRes.resendOTPTxt);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the input means a dialog dismissed here does not carry an old OTP
                    // into the next attempt, although a new enroll reply prefills it again anyway.
                    otpInput.setText("");
                    otpDialog.dismiss();
                }
            });
            otpSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String otp = otpInput.getText().toString();
                    // A blank OTP is rejected with a dialog before any progress dialog or network
                    // call begins.
                    if (otp.isEmpty() || otp.equals("")) {
                        showErrorDialog(NPPRegistration.this, "Kindly Enter OTP");
                        return;
                    }
                    BasePage.showProgressDialog(NPPRegistration.this);
                    // The OTP is sent for senderMobileNo, which holds the number from the last
                    // register click, not whatever is in the mobile field now.
                    String sparam = AppUtils.getOtpParams("NVC", senderMobileNo, otp);
                    String soapRequest = BasePage.buildSoapEnvelope(sparam, "NPP_VerifyCustomer");
                    // Same endpoint as the enroll and resend calls; the operation is chosen by the
                    // name passed to buildSoapEnvelope.
                    final ANRequest.PostRequestBuilder androidNetworking = AndroidNetworking.post(AppConfig.getBaseUrl() + "DMRService.asmx");
                    // application/soap+xml is the SOAP 1.2 media type, which matches sending the
                    // envelope as the raw request body.
                    androidNetworking.setContentType("application/soap+xml");
                    androidNetworking.addByteBody(soapRequest.getBytes());
                    // The tag names the request inside the networking library, which can use it to
                    // find or cancel requests by name.
                    androidNetworking.setTag("NPP_VerifyCustomer");
                    androidNetworking.setPriority(com.androidnetworking.common.Priority.HIGH);
                    androidNetworking.build().getAsString(new StringRequestListener() {
                        @Override
                        public void onError(ANError anError) {
                            // Both branches only log, so the user sees the same generic error
                            // whether or not the server sent back a code.
                            if (anError.getErrorCode() != 0) {
                                // received error from server
                                // error.getErrorCode() - the error code from server
                                // error.getErrorBody() - the error body from server
                                // error.getErrorDetail() - just an error detail
                                Log.d(logTag, "onError errorCode : " + anError.getErrorCode());
                                Log.d(logTag, "onError errorBody : " + anError.getErrorBody());
                                Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                            }
                            BasePage.dismissProgressDialog();
                            showErrorDialog(NPPRegistration.this, getResources().getString(StringRes.common_error));
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.d(logTag, response);
                            // An empty reply is handled like a transport error: progress is
                            // dismissed and the generic error is shown.
                            if (!response.isEmpty()) {
                                try {
                                    // Progress is dismissed before parsing, so a parse failure in
                                    // the catch block below does not leave the spinner on screen.
                                    BasePage.dismissProgressDialog();
                                    // Takes everything from the first "{" to the last "}" so the
                                    // JSON inside the SOAP XML can be parsed; for example,
                                    // "<r>{"MRRESP":{"STCODE":0}}</r>" yields the object. A reply
                                    // with no braces makes substring throw, which the catch turns
                                    // into the generic error.
                                    JSONObject jresponse = new JSONObject(response
                                            .substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    Log.d(logTag, "" + jresponse);
                                    JSONObject jsonObj = jresponse.getJSONObject("MRRESP");
                                    // STCODE 0 is the success code in all three replies handled
                                    // here; the verify reply has no other branching.
                                    if (jsonObj.getInt("STCODE") == 0) {
                                        // The OTP dialog is closed and cleared before the success
                                        // dialog opens, so the two are never on screen together.
                                        otpInput.setText("");
                                        otpDialog.dismiss();
                                        // The success dialog cannot be cancelled, so its Done
                                        // button is the only way out, and it sets RESULT_OK and
                                        // finishes this screen.
                                        com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeDialogBuilder<com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog> dialog = new com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog(NPPRegistration.this)
                                                .setTitle(AppConfig.getDialogTitle())
                                                .setMessage(jsonObj.getString("STMSG"))
                                                .setColoredCircle(ColorRes.dialogSuccessBackgroundColor)
                                                .setDialogIconAndColor(DrawableRes.ic_success, ColorRes.white)
                                                .setCancelable(false)
                                                .setDoneButtonText(getString(StringRes.dialog_ok_button))
                                                .setDoneButtonbackgroundColor(ColorRes.dialogSuccessBackgroundColor)
                                                .setDoneButtonTextColor(ColorRes.white)
                                                .setDoneButtonClick(new com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure() {
                                                    @Override
                                                    public void exec() {
                                                        setResult(RESULT_OK);
                                                        finish();
                                                    }
                                                });
                                        dialog.show();
                                    } else {
                                        // On a non-zero STCODE the server message is shown, and
                                        // the screen also returns RESULT_OK and finishes straight
                                        // away.
                                        otpDialog.dismiss();
                                        showErrorDialog(NPPRegistration.this, jsonObj.getString("STMSG"));
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                } catch (Exception ex) {
                                    // Catches a missing MRRESP, STCODE or STMSG key as well as
                                    // malformed JSON, and all of these show the generic error.
                                    ex.printStackTrace();
                                    showErrorDialog(NPPRegistration.this, getResources().getString(StringRes.common_error));
                                }
                            } else {
                                // An empty resend reply gets the same handling as in the verify
                                // call.
                                BasePage.dismissProgressDialog();
                                showErrorDialog(NPPRegistration.this, getResources().getString(StringRes.common_error));
                            }
                        }
                    });
                }
            });
            //resend otp click listener
            resendOtpText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BasePage.showProgressDialog(NPPRegistration.this);
                    // Resend targets senderMobileNo, so it depends on a register click having set
                    // that number.
                    String sparam = AppUtils.getMobileParams("NRCOTP", senderMobileNo);
                    String soapRequest = BasePage.buildSoapEnvelope(sparam, "NPP_ResendCOTP");
                    final ANRequest.PostRequestBuilder androidNetworking = AndroidNetworking.post(AppConfig.getBaseUrl() + "DMRService.asmx");
                    androidNetworking.setContentType("application/soap+xml");
                    androidNetworking.addByteBody(soapRequest.getBytes());
                    androidNetworking.setTag("NPP_ResendCOTP");
                    androidNetworking.setPriority(com.androidnetworking.common.Priority.HIGH);
                    androidNetworking.build().getAsString(new StringRequestListener() {
                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                // received error from server
                                // error.getErrorCode() - the error code from server
                                // error.getErrorBody() - the error body from server
                                // error.getErrorDetail() - just an error detail
                                Log.d(logTag, "onError errorCode : " + anError.getErrorCode());
                                Log.d(logTag, "onError errorBody : " + anError.getErrorBody());
                                Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                            }
                            BasePage.dismissProgressDialog();
                            showErrorDialog(NPPRegistration.this, getResources().getString(StringRes.common_error));
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.d(logTag, response);
                            if (!response.isEmpty()) {
                                try {
                                    BasePage.dismissProgressDialog();
                                    JSONObject jresponse = new JSONObject(response
                                            .substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    Log.d(logTag, "" + jresponse);
                                    JSONObject jsonObj = jresponse.getJSONObject("MRRESP");
                                    // Only a successful resend disables the link, so the user can
                                    // retry after a failed resend but not after one that
                                    // succeeded.
                                    if (jsonObj.getInt("STCODE") == 0) {
                                        //disable the resend otp text
                                        resendOtpText.setEnabled(false);
                                    }
                                    //show the message
                                    Toast.makeText(NPPRegistration.this, jsonObj.getString("STMSG"), Toast.LENGTH_LONG).show();
                                } catch (Exception ex) {
                                    // On a parse error no toast appears, only the generic error
                                    // dialog.
                                    ex.printStackTrace();
                                    showErrorDialog(NPPRegistration.this, getResources().getString(StringRes.common_error));
                                }
                            } else {
                                BasePage.dismissProgressDialog();
                                showErrorDialog(NPPRegistration.this, getResources().getString(StringRes.common_error));
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Reached only if setting up the OTP view fails, and in that case the OTP handlers are
            // not all wired.
            e.printStackTrace();
            showErrorDialog(this, this.getResources().getString(StringRes.common_error));
        }

        //cancel button click listener
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears every form field and sets the spinner back to position 0 before opening
                // the send screen; this activity is not finished, so it stays in the back stack.
                senderMobile.setText("");
                senderFirstName.setText("");
                senderLastName.setText("");
                senderAddress1.setText("");
                senderAddress2.setText("");
                senderAddress3.setText("");
                senderPincode.setText("");
                senderCity.setText("");
                senderStateSpinner.setSelection(0);
                Intent in = new Intent(NPPRegistration.this, NPPMTSend.class);
                startActivity(in);
                // The slide animation runs from left to right for this move to NPPMTSend.
                overridePendingTransition(AnimRes.pull_in_left, AnimRes.push_out_right);
                // Resets the OTP flag that a successful enroll reply had set.
                otpRequested = 0;
            }
        });
        //register button click listener
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All fields are read once per click, so the request below uses exactly the values
                // that passed validation.
                final String senderFirstNameStr = senderFirstName.getText().toString();
                final String senderLastNameStr = senderLastName.getText().toString();
                final String senderAddress1Str = senderAddress1.getText().toString();
                final String senderAddress2Str = senderAddress2.getText().toString();
                final String senderAddress3Str = senderAddress3.getText().toString();
                final String senderPincodeStr = senderPincode.getText().toString();
                final String senderCityStr = senderCity.getText().toString();
                // This overwrite is what later verify and resend calls send, so editing the field
                // after a register click has no effect until the next register click.
                senderMobileNo = senderMobile.getText().toString();
                // Checks run in form order and stop at the first failure, which gets a dialog and
                // focus; an empty mobile field is caught here before the length check.
                if (senderMobileNo.isEmpty()) {
                    showErrorDialog(NPPRegistration.this, "Kindly Provide Sender Mobile No.");
                    senderMobile.requestFocus();
                    return;
                }
                // Only the character count is checked: "98765" fails with the 10-digit message,
                // while any ten characters pass.
                if (senderMobileNo.length() != 10) {
                    showErrorDialog(NPPRegistration.this, "Kindly Provide 10 Digit Sender Mobile No.");
                    senderMobile.requestFocus();
                    return;
                }
                if (senderFirstNameStr.isEmpty()) {
                    showErrorDialog(NPPRegistration.this, "Kindly Provide Sender Name");
                    senderFirstName.requestFocus();
                    return;
                }
                // First and last name share one message, so the focused field shows which of the
                // two is missing.
                if (senderLastNameStr.isEmpty()) {
                    showErrorDialog(NPPRegistration.this, "Kindly Provide Sender Name");
                    senderLastName.requestFocus();
                    return;
                }
                if (senderAddress1Str.isEmpty()) {
                    showErrorDialog(NPPRegistration.this, "Kindly Provide Sender Address");
                    senderAddress1.requestFocus();
                    return;
                }
                if (senderAddress2Str.isEmpty()) {
                    showErrorDialog(NPPRegistration.this, "Kindly Provide Sender Address");
                    senderAddress2.requestFocus();
                    return;
                }
                if (senderAddress3Str.isEmpty()) {
                    showErrorDialog(NPPRegistration.this, "Kindly Provide Sender Address");
                    senderAddress3.requestFocus();
                    return;
                }
                if (senderPincodeStr.isEmpty()) {
                    showErrorDialog(NPPRegistration.this, "Kindly Provide Sender Pincode");
                    senderPincode.requestFocus();
                    return;
                }
                if (senderCityStr.isEmpty()) {
                    showErrorDialog(NPPRegistration.this, "Kindly Provide Sender City");
                    senderCity.requestFocus();
                    return;
                }
                // Position is -1 (no selection) only when the spinner has no items, for example
                // when the state table is empty; otherwise a state is always selected.
                if (senderStateSpinner.getSelectedItemPosition() < 0) {
                    showErrorDialog(NPPRegistration.this, "Kindly Select Sender State");
                    senderStateSpinner.requestFocus();
                    return;
                }
                // Valid because states backs the spinner adapter, so spinner position i is states
                // entry i.
                String senderStateName = states.get(senderStateSpinner.getSelectedItemPosition()).getStateName();
                try {
                    // When no network is reported, the click ends with no request and no message.
                    if (BasePage.isNetworkConnected(NPPRegistration.this)) {
                        BasePage.showProgressDialog(NPPRegistration.this);
                        String sparam = AppUtils.getCustomerEnrollParams("NCENR", senderMobileNo, senderFirstNameStr, senderLastNameStr, senderAddress1Str, senderAddress2Str, senderAddress3Str, senderPincodeStr, senderCityStr, senderStateName);
                        String soapRequest = BasePage.buildSoapEnvelope(sparam, "NPP_CustomerEnroll");
                        final ANRequest.PostRequestBuilder androidNetworking = AndroidNetworking.post(AppConfig.getBaseUrl() + "DMRService.asmx");
                        androidNetworking.setContentType("application/soap+xml");
                        androidNetworking.addByteBody(soapRequest.getBytes());
                        androidNetworking.setTag("NPP_CustomerEnroll");
                        androidNetworking.setPriority(com.androidnetworking.common.Priority.HIGH);
                        androidNetworking.build().getAsString(new StringRequestListener() {
                            @Override
                            public void onError(ANError anError) {
                                if (anError.getErrorCode() != 0) {
                                    // received error from server
                                    // error.getErrorCode() - the error code from server
                                    // error.getErrorBody() - the error body from server
                                    // error.getErrorDetail() - just an error detail
                                    Log.d(logTag, "onError errorCode : " + anError.getErrorCode());
                                    Log.d(logTag, "onError errorBody : " + anError.getErrorBody());
                                    Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                                } else {
                                    Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                                }
                                BasePage.dismissProgressDialog();
                                showErrorDialog(NPPRegistration.this, getResources().getString(StringRes.common_error));
                            }

                            @Override
                            public void onResponse(String response) {
                                Log.d(logTag, response);
                                if (!response.isEmpty()) {
                                    try {
                                        BasePage.dismissProgressDialog();
                                        JSONObject jresponse = new JSONObject(response
                                                .substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                        Log.d(logTag, "" + jresponse);
                                        JSONObject jsonObj = jresponse.getJSONObject("MRRESP");
                                        if (jsonObj.getInt("STCODE") == 0) {
                                            // OTPREQ is read only when STCODE is 0; if that key is
                                            // missing, getInt throws and the catch shows the
                                            // generic error.
                                            int otpRequired = jsonObj.getInt("OTPREQ");
                                            // The flag is set for every successful enroll, whether
                                            // or not an OTP follows.
                                            otpRequested = 1;
                                            if (otpRequired == 1) {
                                                otpRequested = 1;
                                                // If the reply carries an OTP, it is prefilled into
                                                // the input; otherwise the input is cleared for the
                                                // user to type one.
                                                otpInput.setText(jsonObj.has("OTP") ? jsonObj.getString("OTP") : "");
                                                //show otp dialog
                                                com.github.javiersantos.bottomdialogs.BottomDialog.Builder dialog = new com.github.javiersantos.bottomdialogs.BottomDialog.Builder(NPPRegistration.this)
                                                        .setTitle("Add Customer OTP")
                                                        .setIcon(AppConfig.getDialogContent())
                                                        .setCancelable(false)
                                                        .setCustomView(otpView);
                                                // A new dialog is built for each successful enroll
                                                // and replaces otpDialog, so the cancel and submit
                                                // handlers always dismiss the newest one.
                                                otpDialog = dialog.build();
                                                otpDialog.show();
                                            } else {
                                                // When no OTP is required, enrollment is finished:
                                                // the success dialog's Done button returns RESULT_OK
                                                // and closes this screen.
                                                com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeDialogBuilder<com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog> dialog = new com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog(NPPRegistration.this)
                                                        .setTitle(AppConfig.getDialogTitle())
                                                        .setMessage(jsonObj.getString("STMSG"))
                                                        .setColoredCircle(ColorRes.dialogSuccessBackgroundColor)
                                                        .setDialogIconAndColor(DrawableRes.ic_success, ColorRes.white)
                                                        .setCancelable(false)
                                                        .setDoneButtonText(getString(StringRes.dialog_ok_button))
                                                        .setDoneButtonbackgroundColor(ColorRes.dialogSuccessBackgroundColor)
                                                        .setDoneButtonTextColor(ColorRes.white)
                                                        .setDoneButtonClick(new com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure() {
                                                            @Override
                                                            public void exec() {
                                                                setResult(RESULT_OK);
                                                                finish();
                                                            }
                                                        });
                                                dialog.show();
                                            }
                                        } else {
                                            // A failed enroll only shows the server's message, and
                                            // the form stays open for correction.
                                            showErrorDialog(NPPRegistration.this, jsonObj.getString("STMSG"));
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        showErrorDialog(NPPRegistration.this, getResources().getString(StringRes.common_error));
                                    }
                                } else {
                                    BasePage.dismissProgressDialog();
                                    showErrorDialog(NPPRegistration.this, getResources().getString(StringRes.common_error));
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // Exceptions while starting the request are only logged, so the user sees no
                    // message for them.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        // Users at or above the recharge menu level get the menu with a recharge status action;
        // other users get only sign-out.
        if (AppConstants.userLevel >= AppConstants.rechargeMenuLevel)
            inflater.inflate(MenuRes.menu_rt, menu);
        else
            inflater.inflate(MenuRes.menu_signout, menu);

        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        final int id = item.getItemId();

        // Sign-out sends a local broadcast with action "drawer_menu" and the logout label as
        // "menu_name", so any receiver registered for that action can react, then this screen
        // closes.
        if (id == IdRes.action_signout) {

            Intent updatenavheader = new Intent("drawer_menu");
            updatenavheader.putExtra("menu_name", this.getResources().getString(StringRes.btn_logout));
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).sendBroadcast(updatenavheader);
            finish();

        } else if (id == IdRes.action_recharge_status) {
            // A new BasePage is created here just to fetch and show the last recharge status.
            BasePage mBasePage = new BasePage();
            mBasePage.fetchLastRecharge(this);
        } else if (id == android.R.id.home) {
            finish();
        }

        // true is returned for every item, including ones matched by none of the branches above.
        return true;
    }
}
