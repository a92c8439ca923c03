/*
 * Activity for sending money to one recipient whose details arrive as intent extras. A transfer
 * runs as two requests to the same SOAP endpoint: the send button validates service status, amount
 * and transaction PIN, then fetchTransactionCharge posts a charge query whose reply, handled by
 * ChargeResponseListener, asks the user to confirm; the confirmation calls sendMoney, which posts
 * the transaction itself. Package-visible fields (recipient details, logTag, nppBasePage,
 * chargeMessage) are shared with that listener. When the saved location flag is 1, location is
 * requested in onCreate and stored by onLocationReceived, and sendMoney refuses to proceed while
 * it is still missing.
 */
package com.solritra.nppmoneytransfer;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvalia.AppUtils;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppConfig;
import com.norvalia.BeansLib.Session;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.location.LocationRequest;
import com.solritra.nppmoneytransfer.Beans.RecipientSummary;
import com.solritra.nppmoneytransfer.Interface.RecipientCallback;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Extends an activity from the easylocation library, which delivers the fix requested in onCreate
 * through onLocationReceived and reports provider and permission problems through the other
 * onLocation callbacks.
 */
public class NPPsenddetail extends com.akhgupta.easylocation.EasyLocationAppCompatActivity implements RecipientCallback {
    private BasePage basePage;
    private EditText etAmount;
    private EditText etSmsPin;
    RadioButton radioImps;
    Button sendButton;
    private TextView tvRecipientName;
    private TextView tvRecipientAcno;
    private TextView tvBankSummary;
    NPPBasePage nppBasePage;
    private SenderPrefs prefs;
    /**
     * Recipient details copied from intent extras in onCreate; getStringExtra gives null for a
     * missing extra, which then replaces these empty defaults.
     */
    String bankName = "", recipientName = "", accountNo = "", recipientId = "";
    String mobileNo = "";
    /**
     * Last location fix as strings; they stay empty until onLocationReceived runs, and sendMoney
     * checks that emptiness.
     */
    private String longitude = "", latitude = "", accuracy = "";
    private com.akhgupta.easylocation.EasyLocationRequest locationResult;
    String logTag = NPPsenddetail.class.getSimpleName();
    /**
     * Charge text from the last successful charge query, written by ChargeResponseListener.
     */
    String chargeMessage = "";

    @Override
    public void onRecipientsLoaded(ArrayList<RecipientSummary> recipientSummaries) {

    }

    @Override
    public void onReportLoaded(String str, int i, String str1, ArrayList<RecipientSummary> recipientSummaries) {

    }

    @Override
    public void onActionComplete(int position) {

    }

