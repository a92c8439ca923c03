/*
 * Holds the behaviour shared by the app's screens: two local broadcast receivers, process-wide
 * static state, payment dialogs, Volley calls for the state list and logout, date pickers and file
 * viewing. The drawer receiver turns a menu label into a screen change, a WhatsApp link, logout or
 * a last-recharge query. The token receiver saves the Firebase token and maps the device id. In
 * the payment flow, showPaymentOptions calls payWithWallet or payOnline, and both report back
 * through RechargeCallback, so the context passed in must implement it. The drawer receiver lives
 * from onCreate to onDestroy; the token receiver is registered in onCreate and each onResume and
 * unregistered in each onPause.
 */
package com.zallarex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;

import com.norvalia.AppConstants;
import com.norvalia.AppController;
import com.norvalia.AppUtils;
import com.norvalia.AsyncLib.OnlineDetailLoader;
import com.norvalia.AsyncLib.TransactionRequestTask;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.OnlineDetailBean;
import com.norvalia.BeansLib.Session;
import com.norvalia.BeansLib.StateBean;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.HelperLib.SessionManage;
import com.norvalia.InterfaceLib.ListResponseListener;
import com.norvalia.InterfaceLib.StringCallback;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyLog;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Helpers used here without qualification, such as showAlertDialog, isNetworkConnected,
 * showProgressDialog, registerLocalReceiver, timeoutMillis and drawerLayout, are inherited from
 * BasePage.
 */
public class BaseActivity extends BasePage {

    /**
     * BROADCAST RECEIVER FOR FIREBASE.
     */
    BroadcastReceiver tokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast replaces sessionManage with one built on the receiving context. The
            // token is stored before mapDeviceId gets that same SessionManage.
            sessionManage = new SessionManage(context);
            sessionManage.saveToken(FirebaseInstanceId.getInstance().getToken());

