/*
 * Runs the login screen. It checks the user ID and password, keeps remembered credentials in a
 * local table, gathers device details and a best-effort location, and sends a login request
 * through SyncHelper. onCreate fills the static AppConfig, reads the saved login and theme rows,
 * asks for storage, location and notification permissions, and wires every click handler. Location
 * comes either from a cached fix or, through the permission callbacks, from a one-shot update.
 * Until one arrives, latitude and longitude stay empty strings and are sent that way. A successful
 * result registers the push token when needed and then shows a dialog or opens HomePage.
 */
package com.zallarex;

import android.Manifest;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.norvalia.AppConstants;
import com.norvalia.AppUtils;
import com.norvalia.BasePage;
import com.norvalia.SyncHelper;
import com.norvalia.BeansLib.AppConfig;
import com.norvalia.BeansLib.Session;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.HelperLib.SessionManage;
import com.norvalia.InterfaceLib.StringCallback;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.zallarex.CrashingReport.CrashHandler;
import com.somesh.permissionmadeeasy.helper.PermissionHelper;
import com.somesh.permissionmadeeasy.intefaces.PermissionListener;

import java.io.File;
import java.util.ArrayList;

/**
 * Implements PermissionListener so that the library permission request made in
 * requestLocationPermissions reports back through onPermissionsGranted and onPermissionsDenied.
 */
public class LoginActivity extends AppCompatActivity implements PermissionListener  {

    Button signupButton;
    String userId, password;
    TextView forgotPasswordView, footerLoginView;
    CheckBox rememberCheckBox;
    EditText usernameField, passwordField;
    LinearLayout loginLayout;
    TextView termsView;
    AppCompatCheckBox termsCheckBox;
    TextView whatsappView;
    String appVersion, deviceModel, androidVersion;
    /**
     * Both cursors are opened in onCreate from the login and theme tables, read once and closed
     * there, before any click handler can run.
     */
    public static Cursor loginCursor = null;
    public static Cursor themeCursor = null;
    /**
     * Characters rejected in passwords are a single quote, a double quote and a space. They are
     * checked while typing and again when login is pressed.
     */
    char[] forbiddenChars = {'\'', '"', ' '};
    DatabaseHelper dbHelper = null;
    BaseActivity baseActivity;
    File storageDir;
    SessionManage sessionManage;
    /**
     * Holds two different sets. onCreate fills it with five storage, location and notification
     * permissions, and fetchLastLocation replaces it with fine location alone before the library
     * request. onPermissionsGranted and onRequestPermissionsResult both read whichever set is
     * current.
     */
    String[] permissions;

    private String accuracy;
    /**
     * Empty strings until a fix arrives. The login request and doLogin take whatever values are
     * present at the moment of the click.
     */
    private String longitude = "", latitude = "";

    private com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility locationUtility;
    private PermissionHelper permissionHelper;


    /**
     * Reads a cached fix only when both fine and coarse location are granted; otherwise it does
     * nothing. The provider is chosen for coarse accuracy with no cost, and passing false lets a
     * disabled provider be picked too. When there is no cached fix, it falls back to the utility
     * class and a single-permission array, which leads to a live update.
     */
    private void fetchLastLocation() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setCostAllowed(false);
            String provider = locationManager.getBestProvider(criteria, false);
            Location location = locationManager.getLastKnownLocation(provider);

