/*
 * Screen that lets the user pick a date range, a status and a mobile number, sends them as an
 * XML-style request to a SOAP service, and opens a list screen with the returned rows. onCreate
 * fills the status spinner from two parallel string arrays and sets both dates to today. The two
 * date dialogs write back into the from and to day, month and year fields and into the labels; on
 * submit the labels, not those fields, supply the dates. The response handler turns each returned
 * row into a CreditCardBean, stores the list in AppState and moves to NPCreditReportList.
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
import com.nornenix.BeansLib.CreditCardBean;
import com.nornenix.BeansLib.SettlementRecord;
import com.nornenix.adpter.SuggestionAdapter;
import com.nornenix.interface_.ResponseHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

public class NP_IPCreditcardReport extends MainActivity {
    /**
     * Picker state. Months are 1-based here, while Calendar and DatePickerDialog use 0-based
     * months, hence the +1 and -1 conversions.
     */
    private int fromYear, toYear, fromMonth, toMonth, fromDay, toDay;
    private String currentDateText;
    private String fromDate, toDate, statusId;
    /**
     * Maps each status description shown in the spinner to the id sent in the request.
     */
    private HashMap<String, String> statusIdMap;
    private Spinner statusSpinner;

    /**
     * Reused for every response and cleared before it is filled, so a second submit does not
     * append to the old rows.
     */
    private final ArrayList<CreditCardBean> reportList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_npipcreditcard_report);
        final int colour = Color.parseColor(AppState.getColour());
        final ColorDrawable colorDrawable = new ColorDrawable(colour);
        getSupportActionBar().setBackgroundDrawable(colorDrawable);
        ArrayList<SettlementRecord> accountReportList = new ArrayList<>();
        statusIdMap = new HashMap<>();

        statusSpinner = findViewById(R.id.npcredit_status);
        final TextView fromDateView = (TextView) findViewById(R.id.setnpcreditFromdate);
        final TextView toDateView = (TextView) findViewById(R.id.setnpcreditTodate);
        final Button submitButton = (Button) findViewById(R.id.btn_npcreditreport);
        final EditText mobileNo = findViewById(R.id.et_creditmobileno);

        if (statusSpinner != null) {
            statusSpinner.setVisibility(View.VISIBLE);
        }

        // The two arrays are paired by index. statusIds needs at least as many entries as
        // statusDesc or the loop throws, and a repeated description keeps the id of its last
        // occurrence.
        final String[] statusDesc = getResources().getStringArray(R.array.np_statusOption);
        String[] statusIds = getResources().getStringArray(R.array.np_statusID);

        ArrayList<String> arrayList = new ArrayList<String>(Arrays.asList(statusDesc));
        for (int i = 0; i < statusDesc.length; i++) {
            statusIdMap.put(statusDesc[i], statusIds[i]);
        }

        SuggestionAdapter adapter = new SuggestionAdapter(NP_IPCreditcardReport.this, R.layout.np_listview_raw, R.id.desc, arrayList);
        statusSpinner.setAdapter(adapter);

        // Initialize current date
        Calendar currentDate = Calendar.getInstance();
        // Dates are written as d/M/yyyy without zero padding; for day 5 and Calendar month 2 the
        // text is 5/3 followed by the year.
        fromYear = currentDate.get(Calendar.YEAR);
        fromMonth = currentDate.get(Calendar.MONTH) + 1;
        fromDay = currentDate.get(Calendar.DAY_OF_MONTH);
        toYear = fromYear;
        toMonth = fromMonth;
        toDay = fromDay;
        fromDate = fromDay + "/" + fromMonth + "/" + fromYear;
        toDate = toDay + "/" + toMonth + "/" + toYear;

        currentDateText = fromDay + "/" + fromMonth + "/" + fromYear;
        fromDateView.setText(currentDateText);
        toDateView.setText(currentDateText);
        fromDateView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDialog(fromDateView);
            }
        });
        toDateView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDatesDialog(toDateView);
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                fromDate = fromDateView.getText().toString();
                toDate = toDateView.getText().toString();

                // getSelectedItemPosition returns -1 when nothing is selected; the error is then
                // shown on the spinner's first child view, which is cast to TextView.
                int indexValue = statusSpinner.getSelectedItemPosition();
                if (indexValue < 0) {
                    TextView errorText = (TextView) statusSpinner.getChildAt(0);
                    errorText.setError(getResources().getString(R.string.plsselectstatusoption));
                    statusSpinner.requestFocus();
                    return;
                }

                String description = statusSpinner.getSelectedItem().toString();
                statusId = statusIdMap.get(description);
                // The values go in as they stand, so an empty mobile field sends an empty CMOBNO
                // element; the chosen description is turned into its id through statusIdMap.
                String req = "<REQTYPE>NPWAIPCCBPTR</REQTYPE><FDT>" + fromDate + "</FDT><TDT>" + toDate + "</TDT><CMOBNO>" + mobileNo.getText() + "</CMOBNO><ST>" + statusId + "</ST>";
                callSoapService(req, "NPWA_IPCCBPTransactionRep", "AppService.asmx", NP_IPCreditcardReport.this, new ResponseHandler() {
                    @Override
                    public void handle(org.json.JSONObject javaObject) {
                        // The shared helper runs first, then the response is parsed here.
                        ResponseHandler.ResponseHandlerHelper.handle(this, javaObject);
                        onReportResponse(javaObject);
                    }
                });

            }
        });
    }

    @SuppressWarnings("deprecation")
    private void showDialog(TextView fromDate) {
        // The dialog opens at the last picked from date, and each pick updates the fields so the
        // next opening starts there.
        DatePickerDialog dp = new DatePickerDialog(this, (view, year, monthOfYear, dayOfMonth) -> {
            fromDay = dayOfMonth;
            fromMonth = monthOfYear + 1;
            fromYear = year;
            fromDate.setText(fromDay + "/" + fromMonth + "/" + fromYear);

        }, fromYear, fromMonth - 1, fromDay);
        dp.show();
    }

    @SuppressWarnings("deprecation")
    private void showDatesDialog(TextView toDate) {
        // Same as showDialog, but for the end of the range.
        DatePickerDialog dDateDialog = new DatePickerDialog(this, (view, year, monthOfYear, dayOfMonth) -> {
            toDay = dayOfMonth;
            toMonth = monthOfYear + 1;
            toYear = year;
            toDate.setText(toDay + "/" + toMonth + "/" + toYear);
        }, toYear, toMonth - 1, toDay);
        dDateDialog.show();
    }

    /**
     * STCODE 0 means success, and STMSG is then either an array of rows or a single row object;
     * both are mapped the same way. Any other code shows STMSG as error text. Exceptions are
     * printed and a general error is shown, and the method always returns null.
     */
    private final ArrayList<SettlementRecord> onReportResponse(org.json.JSONObject javaObject) {

        try {
            reportList.clear();
            dismissProgressDialog();
            // A missing STCODE or STMSG key throws a JSONException, which lands in the catch below
            // and shows the general error.
            if (javaObject.getInt("STCODE") == 0) {
                dismissProgressDialog();
                // get returns the raw value, so this type check chooses between list parsing and
                // single-row parsing.
                if (javaObject.get("STMSG") instanceof org.json.JSONArray) {
                    org.json.JSONArray transArray = javaObject.getJSONArray("STMSG");
                    int length = transArray.length();
                    for (int i = 0; i < length; i++) {
                        org.json.JSONObject transObj = transArray.getJSONObject(i);

                        // The pairing of response keys to setters here is repeated in the
                        // single-row branch below, so change both together.
                        CreditCardBean model = new CreditCardBean();
                        model.setBankName(transObj.getString("TRNID"));
                        model.setCardNo(transObj.getString("TRNDATE"));
                        model.setHolderName(transObj.getString("CMOBNO"));
                        model.setExpiry(transObj.getString("CCN"));
                        model.setCvv(transObj.getString("AMT"));
                        model.setIssuer(transObj.getString("IFSC"));
                        model.setMobile(transObj.getString("BRNO"));
                        model.setEmail(transObj.getString("BKNM"));
                        model.setAddress(transObj.getString("STATUS"));
                        model.setPincode(transObj.getString("STATUSMSG"));

                        reportList.add(model);
                    }
                } else {
                    org.json.JSONObject transObj = javaObject.getJSONObject("STMSG");
                    CreditCardBean model = new CreditCardBean();
                    model.setBankName(transObj.getString("TRNID"));
                    model.setCardNo(transObj.getString("TRNDATE"));
                    model.setHolderName(transObj.getString("CMOBNO"));
                    model.setExpiry(transObj.getString("CCN"));
                    model.setCvv(transObj.getString("AMT"));
                    model.setIssuer(transObj.getString("IFSC"));
                    model.setMobile(transObj.getString("BRNO"));
                    model.setEmail(transObj.getString("BKNM"));
                    model.setAddress(transObj.getString("STATUS"));
                    model.setPincode(transObj.getString("STATUSMSG"));

                    reportList.add(model);
                }

                // Only a non-empty list moves on: it is stored in AppState for the next screen and
                // this screen finishes. An empty array leaves the user on this screen with no
                // message.
                if (reportList.size() > 0) {
                    dismissProgressDialog();
                    AppState.setNpCreditCardList(reportList);

                    Intent i = new Intent(this, NPCreditReportList.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    finish();
                }
            } else {
                String errorMsg = javaObject.getString("STMSG");
                showErrorDialog(this, errorMsg, R.drawable.nperror);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            showErrorDialog(this, getString(R.string.nperror_occured), R.drawable.nperror);
        }
        return null;
    }


    @Override
    public void onBackPressed() {
        // super finishes this screen first, then the report menu opens with a reverse slide.
        super.onBackPressed();
        Intent i = new Intent(this, NPReportList.class);
        startActivity(i);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

}
