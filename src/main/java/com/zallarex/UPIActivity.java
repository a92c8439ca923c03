/*
 * Runs a UPI payment page in a WebView and reports the page's outcome back to the service.
 * onCreate loads UpiPaymentData.getPaymentUrl() with JavaScript on and exposes a
 * PaymentJsInterface object to the page as "Interface". When the page calls paymentResponse or
 * errorResponse, updatePaymentStatus posts a SOAP request carrying status "1" or "2". It then
 * parses the JSON inside the reply and shows the result in a dialog whose OK button opens
 * HomePage.
 */
package com.zallarex;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppConfig;
import com.norvalia.BeansLib.Session;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import org.json.JSONObject;

public class UPIActivity extends BaseActivity {

    WebView paymentWebView;
    Context context;
    @Override
    public void onBackPressed() {
        // Back closes an open drawer first. Otherwise it returns to ADDMoneyRoboticsActivity with
        // CLEAR_TOP and finishes this screen.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            Intent intent = new Intent(UPIActivity.this, ADDMoneyRoboticsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upi_activity);

        ActionBar actionBar = UPIActivity.this.getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.addmoney2) + "</font>"));
        // Remote debugging of WebView contents is turned on only for debuggable builds.
        if (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // Kept so the JavaScript callbacks in the inner class have a Context for their toasts.
        context = this;
        paymentWebView = (WebView) findViewById(R.id.payment_webview);
        setupWebView();
        paymentWebView.loadUrl(UpiPaymentData.getPaymentUrl());
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        paymentWebView.getSettings().setJavaScriptEnabled(true);
        paymentWebView.setWebChromeClient(new WebChromeClient());
        // Page script must use the name "Interface", for example
        // Interface.paymentResponse(response, orderId). Only methods marked @JavascriptInterface
        // can be reached from the page.
        paymentWebView.addJavascriptInterface(new PaymentJsInterface(), "Interface");
    }

    public class PaymentJsInterface {

        /**
         * Calls from page script arrive on a WebView background thread, not the main thread. A
         * null orderID makes the call do nothing; otherwise the order ID is reported with status
         * "1". The response argument is not used.
         */
        @JavascriptInterface
        public void paymentResponse(final String response, final String orderID) {
            if (orderID != null) {
                Toast.makeText(context, "Payment has been Done.", Toast.LENGTH_SHORT).show();
                updatePaymentStatus(orderID, "1");
            }
        }

        /**
         * Reports a failure with an empty transaction id and status "2".
         */
        @JavascriptInterface
        public void errorResponse() {
            Toast.makeText(context, "Transaction Error.", Toast.LENGTH_SHORT).show();
            updatePaymentStatus("", "2");
        }
    }

    /**
     * Update the transaction status in platform after getting response from gateway call back.
     * orderID -> transaction id from response
     * status -> pass status value 1 for success 2 for fail
     *
     * @param orderID - Transaction Id provided by Gateway
     * @param status -  Transaction status 1->If Success and 2->If failed.
     */

    private void updatePaymentStatus(String orderID, String status) {

        // A connection is required. The progress dialog is shown before the request and dismissed
        // on each response, error and exception path below.
        try {
            if (BasePage.isNetworkConnected(this)) {
                BasePage.showProgressDialog(this);
                String TAG_REQUESTNAME = "UPIPG_TransactionUpdate";
                // The payment URL and the gateway order ID go through escapeXml, so characters
                // such as & or < in them cannot break the XML structure.
                String xml = "<MRREQ><REQTYPE>UPIPGTRNU</REQTYPE><MOBILENO>" + Session.getMobileNumber()
                        + "</MOBILENO><SMSPWD>" + Session.getSmsPassword() + "</SMSPWD><REQ>"
                        + escapeXml(UpiPaymentData.getPaymentUrl()) + "</REQ><TXNID>" + escapeXml(orderID) + "</TXNID><ORDID>"
                        + UpiPaymentData.getOrderId() + "</ORDID><APST>" + status
                        + "</APST></MRREQ>";
                // BasePage.buildSoapEnvelope wraps the XML under the request name, and that name
                // is also the tag on the network request.
                String request = BasePage.buildSoapEnvelope(xml, TAG_REQUESTNAME);
                ANRequest.PostRequestBuilder upiCallBack = AndroidNetworking.post("https://www.service-host.example/mRechargeWSA/OtherService.asmx");
                upiCallBack.setContentType("application/soap+xml");
                upiCallBack.addByteBody(request.getBytes());
                // The tag lets AndroidNetworking identify this request, for example to cancel it
                // by tag.
                upiCallBack.setTag(TAG_REQUESTNAME);
                upiCallBack.setPriority(Priority.HIGH);
                upiCallBack.build().getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(final String response) {
                        if (!response.isEmpty()) {
                            BasePage.dismissProgressDialog();
                            try {

                                String sRespose = "";
                                // The reply holds JSON inside other text, so only the part from
                                // the first "{" to the last "}" is parsed. For example,
                                // <r>{"MRRESP":{"STCODE":0,"STMSG":"Done"}}</r> yields the outer
                                // object. With no brace at all, substring throws and the generic
                                // error is shown.
                                int indx = response.indexOf("{");
                                int lindx = response.lastIndexOf("}");
                                sRespose = response.substring(indx, lindx + 1);
                                JSONObject jObject1 = new JSONObject(sRespose);
                                JSONObject sstObj = jObject1.getJSONObject("MRRESP");
                                int respStatusCd = sstObj.getInt("STCODE");
                                String respStatusMsg = sstObj.getString("STMSG");

                                BasePage.dismissProgressDialog();
                                // STCODE 0 shows the message with the success icon, and any other
                                // code shows it with the error icon; both go through
                                // showResultAlert.
                                if (respStatusCd == 0) {
                                    showResultAlert(UPIActivity.this, respStatusMsg, R.drawable.success);
                                } else {
                                    showResultAlert(UPIActivity.this, respStatusMsg, R.drawable.error);
                                }

                                BasePage.dismissProgressDialog();
                            } catch (Exception e) {
                                e.printStackTrace();
                                BasePage.showAlertDialog(UPIActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                BasePage.dismissProgressDialog();
                            }
                        } else {
                            BasePage.dismissProgressDialog();
                            BasePage.showAlertDialog(UPIActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        BasePage.dismissProgressDialog();
                        // A network failure shows the ANError text itself.
                        BasePage.showAlertDialog(UPIActivity.this, anError.toString(), R.drawable.error);
                    }
                });
            } else {
                BasePage.showAlertDialog(this, getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        } catch (Exception e) {
            // An exception while building or sending the request only dismisses the progress
            // dialog and prints the trace; no alert is shown.
            BasePage.dismissProgressDialog();
            e.printStackTrace();
        }
    }

    /**
     * Replaces the five XML special characters with entities. Null becomes an empty string, and
     * "a&b<c" becomes "a&amp;b&lt;c".
     */
    private static String escapeXml(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Shows a non-cancelable dialog titled with the app name. Its OK button dismisses the dialog
     * and starts HomePage from the given context.
     */
    public static void showResultAlert(final Context context, String resultText, int icon) {
        try {
            BasePage.dismissProgressDialog();
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(resultText)
                    .setTitle(AppConfig.getAppName())
                    .setIcon(icon)
                    .setCancelable(false)
                    .setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(context, HomePage.class);
                                    context.startActivity(intent);
                                }
                            });
            builder.setCancelable(false);
            builder.show();
        } catch (NullPointerException e) {
            // Null pointer and illegal state failures are rethrown as new exceptions without a
            // message. Any other exception is printed and swallowed.
            e.printStackTrace();
            throw new NullPointerException();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
            throw new IllegalStateException();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
