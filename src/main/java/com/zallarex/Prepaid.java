/*
 * Runs the prepaid mobile recharge screen: it picks an operator, looks up plans and offers from a
 * SOAP service, checks the form and hands a confirmed recharge to the inherited wallet or
 * payment-option flow. Choosing an operator in the spinner fills the shared fields serviceId,
 * cachedSessionKey, operatorName, operatorId and isSpecialOperator, and the network lookups and
 * the recharge step read them later. Typing a tenth digit calls checkOperator, which rebuilds the
 * spinner and selects the operator the service reports. View Plans goes through fetchCircleList,
 * showCircleDialog, fetchSimplePlans and showPlansHtml. The offer button goes through
 * fetchPrepaidOffers and showRofferDialog, which fills the amount. The RechargeCallback methods
 * re-enable the recharge button and reset the form once payment is handled.
 */
package com.zallarex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;

import com.norvalia.AppConstants;
import com.norvalia.AppController;
import com.norvalia.AppUtils;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppConfig;
import com.norvalia.BeansLib.OperatorBean;
import com.norvalia.BeansLib.Session;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.textfield.TextInputLayout;
import com.zallarex.CrashingReport.CrashHandler;
import com.zallarex.Interfaces.RechargeCallback;
import com.zallarex.adapter.PlanSpinnerAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

/**
 * The activity is a RechargeCallback, so the inherited payment flow can call back into onDismissed
 * and onWalletSelected when a recharge ends. Those callbacks are what make the recharge button
 * clickable again after a confirm.
 */
public class Prepaid extends BaseActivity implements RechargeCallback {
    Spinner operatorSpinner;
    RadioButton topupRadio, schemeRadio;
    Button viewPlansButton, rechargeButton,rofferButton;

    AlertDialog.Builder confirmDialogBuilder;
    ArrayList<OperatorBean> operatorList;
    PlanSpinnerAdapter operatorAdapter;
    CircleListAdapter circleAdapter;
    EditText customerMobileInput, amountInput, pinInput;
    EditText confirmMobileInput;

    TextInputLayout pinLayout;
    LinearLayout rtypeLayout;
    String operatorName;
    String circleCode;
    /**
     * Starts empty, but onCreate overwrites it with the "serid" extra, and each spinner selection
     * overwrites it again with the operator's service id. The plan and offer requests send it in
     * their SERID element, and View Plans tests it against the empty string.
     */
    String serviceId = "";
    /**
     * Read from string resources in onCreate and used only to choose which operator list
     * loadOperatorList returns for this screen.
     */
    String prepaidServiceId;
    /**
     * Holds the last ten-character number that set off an operator check.
     */
    String lastMobileNumber;
    /**
     * Holds "0" for top-up or "1" for scheme, set just before the confirmation dialog. The confirm
     * button passes it to the payment call.
     */
    String rechargeType;
    String operatorId;
    /**
     * The amount field rounded up to a whole number, used only for the greater-than-zero check. It
     * is set to 0 when the text does not parse.
     */
    int amount;
    /**
     * Set by the spinner listener, and only while online payment is enabled. When true, the
     * recharge button forces a top-up whatever radio is checked.
     */
    boolean isSpecialOperator; // Flag to track if operator is special
    /**
     * Operator ids for which the spinner listener hides the top-up or scheme choice and marks the
     * operator as special. Because the array is public and static, any change to it affects every
     * user of Prepaid.
     */
    public static String[] specialOperatorIds = {"1", "4", "3","5","6","9","17","18"}; // Operators that only allow top-up
    /**
     * Log tag used by the Fast Android Networking error callbacks in this class.
     */
    String logTag = "555";

