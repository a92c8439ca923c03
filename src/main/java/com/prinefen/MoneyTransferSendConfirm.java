/*
 * Shows the final confirmation for a money transfer and sends it once a location fix is available.
 * The screen text comes from static state: the first beneficiary in `Beneficiary`, the sender name
 * in `CustomerSession` and the `charges` extra from the detail screen. `onCreate` asks for one
 * location fix, and `onLocationReceived` fills the three location strings that the send button
 * checks and passes on. A send needs location data and a network connection; it then runs
 * `SendMoneyTask`. The outcome is read from `Session`, and on success the confirmation dialog
 * sends a balance update and a `goBack` local broadcast, then finishes.
 */
package com.prinefen;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppConfig;
import com.norvalia.BeansLib.Session;
import com.norvalia.InterfaceLib.StringCallback;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.location.LocationRequest;
import com.prinefen.MTAsync.SendMoneyTask;
import com.prinefen.MTBeans.Beneficiary;
import com.prinefen.MTBeans.CustomerSession;

public class MoneyTransferSendConfirm extends com.akhgupta.easylocation.EasyLocationAppCompatActivity   {
    /**
     * Empty strings mean that no fix has arrived yet, and the send button refuses to send while
     * all three are empty.
     */
    private String accuracy = "", longitude = "", latitude = "";
    /**
     * Built in onCreate; onLocationPermissionDenied reuses it to ask again.
     */
    private com.akhgupta.easylocation.EasyLocationRequest locationHelper;

    /**
     * Read when the send request is built. It is shown only when the first beneficiary's account
     * status is 1.
     */
    private CheckBox impsScheduleBox;
    @Override
    public void onLocationReceived(Location location) {
        // String concatenation turns each double into text, so a latitude of 12.5 becomes "12.5".
        // Each new fix overwrites all three values.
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
    }

    /**
     * Repeats the same requestSingleLocationFix call made at the end of onCreate, so a denial
     * leads back into it.
     */
    @Override
    public void onLocationPermissionDenied() {
        Toast.makeText(this, "Permission Denied", Toast.LENGTH_LONG).show();
        requestSingleLocationFix(locationHelper);
    }

