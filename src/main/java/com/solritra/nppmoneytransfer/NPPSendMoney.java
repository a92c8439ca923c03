/*
 * Shows the sender's saved beneficiaries from the shared NPPMTSend.beneficiaryList in a
 * RecyclerView, and runs the OTP-confirmed deletion of a beneficiary. The adapter reports back
 * through the RecipientCallback methods. onReportLoaded either opens a bottom dialog with a
 * prefilled OTP field (action 1) or applies a returned list directly. Submitting the dialog posts
 * a SOAP envelope to DMRService.asmx, reads the JSON inside the reply, and rewrites both the
 * shared list and the adapter rows. The dialog only appears from onReportLoaded, which also stores
 * the referenceId that submit and resend send. On back, the current list goes back to the caller.
 */
package com.solritra.nppmoneytransfer;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AppConstants;
import com.norvalia.AppUtils;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppConfig;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.solritra.nppmoneytransfer.Beans.RecipientSummary;
import com.solritra.nppmoneytransfer.Interface.RecipientCallback;
import com.solritra.nppmoneytransfer.adapter.BeneficiaryAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Acts as the RecipientCallback for its own BeneficiaryAdapter, so taps on rows come back into
 * onReportLoaded on this activity.
 */
public class NPPSendMoney extends NPPBasePage implements RecipientCallback {

    RecyclerView recyclerView;
    BeneficiaryAdapter adapter;
    TextView emptyView;
    /**
     * tag labels every Log.d call here; referenceId stays null until onReportLoaded stores the
     * value later sent by submit and resend.
     */
    private String tag = NPPAddRecipient.class.getSimpleName(), referenceId;

    /**
     * Built again on every action-1 onReportLoaded, and null before the first one; cancel and a
     * successful submit dismiss it.
     */
    private BottomDialog bottomDialog;
    private EditText otpEditText;
    private TextView resendOtpText;
    private SenderPrefs preferences;
    /**
     * Inflated once in onCreate with no parent, then handed to each newly built dialog as its
     * custom view, so the OTP field and its listeners outlive any single dialog.
     */
    private View otpDialogView;
    /**
     * Used only by the resend link, to wrap its XML in a SOAP envelope.
     */
    private BasePage basePage=new BasePage();



