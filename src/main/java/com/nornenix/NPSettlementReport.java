/*
 * Lets the user pick a From date, a To date and a settlement status, sends them as one tag-wrapped
 * request string through the inherited callSoapService, and turns the JSON reply into
 * SettlementRecord objects. onCreate wires the spinner, both date pickers and the submit button,
 * and the reply handler passes the response to parseSettlements. A successful reply with at least
 * one record is stored in AppState's wallet report slot before NPSettlementrptlist is opened, so
 * that screen depends on this one having filled the slot.
 */
package com.nornenix;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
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

public class NPSettlementReport extends MainActivity {
    /**
     * Reused buffer for parsed records: cleared at the start of every parse so a later reply never
     * appends to an earlier one, then handed to AppState when non-empty.
     */
    private final ArrayList<SettlementRecord> settlementList = new ArrayList<>();

    /**
     * fromDate and toDate are set in onCreate but overwritten from the on-screen text on every
     * submit, so the TextViews hold the values that are actually sent.
     */
    private String fromDate, toDate, selectedStatusId;
    private String displayDate;
    /**
     * Maps each status label shown in the spinner to the ID sent in the request; if a label
     * repeats, only the last ID is kept.
     */
    private HashMap<String, String> statusIdMap;
    /**
     * Picker state with 1-based months, the form shown to the user; DatePickerDialog counts months
     * from 0, so every exchange with it adds or subtracts one.
     */
    private int fromYear, fromMonth, fromDay;
    private int toYear, toMonth, toDay;

    private Spinner statusSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // NPWalletReport uses the same layout, which is why the mobile number field has to be
        // hidden here.
        setContentView(R.layout.activity_npwallet_report);

        int color = Color.parseColor(AppState.getColour());
        // Appbar Background color

        ColorDrawable colorDrawable = new ColorDrawable(color);
        getSupportActionBar().setBackgroundDrawable(colorDrawable);


        ArrayList<String> statusList = new ArrayList<>();
        statusIdMap  = new HashMap<>();

        statusSpinner = findViewById(R.id.wallet_status);

        TextView txtFromDate = findViewById(R.id.setwalletFromdate);
        TextView txtToDate = findViewById(R.id.setwalletTodate);
        Button btnSubmit = findViewById(R.id.btn_walletreport);
        EditText mobileno = findViewById(R.id.mobileno);

        if (statusSpinner != null) {
            statusSpinner.setVisibility(View.VISIBLE);
        }
        // The settlement request carries no mobile number, so the field is hidden and never read.
        mobileno.setVisibility(View.GONE);

        String[] statusItems = getResources().getStringArray(R.array.np_statusOption);
        String[] statusItemsId = getResources().getStringArray(R.array.np_statusID);
        statusList = new ArrayList<>(Arrays.asList(statusItems));
        // Create map: key = status name shown in spinner, value = actual ID
        for (int i = 0; i < statusItems.length; i++) {
            // Labels and IDs are paired by index, so both string arrays must keep their entries in
            // the same order and count.
            statusIdMap.put(statusItems[i], statusItemsId[i]);
        }

        SuggestionAdapter adapter = new SuggestionAdapter(NPSettlementReport.this, R.layout.np_listview_raw, R.id.desc, statusList);
        statusSpinner.setAdapter(adapter);

