/*
 * Shows a report of offline-service transactions and lets the user narrow it by date range and
 * status. onCreate sets both dates to today and calls loadReport, which posts a SOAP-wrapped XML
 * request and fills transactionList from the JSON found in the reply. The filter button opens a
 * dialog whose submit handler stores new fromDate, toDate and statusCode values and sends the same
 * request again. Those three fields and transactionList are shared by both request paths. Back
 * navigation closes the drawer or returns to ReportList.
 */
package com.zallarex;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;

import com.norvalia.AppConstants;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.OfflineReportItem;
import com.norvalia.BeansLib.Session;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zallarex.CrashingReport.CrashHandler;
import com.zallarex.adapter.OfflineReportAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;

/**
 * Each request builds its XML from the fromDate, toDate, statusCode and serviceCode fields at the
 * moment it is sent. A filter submission therefore changes what a later loadReport call would send
 * as well.
 */
public class OSerRptInput extends BaseActivity {


    /**
     * Created in onCreate and reused for every response. Each successful reply (STCODE 0) clears
     * it before adding rows, and the adapter is built over this same list.
     */
    private ArrayList<OfflineReportItem> transactionList = null;

    Button submitButton;
    ListView reportList;
    FloatingActionButton filterButton;
    Spinner statusSpinner;
    Spinner operatorSpinner;
    OfflineReportAdapter reportAdapter;
    /**
     * Maps each status label shown in the spinner to the code sent in the STATUS element. It is
     * filled each time the filter dialog opens; put overwrites existing keys, so reopening the
     * dialog does not add duplicates.
     */
    HashMap<String, String> statusMap;

    /**
     * The date views of the most recently opened filter dialog.
     */
    TextView fromDateView;
    TextView toDateView;

    /**
     * Read only in onCreate to get today's date.
     */
    Calendar calendar5;

    /**
     * These are static, so they are shared by every instance of this activity and are overwritten
     * whenever any instance runs onCreate. The month is stored one-based.
     */
    private static int calYear;
    private static int calMonth;
    private static int calDay;

    /**
     * Copied from the cal* fields in onCreate, so the from and to dates start on the same day.
     */
    private static int defaultYear;
    private static int defaultMonth;
    private static int defaultDay;

    /**
     * Kept in the form day/month/year with no zero padding, matching what onCreate builds; the
     * dialog later replaces them with the text of its date views.
     */
    String fromDate;
    String toDate;
    /**
     * Not assigned until a filter is submitted, so the first loadReport call appends a null
     * String. StringBuilder writes that as the four letters null.
     */
    String statusCode;

    /**
     * Private and never reassigned in this class, so every request sends an empty SERSMSCODE
     * element.
     */
    private String serviceCode = "";
   
    /**
     * These labels are not shown; the status spinner shows the string array read in the filter
     * dialog, and each shown label is looked up in statusMap by its exact text.
     */
    String[] statusOptions = {"All Status", "Accepted", "Rejected", "Pending"};

