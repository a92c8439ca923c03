/*
 * Builds the AEPS transaction report query screen. It has two spinners whose display labels map to
 * server codes, two date fields edited through date pickers, and UID and mobile fields. On submit,
 * the selected codes and the date texts are packed into a tagged request and sent through
 * callSoapService. The reply handler reads the status code and either stores the parsed rows in
 * AppState and opens NPAepsrptlist, or shows the server message as an error. onCreate wires the
 * fields, spinners and listeners, so submitReport and the pickers depend on it having run; back
 * navigation returns to NPReportList.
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

import com.nornenix.BeansLib.AepsBean;
import com.nornenix.BeansLib.AppState;
import com.nornenix.adpter.SuggestionAdapter;
import com.nornenix.interface_.ResponseHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

public class NPAEPSReport extends MainActivity {

    /**
     * Picker state is kept with a 1-based month. The picker launchers subtract one because
     * DatePickerDialog takes a 0-based month, and the date setters add it back.
     */
    private int startYear, endYear, startMonth, endMonth, startDay, endDay;
    private String dateText,toDate,fromDate;
    /**
     * These are only initial values. submitReport replaces both from optionCodes before it builds
     * the request, so neither default reaches the server.
     */
    private String statusCode= "-1";
    private String txnTypeCode = "0";
    private Spinner statusSpinner, txnTypeSpinner;

    /**
     * One map holds the labels of both spinners. Because the transaction-type labels are put
     * second, a label found in both resource arrays ends up with the transaction-type code.
     */
    private HashMap<String,String> optionCodes;
    /**
     * Collects the rows parsed from a successful reply; it is handed to AppState only when it is
     * non-empty.
     */
    private final ArrayList<AepsBean> reportItems = new ArrayList<>();
    public TextView oprList;

    public final TextView getOprList() {
        return this.oprList;
    }

    public final void setOprList(TextView oprList) {

        this.oprList = oprList;
    }


    /**
     * Lets the default back handling finish this screen, then opens NPReportList explicitly with a
     * slide-in-from-left animation pair.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.startActivity(new Intent(this, NPReportList.class));
        int enterAnim = AnimRes.pull_in_left;
        int exitAnim = AnimRes.push_out_right;
        this.overridePendingTransition(enterAnim, exitAnim);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(LayoutRes.np_aepsreport);
        // Tints the action bar with the app-wide colour string; Color.parseColor throws
        // IllegalArgumentException if the string is not a recognised colour format.
        String colour = AppState.getColour();
        int color = Color.parseColor(colour);
        ColorDrawable colorDrawable = new ColorDrawable(color);
        this.getSupportActionBar().setBackgroundDrawable(colorDrawable);
        this.optionCodes = new HashMap<>();

        this.statusSpinner = (Spinner)this.findViewById(IdRes.wallet_status);
        this.txnTypeSpinner = (Spinner)this.findViewById(IdRes.sp_trntype);
        final TextView fromDateText = (TextView)this.findViewById(IdRes.setwalletFromdate);
        final TextView toDateText = (TextView)this.findViewById(IdRes.setwalletTodate);
        this.setOprList((TextView)this.findViewById(IdRes.txt_oprlist));
        Button submitBtn = (Button)this.findViewById(IdRes.btn_walletreport);
        final EditText uidEdit = (EditText)this.findViewById(IdRes.txt_uid);
        final EditText mobilenoEdit = (EditText)this.findViewById(IdRes.mobileno);
        final LinearLayout llOpr = (LinearLayout)this.findViewById(IdRes.ll_opr);
        // These fields start hidden and nothing in this class shows them again. submitReport still
        // reads the mobile field, so whatever text it holds goes into the request.
        llOpr.setVisibility(View.GONE);
        mobilenoEdit.setVisibility(View.GONE);
        String[] statusOptions = this.getResources().getStringArray(ArrayRes.np_statusOption);
        String[] statusIDs = this.getResources().getStringArray(ArrayRes.np_statusID);
        // The spinner items are copies of the label arrays. Each ID array needs at least as many
        // entries as its label array, or the mapping loops below throw
        // ArrayIndexOutOfBoundsException.
        ArrayList statusArrayList  = new ArrayList(Arrays.asList(Arrays.copyOf(statusOptions, statusOptions.length)));
        String[] statusttOtions = this.getResources().getStringArray(ArrayRes.np_statusttOption);
        String[] statusttIds = this.getResources().getStringArray(ArrayRes.np_statusttID);
        ArrayList statusttArrayList = new ArrayList(Arrays.asList(Arrays.copyOf(statusttOtions, statusttOtions.length)));
        this.getOprList().setVisibility(View.GONE);

        // Pairs labels with codes by index, so the label at index 2 maps to the ID at index 2.
        int statusCount = statusOptions.length;
        for (int index = 0; index < statusCount; index++) {
            this.optionCodes.put(statusOptions[index], statusIDs[index]);
        }
        SuggestionAdapter statusAdapter = new SuggestionAdapter(this, LayoutRes.np_listview_raw, IdRes.desc, statusArrayList);
        statusSpinner.setAdapter(statusAdapter);
        int statusttCount = statusttOtions.length;
        for (int index = 0; index < statusttCount; index++) {
            this.optionCodes.put(statusttOtions[index], statusttIds[index]);
        }
        SuggestionAdapter statusttAdapter = new SuggestionAdapter(this, LayoutRes.np_listview_raw, IdRes.desc, statusttArrayList);
        txnTypeSpinner.setAdapter(statusttAdapter);


        // Both ends of the range start at today. Calendar.MONTH is 0-based, hence the +1, and the
        // text is day/month/year without zero padding: day 5 of the third month shows as 5/3/
        // followed by the year.
        Calendar calendar = Calendar.getInstance();
        this.startYear = calendar.get(Calendar.YEAR);
        this.startMonth = calendar.get(Calendar.MONTH) + 1;
        this.startDay = calendar.get(Calendar.DAY_OF_MONTH);
        this.endYear = this.startYear;
        this.endMonth = this.startMonth;
        this.endDay = this.startDay;
        // These are overwritten from the field texts on submit, so the displayed text, not these
        // initial strings, is what gets sent.
        this.fromDate = startDay + "/" + startMonth + "/" + startYear;
        this.toDate = endDay + "/" + endMonth + "/" + endYear;
        this.dateText = this.startDay + "/" + this.startMonth + "/" + this.startYear;
        fromDateText.setText(this.dateText);
        toDateText.setText(this.dateText);
        // Captured for the listeners; the static helpers take the activity explicitly and write
        // its private fields.
        final NPAEPSReport report = this;

        fromDateText.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                showFromDatePicker(report, fromDateText, view);
            }
        });
        toDateText.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                showToDatePicker(report, toDateText, view);
            }
        });
        submitBtn.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                submitReport(report, fromDateText, toDateText, mobilenoEdit, uidEdit, view);
            }
        });


    }

    /**
     * Opens a picker seeded from the stored start date, converting back to a 0-based month; the
     * chosen date is passed on to setFromDate.
     */
    private static final void showFromDatePicker(final NPAEPSReport report, final TextView dateView, View view) {

        (new DatePickerDialog(report, new DatePickerDialog.OnDateSetListener() {
            public final void onDateSet(DatePicker picker, int year, int month, int day) {
                setFromDate(report, dateView, picker, year, month, day);
            }
        }, report.startYear, report.startMonth - 1, report.startDay)).show();
    }

    /**
     * Stores the picked date with month + 1 (month index 11 becomes 12) and writes it as d/m/yyyy
     * text into the field that submitReport later reads.
     */
    private static final void setFromDate(NPAEPSReport report, TextView dateView, DatePicker picker, int year, int month, int day) {
        report.startDay = day;
        report.startMonth = month + 1;
        report.startYear = year;
        dateView.setText(new StringBuilder().append(report.startDay).append("/").append(report.startMonth).append("/").append(report.startYear));

    }

    /**
     * Same as the start picker, but seeded from and writing back to the end date.
     */
    private static final void showToDatePicker(final NPAEPSReport report, final TextView dateView, View view) {
        (new DatePickerDialog(report, new DatePickerDialog.OnDateSetListener() {
            public final void onDateSet(DatePicker picker, int year, int month, int day) {
                setToDate(report, dateView, picker, year, month, day);
            }
        }, report.endYear, report.endMonth - 1, report.endDay)).show();

    }

    /**
     * Stores the end date with a 1-based month and updates the to-date field text that is sent on
     * submit.
     */
    private static final void setToDate(NPAEPSReport report, TextView dateView, DatePicker picker, int year, int month, int day) {
        report.endDay = day;
        report.endMonth = month + 1;
        report.endYear = year;
        dateView.setText(new StringBuilder().append(report.endDay).append("/").append(report.endMonth).append("/").append(report.endYear));

    }

    /**
     * Checks that a status is selected, reads every input, maps both spinner labels to codes, and
     * sends the request asynchronously. The result is handled in the callback, not here.
     */
    private static final void submitReport(final NPAEPSReport report, final TextView fromDateText, final TextView toDateText, final EditText mobilenoEdit, final EditText uidEdit, View view) {
        int pos = report.statusSpinner.getSelectedItemPosition();
        // A negative position means no status is selected. The error is set on the spinner's first
        // child view, focus moves to the spinner, and nothing is sent.
        if (pos < 0) {
            TextView selectedView = (TextView) report.statusSpinner.getChildAt(0);
            selectedView.setError(report.getResources().getString(StringRes.plsselectstatusoption));
            report.statusSpinner.requestFocus();
        } else {
            String str = report.statusSpinner.getSelectedItem().toString();
            report.statusCode = report.optionCodes.get(str);
            report.fromDate = fromDateText.getText().toString();
            report.toDate = toDateText.getText().toString();
            String mobileNo = mobilenoEdit.getText().toString();
            String uid = uidEdit.getText().toString();
            String txnType = report.txnTypeSpinner.getSelectedItem().toString();
            report.txnTypeCode = report.optionCodes.get(txnType);
            // The request is a tag sequence: the request type NPWAAEPSTR followed by the from and
            // to dates, UID, mobile number, transaction-type code and status code, each value
            // inserted as raw text.
            String request = "<REQTYPE>NPWAAEPSTR</REQTYPE><FDT>" + report.fromDate + "</FDT><TDT>" + report.toDate
                    + "</TDT><UIDVID>" + uid + "</UIDVID><CMOBNO>" + mobileNo + "</CMOBNO><TT>" + report.txnTypeCode
                    + "</TT><ST>" + report.statusCode + "</ST>";
            // callSoapService comes from MainActivity. The handler first runs the helper's default
            // handling, then parses the reply into this activity.
            report.callSoapService(request, "NPWA_AEPSTransactionRep", "AppService.asmx", report, new ResponseHandler() {
                @Override
                public void handle(org.json.JSONObject response) {
                    ResponseHandler.ResponseHandlerHelper.handle(this, response);
                    NPAEPSReport.parseResponseFor(report, response);
                }
            });

        }
    }

    /**
     * Reads STCODE, where 0 means success and STMSG holds either an array of rows or a single row
     * object; any other code treats STMSG as error text. Every path returns null, so results reach
     * the next screen only through AppState. A missing key or wrong type throws JSONException,
     * which is caught and printed, and no dialog is shown.
     */
    private final ArrayList<AepsBean> parseReportResponse(org.json.JSONObject response) {
        try {
            if (response.getInt("STCODE") == 0) {
                // A single row can arrive as a bare object rather than a one-element array, so
                // both shapes are handled.
                if (response.get("STMSG") instanceof org.json.JSONArray) {
                    org.json.JSONArray items = response.getJSONArray("STMSG");
                    int count = items.length();

                    for (int index = 0; index < count; ++index) {
                        org.json.JSONObject item = items.getJSONObject(index);

                        // The key-to-setter pairing here is repeated exactly in the single-row
                        // branch below. Changing one without the other would make the two reply
                        // shapes fill beans differently.
                        AepsBean bean = new AepsBean();
                        bean.setTxnType(item.getString("TRNID"));
                        bean.setAadhaar(item.getString("TRNDATE"));
                        bean.setBankName(item.getString("TRNTYP"));
                        bean.setTxnId(item.getString("UIDVID"));
                        bean.setMobile(item.getString("CMOBNO"));
                        bean.setTxnDate(item.getString("BKNM"));
                        bean.setAmount(item.getString("AMT"));
                        bean.setBalance(item.getString("BRNO"));
                        bean.setBankRrn(item.getString("STATUS"));
                        bean.setStatus(item.getString("FRNM"));
                        bean.setMessage(item.getString("CCF"));
                        bean.setName(item.getString("ABL"));
                        this.reportItems.add(bean);
                    }
                } else {
                    org.json.JSONObject item = response.getJSONObject("STMSG");

                    AepsBean bean = new AepsBean();
                    bean.setTxnType(item.getString("TRNID"));
                    bean.setAadhaar(item.getString("TRNDATE"));
                    bean.setBankName(item.getString("TRNTYP"));
                    bean.setTxnId(item.getString("UIDVID"));
                    bean.setMobile(item.getString("CMOBNO"));
                    bean.setTxnDate(item.getString("BKNM"));
                    bean.setAmount(item.getString("AMT"));
                    bean.setBalance(item.getString("BRNO"));
                    bean.setBankRrn(item.getString("STATUS"));
                    bean.setStatus(item.getString("FRNM"));
                    bean.setMessage(item.getString("CCF"));
                    bean.setName(item.getString("ABL"));
                    this.reportItems.add(bean);
                }

                // An empty array adds no rows, so the screen stays as it is with no message.
                // Otherwise the rows go to AppState, NPAepsrptlist is started with page_type
                // "aeps", and this activity finishes.
                if (this.reportItems.size() > 0) {
                    AppState.setAepsList(this.reportItems);
                    Intent intent = new Intent(this, NPAepsrptlist.class);
                    intent.putExtra("page_type", "aeps");
                    this.startActivity(intent);
                    int enterAnim = AnimRes.pull_in_right;
                    int exitAnim = AnimRes.push_out_left;
                    this.overridePendingTransition(enterAnim, exitAnim);
                    this.finish();
                }

                return null;
            }

            // For a non-zero STCODE, STMSG is shown as the error message with the error icon.
            showErrorDialog(this, response.getString("STMSG"), DrawableRes.nperror);
            return null;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Static bridge that lets the response handler reach the private parser; it passes on the
     * parser's return value, which is always null.
     */
    public static final ArrayList parseResponseFor(NPAEPSReport report, org.json.JSONObject response) {
        return report.parseReportResponse(response);
    }
}
