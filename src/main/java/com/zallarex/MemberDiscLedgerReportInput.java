/*
 * Collects a date range for the member discount ledger and fetches it. On creation both ends
 * default to today, and a fetch runs at once; the floating filter button then opens a dialog where
 * new dates are chosen and submitted. Each fetch runs a LedgerLoader with the GetMemberDiscLedger
 * action. When the session reports status "0", it opens MemberDiscLedgerReport for a result with
 * request code 23; otherwise it shows the session message. fromDateText and toDateText carry the
 * range between the dialog, the loader and later reloads from onWalletSelected.
 */
package com.zallarex;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AppConstants;
import com.norvalia.AsyncLib.LedgerLoader;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.FirmBean;
import com.norvalia.BeansLib.LedgerBean;
import com.norvalia.BeansLib.Session;
import com.norvalia.InterfaceLib.LedgerListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zallarex.CrashingReport.CrashHandler;
import com.zallarex.Interfaces.RechargeCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

public class MemberDiscLedgerReportInput extends BaseActivity implements RechargeCallback {


    /**
     * These static date parts are shared by every instance of the class and are reset to today in
     * each onCreate; months are stored as 1 to 12.
     */
    private static int currentYear;
    private static int currentMonth;
    private static int currentDay;
    private static int selectedYear;
    private static int selectedMonth;
    private static int selectedDay;
    AutoCompleteTextView firmInput;
    String selectedFirmId;
    String selectedFirmName;
    String selectedFirmCode;
    String fromDateText;
    String toDateText;
    Button submitButton;
    FloatingActionButton filterButton;
    Dialog filterDialog;
    com.zallarex.adapter.AutoCompleteAdapter firmAdapter;
    /**
     * Stays null until the filter dialog loads firms for a user below the retailer level; if
     * loadFirmList returns null, no adapter is attached.
     */
    ArrayList<FirmBean> firmList = null;
    Calendar calendar2;

    @Override
    public void onBackPressed() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            MemberDiscLedgerReportInput.this.finish();
            Intent intent = new Intent(MemberDiscLedgerReportInput.this, ReportList.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transactionreportinput);

        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();

