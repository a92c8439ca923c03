/*
 * Collects a date range, a status and an optional customer mobile number, sends them as a wallet
 * transaction request through the inherited callSoapService, and parses the JSON reply into
 * SettlementRecord objects. onCreate wires the spinner, the two date pickers and the submit
 * button, and the reply handler runs parseWallet. When the reply holds records they go into
 * AppState's wallet report slot and NPWalletrptlist opens, reading that slot; this screen finishes
 * at that point.
 */
package com.nornenix;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.nornenix.BeansLib.AppState;
import com.nornenix.BeansLib.SettlementRecord;
import com.nornenix.adpter.SuggestionAdapter;
import com.nornenix.interface_.ResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

public class NPWalletReport extends MainActivity {

    /**
     * Cleared before every parse and filled from one reply only, then handed to AppState when it
     * holds at least one record.
     */
    private final ArrayList<SettlementRecord> walletList = new ArrayList<>();

    private Spinner statusSpinner;
    /**
     * The request values; the dates are refreshed from the TextViews on each submit, so the values
     * set in onCreate are only the starting defaults.
     */
    private String fromDate, toDate, selectedStatusId;
    /**
     * Turns a spinner label into the status ID sent in the request; a repeated label would keep
     * only its last ID.
     */
    private HashMap<String, String> statusIdMap;
    private String displayDate;
    /**
     * Months here are 1-based and are shifted by one whenever they are passed to or read from
     * DatePickerDialog.
     */
    private int fromYear, fromMonth, fromDay;
    private int toYear, toMonth, toDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_npwallet_report);

        int color = Color.parseColor(AppState.getColour());