    /**
     * Asks the service for the offers that apply to the entered customer number and shows them in
     * a picker whose choice fills the amount field. The request runs asynchronously. Both the
     * success path and the failure path close the progress dialog opened here.
     */
    private void fetchPrepaidOffers() {
        try {
            // The number must be exactly ten digits and start with 6 to 9. For example,
            // "9876543210" passes, while "5876543210" or a nine-digit entry stops here with an
            // alert and moves focus back to the field.
            if (customerMobileInput.getText().toString().length() == 0 ||
                    !customerMobileInput.getText().toString().matches("^[6-9][0-9]{9}$")) {
                customerMobileInput.requestFocus();
                showAlertDialog(Prepaid.this, getResources().getString(R.string.plsentermobileno), R.drawable.error);
                return;
            }

            if (!isNetworkConnected(Prepaid.this)) {
                showAlertDialog(Prepaid.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                return;
            }

            // Opened only after both checks pass, so the early returns never leave a spinner
            // showing.
            showProgressDialog(Prepaid.this);

            // Create request XML
            String requestXML = "<MRREQ><REQTYPE>GPROD</REQTYPE>" +
                    "<MOBILENO>" + Session.getMobileNumber().trim() + "</MOBILENO>" +
                    "<SMSPWD>" + Session.getSmsPassword().trim() + "</SMSPWD>" +
                    "<SERID>" + serviceId + "</SERID>" +
                    "<MOBILE>" + customerMobileInput.getText().toString() + "</MOBILE></MRREQ>";
            // The request XML carries the agent's session number and SMS password, the current
            // serviceId and the customer number. It is wrapped by the inherited buildSoapEnvelope
            // for the GetPrepaidROffer_Dynamic operation, and the resulting string is posted as a
            // raw byte body.
            String postWithPartnerURL = buildSoapEnvelope(requestXML, "GetPrepaidROffer_Dynamic");

            // Make network request using Fast Android Networking
            AndroidNetworking.post("https://www.recharge-service.example/mRechargeWSA/OtherService.asmx")
                    .addByteBody(postWithPartnerURL.getBytes())
                    .setTag("GetPrepaidROffer_Dynamic")
                    .setPriority(Priority.HIGH)
                    .setContentType("application/soap+xml")
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    // Extract the JSON payload from the SOAP response
                                    String jString1 = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject jsonObject1 = new JSONObject(jString1);
                                    JSONObject mainObject = jsonObject1.getJSONObject("MRRESP");
                                    int status = mainObject.getInt("STCODE");
                                    String statusMessage = mainObject.getString("STMSG");

                                    // A STCODE of 0 means success. For any other code, STMSG holds
                                    // a message that is shown as is.
                                    if (status == 0) {
                                        // Parse roffer_list
                                        Object offerData = mainObject.get("STMSG");
                                        ArrayList<RofferBean> rofferList = new ArrayList<>();

                                        // The service sends STMSG as an array when it has several
                                        // offers and as a bare object when it has one. Both forms
                                        // end up as a list of RofferBean with the RS amount and
                                        // DESC text.
                                        if (offerData instanceof JSONArray) {
                                            JSONArray jArray = mainObject.getJSONArray("STMSG");
                                            for (int i = 0; i < jArray.length(); i++) {
                                                JSONObject json = jArray.getJSONObject(i);
                                                RofferBean planBean = new RofferBean();
                                                planBean.setAmount(json.getString("RS"));    // Amount
                                                planBean.setDescription(json.getString("DESC"));  // Description
                                                rofferList.add(planBean);
                                            }
                                        } else {
                                            JSONObject json = mainObject.getJSONObject("STMSG");
                                            RofferBean planBean = new RofferBean();
                                            planBean.setAmount(json.getString("RS"));    // Amount
                                            planBean.setDescription(json.getString("DESC"));  // Description
                                            rofferList.add(planBean);
                                        }

                                        // Show rofferlist if data is fetched
                                        showRofferDialog(rofferList);
                                    } else {
                                        // Handle error response
                                        showAlertDialog(Prepaid.this, statusMessage, R.drawable.error);
                                    }

                                    dismissProgressDialog();
                                } catch (Exception e) {
                                    dismissProgressDialog();
                                    e.printStackTrace();
                                    showAlertDialog(Prepaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                            } else {
                                dismissProgressDialog();
                                showAlertDialog(Prepaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                        }

                        @Override
                        public void onError(ANError error) {

                            // A non-zero code means the server answered with an error status, so
                            // the status and body are logged. Zero means no response arrived, so
                            // only the detail is logged. The user sees the same generic alert in
                            // both cases.
                            if (error.getErrorCode() != 0) {
                                Log.d(logTag, error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());
                            } else {
                                Log.d(logTag, error.getErrorDetail());
                            }

                            dismissProgressDialog();

                            // Show error to user
                            showAlertDialog(Prepaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Uses equals on each element, so the ids must match as exact strings. A null id returns
     * false.
     */
    public static boolean isIdInList(String[] array, String id) {
        return Arrays.asList(array).contains(id);
    }
    /**
     * Fetches the list of circles for the plan lookup through the Volley queue instead of Fast
     * Android Networking. The base URL comes from AppConfig, and the request allows one retry with
     * the inherited timeoutMillis. On success it opens showCircleDialog. The chosen circle then
     * drives fetchSimplePlans.
     */
    public void fetchCircleList() {
        try {
            StringRequest req2;
            showProgressDialog(Prepaid.this);
            String requestXML = AppUtils.getRequestXml("GCRL");
            final String postWithPartnerURL = buildSoapEnvelope(requestXML, "GetMplanCircleList");
            final String url2 = AppConfig.getBaseUrl() + "OtherService.asmx";
            req2 = new StringRequest(Request.Method.POST, url2, new Response.Listener<String>() {
                @Override
                public void onResponse(String response2) {

                    if (response2 != null && !response2.isEmpty()) {

                        try {

                            String jString = response2.substring(response2.indexOf("{"), response2.lastIndexOf("}") + 1);

                            JSONObject jsonObject = new JSONObject(jString);

                            Log.d("jsonObject  group2", "" + jsonObject);

                            JSONObject mainObject = jsonObject.getJSONObject("MRRESP");

                            String Status = mainObject.getString("STCODE");

                            // The status code, and on failure the message, are stored in Session
                            // before the branch, so other screens reading Session see the outcome
                            // of this call.
                            Session.setResponseCode(Status);

                            Object slist = mainObject.get("STMSG");

                            if (Status.equals("0")) {

                                ArrayList<CircleBean> circleList = new ArrayList<>();

                                // As with offers, STMSG is an array for several circles or a
                                // single object for one. Only each entry's CIRNM name is kept.
                                if (slist instanceof JSONArray) {

                                    JSONArray jsonarray = mainObject.getJSONArray("STMSG");

                                    for (int i = 0; i < jsonarray.length(); i++) {

                                        JSONObject jsonobject = jsonarray.getJSONObject(i);

                                        CircleBean SBB = new CircleBean();

                                        SBB.setCircleName(jsonobject.getString("CIRNM"));
                                        circleList.add(SBB);
                                    }
                                } else if (slist instanceof JSONObject) {


                                    JSONObject jsonobject = mainObject.getJSONObject("STMSG");

                                    CircleBean SBB = new CircleBean();

                                    SBB.setCircleName(jsonobject.getString("CIRNM"));

                                    circleList.add(SBB);
                                }
                                showCircleDialog(circleList);

                            } else {
                                String errorStatus = mainObject.getString("STMSG");
                                Session.setResponseMessage(errorStatus);
                                // Errors from this request are shown as a toast with the "571"
                                // prefix, unlike the other lookups, which use an alert dialog.
                                Toast.makeText(Prepaid.this, "571 " + Session.getResponseMessage(), Toast.LENGTH_LONG).show();
                            }
                            dismissProgressDialog();
                        } catch (Exception je) {
                            je.printStackTrace();
                            dismissProgressDialog();
                        }
                    } else {
                        dismissProgressDialog();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error2) {
                    VolleyLog.d("571", "Error: " + error2.getMessage());
                    Crashlytics.logException(error2);
                    Toast.makeText(Prepaid.this, "571 " + getErrorMessage(Prepaid.this, "571", error2), Toast.LENGTH_LONG).show();
                    dismissProgressDialog();
                }
            }) {
                // Volley sends the prebuilt SOAP string as the raw POST body with the SOAP content
                // type, in place of its usual form encoding.
                @Override
                public String getBodyContentType() {

                    return "application/soap+xml";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {

                    return postWithPartnerURL.getBytes();
                }

            };

            // The request waits timeoutMillis, is retried once on timeout, and uses Volley's
            // default backoff multiplier.
            req2.setRetryPolicy(new DefaultRetryPolicy(timeoutMillis, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            AppController.getInstance().addToRequestQueue(req2,
                    "CircleList_Req");
        } catch (Exception ee) {
            ee.printStackTrace();
            dismissProgressDialog();

        }
    }

    /**
     * Asks the service which operator serves the given customer number and selects that operator
     * in the spinner. The text watcher calls it each time the number field reaches ten characters.
     * On failure it still rebuilds the spinner so the selection goes back to the first entry.
     */
    public void checkOperator(String operator) {
        try {
            showProgressDialog(Prepaid.this);
            // Create request XML
            String requestXML = "<MRREQ><REQTYPE>MOPRCH</REQTYPE>" +
                    "<MOBILENO>" + Session.getMobileNumber().trim() + "</MOBILENO>" +
                    "<SMSPWD>" + Session.getSmsPassword().trim() + "</SMSPWD>" +
                    "<MOBNO>" + operator + "</MOBNO></MRREQ>";
            // Same envelope and endpoint as the offer lookup, but with the MobileOperatorCheck
            // operation and the number sent in MOBNO.
            String postWithPartnerURL = buildSoapEnvelope(requestXML, "MobileOperatorCheck");

            // Make network request using Fast Android Networking
            AndroidNetworking.post("https://www.recharge-service.example/mRechargeWSA/OtherService.asmx")
                    .addByteBody(postWithPartnerURL.getBytes())
                    .setTag("MobileOperatorCheck")
                    .setPriority(Priority.HIGH)
                    .setContentType("application/soap+xml")
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    // Extract the JSON payload from the SOAP response
                                    String jString1 = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject jsonObject1 = new JSONObject(jString1);
                                    JSONObject mainObject = jsonObject1.getJSONObject("MRRESP");
                                    int status = mainObject.getInt("STCODE");
                                    String statusMessage = mainObject.getString("STMSG");

                                    if (status == 0) {
                                        JSONObject returnObject = mainObject.getJSONObject("STMSG");
                                        String operatorValue = returnObject.getString("OPER");

                                        // Set the operatorSpinner value
                                        operatorAdapter = new PlanSpinnerAdapter(Prepaid.this, R.layout.spinner_item_row, operatorList, "pr");
                                        operatorSpinner.setAdapter(operatorAdapter);

                                        // Find index of matching operator in the spinner
                                        for (int i = 0; i < operatorSpinner.getCount(); i++) {
                                            operatorAdapter.getItem(1);
                                            if (operatorAdapter.getItem(i).getOperatorName().toString().contains(operatorValue.toUpperCase())) {
                                                operatorSpinner.setSelection(i);
                                                break;
                                            }
                                        }
                                    } else {
                                        // Handle error response
                                        showAlertDialog(Prepaid.this, statusMessage, R.drawable.error);
                                        // Set the operatorSpinner value
                                        operatorAdapter = new PlanSpinnerAdapter(Prepaid.this, R.layout.spinner_item_row, operatorList, "pr");
                                        operatorSpinner.setAdapter(operatorAdapter);
                                    }
                                    dismissProgressDialog();
                                } catch (Exception e) {
                                    dismissProgressDialog();
                                    e.printStackTrace();
                                    showAlertDialog(Prepaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                            } else {
                                dismissProgressDialog();
                                showAlertDialog(Prepaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                        }

                        @Override
                        public void onError(ANError error) {

                            if (error.getErrorCode() != 0) {
                                Log.d(logTag, error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());
                            } else {
                                Log.d(logTag, error.getErrorDetail());
                            }
                            dismissProgressDialog();

                            // Show error to user
                            showAlertDialog(Prepaid.this, getResources().getString(R.string.error_occured), R.drawable.error);


                        }
                    });
        } catch (Exception e) {
            dismissProgressDialog();
            e.printStackTrace();
            showAlertDialog(Prepaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
        }
    }

    /**
     * Fetches the plan sheet for one circle and shows it as HTML. The parameter hides the
     * circleCode field, so the value sent is the one passed in, which showCircleDialog supplies
     * from the chosen circle's name.
     */
    public void fetchSimplePlans(String circleCode) {
        try {
            showProgressDialog(Prepaid.this);
            String requestXML = "<MRREQ><REQTYPE>GSPLAN</REQTYPE>" +
                    "<MOBILENO>" + Session.getMobileNumber().trim() + "</MOBILENO>" +
                    "<SMSPWD>" + Session.getSmsPassword().trim() + "</SMSPWD>" +
                    "<SERID>" + serviceId + "</SERID><CIRCLE>" + circleCode + "</CIRCLE></MRREQ>";
            String postWithPartnerURL = buildSoapEnvelope(requestXML, "GetSimplePlan");

            AndroidNetworking.post("https://www.recharge-service.example/mRechargeWSA/OtherService.asmx")
                    .addByteBody(postWithPartnerURL.getBytes())
                    .setTag("GetSimplePlan")
                    .setPriority(Priority.HIGH)
                    .setContentType("application/soap+xml")
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    // Extract the JSON payload from the SOAP response
                                    String jString1 = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject jsonObject1 = new JSONObject(jString1);
                                    JSONObject mainObject = jsonObject1.getJSONObject("MRRESP");
                                    int status = mainObject.getInt("STCODE");

                                    if (status == 0) {
                                        String encodedHtml = mainObject.getString("STMSG");

                                        // Decode and show the HTML content
                                        byte[] decodedHtmlBytes = Base64.decode(encodedHtml, Base64.DEFAULT);
                                        String dString = new String(decodedHtmlBytes, "UTF-8");
                                        showPlansHtml(dString);
                                    } else {
                                        // Handle error response
                                        String errorStatus = mainObject.getString("STMSG");
                                        showAlertDialog(Prepaid.this, errorStatus, R.drawable.error);
                                    }

                                    dismissProgressDialog();
                                } catch (Exception e) {
                                    dismissProgressDialog();
                                    e.printStackTrace();
                                    showAlertDialog(Prepaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                            } else {
                                dismissProgressDialog();
                                showAlertDialog(Prepaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                        }

                        @Override
                        public void onError(ANError error) {

                            if (error.getErrorCode() != 0) {
                                Log.d(logTag, error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());
                            } else {
                                Log.d(logTag, error.getErrorDetail());
                            }
                            dismissProgressDialog();

                            // Show error to user
                            showAlertDialog(Prepaid.this, getResources().getString(R.string.error_occured), R.drawable.error);

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the fetched offers in a list dialog. Tapping a row copies that offer's amount into the
     * amount field and closes the dialog. The user must still press recharge.
     */
    void showRofferDialog(final ArrayList<RofferBean> planList) {
        final Dialog dialog = new Dialog(this, R.style.DialogSlideAnim);
        // Both branches set the same transparent background. The KITKAT branch only adds a null
        // check on the window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = dialog.getWindow();
            Objects.requireNonNull(window).setBackgroundDrawable(new ColorDrawable(0));
        } else {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.product_fragment_layout);
        dialog.setCancelable(true);

        ListView listView = dialog.findViewById(R.id.product_listview);
        listView.setDividerHeight(1);

        final RofferPlanAdapter adapter = new RofferPlanAdapter(Prepaid.this, R.layout.roffer_plan_row, planList);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                amountInput.setText(planList.get(position).getAmount());
                dialog.dismiss();

            }
        });

        listView.setTextFilterEnabled(true);

        dialog.show();
    }

    /**
     * Lists the circles. Tapping one starts fetchSimplePlans with that circle's name and closes
     * the dialog. The adapter is kept in the circleAdapter field because the click handler reads
     * items back from it.
     */
    void showCircleDialog(ArrayList<CircleBean> circleList) {
        final Dialog dialog = new Dialog(this, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.product_fragment_layout);
        dialog.setCancelable(true);

        ListView listView = dialog.findViewById(R.id.product_listview);
        listView.setDividerHeight(1);

        circleAdapter = new CircleListAdapter(this, R.layout.listview_raw, circleList);
        listView.setAdapter(circleAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                CircleBean circleBean = circleAdapter.getItem(position);
                fetchSimplePlans(circleBean.getCircleName());
                dialog.dismiss();

            }
        });

        listView.setTextFilterEnabled(true);

        dialog.show();
    }

    /**
     * Shows the plan HTML in a WebView dialog. loadData is given the HTML re-encoded as Base64
     * with the "base64" encoding flag, so characters such as '#' or '%' in the page are not read
     * as URL syntax.
     */
    void showPlansHtml(String htmlContent) {
        final Dialog dialog = new Dialog(this, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.view_plans_layout);
        dialog.setCancelable(true);

        WebView webView = dialog.findViewById(R.id.webview);
        String encodedHtml = Base64.encodeToString(htmlContent.getBytes(), Base64.NO_PADDING);
        webView.loadData(encodedHtml, "text/html", "base64");

        dialog.show();
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        // Request code 3 is the contact picker started from the number field's touch listener.
        // Setting the picked number fires the text watcher, so a ten-character result also starts
        // an operator check.
        switch (reqCode) {
            case 3:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String phone = getContactPhoneNumber(data);
                    customerMobileInput.setText(phone);
                }
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // An open navigation drawer is closed first. Otherwise the screen returns to HomePage,
        // clearing activities above it, with this screen's label in the "TAG" extra.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            Intent intent = new Intent(Prepaid.this, HomePage.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("TAG", getResources().getString(R.string.lbl_prepaid));
            startActivity(intent);
            finish();
        }
    }


    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots and the recent-apps preview while this
        // screen shows the PIN and customer data.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.prepaid);

        // The crash handler is installed only if another one is not already active, so reopening
        // this screen does not wrap the handler again.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.lbl_prepaid) + "</font>"));
        Intent intent = getIntent();
        intent.getIntExtra("position", 0);
        // The extras fill serviceId and the inherited cachedSessionKey. Both are overwritten once
        // the spinner reports a selection.
        serviceId = intent.getStringExtra("serid");
        cachedSessionKey = intent.getStringExtra("oprCode");
        intent.getStringExtra("serName");
        intent.getStringExtra("oprid");
        intent.getStringExtra("planLink");

        new com.norvalia.HelperLib.DatabaseHelper(Prepaid.this);

        prepaidServiceId = getResources().getString(R.string.prepaidserviceid);

        topupRadio = findViewById(R.id.radio0);
        schemeRadio = findViewById(R.id.radio1);
        viewPlansButton = findViewById(R.id.viewPlans);
        customerMobileInput = findViewById(R.id.pCustomermobile);
        confirmMobileInput = findViewById(R.id.rCustomermobile);
        amountInput = findViewById(R.id.pAmount);
        pinInput = findViewById(R.id.pPin);
        pinLayout = findViewById(R.id.pin);
        operatorSpinner = findViewById(R.id.oprList);
        rtypeLayout = findViewById(R.id.rtypeRadio);
        rofferButton = findViewById(R.id.btnRoffer);
        operatorList = new ArrayList<>();
        operatorList = loadOperatorList(Prepaid.this, prepaidServiceId, "pr", logTag);

        if ("https://www.recharge-service.example/mRechargeWSA/".toLowerCase().contains("www.partner-wallet.example")) {
            operatorSpinner.setVisibility(View.GONE);
        }
        operatorAdapter = new PlanSpinnerAdapter(Prepaid.this, R.layout.spinner_item_row, operatorList, "pr");
        operatorSpinner.setAdapter(operatorAdapter);

        try {
            // The levels are copied into AppConstants only when both session values are non-empty.
            // A non-numeric value is logged and leaves the earlier AppConstants values in place.
            if (!Session.getUserLevel().equalsIgnoreCase("") && !Session.getRetailerLevel().equalsIgnoreCase("")) {
                AppConstants.userLevel = Integer.parseInt(Session.getUserLevel());
                AppConstants.retailerLevel = Integer.parseInt(Session.getRetailerLevel());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        confirmDialogBuilder = new AlertDialog.Builder(Prepaid.this);

        new AlertDialog.Builder(this);

        // The top-up or scheme radio group appears only when online payment is enabled. The
        // spinner listener may hide it again for special operators.
        if (isOnlinePaymentEnabled) {
            rtypeLayout.setVisibility(View.VISIBLE);
        } else {
            rtypeLayout.setVisibility(View.GONE);
        }
        operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // The selected bean supplies every per-operator value that the lookups and the
                // recharge read later. Position 0 is also copied here, and the recharge button
                // treats it as no operator chosen.
                OperatorBean optBean = operatorAdapter.getItem(pos);
                cachedSessionKey = optBean.getOperatorCode();
                operatorName = optBean.getOperatorName();
                circleCode = optBean.getCircleCode();
                serviceId = optBean.getServiceId();
                operatorId = optBean.getOperatorId();
                if (isOnlinePaymentEnabled) {
                    // Operators in the special list only allow top-up, so the type choice is hidden
                    if (isIdInList(specialOperatorIds, optBean.getOperatorId())) {
                        isSpecialOperator = true;
                        rtypeLayout.setVisibility(View.GONE);
                    } else {
                        isSpecialOperator = false;
                        rtypeLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        viewPlansButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                amountInput.requestFocus();
                // Plan lookup needs an operator's service id. The empty-string test catches the
                // initial state before any service id has been set.
                if (serviceId.equals("")) {
                    showAlertDialog(Prepaid.this, getResources().getString(R.string.plsselectoperatoroption), R.drawable.error);
                } else {
                    fetchCircleList();
                }


            }
        });

        customerMobileInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right-hand drawable. A tap ending within
                // that drawable's width from the right edge opens the contact picker. For example,
                // with a 600-pixel field and a 48-pixel icon, any x of 552 or more counts. Other
                // taps fall through to normal editing.
                final int DRAWABLE_RIGHT = 2;

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getX() >= (customerMobileInput.getWidth() - customerMobileInput.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        Intent iContacts = new Intent(Intent.ACTION_PICK,
                                ContactsContract.Contacts.CONTENT_URI);
                        iContacts.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                        startActivityForResult(iContacts, 3);
                        return true;
                    }
                }
                return false;
            }
        });

        customerMobileInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The watcher runs after every edit, so the check fires each time the text becomes
                // exactly ten characters, whether typed, pasted or filled from contacts. Eleven or
                // more characters do not trigger it.
                if (customerMobileInput.getText().toString().length() == 10) {
                    lastMobileNumber = customerMobileInput.getText().toString();
                    checkOperator(customerMobileInput.getText().toString());
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        // The PIN field and its layout appear only when the session requires a PIN. The recharge
        // button checks the PIN under the same condition.
        if (Session.isPinRequired()) {
            pinLayout.setVisibility(View.VISIBLE);
            pinInput.setVisibility(View.VISIBLE);
        } else {
            pinLayout.setVisibility(View.GONE);
            pinInput.setVisibility(View.GONE);
        }
        rechargeButton = findViewById(R.id.button4);
        rechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String pType = null;
                // The amount is rounded up before the zero check. For example, "99.5" gives 100
                // and "0.2" gives 1, while "abc" gives 0 and is rejected below. The payment calls
                // parse the field's text again rather than using this value.
                if (amountInput.getText().toString().length() != 0) {
                    try {
                        amount = (int) Math.ceil(Double.parseDouble(amountInput.getText().toString()));
                    } catch (NumberFormatException e) {
                        amount = 0;
                    }
                }
                // The checks run in order and stop at the first failure: operator chosen, number
                // present, number exactly ten characters, confirmation number identical, amount
                // present, amount above zero.
                if (operatorSpinner.getSelectedItemPosition() == 0) {
                    showAlertDialog(Prepaid.this, getResources().getString(R.string.plsselectoperatoroption), R.drawable.error);
                } else if (customerMobileInput.getText().toString().length() == 0) {
                    showAlertDialog(Prepaid.this, getResources().getString(R.string.plsentermobileno), R.drawable.error);
                    customerMobileInput.requestFocus(0);
                } else if (customerMobileInput.getText().toString().length() != 10) {
                    showAlertDialog(Prepaid.this, getResources().getString(R.string.plsenterdigitmobno), R.drawable.error);
                } else if (!customerMobileInput.getText().toString().equals(confirmMobileInput.getText().toString())) {
                    showAlertDialog(Prepaid.this, getResources().getString(R.string.plsentersamemobno), R.drawable.error);
                    confirmMobileInput.requestFocus(0);
                } else if (amountInput.getText().toString().length() == 0) {
                    showAlertDialog(Prepaid.this, getResources().getString(R.string.plsenteramnt), R.drawable.error);
                } else if (amount <= 0) {
                    showAlertDialog(Prepaid.this, getResources().getString(R.string.plsentercrectamnt), R.drawable.error);
                } else {

                    if (Session.isPinRequired()) {
                        final String smsPin = pinInput.getText().toString();

                        if (!validateSmsPin(Prepaid.this, smsPin)) {
                            showAlertDialog(Prepaid.this, errorMessage, R.drawable.error);
                            pinInput.requestFocus();
                            return;
                        }
                    }

                    // The button is disabled before the confirmation is shown, so a second tap
                    // cannot open a second confirmation. CANCEL re-enables it, and after CONFIRM
                    // it stays disabled until onDismissed or onWalletSelected.
                    rechargeButton.setClickable(false);

                    if(isOnlinePaymentEnabled) {
                        // Special operators always go as top-up. For the others the checked radio
                        // decides. If neither radio is checked, rechargeType keeps its earlier
                        // value and pType stays null.
                        if(isSpecialOperator) {
                            rechargeType = "0";  // Set topup type and show dialog
                            pType = getResources().getString(R.string.lbl_topup);
                        } else {
                            if (topupRadio.isChecked()) {
                                rechargeType = "0";
                                pType = getResources().getString(R.string.lbl_topup);
                            }
                            if (schemeRadio.isChecked()) {
                                rechargeType = "1";
                                pType = getResources().getString(R.string.lbl_scheme);
                            }
                        }
                    } else {
                        rechargeType = "0";
                        pType = getResources().getString(R.string.lbl_topup);
                    }

                    try {

                        pendingTitle = "Operator : " + operatorName + "\nType : " + pType + "\nMobile No : " +
                                customerMobileInput.getText().toString() + "\nAmount : " + amountInput.getText().toString();

                    } catch (NullPointerException ne) {
                        ne.printStackTrace();
                        Crashlytics.logException(ne);
                        showAlertDialog(Prepaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        rechargeButton.setClickable(true);
                    }

                    confirmDialogBuilder.setTitle(R.string.app_name);
                    confirmDialogBuilder.setIcon(R.drawable.confirmation);
                    confirmDialogBuilder.setMessage(pendingTitle);
                    // The positive button is disabled before dismissing so a quick second tap
                    // cannot start a second payment.
                    confirmDialogBuilder.setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE)
                                    .setClickable(false);
                            dialog.dismiss();
                            // Only users whose level is above the retailer level, and whose
                            // session has the payment-gateway flag "1", get the choice of payment
                            // options. Every other user pays straight from the wallet. All paths
                            // pass the same number, amount, rechargeType and operator code.
                            if (AppConstants.userLevel > AppConstants.retailerLevel) {
                                if (Session.getPaymentGatewayFlag().equals("1")) {
                                    showPaymentOptions(Prepaid.this, customerMobileInput.getText().toString(),
                                            Double.parseDouble(amountInput.getText().toString()),
                                            rechargeType, "MobileRecharge", cachedSessionKey);

                                } else
                                    payWithWallet(Prepaid.this, customerMobileInput.getText().toString(),
                                            Double.parseDouble(amountInput.getText().toString()),
                                            rechargeType, "MobileRecharge", cachedSessionKey);


                            } else {

                                payWithWallet(Prepaid.this, customerMobileInput.getText().toString(),
                                        Double.parseDouble(amountInput.getText().toString()),
                                        rechargeType, "MobileRecharge", cachedSessionKey);

                            }
                        }
                    });
                    confirmDialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            rechargeButton.setClickable(true);
                            dialog.dismiss();
                        }
                    });

