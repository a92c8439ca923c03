/*
 * Searches money-transfer transactions for refund handling and shows each result as a card in a
 * ViewPager. onCreate inflates the report layout, binds the views, seeds the date pickers through
 * initDatePickers and routes the search button to submitReport. submitReport checks the typed
 * mobile numbers and transaction ID and validates the date range. It then posts a SOAP request
 * built from the view texts and turns the JSON embedded in the reply into TransactionBean objects,
 * and those into CardItem pages. Every response path dismisses the progress dialog shown before
 * the request, and failures appear in the inherited error dialog.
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

import com.norvalia.AnimRes;
import com.norvalia.AppConstants;
import com.norvalia.AppUtils;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppConfig;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.material.textfield.TextInputLayout;
import com.solritra.nppmoneytransfer.Beans.TransactionBean;
import com.solritra.nppmoneytransfer.NPPMTCardsClass.CardElevationListener;
import com.solritra.nppmoneytransfer.NPPMTCardsClass.CardItem;
import com.solritra.nppmoneytransfer.adapter.CardPagerAdapter;

import java.util.ArrayList;
import java.util.Calendar;

public class NPPMTRefund extends NPPBasePage {

    // Today's date, set once in onCreate and used for the date range validation
    private static int fromYear;
    private static int fromMonth;
    private static int fromDay;
    private static int toYear;
    private static int toMonth;
    private static int toDay;

    /**
     * These are static, like the picker fields in NPPBasePage, and submitReport reads the chosen
     * dates from their text.
     */
    static TextView fromDateView;
    static TextView toDateView;

    private EditText senderMobileEdit;
    private EditText recipientMobileEdit;
    private EditText trnIdEdit;

    Spinner statusSpinner;
    Button searchButton;

    /**
     * Made visible on a successful search, where it also receives a new adapter.
     */
    private ViewPager viewPager;
    private CardPagerAdapter pagerAdapter;
    private CardElevationListener cardPageChangeListener;


    /**
     * Labels for statusSpinner, which onCreate hides. submitReport does not read the spinner and
     * passes the fixed value -2 to the request builder instead.
     */
    String[] statusOptions = {"All Status", "Pending", "Success", "Failed", "Refund", "Hold"};
    TextInputLayout trnIdLayout;
    Calendar calendar9;

    /**
     * Refreshed from the date views on each submit.
     */
    String fromDate, toDate;



    /**
     * Runs on each search click. Cheap input checks come first and return early with a dialog,
     * then the date range is validated. The network is checked before the progress dialog appears,
     * so a failed check never leaves that dialog open.
     */
    private void submitReport() {

        fromDate = fromDateView.getText().toString();
        toDate = toDateView.getText().toString();
        String senderMobile = senderMobileEdit.getText().toString();
        String recipientMobile = recipientMobileEdit.getText().toString();
        String transactionId = trnIdEdit.getText().toString();

        // Sender mobile is optional, but if typed it must be exactly 10 characters: 98765 fails
        // and an empty field passes.
        if (!senderMobile.isEmpty() && senderMobile.length() != 10) {
            showErrorDialog(NPPMTRefund.this, "Please Enter 10 Digit Sender Mobile No");
            return;
        }

        // The same length rule applies to the recipient number.
        if (!recipientMobile.isEmpty() && recipientMobile.length() != 10) {
            showErrorDialog(NPPMTRefund.this, "Please Enter 10 Digit Recepient Mobile No");
            return;
        }

        // At least one of transaction ID and sender mobile is required, so a recipient number
        // alone is rejected here.
        if (transactionId.isEmpty() && senderMobile.isEmpty()) {
            showErrorDialog(NPPMTRefund.this, "Please Enter Sender Mobile No OR Trn ID");
            return;
        }

        BasePage basePage = new BasePage();
        // The check reads the static from/to fields assigned in onCreate, in month, year, day
        // order. If it returns false, no request is sent and nothing further happens.
        boolean isRefundValidation = basePage.validateDateRange(
                NPPMTRefund.this,
                fromMonth,
                fromYear,
                fromDay,
                toMonth,
                toYear,
                toDay,
                "validatebothFromToDate"
        );

        if (isRefundValidation) {
            try {
                // This check runs before the progress dialog is shown, so the early return leaves
                // no dialog to dismiss.
                if (!isNetworkConnected(NPPMTRefund.this)) {
                    NPPBasePage basePage1 = new NPPBasePage();
                    basePage1.showErrorDialog(NPPMTRefund.this, getResources().getString(StringRes.checkinternet));
                    return;
                }


                // ✅ Clear transactions before each request
                final ArrayList<TransactionBean> transactionList = new ArrayList<>();


                // Build SOAP XML
                String soapBody = AppUtils.buildReportRequest("NTRP", fromDate, toDate, -2,
                        recipientMobile, senderMobile, transactionId);
                // The body from AppUtils.buildReportRequest is wrapped by buildSoapEnvelope, and
                // the same operation name is used as the request tag below. The transaction list
                // above is created fresh per click, so rows from an earlier search are never mixed
                // in.
                BasePage basePage11 = new BasePage();
                String envelope = basePage11.buildSoapEnvelope(soapBody, "NPP_TransactionReport");
                // Show progress dialog
                BasePage.showProgressDialog(NPPMTRefund.this);

                // ✅ Create new request for each click
                com.androidnetworking.common.ANRequest.PostRequestBuilder request = com.androidnetworking.AndroidNetworking.post(AppConfig.getServiceBaseUrl() + "DMRService.asmx");
                // The envelope is sent as raw bytes with the SOAP 1.2 content type, and getBytes
                // encodes it in the platform default charset.
                request.setContentType("application/soap+xml");
                request.addByteBody(envelope.getBytes());
                request.setTag("NPP_TransactionReport");
                request.setPriority(com.androidnetworking.common.Priority.HIGH);

                // getAsString hands the whole reply to the listener as one string.
                request.build().getAsString(new StringRequestListener() {
                    @Override
                    public void onError(com.androidnetworking.error.ANError anError) {
                        // Only the logging differs by error code. In both cases the progress
                        // dialog closes and the user sees the generic common_error message.
                        if (anError.getErrorCode() != 0) {
                            Log.d("DebugUser", "onError errorCode : " + anError.getErrorCode());
                            Log.d("DebugUser", "onError errorBody : " + anError.getErrorBody());
                            Log.d("DebugUser", "onError errorDetail : " + anError.getErrorDetail());
                        } else {
                            Log.d("DebugUser", "onError errorDetail : " + anError.getErrorDetail());
                        }
                        BasePage.dismissProgressDialog();
                        NPPBasePage basePage12 = new NPPBasePage();
                        basePage12.showErrorDialog(NPPMTRefund.this, getResources().getString(StringRes.common_error));
                    }

                    @Override
                    public void onResponse(String response) {
                        if (!response.isEmpty()) {

                            try {
                                // The JSON is cut out of the SOAP reply from the first { to the
                                // last }, so a reply like <r>{"a":1}</r> yields {"a":1}. A reply
                                // with no { makes indexOf return -1 and substring throw, and the
                                // catch below turns that into the generic error.
                                String cleanedResponse = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                org.json.JSONObject SOAPResponse = new org.json.JSONObject(cleanedResponse);
                                org.json.JSONObject JSONResponse = SOAPResponse.getJSONObject("MRRESP");
                                // getInt throws if STCODE is missing or not numeric, which lands
                                // in the catch.
                                int code = JSONResponse.getInt("STCODE");

                                BasePage.dismissProgressDialog();
                                Log.d("DebugUser", JSONResponse.toString());
                                if (code == 0) {
                                    Object stmsgObj = JSONResponse.get("STMSG");

                                    // STMSG may be an array or a single object, and both branches
                                    // map the same keys into a TransactionBean. If it is neither,
                                    // the list stays empty and the pager is shown with no cards.
                                    if (stmsgObj instanceof org.json.JSONArray) {
                                        org.json.JSONArray stmsgArray = JSONResponse.getJSONArray("STMSG");
                                        for (int i = 0; i < stmsgArray.length(); i++) {
                                            org.json.JSONObject jObj = stmsgArray.getJSONObject(i);
                                            TransactionBean bean = new TransactionBean();
                                            bean.setTrnId(jObj.getString("TID"));
                                            bean.setTrnDate(jObj.getString("TD"));
                                            bean.setCustName(jObj.getString("CN"));
                                            bean.setCustMobile(jObj.getString("CM"));
                                            bean.setRecName(jObj.getString("RN"));
                                            bean.setRecMobile(jObj.getString("RM"));
                                            bean.setBankName(jObj.getString("BN"));
                                            bean.setBankAcNo(jObj.getString("AC"));
                                            bean.setAmount(jObj.getString("AMT"));
                                            bean.setUtr(jObj.getString("UTR"));
                                            bean.setTrnFee(jObj.getString("FEE"));
                                            bean.setCharge(jObj.getString("CH"));
                                            bean.setStatus(jObj.getString("ST"));
                                            bean.setNarration(jObj.getString("REM"));
                                            // Any missing key makes getString or getLong throw.
                                            // One bad row therefore sends the whole response to
                                            // the generic error, and no cards are shown.
                                            bean.setRno(jObj.getLong("RNO"));
                                            transactionList.add(bean);
                                        }
                                    } else if (stmsgObj instanceof org.json.JSONObject) {
                                        org.json.JSONObject jObj = JSONResponse.getJSONObject("STMSG");
                                        TransactionBean bean = new TransactionBean();
                                        bean.setTrnId(jObj.getString("TID"));
                                        bean.setTrnDate(jObj.getString("TD"));
                                        bean.setCustName(jObj.getString("CN"));
                                        bean.setCustMobile(jObj.getString("CM"));
                                        bean.setRecName(jObj.getString("RN"));
                                        bean.setRecMobile(jObj.getString("RM"));
                                        bean.setBankName(jObj.getString("BN"));
                                        bean.setBankAcNo(jObj.getString("AC"));
                                        bean.setAmount(jObj.getString("AMT"));
                                        bean.setUtr(jObj.getString("UTR"));
                                        bean.setTrnFee(jObj.getString("FEE"));
                                        bean.setCharge(jObj.getString("CH"));
                                        bean.setStatus(jObj.getString("ST"));
                                        bean.setNarration(jObj.getString("REM"));
                                        bean.setRno(jObj.getLong("RNO"));
                                        transactionList.add(bean);
                                    }

                                    // ✅ Setup ViewPager and Adapter
                                    viewPager.setVisibility(View.VISIBLE);
                                    // A new adapter replaces the previous search's pages rather
                                    // than adding to them.
                                    pagerAdapter = new CardPagerAdapter(NPPMTRefund.this);

                                    for (int i = 0; i < transactionList.size(); i++) {
                                        // CardItem takes the fields in its own order, which
                                        // differs from the parse order above; the amount, for
                                        // instance, comes after the narration.
                                        pagerAdapter.addCard(new CardItem(
                                                transactionList.get(i).getTrnId(),
                                                transactionList.get(i).getTrnDate(),
                                                transactionList.get(i).getCustName(),
                                                transactionList.get(i).getRecName(),
                                                transactionList.get(i).getBankName(),
                                                transactionList.get(i).getBankAcNo(),
                                                transactionList.get(i).getTrnFee(),
                                                transactionList.get(i).getCharge(),
                                                transactionList.get(i).getStatus(),
                                                transactionList.get(i).getNarration(),
                                                transactionList.get(i).getAmount(),
                                                transactionList.get(i).getUtr(),
                                                transactionList.get(i).getCustMobile(),
                                                transactionList.get(i).getRecMobile(),
                                                transactionList.get(i).getRno()
                                        ));
                                    }


                                    // The listener receives both the pager and the adapter and is
                                    // also installed as the page transformer. Three offscreen
                                    // pages on each side are kept alive.
                                    cardPageChangeListener = new CardElevationListener(viewPager, pagerAdapter);
                                    viewPager.setAdapter(pagerAdapter);
                                    viewPager.setPageTransformer(false, cardPageChangeListener);
                                    viewPager.setOffscreenPageLimit(3);

                                } else {
                                    // Any nonzero STCODE shows the server's STMSG value as the
                                    // error message.
                                    NPPBasePage basePage13 = new NPPBasePage();
                                    basePage13.showErrorDialog(NPPMTRefund.this, JSONResponse.getString("STMSG"));
                                }
                            } catch (Exception e) {
                                // This catches failures from before and after the earlier dismiss,
                                // so the dismiss is repeated here for the case where parsing
                                // failed first.
                                e.printStackTrace();
                                BasePage.dismissProgressDialog();
                                NPPBasePage basePage12 = new NPPBasePage();
                                basePage12.showErrorDialog(NPPMTRefund.this, getResources().getString(StringRes.common_error));
                            }

                        } else {
                            // An empty body is treated as a failure and shows the generic message.
                            BasePage.dismissProgressDialog();
                            NPPBasePage basePage14 = new NPPBasePage();
                            basePage14.showErrorDialog(NPPMTRefund.this, getResources().getString(StringRes.common_error));
                        }

                    }
                });
            } catch (Exception e) {
                // Failures while building or sending the request only print a stack trace, and no
                // dialog is shown from here.
                e.printStackTrace();
            }
        }
    }

    /**
     * After the default back handling, reopens the home screen by an action name formed from the
     * package name. It clears the activities above that screen and passes backpage=report.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(getPackageName() + ".HomePage");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "report");
        startActivity(intent);
        overridePendingTransition(AnimRes.pull_in_left, AnimRes.push_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initDatePickers must follow the findViewById calls for the date views. fromDate and
        // toDate are read right after it, so they hold today's text until the first search.
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.npp_mtreportinput);
        androidx.appcompat.app.ActionBar mToolBar = getSupportActionBar();
        mToolBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(ColorRes.statusBarColor)));
        mToolBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(StringRes.mt_refund) + "</font>"));

        fromDateView = findViewById(IdRes.setTrnFromdate);
        toDateView =findViewById(IdRes.setTrnTodate);
        initDatePickers(NPPMTRefund.this, fromDateView, toDateView);

        fromDate = fromDateView.getText().toString();
        toDate = toDateView.getText().toString();

        trnIdLayout = findViewById(IdRes.tiltrid);
        statusSpinner = findViewById(IdRes.mtStatus);
        recipientMobileEdit = findViewById(IdRes.recepientMob);
        senderMobileEdit = (EditText) findViewById(IdRes.senderMob);
        viewPager = findViewById(IdRes.viewPager);


        LinearLayout llStatus;
        searchButton = findViewById(IdRes.btn_trnreport);
        llStatus = findViewById(IdRes.llstatus);
        trnIdEdit = findViewById(IdRes.mtTrnId);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitReport();
            }
        });

        // This screen searches by transaction ID, so that field is shown and the status filter is
        // hidden.
        trnIdLayout.setVisibility(View.VISIBLE);
        statusSpinner.setVisibility(View.GONE);


        calendar9 = Calendar.getInstance();

        // Today's date, in the same month-plus-one form as the picker fields. These are the values
        // submitReport passes to validateDateRange.
        fromYear = calendar9.get(Calendar.YEAR);
        fromMonth = calendar9.get(Calendar.MONTH) + 1;
        fromDay = calendar9.get(Calendar.DAY_OF_MONTH);

        toYear = fromYear;
        toMonth = fromMonth;
        toDay = fromDay;


        String receivefromDate = fromDay + "/" + fromMonth + "/" + fromYear + " - " + toDay + "/" + toMonth + "/" + toYear;


        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, LayoutRes.npp_report_status_row, statusOptions);

        statusSpinner.setAdapter(adapter);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // Members at or above rtLevel get menu_rt, and all others get menu_signout.
        if (AppConstants.memberLevel >= AppConstants.rtLevel)
            menuInflater.inflate(MenuRes.menu_rt, menu);
        else
            menuInflater.inflate(MenuRes.menu_signout, menu);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Sign-out is delegated through a local broadcast that carries the logout label as
        // menu_name, after which this screen finishes. A receiver registered for drawer_menu has
        // to act on it.
        if (id == IdRes.action_signout) {
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("drawer_menu").putExtra("menu_name", getResources().getString(StringRes.btn_logout)));
            finish();
        } else if (id == IdRes.action_recharge_status) {
            fetchLastRecharge(NPPMTRefund.this);
        }
        // Returns true for every item, so no item falls through to the default handling.
        return true;
    }
}
