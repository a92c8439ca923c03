/*
 * Runs the postpaid bill payment screen: the user picks an operator, enters and confirms a
 * customer mobile number and an amount, and can fetch the current bill from a SOAP service to fill
 * in the amount. Submitting runs a chain of checks, then a confirmation dialog, then either a
 * wallet payment or a payment-option choice from the base activity. The operator code, name and
 * service id come first from the launching intent and are then overwritten by each spinner
 * selection, so the payment always uses the latest pick. The submit button is disabled while a
 * payment is pending and is re-enabled through the cancel button or the RechargeCallback methods
 * at the end.
 */
package com.zallarex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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

public class Postpaid extends BaseActivity implements RechargeCallback {
    /**
     * Replaced in onCreate by the list that loadOperatorList returns; the adapter and spinner both
     * read from it.
     */
    ArrayList<OperatorBean> operatorList;
    PlanSpinnerAdapter operatorAdapter;
    Spinner operatorSpinner;
    Button offerButton;
    EditText confirmMobile, customerMobile, amount;
    AlertDialog.Builder confirmDialog;
    Button submitButton;

    /**
     * Resource-defined service id that selects which operators loadOperatorList returns for this
     * screen.
     */
    String serviceId;
    String operatorName;
    /**
     * Service id sent as SERID in the bill request; it starts empty, then comes from the intent
     * and later from the spinner.
     */
    String serId = "";
    /**
     * Last parsed amount, which changes only when the amount field has text, so it can still hold
     * the value from an earlier tap until validation runs.
     */
    double amountValue;

    EditText pin;
    TextInputLayout pinLayout;