            if (location != null) {
                latitude = "" + location.getLatitude();
                longitude = "" + location.getLongitude();
                String lastAccuracy = "" + location.getAccuracy();
            } else {
                // The utility has to exist before requestLocationPermissions is called, because
                // that method's granted branch calls into it.
                locationUtility = new com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility(this);
                permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
                requestLocationPermissions(permissions);
            }
        }
    }

    /**
     * If any permission in the array is missing, it asks through the library with request code
     * 5000 and a rationale message, and the answer comes back through onPermissionsGranted. If all
     * are held, it checks the device location settings and starts updates, keeping the coordinates
     * and accuracy of the first result.
     */
    private void requestLocationPermissions(String[] permissions) {
        if (!BasePage.hasPermissions(this, permissions)) {
            PermissionHelper.Builder builder = PermissionHelper.builder()
                    .with(this)
                    .requestCode(5000)
                    .setPermissionResultCallback(this)
                    .askFor(com.somesh.permissionmadeeasy.enums.PermissionEnum.LOCATION);
            builder.rationalMessage("Permissions are required for app to work properly");
            permissionHelper = builder.build();
            permissionHelper.requestPermissions();
        } else {
            if (locationUtility.permissionIsGranted()) {
                locationUtility.checkDeviceSettings(1);
                locationUtility.getCurrentLocationUpdates(new com.dmgdesignuk.locationutils.easylocationutility.LocationRequestCallback() {
                    @Override
                    public void onLocationResult(Location location) {
                        longitude = String.valueOf(location.getLongitude());
                        latitude = String.valueOf(location.getLatitude());
                        accuracy = String.valueOf(location.getAccuracy());
                        // Stops after the first result, so only one fix is taken and updates do
                        // not keep running.
                        locationUtility.stopLocationUpdates();
                    }

                    @Override
                    public void onFailedRequest(String message) {
                    }
                });
            }
        }
    }

    @Override
    public void onPermissionsDenied(int index, ArrayList<String> permissionName) {

    }

    @Override
    public void onPermissionsGranted(int index, ArrayList<String> permissionName) {
        // Retries the location request only when the number of granted names equals the size of
        // the current array. For the single fine-location array, that means one granted name.
        if (permissions.length == permissionName.size()) {
            requestLocationPermissions(permissions);
        }
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation first. Yes sends the user to the home screen and finishes
        // this activity instead of returning to any earlier screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
        builder.setTitle(R.string.app_name);
        builder.setMessage("Do you want to exit?");
        builder.setNegativeButton(android.R.string.no, null);
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
        builder.create().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        // The instanceof check installs the crash handler only once, so recreating the activity
        // does not replace it again.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, "LoginActivity"));
        }

        // Fills the static AppConfig fields with the app identity, a fixed build number and
        // version, and the base URL, before the database and folder setup below.
        AppConfig.setBuildNumber(16);
        AppConfig.setAppId(BaseActivity.appId);
        AppConfig.setAppKey(BaseActivity.appKey);
        AppConfig.setAppName(getResources().getString(R.string.app_name));
        AppConfig.setBaseUrl("https://www.mobile-recharge.example/mRechargeWSA/");
        AppConfig.setAppIcon(R.drawable.icon);
        AppConfig.setAppVersion("1.54");
        AppConfig.setPackageName("com.zallarex");
        dbHelper = new DatabaseHelper(LoginActivity.this);
        // Prunes old history rows, passing -24 to the helper as the age cutoff, before the saved
        // tables are read.
        dbHelper.deleteOldRecords(DatabaseHelper.TABLE_HISTORY, -24);

        loginCursor = dbHelper.getAll(DatabaseHelper.TABLE_LOGIN);
        themeCursor = dbHelper.getAll(DatabaseHelper.TABLE_THEME);
        baseActivity = new BaseActivity();// base activity object
        deviceModel = Build.MODEL;
        androidVersion = Build.VERSION.RELEASE;
        // The same fixed version string that AppConfig holds. It is sent as part of the login
        // request.
        appVersion = "1.54";
        Button loginbutton = findViewById(R.id.btn);
        usernameField = findViewById(R.id.username);
        passwordField = findViewById(R.id.password);
        forgotPasswordView = findViewById(R.id.forgot_password);
        rememberCheckBox = findViewById(R.id.chkRem);
        footerLoginView = findViewById(R.id.footer_login);
        signupButton = findViewById(R.id.btn_signup);
        Button signupbutton = findViewById(R.id.btn_signup);
        ImageView imgBtn = findViewById(R.id.img_btn);
        loginLayout = findViewById(R.id.login_layout);
        TextView textlogin = findViewById(R.id.textlogin);
        termsCheckBox = findViewById(R.id.chek_termcon);
        termsView = findViewById(R.id.tv_term);
        whatsappView = findViewById(R.id.tv_wspnumber);

        whatsappView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://wa.me/910000000000"));
                startActivity(i);
            }
        });

        // Both static flags on BaseActivity are set to true every time the login screen is
        // created.
        BaseActivity.isLoggedIn = BaseActivity.isRechargeEnabled = Boolean.TRUE;

        sessionManage = new SessionManage(LoginActivity.this);

        // All five must be held before the cached location is read at start. Otherwise the system
        // dialog is shown with request code 1, and onRequestPermissionsResult retries the read
        // once everything is granted.
        permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.POST_NOTIFICATIONS,};

        if (!BasePage.hasPermissions(this, permissions)) {

            ActivityCompat.requestPermissions(this, permissions, 1);
        } else {
            fetchLastLocation();
        }

        termsView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, TermsConditionActivity.class);
                startActivity(intent);
            }
        });

        // The terms box starts checked once a session value has been stored. The login handler
        // stores "1" there after the terms are accepted.
        if (sessionManage.getValue("").equals("")) {
            termsCheckBox.setChecked(false);
        } else {
            termsCheckBox.setChecked(true);
        }

        // Sign-up finishes this screen before opening registration, so going back from
        // registration does not return here.
        signupButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                finish();
                Intent intent = new Intent(LoginActivity.this, MemberRegistration.class);
                startActivity(intent);
            }
        });

        // Warns as soon as the typed password contains any forbidden character. The alert repeats
        // on each change while one remains, and the text itself is left unchanged.
        passwordField.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                String str = s.toString();
                Boolean flag = false;

                for (char a : forbiddenChars) {
                    if (str.contains(Character.toString(a))) {
                        flag = true;
                    }
                }
                if (flag) {
                    BasePage.showAlertDialog(LoginActivity.this, getResources().getString(R.string.pwd_errormsg), R.drawable.error);
                }
            }

        });

        if (baseActivity.isExternalStorageAvailable()) {// conditions for
            // create folder
            storageDir = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        } else{ // if external storage
            // is not available
            // than create
            // folder in
            // memory's
            // directory
            storageDir = getFilesDir();
        }

        // Builds the subfolder path under the chosen directory from the configured folder name,
        // creating it if absent; mkdirs is called again if the first call reports failure.
        File imagesDir = new File(storageDir.getAbsoluteFile()+"/"+ AppConfig.getFolderName());
        if (!imagesDir.exists()){
            if(!imagesDir.mkdirs())
                imagesDir.mkdirs();
        }

        // With a remembered login, the first row fills both fields and ticks remember. The column
        // names UserID and Password must match the login table.
        if (loginCursor!=null && loginCursor.getCount() > 0) {
            loginCursor.moveToFirst();
            userId = loginCursor.getString(loginCursor
                    .getColumnIndex("UserID"));
            password = loginCursor.getString(loginCursor
                    .getColumnIndex("Password"));

            usernameField.setText(userId);
            passwordField.setText(password);
            rememberCheckBox.setChecked(true);

        }
        loginCursor.close();

        // The first theme row's Themename is copied to the static AppConstants.themeName.
        if ((themeCursor != null) && themeCursor.moveToFirst()) {
            AppConstants.themeName = themeCursor.getString(themeCursor.getColumnIndex("Themename"));

        }
        themeCursor.close();

        // The whole layout acts as the login button. The checks run in order and stop at the first
        // failure: empty user ID, empty password, a forbidden password character, then any user ID
        // character that is not a letter or digit. For example, "ab_12" fails at the underscore,
        // while "ab12" passes. Only after all of these is the terms box required.
        loginLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (usernameField.getText().toString().length() == 0) {
                    BasePage.showAlertDialog(LoginActivity.this, getResources().getString(R.string.plsenteruseid), R.drawable.error);
                    usernameField.requestFocus();
                    return;
                }
                if (passwordField.getText().toString().length() == 0) {
                    BasePage.showAlertDialog(LoginActivity.this, getResources().getString(R.string.plsenterpassword), R.drawable.error);
                    passwordField.requestFocus();
                    return;
                }
                if (passwordField.getText().toString().length() > 0) {
                    for (char a : forbiddenChars) {
                        if (passwordField.getText().toString().contains(Character.toString(a))) {
                            BasePage.showAlertDialog(LoginActivity.this, getResources().getString(R.string.pwd_errormsg), R.drawable.error);
                            return;
                        }
                    }
                }
                if (usernameField.getText().toString().length() != 0) {
                    Boolean flag = false;

                    for (int i = 0; i < usernameField.getText().toString().length(); i++) {
                        char ch = usernameField.getText().toString().charAt(i);

                        if (!Character.isLetterOrDigit(ch)) {
                            flag = true;
                        }
                    }

                    if (flag) {

                        BasePage.showAlertDialog(LoginActivity.this, getResources().getString(R.string.uid_error), R.drawable.error);
                        usernameField.requestFocus();
                        return;
                    }
                }

                if (!termsCheckBox.isChecked()) {
                    Toast.makeText(LoginActivity.this, "Please check Terms & Condition", Toast.LENGTH_SHORT).show();
                } else {
                    // Records terms acceptance, then rewrites the saved login table. With remember
                    // ticked, it holds exactly the current ID and password pair; without it, the
                    // table is emptied.
                    sessionManage.setValue("", "1");
                    if (rememberCheckBox.isChecked()) {
                        dbHelper.deleteAll(DatabaseHelper.TABLE_LOGIN);
                        dbHelper.insertLogin(usernameField.getText().toString(), passwordField.getText().toString());
                    } else {

                        dbHelper.deleteAll(DatabaseHelper.TABLE_LOGIN);
                    }
                    userId = usernameField.getText().toString();
                    password = passwordField.getText().toString();
                    // Without a network connection, an alert is shown and no request is built.
                    if (BasePage.isNetworkConnected(LoginActivity.this)) {
                        String LoginRequest;
                        // The request flag is 0 when the user ID matches a stored MobileNumber row
                        // and 1 otherwise. For example, ID 98765 with a stored row 98765 gives 0.
                        Cursor rs = dbHelper.getByColumn(DatabaseHelper.TABLE_MOBILE, "MobileNumber", userId);
                        if (rs != null && rs.getCount() > 0) {
                            LoginRequest = AppUtils.getLoginRequest(userId,
                                    password, deviceModel, androidVersion, appVersion, 0, longitude, latitude);
                        } else {
                            LoginRequest = AppUtils.getLoginRequest(userId,
                                    password, deviceModel, androidVersion, appVersion, 1, longitude, latitude);
                        }
                        rs.close();

                        doLogin(LoginActivity.this, LoginRequest, "DoLogin");
                    } else {
                        BasePage.showAlertDialog(LoginActivity.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                    }
                }
            }
        });

        forgotPasswordView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Forgot password finishes this screen and then opens ForgetPwd with request code
                // 1.
                finish();
                Intent intent = new Intent(LoginActivity.this, ForgetPwd.class);
                startActivityForResult(intent, 1);
            }
        });

        footerLoginView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens BaseActivity.baseUrl in whatever app handles a view intent for it.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(BaseActivity.baseUrl));
                startActivity(intent);
            }
        });


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses the shared progress dialog whenever this screen pauses, including when it is
        // left for another activity.
        BasePage.dismissProgressDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Ignores which request answered and rechecks the field array. The location read runs only
        // when every permission in it is held.
        if (BasePage.hasPermissions(this, this.permissions)) {
            fetchLastLocation();
        }
    }

    /**
     * Sends the login through SyncHelper with the fixed "121" argument, the method name, the
     * credentials, the prepared request and the coordinates. A result of "0" is treated as
     * success: the push token is refreshed, then a non-cancelable StringRes dialog appears when
     * Session's login flag is 1, and otherwise HomePage opens with a slide animation. Any other
     * result shows Session's response message.
     */
    public void doLogin(Context context, String loginRequest, String Method) {
        new SyncHelper(this).login("121", Method, userId, password, loginRequest, longitude, latitude, new StringCallback() {
            @Override
            public void onResult(String result) {
                // Exceptions raised while handling the result are logged to Crashlytics and shown
                // as the generic error alert rather than ending the app.
                try {
                    if (result.equalsIgnoreCase("0")) {
                        // On a first login with no stored token, it saves the current Firebase
                        // token and maps the device ID, but only if that token is non-empty.
                        if (!sessionManage.isTokenStored()) {
                            sessionManage.setToken(FirebaseInstanceId.getInstance().getToken());
                            if(!sessionManage.getToken().isEmpty()){
                                try {
                                    BasePage basePage = new BasePage();
                                    basePage.mapDeviceId(LoginActivity.this, sessionManage, false, false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Crashlytics.logException(e);
                                    BasePage.showAlertDialog(LoginActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                            }

                        } else {
                            // When a token is stored but differs from Session's device token, it
                            // is replaced and mapped again. A matching token skips mapping
                            // entirely.
                            if (!sessionManage.getToken().equals(Session.getDeviceToken())) {
                                sessionManage.setToken(FirebaseInstanceId.getInstance().getToken());
                                if(!sessionManage.getToken().isEmpty()){
                                    try {
                                        BasePage basePage = new BasePage();
                                        basePage.mapDeviceId(LoginActivity.this, sessionManage, false, false);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Crashlytics.logException(e);
                                        BasePage.showAlertDialog(LoginActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                    }
                                }
                            }
                        }

                        BasePage.dismissProgressDialog();
                        if (Session.getLoginFlag() == 1) {
                            FragmentManager fm = getFragmentManager();
                            StringRes stringres = new StringRes();
                            stringres.setCancelable(false);
                            stringres.show(fm, "dialog");
                        } else {

                            Intent startmsform = new Intent(LoginActivity.this, HomePage.class);
                            LoginActivity.this.startActivity(startmsform);
                            LoginActivity.this.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        }
                    } else {
                        BasePage.dismissProgressDialog();
                        BasePage.showAlertDialog(LoginActivity.this, Session.getResponseMessage(), R.drawable.error);
                    }
                } catch (NullPointerException e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                    BasePage.showAlertDialog(LoginActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                } catch (ArithmeticException e1) {
                    Crashlytics.logException(e1);
                    e1.printStackTrace();
                    BasePage.showAlertDialog(LoginActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                } catch (Exception ex) {
                    Crashlytics.logException(ex);
                    ex.printStackTrace();
                    BasePage.showAlertDialog(LoginActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                }
            }
        });
    }

}
