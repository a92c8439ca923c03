/*
 * Drives the money-transfer sender screen: once the sender mobile field holds ten characters, a
 * SOAP post to DMRService.asmx looks the customer up, and its STCODE decides whether the sender's
 * details and recipients are shown, registration is opened, or a customer OTP is asked for. Every
 * server call follows the same steps: post an envelope built by basePage, cut the JSON out of the
 * reply between the first "{" and the last "}", read MRRESP.STCODE and show MRRESP.STMSG. Two
 * bottom-dialog views are inflated up front, one for enrolling a customer and one for an OTP, and
 * the shared otpMode field decides which request that OTP dialog sends. Results from the
 * add-recipient and registration screens clear the static recipient list and repeat the lookup, so
 * the list is rebuilt from each fresh reply.
 */
package com.solritra.nppmoneytransfer;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.androidnetworking.interfaces.StringRequestListener;
import com.solritra.nppmoneytransfer.Beans.RecipientSummary;
import com.solritra.nppmoneytransfer.Interface.RecipientCallback;
import com.solritra.nppmoneytransfer.adapter.BeneficiaryAdapter;

import java.util.ArrayList;

public class NPPMTSend extends NPPBasePage  implements RecipientCallback {

    /**
     * Its text watcher starts every lookup and OTP verify, and the reload paths read it back as
     * the current sender mobile, so its text must still hold the sender when those run.
     */
    EditText senderMobileInput;
    private LinearLayout senderInputLayout, senderDetailLayout, sendMoneyLayout, addBeneficiaryLayout;
    private TextView senderNameView, senderMobileView, senderLimitView, noRecordView, resendDbOtpView,
            resendOtpView;
    private EditText otpInput;
    /**
     * Moves to 1 on a successful lookup and to 2 when the lookup answers STCODE 3. It drops back
     * to 0 only when a lookup request fails or its reply cannot be parsed. The mobile watcher
     * reads it to choose between a fresh lookup and an OTP verify.
     */
    private int customerStatus = 0; // 0=not loaded, 1=loaded, 2=awaiting customer OTP
    /**
     * Receives the looked-up sender's details in loadCustomer and supplies the saved sender mobile
     * for the OTP requests that are not in customer mode.
     */
    private SenderPrefs sessionStore;
    private BeneficiaryAdapter recipientAdapter;
    BasePage basePage;
    ArrayList<StateBean> stateList;
    String logTag = NPPMTSend.class.getSimpleName();
    /**
     * Kept as the string "1" or "0" and compared with equals, not ==; onActivityResult sets it for
     * an added recipient.
     */
    private String pendingSendMoney = "0";

    /**
     * Static, so every instance of this screen shares one list. loadCustomer appends to it and
     * never clears it, so each reload path clears it first; otherwise every recipient would appear
     * twice after the second lookup.
     */
    public static ArrayList<RecipientSummary> beneficiaryList;
    /**
     * dbOtpDialog is rebuilt around the same dbOtpView each time an enrollment reply asks for an
     * OTP; the cancel and submit handlers dismiss whichever instance is current.
     */
    com.github.javiersantos.bottomdialogs.BottomDialog addCustomerDialog, dbOtpDialog;
    private View addCustomerView;

    /**
     * Inflated once in onCreate and reused as the custom view of every OTP dialog, so the OTP
     * field keeps its text until the cancel or a successful submit clears it.
     */
    View dbOtpView;
    EditText addSenderMobile, senderFirstName, senderLastName, senderAddress1, senderAddress2,
            senderAddress3, senderPincode, senderCity;
    Spinner senderStateSpinner;
    private EditText dbOtpInput;
    /**
     * Sent together with the saved sender mobile whenever otpMode is not 1, in both the submit and
     * the resend request.
     */
    private String dbSenderCode;

    private boolean inProgress;
    /**
     * 1 makes the OTP dialog verify a newly enrolled customer (NPP_VerifyCustomer,
     * NPP_ResendCOTP); any other value sends NPP_SubmitDBOTP or NPP_ResendDBOTP. The enrollment
     * reply sets it, and the enroll dialog's cancel resets it to 0.
     */
    int otpMode=0;