        Calendar calendar = Calendar.getInstance();
        fromYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH starts at 0, so month index 2 becomes 3 here.
        fromMonth = calendar.get(Calendar.MONTH) + 1;
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);

        toYear = fromYear;
        toMonth = fromMonth;
        toDay = fromDay;

        // Dates are built without zero padding, so day 5 of month 3 reads 5/3/ followed by the
        // year, and this is the text the request carries.
        fromDate = fromDay + "/" + fromMonth + "/" + fromYear;
        toDate = toDay + "/" + toMonth + "/" + toYear;
        displayDate = fromDay + "/" + fromMonth + "/" + fromYear;

        txtFromDate.setText(displayDate);
        txtToDate.setText(displayDate);

        // The picker opens on the last chosen From date; its callback stores the new values and
        // rewrites the TextView that the submit handler reads.
        txtFromDate.setOnClickListener(v -> {
            // Handle click event for From Date
            DatePickerDialog datePickerDialog = new DatePickerDialog(NPSettlementReport.this,
                    (view, year, month, dayOfMonth) -> {
                        fromDay = dayOfMonth;
                        fromMonth = month + 1;
                        fromYear = year;
                        txtFromDate.setText(fromDay + "/" + fromMonth + "/" + fromYear);
                    }, fromYear, fromMonth - 1, fromDay);
            datePickerDialog.show();
        });

        txtToDate.setOnClickListener(v -> {
            // Handle click event for To Date
            DatePickerDialog datePickerDialog = new DatePickerDialog(NPSettlementReport.this,
                    (view, year, month, dayOfMonth) -> {
                        toDay = dayOfMonth;
                        toMonth = month + 1;
                        toYear = year;
                        txtToDate.setText(toDay + "/" + toMonth + "/" + toYear);
                    }, toYear, toMonth - 1, toDay);
            datePickerDialog.show();
        });

        btnSubmit.setOnClickListener(v -> {

            // The displayed text, not the int fields, becomes the request dates.
            fromDate = txtFromDate.getText().toString();
            toDate = txtToDate.getText().toString();

            // A position below zero (AdapterView.INVALID_POSITION) means nothing is selected; the
            // error is set on the spinner's first child view and no request is sent.
            if (statusSpinner.getSelectedItemPosition() < 0) {
                ((TextView) statusSpinner.getChildAt(0)).setError(getResources().getString(R.string.plsselectstatusoption));
                statusSpinner.requestFocus();
                return;
            }

            String selectedName = statusSpinner.getSelectedItem().toString();
            selectedStatusId = statusIdMap.get(selectedName);

            // The service expects request type, from date, to date and status ID as tag-wrapped
            // fields in one string.
            String requestparam = "<REQTYPE>NPWAAEPSFSR</REQTYPE><FDT>" + fromDate + "</FDT><TDT>" + toDate + "</TDT><ST>" + selectedStatusId + "</ST>";
            // Arguments are the request body, the service method name, the endpoint page and this
            // activity; the reply arrives as a JSON object in handle.
            callSoapService(requestparam, "NPWA_AEPSFundSettlementRep", "AppService.asmx", NPSettlementReport.this, new ResponseHandler() {
                @Override
                public void handle(JSONObject json) {
                    // The shared helper runs first on each reply, then this screen parses it.
                    ResponseHandler.ResponseHandlerHelper.handle(this, json);
                    parseSettlements(json);
                }
            });
        });
    }

    /**
     * A zero STCODE means STMSG holds the records; any other value means STMSG is a message shown
     * in an error dialog. A JSON error, such as one record missing a key, drops the whole reply
     * and shows the generic error. Every path returns null; the result is the AppState update and
     * the navigation.
     */
    private ArrayList<SettlementRecord> parseSettlements(JSONObject json) {
        try {
            settlementList.clear();
            if (json.getInt("STCODE") == 0) {
                // STMSG arrives as an array for several records but as a bare object for one, so
                // both shapes get the same field mapping.
                if (json.get("STMSG") instanceof JSONArray) {
                    JSONArray arr = json.getJSONArray("STMSG");
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject obj = arr.getJSONObject(i);
                        SettlementRecord settlementRecord = new SettlementRecord();
                        // getString throws JSONException when a key is absent, so all eleven keys
                        // must be present in every record.
                        settlementRecord.setStlId(obj.getString("STLID"));
                        settlementRecord.setTrnDate(obj.getString("TRNDATE"));
                        settlementRecord.setAcNo(obj.getString("ACNO"));
                        settlementRecord.setAmount(obj.getString("AMT"));
                        settlementRecord.setBankName(obj.getString("BKNM"));
                        settlementRecord.setStatus(obj.getString("STATUS"));
                        settlementRecord.setStatusMsg(obj.getString("STATUSMSG"));
                        settlementRecord.setTrnMode(obj.getString("TRNMODE"));
                        settlementRecord.setCharge(obj.getString("CHG"));
                        settlementRecord.setIfsc(obj.getString("IFSC"));
                        settlementRecord.setBranchNo(obj.getString("BRNO"));
                        settlementList.add(settlementRecord);
                    }
                } else {
                    JSONObject obj = json.getJSONObject("STMSG"); // Object (single)
                    SettlementRecord settlementRecord = new SettlementRecord();
                    settlementRecord.setStlId(obj.getString("STLID"));
                    settlementRecord.setTrnDate(obj.getString("TRNDATE"));
                    settlementRecord.setAcNo(obj.getString("ACNO"));
                    settlementRecord.setAmount(obj.getString("AMT"));
                    settlementRecord.setBankName(obj.getString("BKNM"));
                    settlementRecord.setStatus(obj.getString("STATUS"));
                    settlementRecord.setStatusMsg(obj.getString("STATUSMSG"));
                    settlementRecord.setTrnMode(obj.getString("TRNMODE"));
                    settlementRecord.setCharge(obj.getString("CHG"));
                    settlementRecord.setIfsc(obj.getString("IFSC"));
                    settlementRecord.setBranchNo(obj.getString("BRNO"));
                    settlementList.add(settlementRecord);
                }
                //passing it into app state for passing between screens
                if (settlementList.size() > 0) {
                    AppState.setWalletRpt(settlementList);
                    Intent ReportPage = new Intent(NPSettlementReport.this, NPSettlementrptlist.class);
                    startActivity(ReportPage);
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    // This screen is finished here, so the list screen's back handling starts it
                    // again instead of returning to it.
                    finish();
                }
                return null;
            } else {
                // The server's own STMSG text becomes the dialog message.
                showErrorDialog(NPSettlementReport.this, json.getString("STMSG"), R.drawable.nperror);
                return null;
            }
        } catch (Exception e) {
            // A malformed response is logged and shown as an error.
            e.printStackTrace();
            showErrorDialog(NPSettlementReport.this, getString(R.string.nperror_occured), R.drawable.nperror);
            return null;
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, NPReportList is started explicitly with a
        // slide-in-from-left transition.
        super.onBackPressed();
        Intent ReportPage = new Intent(NPSettlementReport.this, NPReportList.class);
        startActivity(ReportPage);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

}