// Appbar Background color
        ColorDrawable colorDrawable = new ColorDrawable(color);
        getSupportActionBar().setBackgroundDrawable(colorDrawable);


        ArrayList<String> statusList = new ArrayList<>();
        statusIdMap = new HashMap<>();

        statusSpinner = findViewById(R.id.wallet_status);
        TextView txtFromDate = findViewById(R.id.setwalletFromdate);
        TextView txtToDate = findViewById(R.id.setwalletTodate);
        Button btnSubmit = findViewById(R.id.btn_walletreport);
        // Unlike the settlement screen, this one leaves the mobile number field visible and sends
        // its text.
        EditText mobileno = findViewById(R.id.mobileno);

        String[] statusItems = getResources().getStringArray(R.array.np_statusOption);
        String[] statusItemsId = getResources().getStringArray(R.array.np_statusID);
        statusList = new ArrayList<>(Arrays.asList(statusItems));
        // Create map: key = status name shown in spinner, value = actual ID
        for (int i = 0; i < statusItems.length; i++) {
            // The label and ID arrays are matched by position, so their order and length have to
            // agree.
            statusIdMap.put(statusItems[i], statusItemsId[i]);
        }

        SuggestionAdapter adapter = new SuggestionAdapter(NPWalletReport.this, R.layout.np_listview_raw, R.id.desc, statusList);
        statusSpinner.setAdapter(adapter);

        Calendar calendar = Calendar.getInstance();
        fromYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0; adding one turns index 11 into 12.
        fromMonth = calendar.get(Calendar.MONTH) + 1;
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);

        toYear = fromYear;
        toMonth = fromMonth;
        toDay = fromDay;

        // No zero padding is applied, so day 7 of month 4 gives 7/4/ followed by the year, the
        // format sent to the service.
        fromDate = fromDay + "/" + fromMonth + "/" + fromYear;
        toDate = toDay + "/" + toMonth + "/" + toYear;
        displayDate = fromDay + "/" + fromMonth + "/" + fromYear;

        txtFromDate.setText(displayDate);
        txtToDate.setText(displayDate);

        // Opens on the stored From date and, on confirm, updates both the fields and the displayed
        // text.
        txtFromDate.setOnClickListener(v -> {
            // Handle click event for From Date
            DatePickerDialog datePickerDialog = new DatePickerDialog(NPWalletReport.this,
                    (view, year, month, dayOfMonth) -> {
                        fromDay = dayOfMonth;
                        fromMonth = month + 1;
                        fromYear = year;
                        txtFromDate.setText(fromDay + "/" + fromMonth + "/" + fromYear);
                    }, fromYear, fromMonth - 1, fromDay);
            datePickerDialog.show();
        });

        // Uses its own to* fields, so changing the To date leaves the From date untouched.
        txtToDate.setOnClickListener(v -> {
            // Handle click event for To Date
            DatePickerDialog datePickerDialog = new DatePickerDialog(NPWalletReport.this,
                    (view, year, month, dayOfMonth) -> {
                        toDay = dayOfMonth;
                        toMonth = month + 1;
                        toYear = year;
                        txtToDate.setText(toDay + "/" + toMonth + "/" + toYear);
                    }, toYear, toMonth - 1, toDay);
            datePickerDialog.show();
        });

        btnSubmit.setOnClickListener(v -> {

            // Position -1 means no status is selected; the error goes on the spinner's first child
            // view and submission stops.
            if (statusSpinner.getSelectedItemPosition() < 0) {
                ((TextView) statusSpinner.getChildAt(0)).setError(getResources().getString(R.string.plsselectstatusoption));
                statusSpinner.requestFocus();
                return;
            }
            String selectedName = statusSpinner.getSelectedItem().toString();
            selectedStatusId = statusIdMap.get(selectedName);

            // The request dates are read from the displayed text written by the picker callbacks.
            fromDate = txtFromDate.getText().toString();
            toDate = txtToDate.getText().toString();

            // The mobile number is sent exactly as typed, with no format check.
            String customerMocbileno = mobileno.getText().toString();

            // Same tag layout as the settlement request plus a CMOBNO field and a different
            // request type.
            String requestparam = "<REQTYPE>NPWAEPPWTR</REQTYPE><FDT>" + fromDate + "</FDT><TDT>" + toDate + "</TDT><ST>" + selectedStatusId + "</ST><CMOBNO>" + customerMocbileno + "</CMOBNO>";
            // The service method name and endpoint page select the wallet transaction report; the
            // reply comes back through handle.
            callSoapService(requestparam, "NPWA_EPPWTransactionRep", "AppService.asmx", NPWalletReport.this, new ResponseHandler() {
                @Override
                public void handle(JSONObject json) {
                    // The common helper sees each reply before parseWallet turns it into records.
                    ResponseHandler.ResponseHandlerHelper.handle(this, json);
                    parseWallet(json);
                }
            });
        });
    }

    /**
     * When STCODE is zero, STMSG carries one record object or an array of them; any other STCODE
     * makes STMSG the error text shown in a dialog. Any JSON exception, including a missing key in
     * a single record, discards all parsed records and shows the generic error. Null is returned
     * on every path.
     */
    private ArrayList<SettlementRecord> parseWallet(JSONObject json) {
        try {
            walletList.clear();
            if (json.getInt("STCODE") == 0) {
                // STMSG is an array for several records and a plain object for one, so both shapes
                // go through identical mapping.
                if (json.get("STMSG") instanceof JSONArray) {
                    JSONArray arr = json.getJSONArray("STMSG");
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject obj = arr.getJSONObject(i);
                        SettlementRecord settlementRecord = new SettlementRecord();
                        // Wallet rows reuse SettlementRecord: TRNID goes into stlId, the customer
                        // mobile CMOBNO into acNo and BRNO into bankName, while the trade-mode,
                        // charge, IFSC and branch setters are never called.
                        settlementRecord.setStlId(obj.getString("TRNID"));
                        settlementRecord.setTrnDate(obj.getString("TRNDATE"));
                        settlementRecord.setAcNo(obj.getString("CMOBNO"));
                        settlementRecord.setAmount(obj.getString("AMT"));
                        settlementRecord.setBankName(obj.getString("BRNO"));
                        settlementRecord.setStatus(obj.getString("STATUS"));
                        settlementRecord.setStatusMsg(obj.getString("STATUSMSG"));
                        walletList.add(settlementRecord);
                    }
                } else {
                    JSONObject obj = json.getJSONObject("STMSG"); // Object (single)
                    SettlementRecord settlementRecord = new SettlementRecord();
                    settlementRecord.setStlId(obj.getString("TRNID"));
                    settlementRecord.setTrnDate(obj.getString("TRNDATE"));
                    settlementRecord.setAcNo(obj.getString("CMOBNO"));
                    settlementRecord.setAmount(obj.getString("AMT"));
                    settlementRecord.setBankName(obj.getString("BRNO"));
                    settlementRecord.setStatus(obj.getString("STATUS"));
                    settlementRecord.setStatusMsg(obj.getString("STATUSMSG"));
                    walletList.add(settlementRecord);
                }
                //passing it into app state for passing between screens
                if (walletList.size() > 0) {
                    AppState.setWalletRpt(walletList);
                    Intent ReportPage = new Intent(NPWalletReport.this, NPWalletrptlist.class);
                    startActivity(ReportPage);
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    // Finishing here means the list screen's back button has to start this
                    // activity again.
                    finish();
                }
                return null;
            } else {
                // On a non-zero STCODE the server's STMSG text is shown as the error.
                showErrorDialog(NPWalletReport.this, json.getString("STMSG"), R.drawable.nperror);
                return null;
            }
        } catch (Exception e) {
            // Parse failures are logged and shown in an error dialog.
            e.printStackTrace();
            showErrorDialog(NPWalletReport.this, getString(R.string.nperror_occured), R.drawable.nperror);
            return null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back returns to NPReportList by starting it explicitly with a slide-in-from-left
        // transition.
        Intent ReportPage = new Intent(NPWalletReport.this, NPReportList.class);
        startActivity(ReportPage);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}