    public void onTransferDone() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.npp_send_detail_custom_view);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Intent intent = getIntent();
        accountNo = intent.getStringExtra("RAcno");
        recipientId = intent.getStringExtra("Rid");
        bankName = intent.getStringExtra("Rbname");
        recipientName = intent.getStringExtra("Rname");
        mobileNo = intent.getStringExtra("Rmobno");
        prefs = new SenderPrefs(this);
        nppBasePage = new NPPBasePage();
        basePage =new BasePage();
        etAmount = findViewById(IdRes.send_amount);
        etSmsPin=findViewById(IdRes.smsPin);
        RadioButton rb1 = findViewById(IdRes.radioNEFT);
        radioImps = findViewById(IdRes.radioIMPS);
        sendButton = findViewById(IdRes.bottomDialog_send);
        tvRecipientName = findViewById(IdRes.summary_recepient_name);
        tvRecipientAcno = findViewById(IdRes.summary_recepient_acno);
        tvBankSummary = findViewById(IdRes.bank_summary);

        // High-accuracy request with a 6000 ms maximum wait, built together with the permission
        // and settings dialog texts into one request object reused by every later
        // requestSingleLocationFix call.
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setMaxWaitTime(6000);
        com.akhgupta.easylocation.EasyLocationRequestBuilder builder = new com.akhgupta.easylocation.EasyLocationRequestBuilder();
        builder.setLocationRequest(locationRequest);
        builder.setFallBackToLastLocationTime(3000);
        builder.setLocationPermissionDialogTitle(getString(StringRes.location_permission_dialog_title));
        builder.setLocationPermissionDialogMessage("For The Transaction This Permission Needed");
        builder.setLocationPermissionDialogNegativeButtonText("Cancel");
        builder.setLocationPermissionDialogPositiveButtonText("Go");
        builder.setLocationSettingsDialogTitle(getString(StringRes.location_services_off));
        builder.setLocationSettingsDialogMessage(getString(StringRes.open_location_settings));
        locationResult = builder.build();
        // Location is requested only when the saved flag equals 1; the default 0 covers a
        // preference that was never saved.
        if (prefs.getInt(SenderPrefs.locationEnableKey, 0) == 1) {
            requestSingleLocationFix(locationResult);
        }

        tvBankSummary.setText(bankName);
        tvRecipientAcno.setText(accountNo);
        tvRecipientName.setText(recipientName);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The check is on both statuses together: if either is non-zero the form is
                // processed, whichever mode radio is selected.
                if (prefs.getInt(SenderPrefs.neftStatusKey, 0) == 0 && prefs.getInt(SenderPrefs.impsStatusKey, 0) == 0) {
                    nppBasePage.showErrorDialog(NPPsenddetail.this, "Temporary Services Not Available");
                } else {
                    String amount = etAmount.getText().toString();
                    String smsPin=etSmsPin.getText().toString();
                    // Only emptiness is checked here; the amount is passed on as the typed string.
                    if (amount.length() > 0) {
                        // The typed PIN must equal the session's transaction PIN exactly before
                        // any request is made.
                        if(smsPin.equals(Session.getTransactionPin())) {
                            // 1 = IMPS, 2 = NEFT
                            int mode = 0;
                            if (radioImps.isChecked()) {
                                mode = 1;
                            } else {
                                mode = 2;
                            }
                            // This only asks for the charge; the transfer itself is sent later
                            // from the confirmation dialog via sendMoney.
                            fetchTransactionCharge(amount, mode);
                        }else{
                            nppBasePage.showErrorDialog(NPPsenddetail.this, "Kindly Check SMS Pin");
                        }

                    } else {
                        nppBasePage.showErrorDialog(NPPsenddetail.this, "Kindly Enter Amount");
                    }
                }


            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only a NumberFormatException from inflating is caught and reported to Crashlytics; the
        // method still returns true so the menu is shown.
        try {
            getMenuInflater().inflate(MenuRes.menu_rt, menu);
        } catch (NumberFormatException ex) {
            Crashlytics.logException(ex);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Sign-out is delegated: a local broadcast named drawer_menu carries the logout button
        // text as menu_name to whichever receiver listens, and this screen closes.
        if (id == IdRes.action_signout) {
            Intent broadcastIntent = new Intent("drawer_menu");
            String strtag = getResources().getString(StringRes.btn_logout);
            broadcastIntent.putExtra("menu_name", strtag);
            LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
            finish();
        } else if (id == IdRes.action_recharge_status) {
            new BasePage().fetchLastRecharge(this);
        } else if (id == android.R.id.home) {
            finish();
        }

        return true;
    }

    /**
     * Posts the transaction request for the confirmed amount and mode. It is reached from
     * ConfirmClickListener after the charge summary, so the inputs were already validated by the
     * send button handler.
     */
    final void sendMoney(String amount, int mode) {
        try {
            // With location enabled, the request is refused only while all three location strings
            // are empty, which means no fix has arrived yet.
            if (prefs.getInt(SenderPrefs.locationEnableKey, 0) == 1) {
                if (longitude.isEmpty() && latitude.isEmpty() && accuracy.isEmpty()) {
                    nppBasePage.showErrorDialog(this, "Location detail not found");
                    return;
                }
            }

            BasePage.showProgressDialog(this);
            // Same fields as the charge query, but with the stored location instead of empty
            // strings.
            String body = AppUtils.buildRequestBody("NTR", amount, mode, prefs.getString(SenderPrefs.senderMobKey, ""), recipientId, longitude, latitude, accuracy);
            String soapReq = BasePage.buildSoapEnvelope(body, "NPP_TransactionRequest");

            // Three-minute timeouts for the transaction request
            OkHttpClient.Builder okHttpClient = new OkHttpClient().newBuilder();
            okHttpClient.connectTimeout(3, TimeUnit.MINUTES);
            okHttpClient.readTimeout(3, TimeUnit.MINUTES);
            okHttpClient.writeTimeout(3, TimeUnit.MINUTES);
            OkHttpClient builder = okHttpClient.build();

            // Posts the SOAP envelope as raw bytes to DMRService.asmx under the base URL; the tag
            // equals the action name given to buildSoapEnvelope, and getBytes uses the platform
            // default charset.
            com.androidnetworking.common.ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post(AppConfig.getBaseUrl() + "DMRService.asmx");
            requestBuilder.setContentType("application/soap+xml");
            requestBuilder.addByteBody(soapReq.getBytes());
            requestBuilder.setTag("NPP_TransactionRequest");
            requestBuilder.setPriority(Priority.HIGH);
            requestBuilder.setOkHttpClient(builder);
            requestBuilder.build().getAsString(new StringRequestListener() {
                @Override
                public void onError(ANError anError) {
                    if (anError.getErrorCode() != 0) {
                        Log.d(logTag, "onError errorCode : " + anError.getErrorCode());
                        Log.d(logTag, "onError errorBody : " + anError.getErrorBody());
                        Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                    } else {
                        Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                    }
                    BasePage.dismissProgressDialog();
                    nppBasePage.showErrorDialog(NPPsenddetail.this, getResources().getString(StringRes.common_error));
                }

                @Override
                public void onResponse(String response) {
                    if (!response.isEmpty()) {
                        try {
                            // Same extraction as in ChargeResponseListener: the text between the
                            // first '{' and the last '}' is parsed, and missing braces end in the
                            // catch below.
                            String xmlnewOutput = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                            JSONObject jResp = new JSONObject(xmlnewOutput);
                            Log.d(logTag, "" + jResp);
                            JSONObject jOBJ = jResp.getJSONObject("MRRESP");
                            int statuscode = jOBJ.getInt("STCODE");
                            BasePage.dismissProgressDialog();
                            if (statuscode == 0) {
                                // On success the server's new balance, discount and outstanding
                                // values replace the session's, the form is reset to IMPS with
                                // empty fields, and BasePage.sendBalanceUpdate is told of the
                                // change.
                                Session.setBalance(jOBJ.getString("BALANCE"));
                                Session.setDiscount(jOBJ.getString("DISCOUNT"));
                                Session.setOutstanding(jOBJ.getString("OS"));
                                tvRecipientName.setText("");
                                tvBankSummary.setText("");
                                tvRecipientAcno.setText("");
                                radioImps.setChecked(true);
                                etAmount.setText("");
                                etSmsPin.setText("");
                                BasePage.sendBalanceUpdate(NPPsenddetail.this);
                                new com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog(NPPsenddetail.this).setTitle(AppConfig.getAppId()).setMessage(jOBJ.getString("STMSG")).setColoredCircle(ColorRes.dialogSuccessBackgroundColor).setDialogIconAndColor(DrawableRes.ic_dialog_info, ColorRes.white)
                                        .setCancelable(true)
                                        .setPositiveButtonText(getString(StringRes.dialog_ok_button))
                                        .setPositiveButtonbackgroundColor(ColorRes.dialogSuccessBackgroundColor)
                                        .setPositiveButtonTextColor(ColorRes.white).setPositiveButtonClick(new com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure() {
                                    @Override
                                    public void exec() {
                                        // OK opens NPPMTSend; this activity is not finished here,
                                        // so it stays on the back stack.
                                        Intent intent = new Intent(NPPsenddetail.this, NPPMTSend.class);
                                        startActivity(intent);
                                    }
                                }).show();


                            } else {
                                // A non-zero status shows the server's STMSG text and leaves the
                                // form as entered.
                                nppBasePage.showErrorDialog(NPPsenddetail.this, jOBJ.getString("STMSG"));
                            }


                        } catch (Exception ex) {
                            ex.printStackTrace();
                            BasePage.dismissProgressDialog();
                            nppBasePage.showErrorDialog(NPPsenddetail.this, getResources().getString(StringRes.common_error));
                        }


                    } else {
                        BasePage.dismissProgressDialog();
                        nppBasePage.showErrorDialog(NPPsenddetail.this, getResources().getString(StringRes.common_error));
                    }

                }
            });


        } catch (Exception ex) {
            // Failures while building or enqueuing the request land here and get the generic
            // error.
            ex.printStackTrace();
            BasePage.dismissProgressDialog();
            nppBasePage.showErrorDialog(NPPsenddetail.this, getResources().getString(StringRes.common_error));
        }
    }


    /**
     * Posts the charge query for the entered amount and mode with empty location fields; the reply
     * is handled by ChargeResponseListener, which carries the amount and mode on to sendMoney.
     */
    private void fetchTransactionCharge(String amount, int mode) {
        try {

            BasePage.showProgressDialog(this);
            String body = AppUtils.buildRequestBody("NGTC", amount, mode, prefs.getString(SenderPrefs.senderMobKey, ""), recipientId, "", "", "");
            String soapReq = BasePage.buildSoapEnvelope(body, "NPP_GetTransactionCharge");


            com.androidnetworking.common.ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post(AppConfig.getBaseUrl() + "DMRService.asmx");
            requestBuilder.setContentType("application/soap+xml");
            requestBuilder.addByteBody(soapReq.getBytes());
            requestBuilder.setTag("NPP_GetTransactionCharge");
            requestBuilder.setPriority(Priority.HIGH);
            // No custom OkHttpClient is set here, so the networking library's default client and
            // timeouts apply.
            requestBuilder.build().getAsString(new ChargeResponseListener(this, mode, amount));


        } catch (Exception ex) {
            // A failure here closes the progress dialog and prints the trace without showing any
            // dialog.
            BasePage.dismissProgressDialog();
            ex.printStackTrace();
        }
    }

    @Override
    public void onLocationReceived(Location location) {
        // Stored as decimal strings by concatenation; a later fix overwrites the previous one.
        latitude = location.getLatitude() + "";
        longitude = location.getLongitude() + "";
        accuracy = location.getAccuracy() + "";
    }

    @Override
    public void onLocationProviderEnabled() {
        Toast.makeText(this, "Provider Enabled", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onLocationProviderDisabled() {
        Toast.makeText(this, "Provider Disabled", Toast.LENGTH_LONG).show();
        // When the location flag is set, losing the provider triggers another single-fix request
        // with the same request object, so the user is asked again.
        if (prefs.getInt(SenderPrefs.locationEnableKey, 0) == 1) {
            requestSingleLocationFix(locationResult);
        }
    }

    @Override
    public void onLocationPermissionDenied() {
        Toast.makeText(this, "Permission Denied", Toast.LENGTH_LONG).show();
        // Same retry as for a disabled provider.
        if (prefs.getInt(SenderPrefs.locationEnableKey, 0) == 1) {
            requestSingleLocationFix(locationResult);
        }
    }
}