    /**
     * Returns RESULT_OK with the current shared list under the "Beneficiary" extra when it has
     * entries, otherwise RESULT_CANCELED, so the caller sees deletions made on this screen.
     */
    @Override
    public void onBackPressed() {
        if (NPPMTSend.beneficiaryList.size() > 0) {
            Intent i = new Intent();
            i.putExtra("Beneficiary", NPPMTSend.beneficiaryList);
            setResult(RESULT_OK, i);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_recycler_view);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        String html = "<font color='#FFFFFF'>" + getResources().getString(R.string.ntd_send_money) + "</font>";
        actionBar.setTitle(Html.fromHtml(html));
        recyclerView = findViewById(R.id.recycler_view_recycler_view);
        emptyView = findViewById(R.id.nofound);
        recyclerView.setVisibility(View.VISIBLE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BeneficiaryAdapter(this);
        recyclerView.setAdapter(adapter);
        // The rows start as a copy of whatever the shared list holds when the screen opens.
        adapter.addItems(NPPMTSend.beneficiaryList);
        adapter.addFooter();
        adapter.removeFooter();
        // preferences supplies the stored sender mobile number for the resend request.
        preferences = new SenderPrefs(NPPSendMoney.this);

        // If inflating or wiring the OTP dialog fails, a common error dialog appears but the list
        // stays on screen.
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            otpDialogView = inflater.inflate(R.layout.npp_otp_custom_layout, null);

            Button cancelDialogButton = otpDialogView.findViewById(R.id.bottomDialog_cancel);
            Button submitDialogButton = otpDialogView.findViewById(R.id.bottomDialog_submit);
            otpEditText = otpDialogView.findViewById(R.id.benOTP);
            resendOtpText = otpDialogView.findViewById(R.id.resendOTPTxt);

            // Cancel clears the field and closes the dialog without sending any request.
            cancelDialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    otpEditText.setText("");
                    bottomDialog.dismiss();
                }
            });

            // Submit sends the typed OTP to confirm the pending deletion identified by
            // referenceId.
            submitDialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new BasePage();
                    SenderPrefs senderPrefs = new SenderPrefs(NPPSendMoney.this);
                    String otp = otpEditText.getText().toString();

                    // An empty OTP sends nothing and only shows a prompt, leaving the dialog open.
                    if(!otp.isEmpty() && !otp.equals("")) {
                        showProgressDialog(NPPSendMoney.this);
                        String xml;
                        // The request XML combines the operation code, the sender mobile read from
                        // SenderPrefs (an empty string when none is stored), the stored
                        // referenceId and the typed OTP. It is then wrapped in a SOAP envelope
                        // named for the NPP_SubmitDBOTP action.
                        xml = AppUtils.buildSenderRecipientOtpXml("NSDBOTP", senderPrefs.getString(SenderPrefs.senderMobKey, ""), referenceId, otp);
                        String soapEnvelope = BasePage.buildSoapEnvelope(xml,"NPP_SubmitDBOTP");
                        // Posted as a SOAP 1.2 body, with the envelope encoded in the platform
                        // default charset; the tag names the request inside the networking
                        // library.
                        ANRequest.PostRequestBuilder request = AndroidNetworking.post(AppConfig.getServiceUrl() + "DMRService.asmx");
                        request.setContentType("application/soap+xml");
                        request.addByteBody(soapEnvelope.getBytes());
                        request.setTag("NPP_SubmitDBOTP");
                        request.setPriority(Priority.HIGH);
                        request.build().getAsString(new StringRequestListener() {
                            @Override
                            public void onError(ANError error) {
                                // A zero error code carries no server body, so only the detail is
                                // logged; other codes also log the code and body.
                                if (error.getErrorCode() != 0) {
                                    Log.d(tag, "onError errorCode : " + error.getErrorCode());
                                    Log.d(tag, "onError errorBody : " + error.getErrorBody());
                                    Log.d(tag, "onError errorDetail : " + error.getErrorDetail());
                                } else {
                                    Log.d(tag, "onError errorDetail : " + error.getErrorDetail());
                                }
                                // The progress dialog is closed before the error dialog, so the
                                // spinner never stays up after a failed call.
                                dismissProgressDialog();
                                NPPBasePage basePage = new NPPBasePage();
                                basePage.showErrorDialog(NPPSendMoney.this, getResources().getString(R.string.common_error));
                            }

                            @Override
                            public void onResponse(String otpResBody) {
                                Log.d(tag, otpResBody);
                                if (!otpResBody.isEmpty()) {
                                    try {
                                        // The JSON is cut from the first '{' to the last '}'
                                        // inclusive. For example, "<r>{"MRRESP":{...}}</r>" yields
                                        // just the object. With no '{', indexOf gives -1,
                                        // substring throws, and the catch below shows the common
                                        // error.
                                        int startIndex = otpResBody.indexOf("{");
                                        int endIndex = otpResBody.lastIndexOf("}") + 1;
                                        // Dismissed before parsing, so later parse failures still
                                        // leave no spinner showing.
                                        dismissProgressDialog();
                                        String jsonString = otpResBody.substring(startIndex, endIndex);
                                        JSONObject json_main = new JSONObject(jsonString);
                                        Log.d(tag, "" + json_main);
                                        JSONObject json_resp = json_main.getJSONObject("MRRESP");
                                        // STCODE 0 means success. Any other code shows STMSG as
                                        // the error text and leaves the OTP dialog open for
                                        // another try.
                                        if (json_resp.getInt("STCODE") == 0) {
                                            ArrayList<RecipientSummary> recipientList = new ArrayList<>();
                                            // STMSG holds the remaining recipients, either as an
                                            // array or as a single object for one recipient. Any
                                            // other type leaves recipientList empty, which then
                                            // clears the shared list and shows the empty view.
                                            Object object = json_resp.get("STMSG");
                                            if (object instanceof JSONArray) {
                                                JSONArray jsonArray = json_resp.getJSONArray("STMSG");
                                                for (int index = 0; index < jsonArray.length(); index++) {
                                                    JSONObject json_rspdata = jsonArray.getJSONObject(index);
                                                    RecipientSummary recipient = new RecipientSummary();
                                                    // Each key is read with getString or getInt, which
                                                    // throw on a missing key. The catch below then shows
                                                    // the common error and leaves the shared list and
                                                    // rows untouched.
                                                    recipient.setRecipientNo(json_rspdata.getString("RNO"));
                                                    recipient.setRecipientId(json_rspdata.getString("RID"));
                                                    recipient.setRecipientName(json_rspdata.getString("RNM"));
                                                    recipient.setMobile(json_rspdata.getString("RMNO"));
                                                    recipient.setBankName(json_rspdata.getString("RBNM"));
                                                    recipient.setIfsc(json_rspdata.getString("RIFSC"));
                                                    recipient.setAcNo(json_rspdata.getString("RACNO"));
                                                    recipient.setVerified(json_rspdata.getInt("ASTATUS"));
                                                    recipientList.add(recipient);
                                                }
                                            } else if (object instanceof JSONObject) {
                                                JSONObject json_rspdata = json_resp.getJSONObject("STMSG");
                                                RecipientSummary recipient = new RecipientSummary();
                                                recipient.setRecipientNo(json_rspdata.getString("RNO"));
                                                recipient.setRecipientId(json_rspdata.getString("RID"));
                                                recipient.setRecipientName(json_rspdata.getString("RNM"));
                                                recipient.setMobile(json_rspdata.getString("RMNO"));
                                                recipient.setBankName(json_rspdata.getString("RBNM"));
                                                recipient.setIfsc(json_rspdata.getString("RIFSC"));
                                                recipient.setAcNo(json_rspdata.getString("RACNO"));
                                                recipient.setVerified(json_rspdata.getInt("ASTATUS"));
                                                recipientList.add(recipient);
                                            }
                                            // On success the field is emptied and the dialog
                                            // closed before the success message, so a later dialog
                                            // does not show this OTP.
                                            otpEditText.setText("");
                                            bottomDialog.dismiss();
                                            otpEditText.setText("");
                                            showSuccessDialog(NPPSendMoney.this, "Beneficiary Deleted Successfully");
                                            // The shared list takes the remaining recipients. With
                                            // none left, the adapter rows are cleared and the
                                            // empty view is shown.
                                            NPPMTSend.beneficiaryList.clear();
                                            NPPMTSend.beneficiaryList.addAll(recipientList);
                                            if (recipientList.size() <= 0) {
                                                adapter.clearItems();
                                                adapter.notifyDataSetChanged();
                                                emptyView.setVisibility(View.VISIBLE);
                                            } else {
                                                adapter.clearItems();
                                                adapter.addItems(recipientList);
                                                adapter.notifyDataSetChanged();
                                            }
                                        } else {
                                            NPPBasePage basePage = new NPPBasePage();
                                            basePage.showErrorDialog(NPPSendMoney.this, json_resp.getString("STMSG"));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        NPPBasePage basePage = new NPPBasePage();
                                        basePage.showErrorDialog(NPPSendMoney.this, getResources().getString(R.string.common_error));
                                    }
                                } else {
                                    dismissProgressDialog();
                                    showErrorDialog(NPPSendMoney.this, getResources().getString(R.string.common_error));
                                }
                            }
                        });
                    }
                    else {
                        NPPBasePage basePage = new NPPBasePage();
                        basePage.showErrorDialog(NPPSendMoney.this, "Kindly Enter OTP");
                    }
                }
            });

            // The resend link builds the same kind of XML without an OTP, wraps it for
            // NPP_ResendDBOTP, and leaves closing the progress dialog to sendOtpRequest.
            resendOtpText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showProgressDialog(NPPSendMoney.this);
                    String xml;
                    xml = AppUtils.buildSenderRecipientXml("NRDBOTP", preferences.getString(SenderPrefs.senderMobKey, ""), referenceId);
                    String soapEnvelope = basePage.buildSoapEnvelope(xml,"NPP_ResendDBOTP");
                    sendOtpRequest(soapEnvelope,"NPP_ResendDBOTP");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            NPPBasePage basePage = new NPPBasePage();
            basePage.showErrorDialog(NPPSendMoney.this, getResources().getString(R.string.common_error));
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Member types at or above the retailer level get the retailer menu; lower types get only
        // the sign-out menu.
        if (AppConstants.currentMemberType >= AppConstants.retailerMemberType) {
            inflater.inflate(R.menu.menu_rt,menu);
        } else {
            inflater.inflate(R.menu.menu_signout,menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Sign-out sends a local "drawer_menu" broadcast carrying the logout label as menu_name,
        // then closes this screen.
        if (itemId == R.id.action_signout) {
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("drawer_menu").putExtra("menu_name", getResources().getString(StringRes.btn_logout)));
            finish();
        } else if (itemId == R.id.action_recharge_status) {
            // The recharge-status item hands off to fetchLastRecharge with this activity as
            // context.
            fetchLastRecharge(this);
        }
        return true;
    }



    /**
     * Ignored here: this screen works from the shared list, not from lists delivered through this
     * callback.
     */
    @Override
    public void onRecipientsLoaded(ArrayList<RecipientSummary> recipientList) {

    }

    /**
     * referenceId is stored for every action. Action 1 opens the OTP dialog; any other action
     * treats recipientList as the list left after a delete and applies it straight away.
     */
    @Override
    public void onReportLoaded(String referenceId1,int actionId, String otp, ArrayList<RecipientSummary> recipientList) {
        try {
            referenceId = referenceId1;
            if (actionId ==1) {
                // Prefills the field with the OTP passed in, which the user can still edit before
                // submitting.
                otpEditText.setText(otp);
                BottomDialog.Builder bottomDialog1 = new BottomDialog.Builder(this);
                bottomDialog1.setTitle("Delete Beneficiary OTP");
                bottomDialog1.setIcon(AppConfig.getDialogIcon());
                // Not cancelable, so the dialog closes only through its own cancel or submit
                // buttons.
                bottomDialog1.setCancelable(false);
                bottomDialog1.setCustomView(otpDialogView);
                // A fresh dialog is built on each call, reusing the same inflated view and
                // listeners.
                bottomDialog = bottomDialog1.build();
                bottomDialog.show();
            } else {
                showSuccessDialog(NPPSendMoney.this, "Beneficiary Deleted Successfully");
                // The shared list is replaced in place rather than reassigned, so onBackPressed
                // and any other holder of NPPMTSend.beneficiaryList see the new entries. A null or
                // empty list clears the shared list and the rows and reveals the empty view.
                if (recipientList != null && recipientList.size()>0) {
                    NPPMTSend.beneficiaryList.clear();
                    NPPMTSend.beneficiaryList.addAll(recipientList);
                    adapter.clearItems();
                    adapter.addItems(NPPMTSend.beneficiaryList);
                } else {
                    NPPMTSend.beneficiaryList.clear();
                    adapter.clearItems();
                    adapter.notifyDataSetChanged();
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Ignored: no action completion changes this screen.
     */
    @Override
    public void onActionComplete(int actionId) {

    }
    // Sends the resend-OTP request and puts a returned OTP into the OTP field
    private void sendOtpRequest(String soapEnvelope,String POID) {
        try {
            // Uses the same endpoint and SOAP 1.2 setup as submit, with POID as the request tag.
            ANRequest.PostRequestBuilder request = AndroidNetworking.post(AppConfig.getServiceUrl() + "DMRService.asmx");
            request.setContentType("application/soap+xml");
            request.addByteBody(soapEnvelope.getBytes());
            request.setTag(POID);
            request.setPriority(com.androidnetworking.common.Priority.HIGH);

            request.build().getAsString(new StringRequestListener() {
                @Override
                public void onError(ANError error) {
                    // Same logging split as submit: a zero code has no server body to log.
                    if (error.getErrorCode() != 0) {
                        Log.d(tag, "onError errorCode : " + error.getErrorCode());
                        Log.d(tag, "onError errorBody : " + error.getErrorBody());
                        Log.d(tag, "onError errorDetail : " + error.getErrorDetail());
                    } else {
                        Log.d(tag, "onError errorDetail : " + error.getErrorDetail());
                    }
                    dismissProgressDialog();
                    showErrorDialog(NPPSendMoney.this, getResources().getString(R.string.common_error));
                }

                @Override
                public void onResponse(String otpResBody) {
                    if (!otpResBody.isEmpty()) {
                        try {
                            // Same brace-bounded extraction as submit; a reply without '{' throws
                            // and shows the common error.
                            int startIndex = otpResBody.indexOf("{");
                            int endIndex = otpResBody.lastIndexOf("}") + 1;
                            dismissProgressDialog();
                            String jsonString = otpResBody.substring(startIndex, endIndex);
                            JSONObject json_main = new JSONObject(jsonString);
                            JSONObject json_resp = json_main.getJSONObject("MRRESP");
                            int statusCode = json_resp.getInt("STCODE");

                            if (statusCode == 0) {
                                if (resendOtpText != null) {
                                    resendOtpText.setEnabled(false);
                                }
                                resendOtpText.setEnabled(true);
                            }

                            // The field takes the returned OTP, or is cleared when the reply has
                            // none, whatever STCODE holds.
                            otpEditText.setText(json_resp.has("OTP") ? json_resp.getString("OTP") : "");
                            // STMSG is shown as a toast for every status. A reply without it
                            // throws and falls to the common error dialog.
                            Toast.makeText(NPPSendMoney.this, json_resp.getString("STMSG"), Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            dismissProgressDialog();
                            showErrorDialog(NPPSendMoney.this, getResources().getString(R.string.common_error));
                        }
                    } else {
                        dismissProgressDialog();
                        showErrorDialog(NPPSendMoney.this, getResources().getString(R.string.common_error));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            dismissProgressDialog();
            showErrorDialog(this, getResources().getString(R.string.common_error));
        }

    }
}