    @Override
    public void onLocationPermissionGranted() {
        Toast.makeText(this, "Permission Granted", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moneytransfer_send_confirm);
        TextView SenderBank,RecipientName,Amount,btn_Send,transfermode,sndName,trncharge;

        // This is the STMSG text that MoneyTransferSendDetail received from the charge request. It
        // is shown as it is and is null if the extra is absent.
        String charges = getIntent().getStringExtra("charges");

        Amount = (TextView)findViewById(R.id.txt_amount);
        RecipientName = (TextView)findViewById(R.id.txt_name);
        SenderBank = (TextView)findViewById(R.id.txt_senderbank);
        transfermode = (TextView)findViewById(R.id.txt_trnmode);
        sndName = (TextView)findViewById(R.id.txt_senname);
        trncharge = (TextView)findViewById(R.id.trn_charge);
        btn_Send = (TextView)findViewById(R.id.btn_send);
        impsScheduleBox = findViewById(R.id.impsSchedule);

        // MoneyTransferSendDetail stores the amount the user typed through
        // Beneficiary.setLastBankName, so this getter returns the amount here.
        Amount.setText(Beneficiary.getLastBankName());
        // Every recipient field reads entry 0 of the beneficiary list, so an empty list throws
        // IndexOutOfBoundsException in onCreate.
        RecipientName.setText(Beneficiary.getBeneficiaryList().get(0).getRecipientName());
        SenderBank.setText(Beneficiary.getBeneficiaryList().get(0).getBankName() + " - " +  Beneficiary.getBeneficiaryList().get(0).getAccountNumber());
        // Holds "IMPS" or "NEFT", which the detail screen sets from its radio buttons.
        transfermode.setText(Beneficiary.getLastStatusMessage());
        sndName.setText(CustomerSession.getSenderName());
        trncharge.setText(charges);

        // Account status 1 shows the schedule checkbox, and any other value hides it.
        if(Beneficiary.getBeneficiaryList().get(0).getAccountStatus() == 1){
            impsScheduleBox.setVisibility(View.VISIBLE);
        }else{
            impsScheduleBox.setVisibility(View.GONE);
        }

        // Asks for high accuracy with a 6 * 1000 = 6000 ms maximum wait. The builder below sets a
        // 3 * 1000 = 3000 ms fallback to the last known location.
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setMaxWaitTime(6 * 1000);

        com.akhgupta.easylocation.EasyLocationRequestBuilder easyLocationRequest = new com.akhgupta.easylocation.EasyLocationRequestBuilder();
        easyLocationRequest.setLocationRequest(locationRequest);
        easyLocationRequest.setFallBackToLastLocationTime(3 * 1000);
        easyLocationRequest.setLocationPermissionDialogTitle(getString(StringRes.location_permission_dialog_title));
        easyLocationRequest.setLocationPermissionDialogMessage("For The Transaction This permission Needed");

        easyLocationRequest.setLocationPermissionDialogNegativeButtonText("Cancel");
        easyLocationRequest.setLocationPermissionDialogPositiveButtonText("Go");

        easyLocationRequest.setLocationSettingsDialogTitle(getString(StringRes.location_services_off));
        easyLocationRequest.setLocationSettingsDialogMessage(getString(StringRes.open_location_settings));

        locationHelper = easyLocationRequest.build();
        // Asks for one fix. The result arrives in onLocationReceived, and until then the send
        // button only shows "Location detail not found".
        requestSingleLocationFix(locationHelper);


        btn_Send.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                try{
                    // Passes once any one of the three strings is non-empty. onLocationReceived fills
                    // all three together, so in practice they are set or empty as a group.
                    if(longitude.isEmpty() && latitude.isEmpty() && accuracy.isEmpty()){
                        BasePage.showAlertDialog(MoneyTransferSendConfirm.this, "Location detail not found",
                                DrawableRes.error);
                    }else{
                        // When offline, only the checkinternet alert is shown and no task is
                        // created.
                        if (BasePage.isNetworkConnected(MoneyTransferSendConfirm.this)) {
                            // After the callback, the arguments are the schedule flag read at
                            // click time, then latitude, longitude and accuracy. start() takes the
                            // operation name.
                            new SendMoneyTask(MoneyTransferSendConfirm.this, new StringCallback() {
                                @Override
                                public void onResult(String response) {
                                    // The response string is not read. Success is decided by the
                                    // status code the task left in Session, where "0" means
                                    // success.
                                    if (Session.getStatusCode().equalsIgnoreCase("0")) {
                                        BasePage.dismissProgressDialog();
                                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MoneyTransferSendConfirm.this);
                                        alertDialogBuilder.setTitle(AppConfig.getAppTitle());
                                        // The dialog cannot be cancelled, so it closes only
                                        // through its button, which is where the balance update,
                                        // the broadcast and finish happen.
                                        alertDialogBuilder.setCancelable(false);
                                        alertDialogBuilder.setIcon(DrawableRes.success);
                                        alertDialogBuilder.setMessage(Session.getStatusMessage());
                                        alertDialogBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                BasePage.sendBalanceUpdate(MoneyTransferSendConfirm.this);
                                                // Uses the same "goBack" action that the home button
                                                // on MoneyTransferSendSuccess broadcasts.
                                                Intent refresh = new Intent("goBack");
                                                LocalBroadcastManager.getInstance(MoneyTransferSendConfirm.this).sendBroadcast(refresh);

                                                finish();
                                            }
                                        });

                                        AlertDialog alertDialog = alertDialogBuilder.create();
                                        alertDialog.show();

                                    } 
                                    else {
                                        // On failure the screen stays open with the server's
                                        // status message, so the user can try the send again.
                                        BasePage.dismissProgressDialog();
                                        BasePage.showAlertDialog(MoneyTransferSendConfirm.this, Session.getStatusMessage(), DrawableRes.error);
                                    }
                                }
                            }, impsScheduleBox.isChecked(), latitude, longitude, accuracy).start("EKO_TransactionRequest");
                        }
                        else{
                            BasePage.showAlertDialog(MoneyTransferSendConfirm.this, MoneyTransferSendConfirm.this.getResources().getString(StringRes.checkinternet), DrawableRes.error);
                        }
                    }
                }catch (Exception ex) {
                    // Any exception in the click handler is printed and logged to Crashlytics. The
                    // user sees no message.
                    ex.printStackTrace();
                    Crashlytics.logException(ex);
                }
            }

        });

    }
}
