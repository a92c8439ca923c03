/*
 * Lets the user pick a firm and a date range and fetches that firm's member ledger. The date views
 * default to today and open DatePickerDialogs that update static day, month and year parts. The
 * firm box suggests entries from loadFirmList and records the code of the picked firm. Submit
 * checks the fields and the range, then offers a wallet choice when the session has two wallets,
 * or loads wallet 1 directly. loadLedger runs a LedgerLoader with GetMemberLedger and, when the
 * session status is "0", moves to MemberLedgerReport and finishes this screen.
 */
package com.zallarex;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.norvalia.AsyncLib.LedgerLoader;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.FirmBean;
import com.norvalia.BeansLib.LedgerBean;
import com.norvalia.BeansLib.Session;
import com.norvalia.InterfaceLib.LedgerListener;
import com.zallarex.Interfaces.RechargeCallback;

import java.util.ArrayList;
import java.util.Calendar;

public class MemberLedger extends BaseActivity implements RechargeCallback {

    /**
     * The static views and date parts are shared by all instances; onCreate reassigns them, so
     * they always refer to the most recently created screen.
     */
    static TextView fromDateView;
    static TextView toDateView;
    private static int fromYear;
    private static int fromMonth;
    private static int fromDay;
    private static int toYear;
    private static int toMonth;
    private static int toDay;
    String fromDate;
    String toDate;
    Button submitButton;
    com.zallarex.adapter.AutoCompleteAdapter firmAdapter;
    AutoCompleteTextView firmInput;
    ArrayList<FirmBean> firmList = null;
    Calendar calendar3;
    String selectedFirmId;
    String selectedFirmName;
    /**
     * Starts empty so the submit check can tell that no suggestion has been picked yet; only a
     * suggestion click sets it.
     */
    String selectedFirmCode = "";
    String defaultDateText;
    private DatePickerDialog fromDatePicker;
    private DatePickerDialog toDatePicker;

