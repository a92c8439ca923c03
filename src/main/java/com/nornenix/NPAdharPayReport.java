/*
 * Builds the search form for an AadharPay transaction report and turns the service reply into a
 * list screen. onCreate fills the status spinner and the shared label-to-ID map, sets both dates
 * to today and wires the date pickers and the submit button. Submit reads the shown date text, the
 * UID and the mapped status ID and sends them with callSoapService. The reply handler passes the
 * JSON to parseReportItems through applyReportResponse. parseReportItems stores the rows in
 * AppState, opens NPAadharpayrptlist and closes this screen, or shows the service's error message.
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
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.nornenix.BeansLib.AepsBean;
import com.nornenix.BeansLib.AppState;
import com.nornenix.adpter.SuggestionAdapter;
import com.nornenix.interface_.ResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

public class NPAdharPayReport extends MainActivity {

    private Spinner statusSpinner, transactionTypeSpinner;
    /**
     * Holds the labels of both the status array and the transaction-type array, each mapped to its
     * ID; a label found in both keeps the transaction-type ID because that loop runs second.
     */
    private HashMap<String, String> statusIdMap; // Mapping between option and ID
    /**
     * Collects the rows parsed from a reply; a successful non-empty parse finishes the activity,
     * so in normal use it is filled once per screen.
     */
    private final ArrayList<AepsBean> reportItems = new ArrayList<>();

    /**
     * The six date parts keep the month 1-based, as the user sees it, and are converted back to
     * 0-based only when a DatePickerDialog is opened.
     */
    private int fromDay;
    private int fromMonth;
    private int fromYear;
    private int toDay;
    private int toMonth;
    private int toYear;
    /**
     * Stays "-1" until the first submit replaces it with the ID of the selected status.
     */
    private String statusCode="-1";
    private String fromDate;
    private String toDate;
    private  String currentDateText;
    public TextView operatorListText;

    /**
     * Static bridge that lets the anonymous ResponseHandler reach the private parser; the caller
     * ignores the returned list.
     */
    public static final ArrayList<AepsBean> applyReportResponse(NPAdharPayReport report, JSONObject response) {
        return report.parseReportItems(response);
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes this screen first, then the report menu is opened
        // with a slide-to-the-right animation.
        super.onBackPressed();
        startActivity(new Intent(NPAdharPayReport.this, NPReportList.class));

        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.np_aepsreport);

        // Color.parseColor throws IllegalArgumentException if the colour string in AppState is not
        // a valid colour.
        int colorValue = Color.parseColor(AppState.getColour());
        ColorDrawable colorDrawable = new ColorDrawable(colorValue);
        getSupportActionBar().setBackgroundDrawable(colorDrawable);

        statusIdMap = new HashMap<>();
        statusSpinner = findViewById(R.id.wallet_status);
        transactionTypeSpinner=findViewById(R.id.sp_trntype);
        // The type spinner is filled below but stays hidden; the request always sends the fixed
        // type AadharPay.
        transactionTypeSpinner.setVisibility(View.GONE);
        TextView fromDateText = findViewById(R.id.setwalletFromdate);
        TextView toDateText = findViewById(R.id.setwalletTodate);
        operatorListText = findViewById(R.id.txt_oprlist);

        Button submit = (Button) findViewById(R.id.btn_walletreport);
        EditText uidEdit = (EditText) findViewById(R.id.txt_uid);
        EditText mobileEdit = (EditText) findViewById(R.id.mobileno);
        LinearLayout walletContainer = findViewById(R.id.ll_opr);
        walletContainer.setVisibility(View.GONE);
        // The mobile field is hidden, yet its text is still read on submit and sent as CMOBNO.
        mobileEdit.setVisibility(View.GONE);
        // Status options and their IDs
        String[] statusOptions = getResources().getStringArray(R.array.np_statusOption);
        // Must have at least as many entries as the options array, or the mapping loop throws
        // ArrayIndexOutOfBoundsException.
        String[] statusIds = getResources().getStringArray(R.array.np_statusID);
        ArrayList<String> statusList = new ArrayList<>(Arrays.asList(statusOptions));

        // Transaction type options and their IDs
        String[] statusttOptions = getResources().getStringArray(R.array.np_statusttOption);
        String[] statusttIds = getResources().getStringArray(R.array.np_statusttID);
        ArrayList<String> statusttList = new ArrayList<>(Arrays.asList(statusttOptions));
        operatorListText.setVisibility(View.GONE);


        // Dynamically populate spinner and mapping
        for (int i = 0; i < statusOptions.length; i++) {
            // Keys are the visible labels, so the submit handler can turn the selected spinner
            // text back into its ID.
            statusIdMap.put(statusOptions[i], statusIds[i]);
        }
        SuggestionAdapter statusAdapter = new SuggestionAdapter(NPAdharPayReport.this, R.layout.np_listview_raw, R.id.desc, statusList);
        statusSpinner.setAdapter(statusAdapter);

        // Dynamically populate spinner and mapping
        for (int i = 0; i < statusttOptions.length; i++) {
            statusIdMap.put(statusttOptions[i], statusttIds[i]);
        }
        SuggestionAdapter statusttAdapter = new SuggestionAdapter(NPAdharPayReport.this, R.layout.np_listview_raw, R.id.desc, statusttList);
        transactionTypeSpinner.setAdapter(statusttAdapter);
        // Set default date (today)
        Calendar calendar = Calendar.getInstance();
        fromYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so month index 0 is stored as 1 and day 5 of it is shown
        // as 5/1/YYYY, with no zero padding.
        fromMonth = calendar.get(Calendar.MONTH) + 1; // Calendar.MONTH is 0-based
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        toYear = fromYear;
        toMonth = fromMonth;
        toDay = fromDay;
        // Both ends of the range start at today, so an untouched form asks for a single day.
        fromDate = fromDay+"/"+fromMonth+"/"+fromYear;
        toDate = toDay+"/"+toMonth+"/"+toYear;
        currentDateText = fromDay + "/" + fromMonth + "/" + fromYear;
        fromDateText.setText(currentDateText);
        toDateText.setText(currentDateText);

        // The picker opens on the stored date, with the month shifted back to 0-based; picking a
        // date rewrites both the int fields and the shown text.
        fromDateText.setOnClickListener(v -> new DatePickerDialog(this, (view, year, month, dayOfMonth) -> {
            fromDay = dayOfMonth;
            fromMonth = month + 1; // Calendar.MONTH is 0-based
            fromYear = year;
            fromDateText.setText(fromDay + "/" + fromMonth + "/" + fromYear);
        }, fromYear, fromMonth - 1, fromDay).show());

        toDateText.setOnClickListener(v -> new DatePickerDialog(this, (view, year, month, dayOfMonth) -> {
            toDay = dayOfMonth;
            toMonth = month + 1; // Calendar.MONTH is 0-based
            toYear = year;
            toDateText.setText(toDay + "/" + toMonth + "/" + toYear);
        }, toYear, toMonth - 1, toDay).show());

        // Handle Submit button click
        submit.setOnClickListener(view -> {
            // Validate inputs
            if (statusSpinner.getSelectedItemPosition() < 0) {
                ((TextView) statusSpinner.getChildAt(0)).setError(getResources().getString(R.string.plsselectstatusoption));
                // Position is negative only when nothing is selected; the submit then stops before
                // any request is sent.
                statusSpinner.requestFocus();
                return;
            }

            String status = statusSpinner.getSelectedItem().toString();
            statusCode = statusIdMap.get(status);

            // The request uses the visible date text in d/M/yyyy form, not the int fields.
            fromDate = fromDateText.getText().toString();
            toDate = toDateText.getText().toString();
            String mobile = mobileEdit.getText().toString();
            String uid = uidEdit.getText().toString();

            // Builds the request body as XML tags: date range, UID, mobile, fixed type AadharPay
            // and status ID, sent to the NPWA_AEPSTransactionRep method of AppService.asmx.
            callSoapService("<REQTYPE>NPWAAEPSTR</REQTYPE><FDT>"+fromDate+"</FDT><TDT>"+toDate+"</TDT><UIDVID>"+uid+"</UIDVID><CMOBNO>"+mobile+"</CMOBNO><TT>AadharPay</TT><ST>"+statusCode+"</ST>", "NPWA_AEPSTransactionRep", "AppService.asmx", NPAdharPayReport.this,new ResponseHandler() {
                @Override
                public void handle(final JSONObject jsonObject) {
                    // The shared helper handles the reply first; after it the reply is parsed for
                    // this screen.
                    ResponseHandler.ResponseHandlerHelper.handle(this, jsonObject);
                    applyReportResponse(NPAdharPayReport.this, jsonObject);
                }
            });
        });
    }

    /**
     * STCODE 0 means success. STMSG then holds either a JSON array of rows or one row as a plain
     * object; otherwise it holds the error text shown in the dialog. Any exception, such as a
     * missing key, is printed and swallowed with no message to the user. The method returns null
     * on every path, so results reach other screens only through AppState.
     */
    private ArrayList<AepsBean> parseReportItems(JSONObject objects) {
        try{
            if (objects.getInt("STCODE")==0){
                // A single row arrives as an object rather than a one-element array, so both
                // shapes are handled.
                if (objects.get("STMSG") instanceof JSONArray){
                    JSONArray jsonArray = objects.getJSONArray("STMSG");
                    int len = jsonArray.length();
                    for (int i = 0; i<len;i++){
                        JSONObject mObject = jsonArray.getJSONObject(i);
                        AepsBean aepsBean = new AepsBean();
                        aepsBean.setTxnType(mObject.getString("TRNID"));
                        aepsBean.setAadhaar(mObject.getString("TRNDATE"));
                        aepsBean.setBankName(mObject.getString("TRNTYP"));
                        aepsBean.setTxnId(mObject.getString("UIDVID"));
                        aepsBean.setMobile(mObject.getString("CMOBNO"));
                        aepsBean.setTxnDate(mObject.getString("BKNM"));
                        aepsBean.setAmount(mObject.getString("AMT"));
                        aepsBean.setBalance(mObject.getString("BRNO"));
                        aepsBean.setBankRrn(mObject.getString("STATUS"));
                        aepsBean.setStatus(mObject.getString("FRNM"));
                        aepsBean.setMessage(mObject.getString("CCF"));
                        aepsBean.setName(mObject.getString("ABL"));
                        reportItems.add(aepsBean);
                    }
                }else {
                    JSONObject mObject = objects.getJSONObject("STMSG");
                    AepsBean aepsBean = new AepsBean();
                    aepsBean.setTxnType(mObject.getString("TRNID"));
                    aepsBean.setAadhaar(mObject.getString("TRNDATE"));
                    aepsBean.setBankName(mObject.getString("TRNTYP"));
                    aepsBean.setTxnId(mObject.getString("UIDVID"));
                    aepsBean.setMobile(mObject.getString("CMOBNO"));
                    aepsBean.setTxnDate(mObject.getString("BKNM"));
                    aepsBean.setAmount(mObject.getString("AMT"));
                    aepsBean.setBalance(mObject.getString("BRNO"));
                    aepsBean.setBankRrn(mObject.getString("STATUS"));
                    aepsBean.setStatus(mObject.getString("FRNM"));
                    aepsBean.setMessage(mObject.getString("CCF"));
                    aepsBean.setName(mObject.getString("ABL"));
                    reportItems.add(aepsBean);
                }
                // An empty array leaves the user on this screen with no message.
                if (reportItems.size() > 0) {
                    AppState.setAepsList(reportItems);
                    Intent intent = new Intent(NPAdharPayReport.this, NPAadharpayrptlist.class);
                    intent.putExtra("page_type", "aeps");
                    startActivity(intent);
                    // Opening animation is the mirror of the back animation used in onBackPressed.
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    finish();
                }
            }else {
                showErrorDialog(this,objects.getString("STMSG"), R.drawable.nperror);

            }
        }catch (Exception e){

            e.printStackTrace();
        }
        return null;
    }


    /**
     * throw null raises a NullPointerException, so this getter fails if called before onCreate
     * assigns the view.
     */
    public final TextView getOperatorListText() {
        TextView text = this.operatorListText;
        if (text == null) {
           throw null;
        } else {
            return text;
        }
    }

    public final void setOperatorListText( TextView operatorListText) {
       this.operatorListText = operatorListText;
    }
}
