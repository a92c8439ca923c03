/*
 * Collects a status and a date range, sends a transaction report request and turns the reply into
 * PaytmRptBean rows. Status labels from two string arrays are mapped to ids in statusIdMap, and
 * two text views show the dates chosen in the date pickers. The report button reads the selected
 * label and both date texts into the request. parseTransactions then stores the rows in AppState
 * and moves to NPUPIPaytm_rptlist when any exist.
 */
package com.nornenix;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.nornenix.BeansLib.AppState;
import com.nornenix.BeansLib.PaytmRptBean;
import com.nornenix.adpter.SuggestionAdapter;
import com.nornenix.interface_.ResponseHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class NPPaytmUPIReport extends MainActivity {

    private Spinner statusSpinner;
    private int fromYear, fromMonth, fromDay;
    private int toYear, toMonth, toDay;
    private String currentDate;
    private String fromDate;
    private String toDate;
    /**
     * Maps each status label to the id sent in the ST tag; onCreate fills it from two pairs of
     * string arrays.
     */
    private HashMap<String, String> statusIdMap;
    /**
     * Starts as "-1" and is replaced on each report click.
     */
    private String statusId;
    /**
     * Rows of the latest reply; cleared at the start of every parse.
     */
    private ArrayList<PaytmRptBean> transactions = new ArrayList<PaytmRptBean>();

    public TextView operatorList;

    public NPPaytmUPIReport() {
        this.statusId = "-1";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.np_paytmupi_report);
        String mainColor = AppState.getColour();
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(mainColor));
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(colorDrawable);

        statusIdMap = new HashMap<String, String>();

        statusSpinner = findViewById(R.id.wallet_status);
        final TextView etFrom_date = findViewById(R.id.setwalletFromdate);
        final TextView etTo_date = findViewById(R.id.setwalletTodate);
        operatorList = findViewById(R.id.txt_oprlist);
        setOperatorList(operatorList);

        final Button btnReportList = findViewById(R.id.btn_walletreport);
        final EditText etMobileNo = findViewById(R.id.mobileno);
        LinearLayout ll_opr = findViewById(R.id.ll_opr);

        // Operator row and mobile number are hidden, but the mobile field's text is still sent as
        // CMOBNO.
        ll_opr.setVisibility(View.GONE);
        etMobileNo.setVisibility(View.GONE);

        String[] streport = getResources().getStringArray(R.array.np_statusOption);
        String[] streportID = getResources().getStringArray(R.array.np_statusID);

        // Only the np_statusOption labels reach the spinner; the second array pair only adds map
        // entries.
        final ArrayList<String> statusList = new ArrayList<String>(Arrays.asList(Arrays.copyOf(streport, streport.length)));

        String[] status = getResources().getStringArray(R.array.np_statusttOption);
        String[] statusid = getResources().getStringArray(R.array.np_statusttID);
        ArrayList<String> statuslist = new ArrayList<String>(Arrays.asList(Arrays.copyOf(status, status.length)));

        getOperatorList().setVisibility(View.GONE);

        // Place array values in HashMap
        for (int i = 0 ; i < streport.length ; i++) {
            statusIdMap.put(streport[i],streportID[i]);
        }

        SuggestionAdapter adapter = new SuggestionAdapter(NPPaytmUPIReport.this, R.layout.np_listview_raw, R.id.desc, statusList);
        statusSpinner.setAdapter(adapter);

        // Place array values in HashMap
        for (int i = 0 ; i < status.length ; i++) {
            statusIdMap.put(status[i],statusid[i]);
        }

        // Initialize DatePicker Parameters
        final Calendar calendar = Calendar.getInstance();
        fromYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added for display, and the date dialogs get month
        // - 1. Example: month index 2 is stored as 3, and day 5 of that month reads 5/3/year, with
        // no zero padding.
        fromMonth = calendar.get(Calendar.MONTH) + 1;
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);

        toYear = calendar.get(Calendar.YEAR);
        toMonth = calendar.get(Calendar.MONTH) + 1;
        toDay = calendar.get(Calendar.DAY_OF_MONTH);

        // Both dates start at today; the request later reads the dates back from the text views,
        // not from these fields.
        fromDate = fromDay + "/" + fromMonth + "/" + fromYear;
        toDate = toDay + "/" + toMonth + "/" + toYear;
        currentDate = fromDay + "/" + fromMonth + "/" + fromYear;

        etFrom_date.setText(currentDate);
        etTo_date.setText(currentDate);

        // Set Onclick Listener for FromDate
        etFrom_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens on the last chosen from date; the listener stores the picked date and
                // rewrites the text.
                new DatePickerDialog(NPPaytmUPIReport.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        fromDay = day;
                        // Same 0-based month correction as for the initial values.
                        fromMonth = month + 1;
                        fromYear = year;
                        etFrom_date.setText(fromDay + "/" + fromMonth + "/" + fromYear);
                    }
                }, fromYear, fromMonth - 1, fromDay).show();
            }

        });

        // Set Onclick Listener for ToDate
        etTo_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the from-date picker for the to date.
                new DatePickerDialog(NPPaytmUPIReport.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        toDay = day;
                        toMonth = month + 1;
                        toYear = year;

                        // Display Selected date in textbox
                        etTo_date.setText(toDay + "/" + toMonth + "/" + toYear);

                    }
                }, toYear, toMonth - 1, toDay).show();

            }
        });

        btnReportList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A position below 0 means no selection. The error goes on the spinner's first
                // child view, which is cast to TextView.
                if (statusSpinner.getSelectedItemPosition() < 0)
                {
                    ((TextView) statusSpinner.getChildAt(0)).setError(getResources().getString(R.string.plsselectstatusoption));
                    statusSpinner.requestFocus();
                }
                else
                {
                    String statustt = statusSpinner.getSelectedItem().toString();
                    // Turns the label into its id; a label missing from the map gives null.
                    statusId = statusIdMap.get(statustt);
                    fromDate = etFrom_date.getText().toString();
                    toDate = etTo_date.getText().toString();
                    String mobileno = etMobileNo.getText().toString();
                    // Dates are sent in the d/m/yyyy text form shown on screen.
                    final String reqString = "<REQTYPE>NPWAPTUTR</REQTYPE>" +
                            "<FDT>" + fromDate + "</FDT>" +
                            "<TDT>" + toDate + "</TDT>" +
                            "<CMOBNO>" + mobileno + "</CMOBNO>" +
                            "<ST>" + statusId + "</ST>";
                    callSoapService(reqString, "NPWA_PayTMUPITransactionRep", "AppService.asmx",
                            NPPaytmUPIReport.this, new ResponseHandler() {
                                @Override
                                public void handle(JSONObject jsonResponse) {
                                    ResponseHandler.ResponseHandlerHelper.handle(this, jsonResponse);
                                    // Every reply goes to parseTransactions, which either opens
                                    // the list screen or shows an error dialog.
                                    parseTransactions(jsonResponse);
                                }
                            });
                }

            }
        });

    }

    /**
     * On STCODE 0, STMSG may be a single object or an array, and both become beans. transactions
     * is cleared first, so rows of an earlier failed search are not shown again. The list screen
     * opens, and this one finishes, only when at least one row exists. A reply that cannot be
     * read shows STMSG when it is text, else a general error.
     */
    private ArrayList<PaytmRptBean> parseTransactions(JSONObject jsonResponse) {
        try {
            transactions.clear();
            // getInt throws when STCODE is missing or not a number, which ends in the catch block.
            int responseStatus = jsonResponse.getInt("STCODE");

            if (responseStatus == 0) {
                // get throws when STMSG is missing; that exception is caught below as well.
                if (jsonResponse.get("STMSG") instanceof JSONArray) {
                    JSONArray stmsgArray = jsonResponse.getJSONArray("STMSG");
                    int stmsgLength = stmsgArray.length();

                    for (int i = 0; i < stmsgLength; i++) {
                        JSONObject bankDetail = stmsgArray.getJSONObject(i);

                        PaytmRptBean paytmRptBean = new PaytmRptBean();

                        // Each row needs all seven keys. A missing key throws, the catch shows an
                        // error, and rows read before it are not passed to AppState.
                        paytmRptBean.setTrnId(bankDetail.getString("TRNID"));
                        paytmRptBean.setTrnDate(bankDetail.getString("TRNDATE"));
                        paytmRptBean.setCustName(bankDetail.getString("CNM"));
                        paytmRptBean.setCustMob(bankDetail.getString("CMOBNO"));
                        paytmRptBean.setCustEmail(bankDetail.getString("CEML"));
                        paytmRptBean.setDiscount(bankDetail.getString("DISC"));
                        paytmRptBean.setStatus(bankDetail.getString("STATUS"));

                        transactions.add(paytmRptBean);
                    }
                } else {
                    JSONObject bankDetail = jsonResponse.getJSONObject("STMSG");

                    PaytmRptBean paytmRptBean = new PaytmRptBean();

                    paytmRptBean.setTrnId(bankDetail.getString("TRNID"));
                    paytmRptBean.setTrnDate(bankDetail.getString("TRNDATE"));
                    paytmRptBean.setCustName(bankDetail.getString("CNM"));
                    paytmRptBean.setCustMob(bankDetail.getString("CMOBNO"));
                    paytmRptBean.setCustEmail(bankDetail.getString("CEML"));
                    paytmRptBean.setDiscount(bankDetail.getString("DISC"));
                    paytmRptBean.setStatus(bankDetail.getString("STATUS"));

                    transactions.add(paytmRptBean);
                }

                // An empty array adds no rows, so no dialog is shown and this screen stays open.
                if (transactions.size() > 0) {
                    AppState.setPaytmRptList(transactions);
                    Intent intent = new Intent(NPPaytmUPIReport.this, NPUPIPaytm_rptlist.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    finish();
                }

                return null;
            }
            else {
                // Non-zero STCODE: STMSG is read as text and shown as an error.
                String status = jsonResponse.getString("STMSG");
                showErrorDialog(NPPaytmUPIReport.this, status, R.drawable.nperror);
            }
        }

        catch (Exception e) {
            e.printStackTrace();
            // opt returns null instead of throwing when STMSG is missing, so the general message
            // is used.
            Object stmsg = jsonResponse.opt("STMSG");
            showErrorDialog(NPPaytmUPIReport.this, stmsg instanceof String ? (String) stmsg : getString(R.string.nperror_occured), R.drawable.nperror);
        }

        return null;
    }

    public final TextView getOperatorList() {
        return this.operatorList;
    }

    public final void setOperatorList(TextView operatorList) {
        this.operatorList = operatorList;
    }

    @Override
    public void onBackPressed() {
        // super runs first, then NPReportList opens with the slide-back animation.
        super.onBackPressed();
        Intent intent = new Intent(NPPaytmUPIReport.this, NPReportList.class);
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left,R.anim.push_out_right);
    }

}
