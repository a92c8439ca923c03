/*
 * Collects a new member's sign-up details, checks them on the device and posts them to the
 * MemberSignup web service with Volley. Spinner states come from the local state table when it has
 * rows, and otherwise from two paired string-array resources; the chosen state becomes a numeric
 * id from whichever source filled the spinner. The reply is trimmed to its JSON object and its
 * MRRESP status is stored in Session. A status code of "0" shows a confirmation that clears the
 * form and returns to LoginActivity, while other codes and failures show an error alert.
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
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.norvalia.AppController;
import com.norvalia.AppUtils;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.Session;
import com.norvalia.BeansLib.StateBean;
import com.norvalia.BeansLib.AppConfig;
import com.norvalia.HelperLib.DatabaseHelper;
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
import com.zallarex.adapter.StateAdapter;
import com.zallarex.adapter.TextAdapter;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class MemberRegistration extends AppCompatActivity {

    /**
     * These field values are copied into the matching strings below only when Register is tapped,
     * and those copies feed the request.
     */
    EditText firstNameField, lastNameField, mobileField, emailField, firmField, cityField, addressField;
    String firstName = "", lastName = "", mobile = "", email = "", firm = "", city = "", address = "";
    /**
     * Being static, it refers to the view of the most recently created instance.
     */
    public static TextView enquiryType;
    Spinner stateSpinner;
    Button registerButton;
    /**
     * Used here only to call loadStateList. It is a plain new object, not the running activity.
     */
    BaseActivity baseActivity;
    /**
     * Holds StateBean rows from the state table. An empty list switches the screen to the resource
     * fallback and also decides how the state id is resolved on submit.
     */
    ArrayList<StateBean> memberTypes;
    TextAdapter textAdapter;
    /**
     * Maps state name to id string. It is built only in the fallback branch, so it stays null when
     * the table supplied the states.
     */
    HashMap<String, String> stateIdMap;

    @Override
    public void onBackPressed() {
        // Back always leaves registration for LoginActivity with a slide animation, finishing this
        // screen first.
        finish();
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_regiastration);

        enquiryType = (TextView) findViewById(R.id.enquiry_mtype);
        firstNameField = (EditText) findViewById(R.id.fname);
        lastNameField = (EditText) findViewById(R.id.lname);
        firmField = (EditText) findViewById(R.id.firm);
        emailField = (EditText) findViewById(R.id.email);
        mobileField = (EditText) findViewById(R.id.mobile);
        cityField = (EditText) findViewById(R.id.city);
        addressField = (EditText) findViewById(R.id.address);
        stateSpinner = (Spinner) findViewById(R.id.sState);
        registerButton = (Button) findViewById(R.id.btnRegistration);
        baseActivity = new BaseActivity();
        memberTypes = new ArrayList<StateBean>();

        // Replaces the empty list created just above with the table contents.
        memberTypes = baseActivity.loadStateList(this, DatabaseHelper.STATE_TABLE);
        if (memberTypes.size() > 0) {
            populateMemberTypes();
        } else {
            stateIdMap = new HashMap<String, String>();
            String[] stringArrayState = getResources().getStringArray(R.array.stateOption);
            final String[] stringArrysStateID = getResources().getStringArray(R.array.stateID);
            ArrayList<String> stateList = new ArrayList<String>(Arrays.asList(stringArrayState));

            StateAdapter adapter = new StateAdapter
                    (this, R.layout.listview_raw, R.id.desc, stateList);
            stateSpinner.setAdapter(adapter);
            // The two arrays are paired by index, so stateID needs at least as many entries as
            // stateOption. For example, stateOption[2] maps to stateID[2].
            for (int i = 0; i < stringArrayState.length; i++) {
                stateIdMap.put(stringArrayState[i], stringArrysStateID[i]);
            }
        }
        enquiryType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens MemberTypeDialog through the platform android.app fragment manager, not
                // the support one.
                FragmentManager fm = getFragmentManager();
                MemberTypeDialog dFragment = new MemberTypeDialog();
                dFragment.show(fm, "dialog");
            }
        });


        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // All fields are copied before validation. The request uses these copies, while
                // the checks below read the fields again.
                firstName = firstNameField.getText().toString();
                lastName = lastNameField.getText().toString();
                firm = firmField.getText().toString();
                email = emailField.getText().toString();
                mobile = mobileField.getText().toString();
                city = cityField.getText().toString();
                address = addressField.getText().toString();


                // Checks run in a fixed order: firm, first name, last name, mobile, address, city,
                // email, state. The first failure shows an alert, focuses that field and returns,
                // so one tap reports one problem.
                if ((firmField.getText().toString()).length() == 0) {
                    BasePage.showAlertDialog(MemberRegistration.this, getResources().getString(R.string.plsenterfirm), R.drawable.error);
                    firmField.requestFocus();
                    return;

                }

                if ((firstNameField.getText().toString()).length() == 0) {
                    BasePage.showAlertDialog(MemberRegistration.this, getResources().getString(R.string.plsenterfname), R.drawable.error);
                    firstNameField.requestFocus();
                    return;

                }

                if ((lastNameField.getText().toString()).length() == 0) {
                    BasePage.showAlertDialog(MemberRegistration.this, getResources().getString(R.string.plsenterlname), R.drawable.error);
                    lastNameField.requestFocus();
                    return;

                }

                if ((mobileField.getText().toString()).length() == 0) {
                    BasePage.showAlertDialog(MemberRegistration.this, getResources().getString(R.string.plsentermobileno), R.drawable.error);
                    mobileField.requestFocus();
                    return;

                }

                // Only the length is checked, and it must be exactly 10. "98765" fails here, while
                // any ten characters pass.
                if ((mobileField.getText().toString()).length() != 10) {
                    BasePage.showAlertDialog(MemberRegistration.this, getResources().getString(R.string.mobilelength), R.drawable.error);
                    mobileField.requestFocus();
                    return;

                }


                if ((addressField.getText().toString()).length() == 0) {
                    BasePage.showAlertDialog(MemberRegistration.this, getResources().getString(R.string.plsenteradres), R.drawable.error);
                    addressField.requestFocus();
                    return;

                }

                if ((cityField.getText().toString()).length() == 0) {
                    // An empty city reports the plsentergroup message.
                    BasePage.showAlertDialog(MemberRegistration.this, getResources().getString(R.string.plsentergroup), R.drawable.error);
                    cityField.requestFocus();
                    return;

                }


                Boolean result;
                // Email is optional: an empty field skips the format check, and a non-empty one
                // must pass BasePage.isValidEmail.
                if ((emailField.getText().toString()).length() > 0) {
                    result = BasePage.isValidEmail(email);
                    Log.d("reesult", result.toString());

                    if (!result) {

                        BasePage.showAlertDialog(MemberRegistration.this, getResources().getString(R.string.plsenteremailformat), R.drawable.error);
                        emailField.requestFocus();
                        return;

                    }
                }

                // The position is negative only when nothing is selected, for example when the
                // adapter is empty.
                if (stateSpinner.getSelectedItemPosition() < 0) {
                    stateSpinner.requestFocus();
                    BasePage.showAlertDialog(MemberRegistration.this, "Please Select State", R.drawable.error);
                    return;
                }

                int stateid = 0;

                // The id comes from the same source that filled the spinner: the name-to-id map in
                // the fallback, otherwise the StateBean at the selected position.
                if (memberTypes.size() == 0) {
                    String seltxt = stateSpinner.getSelectedItem().toString();
                    String tempid = stateIdMap.get(seltxt);
                    // A missing or empty map entry leaves stateid at 0, and 0 is then sent.
                    if (tempid != null && !tempid.equals("")) {
                        stateid = Integer.parseInt(tempid);
                    }
                } else {
                    stateid = memberTypes.get(stateSpinner.getSelectedItemPosition()).getStateId();
                }

                try {
                    // The success branch, the parse-failure catch and the error listener each
                    // dismiss this dialog.
                    BasePage.showProgressDialog(MemberRegistration.this);

                    final String url = AppConfig.getBaseUrl() + "service.asmx/MemberSignup";

                    // The arguments are positional and must match buildSignupRequest's parameter
                    // order. "MSUP", "" and "3" are fixed values, and the firm sits between first
                    // and last name.
                    final String requestData = AppUtils.buildSignupRequest("MSUP", firstName, firm, lastName, mobile, email, "", city, "3", stateid, address);

                    StringRequest strReq = new StringRequest(Request.Method.POST,
                            url, new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            Log.d("MemberRegistration", response);
                            // Cancels any other request still queued under the same tag this one
                            // was added with.
                            AppController.getInstance().getRequestQueue().cancelAll("Enquiry_Req");
                            try {

                                // Keeps only the text from the first '{' to the last '}', dropping
                                // anything around the JSON. With no '{', indexOf gives -1,
                                // substring throws, and the catch below shows the generic error.
                                int jsonStartPosition = response.indexOf("{");
                                int jsonLastPosition = response.lastIndexOf("}");
                                String validJSONString = response.substring(jsonStartPosition, jsonLastPosition + 1);

                                JSONObject jObj = new JSONObject(validJSONString);
                                Log.d("jsonObject", "" + jObj);

                                JSONObject jObjData = jObj.getJSONObject("MRRESP");
                                // The message and code are stored in the shared Session before
                                // being tested, so they stay readable after this callback.
                                Session.setStatusMessage(jObjData.getString("STMSG"));
                                Session.setStatusCode(jObjData.getString("STCODE"));

                                // "0" counts as success. Any other code shows the server's message
                                // as an error alert.
                                if (Session.getStatusCode().equals("0")) {
                                    BasePage.dismissProgressDialog();
                                    AlertDialog.Builder builder =
                                            new AlertDialog.Builder(MemberRegistration.this);
                                    builder.setTitle(R.string.app_name);
                                    builder.setMessage(jObjData.getString("STMSG"));
                                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {

                                            // Clears the fields and resets the spinner before
                                            // finishing, then opens LoginActivity.
                                            emailField.setText("");
                                            firmField.setText("");
                                            firstNameField.setText("");
                                            lastNameField.setText("");
                                            mobileField.setText("");
                                            addressField.setText("");
                                            cityField.setText("");
                                            firmField.requestFocus();
                                            stateSpinner.setSelection(0);

                                            finish();
                                            Intent intent = new Intent(MemberRegistration.this, LoginActivity.class);
                                            startActivity(intent);
                                            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);

                                            dialog.dismiss();

                                        }
                                    });

                                    builder.show();

                                } else {
                                    BasePage.showAlertDialog(MemberRegistration.this, Session.getStatusMessage(), R.drawable.error);
                                }


                            } catch (Exception e) {
                                // Any failure in trimming or parsing ends here, such as a missing
                                // MRRESP, STMSG or STCODE key.
                                BasePage.dismissProgressDialog();
                                e.printStackTrace();
                                Crashlytics.logException(e);
                                BasePage.showAlertDialog(MemberRegistration.this,
                                        "MemberRegistration  " + "Sorry for the inconvenience. \n Please Try Later", R.drawable.error);
                            }


                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            VolleyLog.d("MemberRegistration", "Error: " + error.getMessage());
                            Crashlytics.logException(error);
                            BasePage.dismissProgressDialog();

                            // In Volley, NoConnectionError is a subclass of NetworkError, so it
                            // must be tested first or it would get the generic network message.
                            // Each message is prefixed with the screen name.
                            if (error instanceof TimeoutError) {
                                BasePage.showAlertDialog(MemberRegistration.this,
                                        "MemberRegistration  " + MemberRegistration.this.getResources().getString(R.string.timeout) + " " + MemberRegistration.this.getResources().getString(R.string.tryAgain), R.drawable.error);
                            } else if (error instanceof NoConnectionError) {
                                BasePage.showAlertDialog(MemberRegistration.this,
                                        "MemberRegistration  " + MemberRegistration.this.getResources().getString(R.string.checkinternet), R.drawable.error);
                            } else if (error instanceof AuthFailureError) {
                                BasePage.showAlertDialog(MemberRegistration.this,
                                        "MemberRegistration  " + MemberRegistration.this.getResources().getString(R.string.networkAuth) + " " + MemberRegistration.this.getResources().getString(R.string.tryAgain), R.drawable.error);
                            } else if (error instanceof ServerError) {
                                BasePage.showAlertDialog(MemberRegistration.this,
                                        "MemberRegistration  " + MemberRegistration.this.getResources().getString(R.string.serverError) + " " + MemberRegistration.this.getResources().getString(R.string.tryAgain), R.drawable.error);
                            } else if (error instanceof NetworkError) {
                                BasePage.showAlertDialog(MemberRegistration.this,
                                        "MemberRegistration  " + MemberRegistration.this.getResources().getString(R.string.networkError) + " " + MemberRegistration.this.getResources().getString(R.string.tryAgain), R.drawable.error);
                            } else {
                                BasePage.showAlertDialog(MemberRegistration.this,
                                        "MemberRegistration  " + MemberRegistration.this.getResources().getString(R.string.error_occured) + " " + MemberRegistration.this.getResources().getString(R.string.tryAgain), R.drawable.error);
                            }
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() {

                            // The whole request travels in the POST body as one form field,
                            // sRequest.
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("sRequest", requestData);
                            return params;
                        }
                    };

                    int socketTimeout = BasePage.timeoutMillis;
                    // Allows one retry. With a backoff multiplier of 1.0, Volley adds the current
                    // timeout times 1.0, so the retry waits twice as long: if timeoutMillis were
                    // 30000, the retry would allow 60000 ms.
                    DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
                    strReq.setRetryPolicy(policy);

                    // Adding request to request queue
                    AppController.getInstance().addToRequestQueue(strReq, "Enquiry_Req");
                } catch (Exception e) {
                    // Only errors raised while building or queuing the request land here. They are
                    // logged without an alert.
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }
        });

    }


    /**
     * Puts the table-loaded states into the spinner through a new TextAdapter. A null list is
     * skipped, and any error is only logged.
     */
    public void populateMemberTypes() {
        try {
            if (memberTypes != null) {
                textAdapter = new TextAdapter(this, R.layout.listview_raw, memberTypes);
                textAdapter.notifyDataSetChanged();
                stateSpinner.setAdapter(textAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }
}
