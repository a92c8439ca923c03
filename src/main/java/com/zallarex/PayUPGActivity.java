/*
 * Runs a wallet top-up through the PayU CheckoutPro SDK, driven by two SOAP calls to a recharge
 * web service. On start it asks the service for charge details (type 1) and lists them. After the
 * user confirms the amount it asks again with type 0, receives a transaction id, product info,
 * merchant key, salt and return URLs, builds PayU payment params and opens checkout. The checkout
 * listener computes the hashes the SDK requests from the stored key and salt, and reports each
 * outcome back to the service through reportTransactionStatus. The requestType field and the
 * merchant fields set from the type-0 reply are the state that links these steps.
 */
package com.zallarex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AppConstants;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.Session;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.zallarex.Beans.ChargeDetail;
import com.zallarex.adapter.ChargeDetailsAdapter;
import com.zallarex.adapter.ReviewOrderAdapter;
import com.payu.base.models.ErrorResponse;
import com.payu.base.models.PayUPaymentParams;
import com.payu.checkoutpro.PayUCheckoutPro;
import com.payu.ui.model.listeners.PayUCheckoutProListener;
import com.payu.ui.model.listeners.PayUHashGenerationListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class PayUPGActivity extends BaseActivity {
    /**
     * Time from SystemClock.elapsedRealtime of the last payment reply acted on; it starts at 0, so
     * the first reply passes the one-second check in requestPaymentProcess.
     */
    private long lastPaymentTime;
    RecyclerView chargeDetailsView;
    private EditText amountEditText;
    private Button payNowButton;

    /**
     * Sent as TYPE in the PGP request: "1" fetches charge details, "0" fetches payment data. It
     * becomes "0" on confirm and stays "0" for later taps.
     */
    String requestType = "1";

    SwitchCompat googlePaySwitch;
    SwitchCompat phonePeSwitch;
    SwitchCompat paytmSwitch;

    RelativeLayout reviewOrderLayout;
    RecyclerView reviewOrderListView;
    private ReviewOrderAdapter reviewOrderAdapter;
    SwitchCompat reviewOrderSwitch;

    /**
     * Filled from the type-0 reply. pgTransactionId is also sent with each status report, and
     * merchantKey and merchantSalt feed hash generation, so they must be set before checkout
     * opens.
     */
    String pgTransactionId;
    String productInfo;
    String merchantId;
    String merchantKey;
    String merchantSalt;
    String hash;
    String successUrl;
    String failureUrl;
    String cancelUrl;

    public PayUPGActivity() {
        new BaseActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_topup);
        ActionBar actionBar = getSupportActionBar();
        ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.statusBarColor));
        actionBar.setBackgroundDrawable(colorDrawable);
        Spanned sp = Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.txt_online_topup) + "</font>");
        actionBar.setTitle(sp);

        // Replaced on every onCreate; the charge-detail reply appends to it and the adapter shows
        // it.
        chargeList = new ArrayList<>();
        confirmDialogBuilder = new AlertDialog.Builder(this);

        getSharedPreferences("settings", 0);

        chargeDetailsView = (RecyclerView) findViewById(R.id.list_chargedetails);

        amountEditText = (EditText) findViewById(R.id.amount_et);
        // The filter is installed before the amount is copied in below, so the incoming amount is
        // checked too; a value it rejects leaves the field empty.
        amountEditText.setFilters(new InputFilter[]{new AmountInputFilter(7, 2)});
        // A recharge paid online (BaseActivity.payOnline) hands on its amount.
        amountEditText.setText(getIntent().getStringExtra("amount"));

        googlePaySwitch = (SwitchCompat) findViewById(R.id.switchShowGooglePay);
        phonePeSwitch = (SwitchCompat) findViewById(R.id.switchShowPhonePe);
        paytmSwitch = (SwitchCompat) findViewById(R.id.switchShowPaytm);

        reviewOrderLayout = (RelativeLayout) findViewById(R.id.rlReviewOrder);
        reviewOrderListView = (RecyclerView) findViewById(R.id.rvReviewOrder);
        reviewOrderSwitch = (SwitchCompat) findViewById(R.id.switchEnableReviewOrder);

        payNowButton = (Button) findViewById(R.id.pay_now_button);

        // This first call runs with requestType "1", so it only loads the charge details; no
        // payment starts until the user confirms.
        requestPaymentProcess();

        payNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Built at click time, so it shows whatever amount is in the field at that moment.
                String sb = "Are you sure you want to Add Money? \n" +
                        "Service Name : " + "Wallet Topup" + "\n" +
                        "Mobile No : " + Session.getMobileNo() + "\n" +
                        "Amount" + " : " + amountEditText.getText();

                confirmDialogBuilder.setTitle(R.string.app_name);
                confirmDialogBuilder.setIcon(R.drawable.confirmation);
                confirmDialogBuilder.setMessage(sb);
                confirmDialogBuilder.setPositiveButton("CONFIRM",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Switching to type 0 before the call makes the reply path read
                                // payment data and open checkout instead of listing charges.
                                requestType = "0";
                                requestPaymentProcess();
                            }
                        });
                confirmDialogBuilder.setNegativeButton("CANCEL",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                confirmDialogBuilder.setCancelable(false);
                confirmDialogBuilder.show();
            }
        });

        // Toggling creates or drops the review-order adapter; buildCheckoutConfig sends cart
        // details only while that adapter exists.
        reviewOrderSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    showReviewOrder();
                else
                    hideReviewOrder();
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater menuinflater = getMenuInflater();
        // Users at or above the minimum level get the menu with recharge status; others get only
        // sign-out.
        if (AppConstants.userLevel >= AppConstants.minimumLevel)
            menuinflater.inflate(R.menu.menu_rt, menu);
        else
            menuinflater.inflate(R.menu.menu_signout, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_recharge_status:
                fetchLastRecharge(this);
                break;

            case R.id.action_signout:
                logout(this);
                break;

            default:
                break;
        }
        // Returns true for every item, including ones it does not handle.
        return true;
    }

    public ChargeDetail currentCharge;
    AlertDialog.Builder confirmDialogBuilder;
    /**
     * Static and public, so it outlives this instance; onCreate gives it a fresh list each time.
     */
    public static ArrayList<ChargeDetail> chargeList = null;

    /**
     * Posts a PGP SOAP request carrying the mobile number, SMS password, typed amount and
     * requestType, then handles the reply in the listener. The reply carries JSON inside the SOAP
     * text, found between the first '{' and the last '}'.
     */
    private void requestPaymentProcess() {
        String StrAmount = amountEditText.getText().toString();

        String mServiceURL = "https://www.topup-service.example/mRechargeWSA/Service.asmx";
        String mReqObj = "<MRREQ><REQTYPE>PGP</REQTYPE><MOBILENO>" + Session.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Session.getSmsPassword().trim() + "</SMSPWD><AMT>" + StrAmount.trim() + "</AMT><TYPE>" + requestType + "</TYPE></MRREQ>";

        final String mAction = "PGPaymentProcess";

        String mRequest = BasePage.buildSoapEnvelope(mReqObj, mAction);

        final ANRequest.PostRequestBuilder mVolleyRequest;
        //showing the progress dialog
        BasePage.showProgressDialog(this);

        mVolleyRequest = AndroidNetworking.post(mServiceURL);
        mVolleyRequest.setContentType("application/soap+xml");
        mVolleyRequest.addByteBody(mRequest.getBytes());
        mVolleyRequest.setTag("a");
        mVolleyRequest.setPriority(Priority.HIGH);
        mVolleyRequest.build().getAsString(new StringRequestListener() {

            @Override
            public void onError(ANError error) {

                // Each network failure ends with the progress dialog closed and the generic error
                // alert.
                if (error.getErrorCode() != 0) {
                    Log.d("MainActivity : ", error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());
                } else {
                    Log.d("MainActivity : ", error.getErrorDetail());
                }

                //hiding the progress dialog after all task complete
                BasePage.dismissProgressDialog();
                BasePage.showAlertDialog(PayUPGActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
            }

            @Override
            public void onResponse(String response) {
                String mStringResult = "";
                if (!response.isEmpty()) {
                    try {
                        //converting response to json object
                        mStringResult = response;
                        // For a reply like <x>{"MRRESP":{...}}</x> this keeps {"MRRESP":{...}}.
                        // With no braces indexOf gives -1, substring throws, and the catch below
                        // shows the generic error.
                        String mResXML = mStringResult.substring(mStringResult.indexOf("{"), mStringResult.lastIndexOf("}") + 1);
                        JSONObject mJsonResult = new JSONObject(mResXML);

                        mJsonResult = mJsonResult.getJSONObject("MRRESP");
                        // STCODE is read as an int and compared as text. 0 means success; any
                        // other code shows STMSG as the error.
                        String responsecode = mJsonResult.getInt("STCODE") + "";

                        if (responsecode.equals("0")) {
                            if (requestType.equals("1")) {
                                // For type 1 the details sit under STMSG. Because of this
                                // reassignment, the type-0 block below never runs on the same
                                // reply, since requestType holds only one of the two values.
                                mJsonResult = mJsonResult.getJSONObject("STMSG");
                                if (mJsonResult.has("CHGDET")) {
                                    Object photos = mJsonResult.get("CHGDET");
                                    // CHGDET may be a JSON array or a single object; both branches
                                    // read the same six keys into a ChargeDetail.
                                    if (photos instanceof JSONArray) {

                                        JSONArray jsonarray = mJsonResult.getJSONArray("CHGDET");

                                        for (int j = 0; j < jsonarray.length(); j++) {
                                            JSONObject json_obj = jsonarray.getJSONObject(j);
                                            currentCharge = new ChargeDetail();
                                            currentCharge.setType(json_obj.getString("TYPE"));
                                            currentCharge.setSubType(json_obj.getString("SUBT"));
                                            currentCharge.setMinAmount(json_obj.getString("MINAMT"));
                                            currentCharge.setMaxAmount(json_obj.getString("MAXAMT"));
                                            currentCharge.setChargeType(json_obj.getString("CHGTYPE"));
                                            currentCharge.setChargeAmount(json_obj.getString("CHGAMT"));

                                            chargeList.add(currentCharge);
                                        }
                                    } else if (photos instanceof JSONObject) {
                                        JSONObject json_obj = mJsonResult.getJSONObject("CHGDET");

                                        currentCharge = new ChargeDetail();
                                        currentCharge.setType(json_obj.getString("TYPE"));
                                        currentCharge.setSubType(json_obj.getString("SUBT"));
                                        currentCharge.setMinAmount(json_obj.getString("MINAMT"));
                                        currentCharge.setMaxAmount(json_obj.getString("MAXAMT"));
                                        currentCharge.setChargeType(json_obj.getString("CHGTYPE"));
                                        currentCharge.setChargeAmount(json_obj.getString("CHGAMT"));

                                        chargeList.add(currentCharge);
                                    }

                                    // With no entries the list view keeps its layout visibility
                                    // and no adapter is set.
                                    if (chargeList.size() > 0) {
                                        chargeDetailsView.setVisibility(View.VISIBLE);
                                        ChargeDetailsAdapter adapter = new ChargeDetailsAdapter(PayUPGActivity.this, chargeList, R.layout.payucharge_details);
                                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(PayUPGActivity.this);
                                        chargeDetailsView.setLayoutManager(mLayoutManager);
                                        chargeDetailsView.setItemAnimator(new DefaultItemAnimator());
                                        chargeDetailsView.setAdapter(adapter);
                                    }
                                }
                            }
                            if (requestType.equals("0")) {
                                // ignore a second response arriving within one second, before it
                                // replaces the payment that the checkout opened for the first
                                if (SystemClock.elapsedRealtime() - lastPaymentTime < 1000) {
                                    BasePage.dismissProgressDialog();
                                    return;
                                }
                                // The stamp is taken only after the check passes. With a first
                                // reply at 5000 ms, a second at 5400 ms is dropped (400 < 1000)
                                // and a third at 6100 ms is accepted (1100 ≥ 1000).
                                lastPaymentTime = SystemClock.elapsedRealtime();
                                // These are read directly from MRRESP, not from STMSG; any missing
                                // key throws and the catch shows the generic error.
                                pgTransactionId = mJsonResult.getString("PGTRNID");
                                productInfo = mJsonResult.getString("PINFO");
                                merchantId = mJsonResult.getString("MID");
                                merchantKey = mJsonResult.getString("MKEY");
                                merchantSalt = mJsonResult.getString("MSALT");
                                hash = mJsonResult.getString("HASH");
                                successUrl = mJsonResult.getString("SURL");
                                failureUrl = mJsonResult.getString("FURL");
                                cancelUrl = mJsonResult.getString("CURL");

                                // The checkout reads these fields through buildPaymentParams and
                                // generateHash, so all of them are assigned before this call.
                                PayUPaymentParams payUPaymentParams = buildPaymentParams();
                                openCheckout(payUPaymentParams);
                            }
                        } else {
                            BasePage.showAlertDialog(PayUPGActivity.this, mJsonResult.getString("STMSG"), R.drawable.error);
                            //hiding the progress dialog after all task complete
                            BasePage.dismissProgressDialog();
                        }

                        //hiding the progress dialog after all task complete
                        BasePage.dismissProgressDialog();

                    } catch (Exception ex) {
                        //hiding the progress dialog after all task complete
                        BasePage.dismissProgressDialog();
                        ex.printStackTrace();
                        BasePage.showAlertDialog(PayUPGActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                } else {
                    BasePage.dismissProgressDialog();
                    BasePage.showAlertDialog(PayUPGActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back returns to HomePage with CLEAR_TOP, marking the origin in the backpage extra, and
        // closes this screen with a slide animation.
        Intent i = new Intent(this, HomePage.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("backpage", "home");
        startActivity(i);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables pay-now each time the activity returns to the foreground.
        payNowButton.setEnabled(true);
    }

    /**
     * Returns the SHA-512 digest of the message's default-charset bytes as 128 lowercase hex
     * characters, or an empty string if the digest fails.
     */
    private static String sha512Hex(String message) {
        try {
            StringBuilder hexString = new StringBuilder();

            MessageDigest digest = MessageDigest.getInstance("SHA-512");
            digest.update(message.getBytes());

            byte[] messageDigest = digest.digest();
            for (byte aMessageDigest : messageDigest) {
                // Adding 0x100 forces three hex digits, so substring(1) keeps a zero-padded pair.
                // Byte 0x0a gives 0x10a, "10a", "0a"; byte -1 gives 0xff + 0x100 = 0x1ff, "ff".
                hexString.append(Integer.toString((aMessageDigest & 0xff) + 0x100, 16).substring(1));
            }

            return hexString.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Accepts an edit only if the whole resulting text still matches the pattern. Returning ""
     * drops the edit; returning null keeps it as typed.
     */
    public class AmountInputFilter implements InputFilter {

        Pattern pattern;

        public AmountInputFilter(int integerDigits, int fractionalDigits) {
            // Matches up to integerDigits digits with an optional dot and up to fractionalDigits
            // digits, the empty string, or a lone dot. With (7, 2), "1234567.89" and "." pass,
            // while "12345678" and "1.234" fail.
            pattern = Pattern.compile("[0-9]{0," + integerDigits + "}+((\\.[0-9]{0," + fractionalDigits + "})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Rebuilds the text as it would read after the edit: the kept prefix, the inserted
            // slice, then the kept suffix. For example, typing "5" at the end of "12." gives
            // "12.5".
            String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
            if (!pattern.matcher(result).matches()) {
                return "";
            }
            return null;
        }
    }

    /**
     * Posts a PGTF request telling the service the checkout outcome for pgTransactionId. success
     * is 1 from onPaymentSuccess and 0 from failure, cancel and error. The message is HTML-encoded
     * so characters such as < and & do not break the XML request.
     */
    private void reportTransactionStatus(String message, int success) {

        String mServiceURL = "https://www.topup-service.example/mRechargeWSA/Service.asmx";
        String mReqObj = "<MRREQ><REQTYPE>PGTF</REQTYPE><MOBILENO>" + Session.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Session.getSmsPassword().trim() + "</SMSPWD><PGTRNID>" + pgTransactionId + "</PGTRNID><STATUSMSG>" + TextUtils.htmlEncode(message) + "</STATUSMSG><STATUS>" + success + "</STATUS></MRREQ>";

        final String mAction = "PGTransactionFail";

        String mRequest = BasePage.buildSoapEnvelope(mReqObj, mAction);

        final ANRequest.PostRequestBuilder mVolleyRequest;
        //showing the progress dialog
        BasePage.showProgressDialog(this);

        mVolleyRequest = AndroidNetworking.post(mServiceURL);
        mVolleyRequest.setContentType("application/soap+xml");
        mVolleyRequest.addByteBody(mRequest.getBytes());
        mVolleyRequest.setTag("PGTransactionFail");
        mVolleyRequest.setPriority(Priority.HIGH);
        mVolleyRequest.build().getAsString(new StringRequestListener() {

            @Override
            public void onError(ANError error) {

                if (error.getErrorCode() != 0) {
                    Log.d("MainActivity : ", error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());
                } else {
                    Log.d("MainActivity : ", error.getErrorDetail());
                }

                //hiding the progress dialog after all task complete
                BasePage.dismissProgressDialog();
                BasePage.showAlertDialog(PayUPGActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
            }

            @Override
            public void onResponse(String response) {
                String mStringResult = "";
                if (!response.isEmpty()) {
                    try {
                        //converting response to json object
                        mStringResult = response;
                        String mResXML = mStringResult.substring(mStringResult.indexOf("{"), mStringResult.lastIndexOf("}") + 1);
                        JSONObject mJsonResult = new JSONObject(mResXML);

                        mJsonResult = mJsonResult.getJSONObject("MRRESP");
                        String responsecode = mJsonResult.getInt("STCODE") + "";
                        // Reading STMSG as a string means a reply without it throws, and the catch
                        // shows the generic error.
                        String responsemsg = mJsonResult.getString("STMSG");

                        if (responsecode.equals("0")) {
                            // The service's message is shown only for status 0; for status 1,
                            // onPaymentSuccess shows its own success dialog.
                            if (success == 0) {
                                BasePage.showAlertDialog(PayUPGActivity.this, responsemsg, R.drawable.success);
                            }
                        } else {
                            BasePage.showAlertDialog(PayUPGActivity.this, responsemsg, R.drawable.error);
                            //hiding the progress dialog after all task complete
                            BasePage.dismissProgressDialog();
                        }

                        //hiding the progress dialog after all task complete
                        BasePage.dismissProgressDialog();

                    } catch (Exception ex) {
                        //hiding the progress dialog after all task complete
                        BasePage.dismissProgressDialog();
                        ex.printStackTrace();
                        BasePage.showAlertDialog(PayUPGActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                } else {
                    BasePage.dismissProgressDialog();
                    BasePage.showAlertDialog(PayUPGActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                }
            }
        });
    }

    /**
     * Uses the same zero-padded lowercase hex encoding as sha512Hex and serves the HMAC result.
     */
    private String toHex(byte[] bytes) {
        StringBuilder hash = new StringBuilder();
        for(byte b : bytes) {
            hash.append( Integer.toString( (b & 0xff) + 0x100, 16).substring( 1 ) );
        }
        return hash.toString();
    }

    /**
     * Modes are added in the order Google Pay, PhonePe, Paytm for whichever switches are on, and
     * the list goes to setPaymentModesOrder. With no switch on, the list is empty.
     */
    private ArrayList<com.payu.base.models.PaymentMode> getEnabledPaymentModes() {
        ArrayList<com.payu.base.models.PaymentMode> paymentModes = new ArrayList<>();

        if (googlePaySwitch.isChecked()) {
            paymentModes.add(new com.payu.base.models.PaymentMode(com.payu.base.models.PaymentType.UPI, "Google Pay"));
        }

        if (phonePeSwitch.isChecked()) {
            paymentModes.add(new com.payu.base.models.PaymentMode(com.payu.base.models.PaymentType.WALLET, "PhonePe"));
        }

        if (paytmSwitch.isChecked()) {
            paymentModes.add(new com.payu.base.models.PaymentMode(com.payu.base.models.PaymentType.WALLET, "PAYTM"));
        }

        return paymentModes;
    }

    /**
     * Read when checkout opens, so the switch states and the review-order adapter at that moment
     * decide what the checkout shows.
     */
    private com.payu.checkoutpro.models.PayUCheckoutProConfig buildCheckoutConfig() {
        com.payu.checkoutpro.models.PayUCheckoutProConfig payUCheckoutProConfig = new com.payu.checkoutpro.models.PayUCheckoutProConfig();
        payUCheckoutProConfig.setPaymentModesOrder(getEnabledPaymentModes());
        payUCheckoutProConfig.setMerchantName(Session.getMerchantName());
        payUCheckoutProConfig.setMerchantLogo(R.drawable.icon);
        payUCheckoutProConfig.setWaitingTime(30000);
        payUCheckoutProConfig.setMerchantResponseTimeout(30000);
        // Cart details are sent only while the review-order switch is on, since hideReviewOrder
        // clears the adapter.
        if (reviewOrderAdapter != null)
            payUCheckoutProConfig.setCartDetails(reviewOrderAdapter.getItems());

        return payUCheckoutProConfig;
    }

    private void showReviewOrder() {
        reviewOrderLayout.setVisibility(View.VISIBLE);
        // A new adapter replaces any earlier one each time the switch is turned on.
        reviewOrderAdapter = new ReviewOrderAdapter();

        reviewOrderListView.setLayoutManager(new LinearLayoutManager(this));
        reviewOrderListView.setAdapter(reviewOrderAdapter);
    }

    private void hideReviewOrder() {
        reviewOrderLayout.setVisibility(View.GONE);
        reviewOrderAdapter = null;
    }

    /**
     * Hands control to PayU. Each outcome callback ends in reportTransactionStatus, and
     * generateHash is where the SDK asks this screen for hashes.
     */
    private void openCheckout(PayUPaymentParams payUPaymentParams) {
        PayUCheckoutPro.open(this, payUPaymentParams, buildCheckoutConfig(), new PayUCheckoutProListener() {
            @Override
            public void onPaymentSuccess(Object o) {
                if (o != null) {
                    // The SDK result is cast to a map. Each part is added only when present, so
                    // with neither part present the message is empty.
                    HashMap<String, Object> result = (HashMap<String, Object>) o;

                    String payuResponse = "";
                    String merchantResponse = "";

                    if (result.get("payuResponse") != null) {
                        payuResponse = "Payus Data : " + result.get("payuResponse");
                    }

                    if (result.get("merchantResponse") != null) {
                        merchantResponse = "Merchants Data: " + result.get("merchantResponse");
                    }

                    String message = payuResponse + merchantResponse;
                    // The status report and the success dialog both start here; the report's own
                    // success reply is not shown for status 1.
                    reportTransactionStatus(message, 1);

                    BasePage.showAlertDialog(PayUPGActivity.this, "Transaction Accepted Successfully", R.drawable.success);
                } else {
                    BasePage.showAlertDialog(PayUPGActivity.this, "App success response empty", R.drawable.error);
                }
            }

            @Override
            public void onPaymentFailure(Object o) {
                if (o != null) {
                    HashMap<String, Object> result = (HashMap<String, Object>) o;

                    String payuResponse = "";
                    String merchantResponse = "";

                    if (result.get("payuResponse") != null) {
                        // Unlike the success path, these parts are joined without labels.
                        payuResponse += (result.get("payuResponse"));
                    }

                    if (result.get("merchantResponse") != null) {
                        merchantResponse += result.get("merchantResponse");
                    }

                    String message = payuResponse + merchantResponse;
                    reportTransactionStatus(message, 0);
                } else {
                    BasePage.showAlertDialog(PayUPGActivity.this, "App success response empty", R.drawable.error);
                }
            }

            @Override
            public void onPaymentCancel(boolean b) {
                // A cancel is reported as status 0 with the localized cancel text.
                String message = getResources().getString(R.string.transaction_cancelled_by_user);
                reportTransactionStatus(message, 0);
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                String message = errorResponse.getErrorMessage();
                // Falls back to the generic error text so the status report always carries a
                // message.
                if (message == null || message.isEmpty()) {
                    message = getResources().getString(R.string.error_occured);
                }

                reportTransactionStatus(message, 0);
            }

            @Override
            public void setWebViewProperties(WebView webView, Object o) {

            }

            @Override
            public void generateHash(HashMap<String, String> hashMap, PayUHashGenerationListener payUHashGenerationListener) {
                String hashName = hashMap.get("hashName");
                String hashData = hashMap.get("hashString");
                // If the SDK omits the hash name or the data, no hash is passed to the listener.
                if (!TextUtils.isEmpty(hashName) && !TextUtils.isEmpty(hashData)) {
                    String salt = merchantSalt;
                    // A postSalt, when supplied, goes after the merchant salt: salt S and postSalt
                    // P give sha512Hex(hashData + "SP").
                    if (hashMap.containsKey("postSalt")) {
                        salt += hashMap.get("postSalt");
                    }

                    // lookup hash is an HMAC-SHA1 with the merchant key, all others SHA-512 with the salt
                    String hash;
                    if (hashName.equalsIgnoreCase("lookup_api_hash")) {
                        hash = hmacSha1Hex(hashData, merchantKey);
                    } else {
                        hash = sha512Hex(hashData + salt);
                    }

                    HashMap<String, String> dataMap = new HashMap<>();
                    // The result is keyed by the requested hash name, with one entry per call.
                    dataMap.put(hashName, hash);

                    payUHashGenerationListener.onHashGenerated(dataMap);
                }
            }
        });
    }

    /**
     * Computes the HMAC-SHA1 of the message keyed with the given key, both as default-charset
     * bytes, and returns it as lowercase hex. Returns null if the MAC cannot be created or run.
     */
    private String hmacSha1Hex(String message, String key) {
        try {
            SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(), "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(signingKey);
            byte[] rawHmac = mac.doFinal(message.getBytes());

            return toHex(rawHmac);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Builds the production payment from the current amount field, the type-0 reply fields and the
     * session profile.
     */
    private PayUPaymentParams buildPaymentParams() {
        HashMap<String, Object> additionalParams = new HashMap<>();
        // udf1 to udf5 are filled with their own names as values.
        additionalParams.put("udf1", "udf1");
        additionalParams.put("udf2", "udf2");
        additionalParams.put("udf3", "udf3");
        additionalParams.put("udf4", "udf4");
        additionalParams.put("udf5", "udf5");

        PayUPaymentParams.Builder builder = new PayUPaymentParams.Builder();
        // The amount is read from the field again here. The user credential is the merchant key
        // followed by the mobile number, so key K and number 98 give K98.
        builder.setAmount(amountEditText.getText().toString())
                .setIsProduction(true)
                .setProductInfo(productInfo)
                .setKey(merchantKey)
                .setPhone(Session.getMobileNo())
                .setTransactionId(pgTransactionId)
                .setFirstName(Session.getFirstName())
                .setEmail(Session.getEmail())
                .setSurl(successUrl)
                .setFurl(failureUrl)
                .setUserCredential(merchantKey + Session.getMobileNo())
                .setAdditionalParams(additionalParams)
                .setPayUSIParams(null);
        return builder.build();
    }
}
