/*
 * Lists topups received in a date range, with an optional status filter, fetched through
 * ReceiveFetcher's GetTopupReceiveList call. onCreate sets today as both ends and runs
 * loadReceiveList with status -1. The floating button opens a filter dialog whose button repeats
 * the fetch with the chosen dates and a status code. Both callbacks show ReceiveFetcher's static
 * resultList in a TopupStatusAdapter when the session status is "0"; otherwise they hide the list
 * and show the session's message. The filter path dismisses its dialog in the callback and on an
 * exception, but leaves it open when there is no network.
 */
package com.zallarex;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;

import com.norvalia.AsyncLib.ReceiveFetcher;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.Session;
import com.norvalia.BeansLib.TopupReportBean;
import com.norvalia.InterfaceLib.TopupListCallback;
import com.norvalia.AppConstants;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zallarex.CrashingReport.CrashHandler;
import com.zallarex.adapter.TopupStatusAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Objects;

public class TopupReceiveList extends BaseActivity {

    /**
     * Labels for the status spinner. The switch in the filter button maps their positions to
     * server status codes, so their order must match that switch.
     */
    String[] statusOptions = {"All Status", "Accepted", "Rejected", "Pending"};
    String fromDate, toDate;
    FloatingActionButton filterFab;
    Button filterButton;
    Spinner statusSpinner;
    Spinner operatorSpinner;
    ListView receiveList;
    /**
     * Parts of today's date, set in onCreate. loadReceiveList checks the range with them, and the
     * filter dialog does not change them.
     */
    private static int fromYear;
    private static int fromMonth;
    private static int fromDay;
    private static int toYear;
    private static int toMonth;
    private static int toDay;
    Calendar calendar7;

    /**
     * Fetches with the fromDate and toDate strings and status -1. The range check uses the static
     * date parts from onCreate, while the filter button checks the inherited month, year and day
     * fields.
     */
    private void loadReceiveList() {
        if (validateDateRange(this, fromMonth, fromYear, fromDay, toMonth, toYear, toDay, "validatebothFromToDate")) {
            try {
                if (BasePage.isNetworkConnected(this)) {
                    new ReceiveFetcher(this, new TopupListCallback() {
                        @Override
                        public void onResult(ArrayList<TopupReportBean> arrayList) {
                            // Status "0" is success; otherwise the list is hidden and the server's
                            // message is shown.
                            if (Session.getResponseStatus().equals("0")) {
                                // The adapter gets its own ArrayList copy of ReceiveFetcher's
                                // static resultList.
                                receiveList.setAdapter(new TopupStatusAdapter(TopupReceiveList.this, R.layout.card_item_topupreceivelist, new ArrayList<com.norvalia.BeansLib.TopupEntry>(ReceiveFetcher.resultList)));
                                receiveList.setVisibility(View.VISIBLE);
                                return;
                            }
                            receiveList.setVisibility(View.GONE);
                            BasePage.showAlertDialog(TopupReceiveList.this, Session.getResponseMessage(), R.drawable.error);
                        }
                    }, fromDate, toDate, -1, "ORDERDATE", "ORDERAMT", "PAYMENTMODE", "TOPUPDATE", "TOPUPAMT", "TOPUPBY", "STATUS", "REMARKS").start("GetTopupReceiveList");

                } else {
                    BasePage.showAlertDialog(this, getResources().getString(R.string.checkinternet), R.drawable.error);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.topupreceivelist);
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.topuprcv) + "</font>"));

        receiveList = findViewById(R.id.topuprcvreport);
        filterFab = findViewById(R.id.fab_filter);

        calendar7 = Calendar.getInstance();

        fromYear = calendar7.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to get the calendar month.
        fromMonth = calendar7.get(Calendar.MONTH) + 1;
        fromDay = calendar7.get(Calendar.DAY_OF_MONTH);

        toYear = fromYear;
        toMonth = fromMonth;
        toDay = fromDay;

        // Both ends are today, written as day/month/year without zero padding.
        fromDate = String.valueOf(fromDay) + "/" + String.valueOf(fromMonth) + "/" + String.valueOf(fromYear);
        toDate = String.valueOf(toDay) + "/" + String.valueOf(toMonth) + "/" + String.valueOf(toYear);

        filterFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFilterDialog();
            }
        });

        // The first load runs before any filter is opened.
        loadReceiveList();
    }

    void showFilterDialog()
    {
        // A new dialog is built on each call and held in a final local, so each button's callback
        // dismisses the dialog it came from.
        final Dialog filterDialog = new Dialog(this, R.style.DialogSlideAnim);
        // Both branches set the same transparent background. The API 19 branch wraps getWindow in
        // requireNonNull, which throws NullPointerException if the dialog has no window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Objects.requireNonNull(filterDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } else {
            filterDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // requestWindowFeature has to come before setContentView, or Android throws.
        filterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        filterDialog.setContentView(R.layout.filter_report);
        filterDialog.setCancelable(true);
        final TextView fromDateView = filterDialog.findViewById(R.id.setTrnFromdate);
        final TextView toDateView = filterDialog.findViewById(R.id.setTrnTodate);
        BaseActivity.setupDatePickers(this,fromDateView, toDateView);
        operatorSpinner = filterDialog.findViewById(R.id.trn_operator);
        // This report filters only by status, so the operator spinner and its label are hidden.
        operatorSpinner.setVisibility(View.GONE);
        statusSpinner = filterDialog.findViewById(R.id.trn_status);
        TextView oprText = filterDialog.findViewById(R.id.selesctopr);
        oprText.setVisibility(View.GONE);
        filterButton = filterDialog.findViewById(R.id.btn_trnreport);

        String[] status = getResources().getStringArray(R.array.statusOption);
        String[] statusID = getResources().getStringArray(R.array.statusID);

        ArrayList<String> stringList = new ArrayList<>(Arrays.asList(status));

        // The spinner is filled from statusOptions, whose positions the button's switch reads.
        ArrayAdapter statusAdapter = new ArrayAdapter(this, R.layout.report_status_row, statusOptions);

        statusSpinner.setAdapter(statusAdapter);

        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dates are read at click time so the latest picker choice is used.
                fromDate = fromDateView.getText().toString();
                toDate = toDateView.getText().toString();
                int statusPosition = statusSpinner.getSelectedItemPosition();
                int statusTextId = -1;

                // spinner position to the status code sent to the server; -1 means all
                switch (statusPosition)
                {
                    // Positions follow statusOptions. For example, "Rejected" at position 2 sends
                    // 9, while position 0 ("All Status") matches no case and keeps -1.
                    case 1:
                        statusTextId = 1;
                        break;
                    case 2:
                        statusTextId = 9;
                        break;
                    case 3:
                        statusTextId = 0;
                        break;
                }

                // This check reads the inherited month, year and day fields, not the date strings
                // just read.
                if (validateDateRange(TopupReceiveList.this, month, year, day, endMonth, endYear, endDay, "validatebothFromToDate")) {
                    try {
                        if (BasePage.isNetworkConnected(TopupReceiveList.this)) {
                            new ReceiveFetcher(TopupReceiveList.this, new TopupListCallback() {
                                @Override
                                public void onResult(ArrayList<TopupReportBean> arrayList) {
                                    if (Session.getResponseStatus().equals("0")) {
                                        receiveList.setAdapter(new TopupStatusAdapter(TopupReceiveList.this, R.layout.card_item_topupreceivelist, new ArrayList<com.norvalia.BeansLib.TopupEntry>(ReceiveFetcher.resultList)));
                                        receiveList.setVisibility(View.VISIBLE);
                                        filterDialog.dismiss();
                                        return;
                                    }
                                    BasePage.showAlertDialog(TopupReceiveList.this, Session.getResponseMessage(), R.drawable.error);
                                    receiveList.setVisibility(View.GONE);
                                    filterDialog.dismiss();
                                }
                            }, fromDate, toDate, statusTextId, "ORDERDATE", "ORDERAMT", "PAYMENTMODE", "TOPUPDATE", "TOPUPAMT", "TOPUPBY", "STATUS", "REMARKS").start("GetTopupReceiveList");
                            // Returning once the fetch has started skips the no-network alert
                            // below.
                            return;
                        }
                        // Without a connection the alert shows and the filter dialog stays open
                        // for another try.
                        BasePage.showAlertDialog(TopupReceiveList.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                    } catch (Exception e) {
                        // On an exception the dialog is closed and the error is logged; unlike
                        // TopupList, no crash handler is installed here.
                        filterDialog.dismiss();
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                }
            }
        });

        filterDialog.show();
    }

    @Override
    public void onBackPressed() {

        // Back closes an open drawer first. Otherwise it finishes and starts ReportList with
        // CLEAR_TOP, clearing any activities above an existing ReportList in the task.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            finish();
            Intent intent = new Intent(this, ReportList.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        try {

            MenuInflater menuInflater = getMenuInflater();
            // Members at or above retailerLevel get the retailer menu; lower levels get the
            // sign-out-only menu.
            if (AppConstants.memberLevel >= AppConstants.retailerLevel)
                menuInflater.inflate(R.menu.menu_rt, menu);
            else
                menuInflater.inflate(R.menu.menu_signout, menu);

        } catch (NumberFormatException e) {
            Crashlytics.logException(e);

        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every item returns true, whether or not it matched a case.
        switch (item.getItemId()) {
            case R.id.action_recharge_status:

                fetchLastRecharge(TopupReceiveList.this);
                break;

            case R.id.action_signout:

                logout(TopupReceiveList.this);
                break;

        }
        return true;
    }

    @Override
    protected void onPause() {

        super.onPause();

        // Dismisses BasePage's progress dialog when the activity pauses, as the other topup
        // screens do.
        BasePage.dismissProgressDialog();
    }
}
