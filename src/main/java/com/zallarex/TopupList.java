/*
 * Lists topups for a date range and an optional firm, fetched by the server's GetTopupList call.
 * onCreate sets today as both ends of the range and loads at once. The floating button opens a
 * filter dialog whose date pickers and firm autocomplete set fromDate, toDate and selectedId, and
 * the dialog's button reloads. loadTopupList checks the range and runs TopupListFetcher. In the
 * callback it puts the fetcher's static topupList and totalAmount into the list and total row, or
 * hides both and shows the session's error message. filterDialog is shared by the first load and
 * the filter path, and each callback dismisses it.
 */
package com.zallarex;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;

import com.norvalia.AsyncLib.TopupListFetcher;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.FirmBean;
import com.norvalia.BeansLib.Session;
import com.norvalia.BeansLib.TopupReportBean;
import com.norvalia.InterfaceLib.TopupListCallback;
import com.norvalia.AppConstants;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zallarex.CrashingReport.CrashHandler;
import com.zallarex.adapter.AutoCompleteAdapter;
import com.zallarex.adapter.TopupReportAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

public class TopupList extends BaseActivity {

    /**
     * Points to the latest filter dialog; showFilterDialog replaces it each time the dialog is
     * opened.
     */
    Dialog filterDialog;
    String fromDate, toDate;
    FloatingActionButton filterFab;
    /**
     * Static, so they hold the views of the most recently built filter dialog, which its button
     * reads again when pressed.
     */
    static TextView fromDateView, toDateView;
    Button filterButton;
    TextView outstandingText;
    LinearLayout totalLayout;
    ListView reportListView;
    /**
     * Parts of today's date, set in onCreate only to build the first fromDate and toDate strings.
     */
    private static int fromYear;
    private static int fromMonth;
    private static int fromDay;
    private static int toYear;
    private static int toMonth;
    private static int toDay;
    Calendar calendar6;

    AutoCompleteTextView autoCompleteView;
    String selectedCode, selectedName;
    AutoCompleteAdapter suggestionAdapter;
    ArrayList<FirmBean> suggestions = null;
    /**
     * Firm id sent to the fetcher. It keeps this initial value until a suggestion is picked, and
     * nothing here resets it, so a pick carries into later searches and later dialogs.
     */
    String selectedId ="";