    /**
     * Installs the crash handler, styles the action bar, sets both report dates to today, wires
     * the filter button and starts the first load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transactionreportinput);
        // The instanceof check keeps a re-created activity from replacing a handler that is
        // already installed.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(OSerRptInput.this));
        }
        ActionBar ab = getSupportActionBar();
        ColorDrawable colorDrawable
                = new ColorDrawable(getResources().getColor(R.color.statusBarColor));
        ab.setBackgroundDrawable(colorDrawable);
        // The title is wrapped in a font tag so the action bar shows it in white over the
        // status-bar colour background.
        ab.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.offlineservices) + "</font>"));
        reportList = (ListView) findViewById(R.id.trnreport);
        filterButton = (FloatingActionButton) findViewById(R.id.fab_filter);
        transactionList = new ArrayList<OfflineReportItem>();
        statusMap = new HashMap<String, String>();
        calendar5 = Calendar.getInstance();
        calYear = calendar5.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, hence the +1. The fifth of March reads month 2 and gives
        // 5/3/ followed by the year.
        calMonth = calendar5.get(Calendar.MONTH) + 1;
        calDay = calendar5.get(Calendar.DAY_OF_MONTH);

        defaultYear = calYear;
        defaultMonth = calMonth;
        defaultDay = calDay;
        fromDate = calDay + "/" + calMonth + "/" + calYear;
        toDate = defaultDay + "/" + defaultMonth + "/" + defaultYear;

        // The dialog reads the same fields, so it must be opened after onCreate has run.
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFilterDialog();
            }
        });

        // Get transaction list
        loadReport();
    }


    /**
     * Sends the report request for the current field values and fills the list from the reply.
     * Without a network connection it shows an alert and returns before the progress dialog
     * appears. Any exception thrown while building the request is only printed.
     */
    public void loadReport() {
        try {

            if (!BasePage.isNetworkConnected(OSerRptInput.this)) {
                BasePage.showAlertDialog(OSerRptInput.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                return;
            }

            BasePage.showProgressDialog(OSerRptInput.this);

            // The request carries REQTYPE OFFTRNREP, the session mobile number and SMS password
            // (trimmed), the service code, both dates and the status code.
            StringBuilder xmlissueStr = new StringBuilder();
            xmlissueStr.append("<MRREQ>");
            xmlissueStr.append("<REQTYPE>OFFTRNREP</REQTYPE>");
            xmlissueStr.append("<MOBILENO>").append(Session.getMobileNumber().trim()).append("</MOBILENO>");
            xmlissueStr.append("<SMSPWD>").append(Session.getSmsPassword().trim()).append("</SMSPWD>");
            xmlissueStr.append("<SERSMSCODE>").append(serviceCode).append("</SERSMSCODE>");
            xmlissueStr.append("<FDT>").append(fromDate).append("</FDT>");
            xmlissueStr.append("<TDT>").append(toDate).append("</TDT>");
            xmlissueStr.append("<STATUS>").append(statusCode).append("</STATUS>");
            xmlissueStr.append("</MRREQ>");

            // BasePage.buildSoapEnvelope wraps the XML with the GetOfflineTransactionReport method
            // name. The result is posted as raw bytes with a SOAP content type.
            String encryptedRequest = BasePage.buildSoapEnvelope(xmlissueStr.toString(), "GetOfflineTransactionReport");
            ANRequest.PostRequestBuilder request = AndroidNetworking.post("https://www.service-host.example/mRechargeWSA/Service.asmx");
            request.setContentType("application/soap+xml");
            request.addByteBody(encryptedRequest.getBytes());
            request.setPriority(Priority.HIGH);
            // The tag names this request in AndroidNetworking, which can cancel requests by tag.
            request.setTag("GetOfflineTransactionReport");

            request.build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            JSONObject jsonObj = null;
                            try {
                                // The JSON is taken as the span from the first '{' to the last '}'
                                // inclusive, which skips any wrapper text around it. If there is
                                // no '{', indexOf gives -1 and substring throws; if the last '}'
                                // comes before the first '{', the end is before the start. Both
                                // cases are caught and leave jsonObj null.
                                int index1 = response.indexOf("{");
                                int index2 = response.lastIndexOf("}") + 1;
                                jsonObj = new JSONObject(response.substring(index1, index2));
                            } catch (JSONException | StringIndexOutOfBoundsException e) {
                                e.printStackTrace();
                            }

                            // A null jsonObj means nothing could be parsed, which leads to the
                            // Data Parsing Error alert.
                            if (jsonObj != null) {
                                try {
                                    // STMSG may be a JSON array or a single JSON object
                                    JSONObject object1 = jsonObj.getJSONObject("MRRESP");
                                    int stCode = object1.getInt("STCODE");
                                    // STCODE 0 means STMSG holds the transaction rows. Any other
                                    // code means STMSG is a message string, which is shown in an
                                    // alert.
                                    if (stCode == 0) {
                                        if (transactionList.size() > 0)
                                            transactionList.clear();
                                        // The rows come either as an array or, as a single record,
                                        // as a plain object. Both forms copy TRNID, TRNDATE,
                                        // CSTMOB, AMT, STTEXT and SERNAME into an
                                        // OfflineReportItem, and any missing key throws a
                                        // JSONException.
                                        Object stmsg = object1.get("STMSG");
                                        if (stmsg instanceof JSONArray) {
                                            JSONArray jsonTransactionArray = object1.getJSONArray("STMSG");
                                            for (int i = 0; i < jsonTransactionArray.length(); i++) {
                                                JSONObject jsonResponseObject = jsonTransactionArray.getJSONObject(i);
                                                OfflineReportItem trnObj = new OfflineReportItem();
                                                trnObj.setTransactionId(jsonResponseObject.getString("TRNID"));
                                                trnObj.setTransactionDate(jsonResponseObject.getString("TRNDATE"));
                                                trnObj.setCustomerMobile(jsonResponseObject.getString("CSTMOB"));
                                                trnObj.setAmount(jsonResponseObject.getString("AMT"));
                                                trnObj.setStatusText(jsonResponseObject.getString("STTEXT"));
                                                trnObj.setServiceName(jsonResponseObject.getString("SERNAME"));
                                                transactionList.add(trnObj);
                                            }

                                        } else {
                                            JSONObject jsonResponseObject = object1.getJSONObject("STMSG");
                                            OfflineReportItem trnObj = new OfflineReportItem();
                                            trnObj.setTransactionId(jsonResponseObject.getString("TRNID"));
                                            trnObj.setTransactionDate(jsonResponseObject.getString("TRNDATE"));
                                            trnObj.setCustomerMobile(jsonResponseObject.getString("CSTMOB"));
                                            trnObj.setAmount(jsonResponseObject.getString("AMT"));
                                            trnObj.setStatusText(jsonResponseObject.getString("STTEXT"));
                                            trnObj.setServiceName(jsonResponseObject.getString("SERNAME"));
                                            transactionList.add(trnObj);
                                        }


                                        // When the reply holds no rows, the list is cleared but no
                                        // adapter is set here, so the list view keeps whatever
                                        // adapter it had before.
                                        if (transactionList.size() > 0) {
                                            reportAdapter = new OfflineReportAdapter(OSerRptInput.this, R.layout.offline_report_row, transactionList);
                                            reportList.setAdapter(reportAdapter);
                                        }
                                    } else {
                                        // A failing status code does not clear transactionList, so
                                        // earlier rows stay in memory.
                                        BasePage.showAlertDialog(OSerRptInput.this, object1.getString("STMSG"), R.drawable.error);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    BasePage.showAlertDialog(OSerRptInput.this, "Data Parsing Error", R.drawable.error);
                                    BasePage.dismissProgressDialog();
                                }
                            } else {
                                BasePage.showAlertDialog(OSerRptInput.this, "Data Parsing Error", R.drawable.error);
                            }
                            BasePage.dismissProgressDialog();
                        }

                        // A network or HTTP failure only closes the progress dialog. No alert is
                        // shown and the list keeps its earlier contents.
                        @Override
                        public void onError(ANError error) {
                            BasePage.dismissProgressDialog();
                        }
                    });

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


     /**
      * Builds the filter dialog: date views, a status spinner, and a submit button that repeats
      * the report request with the chosen values. The operator spinner and its label are hidden.
      * The dialog stays open until a reply brings rows, a failing status code, or an exception
      * while building the request.
      */
     void showFilterDialog() {
        final Dialog dialog = new Dialog(OSerRptInput.this, R.style.DialogSlideAnim);
        // Either branch makes the window background transparent. On KitKat and later,
        // requireNonNull throws NullPointerException right away if the dialog has no window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } else {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Android only accepts window features before content is added, so this must come before
        // setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.filter_report);
        dialog.setCancelable(true);
        fromDateView = (TextView) dialog.findViewById(R.id.setTrnFromdate);
        toDateView = (TextView) dialog.findViewById(R.id.setTrnTodate);
        // The date views are handed to setupDatePickers before their text is read. fromDate and
        // toDate therefore take whatever text those views hold once that call returns.
        setupDatePickers(OSerRptInput.this, fromDateView, toDateView);
        fromDate = fromDateView.getText().toString();
        toDate = toDateView.getText().toString();

        operatorSpinner = (Spinner) dialog.findViewById(R.id.trn_operator);
        operatorSpinner.setVisibility(View.GONE);
        statusSpinner = (Spinner) dialog.findViewById(R.id.trn_status);
        TextView txt_op = (TextView) dialog.findViewById(R.id.selesctopr);
        txt_op.setVisibility(View.GONE);

        submitButton = (Button) dialog.findViewById(R.id.btn_trnreport);

        // Load Status
        String[] statusArray = getResources().getStringArray(R.array.statusOption);
        // The two arrays are paired by index: label i maps to code i. statusID must be at least as
        // long as statusOption or this loop throws. If a label appears twice, its later code wins.
        String[] statusCodeArray = getResources().getStringArray(R.array.statusID);

        ArrayList<String> statusList = new ArrayList<String>(Arrays.asList(statusArray));
        for (int i = 0; i < statusArray.length; i++) {
            statusMap.put(statusArray[i], statusCodeArray[i]);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(OSerRptInput.this, R.layout.report_status_row, statusList);
        statusSpinner.setAdapter(adapter);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dates are read again at click time, because the pickers may have changed the
                // views' text since the dialog opened.
                fromDate = fromDateView.getText().toString();
                toDate = toDateView.getText().toString();
                // A negative position is Spinner's invalid position, meaning nothing is selected,
                // for example when the adapter is empty.
                if (statusSpinner.getSelectedItemPosition() < 0) {
                    BasePage.showAlertDialog(OSerRptInput.this, getResources().getString(R.string.plsselectstatusoption), R.drawable.error);
                    statusSpinner.requestFocus();
                    return;
                }
                String status = statusSpinner.getSelectedItem().toString();
                // If the label is not a key in statusMap, get returns null and statusCode becomes
                // null.
                statusCode = statusMap.get(status);

                try{

                    if (!BasePage.isNetworkConnected(OSerRptInput.this)) {
                        BasePage.showAlertDialog(OSerRptInput.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                        return;
                    }

                    BasePage.showProgressDialog(OSerRptInput.this);


                    StringBuilder xmlissueStr = new StringBuilder();
                    xmlissueStr.append("<MRREQ>");
                    xmlissueStr.append("<REQTYPE>OFFTRNREP</REQTYPE>");
                    xmlissueStr.append("<MOBILENO>").append(Session.getMobileNumber().trim()).append("</MOBILENO>");
                    xmlissueStr.append("<SMSPWD>").append(Session.getSmsPassword().trim()).append("</SMSPWD>");
                    xmlissueStr.append("<SERSMSCODE>").append(serviceCode).append("</SERSMSCODE>");
                    xmlissueStr.append("<FDT>").append(fromDate).append("</FDT>");
                    xmlissueStr.append("<TDT>").append(toDate).append("</TDT>");
                    xmlissueStr.append("<STATUS>").append(statusCode).append("</STATUS>");
                    xmlissueStr.append("</MRREQ>");

                    String encryptedRequest = BasePage.buildSoapEnvelope(xmlissueStr.toString(), "GetOfflineTransactionReport");
                    ANRequest.PostRequestBuilder request = AndroidNetworking.post("https://www.service-host.example/mRechargeWSA/Service.asmx");
                    request.setContentType("application/soap+xml");
                    request.addByteBody(encryptedRequest.getBytes());
                    request.setPriority(Priority.HIGH);
                    request.setTag("GetOfflineTransactionReport");

                    request.build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    JSONObject jsonObj = null;
                                    try {
                                        // This reply is handled like the one in loadReport, with
                                        // the same first-'{' to last-'}' slicing. It also updates
                                        // list visibility and decides whether to close the dialog.
                                        int index1 = response.indexOf("{");
                                        int index2 = response.lastIndexOf("}") + 1;
                                        jsonObj = new JSONObject(response.substring(index1, index2));
                                    } catch (JSONException | StringIndexOutOfBoundsException e) {
                                        e.printStackTrace();
                                    }

                                    if (jsonObj != null) {
                                        try {
                                            // STMSG may be a JSON array or a single JSON object
                                            JSONObject object1 = jsonObj.getJSONObject("MRRESP");
                                            int stCode = object1.getInt("STCODE");
                                            if (stCode == 0) {

                                                // The list is cleared only after STCODE is confirmed
                                                // as 0. A failing reply leaves the rows in place,
                                                // but the list view is hidden.
                                                if (transactionList.size() > 0)
                                                    transactionList.clear();
                                                Object stmsg = object1.get("STMSG");
                                                if (stmsg instanceof JSONArray) {
                                                    JSONArray jsonTransactionArray = object1.getJSONArray("STMSG");
                                                    for (int i = 0; i < jsonTransactionArray.length(); i++) {
                                                        JSONObject jsonResponseObject = jsonTransactionArray.getJSONObject(i);
                                                        OfflineReportItem trnObj = new OfflineReportItem();
                                                        trnObj.setTransactionId(jsonResponseObject.getString("TRNID"));
                                                        trnObj.setTransactionDate(jsonResponseObject.getString("TRNDATE"));
                                                        trnObj.setCustomerMobile(jsonResponseObject.getString("CSTMOB"));
                                                        trnObj.setAmount(jsonResponseObject.getString("AMT"));
                                                        trnObj.setStatusText(jsonResponseObject.getString("STTEXT"));
                                                        trnObj.setServiceName(jsonResponseObject.getString("SERNAME"));
                                                        transactionList.add(trnObj);
                                                    }

                                                } else {
                                                    JSONObject jsonResponseObject = object1.getJSONObject("STMSG");
                                                    OfflineReportItem trnObj = new OfflineReportItem();
                                                    trnObj.setTransactionId(jsonResponseObject.getString("TRNID"));
                                                    trnObj.setTransactionDate(jsonResponseObject.getString("TRNDATE"));
                                                    trnObj.setCustomerMobile(jsonResponseObject.getString("CSTMOB"));
                                                    trnObj.setAmount(jsonResponseObject.getString("AMT"));
                                                    trnObj.setStatusText(jsonResponseObject.getString("STTEXT"));
                                                    trnObj.setServiceName(jsonResponseObject.getString("SERNAME"));
                                                    transactionList.add(trnObj);
                                                }

                                                // A fresh adapter is built on each successful load,
                                                // and the dialog closes only when rows were found.
                                                // With no rows the dialog stays open, and any
                                                // existing adapter is asked to redraw over the
                                                // now-empty list.
                                                if (transactionList.size() > 0) {
                                                    reportAdapter = new OfflineReportAdapter(OSerRptInput.this, R.layout.offline_report_row, transactionList);
                                                    reportList.setAdapter(reportAdapter);
                                                    reportList.setVisibility(View.VISIBLE);
                                                    // close popup
                                                    dialog.dismiss();
                                                } else if (reportAdapter != null) {
                                                    reportAdapter.notifyDataSetChanged();
                                                }

                                            } else {
                                                // On a failing status code the list is hidden, the
                                                // server's STMSG text is shown, and the dialog
                                                // closes so the alert can be read.
                                                reportList.setVisibility(View.GONE);
                                                BasePage.showAlertDialog(OSerRptInput.this, object1.getString("STMSG"), R.drawable.error);
                                                dialog.dismiss();
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                            // On a parse failure after the JSON was found, the
                                            // rows are cleared and the adapter refreshed, so stale
                                            // rows are not shown beside the error alert.
                                            transactionList.clear();
                                            if (reportAdapter != null)
                                                reportAdapter.notifyDataSetChanged();
                                            BasePage.showAlertDialog(OSerRptInput.this, "Data Parsing Error", R.drawable.error);
                                            BasePage.dismissProgressDialog();
                                        }
                                    } else {
                                        BasePage.showAlertDialog(OSerRptInput.this, "Data Parsing Error", R.drawable.error);
                                    }
                                    BasePage.dismissProgressDialog();
                                }

                                // As in loadReport, a failed request only closes the progress
                                // dialog and leaves the filter dialog open for another try.
                                @Override
                                public void onError(ANError error) {
                                    BasePage.dismissProgressDialog();
                                }
                            });

                }catch (Exception ex){
                    // Reached when building or sending the request throws. The filter dialog is
                    // closed, but the progress dialog shown earlier is not dismissed here.
                    ex.printStackTrace();
                    dialog.dismiss();
                }

            }
        });
        dialog.show();
    }


    /**
     * Closes the navigation drawer if it is open. Otherwise the activity finishes and opens
     * ReportList with FLAG_ACTIVITY_CLEAR_TOP, which clears any activities above an existing
     * ReportList in the task.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START))
            drawerLayout.closeDrawer(Gravity.START);
        else {
            finish();
            Intent intent = new Intent(OSerRptInput.this, ReportList.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Dismissing here keeps the progress dialog from outliving the visible screen. A reply
     * arriving later calls dismiss again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        BasePage.dismissProgressDialog();
    }

    /**
     * Users at or above retailerLevel get menu_rt; everyone else gets the sign-out menu. A
     * NumberFormatException is logged to Crashlytics and the method still returns true, so the
     * menu is shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            MenuInflater inflater = getMenuInflater();
            if (AppConstants.userLevel >= AppConstants.retailerLevel) {
                inflater.inflate(R.menu.menu_rt, menu);
            } else {
                inflater.inflate(R.menu.menu_signout, menu);
            }
        } catch (NumberFormatException ex) {
            Crashlytics.logException(ex);
        }

        return true;
    }

    /**
     * Handles sign-out and the recharge-status action through logout and fetchLastRecharge.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Handle item selection
        int id = menuItem.getItemId();
        switch (id) {
            case R.id.action_signout:
                logout(OSerRptInput.this);
                break;
            case R.id.action_recharge_status:
               fetchLastRecharge(OSerRptInput.this);
                break;
            default:
                break;
        }
        // Returning true for every item, including unknown ids, marks each selection as handled
        // here, so none is passed on to the superclass.
        return true;
    }

}
