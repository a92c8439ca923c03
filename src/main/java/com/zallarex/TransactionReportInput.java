/*
 * Shows a transaction report list and lets the user narrow it by date range, by status and, for
 * member type "3", by operator. onCreate sets both dates to today and calls loadTransactionReport
 * once, so the list opens with today's transactions for any status and operator. The floating
 * filter button opens showFilterDialog. Its search button copies the dialog's date views and
 * spinners into the shared fromDate, toDate, statusId and operatorId fields, then sends a second
 * request with the same column list. Both requests fill the list from the static
 * TransactionReportRequest.reportList once Session reports response code "0".
 */
package com.zallarex;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.norvalia.AdapterLib.DescriptionAdapter;
import com.norvalia.AsyncLib.TransactionReportRequest;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.OperatorBean;
import com.norvalia.BeansLib.Session;
import com.norvalia.BeansLib.TransactionReportItem;
import com.norvalia.InterfaceLib.TransactionReportListener;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zallarex.CrashingReport.CrashHandler;
import com.zallarex.adapter.StateAdapter;
import com.zallarex.adapter.TransactionAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;

public class TransactionReportInput extends BaseActivity {
    /**
     * These fields are static, so every instance of this activity shares the same date views, date
     * parts and strings. The search click listener reads them after showFilterDialog has returned.
     */
    static TextView fromDateView;
    static TextView toDateView;
    static int fromYear;
    static int fromMonth;
    static int fromDay;
    static int toYear;
    static int toMonth;
    static int toDay;
    static Calendar calendar8;
    static String fromDate;
    static String toDate;
    Spinner statusSpinner;
    Spinner operatorSpinner;
    Button searchButton;
    /**
     * Both ids start empty, and that is what the first request in onCreate sends. They keep the
     * last dialog choice between searches, so for members other than "3" operatorId stays empty.
     */
    String statusId = "", operatorId = "";
    /**
     * Maps each status label shown in the spinner to its id from R.array.statusID. It is rebuilt
     * every time the filter dialog opens.
     */
    HashMap<String, String> statusIdMap;
    /**
     * Kept so the selected spinner position can be turned back into an OperatorBean. It is filled
     * only for member type "3".
     */
    ArrayList<OperatorBean> operatorList;
    FloatingActionButton filterButton;
    ListView reportList;