    /**
     * Fetches topups for the given day/month/year strings and the current selectedId, then fills
     * or hides the list and total when the fetcher calls back. Nothing is fetched if the range
     * check fails.
     */
    private void loadTopupList(String frmdate, String todate)
    {
        // The check reads the dates the pickers set, not the frmdate and todate arguments.
        if (validateDateRange(this, month, year, day, endMonth, endYear, endDay, "validatebothFromToDate")) {
            try {
                if (BasePage.isNetworkConnected(this)) {
                    // The fetcher is given the firm id, the two dates and the column names to
                    // request, then started with the GetTopupList method name.
                    new TopupListFetcher(this, new TopupListCallback() {
                        @Override
                        public void onResult(ArrayList<TopupReportBean> arrayList) {
                            // A response status of "0" is success. Any other status hides the list
                            // and total, so rows from an earlier search are not left showing
                            // beside the error.
                            if (Session.getResponseStatus().equals("0")) {
                                // The adapter gets its own ArrayList copy of the fetcher's static
                                // topupList, so adding to or clearing that static list later does
                                // not change the rows this adapter holds.
                                reportListView.setAdapter(new TopupReportAdapter(TopupList.this, R.layout.card_item_topuplist,  new ArrayList<com.norvalia.BeansLib.TopupEntry>(TopupListFetcher.topupList)));
                                // On the first load this dismisses the never-shown dialog created
                                // in onCreate, which is why that dialog must exist before loading.
                                filterDialog.dismiss();
                                reportListView.setVisibility(View.VISIBLE);
                                outstandingText.setText(TopupListFetcher.totalAmount);
                                totalLayout.setVisibility(View.VISIBLE);
                                return;
                            }
                            reportListView.setVisibility(View.GONE);
                            totalLayout.setVisibility(View.GONE);
                            filterDialog.dismiss();
                            BasePage.showAlertDialog(TopupList.this, Session.getResponseMessage(), R.drawable.error);
                        }
                    }, selectedId, frmdate, todate, "FIRMNAME","MEMBERCODE", "ORDERDATE","ORDERAMT","PAYMENTMODE","TOPUPDATE","TOPUPAMT" ).load("GetTopupList");

                } else {
                    // Without a connection no fetch starts and the filter dialog stays open.
                    BasePage.showAlertDialog(this, getResources().getString(R.string.checkinternet), R.drawable.error);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);

                Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.topupreceivelist);
        // Keeps an existing CrashHandler in place instead of installing a new one each time an
        // activity is created.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        // The title is wrapped in an HTML font tag so Html.fromHtml renders it in white.
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.topuplist) + "</font>"));

        // Created here so the callbacks of the load below have a dialog to dismiss before the user
        // has opened any filter.
        filterDialog = new Dialog(this, R.style.DialogSlideAnim);
        suggestions = new ArrayList<FirmBean>();

        reportListView = findViewById(R.id.topuprcvreport);
        filterFab = findViewById(R.id.fab_filter);
        totalLayout = findViewById(R.id.layout_totalamt);
        outstandingText = findViewById(R.id.txt_outstanding);

        calendar6 = Calendar.getInstance();

        fromYear = calendar6.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so March reads as 2 and is stored as 3, the month the date
        // strings expect.
        fromMonth = calendar6.get(Calendar.MONTH) + 1;
        fromDay = calendar6.get(Calendar.DAY_OF_MONTH);

        toYear = fromYear;
        toMonth = fromMonth;
        toDay = fromDay;

        // Dates are built as day/month/year without zero padding, so day 5 of month 3 becomes
        // "5/3/" followed by the year.
        fromDate = String.valueOf(fromDay) + "/" + String.valueOf(fromMonth) + "/" + String.valueOf(fromYear);
        toDate = String.valueOf(toDay) + "/" + String.valueOf(toMonth) + "/" + String.valueOf(toYear);

        filterFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFilterDialog();
            }
        });

        // Loads today's topups at once, before any filter is chosen.
        loadTopupList(fromDate, toDate);
    }

    /**
     * Builds a new filter dialog on each call and points filterDialog at it, so the fetch
     * callbacks dismiss this one.
     */
    void showFilterDialog()
    {

        filterDialog = new Dialog(this, R.style.DialogSlideAnim);
        Objects.requireNonNull(filterDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // requestWindowFeature has to come before setContentView; Android throws if a window
        // feature is requested after content is added.
        filterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        filterDialog.setContentView(R.layout.memberledger_input);
        filterDialog.setCancelable(true);
        fromDateView = filterDialog.findViewById(R.id.setTrnFromdate);
        toDateView = filterDialog.findViewById(R.id.setTrnTodate);
        // The date strings are read right after the pickers are set up, so they hold whatever text
        // setupDatePickers put in the views until the button reads them again.
        BaseActivity.setupDatePickers(this,fromDateView, toDateView);
        fromDate = fromDateView.getText().toString();
        toDate = toDateView.getText().toString();

        filterButton = filterDialog.findViewById(R.id.btn);
        autoCompleteView = filterDialog.findViewById(R.id.autoCompleteTextView1);
        // AllCaps turns typed letters to upper case as they are entered.
        autoCompleteView.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        // When loadFirmList returns null, no adapter is attached here and the field offers no new
        // suggestions.
        suggestions = loadFirmList(this, "");

        if (suggestions != null) {
            suggestionAdapter = new AutoCompleteAdapter(this,
                    R.layout.autocompletetextview_layout, suggestions);
            // Suggestions appear only after three characters have been typed.
            autoCompleteView.setThreshold(3);
            autoCompleteView.setAdapter(suggestionAdapter);
        }
        autoCompleteView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Of the picked firm, only the id is sent with the fetch; this class stores the
                // code and name but does not read them.
                if (suggestionAdapter.getCount() > 0) {
                    hideKeyboard(TopupList.this);
                    FirmBean bean = suggestionAdapter.getItem(position);
                    selectedCode = bean.getCode();
                    selectedName = bean.getName();
                    selectedId = bean.getId();
                }
            }
        });

        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dates are read again at click time so the latest picker choice is used.
                fromDate = fromDateView.getText().toString();
                toDate = toDateView.getText().toString();
                loadTopupList(fromDate, toDate);
            }
        });

        filterDialog.show();
    }

    @Override
    public void onBackPressed() {

        // An open navigation drawer is closed first. Otherwise the activity finishes and starts
        // ReportList with CLEAR_TOP, which clears any activities above an existing ReportList in
        // the task.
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
            // Members at or above retailerLevel get the menu_rt menu; lower levels get only the
            // sign-out menu.
            if (AppConstants.memberLevel >= AppConstants.retailerLevel)
                menuInflater.inflate(R.menu.menu_rt, menu);
            else
                menuInflater.inflate(R.menu.menu_signout, menu);

        } catch (NumberFormatException e) {
            Crashlytics.logException(e);

        }
        // Returning true still shows the menu when inflation threw and the error was logged.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every item returns true, whether or not it matched a case, so no selection is passed on
        // to the superclass.
        switch (item.getItemId()) {
            case R.id.action_recharge_status:

                fetchLastRecharge(TopupList.this);
                break;

            case R.id.action_signout:

                logout(TopupList.this);
                break;

        }
        return true;
    }

    @Override
    protected void onPause() {

        super.onPause();

        // Asks BasePage to dismiss its progress dialog whenever this activity pauses, so the
        // dialog is not left over a screen that is no longer in front.
        BasePage.dismissProgressDialog();
    }
}
