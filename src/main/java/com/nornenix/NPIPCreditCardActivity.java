/*
 * Validates a credit card bill form, asks a remote service for the bill and, after the user
 * confirms it in a dialog, sends a payment request with the same fields. onCreate wires the views
 * and, when AppState holds neither latitude nor longitude, either asks for location permissions or
 * starts location updates. The location callbacks write coordinates into AppState, and both
 * requests read LAT and LNG from AppState rather than from this class's fields. onDestroy removes
 * the location updates.
 */
package com.nornenix;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import android.content.pm.PackageManager;

import com.nornenix.BeansLib.AppState;
import com.nornenix.interface_.ResponseHandler;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class NPIPCreditCardActivity extends MainActivity implements LocationListener {

    private EditText cardNumberEdit;
    private EditText nameEdit;
    private EditText mobileEdit;
    private EditText amountEdit;
    private Button submitButton;

    /**
     * Parsed from amountEdit on each submit click; text that is not an integer becomes 0, so the
     * amount check rejects it.
     */
    private int amount;
    /**
     * Holds the STMSG of the last successful bill request, which the confirm dialog shows.
     */
    private String cardInfo = "";

    /**
     * Fix from the last-known-location lookup in startLocationUpdates; when the network lookup
     * sets it, the GPS request is skipped.
     */
    private Location lastLocation;
    private boolean gpsEnabled;
    private boolean networkEnabled;
    private double latitude;
    private double longitude;
    private double accuracy;

    /**
     * Both values go to requestLocationUpdates for either provider, as the minimum distance in
     * metres and the minimum time in milliseconds between updates.
     */
    private final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters
    private final long MIN_TIME_BW_UPDATES = 60000; // 1 minute

    /**
     * Set only in startLocationUpdates, so it stays null if that method never runs, which
     * onDestroy checks.
     */
    private LocationManager locationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_npip_credit_card);

        String mainColor = AppState.getColour();
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(mainColor));
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(colorDrawable);

        submitButton = findViewById(R.id.npcreditsubmit_btn);
        cardNumberEdit = findViewById(R.id.np_etcreditcardno);
        mobileEdit = findViewById(R.id.np_etmobno);
        nameEdit = findViewById(R.id.np_etcredithname);
        amountEdit = findViewById(R.id.np_etamount);

        // Location is looked up only when both stored coordinates are empty, so a fix already in
        // AppState is reused.
        if (AppState.getLatitude().length() == 0 && AppState.getLongitude().length() == 0) {
            String[] permissions;
            Boolean hasPermissions;

            permissions = new String[]{
                    android.Manifest.permission.ACCESS_COARSE_LOCATION,
                    android.Manifest.permission.ACCESS_FINE_LOCATION,
            };

            // checkPermissions returns a Boolean typed as Object, hence the cast.
            hasPermissions = (Boolean) checkPermissions(permissions);
            if (!hasPermissions) {
                // Asks for both permissions under request code 1 instead of starting updates.
                ActivityCompat.requestPermissions(this, permissions, 1);
            }
            else {
                startLocationUpdates();
            }
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Parsed before the checks so the amount <= 0 branch sees the current text. With
                // empty text, amount keeps its previous value, which does no harm because the
                // empty-amount branch comes first. Example: "250" gives 250 and passes, while
                // "25x" gives 0 and "-5" gives -5, and both hit the amount error.
                if (amountEdit.getText().toString().length() != 0) {
                    try {
                        amount = Integer.parseInt(amountEdit.getText().toString());
                    } catch (NumberFormatException e) {
                        amount = 0;
                    }
                }

                // Checks run in order and only the first failing one shows a message: card number,
                // name, mobile, amount text, then amount value. A 15-character card number passes
                // the length check; a 14-character one does not.
                if (cardNumberEdit.getText().toString().length() == 0) {
                    showErrorDialog(NPIPCreditCardActivity.this, getResources().getString(R.string.npplsentercradno),
                            R.drawable.nperror);
                }
                else if (cardNumberEdit.getText().toString().length() < 15) {
                    showErrorDialog(NPIPCreditCardActivity.this, getResources().getString(R.string.npplsentercradnolength),
                            R.drawable.nperror);
                }
                else if (nameEdit.getText().toString().length() == 0) {
                    showErrorDialog(NPIPCreditCardActivity.this, getResources().getString(R.string.np_plsentercradholdername),
                            R.drawable.nperror);
                }
                else if (nameEdit.getText().toString().length() < 3) {
                    showErrorDialog(NPIPCreditCardActivity.this, getResources().getString(R.string.np_plsentercradholdername),
                            R.drawable.nperror);
                }
                else if (mobileEdit.getText().toString().length() == 0) {
                    showErrorDialog(NPIPCreditCardActivity.this, getResources().getString(R.string.plsentermobileno),
                            R.drawable.nperror);
                }
                else if (amountEdit.getText().toString().length() == 0) {
                    showErrorDialog(NPIPCreditCardActivity.this, getResources().getString(R.string.nppls_amt),
                            R.drawable.nperror);
                }
                else if (amount <= 0) {
                    showErrorDialog(NPIPCreditCardActivity.this, getResources().getString(R.string.np_plsentercrectamnt),
                            R.drawable.nperror);
                }
                else {
                    // Reached only when every check above has passed.
                    requestCardBillInfo();
                }
            }
        });
    }

    /**
     * Request card bill info
     */
    private void requestCardBillInfo() {
        // Field text goes into the tags as entered, with coordinates from AppState;
        // submitCardPayment sends the same tags with a different REQTYPE and method name.
        final String reqString = "<REQTYPE>NPWAIPCCBR</REQTYPE>" +
                "<CCN>" + cardNumberEdit.getText() + "</CCN>" +
                "<CCNM>" + nameEdit.getText() + "</CCNM>" +
                "<CMOBNO>" + mobileEdit.getText() + "</CMOBNO>" +
                "<AMT>" + amountEdit.getText() + "</AMT>" +
                "<LAT>" + AppState.getLatitude() + "</LAT>" +
                "<LNG>" + AppState.getLongitude() + "</LNG>";

        // The handler gets the parsed reply, and both of its branches call dismissProgressDialog
        // before showing a dialog.
        callSoapService(reqString, "NPWA_IPCCBillRequest", "AppService.asmx",
                this, new ResponseHandler() {
                    @Override
                    public void handle(JSONObject jsonResponse) throws JSONException {
                        ResponseHandler.ResponseHandlerHelper.handle(this, jsonResponse);

                        // STCODE 0 means the bill lookup succeeded; any other code shows STMSG as
                        // an error. getInt and getString throw JSONException when a key is
                        // missing, which handle declares.
                        if (jsonResponse.getInt("STCODE") == 0) {
                            dismissProgressDialog();
                            // Stored in the field so the value outlives this handler.
                            cardInfo = jsonResponse.getString("STMSG");

                            com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog dialog =
                                    new com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog(NPIPCreditCardActivity.this);
                            dialog.setTitle(AppState.getAppName());
                            dialog.setMessage("Card Info : " + cardInfo + "\nCard No : " + cardNumberEdit.getText() +
                                    "\nName : " + nameEdit.getText() + "\nMobile No : " + mobileEdit.getText() +
                                    "\nAmount : " + amountEdit.getText());
                            dialog.setColoredCircle(R.color.dialogInfoBackgroundColor);
                            dialog.setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white);
                            dialog.setCancelable(true);
                            dialog.setPositiveButtonText(getString(R.string.dialog_yes_button));
                            dialog.setNegativeButtonText(getString(R.string.dialog_no_button));
                            dialog.setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor);
                            dialog.setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor);
                            dialog.setPositiveButtonTextColor(R.color.white);
                            dialog.setNegativeButtonTextColor(R.color.white);
                            // Yes sends the payment with the fields as they are now. No only
                            // closes the dialog, and cancelling the dialog likewise sends nothing.
                            dialog.setPositiveButtonClick(() -> {
                                submitCardPayment();
                            });
                            dialog.setNegativeButtonClick(() -> {
                            });
                            dialog.show();

                        } else {
                            dismissProgressDialog();
                            showErrorDialog(NPIPCreditCardActivity.this,
                                    jsonResponse.getString("STMSG"), R.drawable.nperror);
                        }
                    }
                });
    }

    /**
     * Submit card payment
     */
    private void submitCardPayment() {
        // Same tags as the bill request, so the payment carries the values the user just
        // confirmed.
        final String reqString = "<REQTYPE>NPWAIPCCBP</REQTYPE>" +
                "<CCN>" + cardNumberEdit.getText() + "</CCN>" +
                "<CCNM>" + nameEdit.getText() + "</CCNM>" +
                "<CMOBNO>" + mobileEdit.getText() + "</CMOBNO>" +
                "<AMT>" + amountEdit.getText() + "</AMT>" +
                "<LAT>" + AppState.getLatitude() + "</LAT>" +
                "<LNG>" + AppState.getLongitude() + "</LNG>";

        callSoapService(reqString, "NPWA_IPCCBillPayment", "AppService.asmx",
                this, new ResponseHandler() {
                    @Override
                    public void handle(JSONObject jsonResponse) throws JSONException {
                        ResponseHandler.ResponseHandlerHelper.handle(this, jsonResponse);

                        // On success, STMSG is shown with the success icon, then the four fields
                        // are cleared. The amount field is not reset, but on the next click the
                        // empty-amount check fails before it is read.
                        if (jsonResponse.getInt("STCODE") == 0) {
                            dismissProgressDialog();
                            showErrorDialog(NPIPCreditCardActivity.this,
                                    jsonResponse.getString("STMSG"), R.drawable.npsuccess);

                            // Reset fields
                            cardNumberEdit.setText("");
                            nameEdit.setText("");
                            mobileEdit.setText("");
                            amountEdit.setText("");

                        } else {
                            dismissProgressDialog();
                            showErrorDialog(NPIPCreditCardActivity.this,
                                    jsonResponse.getString("STMSG"), R.drawable.nperror);
                        }
                    }
                });
    }

    private Object checkPermissions(String[] permissions) {
        // Below API 21 the loop is skipped and true is returned. Otherwise the method returns
        // false at the first permission not granted, and true when all are granted or the array is
        // empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }

        return true;
    }

    public final String getCardInfo() {
        return cardInfo;
    }

    public final void setCardInfo(String cardInfo) {
        this.cardInfo = cardInfo;
    }

    public final EditText getAmountEdit() {
        return amountEdit;
    }

    public final EditText getCardNumberEdit() {
        return cardNumberEdit;
    }

    public final EditText getNameEdit() {
        return nameEdit;
    }

    public final EditText getMobileEdit() {
        return mobileEdit;
    }

    /**
     * Registers the network provider first and GPS only when no network fix was found. onCreate
     * calls this only when both permissions are already granted.
     */
    public final void startLocationUpdates() {
        try {
            locationManager = (LocationManager) this.getSystemService(Service.LOCATION_SERVICE);

            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // When GPS is off, only the settings dialog is shown and no provider is registered,
            // even if the network provider is on.
            if(!gpsEnabled) {
                showGpsDialog();
            }
            else {
                if (networkEnabled) {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                    Log.d("Network", "Network");

                    if (locationManager != null) {
                        // Seeds coordinates from the last known fix so AppState has values before
                        // the first callback; accuracy is stored only in these lookups.
                        lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (lastLocation != null) {
                            latitude = lastLocation.getLatitude();
                            longitude = lastLocation.getLongitude();
                            accuracy = lastLocation.getAccuracy();

                            AppState.setLongitude(String.valueOf(longitude));
                            AppState.setLatitude(String.valueOf(latitude));
                            AppState.setAccuracy(String.valueOf(accuracy));
                        }
                    }

                }

                // lastLocation is still null here when the network provider is off or had no
                // cached fix. Example: network on with a cached fix skips GPS, while network on
                // without one registers both providers.
                if (gpsEnabled && lastLocation == null) {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                    Log.d("GPS Enabled", "GPS Enabled");

                    if (locationManager != null) {
                        lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if (lastLocation != null) {
                            latitude = lastLocation.getLatitude();
                            longitude = lastLocation.getLongitude();
                            accuracy = lastLocation.getAccuracy();

                            AppState.setLongitude(String.valueOf(longitude));
                            AppState.setLatitude(String.valueOf(latitude));
                            AppState.setAccuracy(String.valueOf(accuracy));
                        }
                    }

                }
            }
        } catch(Exception e) {

            // Any exception, such as a SecurityException from the location calls, ends the lookup
            // and is only printed.
            e.printStackTrace();
        }

    }

    /**
     * Settings opens the system location settings and Cancel closes the dialog; neither button
     * starts location updates.
     */
    public final void showGpsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("GPS settings");
        builder.setMessage("GPS is not enabled. Do you want to go to settings menu?");
        builder.setPositiveButton("Settings",
                (d, w) -> {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
                );

        builder.setNegativeButton("Cancel", (d, w) -> {
            d.cancel();
        });
        builder.show();
    }

    @Override
    public void onBackPressed() {
        // Does not call super. It opens NPHomePage with backpage=home, finishes this screen and
        // sets the slide animation after finish.
        Intent intent = new Intent(NPIPCreditCardActivity.this, NPHomePage.class);
        intent.putExtra("backpage","home");
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.pull_in_left,R.anim.push_out_right);
    }

    @Override
    protected void onDestroy() {
        if (locationManager != null) {
            // Unregisters this listener from every provider it was added to; the null check covers
            // the case where startLocationUpdates never ran.
            locationManager.removeUpdates(this);
        }
        super.onDestroy();
    }

    @Override
    public void onFlushComplete(int requestCode) {
        LocationListener.super.onFlushComplete(requestCode);
    }

    @Override
    public void onLocationChanged(@NonNull Location l) {
        // Latitude and longitude are written to AppState on updates. Accuracy keeps the value
        // from the last-known fix.
        longitude = l.getLongitude();
        latitude = l.getLatitude();
        AppState.setLongitude(String.valueOf(longitude));
        AppState.setLatitude(String.valueOf(latitude));
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    @Override
    public void onProviderDisabled(@NonNull String provider) {
        LocationListener.super.onProviderDisabled(provider);
    }

    @Override
    public void onProviderEnabled(@NonNull String provider) {
        LocationListener.super.onProviderEnabled(provider);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        LocationListener.super.onStatusChanged(provider, status, extras);
    }

    @Override
    public void onLocationChanged(@NonNull List<Location> locations) {
        // The default implementation hands each location in the batch to
        // onLocationChanged(Location), so batched fixes also reach AppState.
        LocationListener.super.onLocationChanged(locations);
    }

}
