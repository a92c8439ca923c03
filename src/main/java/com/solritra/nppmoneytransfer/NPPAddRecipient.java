/*
 * Lets the user add a money-transfer beneficiary for the sender whose mobile number is stored in
 * SenderPrefs. Banks come from the local BANK_LIST table, or from the server through loadBankList,
 * which also rewrites that table. Picking a bank sets bankId and the IFSC field, and decides
 * whether Verify is enabled. Verify, Submit, the OTP dialog, resend and search each post a SOAP
 * envelope to DMRService.asmx and read the MRRESP object out of the reply, where STCODE 0 means
 * success. Submit either finishes at once or opens the OTP dialog, which reuses referenceNumber.
 * Search results come back through onTransferResult, and back press returns beneficiaryList to the
 * caller.
 */
package com.solritra.nppmoneytransfer;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.refactor.kmpautotextview.KMPAutoComplTextView;

import com.norvalia.AppConstants;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppConfig;
import com.norvalia.BeansLib.Session;
import com.norvalia.AppUtils;
import com.norvalia.HelperLib.DatabaseTables;
import com.androidnetworking.interfaces.StringRequestListener;
import com.solritra.nppmoneytransfer.Beans.BankInfo;
import com.solritra.nppmoneytransfer.Beans.RecipientInfo;
import com.solritra.nppmoneytransfer.Beans.RecipientSummary;
import com.solritra.nppmoneytransfer.DBHelper.DatabaseHelper;
import com.solritra.nppmoneytransfer.Interface.TransferCallback;
import com.solritra.nppmoneytransfer.adapter.BeneficiaryAdapter2;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Implements TransferCallback so that rows of the BeneficiaryAdapter2 list built in
 * showBeneficiaryList can hand the picked search result back through onTransferResult, which fills
 * the form. All handlers are wired once in onCreate, and the fields below are the state they
 * share.
 */
public class NPPAddRecipient extends NPPBasePage implements TransferCallback {

