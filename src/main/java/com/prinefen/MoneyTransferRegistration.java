/*
 * Registers a new money-transfer customer from a name and a mobile number, with an optional KYC
 * step launched from a separate screen. Submitting validates both fields, stores them in
 * CustomerSession, and runs an EnrollTask whose callback reads the shared Session status. Status
 * "0" shows the server message and then opens a SenderOtpDialog seeded with the enrollment result.
 * Any other status shows the message as an error. MoneyTransferBaseActivity.resetState runs after
 * every enrollment response and when leaving with back.
 */
package com.prinefen;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvalia.AppConstants;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppConfig;
import com.norvalia.BeansLib.Session;
import com.norvalia.InterfaceLib.StringCallback;
import com.crashlytics.android.Crashlytics;
import com.prinefen.MTAsync.EnrollTask;
import com.prinefen.MTBeans.CustomerSession;

@SuppressWarnings("deprecation")
public class MoneyTransferRegistration extends MoneyTransferBaseActivity {

    Button btnKyc;
    Button submitButton;
    EditText nameInput;
    EditText mobileInput;
    /**
     * Status returned by the KYC screen; 0 until a result arrives. It only drives the button icon,
     * and submission does not read it.
     */
    int kycStatus = 0;

    String customerName = "";
    String customerMobile = "";

    /**
     * The "from" extra tells the KYC screen it was opened from here. KYC_REQUEST_CODE lets
     * onActivityResult pick out its result.
     */
    private void openKycDetail() {
        Intent i = new Intent(this, MoneyTransferAddKYCDetail.class);
        i.putExtra("from", "MTR");
        startActivityForResult(i, AppConstants.KYC_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == AppConstants.KYC_REQUEST_CODE) {
            // A result with no Intent, such as the user leaving the KYC screen without one, counts
            // as status 0.
            kycStatus = data != null ? data.getIntExtra("status", 0) : 0;
            // Only a success status changes the icon. Any other status leaves whatever icon the
            // button already has.
            if (kycStatus == AppConstants.KYC_STATUS_SUCCESS) {
                btnKyc.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(DrawableRes.correct), null, null, null);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Base-activity state is reset before returning RESULT_OK, so the caller sees the same
        // result however this screen is left.
        MoneyTransferBaseActivity.resetState();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.moneytransfer_registration);

        btnKyc = (Button) findViewById(IdRes.btn_kyc);
        submitButton = (Button) findViewById(IdRes.btnSubmit);
        nameInput = (EditText) findViewById(IdRes.cust_name);
        mobileInput = (EditText) findViewById(IdRes.cust_mobno);

        btnKyc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openKycDetail();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                customerName = nameInput.getText().toString();
                customerMobile = mobileInput.getText().toString();

                // Mobile is checked before name, so when both are empty only the mobile alert
                // appears and the mobile field takes focus.
                if (customerMobile.isEmpty() || customerMobile.equalsIgnoreCase("")) {
                    BasePage.showAlertDialog(MoneyTransferRegistration.this, getResources().getString(StringRes.plsentermobno), DrawableRes.error);
                    mobileInput.requestFocus();
                } else if (customerName.isEmpty() || customerName.equalsIgnoreCase("")) {
                    BasePage.showAlertDialog(MoneyTransferRegistration.this, getResources().getString(StringRes.plsentername), DrawableRes.error);
                    nameInput.requestFocus();
                } else {
                    // Both values go into CustomerSession before the network check, so they stay
                    // there even when no request is sent.
                    CustomerSession.setCustomerName(customerName);
                    CustomerSession.setCustomerMobile(customerMobile);

                    try {
                        if (BasePage.isNetworkConnected(MoneyTransferRegistration.this)) {
                            EnrollTask enrollTask = new EnrollTask(MoneyTransferRegistration.this, new StringCallback() {
                                @Override
                                public void onResult(String enrollResult) {
                                    // The outcome is read from the shared Session status, not from
                                    // enrollResult. "0" is the success code here.
                                    if (Session.getResponseStatus().equalsIgnoreCase("0")) {
                                        BasePage.dismissProgressDialog();

                                        AlertDialog.Builder builder = new AlertDialog.Builder(MoneyTransferRegistration.this);
                                        builder.setTitle(AppConfig.getAppTitle());
                                        builder.setIcon(DrawableRes.success);
                                        builder.setMessage(Session.getResponseMessage());
                                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();

                                                // The session value is cleared to an empty string
                                                // before the OTP dialog opens. The dialog receives
                                                // the raw enrollResult string through its
                                                // constructor.
                                                Session.setSessionValue("");

                                                FragmentManager fm = getFragmentManager();
                                                SenderOtpDialog otpDialog = new SenderOtpDialog(enrollResult);
                                                // Not cancelable, so back presses and outside taps
                                                // cannot close the OTP step.
                                                otpDialog.setCancelable(false);
                                                otpDialog.show(fm, "dialog");
                                            }
                                        });
                                        builder.show();

                                    } else {
                                        BasePage.dismissProgressDialog();
                                        BasePage.showAlertDialog(MoneyTransferRegistration.this, Session.getResponseMessage(), DrawableRes.error);
                                    }
                                    // Runs on both the success and the error branch, right after
                                    // the dialog or alert is shown.
                                    MoneyTransferBaseActivity.resetState();
                                }
                            });
                            // The string names the server operation this task performs.
                            enrollTask.start("EKO_CustomerEnroll");
                        } else {
                            BasePage.showAlertDialog(MoneyTransferRegistration.this, getResources().getString(StringRes.checkinternet), DrawableRes.error);
                        }
                    } catch (Exception ex) {
                        // Failures while building or starting the task are logged to Crashlytics
                        // and swallowed; the user sees no alert.
                        ex.printStackTrace();
                        Crashlytics.logException(ex);
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuRes.menu_rt, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Logout is requested by a local "drawer_menu" broadcast carrying the logout label. This
        // screen stays open afterwards.
        if (id == IdRes.action_signout) {
            Intent menu = new Intent("drawer_menu");
            menu.putExtra("menu_name", getResources().getString(StringRes.btn_logout));
            LocalBroadcastManager.getInstance(this).sendBroadcast(menu);
        } else if (id == IdRes.action_recharge_status) {
            BasePage bp = new BasePage();
            bp.fetchLastRecharge(this);
        }
        return true;
    }
}