            try {
                // The two flags come from the broadcast extras "success_dialog" and "progressNeed"
                // and default to false when the sender leaves them out.
                mapDeviceId(BaseActivity.this, sessionManage, intent.getBooleanExtra("success_dialog", false), intent.getBooleanExtra("progressNeed", false));
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
                // Any failure while mapping is logged to Crashlytics and shown as a generic error
                // alert, so the receiver does not throw.
                showAlertDialog(BaseActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
            }

        }
    };
    /**
     * BROADCAST RECEIVER FOR DRAWER MENU ITEM SELECTION.
     */
    BroadcastReceiver drawerMenuReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            // The sender must put "menu_name" in the broadcast. Its value is compared with
            // localized string resources, so it must be the exact label text shown in the drawer.
            String menuName = intent.getStringExtra("menu_name");
            // The branches are separate ifs rather than else-ifs, so every comparison runs. Only
            // one matches as long as the labels differ. Each branch closes the drawer first, and
            // most start the target screen and then finish this one, so the screen being left does
            // not stay under the new one.
            if (menuName.equals(getResources().getString(R.string.home_page))) {
                drawerLayout.closeDrawer(GravityCompat.START);
                Intent nextScreen = new Intent(context, HomePage.class);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                startActivity(nextScreen);
                finish();
            }
            if (menuName.equals(getResources().getString(R.string.contactus))) {
                drawerLayout.closeDrawer(GravityCompat.START);
                Intent nextScreen = new Intent(context, ContactUs.class);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                startActivity(nextScreen);
                finish();
            }
            // The settings, notification and complaint screens open without the slide animation
            // used by the home, contact and status screens.
            if (menuName.equals(getResources().getString(R.string.setting))) {
                drawerLayout.closeDrawer(GravityCompat.START);
                Intent nextScreen = new Intent(context, settingList.class);
                startActivity(nextScreen);
                finish();
            }
            if (menuName.equals(getResources().getString(R.string.notification_txt))) {
                drawerLayout.closeDrawer(GravityCompat.START);
                Intent nextScreen = new Intent(context, NotificationList.class);
                startActivity(nextScreen);
                finish();
            }
            if (menuName.equals(getResources().getString(R.string.trnstatus))) {
                drawerLayout.closeDrawer(GravityCompat.START);
                Intent nextScreen = new Intent(context, TransactionStatus.class);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                startActivity(nextScreen);
                finish();
            }
            // WhatsApp opens through an external ACTION_VIEW intent and this activity is not
            // finished, so the user comes back to the same screen.
            if (menuName.equals(getResources().getString(R.string.whatsapp))) {

                drawerLayout.closeDrawer(GravityCompat.START);
                String url = "https://wa.me/"+"91"+Session.getWhatsappNumber();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                context.startActivity(i);
            }
            if (menuName.equals(getResources().getString(R.string.txt_complaint))) {
                drawerLayout.closeDrawer(GravityCompat.START);
                Intent nextScreen = new Intent(context, ComplaintRegister.class);
                startActivity(nextScreen);
                finish();
            }
            if (menuName.equals(getResources().getString(R.string.txt_complaint_status))) {
                drawerLayout.closeDrawer(GravityCompat.START);
                Intent nextScreen = new Intent(context, ComplaintStatus.class);
                startActivity(nextScreen);
                finish();
            }
            // logout does its own navigation and finishing once the server call ends, so this
            // branch only closes the drawer.
            if (menuName.equals(getResources().getString(R.string.btn_logout))) {

                drawerLayout.closeDrawer(GravityCompat.START);
                logout(BaseActivity.this);

            }
            // The mini statement opens LastRecharge only after the GetLastRecharge query succeeds
            // online. Offline, or when the server answers with a non-zero code, an alert appears
            // and this screen stays.
            if (menuName.equals(getResources().getString(R.string.ministatement))) {
                drawerLayout.closeDrawer(GravityCompat.START);
                String strServiceURL = "GetLastRecharge";
                try {
                    if (isNetworkConnected(BaseActivity.this)) {
                        OnlineDetailLoader lastRchQuery =
                                new OnlineDetailLoader(BaseActivity.this, new ListResponseListener() {
                                    @Override
                                    public void onResult(ArrayList<OnlineDetailBean> getarray) {
                                        // The returned list is not used here; success is decided
                                        // only by the response code the query leaves in Session,
                                        // where "0" means success.
                                        if (Session.getResponseCode().equals("0")) {
                                            Intent lastrch = new Intent(context, LastRecharge.class);
                                            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                            lastrch.putExtra("returnPage", "home");
                                            startActivity(lastrch);
                                            finish();
                                        } else {
                                            showAlertDialog(context, Session.getResponseMessage(), R.drawable.error);
                                        }
                                    }
                                }, "TRNNO", "SERNAME", "CUSTNO", "AMT", "STATUS", "TRNDATE", "OPRID", "STATUSMSG", "SERID", "SERTYPE");
                        lastRchQuery.execute(strServiceURL);
                    } else {
                        showAlertDialog(context, getResources().getString(R.string.checkinternet), R.drawable.error);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }
        }
    };
    /**
     * Public static fields are shared by every screen in the process and are not saved, so they
     * return to these initial values when the process starts again.
     */
    public static String cachedUserId;
    public static String cachedSessionKey;
    /**
     * The start date of setupDatePickers. The month is kept 1-based (1 to 12), unlike
     * Calendar.MONTH, which counts from 0.
     */
    static int year;
    static int month;
    static int day;
    /**
     * The end date of setupDatePickers, in the same 1-based month form as the start date.
     */
    static int endYear;
    static int endMonth;
    static int endDay;
    public static Boolean isLoggedIn = true;

    public static Boolean isRechargeEnabled = true;
    public static Boolean isOnlinePaymentEnabled = true;

    public static Boolean isTestMode = false;

    public static String supportMobileNumber = "9999999999";

    public static String appSchemeName = "zallarex";

    /**
     * The app's id and key that LoginActivity hands to AppConfig.
     */
    public static String appId = "zallarex";
    public static String appKey = "";

    /**
     * Home page state kept for the process: the services or the members are fetched once per
     * process (the flags are cleared after the first fetch), and the news of the last fetch.
     */
    public static Boolean loadServicesOnStart = true;
    public static Boolean loadMembersOnStart = true;
    public static String newsText = "";
    public static String newsStatusCode = "";
    /**
     * Stays null until some code assigns a list.
     */
    public static ArrayList<String> newsList;

    /**
     * Stores the database path.
     */
    public static String databasePath =
            "/data/data/com.novityrecharge/databases/";
    /**
     * Kept static so that the item listener in showPaymentOptions can dismiss the dialog it
     * belongs to. Each call replaces it with the newest dialog.
     */
    static AlertDialog walletDialog;
    static Calendar calendar;
    static String dateText;
    /**
     * A 1-based wallet choice. The dialog's rows count from 0, so the checked row is
     * selectedWalletIndex - 1 and a tap on row p stores p + 1. Tapping the third row stores 3;
     * Cancel resets it to 1.
     */
    static int selectedWalletIndex = 1;
    SessionManage sessionManage;
    /**
     * Set by fetchStateList and used again inside its asynchronous response callback.
     */
    DatabaseHelper databaseHelper2;
    Object pendingResult;
    public static ArrayList<String> selectedItems;
    String selectedDate;
    StringBuilder messageBuilder;
    public static String pendingMessage = "";
    static String baseUrl = "https://www.portal.example/";
    String pendingTitle;
    String selectedMenu;

    /**
     * Returns the error message based on different error conditions.
     *
     * @param context The context in which this method is called.
     * @param errorCode The code put in front of the message.
     * @param error The error.
     * @return A message describing the error.
     */
    public static String getErrorMessage(Context context, String errorCode, com.androidnetworking.error.ANError error) {
        // The checks run in a fixed order: no network first, then a timeout in the error detail,
        // then HTTP 404, then a server error in the detail, and otherwise the error's own message.
        // Because connectivity is checked first, an offline timeout is reported as no internet.
        // Whenever the device is online, error must be non-null, because its detail is read.
        String errorMessage;

        if (!isNetworkConnected(context)) {
            // Every result has the form code, two spaces, reason, one space, try-again text. For
            // example, code "561" with a timeout gives "561  " followed by the timeout text and
            // the try-again text.
            errorMessage = errorCode + "  " + context.getResources().getString(R.string.checkinternet) + " " + context.getResources().getString(R.string.tryAgain);
        } else if (error.getErrorDetail().contains("TimeoutException")) {
            errorMessage = errorCode + "  " + context.getResources().getString(R.string.timeout) + " " + context.getResources().getString(R.string.tryAgain);
        } else if (error.getErrorCode() == 404) {
            errorMessage = errorCode + "  " + context.getResources().getString(R.string.noserverError) + " " + context.getResources().getString(R.string.tryAgain);
        } else if (error.getErrorDetail().contains("ServerError")) {
            errorMessage = errorCode + "  " + context.getResources().getString(R.string.serverError) + " " + context.getResources().getString(R.string.tryAgain);
        } else {
            errorMessage = errorCode + "  " + error.getMessage() + " " + context.getResources().getString(R.string.tryAgain);
        }
        return errorMessage;
    }

    /**
     * This method sets up date pickers for the start date and end date.
     */
    public static void setupDatePickers(final Context context, final TextView startDateTextView, final TextView endDateTextView) {
        // Both dates start at today. The fields are static, so calling this for another screen
        // resets the dates that every screen shares.
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added for display; the pickers below get month - 1
        // back when they open.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);

        endYear = year;
        endMonth = month;
        endDay = day;

        String startDate = day + "/" + month + "/" + year;
        String endDate = endDay + "/" + endMonth + "/" + endYear;

        // The text has the form day/month/year without zero padding, so a single-digit day or
        // month stays one digit.
        dateText = day + "/" + month + "/" + year;
        startDateTextView.setText(dateText);
        endDateTextView.setText(dateText);
        startDateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DatePickerDialog startDatePicker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int selectedYear, int monthOfYear, int dayOfMonth) {

                        day = dayOfMonth;
                        month = monthOfYear + 1;
                        year = selectedYear;
                        // The picked date is written with a trailing space, which the initial text
                        // set above does not have.
                        startDateTextView.setText(day + "/" + month + "/" + year + " ");
                    }
                }, year, month - 1, day);
                startDatePicker.show();
            }
        });

        // The end picker writes only the end fields, so the two dates do not limit each other.
        endDateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DatePickerDialog endDatePicker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        endDay = dayOfMonth;
                        endMonth = monthOfYear + 1;
                        endYear = year;
                        endDateTextView.setText(endDay + "/" + endMonth + "/" + endYear + " ");
                    }
                }, endYear, endMonth - 1, endDay);
                endDatePicker.show();
            }
        });
    }

    public static void disableNetworkReceiver(Context context) {

        // Disable network receiver

        ComponentName receiver = new ComponentName(context, NetworkStateReceiver.class);

        PackageManager pm = context.getPackageManager();

        // Turns the NetworkStateReceiver component off through PackageManager. Android keeps this
        // setting across restarts until enableNetworkReceiver turns it back on. DONT_KILL_APP
        // keeps the running process alive when the setting changes.
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    public static void enableNetworkReceiver(Context context) {
        ComponentName receiver = new ComponentName(context, NetworkStateReceiver.class);

        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * Downloads the state list and stores it when the local state table is empty.
     */
    void fetchStateList(final Context context) {
        String gstNo;
        try {
            databaseHelper2 = new DatabaseHelper(context);

            Cursor tableCursor = databaseHelper2.getTableData(DatabaseHelper.stateTable);
            // A null cursor counts as one row, so the download only starts when the state table
            // can be read and is empty. The cursor is closed right after counting.
            int stateRows = null != tableCursor ? tableCursor.getCount() : 1;
            if (null != tableCursor) tableCursor.close();
            if (stateRows <= 0) {

                // The request text for "GSTL" is wrapped in a SOAP envelope for the GetStateList
                // method and posted as the body.
                gstNo = AppUtils.getRequestXml("GSTL");
                final String url = "https://www.portal.example/mRechargeWSA/service.asmx";
                final String requestBody = buildSoapEnvelope(gstNo, "GetStateList");
                Request<String> strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        if ((null != response) && (!response.isEmpty())) {
                            org.json.JSONObject job = null;
                            ArrayList<StateBean> Group = null;
                            try {

                                // The JSON is cut from the SOAP reply, running from the first "{"
                                // to the last "}". A reply with no braces makes substring throw,
                                // and the catch below handles it.
                                String json = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                                org.json.JSONObject jsonObject = new org.json.JSONObject(json);
                                Log.d("jsonObject  group2", "" + jsonObject);
                                job = jsonObject.getJSONObject("MRRESP");
                                String stCode = job.getString("STCODE");
                                Session.setResponseCode(stCode);
                                Object stMsgObject = job.get("STMSG");
                                // The table is cleared only when the code is "0", right before the
                                // new rows go in, so a failed reply leaves the stored states as
                                // they were.
                                if (stCode.equals("0")) // If RC is Successfull
                                {
                                    Group = new ArrayList<>();
                                    StateBean Stateinfo;
                                    databaseHelper2.clearTable(DatabaseHelper.stateTable);
                                    // STMSG holds either an array, with one entry per state, or a
                                    // single object for one state. Both become StateBean rows. If
                                    // it is neither, the list stays empty and the cleared table is
                                    // left empty.
                                    if (stMsgObject instanceof org.json.JSONArray) {

                                        org.json.JSONArray JArrStateCollection = job.getJSONArray("STMSG");

                                        for (int JArrSI = 0; JArrSI < JArrStateCollection.length(); JArrSI++) {
                                            org.json.JSONObject objStateInfo = JArrStateCollection.getJSONObject(JArrSI);
                                            Stateinfo = new StateBean();
                                            Stateinfo.setStateId(objStateInfo.getInt("STID"));
                                            Stateinfo.setStateName(objStateInfo.getString("STNM"));
                                            Group.add(Stateinfo);
                                        }
                                    } else if (stMsgObject instanceof org.json.JSONObject) {
                                        org.json.JSONObject objStateInfo = job.getJSONObject("STMSG");
                                        Stateinfo = new StateBean();
                                        Stateinfo.setStateId(objStateInfo.getInt("STID"));
                                        Stateinfo.setStateName(objStateInfo.getString("STNM"));
                                        Group.add(Stateinfo);
                                    }

                                    databaseHelper2.insertStates(DatabaseHelper.stateTable, Group);
                                    Toast.makeText(context, "561" + "State Updated Successfully", Toast.LENGTH_LONG).show();
                                } else {
                                    String stMsg = job.getString("STMSG");
                                    Session.setResponseMessage(stMsg);
                                    Toast.makeText(context, "561 " + Session.getResponseMessage(), Toast.LENGTH_LONG).show();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Volley delivers this callback on the main thread, so the Toast can be
                        // shown directly.
                        VolleyLog.d("561", "Error: " + error.getMessage());
                        Crashlytics.logException(error);
                        Toast.makeText(context, "561 " + getErrorMessage(context, "561", error), Toast.LENGTH_LONG).show();
                    }
                }) {
                    @Override
                    public byte[] getBody() throws AuthFailureError {
                        // The body is the SOAP envelope as bytes in the platform's default
                        // charset.
                        return requestBody.getBytes();
                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/soap+xml";
                    }
                };
                int socketTimeout = timeoutMillis;
                // One retry with backoff multiplier 1.0. Volley adds the current timeout times the
                // multiplier to itself, so the retry waits twice as long: if timeoutMillis were
                // 30000, the first try would wait 30 s and the retry 60 s.
                DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
                strReq.setRetryPolicy(policy);
                // The tag lets the shared queue cancel these requests as a group.
                AppController.getInstance().addToRequestQueue(strReq, "StateList_Req");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method is invoked to pay online: the amount goes to the online top-up screen, whose
     * PGPaymentProcess and checkout take the payment, and the caller's button works again.
     */
    public void payOnline(final Context activityContext, final String id, final double amount, final String desc, final String who, final String service) {
        try {
            // Offline, only a toast appears. Online, PayUPGActivity gets the amount with two
            // decimals in US format, so the separator is always a dot (99.5 becomes "99.50").
            if (!isNetworkConnected(activityContext)) {
                Toast.makeText(activityContext, getResources().getString(R.string.checkinternet), Toast.LENGTH_SHORT).show();
            } else {
                // Either way, the caller then gets onWalletSelected(0) through RechargeCallback. A
                // context that does not implement it throws ClassCastException, which is caught
                // and logged.
                activityContext.startActivity(new Intent(activityContext, PayUPGActivity.class).putExtra("amount", String.format(java.util.Locale.US, "%.2f", amount)));
            }
            ((com.zallarex.Interfaces.RechargeCallback) activityContext).onWalletSelected(0);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * This method is invoked to pay with wallet.
     */
    public void payWithWallet(final Context context, final String id, final double amount, final String desc, final String who, final String service) {
        // The builder is made here, on the calling thread, so the task's callback only fills it in
        // and shows it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        try {
            if (isNetworkConnected(context)) {
                TransactionRequestTask reqTran = new TransactionRequestTask(context, new StringCallback() {
                    @Override
                    public void onResult(String getarray) {

                        // The task's string result is not read; the outcome comes from the Session
                        // response code, where "0" means success.
                        if (Session.getResponseCode().equals("0")) {
                            builder.setTitle(R.string.app_name);
                            builder.setMessage(Session.getResponseMessage());
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // OK dismisses the dialog, tells the caller through
                                    // onDismissed, then opens HomePage without finishing this
                                    // screen.
                                    dialog.dismiss();
                                    ((com.zallarex.Interfaces.RechargeCallback) context).onDismissed();
                                    Intent intent = new Intent(BaseActivity.this, HomePage.class);
                                    startActivity(intent);
                                }
                            });

                            // The balance update goes out before the success dialog is shown.
                            sendBalanceUpdate(context);
                            builder.show();
                        } else {
                            ((com.zallarex.Interfaces.RechargeCallback) context).onWalletSelected(0);
                            // On failure, the caller first gets onWalletSelected(0), then the
                            // server's message appears as an error alert.
                            showAlertDialog(context, Session.getResponseMessage(), R.drawable.error);
                        }

                    }
                }, id, amount, 0, desc, service, "BALANCE", "DISCOUNT", "TRUE");

                // who is passed as the task's execute argument. showPaymentOptions passes its own
                // who through unchanged.
                reqTran.execute(who);
            } else {
                // Offline, only a toast appears and the caller gets no RechargeCallback call.
                Toast.makeText(context, getResources().getString(R.string.checkinternet), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * This method is invoked to hide the softkeyboard.
     */
    public void hideKeyboard(Activity activity) {
        // The input method service comes from this activity, but the focused view is read from the
        // given activity. If nothing has focus, nothing happens.
        InputMethodManager inputManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocusedView = activity.getCurrentFocus();
        if (currentFocusedView != null) {
            inputManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);
        }
    }

    /**
     * This method is invoked to log out.
     */
    public void logout(final Context context) {
        final String url = "https://www.portal.example/mRechargeWSA/service.asmx/DoLogout";
        final String rcode = AppUtils.getLogoutRequest();
        // The progress dialog shown here is dismissed in both the success and the error callback.
        showProgressDialog(context);
        Request<String> strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {


                // The success and error paths do the same cleanup, so logging out always finishes
                // on the device, whatever the server answers.
                Toast.makeText(context, "Logging Out ... ", Toast.LENGTH_SHORT).show();

                Log.d("PayUMoneySDK Sample", response);
                // Clears the shared service items and switches off NetworkStateReceiver, which
                // stays off until enableNetworkReceiver runs.
                AppConstants.serviceItems = null;
                disableNetworkReceiver(context);
                // Cancels any other queued requests tagged "Logout".
                AppController.getInstance().getRequestQueue().cancelAll("Logout");
                dismissProgressDialog();
                Intent intent = new Intent(context, LoginActivity.class);
                // CLEAR_TOP removes the activities above an existing LoginActivity. The given
                // context is then cast to Activity and finished, so it must be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                ((Activity) context).finish();

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("PayUMoneySDK Sample", "Error: " + error.getMessage());
                AppConstants.serviceItems = null;
                disableNetworkReceiver(context);
                AppController.getInstance().getRequestQueue().cancelAll("Logout");
                dismissProgressDialog();
                Intent intent = new Intent(context, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                ((Activity) context).finish();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> MyData = new HashMap<String, String>();
                MyData.put("sRequest", rcode);
                return MyData;
            }
        };
        int socketTimeout = timeoutMillis;
        // Same policy as the state list: one retry, which waits twice the first timeout.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        strReq.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(strReq, "Logout");
    }

    /**
     * This method is invoked to show the payment options.
     */
    public void showPaymentOptions(final Context context, final String servicecode, final double amount, final String rcode, final String who, final String service) {


        // Row 0 is the wallet, labelled with the balance from Session; row 1 is online payment.
        final CharSequence[] options = new CharSequence[]{"Wallet Rs " + Session.getBalance(), "Online Payment"};
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Select Payment Option");
        // With -1, no row starts checked. A tap acts at once and closes the dialog through the
        // static walletDialog.
        builder.setSingleChoiceItems(options, -1, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {

                    case 0:
                        // On the wallet path, rcode goes in as the description and the caller's
                        // who goes through unchanged.
                        payWithWallet(context, servicecode, amount, rcode, who, service);
                        break;

                    case 1:
                        // On the online path, "PGPaymentProcess" replaces the caller's who.
                        payOnline(context, servicecode, amount, rcode, "PGPaymentProcess", service);
                        break;

                    default:
                        break;
                }
                walletDialog.dismiss();
            }
        });
        walletDialog = builder.create();
        walletDialog.show();
    }

    /**
     * This method is invoked to open the file.
     */
    public void openFile(File file, Context mContext) {

        // The authority is the package name plus ".provider" and must match the provider declared
        // in the manifest, or getUriForFile throws IllegalArgumentException, which these catches
        // do not handle.
        try {
            // A file: URI given to another app throws on Android 7 and later, so the file goes out
            // through the app's FileProvider, with read access granted to the viewer.
            Uri path = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".provider", file);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // The type is chosen by a substring match on the whole path, with images checked
            // before PDF, so ".jpg" anywhere in the path counts as an image.
            if (file.toString().contains(".jpeg") || file.toString().contains(".jpg") || file.toString().contains(".png")) {
                // Image file
                intent.setDataAndType(path, "image/*");
            } else if (file.toString().contains(".pdf")) {
                // PDF file
                intent.setDataAndType(path, "application/pdf");
            } else {
                // Other files get no MIME type, so the system must find a viewer from the URI
                // alone. The intent is started with request code 1.
                intent.setData(path);
            }

            ((Activity) mContext).startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException e) {
            // When no app can view the file, an alert says so; a NullPointerException gets the
            // generic error alert.
            e.printStackTrace();
            showAlertDialog(mContext, "File supported application is not installed in your device", R.drawable.error);
            Crashlytics.logException(e);
        } catch (NullPointerException e) {
            e.printStackTrace();
            showAlertDialog(mContext, mContext.getResources().getString(R.string.error_occured), R.drawable.error);
            Crashlytics.logException(e);
        }
    }

    /**
     * This method is invoked to show the wallet selection options.
     */
    public void showWalletSelection(final Context context, final CharSequence[] options) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Wallet Selection");
        // The dialog cannot be cancelled, so only OK or Cancel closes it.
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {

                // OK reports the 1-based selectedWalletIndex to the caller through
                // RechargeCallback.
                dialog.dismiss();

                ((com.zallarex.Interfaces.RechargeCallback) context).onWalletSelected(selectedWalletIndex);
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                // Cancel resets the choice to the first wallet and does not call the caller back.
                selectedWalletIndex = 1;
                dialog.dismiss();
            }
        });
        // The last confirmed choice is checked again when the dialog next opens; for example,
        // index 2 checks the second row. A tap only records the choice, and OK confirms it.
        builder.setSingleChoiceItems(options, selectedWalletIndex - 1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                selectedWalletIndex = item + 1;
            }
        });
        AlertDialog alert = builder.create();
        alert.show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The crash handler is installed once per process. The instanceof check stops each later
        // screen from wrapping it again.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof com.zallarex.CrashingReport.CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new com.zallarex.CrashingReport.CrashHandler(this, "BaseActivity"));
        }
        // The actions "token_send" and "drawer_menu" must match the action strings senders use for
        // these broadcasts.
        registerLocalReceiver(this, tokenReceiver, "token_send");
        registerLocalReceiver(this, drawerMenuReceiver, "drawer_menu");
        // FLAG_SECURE blocks screenshots and blanks this window in the recent-apps view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    protected void onDestroy() {
        // The drawer receiver is removed before super.onDestroy, matching its registration in
        // onCreate.
        unregisterLocalReceiver(this, drawerMenuReceiver);

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Token broadcasts are handled only while this screen is in the foreground.
        unregisterLocalReceiver(this, tokenReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        registerLocalReceiver(this, tokenReceiver, "token_send");
        super.onResume();
    }

    /**
     * Decodes a picked image and closes its stream. A file that cannot be opened or decoded gets
     * the format alert and throws, so the caller keeps its earlier preview and image.
     */
    protected Bitmap decodePicked(Uri uri) throws FileNotFoundException {
        // A null bitmap is the only failure this method checks for. The exception it throws
        // carries the URI string.
        Bitmap bitmap = BasePage.decodeUriBitmap(this, uri);
        if (bitmap == null) {
            BasePage.showAlertDialog(this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
            throw new FileNotFoundException(uri.toString());
        }
        return bitmap;
    }
}
