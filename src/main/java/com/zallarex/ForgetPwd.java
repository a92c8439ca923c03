/*
 * Lets a user request a password reset by entering a mobile number, an SMS PIN and an optional
 * email. The button listener checks the fields in order, has AppUtils build the request string and
 * posts it with Volley under the tag ForgetPwd_Req. The success listener cuts a JSON object out of
 * the reply, stores its status message and code in Session, and reads them back to choose which
 * dialog to show. A progress dialog opened before the post is closed by the listeners and again in
 * onPause, and Back always returns to LoginActivity.
 */
package com.zallarex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.norvalia.AppController;
import com.norvalia.AppUtils;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.Session;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.zallarex.CrashingReport.CrashHandler;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class ForgetPwd extends AppCompatActivity {

    BaseActivity baseActivity;
    Button forgotButton;

    @Override
    public void onBackPressed() {
        // Finishing before starting LoginActivity takes this screen off the back stack, so Back
        // from the login screen does not come here again; the animation pair is applied to this
        // switch.
        finish();

        startActivity(new Intent(ForgetPwd.this, LoginActivity.class));
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgotpwd);

        // The instanceof check keeps a CrashHandler that is already installed, so recreating this
        // activity does not replace it; only a default handler of another type is swapped out.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }
        baseActivity = new BaseActivity();

        forgotButton = (Button) findViewById(R.id.btn_forgot);
        forgotButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The fields are read when the button is tapped, so the values sent are whatever
                // is typed at that moment.
                EditText mobNo = (EditText) findViewById(R.id.mobileno);
                EditText smsPIN = (EditText) findViewById(R.id.smspin);
                EditText emailID = (EditText) findViewById(R.id.email);
                // Checks run in a fixed order and stop at the first failure, each moving focus to
                // the field at fault: empty mobile number, empty SMS PIN, then a length other than
                // 10; for example 98765 with a PIN passes the first two checks and fails the
                // third, because only the count of characters is tested here.
                if (mobNo.getText().toString().length() == 0) {
                    BasePage.showAlertDialog(ForgetPwd.this, getResources().getString(R.string.plsentermobileno), R.drawable.error);
                    mobNo.requestFocus();
                } else if (smsPIN.getText().toString().length() == 0) {
                    BasePage.showAlertDialog(ForgetPwd.this, getResources().getString(R.string.plsentersmspin), R.drawable.error);
                    smsPIN.requestFocus();
                } else if (mobNo.getText().toString().length() != 10) {
                    BasePage.showAlertDialog(ForgetPwd.this, getResources().getString(R.string.plsenterdigitmobno), R.drawable.error);
                    mobNo.requestFocus();
                } else {
                    // Email is optional: an empty field is sent as an empty string, while a
                    // non-empty one must pass BasePage.isValidEmail or the handler returns before
                    // any request is made.
                    final String strEmail;
                    if (emailID.getText().toString().length() == 0) {
                        strEmail = "";
                    } else {
                        strEmail = emailID.getText().toString();
                        Boolean bln = BasePage.isValidEmail(strEmail);
                        if (bln == false) {
                            BasePage.showAlertDialog(ForgetPwd.this, getResources().getString(R.string.plsenteremailformat), R.drawable.error);
                            emailID.requestFocus();
                            return;
                        }
                    }
                    try {
                        ForgetPwd mContext = ForgetPwd.this;
                        // The progress dialog opens before the request is built and is closed by
                        // the response listeners or by onPause.
                        BasePage.showProgressDialog(mContext);
                        // AppUtils formats the three values into the single string that getParams
                        // sends as sRequest.
                        final String forgetreq = AppUtils.getForgotPasswordRequest(mobNo.getText().toString(), smsPIN.getText().toString(), strEmail);

                        Request<String> jsonObjReq = new StringRequest(Request.Method.POST,
                                "https://www.rechargeservice.example/mRechargeWSA/service.asmx/ForgotPassword", new Response.Listener<String>() {

                            @Override
                            public void onResponse(String response) {
                                Log.d("ForgetPwd", response.toString());
                                // Cancels any requests still queued under the same tag the request
                                // was added with below, such as ones queued by further taps, once
                                // a reply has arrived.
                                AppController.getInstance().getRequestQueue().cancelAll("ForgetPwd_Req");
                                try {

                                    // The JSON is taken from the first { to the last } inclusive,
                                    // so any wrapper text around it is dropped; if the reply has
                                    // no {, indexOf gives -1, substring throws and the catch below
                                    // shows the inconvenience message.
                                    String tmpResp = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject json = new JSONObject(tmpResp);
                                    Log.d("jsonObject", "" + json);
                                    // The status sits under MRRESP: STCODE is compared with the
                                    // string "0" for success, and STMSG is the text shown to the
                                    // user in both branches; both are stored in Session and the
                                    // branch below reads them back from there.
                                    JSONObject objResponse = json.getJSONObject("MRRESP");

                                    String aaa = objResponse.getString("STMSG");
                                    Session.setStmsg(aaa);
                                    String bbb = objResponse.getString("STCODE");
                                    Session.setStcode(bbb);
                                    if (Session.getStcode().equals("0")) {
                                        BasePage.dismissProgressDialog();

                                        // On success the server's message is shown in a dialog
                                        // whose OK button closes this activity and sets RESULT_OK.
                                        final AlertDialog.Builder builder = new AlertDialog.Builder(ForgetPwd.this);
                                        builder.setTitle(R.string.app_name);
                                        builder.setMessage(Session.getStmsg());
                                        builder.setPositiveButton("OK",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {
                                                        ForgetPwd.this.finish();
                                                        setResult(RESULT_OK);
                                                    }
                                                });
                                        builder.show();
                                    } else {
                                        BasePage.showAlertDialog(ForgetPwd.this, Session.getStmsg(), R.drawable.error);
                                    }

                                } catch (Exception e) {
                                    BasePage.dismissProgressDialog();
                                    e.printStackTrace();
                                    Crashlytics.logException(e);
                                    BasePage.showAlertDialog(ForgetPwd.this, "ForgetPwd " + getResources().getString(R.string.inconvinience), R.drawable.error);
                                }
                            }
                        }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Every Volley failure is logged to Crashlytics and closes the
                                // progress dialog; the chain then picks a message from the error's
                                // class, and NoConnectionError is tested before NetworkError
                                // because in Volley it is a subclass of NetworkError, so the more
                                // specific message wins.
                                VolleyLog.d("ForgetPwd", "Error: " + error.getMessage());
                                Crashlytics.logException(error);
                                BasePage.dismissProgressDialog();
                                if (error instanceof TimeoutError) {
                                    BasePage.showAlertDialog(ForgetPwd.this, "ForgetPwd  " + getResources().getString(R.string.timeout) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                                } else if (error instanceof NoConnectionError) {
                                    BasePage.showAlertDialog(ForgetPwd.this, "ForgetPwd  " + getResources().getString(R.string.checkinternet), R.drawable.error);
                                } else if (error instanceof AuthFailureError) {
                                    BasePage.showAlertDialog(ForgetPwd.this, "ForgetPwd  " + getResources().getString(R.string.networkAuth) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                                } else if (error instanceof ServerError) {
                                    BasePage.showAlertDialog(ForgetPwd.this, "ForgetPwd  " + getResources().getString(R.string.serverError) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                                } else if (error instanceof NetworkError) {
                                    BasePage.showAlertDialog(ForgetPwd.this, "ForgetPwd  " + getResources().getString(R.string.networkError) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                                } else {

                                    // Any error type not matched above gets the general error
                                    // message.
                                    BasePage.showAlertDialog(ForgetPwd.this, "ForgetPwd  " + getResources().getString(R.string.error_occured) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                                }
                            }
                        }) {
                            @Override
                            protected Map<String, String> getParams() {
                                // Request parameters sent with the POST body
                                Map<String, String> params = new HashMap<String, String>();
                                // Volley form-encodes this map into the POST body, so the whole
                                // request travels as one field named sRequest.
                                params.put("sRequest", forgetreq);
                                return params;
                            }
                        };

                        // One retry with a backoff multiplier of 1.0: Volley adds timeout ×
                        // multiplier on each retry, so if timeoutMillis were 20000 the first
                        // attempt would wait 20000 ms and the retry 40000 ms.
                        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(BasePage.timeoutMillis,
                                1,
                                1.0f));
                        // Adding request to request queue
                        AppController.getInstance().addToRequestQueue(jsonObjReq,
                                "ForgetPwd_Req");
                    } catch (Exception e) {

                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                }
            }
        });

    }

    /**
     * Closing the dialog here stops it from staying on screen when the user leaves while a request
     * is still running.
     */
    @Override
    protected void onPause() {
        super.onPause();
        BasePage.dismissProgressDialog();
    }
}