    /**
     * otpField and resendOtpText belong to the inflated OTP layout, not to the activity layout, so
     * they are bound only after that layout is inflated in onCreate.
     */
    private EditText accountNumberField,ifscField,recipientNameField,recipientMobileField,otpField;
    private TextView verifyButton,verifyChargeText,updateBankText,searchButton,resendOtpText;
    private Button submitButton;
    private KMPAutoComplTextView bankAutoComplete;
    private View  otpDialogView;
    private  int bankId; // id of the bank selected from the autocomplete list
    /**
     * Kept parallel to bankList: both are filled in the same loop and in the same order. The
     * autocomplete shows these names, and a chosen name is mapped back to its BankInfo by
     * searching bankList.
     */
    private ArrayList<String> bankNames;
    /**
     * Each BankInfo carries the id, name, IFSC value and account-verify flag. It is read by the
     * popup listener and by onTransferResult, and it is written to the database after a server
     * refresh.
     */
    private ArrayList<BankInfo> bankList;
    /**
     * Rebuilt from STMSG after a successful add, whether or not an OTP was needed. It is sent back
     * to the caller as the "Beneficiary" extra when the user presses back.
     */
    private ArrayList<RecipientSummary> beneficiaryList;
    /**
     * Replaced by a fresh list on every successful search, and then handed to showBeneficiaryList.
     */
    private ArrayList<RecipientInfo> searchResults;
    /**
     * Built anew each time an add reply asks for an OTP. The cancel and submit buttons call
     * dismiss on it, so they rely on a dialog having been built first.
     */
    private com.github.javiersantos.bottomdialogs.BottomDialog otpDialog;
    private String logTag = NPPAddRecipient.class.getSimpleName();
    /**
     * This instance is used only for buildSoapEnvelope. Progress dialogs and network checks go
     * through static BasePage methods.
     */
    private BasePage basePage;
    /**
     * Taken from RNO in an add reply that needs an OTP, and sent with both the OTP submit and the
     * resend request. It is set to "0" when no OTP is needed.
     */
    private String referenceNumber;
    /**
     * Source of the sender mobile number, sent in every request except the bank list, and of the
     * verify-charge text.
     */
    SenderPrefs prefs;
    /**
     * Kept as a field, not a local, so that onTransferResult can dismiss the list dialog after a
     * row is picked.
     */
    Dialog beneficiaryDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.npp_addrecepients);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        // The bar colour comes from the app colour resource. The title is wrapped in an HTML font
        // tag so that it shows in white.
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(ColorRes.statusBarColor)));
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>"+getResources().getString(StringRes.ntd_add_beneficiary)+"</font>"));

        bankAutoComplete =  findViewById(IdRes.autoCompleteBank);
        // Focus starts on the bank box, since Verify and Submit both reject a form with no bank.
        bankAutoComplete.requestFocus();
        accountNumberField = findViewById(IdRes.acno);
        ifscField = findViewById(IdRes.ifsc);
        recipientNameField = findViewById(IdRes.rec_name);
        recipientMobileField = findViewById(IdRes.rec_mobno);
        verifyButton = findViewById(IdRes.btnVerify);
        submitButton = findViewById(IdRes.btnSubmit);
        verifyChargeText = findViewById(IdRes.txt_verifycharge);
        updateBankText = findViewById(IdRes.updateBank);
        searchButton = findViewById(IdRes.btnSearch);
        bankList = new ArrayList<>();
        basePage = new BasePage();
        beneficiaryList = new ArrayList<>();
        bankNames = new ArrayList<>();
        prefs = new SenderPrefs(NPPAddRecipient.this);
        // If the charge key is absent, the empty default leaves the text ending in "Rs. " with no
        // amount.
        verifyChargeText.setText("A/c Verify Charge Rs. "+prefs.getString(SenderPrefs.verifyChargeKey,""));

        DatabaseHelper dbh = new DatabaseHelper(NPPAddRecipient.this);
        // Starts the beneficiary mobile field with the sender's own number. The user may change it
        // before Verify or Submit.
        recipientMobileField.setText(prefs.getString(SenderPrefs.senderMobKey,""));
        try{
            // Sorted by BankID ascending, so bankNames and bankList follow id order. The column
            // names here differ from the JSON keys that loadBankList reads.
            String[] ColumnsToReturn = {"BankID", "BankName", "IFSCStatus", "ACC_VER"};
            Cursor cursor = dbh.queryTable(DatabaseTables.BANK_LIST, ColumnsToReturn, null, null, "BankID ASC");
            // An empty table, or a null cursor, triggers a server fetch. That fetch writes its
            // result back into the table, so later launches take this database branch.
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        BankInfo bankInfo = new BankInfo();
                        bankInfo.setBankId(cursor.getInt(cursor.getColumnIndex("BankID")));
                        bankInfo.setBankName(cursor.getString(cursor.getColumnIndex("BankName")));
                        bankInfo.setIfscStatus(cursor.getString(cursor.getColumnIndex("IFSCStatus")));
                        // ACC_VER is stored as an int, and the popup listener treats 0 as
                        // "verification not offered".
                        bankInfo.setAccVer(cursor.getInt(cursor.getColumnIndex("ACC_VER")));
                        bankList.add(bankInfo);
                        bankNames.add(cursor.getString(cursor.getColumnIndex("BankName")));
                    }while(cursor.moveToNext());
                }
                // The autocomplete is fed only when rows were found. Otherwise loadBankList feeds
                // it once its reply arrives.
                bankAutoComplete.setDatas(bankNames);
            } else {
                loadBankList();
            }
            // Any exception raised in this block is printed and dropped, so the screen still opens
            // with whatever banks were read. The helper is closed in finally on every path.
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbh.close();
        }

        // Matches the chosen text against bankList names and ignores the position argument. The
        // loop does not break, so if two entries share a name the last one wins. For example,
        // picking a name whose entry has AccVer 0 sets bankId to that entry's id, puts its IFSC
        // value in the field and disables Verify.
        bankAutoComplete.setOnPopupItemClickListener(new KMPAutoComplTextView.OnPopupItemClickListener() {
            @Override
            public void onPopupItemClick(CharSequence text,int position) {
                if(bankList.size()>0){
                    for(int i =0;i<bankList.size();i++){
                        if(bankList.get(i).getBankName().equals(text)){
                            bankId = bankList.get(i).getBankId();
                            // The IFSC field takes the bank's stored IFSC value, which came from
                            // IFSCStatus in the database or MASTERIFSC from the server. The user
                            // can still edit it.
                            ifscField.setText(bankList.get(i).getIfscStatus());
                            if(bankList.get(i).getAccVer() == 0 ){
                                verifyButton.setEnabled(false);
                            }
                            else {
                                verifyButton.setEnabled(true);
                            }
                        }
                    }
                }
            }
        });

        // The OTP layout is inflated once and its buttons are wired once here. Every OTP bottom
        // dialog built later reuses this same view, so whatever is left in otpField carries over
        // unless it is cleared.
        try{
            LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
            otpDialogView = inflater.inflate(LayoutRes.npp_otp_custom_layout, null);

            Button cancel = otpDialogView.findViewById(IdRes.bottomDialog_cancel);
            Button submit = otpDialogView.findViewById(IdRes.bottomDialog_submit);
            otpField = otpDialogView.findViewById(IdRes.benOTP);
            resendOtpText = otpDialogView.findViewById(IdRes.resendOTPTxt);

            // Cancel clears the typed OTP and closes the dialog. referenceNumber is kept, so a new
            // Submit simply replaces it.
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    otpField.setText("");
                    otpDialog.dismiss();
                }
            });

            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String otp = otpField.getText().toString();
                    // An empty OTP is rejected locally, and no request is sent.
                    if(otp.isEmpty() || otp.equals("")){
                        showErrorDialog(NPPAddRecipient.this,"Kindly Enter OTP");
                    }
                    else {
                        BasePage.showProgressDialog(NPPAddRecipient.this);
                        // The request carries the sender mobile, the referenceNumber saved from
                        // the add reply and the OTP, so it only makes sense after an add reply
                        // that asked for an OTP.
                        String requestDetail = AppUtils.buildOtpRequest("NSABOTP", prefs.getString(SenderPrefs.senderMobKey,""),referenceNumber,otp);
                        // Wraps the request body in a SOAP envelope for the named method. Every
                        // request in this screen follows the same envelope, URL and content-type
                        // pattern.
                        String completeMetnodName = basePage.buildSoapEnvelope(requestDetail, "NPP_SubmitABOTP");
                        com.androidnetworking.common.ANRequest.PostRequestBuilder requestBuilder = com.androidnetworking.AndroidNetworking.post(AppConfig.getBaseUrl() + "DMRService.asmx");
                        requestBuilder.setContentType("application/soap+xml");
                        // getBytes() with no argument encodes with the platform default charset.
                        requestBuilder.addByteBody(completeMetnodName.getBytes());
                        // The tag names the request to the networking library, which uses tags to
                        // find or cancel requests.
                        requestBuilder.setTag("NPP_SubmitABOTP");
                        requestBuilder.setPriority(com.androidnetworking.common.Priority.HIGH);
                        requestBuilder.build().getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String responseDetail) {
                                Log.d(logTag,responseDetail);
                                if (!responseDetail.isEmpty()) {
                                    try {
                                        // The progress dialog is closed before parsing, so a parse
                                        // failure below still leaves the screen usable.
                                        BasePage.dismissProgressDialog();
                                        // Keeps the text from the first '{' to the last '}'
                                        // inclusive, which strips any SOAP wrapper around the
                                        // JSON. For example, "<r>{\"MRRESP\":{...}}</r>" becomes
                                        // "{\"MRRESP\":{...}}". With no '{' at all, indexOf gives
                                        // -1, substring throws, and the catch shows the generic
                                        // error.
                                        org.json.JSONObject parentJsonObj = new org.json.JSONObject(responseDetail.substring(responseDetail.indexOf("{"), responseDetail.lastIndexOf("}") + 1));
                                        Log.d(logTag,""+parentJsonObj);
                                        org.json.JSONObject responseSet = parentJsonObj.getJSONObject("MRRESP");
                                        // STCODE 0 is success. Any other code shows the server's
                                        // STMSG as the error text.
                                        if(responseSet.getInt("STCODE") == 0){
                                            // The list is cleared first so that it holds only what
                                            // this reply returns.
                                            beneficiaryList.clear();
                                            Object check = responseSet.get("STMSG");
                                            // STMSG may hold an array of beneficiaries or a single
                                            // object, and both are turned into RecipientSummary
                                            // entries. Any other type, such as a plain string,
                                            // leaves the list empty while still reporting success.
                                            if (check instanceof org.json.JSONArray) {
                                                org.json.JSONArray arr = responseSet.getJSONArray("STMSG");
                                                for (int i = 0; i < arr.length(); i++) {
                                                    org.json.JSONObject jsonChildeNode = arr.getJSONObject(i);
                                                    RecipientSummary rs = new RecipientSummary();
                                                    rs.setRecipientNo(jsonChildeNode.getString("RNO"));
                                                    rs.setRecipientId(jsonChildeNode.getString("RID"));
                                                    rs.setRecipientName(jsonChildeNode.getString("RNM"));
                                                    rs.setMobile(jsonChildeNode.getString("RMNO"));
                                                    rs.setBankName(jsonChildeNode.getString("RBNM"));
                                                    rs.setIfsc(jsonChildeNode.getString("RIFSC"));
                                                    rs.setAcNo(jsonChildeNode.getString("RACNO"));
                                                    // ASTATUS is read with getInt, so a non-numeric
                                                    // value throws and falls into the generic error
                                                    // branch.
                                                    rs.setVerified(jsonChildeNode.getInt("ASTATUS"));
                                                    beneficiaryList.add(rs);
                                                }
                                            }
                                            else if (check instanceof org.json.JSONObject) {
                                                org.json.JSONObject jsonChildeNode = responseSet.getJSONObject("STMSG");
                                                RecipientSummary rs = new RecipientSummary();
                                                rs.setRecipientNo(jsonChildeNode.getString("RNO"));
                                                rs.setRecipientId(jsonChildeNode.getString("RID"));
                                                rs.setRecipientName(jsonChildeNode.getString("RNM"));
                                                rs.setMobile(jsonChildeNode.getString("RMNO"));
                                                rs.setBankName(jsonChildeNode.getString("RBNM"));
                                                rs.setIfsc(jsonChildeNode.getString("RIFSC"));
                                                rs.setAcNo(jsonChildeNode.getString("RACNO"));
                                                rs.setVerified(jsonChildeNode.getInt("ASTATUS"));
                                                beneficiaryList.add(rs);
                                            }
                                            // The form is cleared so nothing from the added
                                            // beneficiary is left behind. bankId keeps its last
                                            // value.
                                            bankAutoComplete.setText("");
                                            accountNumberField.setText("");
                                            ifscField.setText("");
                                            recipientMobileField.setText("");
                                            recipientNameField.setText("");
                                            otpField.setText("");
                                            // The dialog is closed only on success. On a server
                                            // error or a parse error it stays open, so the user
                                            // can retry the OTP.
                                            otpDialog.dismiss();
                                            // The success dialog cannot be cancelled, so OK is the
                                            // only way out. OK sets RESULT_OK with no extras and
                                            // finishes, so beneficiaryList is not attached on this
                                            // path.
                                            com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog dialogBuilder = new com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog(NPPAddRecipient.this);
                                            dialogBuilder.setTitle(AppConfig.getDialogTitle());
                                            dialogBuilder.setMessage("Beneficiary added successfully");
                                            dialogBuilder.setColoredCircle(ColorRes.dialogSuccessBackgroundColor);
                                            dialogBuilder.setDialogIconAndColor(DrawableRes.ic_success, ColorRes.white);
                                            dialogBuilder.setCancelable(false);
                                            dialogBuilder
                                                    .setDoneButtonText(getString(StringRes.dialog_ok_button))
                                                    .setDoneButtonbackgroundColor(ColorRes.dialogSuccessBackgroundColor).setDoneButtonTextColor(ColorRes.white)
                                                    .setDoneButtonClick(new com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure() {
                                                        @Override
                                                        public void exec() {
                                                            setResult(RESULT_OK);
                                                            finish();
                                                        }
                                                    })
                                                    .show();

                                        }
                                        else {
                                            showErrorDialog(NPPAddRecipient.this,responseSet.getString("STMSG"));
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        showErrorDialog(NPPAddRecipient.this,getResources().getString(StringRes.common_error));
                                    }
                                } else {
                                    BasePage.dismissProgressDialog();
                                    showErrorDialog(NPPAddRecipient.this,getResources().getString(StringRes.common_error));
                                }
                            }

                            @Override
                            public void onError(com.androidnetworking.error.ANError error) {

                                // When the library reports a non-zero code, the code and body are
                                // logged along with the detail. Otherwise only the detail is
                                // logged. In both cases the user sees the same generic error.
                                if (error.getErrorCode() != 0) {
                                    Log.d(logTag,"onError errorCode : " + error.getErrorCode());
                                    Log.d(logTag,"onError errorBody : " + error.getErrorBody());
                                    Log.d(logTag,"onError errorDetail : " + error.getErrorDetail());
                                } else {
                                    Log.d(logTag,"onError errorDetail : " + error.getErrorDetail());
                                }
                                BasePage.dismissProgressDialog();
                                showErrorDialog(NPPAddRecipient.this,getResources().getString(StringRes.common_error));
                            }

                        });

                    }
                }
            });

            // Resend uses the same referenceNumber with an empty OTP value, so it depends on an
            // earlier add reply having set that reference.
            resendOtpText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BasePage.showProgressDialog(NPPAddRecipient.this);
                    String requestDetail = AppUtils.buildOtpRequest("NROTP", prefs.getString(SenderPrefs.senderMobKey,""),referenceNumber,"");
                    String completeMetnodName = basePage.buildSoapEnvelope(requestDetail, "NPP_ResendROTP");
                    com.androidnetworking.common.ANRequest.PostRequestBuilder requestBuilder = com.androidnetworking.AndroidNetworking.post(AppConfig.getBaseUrl() + "DMRService.asmx");
                    requestBuilder.setContentType("application/soap+xml");
                    requestBuilder.addByteBody(completeMetnodName.getBytes());
                    requestBuilder.setTag("NPP_ResendROTP");
                    requestBuilder.setPriority(com.androidnetworking.common.Priority.HIGH);
                    requestBuilder.build().getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String responseDetail) {
                            Log.d(logTag,responseDetail);
                            if (!responseDetail.isEmpty()) {
                                try {
                                    BasePage.dismissProgressDialog();
                                    org.json.JSONObject parentJsonObj = new org.json.JSONObject(responseDetail.substring(responseDetail.indexOf("{"), responseDetail.lastIndexOf("}") + 1));
                                    Log.d(logTag,""+parentJsonObj);
                                    org.json.JSONObject responseSet = parentJsonObj.getJSONObject("MRRESP");
                                    // After one successful resend the link is disabled, and no
                                    // code here enables it again. Because the OTP view is reused,
                                    // it stays disabled for later OTP dialogs on this screen.
                                    if(responseSet.getInt("STCODE") == 0){
                                        resendOtpText.setEnabled(false);
                                    }
                                    // The server message is shown as a toast whatever STCODE was,
                                    // so a failed resend is reported the same way as a successful
                                    // one.
                                    Toast.makeText(NPPAddRecipient.this,responseSet.getString("STMSG"),Toast.LENGTH_LONG).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showErrorDialog(NPPAddRecipient.this,getResources().getString(StringRes.common_error));
                                }
                            } else {
                                BasePage.dismissProgressDialog();
                                showErrorDialog(NPPAddRecipient.this,getResources().getString(StringRes.common_error));
                            }
                        }

                        @Override
                        public void onError(com.androidnetworking.error.ANError error) {

                            if (error.getErrorCode() != 0) {
                                Log.d(logTag,"onError errorCode : " + error.getErrorCode());
                                Log.d(logTag,"onError errorBody : " + error.getErrorBody());
                                Log.d(logTag,"onError errorDetail : " + error.getErrorDetail());
                            } else {
                                Log.d(logTag,"onError errorDetail : " + error.getErrorDetail());
                            }
                            BasePage.dismissProgressDialog();
                            showErrorDialog(NPPAddRecipient.this,getResources().getString(StringRes.common_error));
                        }

                    });
                }
            });
        }
        catch (Exception e){
            e.printStackTrace();
            showErrorDialog(NPPAddRecipient.this,getResources().getString(StringRes.common_error));
        }

        // Lets the user force a fresh bank list from the server. This also rewrites the local
        // table.
        updateBankText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBankList();
            }
        });

        // Checks the form in a fixed order and stops at the first failure, putting focus on that
        // field. Unlike Submit, it does not require a recipient name, because a successful reply
        // fills the name in.
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String account = accountNumberField.getText().toString();
                String ifsc  = ifscField.getText().toString();
                String recipientName = recipientNameField.getText().toString();
                String mobile = recipientMobileField.getText().toString();

                if(bankAutoComplete.getText().toString().isEmpty()){
                    showErrorDialog(NPPAddRecipient.this,getResources().getString(StringRes.plsselectbank));
                    bankAutoComplete.requestFocus();
                }
                else if(bankId==0){
                    showErrorDialog(NPPAddRecipient.this,getResources().getString(StringRes.plsselectbank));
                    bankAutoComplete.requestFocus();
                }
                else if(account.length()<=0){
                    showErrorDialog(NPPAddRecipient.this,"Please Enter Account No");
                    accountNumberField.requestFocus();
                }
                else if(mobile.length() > 1 && mobile.length() != 10) {
                    showErrorDialog(NPPAddRecipient.this,"Please Enter Recepient Mobile No");
                    recipientMobileField.requestFocus();
                }
                else if(ifsc.length()<=0){
                    showErrorDialog(NPPAddRecipient.this,"Please Enter IFSC Code");
                    ifscField.requestFocus();
                }
                else {

                    try {
                        // When there is no network the click has no visible effect, because there
                        // is no else branch.
                        if (BasePage.isNetworkConnected(NPPAddRecipient.this)) {
                            BasePage.showProgressDialog(NPPAddRecipient.this);
                            // The arguments are passed in this order: sender mobile, name, bankId,
                            // account, IFSC, beneficiary mobile. This differs from the add
                            // request's order.
                            String requestDetail = AppUtils.buildVerifyBeneficiaryRequest("NVB", prefs.getString(SenderPrefs.senderMobKey,""), recipientName, bankId, account, ifsc, mobile);
                            String completeMetnodName = basePage.buildSoapEnvelope(requestDetail, "NPP_VerifyBeneficiary");
                            // Only this request gets its own client, with 3-minute connect, read
                            // and write timeouts. The other requests set no client of their own.
                            OkHttpClient client = new OkHttpClient().newBuilder()
                                    .connectTimeout(3, TimeUnit.MINUTES)
                                    .readTimeout(3, TimeUnit.MINUTES)
                                    .writeTimeout(3, TimeUnit.MINUTES)
                                    .build();
                            com.androidnetworking.common.ANRequest.PostRequestBuilder requestBuilder = com.androidnetworking.AndroidNetworking.post(AppConfig.getBaseUrl() + "DMRService.asmx");
                            requestBuilder.setContentType("application/soap+xml");
                            requestBuilder.addByteBody(completeMetnodName.getBytes());
                            requestBuilder.setTag("NPP_VerifyBeneficiary");
                            requestBuilder.setOkHttpClient(client);
                            requestBuilder.setPriority(com.androidnetworking.common.Priority.HIGH);
                            requestBuilder.build().getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String responseDetail) {
                                    Log.d(logTag, responseDetail);
                                    if (!responseDetail.isEmpty()) {
                                        try {
                                            BasePage.dismissProgressDialog();
                                            org.json.JSONObject parentJsonObj = new org.json.JSONObject(responseDetail.substring(responseDetail.indexOf("{"), responseDetail.lastIndexOf("}") + 1));
                                            Log.d(logTag, "" + parentJsonObj);
                                            org.json.JSONObject responseSet = parentJsonObj.getJSONObject("MRRESP");
                                            // On success the server message is shown, and RNM from
                                            // the reply replaces whatever is in the name field,
                                            // ready for Submit.
                                            if (responseSet.getInt("STCODE") == 0) {
                                                showSuccessDialog(NPPAddRecipient.this,responseSet.getString("STMSG"));
                                                recipientNameField.setText(responseSet.getString("RNM"));
                                            } else {
                                                showErrorDialog(NPPAddRecipient.this,responseSet.getString("STMSG"));
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            BasePage.dismissProgressDialog();
                                            showErrorDialog(NPPAddRecipient.this,getResources().getString(StringRes.common_error));
                                        }
                                    } else {
                                        BasePage.dismissProgressDialog();
                                        showErrorDialog(NPPAddRecipient.this,getResources().getString(StringRes.common_error));
                                    }
                                }

                                @Override
                                public void onError(com.androidnetworking.error.ANError error) {

                                    if (error.getErrorCode() != 0) {
                                        Log.d(logTag, "onError errorCode : " + error.getErrorCode());
                                        Log.d(logTag, "onError errorBody : " + error.getErrorBody());
                                        Log.d(logTag, "onError errorDetail : " + error.getErrorDetail());
                                    } else {
                                        Log.d(logTag, "onError errorDetail : " + error.getErrorDetail());
                                    }
                                    BasePage.dismissProgressDialog();
                                    showErrorDialog(NPPAddRecipient.this,getResources().getString(StringRes.common_error));
                                }

                            });

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Validates in a stricter order than Verify: a name is required, and the mobile must be
        // exactly 10 characters. Empty input is not allowed here.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String account = accountNumberField.getText().toString();
                String ifsc  = ifscField.getText().toString();
                String recipientName = recipientNameField.getText().toString();
                String mobile = recipientMobileField.getText().toString();

                if(bankAutoComplete.getText().toString().isEmpty()){
                    showErrorDialog(NPPAddRecipient.this,getResources().getString(StringRes.plsselectbank));
                    bankAutoComplete.requestFocus();
                }
                else if(bankId==0){
                    showErrorDialog(NPPAddRecipient.this,getResources().getString(StringRes.plsselectbank));
                    bankAutoComplete.requestFocus();
                }
                else if(account.length()<=0){
                    showErrorDialog(NPPAddRecipient.this,"Please Enter Account No");
                    accountNumberField.requestFocus();
                }
                else if(recipientName.length()<=0){
                    showErrorDialog(NPPAddRecipient.this,"Please Enter Recepient Name");
                    recipientNameField.requestFocus();
                }
                else if(mobile.length()!=10){
                    showErrorDialog(NPPAddRecipient.this,"Please Enter Recepient Mobile No");
                    recipientMobileField.requestFocus();
                }
                else if(ifsc.length()<=0){
                    showErrorDialog(NPPAddRecipient.this,"Please Enter IFSC Code");
                    ifscField.requestFocus();
                }
                else{

                    try {
                        if (BasePage.isNetworkConnected(NPPAddRecipient.this)) {
                            BasePage.showProgressDialog(NPPAddRecipient.this);
                            // The argument order is sender mobile, name, mobile, account, IFSC,
                            // bankId. Keep it matched to buildAddBeneficiaryRequest's parameters.
                            String requestDetail = AppUtils.buildAddBeneficiaryRequest("NAB", prefs.getString(SenderPrefs.senderMobKey,""), recipientName,mobile,account,ifsc,bankId);
                            String completeMetnodName = basePage.buildSoapEnvelope(requestDetail, "NPP_AddBeneficiary");
                            com.androidnetworking.common.ANRequest.PostRequestBuilder requestBuilder = com.androidnetworking.AndroidNetworking.post(AppConfig.getBaseUrl() + "DMRService.asmx");
                            requestBuilder.setContentType("application/soap+xml");
                            requestBuilder.addByteBody(completeMetnodName.getBytes());
                            requestBuilder.setTag("NPP_AddBeneficiary");
                            requestBuilder.setPriority(com.androidnetworking.common.Priority.HIGH);
                            requestBuilder.build().getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String responseDetail) {
                                    // the response may carry the OTP, so it is not logged
                                    if (!responseDetail.isEmpty()) {
                                        try {
                                            BasePage.dismissProgressDialog();
                                            org.json.JSONObject parentJsonObj = new org.json.JSONObject(responseDetail.substring(responseDetail.indexOf("{"), responseDetail.lastIndexOf("}") + 1));
                                            org.json.JSONObject responseSet = parentJsonObj.getJSONObject("MRRESP");
                                            // After a success code, OTPREQ decides the path. A
                                            // value of 1 opens the OTP dialog, and any other value
                                            // treats the beneficiary as added at once.
                                            if(responseSet.getInt("STCODE") == 0){
                                                if(responseSet.getInt("OTPREQ") == 1 ){
                                                    // RNO is stored for the later OTP submit and resend
                                                    // calls, so it must be saved before the dialog can
                                                    // be used.
                                                    referenceNumber = responseSet.getString("RNO");
                                                    // If the reply includes an OTP, it is filled in
                                                    // ahead of time. If not, the field is emptied so the
                                                    // user types it.
                                                    otpField.setText(responseSet.has("OTP") ? responseSet.getString("OTP") : "");
                                                    com.github.javiersantos.bottomdialogs.BottomDialog.Builder builder = new com.github.javiersantos.bottomdialogs.BottomDialog.Builder(NPPAddRecipient.this);
                                                    builder.setTitle("Add Beneficiary OTP");
                                                    builder.setIcon(AppConfig.getBottomDialogContent());
                                                    // The dialog cannot be cancelled by touch, so it
                                                    // closes only through the cancel or submit buttons
                                                    // of the shared view.
                                                    builder.setCancelable(false);
                                                    builder.setCustomView(otpDialogView);
                                                    otpDialog = builder.build();
                                                    otpDialog.show();
                                                }
                                                else {
                                                    // With no OTP step, the reference is set to "0". The
                                                    // rest of this branch follows the OTP-submit success
                                                    // path, except that there is no OTP dialog to close.
                                                    referenceNumber = "0";
                                                    beneficiaryList.clear();
                                                    Object check = responseSet.get("STMSG");
                                                    // STMSG is read as either an array or a single
                                                    // object, as in the OTP-submit reply. Any other type
                                                    // leaves beneficiaryList empty.
                                                    if (check instanceof org.json.JSONArray) {
                                                        org.json.JSONArray arr = responseSet.getJSONArray("STMSG");
                                                        for (int i = 0; i < arr.length(); i++) {
                                                            org.json.JSONObject jsonChildeNode = arr.getJSONObject(i);
                                                            RecipientSummary rs = new RecipientSummary();
                                                            rs.setRecipientNo(jsonChildeNode.getString("RNO"));
                                                            rs.setRecipientId(jsonChildeNode.getString("RID"));
                                                            rs.setRecipientName(jsonChildeNode.getString("RNM"));
                                                            rs.setMobile(jsonChildeNode.getString("RMNO"));
                                                            rs.setBankName(jsonChildeNode.getString("RBNM"));
                                                            rs.setIfsc(jsonChildeNode.getString("RIFSC"));
                                                            rs.setAcNo(jsonChildeNode.getString("RACNO"));
                                                            rs.setVerified(jsonChildeNode.getInt("ASTATUS"));
                                                            beneficiaryList.add(rs);
                                                        }
                                                    }
                                                    else if (check instanceof org.json.JSONObject) {
                                                        org.json.JSONObject jsonChildeNode = responseSet.getJSONObject("STMSG");
                                                        RecipientSummary rs = new RecipientSummary();
                                                        rs.setRecipientNo(jsonChildeNode.getString("RNO"));
                                                        rs.setRecipientId(jsonChildeNode.getString("RID"));
                                                        rs.setRecipientName(jsonChildeNode.getString("RNM"));
                                                        rs.setMobile(jsonChildeNode.getString("RMNO"));
                                                        rs.setBankName(jsonChildeNode.getString("RBNM"));
                                                        rs.setIfsc(jsonChildeNode.getString("RIFSC"));
                                                        rs.setAcNo(jsonChildeNode.getString("RACNO"));
                                                        rs.setVerified(jsonChildeNode.getInt("ASTATUS"));
                                                        beneficiaryList.add(rs);
                                                    }
                                                    // The form is reset after a direct add. The success
                                                    // dialog's OK then finishes with RESULT_OK and no
                                                    // extras.
                                                    bankAutoComplete.setText("");
                                                    accountNumberField.setText("");
                                                    ifscField.setText("");
                                                    recipientMobileField.setText("");
                                                    recipientNameField.setText("");
                                                    otpField.setText("");
                                                    com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog dialogBuilder = new com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog(NPPAddRecipient.this);
                                                    dialogBuilder.setTitle(AppConfig.getDialogTitle());
                                                    dialogBuilder.setMessage("Beneficiary added successfully");
                                                    dialogBuilder.setColoredCircle(ColorRes.dialogSuccessBackgroundColor);
                                                    dialogBuilder.setDialogIconAndColor(DrawableRes.ic_success, ColorRes.white);
                                                    dialogBuilder.setCancelable(false);
                                                    dialogBuilder
                                                            .setDoneButtonText(getString(StringRes.dialog_ok_button))
                                                            .setDoneButtonbackgroundColor(ColorRes.dialogSuccessBackgroundColor).setDoneButtonTextColor(ColorRes.white)
                                                            .setDoneButtonClick(new com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure() {
                                                                @Override
                                                                public void exec() {
                                                                    setResult(RESULT_OK);
                                                                    finish();
                                                                }
                                                            })
                                                            .show();
                                                }
                                            }
                                            else {
                                                // On failure the server's STMSG is shown and the
                                                // form is kept, so the user can correct it and
                                                // submit again.
                                                showErrorDialog(NPPAddRecipient.this,responseSet.getString("STMSG"));
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            showErrorDialog(NPPAddRecipient.this,getResources().getString(StringRes.common_error));
                                        }
                                    } else {
                                        BasePage.dismissProgressDialog();
                                        showErrorDialog(NPPAddRecipient.this,getResources().getString(StringRes.common_error));
                                    }
                                }

                                @Override
                                public void onError(com.androidnetworking.error.ANError error) {

                                    if (error.getErrorCode() != 0) {
                                        Log.d(logTag,"onError errorCode : " + error.getErrorCode());
                                        Log.d(logTag,"onError errorBody : " + error.getErrorBody());
                                        Log.d(logTag,"onError errorDetail : " + error.getErrorDetail());
                                    } else {
                                        Log.d(logTag,"onError errorDetail : " + error.getErrorDetail());
                                    }
                                    BasePage.dismissProgressDialog();
                                    showErrorDialog(NPPAddRecipient.this,getResources().getString(StringRes.common_error));
                                }

                            });

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });

        // Opens the number-entry dialog. Its results can fill the form through onTransferResult.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchDialog();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        if (AppConstants.userLevel >= AppConstants.rechargeStatusLevel) {
            inflater.inflate(MenuRes.menu_rt, menu);
        } else {
            inflater.inflate(MenuRes.menu_signout, menu);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == IdRes.action_signout) {
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("drawer_menu").putExtra("menu_name", getResources().getString(StringRes.btn_logout)));
            finish();
        } else if (id == IdRes.action_recharge_status) {
            fetchLastRecharge(this);
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }


    /**
     * The helper is opened before the request so the callback can write the fetched list to
     * BANK_LIST. When there is no network nothing is sent and no message appears.
     */
    private void loadBankList(){
        DatabaseHelper dbh = new DatabaseHelper(NPPAddRecipient.this);
        if(BasePage.isNetworkConnected(NPPAddRecipient.this)){
            BasePage.showProgressDialog(NPPAddRecipient.this);
            // The bank-list request needs only the request type code, with no sender data.
            String requestDetail = AppUtils.buildRequest("NGBL");
            String completeMetnodName = basePage.buildSoapEnvelope(requestDetail, "NPP_GetBankList");
            com.androidnetworking.common.ANRequest.PostRequestBuilder requestBuilder = com.androidnetworking.AndroidNetworking.post(AppConfig.getBaseUrl() + "DMRService.asmx");
            requestBuilder.setContentType("application/soap+xml");
            requestBuilder.addByteBody(completeMetnodName.getBytes());
            requestBuilder.setTag("NPP_GetBankList");
            requestBuilder.setPriority(com.androidnetworking.common.Priority.HIGH);
            requestBuilder.build().getAsString(new StringRequestListener() {
                @Override
                public void onResponse(String responseDetail) {
                    if (!responseDetail.isEmpty()) {
                        try {
                            BasePage.dismissProgressDialog();
                            org.json.JSONObject parentJsonObj = new org.json.JSONObject(responseDetail.substring(responseDetail.indexOf("{"), responseDetail.lastIndexOf("}") + 1));
                            Log.d(logTag,""+parentJsonObj);
                            org.json.JSONObject responseSet = parentJsonObj.getJSONObject("MRRESP");
                            // Both lists are cleared only on success, so a failed refresh keeps
                            // the entries already shown.
                            if(responseSet.getInt("STCODE") == 0){
                                bankNames.clear();
                                bankList.clear();
                                Object check = responseSet.get("STMSG");
                                // STMSG may be an array of banks or a single bank object, and both
                                // are parsed into bankList and bankNames in the same order.
                                if (check instanceof org.json.JSONArray) {
                                    org.json.JSONArray arr = responseSet.getJSONArray("STMSG");
                                    for (int i = 0; i < arr.length(); i++) {
                                        org.json.JSONObject jsonChildeNode = arr.getJSONObject(i);
                                        BankInfo bankInfo = new BankInfo();
                                        bankInfo.setBankId(jsonChildeNode.getInt("BANKID"));
                                        bankInfo.setBankName(jsonChildeNode.getString("BANKNAME"));
                                        bankInfo.setIfscStatus(jsonChildeNode.getString("MASTERIFSC"));
                                        bankInfo.setAccVer(jsonChildeNode.getInt("ACCVERIFY"));
                                        bankList.add(bankInfo);
                                        bankNames.add(jsonChildeNode.getString("BANKNAME"));
                                    }
                                }
                                else if (check instanceof org.json.JSONObject) {
                                    org.json.JSONObject jsonChildeNode = responseSet.getJSONObject("STMSG");
                                    BankInfo bankInfo = new BankInfo();
                                    bankInfo.setBankId(jsonChildeNode.getInt("BANKID"));
                                    bankInfo.setBankName(jsonChildeNode.getString("BANKNAME"));
                                    bankInfo.setIfscStatus(jsonChildeNode.getString("MASTERIFSC"));
                                    bankInfo.setAccVer(jsonChildeNode.getInt("ACCVERIFY"));
                                    bankList.add(bankInfo);
                                    bankNames.add(jsonChildeNode.getString("BANKNAME"));
                                }

                                // The table is emptied and then refilled, so it matches this reply
                                // exactly and the next onCreate reads it from the database.
                                dbh.deleteRows(DatabaseTables.BANK_LIST);
                                dbh.insertBanks(DatabaseTables.BANK_LIST, bankList);
                                // Feeding the names here refreshes the autocomplete without
                                // restarting the screen. bankId is not reset.
                                bankAutoComplete.setDatas(bankNames);
                            }
                            else {
                                showErrorDialog(NPPAddRecipient.this,responseSet.getString("STMSG"));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            showErrorDialog(NPPAddRecipient.this,getResources().getString(StringRes.common_error));
                        } finally {
                            // Closed in finally, so the helper is released whether parsing and the
                            // database writes succeed or throw.
                            dbh.close();
                        }
                    } else {
                        BasePage.dismissProgressDialog();
                        showErrorDialog(NPPAddRecipient.this,getResources().getString(StringRes.common_error));
                    }
                }

                @Override
                public void onError(com.androidnetworking.error.ANError error) {

                    if (error.getErrorCode() != 0) {
                        Log.d(logTag,"onError errorCode : " + error.getErrorCode());
                        Log.d(logTag,"onError errorBody : " + error.getErrorBody());
                        Log.d(logTag,"onError errorDetail : " + error.getErrorDetail());
                    } else {
                        Log.d(logTag,"onError errorDetail : " + error.getErrorDetail());
                    }
                    BasePage.dismissProgressDialog();
                    showErrorDialog(NPPAddRecipient.this,getResources().getString(StringRes.common_error));
                }

            });

        }

    }

    /**
     * Reuses the beneficiary-list layout with only the number box and submit button shown. Submit
     * closes this dialog and searches with the trimmed text, even when that text is empty.
     */
    private void showSearchDialog(){
        Dialog dialog = new Dialog(NPPAddRecipient.this, StyleRes.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(LayoutRes.oldbenlist);
        dialog.setCancelable(true);
        final EditText searchNumber = (EditText) dialog.findViewById(IdRes.acno);
        Button submit = (Button) dialog.findViewById(IdRes.btnSubmit);
        submit.setVisibility(View.VISIBLE);
        searchNumber.setVisibility(View.VISIBLE);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String beneNumber = searchNumber.getText().toString().trim();
                searchBeneficiary(beneNumber);
            }
        });
        dialog.show();

    }

    /**
     * Looks up earlier beneficiaries by the entered number for the current sender. When there is
     * no network it does nothing, and any exception thrown while building or sending the request
     * is printed and dropped.
     */
    private void searchBeneficiary(String beneNumber){

        try {
            if (BasePage.isNetworkConnected(NPPAddRecipient.this)) {
                BasePage.showProgressDialog(NPPAddRecipient.this);
                // The XML is built by hand from the session mobile, the session SMS password, the
                // sender mobile and the entered number. The number is inserted as typed, after
                // trimming.
                String requestDetail = "<MRREQ><REQTYPE>DSB</REQTYPE><MOBILENO>" + Session.getMobileNo().trim() +
                        "</MOBILENO><SMSPWD>" + Session.getSmsPassword().trim() +
                        "</SMSPWD><CM>" + prefs.getString(SenderPrefs.senderMobKey,"").trim() +
                        "</CM><AN>" + beneNumber +
                        "</AN><CTN>NPP_Beneficiary</CTN></MRREQ>";
                String completeMetnodName = basePage.buildSoapEnvelope(requestDetail, "DMR_SearchBeneficiary");
                com.androidnetworking.common.ANRequest.PostRequestBuilder requestBuilder = com.androidnetworking.AndroidNetworking.post(AppConfig.getBaseUrl() + "DMRService.asmx");
                requestBuilder.setContentType("application/soap+xml");
                requestBuilder.addByteBody(completeMetnodName.getBytes());
                requestBuilder.setTag("DMR_SearchBeneficiary");
                requestBuilder.setPriority(com.androidnetworking.common.Priority.HIGH);
                requestBuilder.build().getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String responseDetail) {
                        Log.d(logTag,responseDetail);
                        if (!responseDetail.isEmpty()) {
                            try {
                                BasePage.dismissProgressDialog();
                                org.json.JSONObject parentJsonObj = new org.json.JSONObject(responseDetail.substring(responseDetail.indexOf("{"), responseDetail.lastIndexOf("}") + 1));
                                Log.d(logTag,""+parentJsonObj);
                                org.json.JSONObject responseSet = parentJsonObj.getJSONObject("MRRESP");
                                if(responseSet.getInt("STCODE") == 0){
                                    // A fresh list is created for each successful search, so
                                    // results never mix with an earlier search.
                                    searchResults = new ArrayList<RecipientInfo>();
                                    Object check = responseSet.get("STMSG");
                                    if (check instanceof org.json.JSONArray) {
                                        org.json.JSONArray arr = responseSet.getJSONArray("STMSG");
                                        for (int i = 0; i < arr.length(); i++) {
                                            org.json.JSONObject jsonChildeNode = arr.getJSONObject(i);
                                            RecipientInfo rs = new RecipientInfo();
                                            rs.setRecipientName(jsonChildeNode.getString("BN"));
                                            rs.setBankName(jsonChildeNode.getString("BKN"));
                                            rs.setIfsc(jsonChildeNode.getString("IFS"));
                                            rs.setAcNo(jsonChildeNode.getString("ACN"));
                                            // VER is read as a string here, while the add replies
                                            // read ASTATUS as an int.
                                            rs.setVerified(jsonChildeNode.getString("VER"));
                                            rs.setLtd(jsonChildeNode.getString("LTD"));
                                            searchResults.add(rs);
                                        }
                                    }
                                    else if (check instanceof org.json.JSONObject) {
                                        org.json.JSONObject jsonChildeNode = responseSet.getJSONObject("STMSG");
                                        RecipientInfo rs = new RecipientInfo();
                                        rs.setRecipientName(jsonChildeNode.getString("BN"));
                                        rs.setBankName(jsonChildeNode.getString("BKN"));
                                        rs.setIfsc(jsonChildeNode.getString("IFS"));
                                        rs.setAcNo(jsonChildeNode.getString("ACN"));
                                        rs.setVerified(jsonChildeNode.getString("VER"));
                                        rs.setLtd(jsonChildeNode.getString("LTD"));
                                        searchResults.add(rs);
                                    }
                                    // An empty result shows nothing at all, because there is no
                                    // message for the zero case.
                                    if(searchResults.size()>0){
                                        showBeneficiaryList(searchResults);
                                    }
                                }
                                else {
                                    showErrorDialog(NPPAddRecipient.this,responseSet.getString("STMSG"));
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                showErrorDialog(NPPAddRecipient.this,getResources().getString(StringRes.common_error));
                            }
                        } else {
                            BasePage.dismissProgressDialog();
                            showErrorDialog(NPPAddRecipient.this,getResources().getString(StringRes.common_error));
                        }
                    }

                    @Override
                    public void onError(com.androidnetworking.error.ANError error) {

                        if (error.getErrorCode() != 0) {
                            Log.d(logTag,"onError errorCode : " + error.getErrorCode());
                            Log.d(logTag,"onError errorBody : " + error.getErrorBody());
                            Log.d(logTag,"onError errorDetail : " + error.getErrorDetail());
                        } else {
                            Log.d(logTag,"onError errorDetail : " + error.getErrorDetail());
                        }
                        BasePage.dismissProgressDialog();
                        showErrorDialog(NPPAddRecipient.this,getResources().getString(StringRes.common_error));
                    }

                });

            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows the results in the same layout as the search dialog, with its input controls hidden.
     * The adapter gets this activity as its TransferCallback, and the dialog is kept in a field so
     * the callback can close it.
     */
    private void showBeneficiaryList(ArrayList<RecipientInfo> beneList) {
        beneficiaryDialog = new Dialog(NPPAddRecipient.this, StyleRes.DialogSlideAnim);
        beneficiaryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        beneficiaryDialog.setContentView(LayoutRes.oldbenlist);
        beneficiaryDialog.setCancelable(true);
        RecyclerView beneRV = (RecyclerView) beneficiaryDialog.findViewById(IdRes.benlist_lv);
        Button submit = (Button) beneficiaryDialog.findViewById(IdRes.btnSubmit);
        EditText searchNumber = (EditText) beneficiaryDialog.findViewById(IdRes.acno);
        final BeneficiaryAdapter2 beneficiaryAdapter2 = new BeneficiaryAdapter2(NPPAddRecipient.this, beneList, LayoutRes.oldbeneficiary_list,NPPAddRecipient.this);
        beneRV.setLayoutManager(new LinearLayoutManager(NPPAddRecipient.this));
        beneRV.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        beneRV.setAdapter(beneficiaryAdapter2);

        // The search box and submit button share this layout but are hidden here, so the dialog
        // shows only the list.
        submit.setVisibility(View.GONE);
        searchNumber.setVisibility(View.GONE);
        beneficiaryDialog.show();
    }

    @Override
    public void onTransferResult(String bankName, String limit, String baccno, String bname, String banklatd) {

            // beneficiaryDialog is set in showBeneficiaryList, so this callback relies on being
            // called from that dialog's list.
            beneficiaryDialog.dismiss();
            if(bankList.size()>0){
                for(int i =0;i<bankList.size();i++){
                    // The loop does not stop at the first match, so with duplicate names the last
                    // entry's id is used.
                    if(bankName.toLowerCase().equals(bankList.get(i).getBankName().toLowerCase())){
                        bankId = bankList.get(i).getBankId();
                        ifscField.setText(banklatd);
                        accountNumberField.setText(baccno);
                        recipientNameField.setText(bname);
                        bankAutoComplete.setText(bankName);
                    }
                }
            }

    }

    @Override
    public void onBackPressed() {

        if(beneficiaryList.size()>0){
            Intent intent = new Intent();
            intent.putExtra("Beneficiary", beneficiaryList);
            setResult(RESULT_OK, intent);
        }else {
            setResult(RESULT_CANCELED);
        }
        finish();
        super.onBackPressed();
    }
}
