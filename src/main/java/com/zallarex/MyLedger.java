/*
 * Fetches the member's ledger for a date range from a SOAP web service and lists it. onCreate sets
 * today as the range and calls loadLedgerForRange, and the filter button opens showReportDialog,
 * whose button reads the picked dates and calls it again. After validation, wallet type 2 shows a
 * wallet chooser whose callback is onWalletSelected; otherwise requestLedger runs directly with
 * wallet 1. requestLedger posts a Volley request, takes the JSON out of the reply and turns STMSG
 * into LedgerBean rows. It stores them in LedgerBean's static list, which MyLedgerReport also
 * shows, and binds them to the ListView.
 */
package com.zallarex;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AppConstants;
import com.norvalia.AppController;
import com.norvalia.AppUtils;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.LedgerBean;
import com.norvalia.BeansLib.Session;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zallarex.Interfaces.RechargeCallback;
import com.zallarex.CrashingReport.CrashHandler;
import com.zallarex.adapter.LedgerAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

/**
 * Implements RechargeCallback so that the chooser opened by showWalletSelection can report the
 * picked wallet through onWalletSelected.
 */
public class MyLedger extends BaseActivity implements RechargeCallback {

    ListView ledgerList;
    /**
     * Static date parts used only in onCreate to build today's fromDate and toDate strings.
     */
    private static int fromYear, fromMonth, fromDay, toYear, toMonth, toDay;
    FloatingActionButton filterFab;
    Button reportButton;
    /**
     * The range as text; onWalletSelected reads these fields, so they must be set before
     * loadLedgerForRange is called.
     */
    String fromDate, toDate;
    RecyclerView ledgerRecycler;
    AutoCompleteTextView memberAutoComplete;
    /**
     * Static, and rebound to the new dialog's views on each showReportDialog call.
     */
    static TextView toDateText;
    static TextView fromDateText;
    Calendar calendar4;