    /**
     * Binds the views, loads the state list from the local database, wires the click and text
     * listeners and inflates both bottom-dialog views. Nothing is sent to the server until the
     * mobile field reaches ten characters.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.npp_mt_sendmoney);


        // setup action bar
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(
                getResources().getColor(R.color.statusBarColor)));
        // Html.fromHtml applies the font colour tag, so the title shows in white on the status-bar
        // colour set above.
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.mtransfer) + "</font>"));

        // sender
        senderMobileInput = findViewById(R.id.senderMob);
        senderInputLayout = findViewById(R.id.senderInputLayout);
        senderDetailLayout = findViewById(R.id.senderDetailLayout);

        ImageView addBeneficiaryImage = findViewById(R.id.img_addbanficiray);
        ImageView sendMoneyImage = findViewById(R.id.img_sendmoney);

        sendMoneyLayout = findViewById(R.id.llsendmoney);
        addBeneficiaryLayout = findViewById(R.id.lladdbeneficiary);
        senderNameView = findViewById(R.id.sender_name);
        senderMobileView = findViewById(R.id.sender_mobile);
        senderLimitView = findViewById(R.id.sender_limit);
        noRecordView = findViewById(R.id.nofound);
        otpInput = findViewById(R.id.senderOTP);
        resendOtpView = findViewById(R.id.resendOTPTxt);
        // Used only as a helper here, for loading the state list and wrapping request bodies in
        // SOAP envelopes; the screen's own dialogs come from the inherited methods.
        basePage = new BasePage();
        sessionStore = new SenderPrefs(NPPMTSend.this);
        beneficiaryList = new ArrayList<>();
        stateList = new ArrayList<>();

        // Replaces the empty list made just above. The spinner adapter wraps this same list, and
        // the enroll request indexes it by spinner position, so both rely on its order.
        stateList = basePage.loadStateList(this, DatabaseHelper.TABLE_STATE);


        addBeneficiaryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result comes back to onActivityResult under REQUEST_ADD_RECIPIENT, where an
                // OK result reloads the customer and then opens the send screen.
                Intent beneficiary = new Intent(NPPMTSend.this, NPPAddRecipient.class);
                startActivityForResult(beneficiary, AppConstants.REQUEST_ADD_RECIPIENT);
            }
        });

        sendMoneyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the send screen directly with no result expected; the recipient data it
                // needs is not passed in the intent.
                Intent sendMoney = new Intent(NPPMTSend.this, NPPSendMoney.class);
                startActivity(sendMoney);

            }
        });


        senderMobileInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence parentString, int start, int before, int count) {
                // Runs only when the text is exactly ten characters, and again on every later edit
                // that leaves ten characters. For example, typing the last digit of 0123456789
                // with customerStatus 0 posts a lookup, at status 1 nothing is sent, and at status
                // 2 an OTP verify is posted.
                if (senderMobileInput.getText().toString().length() == 10) {

                    String senderMobile = senderMobileInput.getText().toString();
                    if (!senderMobile.isEmpty() && !senderMobile.equals("")) {
                        if (customerStatus == 0) {
                            loadCustomer(senderMobile);
                        } else if (customerStatus == 2) {
                            // Status 2 means the last lookup answered STCODE 3. The verify uses
                            // the OTP already typed, but it is posted only when the mobile field
                            // is edited back to ten characters, because this watcher is the only
                            // thing that sends it.
                            if (otpInput.getText().toString().length() == 0) {
                                showErrorDialog(NPPMTSend.this, "Kindly Provide OTP");
                                // The return leaves the watcher with no request sent, so nothing
                                // changes until the mobile field is edited again.
                                return;
                            }

                            String cellNo = senderMobileInput.getText().toString();
                            String oTP = otpInput.getText().toString();
                            // The operation name passed to the envelope builder is also used as
                            // the request tag, so the posted body and the tag both name
                            // NPP_VerifyCustomer.
                            String verifyBody = AppUtils.buildOtpRequest("NVC", cellNo, oTP);
                            String soapAction = "NPP_VerifyCustomer";
                            soapAction = basePage.buildSoapEnvelope(verifyBody, soapAction);

                            // The post is asynchronous. onError or onResponse runs later, while
                            // the watcher has already returned.
                            com.androidnetworking.AndroidNetworking.post(AppConfig.getBaseUrl() + "DMRService.asmx")
                                    .setContentType("application/soap+xml")
                                    .addByteBody(soapAction.getBytes())
                                    .setTag("NPP_VerifyCustomer")
                                    .setPriority(com.androidnetworking.common.Priority.HIGH)
                                    .build().getAsString(new StringRequestListener() {
                                @Override
                                public void onError(com.androidnetworking.error.ANError anError) {

                                    if (anError.getErrorCode() != 0) {
                                        Log.d(logTag, "onError errorCode : " + anError.getErrorCode());
                                        Log.d(logTag, "onError errorBody : " + anError.getErrorBody());
                                        Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                                    } else {
                                        Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                                    }
                                    dismissProgressDialog();

                                    // Any transport error shows the same common error text,
                                    // whatever its code; the details go only to the log.
                                    showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));


                                }

                                @Override
                                public void onResponse(String response) {

                                    Log.d(logTag, response);
                                    if (!response.isEmpty()) {

                                        try {

                                            dismissProgressDialog();

                                            // Slices from the first "{" to the last "}" so that
                                            // only the JSON inside the SOAP reply is parsed; for
                                            // example <r>{"MRRESP":{"STCODE":0}}</r> gives
                                            // {"MRRESP":{"STCODE":0}}. If either brace is missing,
                                            // substring throws and the catch shows the common
                                            // error.
                                            org.json.JSONObject jsonobj = new org.json.JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                            org.json.JSONObject mrRespObj = jsonobj.getJSONObject("MRRESP");

                                            int statusCode = mrRespObj.getInt("STCODE");

                                            // STCODE 0 is the only success here; any other code
                                            // shows the server's STMSG as the error and leaves the
                                            // OTP controls visible for another try.
                                            if (statusCode == 0) {


                                                showSuccessDialog(NPPMTSend.this, mrRespObj.getString("STMSG"));
                                                // Hides the OTP controls before the reload.
                                                // customerStatus stays 2 until that lookup succeeds
                                                // and sets it to 1.
                                                otpInput.setVisibility(View.GONE);
                                                resendOtpView.setVisibility(View.GONE);

                                                // Repeats the lookup for the same mobile; on success
                                                // it fills the sender details and switches to the
                                                // details layout.
                                                loadCustomer(senderMobileInput.getText().toString());


                                            } else {
                                                showErrorDialog(NPPMTSend.this, mrRespObj.getString("STMSG"));
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
                                            dismissProgressDialog();
                                        }
                                    }
                                }
                            });
                        }
                    } else {
                        showErrorDialog(NPPMTSend.this, "Kindly Provide Sender Mobile No.");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });


        // Resends the customer OTP for the typed mobile. requestOtp toasts the server's message
        // and fills the OTP field when the reply carries an OTP.
        resendOtpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cellNo = senderMobileInput.getText().toString();

                String resendOtp = AppUtils.buildMobileRequest("NRCOTP", cellNo);
                String soapAction = "NTD_ResendCOTP";
                soapAction = basePage.buildSoapEnvelope(resendOtp, soapAction);

                requestOtp(soapAction, "NTD_ResendCOTP");
            }
        });


        // Failures while inflating or wiring the enroll view are only printed, so the screen still
        // opens without the enroll form.
        try {
            // Inflate the view of the add customer bottom dialog
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            addCustomerView = inflater.inflate(R.layout.npp_registration_custom_layout, null);

            // Set view
            Button cancelButton = addCustomerView.findViewById(R.id.bottomDialog_cancel);
            Button registerButton = addCustomerView.findViewById(R.id.bottomDialog_register);
            addSenderMobile = addCustomerView.findViewById(R.id.SenderMob);
            senderFirstName = addCustomerView.findViewById(R.id.SenderFName);
            senderLastName = addCustomerView.findViewById(R.id.SenderLName);
            senderAddress1 = addCustomerView.findViewById(R.id.SenderAddr1);
            senderAddress2 = addCustomerView.findViewById(R.id.SenderAddr2);
            senderAddress3 = addCustomerView.findViewById(R.id.SenderAddr3);
            senderPincode = addCustomerView.findViewById(R.id.SenderPincode);
            senderCity = addCustomerView.findViewById(R.id.SenderCity);
            senderStateSpinner = addCustomerView.findViewById(R.id.senderState);

            // The spinner items are the StateBean list itself, so a spinner position is also an
            // index into stateList; EnrollClickListener depends on this.
            ArrayAdapter<StateBean> adapter = new LayoutDescAdapter(this,
                    R.layout.listview_raw, stateList);
            adapter.notifyDataSetChanged();
            senderStateSpinner.setAdapter(adapter);


            // Preselects the state whose id matches the session's. For example, with ids 5, 9 and
            // 12 and session id 9, position 1 is selected, its name goes into the third address
            // field, and the loop stops. With no match, the spinner keeps its default selection
            // and that field stays empty.
            boolean found = false;
            for (int i = 0; i < stateList.size(); i++) {
                if (stateList.get(i).getStateId() == Session.getStateId()) {
                    senderAddress3.setText(stateList.get(i).getStateName());
                    senderStateSpinner.setSelection(i);
                    found = true;

                }
                if (found) {
                    break;
                }
            }
            senderAddress1.setText(Session.getAddress());
            senderAddress2.setText(Session.getAddress());
            senderCity.setText(Session.getAddress());
            senderPincode.setText(Session.getPincode());

            // Validation and the enroll request are handled in EnrollClickListener, which reads
            // these same field references through the activity.
            registerButton.setOnClickListener(new EnrollClickListener(this));


            // Clears every enroll field and returns the spinner to position 0. It also resets
            // otpMode to 0, so a later OTP dialog takes the non-customer branch.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addSenderMobile.setText("");
                    senderFirstName.setText("");
                    senderLastName.setText("");
                    senderAddress1.setText("");
                    senderAddress2.setText("");
                    senderAddress3.setText("");
                    senderPincode.setText("");
                    senderCity.setText("");
                    senderStateSpinner.setSelection(0);
                    addCustomerDialog.dismiss();
                    otpMode = 0;
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }



        // A second inflation for the OTP dialog view. Unlike the block above, a failure here also
        // dismisses any progress dialog and shows the common error.
        try {


            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            dbOtpView = inflater.inflate(R.layout.npp_db_otp_custom_layout, null);

            // Set view
            Button cancelButton = dbOtpView.findViewById(R.id.bottomDialog_cancel);
            Button submitButton = dbOtpView.findViewById(R.id.bottomDialog_submit);
            dbOtpInput = dbOtpView.findViewById(R.id.benOTP);
            resendDbOtpView = dbOtpView.findViewById(R.id.resendDBOTPTxt);


            // Re-enables resend, because a successful resend disables it (see requestOtp); without
            // this the next dialog would open with resend unavailable.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dbOtpInput.setText("");
                    resendDbOtpView.setEnabled(true);
                    dbOtpDialog.dismiss();
                }
            });


            // Submits the typed OTP. With otpMode 1 it verifies the enrolled customer using the
            // mobile in the main field; otherwise it sends the saved sender mobile, dbSenderCode
            // and the OTP.
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String otp = dbOtpInput.getText().toString();
                    if (!otp.isEmpty() && !otp.equals("")) {
                        // Each listener path below dismisses this progress dialog, whether the
                        // request fails, the reply is empty, or parsing fails.
                        showProgressDialog(NPPMTSend.this);
                        String dbOtpString = "", methodname = "";


                        if (otpMode == 1) {
                            dbOtpString = AppUtils.buildOtpRequest("NVC",
                                    senderMobileInput.getText().toString(), otp);
                            methodname = "NPP_VerifyCustomer";
                        } else {
                            dbOtpString = AppUtils.buildCodeOtpRequest("NSDBOTP",
                                    sessionStore.getString(SenderPrefs.senderMobKey, ""), dbSenderCode, otp);
                            methodname = "NPP_SubmitDBOTP";
                        }


                        String dbOtp = basePage.buildSoapEnvelope(dbOtpString, methodname);
                        com.androidnetworking.AndroidNetworking.post(AppConfig.getBaseUrl() + "DMRService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(dbOtp.getBytes())
                                .setTag(methodname)
                                .setPriority(com.androidnetworking.common.Priority.HIGH)
                                .build().getAsString(new StringRequestListener() {
                            @Override
                            public void onError(com.androidnetworking.error.ANError anError) {

                                if (anError.getErrorCode() != 0) {
                                    Log.d(logTag, "onError errorCode : " + anError.getErrorCode());
                                    Log.d(logTag, "onError errorBody : " + anError.getErrorBody());
                                    Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                                } else {
                                    Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                                }
                                dismissProgressDialog();

                                showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));


                            }

                            @Override
                            public void onResponse(String response) {

                                Log.d(logTag, response);
                                if (!response.isEmpty()) {

                                    try {
                                        dismissProgressDialog();

                                        // Same brace-slicing parse as the lookup; a reply without
                                        // braces throws to the catch.
                                        org.json.JSONObject jsonobj = new org.json.JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                        Log.d(logTag, jsonobj + "");
                                        org.json.JSONObject mrRespObj = jsonobj.getJSONObject("MRRESP");

                                        int statusCode = mrRespObj.getInt("STCODE");

                                        // On success the dialog closes. In customer mode the
                                        // server message is shown and the customer reloaded; in
                                        // the other mode STMSG is read as the recipient list that
                                        // remains.
                                        if (statusCode == 0) {
                                            dbOtpDialog.dismiss();
                                            if (otpMode == 1) {
                                                showSuccessDialog(NPPMTSend.this, mrRespObj.getString("STMSG"));
                                                loadCustomer(senderMobileInput.getText().toString());
                                            } else {
                                                // The list is rebuilt from this reply alone. STMSG
                                                // may be an array of recipients or a single object;
                                                // any other type leaves the list empty, so the
                                                // no-record view is shown.
                                                beneficiaryList.clear();
                                                Object statusObject = mrRespObj.get("STMSG");
                                                if (statusObject instanceof org.json.JSONArray) {
                                                    org.json.JSONArray arroperatortype = mrRespObj.getJSONArray("STMSG");

                                                    for (int i = 0; i < arroperatortype.length(); i++) {
                                                        org.json.JSONObject optcode = arroperatortype.getJSONObject(i);
                                                        RecipientSummary recipientSummary = new RecipientSummary();

                                                        recipientSummary.setRecipientNo(optcode.getString("RNO"));
                                                        recipientSummary.setRecipientId(optcode.getString("RID"));
                                                        recipientSummary.setRecipientName(optcode.getString("RNM"));
                                                        recipientSummary.setMobile(optcode.getString("RMNO"));
                                                        recipientSummary.setBankName(optcode.getString("RBNM"));
                                                        recipientSummary.setIfsc(optcode.getString("RIFSC"));
                                                        recipientSummary.setAcNo(optcode.getString("RACNO"));
                                                        // Every key is required: a missing key or a
                                                        // non-numeric ASTATUS throws to the catch, which
                                                        // shows the common error even though the dialog has
                                                        // already closed.
                                                        recipientSummary.setVerified(optcode.getInt("ASTATUS"));

                                                        beneficiaryList.add(recipientSummary);
                                                    }
                                                } else if (statusObject instanceof org.json.JSONObject) {
                                                    org.json.JSONObject recipientObject = mrRespObj.getJSONObject("STMSG");
                                                    // A single object without RNO adds no recipient, so
                                                    // an empty STMSG object ends with the no-record
                                                    // view.
                                                    if (recipientObject.has("RNO")) {
                                                        RecipientSummary recipientSummary = new RecipientSummary();

                                                        recipientSummary.setRecipientNo(recipientObject.getString("RNO"));
                                                        recipientSummary.setRecipientId(recipientObject.getString("RID"));
                                                        recipientSummary.setRecipientName(recipientObject.getString("RNM"));
                                                        recipientSummary.setMobile(recipientObject.getString("RMNO"));
                                                        recipientSummary.setBankName(recipientObject.getString("RBNM"));
                                                        recipientSummary.setIfsc(recipientObject.getString("RIFSC"));
                                                        recipientSummary.setAcNo(recipientObject.getString("RACNO"));
                                                        recipientSummary.setVerified(recipientObject.getInt("ASTATUS"));

                                                        beneficiaryList.add(recipientSummary);
                                                    }
                                                }
                                                dbOtpInput.setText("");
                                                // The success text is fixed here and does not show
                                                // the server's STMSG, unlike the customer-mode
                                                // branch.
                                                showSuccessDialog(NPPMTSend.this, "Beneficiary Deleted Successfully");
                                                // With recipients, the adapter's items are replaced
                                                // by the rebuilt list; with none, only the no-record
                                                // view is shown and the adapter's items are left as
                                                // they were.
                                                if (beneficiaryList != null && beneficiaryList.size() > 0) {
                                                    recipientAdapter.clearItems();
                                                    recipientAdapter.addItems(beneficiaryList);
                                                    recipientAdapter.notifyDataSetChanged();
                                                } else {
                                                    noRecordView.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        } else {
                                            // A non-zero STCODE leaves the OTP dialog open with
                                            // its typed OTP, so the user can correct it and submit
                                            // again.
                                            showErrorDialog(NPPMTSend.this, mrRespObj.getString("STMSG"));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
                                        dismissProgressDialog();
                                    }

                                } else {
                                    dismissProgressDialog();
                                    showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
                                }
                            }
                        });
                    } else {
                        showErrorDialog(NPPMTSend.this, "Kindly Enter OTP");
                    }
                }


            });
            // Resends for the same two modes as submit. The method name is used both in the
            // envelope and as the request tag passed to requestOtp.
            resendDbOtpView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showProgressDialog(NPPMTSend.this);
                    String soapstringotp = "", methodname = "";
                    if (otpMode == 1) {
                        soapstringotp = AppUtils.buildMobileRequest("NRCOTP", senderMobileInput.getText().toString());
                        methodname = "NPP_ResendCOTP";
                    } else {
                        soapstringotp = AppUtils.buildCodeRequest("NRDBOTP", sessionStore.getString(SenderPrefs.senderMobKey, ""), dbSenderCode);
                        methodname = "NPP_ResendDBOTP";
                    }
                    String soapaction = basePage.buildSoapEnvelope(soapstringotp, methodname);
                    requestOtp(soapaction, methodname);

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            dismissProgressDialog();
            showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
        }
    }

    /**
     * Posts the customer lookup for a mobile and branches on STCODE: 0 fills the sender details
     * and appends recipients, 2 opens registration, 3 shows the OTP controls and requests a
     * customer OTP, and any other code shows STMSG. It appends to beneficiaryList, so callers that
     * reload must clear the list first.
     */
    final void loadCustomer(String senderMobile) {
        showProgressDialog(NPPMTSend.this);

        String soapString = AppUtils.buildMobileRequest("NCSL", senderMobile);
        String soapAction = "NPP_CustomerLogin";
        soapAction = basePage.buildSoapEnvelope(soapString, soapAction);

        com.androidnetworking.AndroidNetworking.post(AppConfig.getBaseUrl() + "DMRService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(soapAction.getBytes())
                .setTag("NPP_CustomerLogin")
                .setPriority(com.androidnetworking.common.Priority.HIGH)
                .build().getAsString(new StringRequestListener() {
            @Override
            public void onError(com.androidnetworking.error.ANError anError) {
                if (anError.getErrorCode() != 0) {
                    Log.d(logTag, "onError errorCode : " + anError.getErrorCode());
                    Log.d(logTag, "onError errorBody : " + anError.getErrorBody());
                    Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                } else {
                    Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                }
                // A failed request drops customerStatus to 0, so the next ten-character edit of
                // the mobile field posts a fresh lookup.
                showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
                customerStatus = 0;
                dismissProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                if (!response.isEmpty()) {
                    try {
                        org.json.JSONObject jsonobj = new org.json.JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                        Log.d(logTag, jsonobj + "");
                        org.json.JSONObject json = jsonobj.getJSONObject("MRRESP");

                        int statusCode = json.getInt("STCODE");
                        if (statusCode == 0) {
                            customerStatus = 1;

                            // Hides the keyboard, because the mobile input layout is about to be
                            // hidden.
                            View view = getCurrentFocus();
                            if (view != null) {
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            }

                            org.json.JSONObject obStatusObj = json.getJSONObject("STMSG");
                            // The sender is saved before the views are filled. A missing key
                            // throws to the catch, which resets customerStatus to 0 even though it
                            // was just set to 1.
                            sessionStore.saveSenderDetails(obStatusObj.getInt("CNO"),
                                    obStatusObj.getString("CMNO"),
                                    obStatusObj.getString("CNM"),
                                    obStatusObj.getString("LIMIT"),
                                    obStatusObj.getString("RVC"),
                                    obStatusObj.getInt("IMPS"), obStatusObj.getInt("NEFT"), obStatusObj.getInt("LOCATION"));
                            senderNameView.setText(obStatusObj.getString("CNM"));
                            senderMobileView.setText(obStatusObj.getString("CMNO"));
                            senderLimitView.setText(obStatusObj.getString("LIMIT"));

                            // Without RECP, neither the list nor the no-record view is touched,
                            // but the layout still switches to the details view below.
                            if (obStatusObj.has("RECP")) {
                                Object statusObject = obStatusObj.get("RECP");
                                // RECP is an array when there are several recipients and a single
                                // object when there is one. Both shapes map the same keys into
                                // RecipientSummary, and here a single object has no RNO check, so
                                // a missing key throws.
                                if (statusObject instanceof org.json.JSONArray) {
                                    org.json.JSONArray arroperatortype = obStatusObj.getJSONArray("RECP");
                                    for (int i = 0; i < arroperatortype.length(); i++) {
                                        org.json.JSONObject optcode = arroperatortype.getJSONObject(i);
                                        RecipientSummary recipientSummary = new RecipientSummary();

                                        recipientSummary.setRecipientNo(optcode.getString("RNO"));
                                        recipientSummary.setRecipientId(optcode.getString("RID"));
                                        recipientSummary.setRecipientName(optcode.getString("RNM"));
                                        recipientSummary.setMobile(optcode.getString("RMNO"));
                                        recipientSummary.setBankName(optcode.getString("RBNM"));
                                        recipientSummary.setIfsc(optcode.getString("RIFSC"));
                                        recipientSummary.setAcNo(optcode.getString("RACNO"));
                                        recipientSummary.setVerified(optcode.getInt("ASTATUS"));

                                        beneficiaryList.add(recipientSummary);
                                    }
                                } else if (statusObject instanceof org.json.JSONObject) {
                                    org.json.JSONObject recipientObject = obStatusObj.getJSONObject("RECP");
                                    RecipientSummary recipientSummary = new RecipientSummary();

                                    recipientSummary.setRecipientNo(recipientObject.getString("RNO"));
                                    recipientSummary.setRecipientId(recipientObject.getString("RID"));
                                    recipientSummary.setRecipientName(recipientObject.getString("RNM"));
                                    recipientSummary.setMobile(recipientObject.getString("RMNO"));
                                    recipientSummary.setBankName(recipientObject.getString("RBNM"));
                                    recipientSummary.setIfsc(recipientObject.getString("RIFSC"));
                                    recipientSummary.setAcNo(recipientObject.getString("RACNO"));
                                    recipientSummary.setVerified(recipientObject.getInt("ASTATUS"));

                                    beneficiaryList.add(recipientSummary);
                                }
                                if (beneficiaryList != null && beneficiaryList.size() > 0) {
                                    // Set to "1" only after a recipient is added. It is set back
                                    // to "0" here, so only the next load opens the send screen.
                                    if (pendingSendMoney.equals("1")) {
                                        pendingSendMoney = "0";
                                        Intent sendMoney = new Intent(NPPMTSend.this, NPPSendMoney.class);
                                        startActivity(sendMoney);
                                    }
                                } else {
                                    noRecordView.setVisibility(View.VISIBLE);
                                }
                            }
                            // Runs for every STCODE 0 reply, with or without recipients; the
                            // options menu is rebuilt and the mobile input gives way to the sender
                            // details.
                            inProgress = false;
                            invalidateOptionsMenu();
                            senderInputLayout.setVisibility(View.GONE);
                            senderDetailLayout.setVisibility(View.VISIBLE);
                        } else if (statusCode == 2) {
                            // STCODE 2 opens registration with the mobile under the "mobno" extra;
                            // an OK result returns to onActivityResult, which clears the list and
                            // repeats this lookup.
                            Intent addSender = new Intent(NPPMTSend.this, NPPRegistration.class);
                            addSender.putExtra("mobno", senderMobile);
                            startActivityForResult(addSender, AppConstants.REQUEST_REGISTRATION);

                        } else if (statusCode == 3) {
                            // STCODE 3 shows the OTP controls and sets customerStatus to 2, so the
                            // next ten-character edit of the mobile posts a verify instead of a
                            // lookup. A customer OTP is requested right away as well.
                            otpInput.setVisibility(View.VISIBLE);
                            resendOtpView.setVisibility(View.VISIBLE);
                            customerStatus = 2;
                            showErrorDialog(NPPMTSend.this, json.getString("STMSG"));

                            // resend OTP
                            String resendOtp = AppUtils.buildMobileRequest("NRCOTP", senderMobileInput.getText().toString());
                            String soapAction = "NPP_ResendCOTP";
                            soapAction = basePage.buildSoapEnvelope(resendOtp, soapAction);

                            requestOtp(soapAction, "NTD_ResendCOTP");
                        } else {
                            // Any other code shows STMSG and keeps the mobile input visible;
                            // customerStatus is left unchanged, so a later edit repeats the lookup
                            // only if it was still 0.
                            showErrorDialog(NPPMTSend.this, json.getString("STMSG"));
                            senderInputLayout.setVisibility(View.VISIBLE);
                            senderDetailLayout.setVisibility(View.GONE);
                        }
                        // Dismissed after every branch, including the ones that start another
                        // screen or another request.
                        dismissProgressDialog();
                    } catch (Exception e) {
                        e.printStackTrace();

                        showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
                        customerStatus = 0;
                        dismissProgressDialog();
                    }
                } else {
                    dismissProgressDialog();
                    showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
                }
            }
        });
    }


    /**
     * Required by RecipientCallback; this screen takes no action when recipients are loaded this
     * way.
     */
    @Override
    public void onRecipientsLoaded(ArrayList<RecipientSummary> benList) {

    }

    /**
     * Required by RecipientCallback; no action is taken here.
     */
    @Override
    public void onActionComplete(int operationType) {
    }

    /**
     * Required by RecipientCallback; report results are not used by this screen.
     */
    @Override
    public void onReportLoaded(String message, int status, String detail, ArrayList<RecipientSummary> recipients) {
    }


    /**
     * Posts an envelope that is already built, under the given tag. On STCODE 0 it disables the
     * OTP dialog's resend and enables the main one. For any parsed reply it puts the OTP value
     * into the main OTP field, or empties that field if the reply has none, and toasts STMSG.
     */
    private void requestOtp(final String soapOtp, String methodname) {
        try {

            com.androidnetworking.AndroidNetworking.post(AppConfig.getBaseUrl() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapOtp.getBytes())
                    .setTag(methodname)
                    .setPriority(com.androidnetworking.common.Priority.HIGH)
                    .build().getAsString(new StringRequestListener() {
                @Override
                public void onError(com.androidnetworking.error.ANError anError) {

                    if (anError.getErrorCode() != 0) {
                        Log.d(logTag, "onError errorCode : " + anError.getErrorCode());
                        Log.d(logTag, "onError errorBody : " + anError.getErrorBody());
                        Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                    } else {
                        Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                    }
                    dismissProgressDialog();
                    showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
                }

                @Override
                public void onResponse(String response) {
                    Log.d(logTag, response);
                    if (!response.isEmpty()) {
                        try {
                            dismissProgressDialog();
                            int statusCode = -1;
                            org.json.JSONObject jsonobj = new org.json.JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                            Log.d(logTag, jsonobj + "");
                            org.json.JSONObject json = jsonobj.getJSONObject("MRRESP");
                            statusCode = json.getInt("STCODE");

                            // The check covers the case where the OTP dialog view failed to
                            // inflate in onCreate and this field was never set.
                            if (statusCode == 0) {
                                if (resendDbOtpView != null) {
                                    resendDbOtpView.setEnabled(false);
                                }
                                resendOtpView.setEnabled(true);
                            }
                            // Runs whatever the status code, so a failed reply without an OTP
                            // value clears anything typed in the main OTP field.
                            otpInput.setText(json.has("OTP") ? json.getString("OTP") : "");
                            Toast.makeText(NPPMTSend.this, json.getString("STMSG"), Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            dismissProgressDialog();
                            showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
                        }
                    } else {
                        dismissProgressDialog();
                        showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            dismissProgressDialog();
            showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
        }
    }



    /**
     * Only OK results act. Both clear the static list before the lookup runs again, so recipients
     * are not appended twice, and only an added recipient sets pendingSendMoney, which makes that
     * lookup open the send screen once.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == AppConstants.REQUEST_REGISTRATION) {
            if (resultCode == NPPMTSend.RESULT_OK) {
                beneficiaryList.clear();
                loadCustomer(senderMobileInput.getText().toString());
            }
        } else if (requestCode == AppConstants.REQUEST_ADD_RECIPIENT) {
            if (resultCode == NPPMTSend.RESULT_OK) {
                beneficiaryList.clear();
                pendingSendMoney = "1";
                loadCustomer(senderMobileInput.getText().toString());
            }
        }
    }

    @Override
    public void onBackPressed() {

        // Opens the home screen through an action named after the package and passes
        // backpage=home. super.onBackPressed is not called, so this screen is not finished here.
        Intent homeScreen = new Intent(getPackageName() + ".HomePage");
        homeScreen.putExtra("backpage", "home");
        startActivity(homeScreen);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // Users at or above rtLevel get menu_rt; the others get the sign-out menu.
        if (AppConstants.userLevel >= AppConstants.rtLevel) {
            menuInflater.inflate(R.menu.menu_rt, menu);
        } else {
            menuInflater.inflate(R.menu.menu_signout, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Sign-out is broadcast as "drawer_menu" for the home screen to act on; items not
        // handled here go to the base class.
        if (itemId == R.id.action_signout) {
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("drawer_menu").putExtra("menu_name", getResources().getString(StringRes.btn_logout)));
            finish();
        } else if (itemId == R.id.action_recharge_status) {
            fetchLastRecharge(this);
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Checks the enroll form in field order and stops at the first problem, showing a message and
     * focusing that field. When every check passes, it posts NPP_CustomerEnroll with the name of
     * the selected state.
     */
    private class EnrollClickListener implements View.OnClickListener {
        private final NPPMTSend activity;

        EnrollClickListener(NPPMTSend activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            String sendermob = activity.addSenderMobile.getText().toString();
            String senderfname = activity.senderFirstName.getText().toString();
            String senderlname = activity.senderLastName.getText().toString();
            String senderaddress1 = activity.senderAddress1.getText().toString();
            String senderaddress2 = activity.senderAddress2.getText().toString();
            String senderaddress3 = activity.senderAddress3.getText().toString();
            String senderaddress4 = activity.senderPincode.getText().toString();
            String senderCity = activity.senderCity.getText().toString();

            if (sendermob.isEmpty()) {
                showErrorDialog(activity, "Kindly Provide Sender Mobile No.");
                activity.addSenderMobile.requestFocus();
                return;
            }
            // Only the length is checked. For example, nine digits fail and "0123456789" passes,
            // and any ten characters pass, digits or not.
            if (sendermob.length() != 10) {
                showErrorDialog(activity, "Kindly Provide 10 Digit Sender Mobile No.");
                activity.addSenderMobile.requestFocus();
                return;
            }
            if (senderfname.isEmpty()) {
                showErrorDialog(activity, "Kindly Provide Sender Name");
                activity.senderFirstName.requestFocus();
                return;
            }
            if (senderlname.isEmpty()) {
                showErrorDialog(activity, "Kindly Provide Sender Name");
                activity.senderLastName.requestFocus();
                return;
            }
            if (senderaddress1.isEmpty()) {
                showErrorDialog(activity, "Kindly Provide Sender Address");
                activity.senderAddress1.requestFocus();
                return;
            }
            if (senderaddress2.isEmpty()) {
                showErrorDialog(activity, "Kindly Provide Sender Address");
                activity.senderAddress2.requestFocus();
                return;
            }
            if (senderaddress3.isEmpty()) {
                showErrorDialog(activity, "Kindly Provide Sender Address");
                activity.senderAddress3.requestFocus();
                return;
            }
            if (senderaddress4.isEmpty()) {
                showErrorDialog(activity, "Kindly Provide Sender Pincode");
                activity.senderPincode.requestFocus();
                return;
            }
            if (senderCity.isEmpty()) {
                showErrorDialog(activity, "Kindly Provide Sender City");
                activity.senderCity.requestFocus();
                return;
            }
            // The position is -1 only when nothing is selected, as with an empty state list; any
            // other value is used below as an index into stateList.
            if (activity.senderStateSpinner.getSelectedItemPosition() < 0) {
                showErrorDialog(activity, "Kindly Select Sender State");
                activity.senderStateSpinner.requestFocus();
                return;
            }

            // The spinner position indexes stateList directly because the adapter wraps that list,
            // and the state is sent by name, not by id.
            String AddSenderString = AppUtils.buildEnrollRequest("NCENR", sendermob, senderfname, senderlname, senderaddress1,
                    senderaddress2, senderaddress3, senderaddress4, senderCity,
                    activity.stateList.get(activity.senderStateSpinner.getSelectedItemPosition()).getStateName());
            String soapAction = "NPP_CustomerEnroll";
            soapAction = activity.basePage.buildSoapEnvelope(AddSenderString, soapAction);
            // EnrollResponseListener dismisses this progress dialog on every path.
            showProgressDialog(NPPMTSend.this);

        com.androidnetworking.AndroidNetworking.post(AppConfig.getBaseUrl() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapAction.getBytes())
                    .setTag("NPP_CustomerEnroll")
                    .setPriority(com.androidnetworking.common.Priority.HIGH)
                    .build().getAsString(new EnrollResponseListener(EnrollClickListener.this, sendermob));
        }


    }



    /**
     * Handles the enroll reply. It reaches the activity through the click listener it was built
     * with, and keeps the entered mobile for the success dialog's OK action.
     */
    private class EnrollResponseListener implements  StringRequestListener {
        final private EnrollClickListener enrollClickListener;
        final private String mobile;

        EnrollResponseListener(EnrollClickListener enrollClickListener, String mobile) {
            this.enrollClickListener = enrollClickListener;
            this.mobile = mobile;
        }

        @Override
        public void onError(com.androidnetworking.error.ANError anError) {
            dismissProgressDialog();
            if (anError.getErrorCode() != 0) {
                Log.d(enrollClickListener.activity.logTag, "onError errorCode : " + anError.getErrorCode());
                Log.d(enrollClickListener.activity.logTag, "onError errorBody : " + anError.getErrorBody());
                Log.d(enrollClickListener.activity.logTag, "onError errorDetail : " + anError.getErrorDetail());
            } else {
                Log.d(enrollClickListener.activity.logTag, "onError errorDetail : " + anError.getErrorDetail());
            }
            NPPMTSend activity = enrollClickListener.activity;
            activity.showErrorDialog(activity, activity.getResources().getString(R.string.common_error));
        }

        @Override
        public void onResponse(String response) {

            Log.d(enrollClickListener.activity.logTag, response);
            if (!response.isEmpty()) {
                try {
                    // Same brace-slicing parse as the other replies; a reply without braces throws
                    // to the catch.
                    org.json.JSONObject jsonobj = new org.json.JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                    Log.d(enrollClickListener.activity.logTag, jsonobj + "");
                    org.json.JSONObject mrRespObj = jsonobj.getJSONObject("MRRESP");

                    int statusCode = mrRespObj.getInt("STCODE");
                    dismissProgressDialog();

                    if (statusCode == 0) {
                        // OTPREQ is required; a reply without it throws to the catch and the
                        // enroll dialog stays open.
                        final int otpmode = mrRespObj.getInt("OTPREQ");
                        enrollClickListener.activity.otpMode = 1;

                        // 1=otp sent   0 =no otp needed
                        enrollClickListener.activity.addSenderMobile.setText("");
                        // The enroll dialog closes on any STCODE 0 reply, before the OTP or
                        // success dialog is shown.
                        enrollClickListener.activity.addCustomerDialog.dismiss();

                        if (otpmode == 1) {
                            enrollClickListener.activity.otpMode = 1;

                            // Not cancelable, so it closes only through its cancel button or a
                            // successful submit; both clear state that the next dialog would
                            // reuse.
                            com.github.javiersantos.bottomdialogs.BottomDialog.Builder bottomDialog = new com.github.javiersantos.bottomdialogs.BottomDialog.Builder(enrollClickListener.activity);
                            bottomDialog.setTitle("Add Customer OTP")
                                    .setIcon(AppConfig.getBottomDialogText()).setCancelable(false).setCustomView(enrollClickListener.activity.dbOtpView);

                            enrollClickListener.activity.dbOtpDialog = bottomDialog.build();
                            enrollClickListener.activity.dbOtpDialog.show();
                        } else {

                            // otpMode 0 sends any later use of the OTP dialog down the
                            // non-customer branch.
                            enrollClickListener.activity.otpMode = 0;
                            com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeDialogBuilder<com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog> dialogSuccessHandler = new com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog(enrollClickListener.activity);
                            dialogSuccessHandler.setTitle(AppConfig.getDialogTitle())
                                    .setMessage(mrRespObj.getString("STMSG"))
                                    .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                                    .setDialogIconAndColor(R.drawable.ic_success, R.color.white)
                                    .setCancelable(false)
                                    .setDoneButtonText(enrollClickListener.activity.getString(R.string.dialog_ok_button))
                                    .setDoneButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                                    .setDoneButtonTextColor(R.color.white)
                                    .setDoneButtonClick(new DialogOkCallback(EnrollResponseListener.this))
                                    .show();

                        }
                    } else {
                        // A non-zero STCODE shows STMSG and leaves the enroll dialog open with its
                        // fields filled.
                        enrollClickListener.activity.showErrorDialog(enrollClickListener.activity, mrRespObj.getString("STMSG"));
                    }
                } catch (Exception e) {
                    dismissProgressDialog();
                    enrollClickListener.activity.showErrorDialog(enrollClickListener.activity, enrollClickListener.activity.getResources().getString(R.string.common_error));
                    e.printStackTrace();
                }

            } else {
                dismissProgressDialog();
                enrollClickListener.activity.showErrorDialog(enrollClickListener.activity, enrollClickListener.activity.getResources().getString(R.string.common_error));
            }
        }
    }



    /**
     * OK action of the enrollment success dialog. It puts the enrolled mobile into the lookup
     * field so that the new sender loads.
     */
    private class DialogOkCallback implements com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure {
        final private EnrollResponseListener enrollResponseListener;

        DialogOkCallback(EnrollResponseListener enrollResponseListener) {
            this.enrollResponseListener = enrollResponseListener;
        }

        @Override
        public void exec() {
            // Setting the text fires the mobile watcher, which itself calls loadCustomer when
            // customerStatus is 0, so the next line looks up only in the other states.
            enrollResponseListener.enrollClickListener.activity.senderMobileInput.setText(enrollResponseListener.mobile);
            if (enrollResponseListener.enrollClickListener.activity.customerStatus != 0) {
                enrollResponseListener.enrollClickListener.activity.loadCustomer(enrollResponseListener.mobile);
            }
        }
    }

}