                    // Not cancelable, so the dialog can only close through CONFIRM or CANCEL,
                    // which are the only paths that handle the button's clickable state.
                    confirmDialogBuilder.setCancelable(false);
                    confirmDialogBuilder.show();
                }

            }

        });


        rofferButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View arg0) {

                fetchPrepaidOffers();

            }

        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // Users at or above the retailer level get the fuller menu, which includes recharge
        // status. Others get only sign-out.
        if (AppConstants.userLevel >= AppConstants.retailerLevel)
            menuInflater.inflate(R.menu.menu_rt, menu);
        else
            menuInflater.inflate(R.menu.menu_signout, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            case R.id.action_signout:
                logout(Prepaid.this);
                break;

            case R.id.action_recharge_status:
                fetchLastRecharge(Prepaid.this);
                break;

        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the progress dialog shared through BasePage when the screen leaves the
        // foreground, since a request may still be pending.
        BasePage.dismissProgressDialog();
    }

    @Override
    public void onDismissed() {
        rechargeButton.setClickable(true);
        sendBalanceUpdate(Prepaid.this);
        operatorSpinner.setAdapter(operatorAdapter);
        customerMobileInput.setText("");
        amountInput.setText("");
        pinInput.setText("");
        customerMobileInput.requestFocus();
    }

    @Override
    public void onWalletSelected(int orderId) {
        rechargeButton.setClickable(true);
    }
}
