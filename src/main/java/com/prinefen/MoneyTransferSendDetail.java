/*
 * Collects the transfer amount, SMS PIN and mode (IMPS or NEFT), then asks the server for the
 * transaction charge before opening the confirmation screen. The amount is checked first and the
 * PIN second; only then are the amount and the mode label written into static `Beneficiary`
 * fields, which MoneyTransferSendConfirm and MoneyTransferSendSuccess read back. The request is an
 * XML body wrapped in a SOAP envelope and sent as a Volley POST to `service.asmx`. The reply
 * carries JSON whose `MRRESP.STCODE` goes into `Session`. On "0" the screen starts
 * MoneyTransferSendConfirm with STMSG as the charges and finishes itself; every other outcome
 * dismisses the progress dialog and shows an error alert.
 */
package com.prinefen;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvalia.AppConstants;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppConfig;
import com.norvalia.BeansLib.Session;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.textfield.TextInputLayout;
import com.prinefen.MTBeans.Beneficiary;
import com.prinefen.MTBeans.CustomerSession;

import org.json.JSONObject;

public class MoneyTransferSendDetail extends MoneyTransferBaseActivity {
    Button submitButton;
    BasePage basePage;
    TextView recipientName,recipientNumber;
    EditText amount,smsPin;
    RadioButton neft,imps;
    /**
     * Amount keeps the raw text of the amount box. That text is stored and sent as typed; the
     * parsed double is used only for the check.
     */
    String Amount = "",SmsPin;
    TextInputLayout smsPinTIL;

