/*
 * Collects a membership enquiry from a visitor and posts it to the server. The member-type label
 * opens MemberTypeDialog. On submit, the click handler reads every input and runs a chain of
 * checks. When they pass, it builds a "MENQ" request with AppUtils.buildRequest, including the
 * static InterestedIN, and sends it through the AppController Volley queue as the sRequest form
 * field. The reply's embedded JSON is parsed; status code "0" shows a thank-you dialog whose OK
 * clears the form. The send code appears twice: once after a valid optional email and once when no
 * email is given.
 */
package com.zallarex;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.norvalia.AppController;
import com.norvalia.AppUtils;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppConfig;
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

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Enquiry extends AppCompatActivity {

    /**
     * Public and static so other classes can reach the member-type label; each onCreate reassigns
     * it, so it points at the most recently created Enquiry's view.
     */
    public static TextView memberTypeView;

    /**
     * Sent as the interest argument of every request; it starts empty and nothing in this class
     * assigns it, so any other value must be set from outside.
     */
    public static String InterestedIN = "";

    EditText fnameEdit, lnameEdit, mobileEdit, emailEdit, firmEdit, refMobileEdit, cityEdit;
    Button submitButton;
    String memberTypeValue;
    BaseActivity activity;

    /**
     * Snapshot of the form taken at each submit and passed to buildRequest; these are empty
     * strings until the first click.
     */
    String fname = "", lname = "", mobile = "", email = "", firm = "", city = "";

    /**
     * Optional referrer mobile; empty is accepted, otherwise it must be exactly 10 characters.
     */
    String refMobile = "";

    @Override
    public void onBackPressed() {
        // Back asks for confirmation instead of closing at once; No only dismisses the dialog.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                this);
        alertDialog.setTitle(R.string.app_name);
        alertDialog.setMessage("Do you want to exit?");

        alertDialog.setNegativeButton(android.R.string.no, null);
        alertDialog.setPositiveButton(android.R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Yes starts the home screen and finishes this activity. The second
                        // setFlags call replaces the first, so the intent carries only
                        // FLAG_ACTIVITY_CLEAR_TASK.
                        Intent m = new Intent(Intent.ACTION_MAIN);
                        m.addCategory(Intent.CATEGORY_HOME);
                        m.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        m.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(m);
                        finish();
                    }
                });

        alertDialog.create().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enquiry);

        memberTypeView = (TextView) findViewById(R.id.enquiry_mtype);

        fnameEdit = (EditText) findViewById(R.id.fname);
        lnameEdit = (EditText) findViewById(R.id.lname);
        firmEdit = (EditText) findViewById(R.id.firm);
        emailEdit = (EditText) findViewById(R.id.email);
        mobileEdit = (EditText) findViewById(R.id.mobile);
        refMobileEdit = (EditText) findViewById(R.id.ref_mobile);
        cityEdit = (EditText) findViewById(R.id.city);

        submitButton = (Button) findViewById(R.id.btnSubmit);

        activity = new BaseActivity();

        memberTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows MemberTypeDialog through the platform FragmentManager under the tag
                // "dialog". Submit reads memberTypeView's text, so a choice counts only once it
                // appears there.
                FragmentManager fragmentManager = getFragmentManager();
                MemberTypeDialog dialog = new MemberTypeDialog();
                dialog.show(fragmentManager, "dialog");
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Values are captured before validation. The checks below read the EditTexts again
                // and see the same text, while the request uses these captured strings.
                fname = fnameEdit.getText().toString();
                lname = lnameEdit.getText().toString();
                firm = firmEdit.getText().toString();
                email = emailEdit.getText().toString();
                mobile = mobileEdit.getText().toString();
                refMobile = refMobileEdit.getText().toString();
                city = cityEdit.getText().toString();

                memberTypeValue = memberTypeView.getText().toString();

                // Checks run in this order and stop at the first failure, which shows its message
                // and focuses that field. Member type must be non-empty and must not be the text of
                // R.string.mtype, which it is reset to after a success.
                if (memberTypeValue.length() == 0 || memberTypeValue.equals(getResources().getString(R.string.mtype))) {
                    BasePage.showAlertDialog(Enquiry.this, getResources().getString(R.string.plsselectmtype), R.drawable.error);
                    memberTypeView.requestFocus();
                } else if (firmEdit.getText().toString().length() == 0) {
                    BasePage.showAlertDialog(Enquiry.this, getResources().getString(R.string.plsenterfirm), R.drawable.error);
                    firmEdit.requestFocus();
                } else if (fnameEdit.getText().toString().length() == 0) {
                    BasePage.showAlertDialog(Enquiry.this, getResources().getString(R.string.plsenterfname), R.drawable.error);
                    fnameEdit.requestFocus();
                } else if (lnameEdit.getText().toString().length() == 0) {
                    BasePage.showAlertDialog(Enquiry.this, getResources().getString(R.string.plsenterlname), R.drawable.error);
                    lnameEdit.requestFocus();
                } else if (mobileEdit.getText().toString().length() == 0) {
                    BasePage.showAlertDialog(Enquiry.this, getResources().getString(R.string.plsentermobileno), R.drawable.error);
                    mobileEdit.requestFocus();
                } else if (mobileEdit.getText().toString().length() != 10) {
                    // Reached only with a non-empty mobile whose length is not 10. Length is the
                    // only test, so e.g. "12345" stops here while any ten characters pass.
                    BasePage.showAlertDialog(Enquiry.this, getResources().getString(R.string.mobilelength), R.drawable.error);
                    mobileEdit.requestFocus();
                } else if (cityEdit.getText().toString().length() == 0) {
                    // City is required; when it is empty, the alert shows the plsentergroup
                    // string.
                    BasePage.showAlertDialog(Enquiry.this, getResources().getString(R.string.plsentergroup), R.drawable.error);
                    cityEdit.requestFocus();
                } else if (refMobileEdit.getText().toString().length() > 0 && refMobileEdit.getText().toString().length() != 10) {
                    // Reference mobile is optional: empty passes, otherwise it needs exactly 10
                    // characters like the main mobile.
                    BasePage.showAlertDialog(Enquiry.this, getResources().getString(R.string.mobilelength), R.drawable.error);
                    refMobileEdit.requestFocus();
                } else if (emailEdit.getText().toString().length() > 0) {
                    // Email is optional. When given, it must pass BasePage.isValidEmail before
                    // anything is sent. When empty, the final else sends the same request without
                    // this check.
                    Boolean reesult = BasePage.isValidEmail(email);
                    Log.d("reesult", reesult.toString());
                    if (reesult == false) {
                        BasePage.showAlertDialog(Enquiry.this, getResources().getString(R.string.plsenteremailformat), R.drawable.error);
                        emailEdit.requestFocus();
                    } else {
                        try {
                            // The progress dialog opens before queuing. It is dismissed on
                            // success, on a parse failure and on any Volley error.
                            BasePage.showProgressDialog(Enquiry.this);
                            String tag_string_req = "Enquiry_Req";
                            // Posts to the MembershipEnquiry method under the configured base URL.
                            // buildRequest packs the form fields with operation code "MENQ" into
                            // the single string sent as sRequest.
                            String url = AppConfig.getBaseUrl() + "service.asmx/MembershipEnquiry";
                            String request = AppUtils.buildRequest("MENQ", fname, firm, lname, mobile, email, refMobile, city,
                                    InterestedIN, 0);
                            StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                                @Override
                                public void onResponse(String s) {
                                    Log.d("Enquiry", s);

                                    // Once a reply arrives, anything else still queued under the
                                    // Enquiry_Req tag is cancelled.
                                    AppController.getInstance().getRequestQueue().cancelAll("Enquiry_Req");
                                    try {

                                        // Keeps only the text from the first '{' to the last '}',
                                        // dropping any wrapper around the JSON; e.g.
                                        // <string>{"MRRESP":{...}}</string> becomes
                                        // {"MRRESP":{...}}. A body with no '{' makes substring
                                        // throw, and the catch below handles it.
                                        String data = s.substring(s.indexOf("{"), s.lastIndexOf("}") + 1);
                                        JSONObject jsonObject = new JSONObject(data);

                                        Log.d("jsonObject", "" + jsonObject);
                                        // Message and code are stored in Session before the test,
                                        // so they stay readable after this callback returns.
                                        JSONObject jObj = jsonObject.getJSONObject("MRRESP");
                                        Session.setStatusMessage(jObj.getString("STMSG"));
                                        Session.setStatusCode(jObj.getString("STCODE"));
                                        // Only STCODE "0" counts as success; any other code shows
                                        // STMSG as an error.
                                        if (Session.getStatusCode().equals("0")) {
                                            BasePage.dismissProgressDialog();
                                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                                    Enquiry.this);
                                            builder.setTitle(R.string.app_name);
                                            builder.setMessage("Thank you. " + "\n" + " We will get back to you soon");

                                            builder.setPositiveButton("OK",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog,
                                                                            int which) {

                                                            // OK empties every field and resets the member type
                                                            // to R.string.mtype, so the next submit needs a
                                                            // fresh choice; focus then returns to the firm
                                                            // field.
                                                            emailEdit.setText("");
                                                            firmEdit.setText("");
                                                            fnameEdit.setText("");
                                                            lnameEdit.setText("");
                                                            mobileEdit.setText("");
                                                            refMobileEdit.setText("");
                                                            memberTypeView.setText(R.string.mtype);
                                                            cityEdit.setText("");
                                                            firmEdit.requestFocus();
                                                            dialog.dismiss();//dismiss the alert
                                                        }
                                                    });

                                            builder.show();
                                        } else {
                                            BasePage.showAlertDialog(Enquiry.this, Session.getStatusMessage(), R.drawable.error);
                                        }

                                    } catch (Exception e) {
                                        // Any parse failure, including a missing MRRESP, STMSG or
                                        // STCODE key, closes the progress dialog and shows a
                                        // generic retry message.
                                        BasePage.dismissProgressDialog();
                                        e.printStackTrace();
                                        Crashlytics.logException(e);
                                        BasePage.showAlertDialog(Enquiry.this, "Enquiry  " + "Sorry for the inconvenience. \n Please Try Later", R.drawable.error);
                                    }

                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    VolleyLog.d("Enquiry", "Error: " + volleyError.getMessage());
                                    Crashlytics.logException(volleyError);
                                    BasePage.dismissProgressDialog();
                                    // Error types are tested in order. In Volley,
                                    // NoConnectionError is a subclass of NetworkError, so it must
                                    // stay ahead of the NetworkError branch to get its own
                                    // message.
                                    if (volleyError instanceof TimeoutError) {
                                        BasePage.showAlertDialog(Enquiry.this, "Enquiry  " + getResources().getString(R.string.timeout) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                                    } else if (volleyError instanceof NoConnectionError) {
                                        BasePage.showAlertDialog(Enquiry.this, "Enquiry  " + getResources().getString(R.string.checkinternet), R.drawable.error);
                                    } else if (volleyError instanceof AuthFailureError) {
                                        BasePage.showAlertDialog(Enquiry.this, "Enquiry  " + getResources().getString(R.string.networkAuth) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                                    } else if (volleyError instanceof ServerError) {
                                        BasePage.showAlertDialog(Enquiry.this, "Enquiry  " + getResources().getString(R.string.serverError) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                                    } else if (volleyError instanceof NetworkError) {
                                        BasePage.showAlertDialog(Enquiry.this, "Enquiry  " + getResources().getString(R.string.networkError) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                                    } else {
                                        // Any other VolleyError, such as a parse error, gets the
                                        // generic error_occured text.
                                        BasePage.showAlertDialog(Enquiry.this, "Enquiry  " + getResources().getString(R.string.error_occured) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                                    }

                                }
                            }) {

                                @Override
                                protected Map<String, String> getParams() {
                                    // Volley sends this map as the form-encoded POST body; the
                                    // whole request travels in the one sRequest field.
                                    Map<String, String> params = new HashMap<String, String>();
                                    params.put("sRequest", request);

                                    return params;
                                }

                            };
                            // Allows one retry with backoff multiplier 1.0. Volley adds the
                            // current timeout times the multiplier before the retry, so a 20000 ms
                            // base would give 20000 ms, then 40000 ms.
                            strReq.setRetryPolicy(new DefaultRetryPolicy(
                                    BasePage.timeoutMillis,
                                    1,
                                    1.0f));

                            // Adding request to request queue
                            AppController.getInstance().addToRequestQueue(strReq, tag_string_req);

                        } catch (Exception e) {
                            // Failures while building or queuing are printed and sent to
                            // Crashlytics; no alert is shown.
                            e.printStackTrace();
                            Crashlytics.logException(e);
                        }

                    }
                } else {
                    try {
                        // Email is empty here, so this branch sends the same MENQ request as the
                        // valid-email branch, with email as an empty string.
                        BasePage.showProgressDialog(Enquiry.this);
                        String tag_string_req = "Enquiry_Req";
                        String url = AppConfig.getBaseUrl() + "service.asmx/MembershipEnquiry";
                        // Same endpoint and request packing as the email branch; a change to the
                        // request must be made in both branches.
                        String request = AppUtils.buildRequest("MENQ", fname, firm, lname, mobile, email, refMobile, city,
                                InterestedIN, 0);
                        StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String s) {
                                Log.d("Enquiry", s);

                                // As in the other branch, this cancels whatever is still queued
                                // under the tag used when this request was added.
                                AppController.getInstance().getRequestQueue().cancelAll("Enquiry_Req");
                                try {

                                    // Extracts the JSON between the first '{' and the last '}'; a
                                    // reply without braces throws and goes to the catch.
                                    String data = s.substring(s.indexOf("{"), s.lastIndexOf("}") + 1);
                                    JSONObject jsonObject = new JSONObject(data);

                                    Log.d("jsonObject", "" + jsonObject);
                                    JSONObject jObj = jsonObject.getJSONObject("MRRESP");
                                    Session.setStatusMessage(jObj.getString("STMSG"));
                                    // STCODE and STMSG are kept in Session; only "0" is treated as
                                    // success.
                                    Session.setStatusCode(jObj.getString("STCODE"));
                                    if (Session.getStatusCode().equals("0")) {
                                        BasePage.dismissProgressDialog();
                                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                                Enquiry.this);
                                        builder.setTitle(R.string.app_name);
                                        builder.setMessage("Thank you. " + "\n" + " We will get back to you soon");

                                        builder.setPositiveButton("OK",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog,
                                                                        int which) {

                                                        // Clearing mirrors the other branch: fields are
                                                        // emptied, the member type goes back to its prompt
                                                        // text, and focus moves to firm.
                                                        emailEdit.setText("");
                                                        firmEdit.setText("");
                                                        fnameEdit.setText("");
                                                        lnameEdit.setText("");
                                                        mobileEdit.setText("");
                                                        refMobileEdit.setText("");
                                                        memberTypeView.setText(R.string.mtype);
                                                        cityEdit.setText("");
                                                        firmEdit.requestFocus();
                                                        dialog.dismiss();//dismiss the alert
                                                    }
                                                });

                                        builder.show();
                                    } else {
                                        // A non-zero code shows the server's STMSG.
                                        BasePage.showAlertDialog(Enquiry.this, Session.getStatusMessage(), R.drawable.error);
                                    }

                                } catch (Exception e) {
                                    // Parse failures end here, with the progress dialog closed and
                                    // a generic retry message shown.
                                    BasePage.dismissProgressDialog();
                                    e.printStackTrace();
                                    Crashlytics.logException(e);
                                    BasePage.showAlertDialog(Enquiry.this, "Enquiry  " + "Sorry for the inconvenience. \n Please Try Later", R.drawable.error);
                                }

                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                VolleyLog.d("Enquiry", "Error: " + volleyError.getMessage());
                                Crashlytics.logException(volleyError);
                                BasePage.dismissProgressDialog();
                                // Same error mapping as the email branch; NoConnectionError must
                                // stay ahead of NetworkError.
                                if (volleyError instanceof TimeoutError) {
                                    BasePage.showAlertDialog(Enquiry.this, "Enquiry  " + getResources().getString(R.string.timeout) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                                } else if (volleyError instanceof NoConnectionError) {
                                    BasePage.showAlertDialog(Enquiry.this, "Enquiry  " + getResources().getString(R.string.checkinternet), R.drawable.error);
                                } else if (volleyError instanceof AuthFailureError) {
                                    BasePage.showAlertDialog(Enquiry.this, "Enquiry  " + getResources().getString(R.string.networkAuth) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                                } else if (volleyError instanceof ServerError) {
                                    BasePage.showAlertDialog(Enquiry.this, "Enquiry  " + getResources().getString(R.string.serverError) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                                } else if (volleyError instanceof NetworkError) {
                                    BasePage.showAlertDialog(Enquiry.this, "Enquiry  " + getResources().getString(R.string.networkError) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                                } else {
                                    BasePage.showAlertDialog(Enquiry.this, "Enquiry  " + getResources().getString(R.string.error_occured) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                                }

                            }
                        }) {

                            @Override
                            protected Map<String, String> getParams() {
                                Map<String, String> params = new HashMap<String, String>();
                                // The request string goes out as the sRequest form field, as in
                                // the other branch.
                                params.put("sRequest", request);

                                return params;
                            }

                        };
                        // One retry with a 1.0 backoff multiplier, matching the other branch.
                        strReq.setRetryPolicy(new DefaultRetryPolicy(
                                BasePage.timeoutMillis,
                                1,
                                1.0f));

                        // Adding request to request queue
                        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);

                    } catch (Exception e) {
                        // Build or queue failures are printed and logged to Crashlytics without an
                        // alert.
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }

                }

            }
        });
    }
}
