/*
 * Runs the money-transfer report screen. The user filters by optional sender and recipient mobile
 * numbers, a date range and a status. The filter goes out as a SOAP POST, and the JSON inside the
 * reply is parsed into TransactionBean records, which are shown as swipeable cards in a ViewPager.
 * onCreate wires the views, the date pickers and the search button. searchReport validates the
 * input, checks the network and sends the request. Its response listener rebuilds the card adapter
 * on every successful reply.
 */
package com.solritra.nppmoneytransfer;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.norvalia.AppConstants;
import com.norvalia.AppUtils;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppConfig;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.solritra.nppmoneytransfer.Beans.TransactionBean;
import com.solritra.nppmoneytransfer.NPPMTCardsClass.CardElevationListener;
import com.solritra.nppmoneytransfer.NPPMTCardsClass.CardItem;
import com.solritra.nppmoneytransfer.adapter.TransferReportPagerAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;

public class NPPMTReport extends NPPBasePage {
    private EditText senderMobile;
    private EditText recipientMobile;
    /**
     * These are static, so every instance shares them and the latest onCreate replaces them.
     * searchReport reads their text only at the moment the button is clicked.
     */
    static TextView fromDateView;
    static TextView toDateView;
    Spinner statusSpinner;
    Button searchButton;
    Calendar calendar10;
    /**
     * These hold today's date, set in onCreate. The month is stored 1-based, so January is 1
     * rather than Calendar's 0.
     */
    private static int fromYear2;
    private static int fromMonth2;
    private static int fromDay2;
    private static int toYear2;
    private static int toMonth2;
    private static int toDay2;
    /**
     * These are first captured in onCreate and read again in searchReport. The dates sent are
     * always the text the views show when the button is clicked.
     */
    String fromDate;
    String toDate;
    private ViewPager pager;
    private TransferReportPagerAdapter reportAdapter;
    private CardElevationListener pageChangeListener;

