/*
 * Runs the DTH recharge screen, where the user enters a customer ID, gets an operator and plan
 * details from a SOAP web service, then confirms and pays. Typing or leaving the customer ID field
 * triggers checkOperator, which asks the service for the operator and auto-selects the matching
 * spinner entry. The spinner listener then records the operator ID, name and service ID that
 * fetchDthInfo and the payment calls rely on. The recharge button validates the form and shows a
 * confirmation dialog that hands off to a wallet or payment-options flow. The RechargeCallback
 * methods re-enable the button and reset the form afterwards.
 */
package com.zallarex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;

import com.norvalia.AppConstants;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.OperatorBean;
import com.norvalia.BeansLib.Session;
import com.norvalia.HelperLib.DatabaseHelper;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.textfield.TextInputLayout;
import com.zallarex.CrashingReport.CrashHandler;
import com.zallarex.Interfaces.RechargeCallback;
import com.zallarex.adapter.PlanSpinnerAdapter;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Implements RechargeCallback so the payment flow can report back through onDismissed and
 * onWalletSelected, the points where the disabled recharge button is made clickable again.
 */
public class DTH extends BaseActivity implements RechargeCallback {

    Spinner operatorSpinner;
    EditText mobileInput;
    EditText confirmMobileInput;
    EditText amountInput;
    EditText pinInput;
    TextInputLayout pinLayout;
    RadioButton topupRadio;
    RadioButton schemeRadio;
    /**
     * Rounded-up integer form of the typed amount, used only for the must-be-positive check; the
     * payment calls receive the typed text parsed as a double instead.
     */
    int amount;
    /**
     * "0" for top-up and "1" for scheme, passed to the payment call; outside test mode it is
     * always "0".
     */
    String rechargeType;
    String serviceId;
    /**
     * Customer ID most recently sent for operator lookup from the text watcher or from a focus
     * change with a recognised prefix, so losing focus does not repeat that lookup.
     */
    String lastCheckedMobile = "";
    /**
     * Full customer ID length expected for the current first three characters; 0 means the text
     * watcher never starts an automatic lookup.
     */
    int mobilePrefixLength = 0;
    String logTag = "656";
    /**
     * First holds the OPER string returned by the lookup, then is overwritten by the operator name
     * whenever the spinner selection changes; the confirmation text shows its current value.
     */
    String operatorCode;
    /**
     * Service ID of the selected operator, sent as SERID in the info request; it stays empty until
     * the spinner reports a selection.
     */
    String selectedServiceId = "";
    LinearLayout typeRadioGroup;
    ArrayList<OperatorBean> operatorList;
    PlanSpinnerAdapter operatorAdapter;
    AlertDialog.Builder confirmDialogBuilder;
    Button rechargeButton;
    Button infoButton;

