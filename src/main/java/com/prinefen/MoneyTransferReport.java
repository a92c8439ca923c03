/*
 * Shows a money-transfer transaction report for a chosen date range, status and optional sender or
 * recipient mobile. The date range lives in static fields: onCreate sets them to today, onDateSet
 * overwrites them, and submitReport formats them into request dates. Submitting from the menu
 * checks the mobiles and the range, then runs a TransactionReportTask. When Session reports status
 * "0", one TransactionCard is built per returned entry into a fresh ReportAdapter. That adapter is
 * shown as swipeable cards in a ViewPager.
 */
package com.prinefen;

import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.Session;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.crashlytics.android.Crashlytics;
import com.prinefen.MTAdapter.ReportAdapter;
import com.prinefen.MTAsync.TransactionReportTask;
import com.prinefen.MTBeans.TransferBean;
import com.prinefen.MTCardsClass.CardShadowTransformer;
import com.prinefen.MTCardsClass.TransactionCard;
import com.prinefen.MTInterfaces.ReportCallback;

import java.util.ArrayList;
import java.util.Calendar;

@SuppressWarnings("deprecation")
public class MoneyTransferReport extends MoneyTransferBaseActivity implements DatePickerDialog.OnDateSetListener {
    TextView dateRangeText;
    Spinner statusSpinner;
    private EditText recipientMobileInput;
    private EditText senderMobileInput;

    /**
     * Order matters because submitReport derives the status index from the spinner position.
     */
    String[] statusLabels;
    String dateRange;

    Calendar calendar;

    /**
     * Static, so the chosen range is shared by every instance of this screen in the process and
     * survives its recreation. The months are kept 1-based.
     */
    private static int fromYear;
    private static int fromMonth;
    private static int fromDay;

    private static int toYear;
    private static int toMonth;
    private static int toDay;

    private ReportAdapter reportAdapter;
    private ViewPager viewPager;
    private CardShadowTransformer pageChangeListener;
    BasePage basePage;

    public MoneyTransferReport() {
        statusLabels = new String[]{"All Status", "Pending", "Success", "Failed", "Refund", "Hold"};
    }