    @Override
    public void onBackPressed() {
        finish();
    }

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moneytransfer_send_detail);
        submitButton = (Button) findViewById(R.id.btnSubmit);
        recipientName = (TextView)findViewById(R.id.rec_name);
        recipientNumber = (TextView)findViewById(R.id.rec_mobno);
        amount = (EditText)findViewById(R.id.amount);
        smsPin = findViewById(R.id.smspin);
        smsPinTIL = findViewById(R.id.mt_smspin);
        neft = findViewById(R.id.radio1);
        imps = findViewById(R.id.radio2);

        // A BasePage instance serves the instance helpers: validateSmsPin, buildSoapEnvelope,
        // getErrorMessage and fetchLastRecharge.
        basePage = new BasePage();

        smsPinTIL.setVisibility(View.VISIBLE);
        smsPin.setVisibility(View.VISIBLE);

        // Both fields read entry 0 of the beneficiary list, so an empty list throws here.
        recipientName.setText(Beneficiary.getBeneficiaryList().get(0).getRecipientName());
        recipientNumber.setText(Beneficiary.getBeneficiaryList().get(0).getMobileNumber());
        Beneficiary.getBeneficiaryList().get(0).getOtpValidity();


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Amount = amount.getText().toString();
                SmsPin = smsPin.getText().toString();

                // amt stays 0.0 for empty or malformed input, and the empty check below runs first.
                // The amount check therefore rejects e.g. "0", "-5" or ".".
                double amt = 0.0;
                if(!Amount.isEmpty()) {
                    try {
                        amt = Double.parseDouble(Amount);
                    } catch (NumberFormatException nfe) {
                        amt = 0.0;
                    }
                }
                
                if (Amount.isEmpty()) {
                    
                    BasePage.showAlertDialog(MoneyTransferSendDetail.this, MoneyTransferSendDetail.this.getResources().getString(StringRes.plsenteramnt), DrawableRes.error);
                    amount.requestFocus();
                } else if (amt <= 0.0) {
                    
                    BasePage.showAlertDialog(MoneyTransferSendDetail.this, MoneyTransferSendDetail.this.getResources().getString(StringRes.plsentercrectamnt), DrawableRes.error);
                    amount.requestFocus();
                }

                else {
                    String spin = smsPin.getText().toString();
                    // When validation fails, the reason is left in the static
                    // BasePage.errorMessage, which the next line shows.
                    if (!basePage.validateSmsPin(MoneyTransferSendDetail.this,spin)) {
                        BasePage.showAlertDialog(MoneyTransferSendDetail.this,BasePage.errorMessage,DrawableRes.error);
                        smsPin.requestFocus();
                    }
                    else{
                        // The typed amount goes into the last-bank-name slot.
                        // MoneyTransferSendConfirm and MoneyTransferSendSuccess read that slot
                        // back as the amount.
                        Beneficiary.setLastBankName(Amount);

                        // Mode is 2 when IMPS is checked and 1 otherwise, so the request uses 1
                        // (NEFT) even if neither radio button is checked. The matching label is
                        // stored for the confirmation screen.
                        int mode = 0;
                        if(imps.isChecked()){
                            mode = 2;
                            Beneficiary.setLastStatusMessage("IMPS");
                        }else{
                            mode = 1;
                            Beneficiary.setLastStatusMessage("NEFT");
                        }

                        try{
                            // Shown before the request is queued. Each response path below
                            // dismisses it.
                            BasePage.showProgressDialog(MoneyTransferSendDetail.this);
                            //request text
                            String reqText ="<MRREQ><REQTYPE>EGTC</REQTYPE>" +
                                    "<MOBILENO>"+ Session.getMobileNo().trim()+"</MOBILENO>" +
                                    "<SMSPWD>"+Session.getSmsPassword().trim() +"</SMSPWD>" +
                                    "<AMT>"+ Amount +"</AMT>" +
                                    "<MODE>"+ mode +"</MODE>" +
                                    "<CM>"+ CustomerSession.getCustomerMobile() +"</CM>" +
                                    "<RNO>"+ Beneficiary.getBeneficiaryList().get(0).getRecipientNumber() +"</RNO>" +
                                    "<LOGID>"+ CustomerSession.getLoginId() +"</LOGID></MRREQ>";
                            // The operation name passed here goes into the SOAP envelope. The URL
                            // is the configured base URL followed by "service.asmx".
                            String soapReq = basePage.buildSoapEnvelope(reqText, "EKO_GetTransactionCharge");
                            String serverURL = AppConfig.getBaseUrl() + "service.asmx";
                            

                            StringRequest sr = new StringRequest(Request.Method.POST,
                                    serverURL,
                                    new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {
                                            Log.d("482",response);
                                            // Cancels anything still queued under "trnCharge_Req",
                                            // the same tag this request is queued with.
                                            AppController.getInstance().getRequestQueue().cancelAll("trnCharge_Req");

                                            // On a null or empty body only the error alert below is shown.
                                            if (response != null && !(response.isEmpty())) {
                                                
                                                try {

                                                    // The JSON is cut out of the wrapper from the first
                                                    // "{" to the last "}" inclusive; for example,
                                                    // "<r>{\"MRRESP\":{...}}</r>" yields the object.
                                                    // With no "{" in the reply, indexOf returns -1,
                                                    // substring throws, and the catch below shows the
                                                    // error alert.
                                                    String jsonresponse = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                                                    JSONObject main = new JSONObject(jsonresponse);
                                                    JSONObject mrResp = main.getJSONObject("MRRESP");
                                                    String strStatus = mrResp.getString("STCODE");
                                                    // The status code is stored even on failure, so the
                                                    // next screen reads whichever code came last.
                                                    Session.setStatusCode(strStatus);
                                                    
                                                    if(strStatus.equals("0")){
                                                        Session.setStatusMessage(mrResp.getString("STMSG"));
                                                        BasePage.dismissProgressDialog();

                                                        Intent it = new Intent(MoneyTransferSendDetail.this,MoneyTransferSendConfirm.class);
                                                        // The success message text is passed on as the
                                                        // charge shown on the confirmation screen.
                                                        it.putExtra("charges", Session.getStatusMessage());
                                                        startActivity(it);
                                                        // Finishing this screen means that going back from
                                                        // the confirmation screen, which only finishes, does
                                                        // not return here.
                                                        finish();
                                                    }
                                                    else{
                                                        BasePage.dismissProgressDialog();
                                                        Session.setStatusMessage(mrResp.getString("STMSG"));
                                                        BasePage.showAlertDialog(MoneyTransferSendDetail.this, Session.getStatusMessage(), DrawableRes.error);
                                                    }
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                    Crashlytics.logException(ex);
                                                    BasePage.dismissProgressDialog();
                                                    // The "482" prefix marks this request in its error
                                                    // alerts and logs.
                                                    BasePage.showAlertDialog(MoneyTransferSendDetail.this, "482"+ "  " + MoneyTransferSendDetail.this.getResources().getString(StringRes.error_occured), DrawableRes.error);
                                                }
                                            } else {
                                                BasePage.dismissProgressDialog();
                                                BasePage.showAlertDialog(MoneyTransferSendDetail.this, "482"+ "  " + MoneyTransferSendDetail.this.getResources().getString(StringRes.error_occured), DrawableRes.error);
                                            }

                                        }
                                    },
                                    new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            VolleyLog.d("482","Error: " + error.getMessage());
                                            Crashlytics.logException(error);
                                            BasePage.dismissProgressDialog();
                                            // getErrorMessage builds the alert text from the "482"
                                            // tag and the Volley error.
                                            BasePage.showAlertDialog(MoneyTransferSendDetail.this, basePage.getErrorMessage(MoneyTransferSendDetail.this,"482",error), DrawableRes.error);
                                        }
                                    }) {

                                @Override
                                public byte[] getBody()
                                        throws AuthFailureError {
                                    // String.getBytes() with no argument encodes with the platform
                                    // default charset.
                                    return (soapReq).getBytes();
                                }

                                @Override
                                public String getBodyContentType() {
                                    return "application/soap+xml";
                                }
                            };
                            // One retry with a backoff multiplier of 1.0, so the retry keeps the
                            // same DIALOG_TIME_OUT timeout.
                            sr.setRetryPolicy(new DefaultRetryPolicy(AppConstants.DIALOG_TIME_OUT,
                                    1,
                                    1.0f));
                            // Adding request to request queue
                            
                            AppController.getInstance().addToRequestQueue(sr,"trnCharge_Req");
                        }catch (Exception ex) {
                            ex.printStackTrace();
                            Crashlytics.logException(ex);
                        }
                    }
                }

            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        
        getMenuInflater().inflate(R.menu.menu_rt, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Sign-out is not handled here. It broadcasts "drawer_menu" with the logout button label
        // as menu_name.
        if (id == R.id.action_signout) {
            Intent intent = new Intent("drawer_menu");
            intent.putExtra("menu_name", getResources().getString(StringRes.btn_logout));

            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        else if (id == R.id.action_recharge_status) {

            basePage.fetchLastRecharge(this);

        }
        // Returns true for every item, handled or not.
        return true;
    }
}