    /**
     * Runs a report request with whatever fromDate, toDate, operatorId and statusId hold. When
     * called from onCreate, that is today's date twice and two empty ids.
     */
    private void loadTransactionReport() {
        try {
            if (BasePage.isNetworkConnected(this)) {
                new TransactionReportRequest(this, new TransactionReportListener() {
                    @Override
                    public void onResult(final ArrayList<TransactionReportItem> mList) {
                        // The listener ignores mList and builds the adapter from the static
                        // TransactionReportRequest.reportList, so that list must hold the latest
                        // result when onResult runs.
                        if (Session.getResponseCode().equals("0")) {
                            TransactionAdapter reportAdapter = new TransactionAdapter(TransactionReportInput.this,
                                    R.layout.trnreport_custom_row,
                                    TransactionReportRequest.reportList);
                            reportList.setAdapter(reportAdapter);
                            reportList.setVisibility(View.VISIBLE);
                        } else {
                            // On any non-zero code the list is hidden rather than left showing
                            // older rows.
                            reportList.setVisibility(View.GONE);
                            BasePage.showAlertDialog(TransactionReportInput.this, getResources().getString(R.string.trnnotfound), R.drawable.error);

                        }
                    }
                }, fromDate, toDate, operatorId, statusId, "TRNNO", "TRNDATE",
                        "CUSTOMERMOBILE", "AMOUNT", "STATUSTEXT", "SERVICENAME", "SERVICEID",
                        "SERVICETYPE", "OPRID", "STATUSMSG").start("GetTransactionReport");
            } else {
                BasePage.showAlertDialog(this, getResources().getString(R.string.checkinternet), R.drawable.error);
            }

        } catch (Exception ex) {
            // Any exception while building or starting the request is printed and sent to
            // Crashlytics, and the screen is left as it was.
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
    }

    /**
     * Builds a fresh filter dialog on each call and rebinds the static date views and the spinner
     * fields to the new dialog's widgets.
     */
    void showFilterDialog() {
        final Dialog dialog = new Dialog(this, R.style.DialogSlideAnim);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } else {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        // The no-title feature has to be requested before setContentView, because Android rejects
        // feature requests once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.filter_report);
        dialog.setCancelable(true);

        fromDateView = (TextView) dialog.findViewById(R.id.setTrnFromdate);
        toDateView = (TextView) dialog.findViewById(R.id.setTrnTodate);
        setupDatePickers(this, fromDateView, toDateView);
        // Reads whatever setupDatePickers left in the views, so fromDate and toDate match the
        // dialog even if the search button is never pressed.
        fromDate = fromDateView.getText().toString();
        toDate = toDateView.getText().toString();

        operatorSpinner = (Spinner) dialog.findViewById(R.id.trn_operator);
        statusSpinner = (Spinner) dialog.findViewById(R.id.trn_status);
        searchButton = (Button) dialog.findViewById(R.id.btn_trnreport);

        //Status Option
        String[] statusOption = getResources().getStringArray(R.array.statusOption);
        String[] statusOptionID = getResources().getStringArray(R.array.statusID);
        statusIdMap = new HashMap<>();
        ArrayList<String> statusList = new ArrayList<>(Arrays.asList(statusOption));
        // Labels and ids are paired by index, so R.array.statusID needs at least as many entries
        // as R.array.statusOption. A repeated label keeps only the id of its last occurrence.
        for (int i = 0; i < statusOption.length; i++) {
            statusIdMap.put(statusOption[i], statusOptionID[i]);
        }
        StateAdapter adpStatusOption = new StateAdapter(this, R.layout.listview_raw,
                R.id.desc, statusList);
        statusSpinner.setAdapter(adpStatusOption);

        // Only member type "3" chooses an operator. For other members the operator spinner and its
        // label are hidden, and operatorId keeps its earlier value.
        if (Session.getMemberType().equals("3")) {
            operatorList = new ArrayList<>();
            // The list from loadAllOperators replaces the empty one at once, and its order must
            // match the spinner positions used in the click handler.
            operatorList = loadAllOperators(this);
            DescriptionAdapter oplistadp = new DescriptionAdapter(this,
                    R.layout.listview_raw, operatorList);
            operatorSpinner.setAdapter(oplistadp);
        } else {
            operatorSpinner.setVisibility(View.GONE);
            TextView operatorview = (TextView) dialog.findViewById(R.id.selesctopr);
            operatorview.setVisibility(View.GONE);
        }
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dates are read again at click time because the pickers may have changed the view
                // text since the dialog opened.
                fromDate = fromDateView.getText().toString();
                toDate = toDateView.getText().toString();
                if (Session.getMemberType().equals("3")) {
                    // A position below zero means the spinner has no selection, for example when
                    // its adapter is empty. The alert is shown and the dialog stays open.
                    if (statusSpinner.getSelectedItemPosition() < 0) {
                        BasePage.showAlertDialog(TransactionReportInput.this, getResources().getString(R.string.plsselectstatusoption), R.drawable.error);
                        statusSpinner.requestFocus();

                        return;
                    } else if (operatorSpinner.getSelectedItemPosition() < 0) {
                        BasePage.showAlertDialog(TransactionReportInput.this, getResources().getString(R.string.plsselectoperatoroption), R.drawable.error);
                        operatorSpinner.requestFocus();
                        return;
                    } else {
                        OperatorBean opBean = operatorList.get(operatorSpinner.getSelectedItemPosition());
                        operatorId = opBean.getOperatorId();

                    }
                }
                String optionSelected = statusSpinner.getSelectedItem().toString();
                // Turns the shown label back into its id. For example, the label at index 2 of
                // statusOption yields the entry at index 2 of statusID.
                statusId = statusIdMap.get(optionSelected);
                // The request is sent only when validateDateRange accepts the range; otherwise
                // nothing more happens and the dialog stays open.
                if (validateDateRange(TransactionReportInput.this, month, year, day, endMonth, endYear, endDay, "validatebothFromToDate")) {
                    try {
                        if (BasePage.isNetworkConnected(TransactionReportInput.this)) {
                            new TransactionReportRequest(TransactionReportInput.this, new TransactionReportListener() {
                                @Override
                                public void onResult(final ArrayList<TransactionReportItem> mList) {
                                    if (Session.getResponseCode().equals("0")) {
                                        TransactionAdapter reportAdapter = new TransactionAdapter(TransactionReportInput.this,
                                                R.layout.trnreport_custom_row, TransactionReportRequest.reportList);
                                        reportList.setAdapter(reportAdapter);
                                        reportList.setVisibility(View.VISIBLE);
                                        // The dialog closes on both success and failure. Unlike
                                        // loadTransactionReport, the failure path leaves the list
                                        // as it was.
                                        dialog.dismiss();
                                    } else {
                                        BasePage.showAlertDialog(TransactionReportInput.this, getResources().getString(R.string.trnnotfound), R.drawable.error);
                                        dialog.dismiss();
                                    }
                                }
                            }, fromDate, toDate, operatorId, statusId, "TRNNO", "TRNDATE",
                                    "CUSTOMERMOBILE", "AMOUNT", "STATUSTEXT", "SERVICENAME",
                                    "SERVICEID", "SERVICETYPE", "OPRID", "STATUSMSG").start("GetTransactionReport");

                        } else {
                            BasePage.showAlertDialog(TransactionReportInput.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Crashlytics.logException(ex);
                        dialog.dismiss();
                    }
                }
            }
        });

        dialog.show();

    }

    /**
     * Goes to HomePage with "backpage" set to "report" and a slide animation. This activity is not
     * finished here, and super.onBackPressed is not called.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(TransactionReportInput.this, HomePage.class);
        intent.putExtra("backpage", "report");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transactionreportinput);

        // Installs CrashHandler only when the default handler is not already one, so creating the
        // screen again does not replace it.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }
        ActionBar actionBar = TransactionReportInput.this.getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.trnreport) + "</font>"));

        reportList = (ListView) findViewById(R.id.trnreport);
        filterButton = (FloatingActionButton) findViewById(R.id.fab_filter);

        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterDialog();
            }
        });

        calendar8 = Calendar.getInstance();
        fromYear = calendar8.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so the first month of the year becomes 1 here.
        fromMonth = calendar8.get(Calendar.MONTH) + 1; // Note: zero based!
        fromDay = calendar8.get(Calendar.DAY_OF_MONTH);

        toYear = fromYear;
        toMonth = fromMonth;
        toDay = fromDay;
        // Dates are built as day/month/year with no zero padding. For example, day 5 of month 3
        // gives "5/3/" followed by the year.
        fromDate = fromDay + "/" + fromMonth + "/" + fromYear;
        toDate = toDay + "/" + toMonth + "/" + toYear;
        loadTransactionReport();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses the shared progress dialog so it is not left showing while the activity is
        // paused.
        BasePage.dismissProgressDialog();
    }
}
