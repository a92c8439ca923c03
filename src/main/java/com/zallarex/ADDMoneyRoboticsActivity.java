/*
 * Lets the user add money by UPI. The button handler checks the amount and remarks. It then either
 * asks which wallet to use when the Session wallet mode is 2, or uses wallet 1 directly.
 * submitUpiPayment posts a SOAP request built from session credentials, amount, wallet and remark,
 * and its listener parses JSON out of the reply. On STCODE 0 the order id and URL are stored in
 * UpiPaymentData and UPIActivity is opened, while other codes and failures show an error dialog.
 */
package com.zallarex;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import androidx.core.view.GravityCompat;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.Session;
import com.zallarex.Interfaces.RechargeCallback;

public class ADDMoneyRoboticsActivity extends BaseActivity implements RechargeCallback {
    EditText et_amount;
    EditText et_remarks;
    String amounts;
    String remnark;
    Button bupi;
    double amount;

    /**
     * Rereads both fields rather than using the values checked in onClick, and sends the request
     * asynchronously; the result arrives only through the listener callbacks.
     */
    private void submitUpiPayment(int walletType) {
        this.amounts = this.et_amount.getText().toString();
        this.remnark = this.et_remarks.getText().toString();
        try {
            if (BasePage.isNetworkConnected(this)) {
                BasePage.showProgressDialog(this);
                // Amount and remark pass through TextUtils.htmlEncode so markup characters cannot
                // break the XML, e.g. a remark of A&B is sent as A&amp;B.
                String st = BasePage.buildSoapEnvelope("<MRREQ><REQTYPE>UPIPGTRN</REQTYPE><MOBILENO>" + Session.getMobileNo() + "</MOBILENO><SMSPWD>" + Session.getSmsPassword() + "</SMSPWD><AMT>" + TextUtils.htmlEncode(this.amounts) + "</AMT><CUMOBILE>" + Session.getMobileNo() + "</CUMOBILE><WT>" + walletType + "</WT><REM>" + TextUtils.htmlEncode(this.remnark) + "</REM></MRREQ>", "UPIPG_Transaction");
                com.androidnetworking.common.ANRequest.PostRequestBuilder request = com.androidnetworking.AndroidNetworking.post("https://www.paymentsportal.example/mRechargeWSA/OtherService.asmx");
                request.setContentType("application/soap+xml");
                request.addByteBody(st.getBytes());
                // The tag lets AndroidNetworking identify this request, e.g. to cancel it by tag.
                request.setTag("UPIPG_Transaction");
                request.setPriority(com.androidnetworking.common.Priority.HIGH);
                request.build().getAsString(new com.androidnetworking.interfaces.StringRequestListener() {
                    @Override
                    public void onError(com.androidnetworking.error.ANError anError) {
                        BasePage.dismissProgressDialog();
                        BasePage.showAlertDialog(ADDMoneyRoboticsActivity.this, anError.toString(), R.drawable.error);
                    }

                    @Override
                    public void onResponse(String response) {
                        // An empty response is ignored, with no dialog shown.
                        BasePage.dismissProgressDialog();
                        if (!response.isEmpty()) {
                            BasePage.dismissProgressDialog();
                            try {
                                // The text from the first { to the last } is parsed on its own,
                                // dropping the SOAP wrapper around it. If the reply has no brace,
                                // the substring bounds are -1 and 0, the call throws, and the
                                // catch below shows the generic error.
                                org.json.JSONObject json = new org.json.JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)).getJSONObject("MRRESP");
                                int StatusCode = json.getInt("STCODE");
                                String StatusDesc = json.getString("STMSG");
                                BasePage.dismissProgressDialog();
                                switch (StatusCode) {
                                    case 0:
                                        // For STCODE 0, STMSG must be an object carrying ORDID and
                                        // URL; both are stored in UpiPaymentData before
                                        // UPIActivity starts.
                                        org.json.JSONObject json2 = json.getJSONObject("STMSG");
                                        UpiPaymentData.setOrderId(json2.getString("ORDID"));
                                        UpiPaymentData.setUrl(json2.getString("URL"));
                                        Intent secintent = new Intent(ADDMoneyRoboticsActivity.this, UPIActivity.class);
                                        ADDMoneyRoboticsActivity.this.startActivity(secintent);
                                        break;
                                    default:
                                        // Any nonzero STCODE shows the server's STMSG text as the
                                        // error.
                                        BasePage.showAlertDialog(ADDMoneyRoboticsActivity.this, StatusDesc, R.drawable.error);
                                        break;
                                }
                                BasePage.dismissProgressDialog();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                BasePage.showAlertDialog(ADDMoneyRoboticsActivity.this, ADDMoneyRoboticsActivity.this.getResources().getString(R.string.error_occured), R.drawable.error);
                                BasePage.dismissProgressDialog();
                            }
                        }
                    }
                });
            } else {
                // Offline: nothing is sent, and no progress dialog was opened.
                BasePage.showAlertDialog(this, getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        } catch (Exception ex) {
            // Reached only if building or queuing the request throws; the progress dialog may
            // already be showing, so it is closed here.
            BasePage.dismissProgressDialog();
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // An open start drawer is closed instead of leaving the screen.
        if (this.drawerLayout != null && this.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            this.drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            // Finishing first drops this screen so back from HomePage does not return to it.
            finish();
            Intent in = new Intent(this, HomePage.class);
            // An existing HomePage is brought back rather than stacked again.
            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(in);
        }
    }

    @Override
    public void onDismissed() {
    }

    @Override
    public void onWalletSelected(int wt) {
        try {
            // The wallet comes from BaseActivity.selectedWalletIndex, not from wt, so the choice
            // must already be stored there when this callback runs.
            submitUpiPayment(BaseActivity.selectedWalletIndex);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_moneyrobotic_activity);
        androidx.appcompat.app.ActionBar mActionBar = getSupportActionBar();
        mActionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        mActionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.addmoney2) + "</font>"));
        // Flag 2 is ApplicationInfo.FLAG_DEBUGGABLE, so WebView debugging is switched on only in
        // debuggable builds.
        if ((getApplicationInfo().flags & 2) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        this.et_amount = (EditText) findViewById(R.id.et_amount);
        this.et_remarks = (EditText) findViewById(R.id.et_remarks);
        this.bupi = (Button) findViewById(R.id.upibtn);
        this.bupi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (ADDMoneyRoboticsActivity.this.et_amount.getText().toString().length() != 0) {
                    try {
                        // Non-numeric text such as 12a becomes 0.0 and then fails the
                        // positive-amount check. An empty field skips parsing and is caught by the
                        // empty check below.
                        ADDMoneyRoboticsActivity.this.amount = Double.parseDouble(ADDMoneyRoboticsActivity.this.et_amount.getText().toString());
                    } catch (NumberFormatException e) {
                        ADDMoneyRoboticsActivity.this.amount = 0.0d;
                    }
                }
                // Checks run in order: empty amount, amount of zero or less, then empty remarks.
                // The first failing check shows its message and focuses its field.
                if (ADDMoneyRoboticsActivity.this.et_amount.getText().toString().length() == 0) {
                    BasePage.showAlertDialog(ADDMoneyRoboticsActivity.this, ADDMoneyRoboticsActivity.this.getResources().getString(R.string.plsenteramnt), R.drawable.error);
                    ADDMoneyRoboticsActivity.this.et_amount.requestFocus();
                } else if (ADDMoneyRoboticsActivity.this.amount <= 0.0d) {
                    BasePage.showAlertDialog(ADDMoneyRoboticsActivity.this, ADDMoneyRoboticsActivity.this.getResources().getString(R.string.plsentercrectamnt), R.drawable.error);
                    ADDMoneyRoboticsActivity.this.et_amount.requestFocus();
                } else if (ADDMoneyRoboticsActivity.this.et_remarks.getText().toString().length() == 0) {
                    BasePage.showAlertDialog(ADDMoneyRoboticsActivity.this, ADDMoneyRoboticsActivity.this.getResources().getString(R.string.plsenterremarks), R.drawable.error);
                    ADDMoneyRoboticsActivity.this.et_remarks.requestFocus();
                } else if (Session.getWalletMode() == 2) {
                    CharSequence[] Wallet = {"Regular Wallet", "DMR Wallet"};
                    ADDMoneyRoboticsActivity.this.showWalletSelection(ADDMoneyRoboticsActivity.this, Wallet);
                } else {
                    BaseActivity.selectedWalletIndex = 1;
                    ADDMoneyRoboticsActivity.this.submitUpiPayment(BaseActivity.selectedWalletIndex);
                }
            }
        });
    }
}