    private void submitReport() {

        // Formatted as day/month/year without zero padding. For example, day 5 and month 3 give
        // "5/3/" followed by the year.
        String fromDate = fromDay + "/" + fromMonth + "/" + fromYear;
        String toDate = toDay + "/" + toMonth + "/" + toYear;
        // Shifted by one so "All Status" at position 0 sends -1, "Pending" sends 0 and "Hold"
        // sends 4.
        int statusIndex = statusSpinner.getSelectedItemPosition() - 1;

        String senderMobile = senderMobileInput.getText().toString();
        String recipientMobile = recipientMobileInput.getText().toString();

        // An empty mobile means no filter. A non-empty one must be exactly 10 characters; only the
        // length is checked, not that they are digits.
        if (!senderMobile.isEmpty()) {
            if (senderMobile.length() != 10) {
                BasePage.showAlertDialog(MoneyTransferReport.this, "Please Enter 10 Digit Sender Mobile No", DrawableRes.error);
                return;
            }
        }

        if (!recipientMobile.isEmpty()) {
            if (recipientMobile.length() != 10) {
                BasePage.showAlertDialog(MoneyTransferReport.this, "Please Enter 10 Digit Recepient Mobile No", DrawableRes.error);
                return;
            }
        }

        // Nothing is sent unless validateDateRange accepts the range. Note the argument order it
        // takes: month, year, day for each end, plus a mode string.
        if (basePage.validateDateRange(MoneyTransferReport.this, fromMonth, fromYear, fromDay, toMonth, toYear, toDay, "validatebothFromToDate")) {
            try {
                if (BasePage.isNetworkConnected(MoneyTransferReport.this)) {
                    TransactionReportTask transactionReportTask = new TransactionReportTask(MoneyTransferReport.this, new ReportCallback() {
                        @Override
                        public void onReportLoaded(ArrayList<TransferBean> reportList) {
                            // update the UI
                            if (Session.getResponseStatus().equals("0")) {
                                // The list is stored through TransferBean.saveList before the
                                // cards are built from the same list.
                                TransferBean.saveList(reportList);

                                viewPager.setVisibility(View.VISIBLE);

                                // Initializing The Cards Adapter
                                reportAdapter = new ReportAdapter(MoneyTransferReport.this);

                                // One card per report entry
                                for (int i = 0; i < reportList.size(); i++) {
                                    // Fields map one to one from each TransferBean; the last
                                    // argument is always 0.
                                    TransactionCard card = new TransactionCard(reportList.get(i).getTxnId(), reportList.get(i).getTransactionDate(),
                                            reportList.get(i).getSenderName(), reportList.get(i).getSenderMobile(),
                                            reportList.get(i).getReceiverName(), reportList.get(i).getReceiverAccount(),
                                            reportList.get(i).getAmount(), reportList.get(i).getBankName(),
                                            reportList.get(i).getStatus(), reportList.get(i).getServiceCharge(),
                                            reportList.get(i).getReference(), 0
                                    );
                                    reportAdapter.addCard(card);
                                }

                                // The shadow transformer needs both the pager and the adapter
                                // whose cards it styles, so it is built after all cards are added.
                                pageChangeListener = new CardShadowTransformer(viewPager, reportAdapter);
                                viewPager.setAdapter(reportAdapter);
                                viewPager.setPageTransformer(false, pageChangeListener);
                                // Keeps up to three pages on each side of the current card alive.
                                viewPager.setOffscreenPageLimit(3);

                                // The progress dialog is dismissed only here; the error branch
                                // shows the alert only.
                                BasePage.dismissProgressDialog();
                            } else {
                                BasePage.showAlertDialog(MoneyTransferReport.this, Session.getResponseMessage(), DrawableRes.error);
                            }
                        }
                    }, fromDate, toDate, statusIndex, recipientMobile, senderMobile, "");
                    // The string names the server report operation.
                    transactionReportTask.startReport("EKO_TransactionReport");
                } else {
                    BasePage.showAlertDialog(MoneyTransferReport.this,
                            getResources().getString(StringRes.checkinternet), DrawableRes.error);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Crashlytics.logException(ex);
            }
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int yearStart, int monthStart,
                  int dayStart, int yearEnd, int monthEnd, int dayEnd) {
        fromDay = dayStart;
        // The picker reports zero-based months, so +1 gives the 1-based months used everywhere
        // else. March arrives as 2 and is stored as 3.
        fromMonth = monthStart+1;
        fromYear = yearStart;
        toDay = dayEnd;
        toMonth = monthEnd+1;
        toYear = yearEnd;

        // Same label format that onCreate uses for the default range.
        dateRange = fromDay + "/" + fromMonth + "/" + fromYear + " - " + toDay + "/" + toMonth + "/" + toYear;
        dateRangeText.setText(dateRange);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.mtreportinput);

        // A "tag" extra of "inquiry", in any letter case, titles the screen "Enquiry"; any other
        // value uses the report title.
        if (getIntent().getStringExtra("tag").equalsIgnoreCase("inquiry")) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle("Enquiry");
            }
        } else {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(getResources().getString(StringRes.mt_report));
            }
        }

        dateRangeText = (TextView) findViewById(IdRes.fromDate);
        statusSpinner = (Spinner) findViewById(IdRes.mtStatus);
        recipientMobileInput = (EditText) findViewById(IdRes.recepientMob);
        senderMobileInput = (EditText) findViewById(IdRes.senderMob);
        viewPager = (ViewPager) findViewById(IdRes.viewPager);

        ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
        int widthInDps = 350;
        // The pager height is fixed at 350 dp converted to pixels for the device.
        layoutParams.height = (int) convertDpToPixel(widthInDps, MoneyTransferReport.this);
        viewPager.setLayoutParams(layoutParams);

        basePage = new BasePage();
        calendar = Calendar.getInstance();
        // Calendar months are zero-based, hence the +1. Both ends of the default range are today.
        fromYear = calendar.get(Calendar.YEAR);
        fromMonth = calendar.get(Calendar.MONTH) + 1;
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);

        toYear = fromYear;
        toMonth = fromMonth;
        toDay = fromDay;

        dateRange = fromDay + "/" + fromMonth + "/" + fromYear + " - " + toDay + "/" + toMonth + "/" + toYear;
        dateRangeText.setText(dateRange);

        ArrayAdapter<String> statusAdapter = new ArrayAdapter<String>(this, LayoutRes.mt_report_status_row, statusLabels);
        statusSpinner.setAdapter(statusAdapter);

        dateRangeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the Calendar captured in onCreate, not at the last chosen
                // range. Its zero-based month is passed unchanged, matching the +1 in onDateSet.
                DatePickerDialog dpd = DatePickerDialog.newInstance(MoneyTransferReport.this,
                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)
                );
                dpd.setAutoHighlight(true);
                // The transition-overlap setters exist only from API 21 (Lollipop), so older
                // devices skip them.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    dpd.setAllowEnterTransitionOverlap(true);
                    dpd.setAllowReturnTransitionOverlap(true);
                }

                dpd.show(getFragmentManager(), "Datepickerdialog");

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuRes.menu_mt_refund, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the submit action is acted on, but every item returns true.
        if (id == IdRes.action_submit) {
            submitReport();
        }
        return true;
    }
}