    /**
     * Checks that a customer ID is entered, that a real operator is chosen (position 0 counts as
     * none) and that the network is up, showing an error and stopping at the first failure.
     * Otherwise it sends a GDID request and reacts in the listener. The outer catch only covers
     * exceptions thrown while the request is built or queued, not later response handling.
     */
    private void fetchDthInfo() {
        try {
            if (mobileInput.getText().toString().length() == 0) {
                mobileInput.requestFocus();
                BasePage.showAlertDialog(this,
                        getResources().getString(R.string.plsentermobileno),
                        R.drawable.error);
                return;
            } else {
                if (operatorSpinner.getSelectedItemPosition() == 0) {
                    BasePage.showAlertDialog(this,
                            getResources().getString(R.string.plsselectoperatoroption),
                            R.drawable.error);
                    return;
                } else {
                    if (!BasePage.isNetworkConnected(this)) {
                        BasePage.showAlertDialog(this,
                                getResources().getString(R.string.checkinternet),
                                R.drawable.error);
                        return;
                    }
                    BasePage.showProgressDialog(this);
                    // The payload carries the session mobile number and SMS password, the selected
                    // operator's service ID and the typed customer ID; buildSoapEnvelope wraps it
                    // for the GetDTHInfo_Dynamic method.
                    String reqType = "<MRREQ><REQTYPE>GDID</REQTYPE><MOBILENO>" +
                            Session.getMobileNo().trim() + "</MOBILENO><SMSPWD>" +
                            Session.getSmsPassword().trim() +
                            "</SMSPWD><SERID>" + selectedServiceId + "</SERID><MOBILE>" + mobileInput.getText().toString() + "</MOBILE>" +
                            "</MRREQ>";
                    String reqParam = BasePage.buildSoapEnvelope(reqType, "GetDTHInfo_Dynamic");
                    ANRequest.PostRequestBuilder urlPost = AndroidNetworking.post("https://www.rechargeservice.example/mRechargeWSA/OtherService.asmx");

                    urlPost.setContentType("application/soap+xml");
                    urlPost.addByteBody(reqParam.getBytes());
                    urlPost.setTag("GetDTHInfo_Dynamic");
                    urlPost.setPriority(Priority.HIGH);
                    urlPost.build().getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            BasePage.dismissProgressDialog();
                            // An empty response does nothing further; the progress dialog has
                            // already been dismissed above.
                            if (!response.isEmpty()) {
                                try {
                                    // The JSON sits inside the SOAP reply, so it is cut out from
                                    // the first "{" to the last "}" inclusive. With no brace,
                                    // indexOf returns -1, substring throws, and the catch below
                                    // shows the generic error.
                                    int begin = response.indexOf("{");
                                    int end = response.lastIndexOf("}");
                                    response = response.substring(begin, end + 1);
                                    JSONObject jObj = new JSONObject(response);
                                    jObj = jObj.getJSONObject("MRRESP");
                                    // STCODE 0 means STMSG is an object holding the plan data; any
                                    // other code means STMSG is a plain text message shown to the
                                    // user.
                                    int statuscode = jObj.getInt("STCODE");
                                    if (statuscode == 0) {
                                        jObj = jObj.getJSONObject("STMSG");
                                        // The returned AMT is written into the amount field, so
                                        // the user can recharge that amount without typing it.
                                        amountInput.setText(jObj.getString("AMT"));

                                        String s1 = jObj.getString("F1");
                                        String s2 = jObj.getString("F2");
                                        String s3 = jObj.getString("F3");
                                        String s4 = jObj.getString("F4");
                                        String s5 = jObj.getString("F5");
                                        String s6 = jObj.getString("F6");

                                        // F1 to F6 are joined one per line; if any key is absent,
                                        // getString throws and the generic error dialog appears
                                        // instead.
                                        String infoMessage = s1 + "\n" + s2 + "\n" + s3 + "\n" + s4 + "\n" +
                                                s5 + "\n" + s6;

                                        com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog dialogBuilder =
                                                new com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog(DTH.this);
                                        dialogBuilder.setTitle(R.string.app_name);
                                        dialogBuilder.setMessage(infoMessage);
                                        dialogBuilder.setColoredCircle(R.color.dialogInfoBackgroundColor);
                                        dialogBuilder.setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white);
                                        dialogBuilder.setCancelable(true);
                                        dialogBuilder.setPositiveButtonText(getString(R.string.dialog_ok_button));
                                        dialogBuilder.setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor);
                                        dialogBuilder.setPositiveButtonTextColor(R.color.white);
                                        // The OK handler is empty, so tapping it only closes the
                                        // dialog.
                                        dialogBuilder.setPositiveButtonClick(new com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure() {
                                            @Override
                                            public void exec() {
                                            }
                                        });
                                        dialogBuilder.show();
                                    } else {
                                        BasePage.showAlertDialog(DTH.this,
                                                jObj.getString("STMSG"),
                                                R.drawable.error);
                                    }
                                    BasePage.dismissProgressDialog();

                                } catch (Exception e) {
                                    BasePage.dismissProgressDialog();
                                    e.printStackTrace();
                                    BasePage.showAlertDialog(DTH.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // A nonzero code means the server answered with an HTTP error, so the
                            // code and body are logged along with the detail; otherwise only the
                            // detail exists to log.
                            if (anError.getErrorCode() != 0) {
                                Log.d(logTag, anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                            } else {
                                Log.d(logTag, anError.getErrorDetail());
                            }
                            BasePage.dismissProgressDialog();
                            BasePage.showAlertDialog(DTH.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    });
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends a DOPRCH lookup for the given customer ID. On success it rebuilds the operator adapter
     * and selects the first entry whose upper-cased name contains the returned OPER code. On
     * failure it shows the server message and resets the spinner. Called from the text watcher and
     * the focus listener, so several lookups can be in flight when the user edits quickly.
     */
    public void checkOperator(String number) {
        try {
            BasePage.showProgressDialog(this);
            String reqType = "<MRREQ><REQTYPE>DOPRCH</REQTYPE><MOBILENO>" +
                    Session.getMobileNo().trim() + "</MOBILENO><SMSPWD>" +
                    Session.getSmsPassword().trim() +
                    "</SMSPWD><MOBNO>" + number + "</MOBNO>" +
                    "</MRREQ>";
            String reqParam = BasePage.buildSoapEnvelope(reqType, "DTHOperatorCheck");
            ANRequest.PostRequestBuilder urlPost = AndroidNetworking.post("https://www.rechargeservice.example/mRechargeWSA/OtherService.asmx");

            urlPost.setContentType("application/soap+xml");
            urlPost.addByteBody(reqParam.getBytes());
            urlPost.setTag("DTHOperatorCheck");
            urlPost.setPriority(Priority.HIGH);
            urlPost.build().getAsString(new StringRequestListener() {
                @Override
                public void onResponse(String response) {
                    BasePage.dismissProgressDialog();
                    if (!response.isEmpty()) {
                        try {
                            BasePage.dismissProgressDialog();
                            int begin = response.indexOf("{");
                            int end = response.lastIndexOf("}");
                            response = response.substring(begin, end + 1);
                            JSONObject jObj = new JSONObject(response);
                            jObj = jObj.getJSONObject("MRRESP");
                            int statuscode = jObj.getInt("STCODE");
                            String stMsg = jObj.getString("STMSG");
                            if (statuscode == 0) {
                                jObj = jObj.getJSONObject("STMSG");
                                // The adapter is recreated from operatorList before matching, so a
                                // selection left from an earlier lookup does not survive.
                                operatorCode = jObj.getString("OPER");
                                operatorAdapter = new PlanSpinnerAdapter(DTH.this, R.layout.spinner_item_row, operatorList, "d");
                                operatorSpinner.setAdapter(operatorAdapter);
                                for (int i = 0; i < (operatorSpinner.getCount()); i++) {
                                    operatorAdapter.getItem(1);
                                    // The match is a substring test: an OPER of "tata" becomes
                                    // "TATA", which is found in "TATA SKY", so that row is
                                    // selected and the loop stops. If nothing matches, the spinner
                                    // stays on its first entry. Selecting triggers the spinner
                                    // listener, which replaces operatorCode with the full operator
                                    // name.
                                    if (operatorAdapter.getItem(i).getOperatorName().toUpperCase(Locale.ROOT).contains(operatorCode.toUpperCase())) {
                                        operatorSpinner.setSelection(i);
                                        break;
                                    }
                                }
                            } else {
                                BasePage.dismissProgressDialog();
                                BasePage.showAlertDialog(DTH.this,
                                        stMsg,
                                        R.drawable.error);

                                // On failure the adapter is still reset, so the spinner does not
                                // keep an operator auto-selected for a previous customer ID.
                                operatorAdapter = new PlanSpinnerAdapter(DTH.this, R.layout.spinner_item_row, operatorList, "d");
                                operatorSpinner.setAdapter(operatorAdapter);
                            }
                            BasePage.dismissProgressDialog();

                        } catch (Exception e) {
                            BasePage.dismissProgressDialog();
                            e.printStackTrace();
                            BasePage.showAlertDialog(DTH.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    }
                }

                @Override
                public void onError(ANError anError) {
                    if (anError.getErrorCode() != 0) {
                        Log.d(logTag, anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                    } else {
                        Log.d(logTag, anError.getErrorDetail());
                    }
                    BasePage.dismissProgressDialog();
                    BasePage.showAlertDialog(DTH.this, getResources().getString(R.string.error_occured), R.drawable.error);
                }
            });
        } catch (Exception e) {
            // Covers exceptions raised while building or queuing the request; failures after
            // queuing arrive through onError instead.
            BasePage.dismissProgressDialog();
            e.printStackTrace();
            BasePage.showAlertDialog(this, getResources().getString(R.string.error_occured), R.drawable.error);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // An open navigation drawer is closed first; only a back press with the drawer closed
        // leaves the screen.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            // Returns to HomePage with CLEAR_TOP, so an existing HomePage instance in the task is
            // brought forward with the activities above it removed; the "dth" TAG extra tells it
            // where the user came from.
            Intent i = new Intent(this, HomePage.class);
            finish();
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("TAG", "dth");
            startActivity(i);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dth);
        // The crash handler is installed only if the current default is not already a
        // CrashHandler, so recreating this screen does not replace one that is already set.
        Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (!(currentHandler instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }

        ActionBar ab = getSupportActionBar();
        ab.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        ab.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.lbl_dthrecharge)
                + "</font>"));

        Intent iin = getIntent();
        int Position = iin.getIntExtra("position", 0);

        DatabaseHelper databaseHelper;
        databaseHelper = new DatabaseHelper(this);

        serviceId = getResources().getString(R.string.dthserviceid);

        topupRadio = findViewById(R.id.radio0);
        schemeRadio = findViewById(R.id.radio1);
        mobileInput = findViewById(R.id.pCustomermobile);
        confirmMobileInput = findViewById(R.id.rCustomermobile);
        amountInput = findViewById(R.id.pAmount);
        pinInput = findViewById(R.id.pPin);
        pinLayout = findViewById(R.id.pin);
        operatorSpinner = findViewById(R.id.oprList);
        confirmDialogBuilder = new AlertDialog.Builder(this);
        typeRadioGroup = findViewById(R.id.rtypeRadio);
        // The operator list is loaded once, for the DTH service ID and the "d" type, and every
        // later adapter rebuild reuses this list.
        operatorList = loadOperatorList(this, serviceId, "d", logTag);
        infoButton = findViewById(R.id.info_btn);

        if ("https://www.rechargeservice.example/mRechargeWSA/".toLowerCase().contains("www.walletservice.example")) {
            operatorSpinner.setVisibility(View.GONE);
        }

        operatorAdapter = new PlanSpinnerAdapter(this, R.layout.spinner_item_row, operatorList, "d");
        operatorSpinner.setAdapter(operatorAdapter);
        // The user's current and required levels are copied from the session only when both are
        // non-empty. A non-numeric value is logged to Crashlytics and the previous AppConstants
        // values stay in place. These levels later choose the options menu and the payment path.
        try {
            if (!Session.getCurrentLevel().equalsIgnoreCase("") && !Session.getRequiredLevel().equalsIgnoreCase("")) {
                AppConstants.currentLevel = Integer.parseInt(Session.getCurrentLevel());
                AppConstants.requiredLevel = Integer.parseInt(Session.getRequiredLevel());
            }
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
            Crashlytics.logException(nfe);
        }


        // The PIN field is shown only when the session requires a PIN; the same flag gates PIN
        // validation and clearing the PIN after a recharge.
        if (Session.isPinRequired()) {
            pinLayout.setVisibility(View.VISIBLE);
            pinInput.setVisibility(View.VISIBLE);
        } else {
            pinLayout.setVisibility(View.GONE);
            pinInput.setVisibility(View.GONE);
        }

        // The top-up or scheme choice is offered only in test mode.
        if (isTestMode) {
            typeRadioGroup.setVisibility(View.VISIBLE);
        } else {
            typeRadioGroup.setVisibility(View.GONE);
        }

        rechargeButton = findViewById(R.id.button4);

        infoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                fetchDthInfo();
            }
        });

        // Every selection, including the placeholder at position 0, copies that row's operator ID
        // into cachedSessionKey (later passed to the payment call), its name into operatorCode and
        // its service ID into selectedServiceId.
        operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                OperatorBean operator = operatorAdapter.getItem(position);
                cachedSessionKey = operator.getOperatorId();
                operatorCode = operator.getOperatorName();
                selectedServiceId = operator.getServiceId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mobileInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                // The first three digits decide how long a complete customer ID is
                if (mobileInput.getText().toString().length() == 3) {
                    // contains matches anywhere in the three characters: "301" contains "30" and
                    // "210" contains "10", both giving length 10. "025" and "015" contain none of
                    // those pairs and match exactly, giving 11. Anything else gives 0. The length
                    // is recomputed only at exactly three characters, so editing the start of a
                    // longer ID keeps the old value.
                    if (mobileInput.getText().toString().contains("30")
                            || mobileInput.getText().toString().contains("11")
                            || mobileInput.getText().toString().contains("12")
                            || mobileInput.getText().toString().contains("13")
                            || mobileInput.getText().toString().contains("10")
                            || mobileInput.getText().toString().contains("14")) {
                        mobilePrefixLength = 10;
                    } else if (mobileInput.getText().toString().equals("025") ||
                            mobileInput.getText().toString().equals("015")) {
                        mobilePrefixLength = 11;
                    } else {
                        mobilePrefixLength = 0;
                    }
                }
                // The lookup fires when the text reaches exactly the expected length and has more
                // than nine characters. With prefix "301", typing the 10th character triggers one
                // lookup, and typing an 11th does not. A length of 0 never triggers it here.
                if (mobileInput.getText().length() > 9 && mobileInput.getText().toString().length() == mobilePrefixLength) {
                    lastCheckedMobile = mobileInput.getText().toString();
                    checkOperator(mobileInput.getText().toString());
                }

            }
        });

        mobileInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean gotFocus) {
                // When the field loses focus holding at least eight characters that differ from
                // the last checked ID, a lookup runs. Only recognised prefixes update
                // lastCheckedMobile, so an unrecognised ID is looked up again on every focus loss.
                if (!gotFocus && mobileInput.getText().length() >= 8) {
                    if (!lastCheckedMobile.equals(mobileInput.getText().toString())) {
                        String substr = mobileInput.getText().toString().substring(0, 3);
                        if (substr.contains("30") || substr.contains("11") || substr.contains("12") ||
                                substr.contains("13") || substr.contains("10") || substr.equals("025") ||
                                substr.equals("015") || substr.equals("14")) {
                            lastCheckedMobile = mobileInput.getText().toString();
                            checkOperator(mobileInput.getText().toString());

                        } else {
                            checkOperator(mobileInput.getText().toString());
                        }
                    }
                }
            }
        });

        rechargeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String typeString = null;

                if (amountInput.getText().toString().length() != 0
                ) {
                    // The amount is rounded up before the checks: "99.2" becomes 100 and "0.4"
                    // becomes 1, which passes the positive check, while "0" or "-5" is rejected
                    // below.
                    amount = (int) Math.ceil(Double.parseDouble(amountInput.getText().toString()));
                }
                // The checks run in order: operator, customer ID, matching confirmation ID, amount
                // present, amount positive, then PIN when required. The first failure shows its
                // message and focuses the field concerned.
                if (operatorSpinner.getSelectedItemPosition() == 0) {
                    BasePage.showAlertDialog(DTH.this,
                            getResources().getString(R.string.plsselectoperatoroption),
                            R.drawable.error);
                } else if (mobileInput.getText().toString().length() == 0) {
                    BasePage.showAlertDialog(DTH.this,
                            getResources().getString(R.string.plsentercustid),
                            R.drawable.error);
                    mobileInput.requestFocus();
                } else if (!mobileInput.getText().toString().equals(confirmMobileInput.getText().toString())) {
                    BasePage.showAlertDialog(DTH.this,
                            getResources().getString(R.string.plsentercustidconfirm),
                            R.drawable.error);
                    confirmMobileInput.requestFocus();
                } else if (amountInput.getText().toString().length() == 0) {
                    BasePage.showAlertDialog(DTH.this,
                            getResources().getString(R.string.plsenteramnt),
                            R.drawable.error);
                    amountInput.requestFocus();
                } else if (amount <= 0) {
                    BasePage.showAlertDialog(DTH.this,
                            getResources().getString(R.string.plsentercrectamnt),
                            R.drawable.error);
                    amountInput.requestFocus();
                } else if (Session.isPinRequired() && !validateSmsPin(DTH.this, pinInput.getText().toString())) {
                    BasePage.showAlertDialog(DTH.this,
                            BasePage.errorMessage,
                            R.drawable.error);
                    pinInput.requestFocus();
                } else {
                    // The button is disabled to stop repeated submissions. It becomes clickable
                    // again through the cancel button, through onDismissed, through
                    // onWalletSelected, or when building the confirmation text fails.
                    rechargeButton.setClickable(false);
                    if (isTestMode) {
                        if (topupRadio.isChecked()) {
                            rechargeType = "0";
                            typeString = "Topup";
                        }
                        if (schemeRadio.isChecked()) {
                            rechargeType = "1";
                            typeString = "Scheme";
                        }

                    } else {
                        rechargeType = "0";
                        typeString = "Topup";
                    }

                    try {
                        // pendingTitle is the inherited confirmation text listing operator, type,
                        // customer ID and the amount as typed.
                        pendingTitle = "Operator : " + operatorCode + "\nType : " + typeString +
                                "\nCustomer ID : " + mobileInput.getText().toString()
                                + "\nAmount : " + amountInput.getText().toString();
                    } catch (NullPointerException ne) {
                        ne.printStackTrace();
                        Crashlytics.logException(ne);
                        BasePage.showAlertDialog(DTH.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        rechargeButton.setClickable(true);
                    }

                    confirmDialogBuilder.setTitle(R.string.app_name);
                    confirmDialogBuilder.setIcon(R.drawable.confirmation);

                    confirmDialogBuilder.setMessage(pendingTitle);

                    confirmDialogBuilder.setPositiveButton("CONFIRM",
                            new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog,
                                                    int which) {
                                    AlertDialog alertDialog = (AlertDialog) dialog;
                                    Button positiveButton = alertDialog
                                            .getButton(AlertDialog.BUTTON_POSITIVE);
                                    // The positive button is disabled before dismissal so a second
                                    // quick tap cannot start a second payment.
                                    positiveButton.setClickable(false);
                                    dialog.dismiss();

                                    // Payment options are offered only when the current level is
                                    // strictly above the required level and the session payment
                                    // mode is "1"; every other case pays from the wallet. Both
                                    // calls pass the typed amount parsed as a double, the recharge
                                    // type, the "DTHRecharge" method name and the operator ID
                                    // stored by the spinner listener.
                                    if (AppConstants.currentLevel > AppConstants.requiredLevel) {
                                        if (Session.getPaymentMode().equals("1")) {
                                            showPaymentOptions(DTH.this,
                                                    mobileInput.getText().toString(),
                                                    Double.parseDouble(amountInput.getText().toString()),
                                                    rechargeType, "DTHRecharge", cachedSessionKey);
                                        } else {
                                            payWithWallet(DTH.this,
                                                    mobileInput.getText().toString(),
                                                    Double.parseDouble(amountInput.getText().toString()),
                                                    rechargeType, "DTHRecharge", cachedSessionKey);
                                        }
                                    } else {
                                        payWithWallet(DTH.this,
                                                mobileInput.getText().toString(),
                                                Double.parseDouble(amountInput.getText().toString()),
                                                rechargeType, "DTHRecharge", cachedSessionKey);
                                    }
                                }
                            });

                    confirmDialogBuilder.setNegativeButton("CANCEL",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    rechargeButton.setClickable(true);
                                    dialog.dismiss();
                                }
                            });
                    // The dialog cannot be cancelled by back or outside taps, so one of its two
                    // buttons must run, and each one handles the button state.
                    confirmDialogBuilder.setCancelable(false);
                    confirmDialogBuilder.show();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        // The options menu here uses greater-or-equal, while the payment choice uses strictly
        // greater, so a user exactly at the required level gets this menu but the wallet-only
        // payment path.
        if (AppConstants.currentLevel >= AppConstants.requiredLevel)
            inflater.inflate(R.menu.menu_rt, menu);
        else
            inflater.inflate(R.menu.menu_signout, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_recharge_status:
                fetchLastRecharge(DTH.this);
                return true;
            case R.id.action_signout:
                logout(this);
                return true;
            // Unhandled items also return true, so every menu selection is reported as consumed.
            default:
                return true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The progress dialog is dismissed when the screen pauses so it does not stay up while a
        // request is still pending.
        BasePage.dismissProgressDialog();
    }

    @Override
    public void onDismissed() {
        // After a payment dialog closes, the button is enabled again, a balance update is sent,
        // and setting the adapter again puts the spinner back on its first entry before the input
        // fields are cleared.
        rechargeButton.setClickable(true);
        BasePage.sendBalanceUpdate(this);
        operatorSpinner.setAdapter(operatorAdapter);
        mobileInput.setText("");
        amountInput.setText("");
        if (Session.isPinRequired()) {
            pinInput.setText("");
        }
        mobileInput.requestFocus();
        confirmMobileInput.setText("");
    }

    @Override
    public void onWalletSelected(int errorCode) {
        // Choosing a wallet only makes the recharge button clickable again; the form keeps its
        // contents.
        rechargeButton.setClickable(true);
    }
}