    /**
     * Used only as the tag for the network error log lines in fetchBillInfo.
     */
    String logTag = "756";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 3 matches the contact picker started when the right-hand icon of the mobile
        // field is tapped.
        switch (requestCode) {
            case (3):
                if (resultCode == Activity.RESULT_OK) {

                    String contact = getContactPhoneNumber(data);
                    customerMobile.setText(contact);
                }
                break;

            default:
                break;
        }
    }

    private void fetchBillInfo() {
        try {
            // The number must be exactly ten digits starting with 6 to 9, so "6000000000" passes
            // while "5000000000" or a nine-digit entry is rejected before any request goes out.
            if (customerMobile.getText().toString().length() == 0 || !customerMobile.getText().toString().matches("^[6-9][0-9]{9}$")) {
                customerMobile.requestFocus();
                BasePage.showAlertDialog(this, getResources().getString(R.string.plsentermobileno), R.drawable.error);
                return;
            }

            if (!BasePage.isNetworkConnected(this)) {
                BasePage.showAlertDialog(this, getResources().getString(R.string.checkinternet), R.drawable.error);
                return;
            }
            BasePage.showProgressDialog(this);
            // Builds the GPBI request from the session's mobile number and SMS password (both
            // trimmed), the selected service id and the customer number as typed.
            String mrequest = "<MRREQ><REQTYPE>GPBI</REQTYPE><MOBILENO>" +
                    Session.getMobileNumber().trim() + "</MOBILENO><SMSPWD>" + Session.getSmsPassword().trim() +
                    "</SMSPWD><SERID>" + serId + "</SERID><MOBILE>" +
                    customerMobile.getText().toString() +
                    "</MOBILE></MRREQ>";
            // The XML request is wrapped in a SOAP envelope for the GetPostpaidBillInfo operation
            // and posted as a raw byte body with a SOAP content type.
            String envelope = BasePage.buildSoapEnvelope(mrequest, "GetPostpaidBillInfo");
            ANRequest.PostRequestBuilder mcallRechargeApi = AndroidNetworking.post("https://www.service-host.example/mRechargeWSA/OtherService.asmx");
            mcallRechargeApi.setContentType("application/soap+xml");
            mcallRechargeApi.addByteBody(envelope.getBytes());
            mcallRechargeApi.setTag("GetPostpaidBillInfo");
            mcallRechargeApi.setPriority(Priority.HIGH);

            mcallRechargeApi.build().getAsString(new StringRequestListener() {
                @Override
                public void onError(ANError error) {
                    // A nonzero code means the server answered with an error status, so its body
                    // is logged as well; a zero code has only the detail text.
                    if (error.getErrorCode() != 0) {
                        Log.d(logTag, error.getErrorCode()+"-"+error.getErrorBody()+"-"+error.getErrorDetail());
                    } else {
                        Log.d(logTag, error.getErrorDetail());
                    }
                    BasePage.dismissProgressDialog();
                    BasePage.showAlertDialog(Postpaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                }
                @Override
                public void onResponse(String response) {
                    if (!response.isEmpty()) {
                        try {
                            // Keeps only the text from the first "{" to the last "}", pulling the
                            // JSON out of the SOAP reply; if no brace is present, substring throws
                            // and the catch below shows the generic error.
                            response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                            JSONObject mainObject = new JSONObject(response);
                            JSONObject jsonObject = mainObject.getJSONObject("MRRESP");
                            // STCODE 0 means success, and STMSG is then an object with bill
                            // fields; any other code means STMSG is a plain error string shown as
                            // is.
                            int DisplayLabelVal = jsonObject.getInt("STCODE");
                            if (DisplayLabelVal == 0) {
                                JSONObject punchline = jsonObject.getJSONObject("STMSG");
                                String message = punchline.getString("BILLNO")+
                                "\n"+punchline.getString("CNM")+"\n"+
                                        punchline.getString("BILLDATE")+"\n"+punchline.getString("DUEDATE")+
                                "\nBill Amount : "+punchline.getString("AMT");
                                // Copies the bill amount into the amount field so the user can
                                // submit the bill as fetched.
                                amount.setText(punchline.getString("AMT"));
                                com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog infoDialog =
                                        new com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog(Postpaid.this);
                                infoDialog.setTitle(R.string.app_name);
                                infoDialog.setMessage(message);
                                infoDialog.setColoredCircle(R.color.dialogInfoBackgroundColor);
                                infoDialog.setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white);
                                infoDialog.setCancelable(true);
                                infoDialog.setPositiveButtonText(getString(R.string.dialog_ok_button));
                                infoDialog.setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor);
                                infoDialog.setPositiveButtonTextColor(R.color.white);
                                infoDialog.setPositiveButtonClick(new com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure() {
                                    @Override
                                    public void exec() {
                                    }
                                });
                                infoDialog.show();

                            } else {
                                BasePage.showAlertDialog(Postpaid.this, jsonObject.getString("STMSG"), R.drawable.error);
                            }
                            // The progress dialog is closed on every path: here after success or a
                            // server error, and in the catch and empty-response branches below.
                            BasePage.dismissProgressDialog();

                        } catch (Exception e) {
                            BasePage.dismissProgressDialog();
                            e.printStackTrace();
                            BasePage.showAlertDialog(Postpaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    } else {
                        BasePage.dismissProgressDialog();
                        BasePage.showAlertDialog(Postpaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.postpaid);

        // Installs the crash handler only if it is not already the default, so reopening the
        // screen does not replace it with a new instance.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }

        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        mActionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>"+getResources().getString(R.string.lbl_postpaidrecharge)+"</font>"));

        Intent intent = getIntent();
        // Defaults to 0, which selects spinner entry 1 further down.
        int opIsPosition = intent.getIntExtra("position", 0);
        serId = intent.getStringExtra("serid");
        // The operator code is kept in an inherited field and later passed to the payment calls as
        // their last argument.
        cachedSessionKey = intent.getStringExtra("oprCode");
        operatorName = intent.getStringExtra("serName");

        DatabaseHelper dbo = new DatabaseHelper(this);
        serviceId = getResources().getString(R.string.postpaidserviceid);

        customerMobile = findViewById(R.id.pCustomermobile);
        confirmMobile = findViewById(R.id.rCustomermobile);
        amount = findViewById(R.id.pAmount);
        pin = findViewById(R.id.pPin);

        offerButton = findViewById(R.id.btnRoffer);
        pinLayout = findViewById(R.id.pin);
        // fetching views from xml
        operatorSpinner = findViewById(R.id.oprList);

        if ("https://www.service-host.example/mRechargeWSA/".toLowerCase().contains("www.partner-host.example")) {
            operatorSpinner.setVisibility(View.GONE);
        }
        confirmDialog = new AlertDialog.Builder(this);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        try {
            // Levels are parsed only when both session values are non-empty; a non-numeric value
            // is logged and leaves the shared AppConstants levels as they were. These levels later
            // choose the payment route and the options menu.
            if (!Session.getUserLevel().equalsIgnoreCase("") && !Session.getRetailerLevel().equalsIgnoreCase("")) {
                AppConstants.userLevel = Integer.parseInt(Session.getUserLevel());
                AppConstants.retailerLevel = Integer.parseInt(Session.getRetailerLevel());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        // The offer button fetches the bill rather than offers, through BillFetchClickListener.
        offerButton.setOnClickListener(new BillFetchClickListener());

        operatorList = new ArrayList<>();
        operatorList = loadOperatorList(Postpaid.this, serviceId, "po", logTag);

        operatorAdapter = new PlanSpinnerAdapter(Postpaid.this, R.layout.spinner_item_row, operatorList, "po");
        operatorSpinner.setAdapter(operatorAdapter);

        // The PIN field is shown only when the session needs a PIN, which matches the PIN check in
        // the submit handler.
        if(Session.isPinRequired()) {
            pinLayout.setVisibility(View.VISIBLE);
            pin.setVisibility(View.VISIBLE);
        } else {
            pinLayout.setVisibility(View.GONE);
            pin.setVisibility(View.GONE);
        }

        submitButton = findViewById(R.id.button2);

        // The intent position is shifted by one because entry 0 counts as no operator chosen;
        // position 2 from the intent selects entry 3.
        operatorSpinner.setSelection(opIsPosition+1);

        operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> adapter, View view,
                                       int position, long id) {
                OperatorBean data = operatorAdapter.getItem(position);
                // Each selection overwrites the operator code, name and service id used by the
                // bill fetch and payment.
                cachedSessionKey = data.getOperatorCode();
                operatorName = data.getServiceName();
                serId = data.getServiceId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        customerMobile.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right-hand drawable, since Android orders
                // them left, top, right, bottom.
                final int DRAWABLE_RIGHT = 2;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A touch is treated as a tap on the icon when its x lies within the right
                    // drawable's width from the field's right edge; on a 600-pixel field with a
                    // 48-pixel icon, any release at x 552 or more opens the picker.
                    if (event.getX() >= (customerMobile.getWidth() - customerMobile.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);

                        startActivityForResult(intent, 3);
                        return true;
                    }
                }
                return false;
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // amountValue changes only when the field has text; text that is no number, such as
                // ".", sets it to 0. The empty-field check below handles the blank case.
                if (amount.getText().toString().length() != 0) {
                    try {
                        amountValue = Double.parseDouble(amount.getText().toString());
                    } catch (NumberFormatException e) {
                        amountValue = 0;
                    }
                }

                // Checks run in order and stop at the first failure, focusing the field at fault;
                // entry 0 of the spinner is the no-operator placeholder.
                if (operatorSpinner.getSelectedItemPosition() == 0) {
                    BasePage.showAlertDialog(Postpaid.this, getResources().getString(R.string.plsselectoperatoroption), R.drawable.error);
                } else if (customerMobile.getText().toString().length() == 0) {
                    BasePage.showAlertDialog(Postpaid.this, getResources().getString(R.string.plsentermobileno), R.drawable.error);
                    customerMobile.requestFocus();
                } else if (!customerMobile.getText().toString().equals(confirmMobile.getText().toString())) {
                    BasePage.showAlertDialog(Postpaid.this, getResources().getString(R.string.plsentersamemobno), R.drawable.error);
                    confirmMobile.requestFocus();
                } else if (amount.getText().toString().length() == 0) {
                    BasePage.showAlertDialog(Postpaid.this, getResources().getString(R.string.plsenteramnt), R.drawable.error);
                    amount.requestFocus();
                } else if (amountValue <= 0) {
                    BasePage.showAlertDialog(Postpaid.this, getResources().getString(R.string.plsentercrectamnt), R.drawable.error);
                    amount.requestFocus();
                }else if (Session.isPinRequired() && !validateSmsPin(Postpaid.this, pin.getText().toString())) {
                    // validateSmsPin leaves its reason in BasePage.errorMessage, which is shown
                    // here.
                    BasePage.showAlertDialog(Postpaid.this, BasePage.errorMessage, R.drawable.error);
                    pin.requestFocus();
                } else {
                    // Disabled to block a second submit while the dialog and payment are pending;
                    // it is re-enabled by cancel, onDismissed, onWalletSelected or the catch
                    // below.
                    submitButton.setClickable(false);
                    try {
                        // pendingTitle is an inherited field used as the confirmation message
                        // text.
                        pendingTitle = "Operator" +
                                " : " + operatorName + "\nMobile No" + " : " +
                                customerMobile.getText().toString() +
                                "\n" + "Amount" + " : " + amount.getText().toString();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        BasePage.showAlertDialog(Postpaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        submitButton.setClickable(true);
                    }
                    confirmDialog.setTitle(R.string.app_name);
                    confirmDialog.setIcon(R.drawable.confirmation);
                    confirmDialog.setMessage(pendingTitle);
                    confirmDialog.setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setClickable(false);

                            dialog.dismiss();

                            // With equal levels or a user level at or below the retailer level,
                            // the payment always goes through the wallet; otherwise payment
                            // options are offered only when the gateway status is "1". For
                            // example, user level 2 and retailer level 3 pay by wallet.
                            if (AppConstants.userLevel <= AppConstants.retailerLevel) {
                                // The amount text parses here because the checks above already
                                // required it to give a positive value.
                                payWithWallet(Postpaid.this, customerMobile.getText().toString(),
                                        Double.parseDouble(amount.getText().toString()), "", "PostPaidBillPay", cachedSessionKey);
                            } else {
                                if (Session.getPaymentGatewayStatus().equals("1"))
                                    showPaymentOptions(Postpaid.this, customerMobile.getText().toString(),
                                            Double.parseDouble(amount.getText().toString()), "", "PostPaidBillPay", cachedSessionKey);
                                else
                                    payWithWallet(Postpaid.this, customerMobile.getText().toString(),
                                            Double.parseDouble(amount.getText().toString()), "", "PostPaidBillPay", cachedSessionKey);
                            }
                        }
                    });

                    confirmDialog.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            submitButton.setClickable(true);
                            dialog.dismiss();
                        }
                    });
                    // Not cancelable, so the dialog can only close through CONFIRM or CANCEL, each
                    // of which handles the submit button's state.
                    confirmDialog.setCancelable(false);
                    confirmDialog.show();
                }
            }
        });
    }

    /**
     * Requires a number and an operator before fetching; fetchBillInfo then checks the number's
     * format itself. When offline, the tap does nothing here.
     */
    class BillFetchClickListener implements View.OnClickListener {

        public void onClick(View v) {

            if (customerMobile.getText().toString().length() == 0) {
                BasePage.showAlertDialog(Postpaid.this, "Please Enter Customer Number", R.drawable.error);
            } else if (operatorSpinner.getSelectedItemPosition() == 0) {
                BasePage.showAlertDialog(Postpaid.this, getResources().getString(R.string.plsselectoperatoroption), R.drawable.error);

            } else if (isNetworkConnected(Postpaid.this)) {
                fetchBillInfo();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        // Equal levels also take the first branch, the same as a user level above the retailer
        // level.
        if (AppConstants.userLevel >= AppConstants.retailerLevel) {
            inflater.inflate(R.menu.menu_rt, menu);
        } else {

            inflater.inflate(R.menu.menu_signout, menu);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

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

        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any open progress dialog when the screen pauses; a response arriving later calls
        // dismiss again.
        BasePage.dismissProgressDialog();
    }

    @Override
    public void onBackPressed() {

        // drawerLayout is inherited and may be null, so the drawer is closed only when it exists
        // and is open.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {

            // Back always returns to the operator grid, clearing activities above it, and passes
            // the postpaid label as TAG.
            Intent intent = new Intent(this, OperatorGrid.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("TAG", getResources().getString(R.string.lbl_postpaid));
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onDismissed() {
        // Called when the payment flow ends: it re-enables submit, refreshes the balance and
        // clears the form for the next bill.
        submitButton.setClickable(true);
        BasePage.sendBalanceUpdate(this);
        // Setting the adapter again moves the spinner back to its first entry, so an operator has
        // to be picked again.
        operatorSpinner.setAdapter(operatorAdapter);

        customerMobile.setText("");
        amount.setText("");
        if (Session.isPinRequired()) pin.setText("");

        customerMobile.requestFocus();
        confirmMobile.setText("");
    }

    @Override
    public void onWalletSelected(int requestCode) {
        submitButton.setClickable(true);
    }
}