    /**
     * Sends fromDate, toDate, selectedFirmCode and walletType to the loader; without a network
     * connection only the check-internet alert appears.
     */
    private void loadLedger(MemberLedger activity, int walletType) throws Exception {
        if (BasePage.isNetworkConnected(this)) {

            LedgerLoader loader = new LedgerLoader(MemberLedger.this, fromDate, toDate, new LedgerListener() {
                @Override
                public void onResult(ArrayList<LedgerBean> da) {
                    // On status "0" the report is started and this screen finishes, so back from
                    // the report does not come here; any other status shows the session message.
                    if (Session.getResponseStatus().equals("0")) {
                        selectedWalletIndex = 1;

                        Intent n = new Intent(MemberLedger.this, MemberLedgerReport.class);
                        startActivity(n);
                        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);

                        MemberLedger.this.finish();

                    } else {
                        BasePage.showAlertDialog(MemberLedger.this, Session.getResponseMessage(), R.drawable.error);
                    }
                    // selectedWalletIndex returns to 1 after every result, success or not, so a
                    // later load uses wallet 1 unless it is set again.
                    selectedWalletIndex = 1;

                }
            }, selectedFirmCode, walletType, "TRNDATE", "PARTICULARS", "CRAMT", "DRAMT", "BALANCE");
            loader.execute("GetMemberLedger");


        } else {
            BasePage.showAlertDialog(MemberLedger.this, getResources().getString(R.string.checkinternet), R.drawable.error);
        }

    }

    @Override
    public void onWalletSelected(int serviceCode) {
        try {
            // The load uses selectedWalletIndex as the wallet type; serviceCode is not passed on.
            loadLedger(this, selectedWalletIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDismissed() {

    }


    @Override
    public void onBackPressed() {
        // Back always leaves for HomePage with CLEAR_TOP and a backpage extra of "report", with no
        // drawer check.
        MemberLedger.this.finish();
        Intent intent = new Intent(MemberLedger.this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "report");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memberledger);

        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof com.zallarex.CrashingReport.CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new com.zallarex.CrashingReport.CrashHandler(this));
        }
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(R.color.statusBarColor)));
        String text = "<font color='#FFFFFF'>" + getResources().getString(R.string.lbl_memberledger);
        actionBar.setTitle(Html.fromHtml(text + "</font>"));

        // Wallet 1 is the default until a selection changes it.
        selectedWalletIndex = 1;

        firmList = new ArrayList<>();
        fromDateView = (TextView) findViewById(R.id.setLedgerFromdate);
        toDateView = (TextView) findViewById(R.id.setLedgerTodate);
        submitButton = (Button) findViewById(R.id.btn);

        calendar3 = Calendar.getInstance();
        fromYear = calendar3.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added to store months as 1 to 12.
        fromMonth = calendar3.get(Calendar.MONTH) + 1;
        fromDay = calendar3.get(Calendar.DAY_OF_MONTH);
        toYear = fromYear;
        toMonth = fromMonth;
        toDay = fromDay;
        // Both views start with today's date as day/month/year without zero padding.
        defaultDateText = fromDay + "/" + fromMonth + "/" + fromYear;
        fromDateView.setText(defaultDateText);
        toDateView.setText(defaultDateText);


        fromDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new picker is built on each tap and opens at the stored date. The stored month
                // is 1-based, so 1 is subtracted for the picker; for example, stored month 3 opens
                // the picker at month index 2.
                fromDatePicker = new DatePickerDialog(MemberLedger.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int day) {
                                fromDay = day;
                                fromMonth = month + 1;
                                fromYear = year;
                                // After a pick, the text ends with a trailing space, and submit
                                // sends that text, space included, as fromDate.
                                fromDateView.setText(fromDay + "/" + fromMonth + "/" + fromYear + " ");

                            }
                        }, fromYear, fromMonth - 1, fromDay);
                // Show

                fromDatePicker.show();
            }
        });
        toDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toDatePicker = new DatePickerDialog(MemberLedger.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int day) {
                                toDay = day;
                                toMonth = month + 1;
                                toYear = year;
                                // As with the start date, the stored month is shifted back to
                                // 1-based, and the text gets a trailing space.
                                toDateView.setText(toDay + "/" + toMonth + "/" + toYear + " ");

                            }
                        }, toYear, toMonth - 1, toDay);
                // Show
                toDatePicker.show();
            }
        });

        firmInput = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);
        firmInput.requestFocus();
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
                // The count check keeps getItem from running on an empty adapter; a pick stores
                // the firm's id, name and code.
                if (firmAdapter.getCount() > 0) {
                    hideKeyboard(MemberLedger.this);
                    FirmBean firmBean = firmAdapter.getItem(position);

                    selectedFirmId = firmBean.getFirmId();
                    selectedFirmName = firmBean.getFirmName();
                    selectedFirmCode = firmBean.getFirmCode();

                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The checks run in order: firm text, from date, to date, then a picked firm code.
                // The first failure shows an alert and returns without loading.
                if (firmInput.getText().toString().length() == 0) {
                    BasePage.showAlertDialog(MemberLedger.this, getResources().getString(R.string.plsenterfirm), R.drawable.error);
                    firmInput.requestFocus();
                    return;
                } else if (fromDateView.getText().toString().length() == 0) {
                    BasePage.showAlertDialog(MemberLedger.this, getResources().getString(R.string.plsenterdate), R.drawable.error);
                    return;
                } else if (toDateView.getText().toString().length() == 0) {
                    BasePage.showAlertDialog(MemberLedger.this, getResources().getString(R.string.plsenterdate), R.drawable.error);
                    return;
                } else if (selectedFirmCode.isEmpty()) {
                    // typed text that was not picked from the suggestion list
                    BasePage.showAlertDialog(MemberLedger.this, "Firm name is not Valid", R.drawable.error);
                    firmInput.requestFocus();
                    return;
                } else {


                    fromDate = fromDateView.getText().toString();
                    toDate = toDateView.getText().toString();



                    // The range check uses the static date parts, not the view text, so it sees
                    // the dates last set through the pickers, or today's date.
                    if (validateDateRange(MemberLedger.this, fromMonth, fromYear, fromDay, toMonth, toYear, toDay, "validatebothFromToDate")) {

                        try {
                            // With exactly two wallets the user chooses between Regular and DMR;
                            // any other count loads wallet 1 directly.
                            if (Session.getWalletCount() == 2) {

                                final CharSequence[] items = {"Regular Wallet", "DMR Wallet"};
                                showWalletSelection(MemberLedger.this,items);

                            } else {
                                selectedWalletIndex = 1;
                                loadLedger(MemberLedger.this, 1);

                            }
                        } catch (Exception e) {
                            // Exceptions from loadLedger are only printed; no alert is shown.
                            e.printStackTrace();

                        }


                    }


                }

            }
        });


    }


    @Override
    protected void onPause() {
        super.onPause();
        // Any progress dialog held by BasePage is closed when the screen pauses.
        BasePage.dismissProgressDialog();
    }
}