    /**
     * The order of these entries matters. searchReport sends the spinner position minus one, so
     * "All Status" becomes -1, "Pending" 0, "Success" 1, "Failed" 2, "Refund" 3 and "Hold" 4.
     */
    String[] statusOptions = {"All Status", "Pending", "Success", "Failed", "Refund", "Hold"};

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent launchReceiver_activity = new Intent(getPackageName() + ".HomePage");
        launchReceiver_activity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        launchReceiver_activity.putExtra("backpage", "report");
        startActivity(launchReceiver_activity);
        overridePendingTransition(com.norvalia.R.anim.pull_in_left, com.norvalia.R.anim.push_out_right);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must define every view id looked up below; findViewById returns null for a
        // missing id, and the later calls on it would throw.
        setContentView(R.layout.npp_mtreportinput);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        // Html.fromHtml wraps the title in a white font tag, so it reads white on the
        // status-bar-coloured action bar.
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.dmr_rpt) + "</font>"));

        statusSpinner = findViewById(R.id.mtStatus);
        recipientMobile  = (EditText) findViewById(R.id.recepientMob);
        senderMobile  = (EditText) findViewById(R.id.senderMob);
        pager = findViewById(R.id.viewPager);
        searchButton = (Button) findViewById(R.id.btn_trnreport);

        LinearLayout llstatus  = (LinearLayout) findViewById(R.id.llstatus);
        fromDateView = (TextView) findViewById(R.id.setTrnFromdate);
        toDateView = (TextView) findViewById(R.id.setTrnTodate);
        // This hands both date views to the base page's picker setup. The range check in
        // searchReport uses the picker fields nowDay/nowMonth/nowYear and endDay/endMonth/endYear,
        // not the text of these views.
        initDatePickers(NPPMTReport.this, fromDateView, toDateView);

        // This reads the views right after picker setup, before the user picks anything.
        // searchReport reads them again, so these values only serve as the starting state.
        fromDate = fromDateView.getText().toString();;
        toDate = toDateView.getText().toString();;

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchReport();
            }
        });

        // From and to dates both default to today.
        calendar10 = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the +1. The to-date parts are copied from the
        // from-date, so both start on the same day.
        fromYear2 = calendar10.get(Calendar.YEAR);
        fromMonth2 = calendar10.get(Calendar.MONTH) + 1;
        fromDay2 = calendar10.get(Calendar.DAY_OF_MONTH);
        toYear2 = fromYear2;
        toMonth2 = fromMonth2;
        toDay2 = fromDay2;

        String defaultDates = fromDay2 + "/" + fromMonth2 + "/" + fromYear2 + " - " + toDay2 + "/" + toMonth2 + "/" + toYear2;


        // The spinner uses a custom row layout and starts at position 0, "All Status", which sends
        // -1.
        ArrayAdapter<String> adapter =
                new ArrayAdapter<String>(this, R.layout.npp_report_status_row,statusOptions);
        statusSpinner.setAdapter(adapter);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        MenuInflater menuInflater = getMenuInflater();
        // Members whose type is at or above rtMemberType get menu_rt. Everyone else gets only the
        // sign-out menu.
        if (AppConstants.memberType >= AppConstants.rtMemberType) {
            menuInflater.inflate(R.menu.menu_rt, menu);
        } else {
            menuInflater.inflate(R.menu.menu_signout, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Sign-out broadcasts "drawer_menu" with the logout label as menu_name, then closes this
        // screen. The recharge-status item calls fetchLastRecharge. Every id, matched or not,
        // returns true, so the event is always treated as handled.
        int id = item.getItemId();

        if (id == R.id.action_signout) {
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("drawer_menu").putExtra("menu_name", getResources().getString(StringRes.btn_logout)));
            finish();
        } else if (id == R.id.action_recharge_status) {
            fetchLastRecharge(this);
        }

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * This is the search path. It reads the current filters, rejects bad mobile numbers, checks
     * the date range and connectivity, then posts the report request. Results arrive
     * asynchronously in the listener below.
     */
    private void searchReport(){
        fromDate = fromDateView.getText().toString();
        toDate = toDateView.getText().toString();

        // Subtracting one turns the spinner position into the status code the request expects; see
        // statusOptions.
        int selectedStatus = statusSpinner.getSelectedItemPosition()-1;
        String strSenderMobile = senderMobile.getText().toString();
        String strRecepientMobile = recipientMobile.getText().toString();

        // An empty field means no filter. A non-empty one must be exactly 10 characters; only the
        // length is checked.
        if (!strSenderMobile.isEmpty() && strSenderMobile.length()!=10) {
            showErrorDialog(NPPMTReport.this, "Please Enter 10 Digit Sender Mobile No");
            return;
        }
        if (!strRecepientMobile.isEmpty() && strRecepientMobile.length()!=10) {
            showErrorDialog(NPPMTReport.this, "Please Enter 10 Digit Recepient Mobile No");
            return;
        }

        // The search runs only when both dates pass validation; otherwise nothing is sent. The
        // dates are those the pickers of NPPBasePage hold.
        if (new BasePage().validateDateRange(NPPMTReport.this,
                nowMonth , nowYear, nowDay, endMonth , endYear,
                endDay , "validatebothFromToDate")) {

            // Exceptions thrown while the request is built or queued are only printed here. No
            // dialog is shown for them.
            try {
                if(!BasePage.isNetworkConnected(this)) {
                    new NPPBasePage().showErrorDialog(this, getResources().getString(R.string.checkinternet));
                } else {
                    final ArrayList<TransactionBean> reportlist = new ArrayList<>();
                    // The recipient number is passed before the sender number. The final argument
                    // is an empty string.
                    String param = AppUtils.buildRequestParams( "NTRP", fromDate, toDate, selectedStatus, strRecepientMobile, strSenderMobile, "");

                    // The envelope names the NPP_TransactionReport operation. The request tag
                    // below uses the same name, and AndroidNetworking can look up or cancel
                    // requests by tag.
                    String soapRequest = new BasePage().buildSoapEnvelope(param, "NPP_TransactionReport");

                    // The progress dialog goes up before the post. Both the error callback and the
                    // response callback dismiss it.
                    showProgressDialog(this);

                    // The endpoint is the configured base URL plus DMRService.asmx. The body is
                    // the raw envelope bytes, encoded with the platform default charset by
                    // String.getBytes().
                    com.androidnetworking.common.ANRequest.PostRequestBuilder request = AndroidNetworking.post((AppConfig.getBaseUrl()) + "DMRService.asmx");
                    request.setContentType("application/soap+xml");
                    request.addByteBody(soapRequest.getBytes());
                    request.setTag("NPP_TransactionReport");
                    request.setPriority(Priority.HIGH);
                    request.build().getAsString(new StringRequestListener() {
                        @Override
                        public void onError(ANError anError) {
                            // A non-zero error code came back from the server, so its body and
                            // detail are logged. With code 0 only the detail is logged. Either way
                            // the user sees the generic common_error message.
                            if (anError.getErrorCode() != 0) {
                                Log.d("Kiran", "onError errorCode : " + anError.getErrorCode());
                                Log.d("Kiran", "onError errorBody : " + anError.getErrorBody());
                                Log.d("Kiran", "onError errorDetail : " + anError.getErrorDetail());
                            }else{
                                Log.d("Kiran", "onError errorDetail : " + anError.getErrorDetail());
                            }
                            BasePage.dismissProgressDialog();
                            NPPBasePage NPPBasePage = new NPPBasePage();
                            NPPBasePage.showErrorDialog(NPPMTReport.this, getResources().getString(R.string.common_error));
                        }

                        @Override
                        public void onResponse(String response) {
                            // Dismissed first, so the dialog closes whether the body is empty,
                            // malformed, a success or an error code.
                            BasePage.dismissProgressDialog();

                            // An empty body does nothing more. The dialog is already closed, so
                            // the user gets no message and the pager is left unchanged.
                            if (!response.isEmpty()) {
                                try {
                                    // This keeps the text from the first "{" to the last "}",
                                    // inclusive, dropping the SOAP XML around the JSON. For
                                    // example, <r>{"MRRESP":{...}}</r> yields {"MRRESP":{...}}. If
                                    // the body has no brace, indexOf returns -1, substring throws,
                                    // and the catch below shows common_error.
                                    String xmlResponse = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject json = new JSONObject(xmlResponse);


                                    JSONObject MRRESPArray = json.getJSONObject("MRRESP");

                                    // STCODE 0 means records follow in STMSG. Any other code means
                                    // STMSG is an error text, shown to the user as it is.
                                    int responseStatus = MRRESPArray.getInt("STCODE");

                                    Log.d("Kiran", MRRESPArray.toString());
                                    if (responseStatus == 0) {
                                        // STMSG arrives as an array when there are several records
                                        // and as a single object when there is one; both are
                                        // mapped the same way. Any other type adds no records, yet
                                        // the pager is still shown with an empty adapter.
                                        Object checkCount = MRRESPArray.get("STMSG");
                                        if (checkCount instanceof JSONArray) {
                                            JSONArray STMSGArray = MRRESPArray.getJSONArray("STMSG");

                                            for (int i = 0; i < STMSGArray.length(); i++) {
                                                JSONObject recordArray = STMSGArray.getJSONObject(i);

                                                // The JSON keys do not line up with the setter
                                                // names: TID goes to narration, FEE to trnId, REM to
                                                // status, and so on. The single-object branch
                                                // repeats this exact mapping, so change both
                                                // together. A missing key makes getString throw
                                                // JSONException.
                                                TransactionBean object = new TransactionBean();
                                                object.setNarration(recordArray.getString("TID"));
                                                object.setTrnFee(recordArray.getString("TD"));
                                                object.setRecMobile(recordArray.getString("CN"));
                                                object.setCustName(recordArray.getString("CM"));
                                                object.setTransferMode(recordArray.getString("RN"));
                                                object.setRecName(recordArray.getString("RM"));
                                                object.setBankName(recordArray.getString("BN"));
                                                object.setBankAcNo(recordArray.getString("AC"));
                                                object.setAmount(recordArray.getString("AMT"));
                                                object.setAcMode(recordArray.getString("UTR"));
                                                object.setTrnId(recordArray.getString("FEE"));
                                                object.setCustMobile(recordArray.getString("CH"));
                                                object.setTrnDate(recordArray.getString("ST"));
                                                object.setStatus(recordArray.getString("REM"));
                                                // RNO is read as a long. A non-numeric value throws
                                                // and lands in the catch, and every record parsed so
                                                // far is dropped.
                                                object.setTrnTimeMillis(recordArray.getLong("RNO"));

                                                reportlist.add(object);
                                            }

                                        } else if (checkCount instanceof JSONObject) {
                                            JSONObject recordArray = MRRESPArray.getJSONObject("STMSG");

                                            TransactionBean object = new TransactionBean();
                                            object.setNarration(recordArray.getString("TID"));
                                            object.setTrnFee(recordArray.getString("TD"));
                                            object.setRecMobile(recordArray.getString("CN"));
                                            object.setCustName(recordArray.getString("CM"));
                                            object.setTransferMode(recordArray.getString("RN"));
                                            object.setRecName(recordArray.getString("RM"));
                                            object.setBankName(recordArray.getString("BN"));
                                            object.setBankAcNo(recordArray.getString("AC"));
                                            object.setAmount(recordArray.getString("AMT"));
                                            object.setAcMode(recordArray.getString("UTR"));
                                            object.setTrnId(recordArray.getString("FEE"));
                                            object.setCustMobile(recordArray.getString("CH"));
                                            object.setTrnDate(recordArray.getString("ST"));
                                            object.setStatus(recordArray.getString("REM"));
                                            object.setTrnTimeMillis(recordArray.getLong("RNO"));

                                            reportlist.add(object);

                                        }

                                        //creating Transfer Report Card View
                                        pager.setVisibility(View.VISIBLE);

                                        // Each successful search builds a new adapter, so the
                                        // earlier cards are replaced rather than added to.
                                        reportAdapter = new TransferReportPagerAdapter(NPPMTReport.this);
                                        // The CardItem arguments follow the constructor's own
                                        // parameter order, not the setter order above. Keep them
                                        // in step with CardItem if either changes.
                                        for (int i = 0; i < reportlist.size(); i++)
                                            reportAdapter.addCard(new CardItem(reportlist.get(i).getNarration(),
                                                    reportlist.get(i).getTrnFee(),
                                                    reportlist.get(i).getRecMobile(),
                                                    reportlist.get(i).getTransferMode(),
                                                    reportlist.get(i).getBankName(),
                                                    reportlist.get(i).getBankAcNo(),
                                                    reportlist.get(i).getTrnId(),
                                                    reportlist.get(i).getCustMobile(),
                                                    reportlist.get(i).getTrnDate(),
                                                    reportlist.get(i).getStatus(),
                                                    reportlist.get(i).getAmount(),
                                                    reportlist.get(i).getAcMode(),
                                                    reportlist.get(i).getCustName(),
                                                    reportlist.get(i).getRecName(),
                                                    reportlist.get(i).getTrnTimeMillis())
                                            );

                                        // The listener receives the pager and the adapter, and is
                                        // installed as the page transformer. The false argument
                                        // keeps the normal drawing order.
                                        pageChangeListener = new CardElevationListener(pager, reportAdapter);

                                        pager.setAdapter(reportAdapter);
                                        pager.setPageTransformer(false, pageChangeListener);
                                        // Three pages on each side of the current card stay alive,
                                        // so nearby cards are not rebuilt while swiping.
                                        pager.setOffscreenPageLimit(3);
                                    }
                                    else {
                                        // getString turns the STMSG value into text whatever its
                                        // JSON type, so the server's message reaches the dialog as
                                        // it is.
                                        String errMsg = MRRESPArray.getString("STMSG");
                                        NPPBasePage NPPBasePage = new NPPBasePage();
                                        NPPBasePage.showErrorDialog(NPPMTReport.this, errMsg);
                                    }
                                } catch (Exception e) {
                                    // Any parse failure, such as malformed JSON, a missing MRRESP
                                    // or STCODE, or a bad field, shows common_error. The pager is
                                    // left as it was.
                                    e.printStackTrace();
                                    NPPBasePage NPPBasePage = new NPPBasePage();
                                    NPPBasePage.showErrorDialog(NPPMTReport.this, getResources().getString(R.string.common_error));
                                }
                            }
                        }
                    });
                }
            }
            catch (Exception e) {
                // This only logs the exception. If it is thrown after showProgressDialog, neither
                // callback runs to dismiss the dialog.
                e.printStackTrace();
            }
        }
    }
}