    /**
     * The dates the pickers set are what get validated; the fromDate and toDate strings only go
     * into the request. In wallet type 2 the request waits for the wallet chooser (onWalletSelected);
     * otherwise it uses wallet 1 straight away.
     */
    private void loadLedgerForRange(String fromDate, String toDate) {
        // A false result means no request is made at all; an exception while starting the request
        // is only printed.
        if (validateDateRange(this, month, year, day, endMonth, endYear, endDay, "validatebothFromToDate")) {
            try {
                if (Session.getWalletType() == 2) {
                    CharSequence[] walletOptions = new CharSequence[]{"Regular Wallet", "DMR Wallet"};
                    // Here the request waits for the chooser; onWalletSelected continues from the
                    // stored fields.
                    showWalletSelection(this, walletOptions);
                } else {
                    selectedWalletIndex = 1;
                    requestLedger(selectedWalletIndex, fromDate, toDate);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the progress dialog, builds the ledger request with an empty third argument and the
     * wallet index, wraps it in a GetMemberLedger SOAP envelope and queues a POST. Volley delivers
     * the reply or error to the listeners below on the main thread.
     */
    private void requestLedger(int walletIndex, String fromDate, String toDate) throws Exception {
        try {
            BasePage.showProgressDialog(MyLedger.this);
            String chequerequest = AppUtils.buildLedgerRequest(fromDate, toDate, "", walletIndex);
            String URL = "https://www.recharge.example/mRechargeWSA/service.asmx";
            String envolpe = BasePage.buildSoapEnvelope(chequerequest, "GetMemberLedger");

            Request<String> req = new StringRequest(Request.Method.POST, URL,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            Log.d("MyLedger", response);
                            // Cancels every other queued request tagged MyLedger_Req, so an older,
                            // overlapping ledger request cannot also deliver a result.
                            AppController.getInstance().getRequestQueue().cancelAll("MyLedger_Req");

                            try {
                                String s1 = response;
                                // Keeps the text from the first '{' to the last '}' inclusive, so
                                // "<x>{"MRRESP":{}}</x>" becomes "{"MRRESP":{}}". If there is no
                                // '{', indexOf gives -1 and substring throws; the generic catch
                                // turns that into the error alert.
                                s1 = s1.substring(s1.indexOf("{"), s1.lastIndexOf("}") + 1);
                                JSONObject jsonObj = new JSONObject(s1);
                                Log.d("jsonObject", "" + jsonObj);
                                JSONObject mainObj = jsonObj.getJSONObject("MRRESP");
                                // A status code of "0" takes the success path; any other value
                                // shows STMSG as an error.
                                Session.setStatusCode(mainObj.getString("STCODE"));
                                if (Session.getStatusCode().equals("0")) {
                                    ArrayList<LedgerBean> ledgerBeenArray = new ArrayList<>();
                                    // STMSG comes in three shapes: an array of rows, a single row
                                    // object, or anything else. In the last case it is kept as the
                                    // status message and the list stays empty.
                                    Object result = mainObj.get("STMSG");
                                    if (result instanceof JSONArray) {


                                        JSONArray recharge = mainObj.getJSONArray("STMSG");
                                        for (int i = 0; i < recharge.length(); i++) {
                                            JSONObject entry = recharge
                                                    .getJSONObject(i);
                                            LedgerBean objRep = new LedgerBean();
                                            objRep.setTrnDate(entry.getString("TRNDATE"));
                                            objRep.setParticulars(entry.getString("PARTICULARS"));
                                            objRep.setCreditAmount(entry
                                                    .getString("CRAMT"));
                                            objRep.setDebitAmount(entry.getString("DRAMT"));
                                            objRep.setBalance(entry.getString("BALANCE"));
                                            ledgerBeenArray.add(objRep);
                                        }
                                    } else if (result instanceof JSONObject) {
                                        JSONObject recharge = mainObj.getJSONObject("STMSG");
                                        LedgerBean objRep = new LedgerBean();
                                        objRep.setTrnDate(recharge.getString("TRNDATE"));
                                        objRep.setParticulars(recharge.getString("PARTICULARS"));
                                        objRep.setCreditAmount(recharge
                                                .getString("CRAMT"));
                                        objRep.setDebitAmount(recharge.getString("DRAMT"));
                                        objRep.setBalance(recharge.getString("BALANCE"));
                                        ledgerBeenArray.add(objRep);
                                    } else {
                                        Session.setStatusMessage(mainObj.getString("STMSG"));
                                    }
                                    // Replaces LedgerBean's static list even when it is empty, so
                                    // an empty result clears what MyLedgerReport would show.
                                    LedgerBean.setLedgerList(ledgerBeenArray);
                                    BasePage.dismissProgressDialog();
                                    // Initialize a new instance of LedgerAdapter
                                    LedgerAdapter ledgerAdapter = new LedgerAdapter(MyLedger.this,
                                            R.layout.ledger_custom_row,
                                            LedgerBean.getLedgerList()
                                    );
                                    ledgerList.setAdapter(ledgerAdapter);
                                    ledgerList.setVisibility(View.VISIBLE);
                                } else {
                                    // On a non-zero status the list is hidden and the server's
                                    // message is shown as an alert.
                                    ledgerList.setVisibility(View.GONE);
                                    Session.setStatusMessage(mainObj.getString("STMSG"));
                                    BasePage.showAlertDialog(MyLedger.this, Session.getStatusMessage(), R.drawable.error);

                                }
                                // Put back to the default wallet after every parsed reply, success
                                // or not, but not when parsing throws.
                                selectedWalletIndex = 1;
                            } catch (JSONException e) {
                                // Any JSONException, such as a missing MRRESP, STCODE or row
                                // field, hides the progress dialog and shows the generic apology.
                                BasePage.dismissProgressDialog();
                                e.printStackTrace();
                                BasePage.showAlertDialog(MyLedger.this, "MyLedger" + "  " + "Sorry for the inconvenience. \n Please Try Later", R.drawable.error);
                                Crashlytics.logException(e);
                            } catch (Exception e) {
                                BasePage.dismissProgressDialog();
                                e.printStackTrace();
                                Crashlytics.logException(e);
                                BasePage.showAlertDialog(MyLedger.this, "MyLedger" + "  " + "Sorry for the inconvenience. \n Please Try Later", R.drawable.error);
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    VolleyLog.d("MyLedger", "Error: " + volleyError.getMessage());
                    Crashlytics.logException(volleyError);
                    BasePage.dismissProgressDialog();

                    // Volley's NoConnectionError is a subclass of NetworkError, so it must be
                    // tested before NetworkError to get the connection message. The final else
                    // covers any other VolleyError.
                    if (volleyError instanceof TimeoutError) {

                        BasePage.showAlertDialog(MyLedger.this, "MyLedger" + "  " + getResources().getString(R.string.timeout) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);

                    } else if (volleyError instanceof NoConnectionError) {

                        BasePage.showAlertDialog(MyLedger.this, "MyLedger" + "  " + getResources().getString(R.string.checkinternet), R.drawable.error);

                    } else if (volleyError instanceof AuthFailureError) {

                        BasePage.showAlertDialog(MyLedger.this, "MyLedger" + "  " + getResources().getString(R.string.networkAuth) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);

                    } else if (volleyError instanceof ServerError) {

                        BasePage.showAlertDialog(MyLedger.this, "MyLedger" + "  " + getResources().getString(R.string.serverError) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);

                    } else if (volleyError instanceof NetworkError) {

                        BasePage.showAlertDialog(MyLedger.this, "MyLedger" + "  " + getResources().getString(R.string.networkError) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);

                    } else {

                        BasePage.showAlertDialog(MyLedger.this, "MyLedger" + "  " + getResources().getString(R.string.error_occured) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);

                    }

                }
            }
            ) {

                // The SOAP envelope is sent as the raw POST body, encoded with the platform's
                // default charset.
                @Override
                public byte[] getBody() throws AuthFailureError {
                    return envolpe.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };
            // One retry is allowed. With a backoff multiplier of 1, Volley doubles the timeout for
            // that retry, so 30000 ms becomes 60000 ms.
            int socketTimeout = BasePage.timeoutMillis;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
            req.setRetryPolicy(policy);
            // The tag must match the one passed to cancelAll in onResponse.
            AppController.getInstance().addToRequestQueue(req, "MyLedger_Req");

        } catch (Exception e) {
            // Only failures while building or queueing the request land here, and they are only
            // logged; the progress dialog shown above stays up.
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Builds a new title-less dialog with a transparent window on each call. Its button reads both
     * date texts, requests the ledger and closes the dialog.
     */
    void showReportDialog() {
        final Dialog dialog = new Dialog(MyLedger.this, R.style.DialogSlideAnim);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
        } else {
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ledger_report);
        dialog.setCancelable(true);

        fromDateText = (TextView) dialog.findViewById(R.id.setTrnFromdate);
        toDateText = (TextView) dialog.findViewById(R.id.setTrnTodate);
        reportButton = (Button) dialog.findViewById(R.id.btn_trnreport);

        // The pickers write the chosen dates into the two TextViews, and the report button reads
        // them back as strings.
        BaseActivity.setupDatePickers(this, fromDateText, toDateText);

        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                fromDate = fromDateText.getText().toString();
                toDate = toDateText.getText().toString();
                loadLedgerForRange(fromDate, toDate);

                dialog.dismiss();
            }
        });


        dialog.show();
    }


    @Override
    public void onBackPressed() {
        // An open drawer is closed first. Otherwise this screen finishes, and CLEAR_TOP removes
        // any activities above an existing ReportList in the task.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            finish();
            Intent intent = new Intent(MyLedger.this, ReportList.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myledger);

        // Installs the crash handler only if the current default is not already a CrashHandler, so
        // opening this screen again does not replace one already set.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(
                    new CrashHandler(this));
        }


        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.lbl_myledger) + "</font>"));

        selectedWalletIndex = 1;
        calendar4 = Calendar.getInstance();
        fromYear = calendar4.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so the +1 makes January 1.
        fromMonth = calendar4.get(Calendar.MONTH) + 1;
        fromDay = calendar4.get(Calendar.DAY_OF_MONTH);
        toYear = fromYear;
        toMonth = fromMonth;
        toDay = fromDay;

        // There is no zero padding, so single-digit day and month parts stay one digit long.
        fromDate = fromDay + "/" + fromMonth + "/" + fromYear;
        toDate = toDay + "/" + toMonth + "/" + toYear;

        ledgerRecycler= (RecyclerView)findViewById(R.id.ledgerreport);
        ledgerList = (ListView) findViewById(R.id.listLedger);
        filterFab = (FloatingActionButton) findViewById(R.id.fab_filter);

        // Only the ListView is used for results; the RecyclerView and the member field stay
        // hidden.
        ledgerRecycler.setVisibility(View.GONE);
        ledgerList.setVisibility(View.VISIBLE);

        memberAutoComplete = (AutoCompleteTextView) findViewById(R.id.member_autocomplete);
        memberAutoComplete.setVisibility(View.GONE);


        filterFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReportDialog();

            }
        });

        // The first load uses today as both the start and the end of the range.
        loadLedgerForRange(fromDate, toDate);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();

        // Same menu choice as the other screens: menu_rt for retailer level and above,
        // menu_signout for everyone else.
        if (AppConstants.memberLevel >= AppConstants.retailerLevel) {
            inflater.inflate(R.menu.menu_rt, menu);
        } else {
            inflater.inflate(R.menu.menu_signout, menu);
        }

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_recharge_status:
                fetchLastRecharge(this);
                break;
            case R.id.action_signout:
                logout(MyLedger.this);
                break;
        }
        // Returns true for every item, handled or not.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses the shared progress dialog when the screen goes to the background, so it does
        // not stay up over a paused activity.
        BasePage.dismissProgressDialog();
    }

    /**
     * Required by RechargeCallback; nothing is done here.
     */
    @Override
    public void onDismissed() {

    }

    /**
     * Requests with the selectedWalletIndex field and the fromDate and toDate fields. Both callers
     * of loadLedgerForRange set those fields just before calling it, so the range matches the one
     * that was validated.
     */
    @Override
    public void onWalletSelected(int walletSelected) {
        try {
            requestLedger(selectedWalletIndex, fromDate, toDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