        actionBar.setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(R.color.statusBarColor)));
        String text = "<font color='#FFFFFF'>" + getResources().getString(R.string.lbl_memberdiscledger);
        actionBar.setTitle(Html.fromHtml(text + "</font>"));


        calendar2 = Calendar.getInstance();
        currentYear = calendar2.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so adding 1 gives 1 for January through 12 for December,
        // the range that validateDateRange receives.
        currentMonth = calendar2.get(Calendar.MONTH) + 1;
        currentDay = calendar2.get(Calendar.DAY_OF_MONTH);
        selectedYear = currentYear;
        selectedMonth = currentMonth;
        selectedDay = currentDay;

        // Both strings use the form day/month/year with no zero padding, so single-digit days and
        // months stay one digit. Both equal today here, because the selected parts were just
        // copied from the current ones.
        fromDateText = currentDay + "/" + currentMonth + "/" + currentYear;
        toDateText = selectedDay + "/" + selectedMonth + "/" + selectedYear;

        RecyclerView ledgerListView = (RecyclerView) findViewById(R.id.ledgerreport);

        filterButton = (FloatingActionButton) findViewById(R.id.fab_filter);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterDialog();
            }
        });

        // The first fetch runs immediately with today as both ends, before the user opens the
        // filter.
        validateAndLoad();
    }

    private void validateAndLoad() {
        // The current parts are passed as the start and the selected parts as the end. Only a true
        // result starts a load, and any exception from the load is printed rather than rethrown.
        if (validateDateRange(this, currentMonth, currentYear, currentDay, selectedMonth, selectedYear, selectedDay, "validatebothFromToDate")) {
            try {
                loadLedgerReport(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void loadLedgerReport(Context context) throws Exception {
        // Without a network connection no loader is created, and only the check-internet alert is
        // shown.
        if (BasePage.isNetworkConnected(this)) {

            // The loader gets this activity, the current range and a listener, followed by an
            // empty firm code, 0, and the five field names TRNDATE, PARTICULARS, CRAMT, DRAMT and
            // BALANCE.
            LedgerLoader loader = new LedgerLoader(this, fromDateText, toDateText, new LedgerListener() {
                @Override
                public void onResult(ArrayList<LedgerBean> da) {
                    // Status "0" counts as success; any other status shows the session's response
                    // message as an error alert instead of opening the report.
                    if (Session.getResponseStatus().equals("0")) {


                        Intent intent = new Intent(MemberDiscLedgerReportInput.this, MemberDiscLedgerReport.class);
                        MemberDiscLedgerReportInput.this.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        // request code 23 closes the filter dialog on return
                        MemberDiscLedgerReportInput.this.startActivityForResult(intent, 23);

                    } else {
                        BasePage.showAlertDialog(MemberDiscLedgerReportInput.this, Session.getResponseMessage(), R.drawable.error);
                    }
                }
            }, "", 0, "TRNDATE", "PARTICULARS", "CRAMT", "DRAMT", "BALANCE");
            // What happens after the request is decided in the listener's onResult, not in this
            // method.
            loader.execute("GetMemberDiscLedger");


        } else {
            BasePage.showAlertDialog(this, getResources().getString(R.string.checkinternet), R.drawable.error);


        }
    }

    void showFilterDialog() {
        // A new dialog is built on every press, and the field always points to the latest one, so
        // onActivityResult closes that one.
        filterDialog = new Dialog(this, R.style.DialogSlideAnim);

        // Both branches set a transparent window background; the first wraps getWindow in
        // Objects.requireNonNull, which throws NullPointerException if the window is null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            Objects.requireNonNull(filterDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        else
            filterDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        filterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        filterDialog.setContentView(R.layout.memberledger_input);
        filterDialog.setCancelable(true);

        final TextView fromDateView = (TextView) filterDialog.findViewById(R.id.setTrnFromdate);
        final TextView toDateView = (TextView) filterDialog.findViewById(R.id.setTrnTodate);
        setupDatePickers(this,fromDateView, toDateView);
        // The range is read from the views right after setupDatePickers, so it takes whatever text
        // they show before the user changes anything.
        fromDateText = fromDateView.getText().toString();
        toDateText = toDateView.getText().toString();

        firmInput = (AutoCompleteTextView) filterDialog.findViewById(R.id.autoCompleteTextView1);
        submitButton = (Button) filterDialog.findViewById(R.id.btn);
        // The AllCaps filter upper-cases typed firm text as it is entered.
        firmInput.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        // Users at or above the retailer level never see the firm field, and the firm list is not
        // loaded for them.
        if (AppConstants.userLevel >= AppConstants.retailerLevel) {
            firmInput.setVisibility(View.GONE);

        } else {
            firmList = loadFirmList(this, "");
            if (firmList != null) {
                firmAdapter = new com.zallarex.adapter.AutoCompleteAdapter(this, R.layout.autocompletetextview_layout, firmList);
                // Suggestions appear only once three characters have been typed.
                firmInput.setThreshold(3);
                firmInput.setAdapter(firmAdapter);
            }
            firmInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The count check keeps getItem from running on an empty adapter; a pick
                    // copies the firm's id, name and code into the activity fields.
                    if (firmAdapter.getCount() > 0) {
                        hideKeyboard(MemberDiscLedgerReportInput.this);
                        FirmBean firmBean = firmAdapter.getItem(position);

                        selectedFirmId = firmBean.getFirmId();
                        selectedFirmName = firmBean.getFirmName();
                        selectedFirmCode = firmBean.getFirmCode();

                    }
                }
            });
        }
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The range is read again at submit, so dates picked in the dialog replace the
                // text read when it opened.
                fromDateText = fromDateView.getText().toString();
                toDateText = toDateView.getText().toString();

                // Validation here uses month, year, day and endMonth, endYear, endDay rather than
                // the static parts set in onCreate; a false result leaves the dialog open and
                // sends nothing.
                if (validateDateRange(MemberDiscLedgerReportInput.this, month, year, day, endMonth, endYear, endDay, "validatebothFromToDate")) {
                    try {
                        if (BasePage.isNetworkConnected(MemberDiscLedgerReportInput.this)) {

                            // Repeats the request and callback of loadLedgerReport, with the same
                            // empty firm code, 0 and field names.
                            LedgerLoader loader = new LedgerLoader(MemberDiscLedgerReportInput.this, fromDateText, toDateText, new LedgerListener() {
                                @Override
                                public void onResult(ArrayList<LedgerBean> da) {
                                    if (Session.getResponseStatus().equals("0")) {


                                        Intent intent = new Intent(MemberDiscLedgerReportInput.this, MemberDiscLedgerReport.class);
                                        MemberDiscLedgerReportInput.this.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                        MemberDiscLedgerReportInput.this.startActivityForResult(intent, 23);

                                    } else {
                                        BasePage.showAlertDialog(MemberDiscLedgerReportInput.this, Session.getResponseMessage(), R.drawable.error);
                                    }
                                }
                            }, "", 0, "TRNDATE", "PARTICULARS", "CRAMT", "DRAMT", "BALANCE");
                            loader.execute("GetMemberDiscLedger");


                        } else {
                            BasePage.showAlertDialog(MemberDiscLedgerReportInput.this, getResources().getString(R.string.checkinternet), R.drawable.error);


                        }
                    } catch (Exception e) {
                        // On an exception the dialog is closed, the stack trace is printed, and
                        // the exception is sent to Crashlytics.
                        filterDialog.dismiss();
                        e.printStackTrace();
                        com.crashlytics.android.Crashlytics.logException(e);
                    }
                    // After a validated submit the dialog is dismissed whether the request
                    // started, the network check failed or an exception was caught.
                    filterDialog.dismiss();
                }
            }
        });
        filterDialog.show();

    }


    @Override
    public void onWalletSelected(int serviceCode) {
        try {
            // serviceCode is not used; the reload sends the current fromDateText and toDateText
            // again.
            loadLedgerReport(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDismissed() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the request code is checked, not the result code, so any return from the report
        // closes a filter dialog that is still showing. The null check covers a return from the
        // automatic first fetch when no filter dialog was ever built.
        if (requestCode == 23) {
            if (filterDialog != null && filterDialog.isShowing()) {
                filterDialog.dismiss();
            }
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Users at or above the retailer level get menu_rt; all others get menu_signout.
        if (AppConstants.userLevel >= AppConstants.retailerLevel)
            inflater.inflate(R.menu.menu_rt, menu);
        else
            inflater.inflate(R.menu.menu_signout, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle item selection
        switch (item.getItemId()) {

            case R.id.action_signout:
                logout(this);
                break;

            case R.id.action_recharge_status:
                fetchLastRecharge(this);
                break;

            default:
                break;
        }

        // Every item is reported as handled, matched or not.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any progress dialog held by BasePage is closed when the screen pauses.
        BasePage.dismissProgressDialog();
    }


}
