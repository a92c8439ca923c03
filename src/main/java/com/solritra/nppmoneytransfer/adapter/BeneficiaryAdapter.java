/*
 * Shows a sender's saved payment recipients in a RecyclerView and runs the recipient actions
 * offered on each row. Recipient rows show name, account number, bank and IFSC code; a single
 * shared footer item is drawn as a progress spinner. Rows with verified status 0 offer only a
 * verify button. Verify opens an OTP bottom sheet that showOtpDialog builds and stores in adapter
 * fields, which resendOtp and the submit handler later read, so showOtpDialog must run before
 * either. Submit, delete and resend post SOAP requests to DMRService.asmx, cut the JSON object out
 * of the reply and pass results to the hosting Context, which must implement RecipientCallback.
 */
package com.solritra.nppmoneytransfer.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.AppUtils;
import com.norvalia.BeansLib.AppConfig;
import com.androidnetworking.interfaces.StringRequestListener;
import com.solritra.nppmoneytransfer.AnimRes;
import com.solritra.nppmoneytransfer.Beans.RecipientSummary;
import com.solritra.nppmoneytransfer.ColorRes;
import com.solritra.nppmoneytransfer.DrawableRes;
import com.solritra.nppmoneytransfer.IdRes;
import com.solritra.nppmoneytransfer.Interface.RecipientCallback;
import com.solritra.nppmoneytransfer.LayoutRes;
import com.solritra.nppmoneytransfer.NPPBasePage;
import com.solritra.nppmoneytransfer.NPPsenddetail;
import com.solritra.nppmoneytransfer.SenderPrefs;
import com.solritra.nppmoneytransfer.StringRes;

import java.util.ArrayList;

public class BeneficiaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Tag for the Log.d calls in all three network error callbacks and in the OTP submit response
     * logging.
     */
    private String logTag = BeneficiaryAdapter.class.getSimpleName();
    /**
     * Used for inflating views, starting the send screen, reading SenderPrefs and showing dialogs.
     * Response handlers cast it to RecipientCallback inside their try blocks, so a host that does
     * not implement it produces a ClassCastException that ends in the generic error dialog.
     */
    private Context context;
    /**
     * Backing list for every adapter position. When the footer is present it must be the last
     * element, because removeFooter removes whatever is last.
     */
    private ArrayList<RecipientSummary> items;
    /**
     * One shared instance serves as the footer. getItemViewType recognises it only by the name set
     * in the constructor, so the name and that check must stay in step.
     */
    private final RecipientSummary footerBean = new RecipientSummary();
    /**
     * The OTP sheet most recently built by the verify handler. Cancel and a successful submit
     * dismiss it; since there is one field for all rows, only the latest sheet is reachable.
     */
    private com.github.javiersantos.bottomdialogs.BottomDialog bottomDialog;
    /**
     * Content view of the OTP sheet. showOtpDialog inflates a fresh one on each verify click, and
     * the verify handler then passes it to the BottomDialog builder.
     */
    private View dialogView;
    /**
     * Points into the current dialogView and is replaced on each showOtpDialog call. resendOtp
     * disables it when a resend succeeds.
     */
    private TextView resendOtpText;
    /**
     * Points into the current dialogView. Submit reads the OTP from it, and resendOtp writes the
     * OTP returned by the server into it.
     */
    private EditText otpInput;

    /**
     * Starts with an empty list. Naming the footer bean here is what lets getItemViewType tell it
     * apart from real recipients.
     */
    public BeneficiaryAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        footerBean.setRecipientName("Footer");
    }

    /**
     * Appends the footer and reports its index. With 10 recipients the footer lands at index 10,
     * size becomes 11, and notifyItemInserted(10) is sent.
     */
    public void addFooter() {
        items.add(footerBean);
        notifyItemInserted(items.size()-1);
    }

    /**
     * Assumes the last element is the footer. After removal the size equals the removed index, so
     * notifyItemRemoved(items.size()) reports the right position: size 11 drops to 10 and position
     * 10 is reported. On an empty list, remove(-1) throws.
     */
    public void removeFooter() {
        items.remove(items.size() - 1);
        notifyItemRemoved(items.size());
    }

    /**
     * Drops every row, footer included, and redraws the whole list.
     */
    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends without checking for duplicates and redraws everything. If the footer is still
     * present, new rows land after it, and a later removeFooter would then remove a real
     * recipient; the footer therefore has to be removed before new items are added.
     */
    public void addItems(ArrayList<RecipientSummary> results) {
        items.addAll(results);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns 2 for the footer and 1 for a recipient. The match compares names rather than
     * identity, so a recipient whose name is exactly "Footer" would also be given type 2 and drawn
     * as a spinner.
     */
    @Override
    public int getItemViewType(int position) {
        // The footer bean is marked by the recipient name "Footer"
        if (items.get(position).getRecipientName().equals("Footer")) {
            return 2;
        }
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass. The spinner
        // needs no bound data.
        if (viewType == 2) {
            return new RecyclerView.ViewHolder(new android.widget.ProgressBar(parent.getContext())) {};
        }

        // Fetching the View using layout inflater for item_recycler_view
        View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.npp_item_recycler_view, parent, false);

        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        return new BeneficiaryViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Footer holders need no binding, so only recipient rows go past this check.
        if (holder instanceof BeneficiaryViewHolder) {
            BeneficiaryViewHolder beneficiaryViewHolder = (BeneficiaryViewHolder) holder;

            // Loading the animation into view
            Animation newView = AnimationUtils.loadAnimation(context, AnimRes.anim_recycler_item_show);
            // Runs on every bind, so recycled rows replay the entry animation each time they
            // scroll back into view.
            beneficiaryViewHolder.rootView.startAnimation(newView);

            // Get the RecipientSummary View item
            final RecipientSummary summary = items.get(position);

            // Set the text of textView
            beneficiaryViewHolder.recipientName.setText(summary.getRecipientName());
            beneficiaryViewHolder.recipientAccount.setText(summary.getAcNo());
            beneficiaryViewHolder.bankName.setText(summary.getBankName());
            beneficiaryViewHolder.ifscCode.setText(summary.getIfsc());

            // The position is captured when the row is bound, and confirmDelete uses it to look
            // the recipient up again in items.
            beneficiaryViewHolder.deleteButton.setOnClickListener(v -> confirmDelete(position));

            // Opens NPPsenddetail for this recipient. The "Rid" extra carries getRecipientNo, not
            // getRecipientId.
            beneficiaryViewHolder.sendButton.setOnClickListener(v -> {
                Intent intent = new Intent(context, NPPsenddetail.class);
                intent.putExtra("Rname", summary.getRecipientName());
                intent.putExtra("Rid", summary.getRecipientNo());
                intent.putExtra("RAcno", summary.getAcNo());
                intent.putExtra("Rbname", summary.getBankName());
                intent.putExtra("Rmobno", summary.getMobile());
                context.startActivity(intent);
            });

            // Order matters here. showOtpDialog inflates dialogView and sets otpInput and
            // resendOtpText first; resendOtp then requests the first OTP asynchronously, so its
            // reply arrives after the sheet below is already shown and can write into those
            // fields.
            beneficiaryViewHolder.verifyButton.setOnClickListener(v -> {
                showOtpDialog(position);
                resendOtp(summary.getRecipientNo());
                com.github.javiersantos.bottomdialogs.BottomDialog.Builder dialogNew = new com.github.javiersantos.bottomdialogs.BottomDialog.Builder(context);
                dialogNew.setTitle("Add Beneficiary OTP");
                dialogNew.setIcon(AppConfig.getAppIcon());
                // Not cancelable, so the sheet closes only through the cancel button or a
                // successful submit.
                dialogNew.setCancelable(false);
                dialogNew.setCustomView(dialogView);
                bottomDialog = dialogNew.build();
                bottomDialog.show();
            });

            // A verified value of 0 shows only the verify button. Any other value hides verify and
            // shows send and delete.
            if(summary.getVerified() == 0){
                // Not verified
                beneficiaryViewHolder.sendButton.setVisibility(View.GONE);
                beneficiaryViewHolder.deleteButton.setVisibility(View.GONE);
                beneficiaryViewHolder.verifyButton.setVisibility(View.VISIBLE);
            }else{
                beneficiaryViewHolder.sendButton.setVisibility(View.VISIBLE);
                beneficiaryViewHolder.deleteButton.setVisibility(View.VISIBLE);
                beneficiaryViewHolder.verifyButton.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Builds the OTP sheet content and wires its buttons but does not show it; the verify click
     * handler builds and shows the BottomDialog afterwards. recipientNo is captured once for the
     * submit and resend closures.
     */
    private void showOtpDialog(int position) {

        try{
            RecipientSummary summary = items.get(position);

            String recipientNo = summary.getRecipientNo();

            // Load from xml layout to java view
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent because the bottom dialog attaches the view when it is set
            // as its custom view.
            dialogView = inflater.inflate(LayoutRes.npp_otp_custom_layout, null);

            Button cancel = dialogView.findViewById(IdRes.bottomDialog_cancel);
            Button submit = dialogView.findViewById(IdRes.bottomDialog_submit);
            otpInput = dialogView.findViewById(IdRes.benOTP);
            resendOtpText = dialogView.findViewById(IdRes.resendOTPTxt);

            // Add beneficiary cancel button
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    otpInput.setText("");
                    bottomDialog.dismiss();
                }
            });

            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    BasePage basePage = new BasePage();
                    SenderPrefs senderPrefs = new SenderPrefs(context);

                    String OTP = otpInput.getText().toString();

                    // Only emptiness is checked. Any non-empty text, whitespace included, is sent
                    // as the OTP.
                    if (!OTP.isEmpty() && !OTP.equals("")) {

                        BasePage.showProgressDialog(context);

                        // Get completed request for OTP verification
                        String Request = AppUtils.buildOtpRequest("NSABOTP", senderPrefs.getString(SenderPrefs.senderMobKey, ""), recipientNo, OTP);

                        // Add envelope tag to the request
                        Request = BasePage.buildSoapEnvelope(Request, "NPP_SubmitABOTP");

                        // Posts the bytes to the configured service URL plus DMRService.asmx as
                        // application/soap+xml, the SOAP 1.2 media type. The tag names the request
                        // within AndroidNetworking.
                        com.androidnetworking.common.ANRequest.PostRequestBuilder builder = com.androidnetworking.AndroidNetworking.post(AppConfig.getServiceUrl() + "DMRService.asmx");
                        builder.setContentType("application/soap+xml");
                        builder.addByteBody(Request.getBytes());
                        builder.setTag("NPP_SubmitABOTP");
                        builder.setPriority(com.androidnetworking.common.Priority.HIGH);

                        builder.build().getAsString(new StringRequestListener() {
                            @Override
                            public void onError(com.androidnetworking.error.ANError anError) {
                                // getErrorCode carries the HTTP status when the server answered.
                                // At zero there is no status, so only the detail is logged.
                                if (anError.getErrorCode() != 0) {
                                    Log.d(logTag,"onError errorCode : " + anError.getErrorCode());
                                    Log.d(logTag,"onError errorBody : " + anError.getErrorBody());
                                    Log.d(logTag,"onError errorDetail : " + anError.getErrorDetail());
                                } else {
                                    Log.d(logTag,"onError errorDetail : " + anError.getErrorDetail());
                                }

                                BasePage.dismissProgressDialog();
                                NPPBasePage nppBasePage = new NPPBasePage();
                                nppBasePage.showErrorDialog(context, context.getResources().getString(StringRes.common_error));
                            }

                            @Override
                            public void onResponse(String response) {
                                Log.d(logTag,response);

                                if (!response.isEmpty()) {
                                    try {
                                        BasePage.dismissProgressDialog();

                                        // The reply wraps JSON text inside the SOAP XML, so
                                        // everything from the first "{" to the last "}" is cut
                                        // out. For "<r>{"a":1}</r>" the first brace is at index 3
                                        // and the last at index 9, so substring(3, 10) gives
                                        // {"a":1}. A reply with no braces makes substring throw,
                                        // which the catch below turns into the generic error.
                                        String xml = response.substring((response.indexOf("{")), (response.lastIndexOf("}"))+1);

                                        org.json.JSONObject jsonObj = new org.json.JSONObject(xml);
                                        Log.d(logTag,""+jsonObj);

                                        org.json.JSONObject mrResp = jsonObj.getJSONObject("MRRESP");

                                        // STCODE 0 means success. Any other code shows STMSG as a
                                        // plain error string and leaves the OTP sheet open for
                                        // another try.
                                        int stCode = mrResp.getInt("STCODE");

                                        if (stCode == 0) {

                                            ArrayList<RecipientSummary> resultList = new ArrayList<>();

                                            // STMSG is an array for several recipients or an
                                            // object for one. Any other type leaves resultList
                                            // empty, and that empty list is still passed on.
                                            Object stMsg = mrResp.get("STMSG");

                                            // STMSG may be an array or a single object
                                            if (stMsg instanceof org.json.JSONArray) {
                                                org.json.JSONArray sender = mrResp.getJSONArray("STMSG");

                                                for (int j = 0; j < sender.length(); j++) {
                                                    org.json.JSONObject senderObj = sender.getJSONObject(j);
                                                    RecipientSummary summary1 = new RecipientSummary();

                                                    // Each key is required. A missing one makes
                                                    // getString or getInt throw JSONException, which
                                                    // abandons the whole list and shows the generic
                                                    // error.
                                                    summary1.setRecipientNo(senderObj.getString("RNO"));
                                                    summary1.setRecipientId(senderObj.getString("RID"));
                                                    summary1.setRecipientName(senderObj.getString("RNM"));
                                                    summary1.setMobile(senderObj.getString("RMNO"));
                                                    summary1.setBankName(senderObj.getString("RBNM"));
                                                    summary1.setIfsc(senderObj.getString("RIFSC"));
                                                    summary1.setAcNo(senderObj.getString("RACNO"));
                                                    summary1.setVerified(senderObj.getInt("ASTATUS"));

                                                    resultList.add(summary1);
                                                }
                                            } else if (stMsg instanceof org.json.JSONObject) {

                                                org.json.JSONObject senderObj = mrResp.getJSONObject("STMSG");
                                                RecipientSummary summary1 = new RecipientSummary();

                                                summary1.setRecipientNo(senderObj.getString("RNO"));
                                                summary1.setRecipientId(senderObj.getString("RID"));
                                                summary1.setRecipientName(senderObj.getString("RNM"));
                                                summary1.setMobile(senderObj.getString("RMNO"));
                                                summary1.setBankName(senderObj.getString("RBNM"));
                                                summary1.setIfsc(senderObj.getString("RIFSC"));
                                                summary1.setAcNo(senderObj.getString("RACNO"));
                                                summary1.setVerified(senderObj.getInt("ASTATUS"));

                                                resultList.add(summary1);

                                            }

                                            // Reset OTP input field
                                            otpInput.setText("");
                                            // Close BottomDialogue
                                            bottomDialog.dismiss();

                                            ((RecipientCallback) context).onRecipientsLoaded(resultList);
                                        }else{
                                            // The progress dialog was already dismissed before
                                            // parsing, so only the server's message is shown here.
                                            NPPBasePage nppBasePage = new NPPBasePage();
                                            nppBasePage.showErrorDialog(context, mrResp.getString("STMSG"));
                                        }
                                    } catch (Exception e) {
                                        // Catches parse failures and the RecipientCallback cast.
                                        // The sheet stays open.
                                        e.printStackTrace();
                                        NPPBasePage nppBasePage = new NPPBasePage();
                                        nppBasePage.showErrorDialog(context, context.getResources().getString(StringRes.common_error));
                                    }
                                } else {
                                    // An empty body is treated as a failure. The progress dialog
                                    // is closed and the generic error is shown.
                                    BasePage.dismissProgressDialog();
                                    new NPPBasePage().showErrorDialog(context, context.getResources().getString(StringRes.common_error));
                                }
                            }
                        });

                    }else{
                        // No request is made without an OTP.
                        NPPBasePage nppBasePage = new NPPBasePage();
                        nppBasePage.showErrorDialog(context, "Kindly Enter OTP");
                    }
                }
            });

            // Resend OTP
            resendOtpText.setOnClickListener(v -> {
                BasePage.showProgressDialog(context);
                resendOtp(recipientNo);
            });

        }catch (Exception e){
            // A failure while inflating or finding views lands here. The verify handler still goes
            // on to build the sheet with whatever dialogView currently holds.
            e.printStackTrace();
            NPPBasePage nppBasePage = new NPPBasePage();
            nppBasePage.showErrorDialog(context, context.getResources().getString(StringRes.common_error));
        }

    }

    /**
     * The most recent delete confirmation. It is assigned before show(), so by the time either
     * button closure runs it refers to the dialog that was clicked.
     */
    private com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog confirmDialog = null;
    /**
     * Asks for confirmation and, on yes, posts a delete request for the recipient at the bound
     * position. It reports the outcome through RecipientCallback.onReportLoaded rather than
     * changing items.
     */
    private void confirmDelete(int position) {

        try {
            RecipientSummary summary = items.get(position);
            String recipientNo = summary.getRecipientNo();

            com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog dialog = new com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog(context);
            dialog.setTitle(AppConfig.getAppTitle());
            dialog.setMessage("Are you sure you want to delete " + summary.getRecipientName() + "?");
            dialog.setColoredCircle(ColorRes.dialogInfoBackgroundColor);
            dialog.setDialogIconAndColor(DrawableRes.ic_dialog_info, ColorRes.white);
            dialog.setCancelable(true);
            dialog.setPositiveButtonText(context.getString(StringRes.dialog_yes_button));
            dialog.setPositiveButtonbackgroundColor(ColorRes.dialogInfoBackgroundColor);
            dialog.setPositiveButtonTextColor(ColorRes.white);
            dialog.setNegativeButtonText(context.getString(StringRes.dialog_no_button));
            dialog.setNegativeButtonbackgroundColor(ColorRes.dialogInfoBackgroundColor);
            dialog.setNegativeButtonTextColor(ColorRes.white);

            dialog.setPositiveButtonClick(new com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure() {
                @Override
                public void exec() {
                    // Hides the confirmation before the request starts.
                    if (confirmDialog != null){
                        confirmDialog.hide();
                    }

                    try {
                        // Offline devices get the check-internet message and no request is sent.
                        if (BasePage.isNetworkConnected(context)) {

                            BasePage.showProgressDialog(context);

                            SenderPrefs senderPrefs = new SenderPrefs(context);

                            // Built like the OTP request but with the delete operation code and no
                            // OTP argument.
                            String Request = AppUtils.buildDeleteRequest("NDB", senderPrefs.getString(SenderPrefs.senderMobKey, ""), recipientNo);

                            BasePage basePage = new BasePage();
                            Request = BasePage.buildSoapEnvelope(Request, "NPP_DeleteBeneficiary");
                            com.androidnetworking.common.ANRequest.PostRequestBuilder builder = com.androidnetworking.AndroidNetworking.post(AppConfig.getServiceUrl() + "DMRService.asmx");
                            builder.setContentType("application/soap+xml");
                            builder.addByteBody(Request.getBytes());
                            builder.setTag("NPP_DeleteBeneficiary");
                            builder.setPriority(com.androidnetworking.common.Priority.HIGH);

                            builder.build().getAsString(new StringRequestListener() {
                                @Override
                                public void onError(com.androidnetworking.error.ANError anError) {
                                    if (anError.getErrorCode() != 0) {
                                        Log.d(logTag,"onError errorCode : " + anError.getErrorCode());
                                        Log.d(logTag,"onError errorBody : " + anError.getErrorBody());
                                        Log.d(logTag,"onError errorDetail : " + anError.getErrorDetail());
                                    } else {
                                        Log.d(logTag,"onError errorDetail : " + anError.getErrorDetail());
                                    }

                                    BasePage.dismissProgressDialog();

                                    NPPBasePage nppBasePage = new NPPBasePage();
                                    nppBasePage.showErrorDialog(context,context.getResources().getString(StringRes.common_error));
                                }

                                @Override
                                public void onResponse(String strResp) {
                                    if (!strResp.isEmpty()) {
                                        try {
                                            BasePage.dismissProgressDialog();

                                            // Same extraction as the OTP submit reply: the JSON
                                            // runs from the first "{" to the last "}".
                                            String xml = strResp.substring((strResp.indexOf("{")), (strResp.lastIndexOf("}")) + 1);

                                            org.json.JSONObject jsonObj = new org.json.JSONObject(xml);

                                            org.json.JSONObject mrResp;

                                            mrResp = jsonObj.getJSONObject("MRRESP");

                                            int stcode = mrResp.getInt("STCODE");

                                            // Created before the branches so the OTP-required path
                                            // can pass it on empty.
                                            ArrayList<RecipientSummary> resultList = new ArrayList<>();

                                            // On success the reply either asks for an OTP, via
                                            // OTPREQ equal to 1, or carries the remaining
                                            // recipients. Both outcomes go to onReportLoaded with
                                            // the recipient number and the OTP text.
                                            if (stcode == 0) {
                                                // Check for otp
                                                if (mrResp.has("OTPREQ")) {
                                                    int otpReq = mrResp.getInt("OTPREQ");

                                                    // OTP required: no recipients are parsed. The host
                                                    // receives flag 1, the OTP from the reply or "" when
                                                    // none is given, and an empty list.
                                                    if (otpReq == 1){

                                                        String thisOTP = "";

                                                        if (mrResp.has("OTP")){
                                                            thisOTP = mrResp.getString("OTP");
                                                        }

                                                        ((RecipientCallback) context).onReportLoaded(recipientNo,otpReq,thisOTP, resultList);
                                                    }else{

                                                        // Same array-or-object handling as the no-OTPREQ
                                                        // branch below. The host then receives flag 0.
                                                        Object stMsg = mrResp.get("STMSG");

                                                        // STMSG may be an array or a single object
                                                        if (stMsg instanceof org.json.JSONArray){

                                                            org.json.JSONArray sender = mrResp.getJSONArray("STMSG");

                                                            for (int j = 0;j < sender.length(); j++) {
                                                                org.json.JSONObject senderObj = sender.getJSONObject(j);
                                                                RecipientSummary summary = new RecipientSummary();

                                                                summary.setRecipientNo(senderObj.getString("RNO"));
                                                                summary.setRecipientId(senderObj.getString("RID"));
                                                                summary.setRecipientName(senderObj.getString("RNM"));
                                                                summary.setMobile(senderObj.getString("RMNO"));
                                                                summary.setBankName(senderObj.getString("RBNM"));
                                                                summary.setIfsc(senderObj.getString("RIFSC"));
                                                                summary.setAcNo(senderObj.getString("RACNO"));
                                                                summary.setVerified(senderObj.getInt("ASTATUS"));

                                                                resultList.add(summary);
                                                            }
                                                        }else if (stMsg instanceof org.json.JSONObject){

                                                            org.json.JSONObject senderObj = mrResp.getJSONObject("STMSG");

                                                            // A single STMSG object is parsed only if it has
                                                            // RNO. An object without it yields an empty list
                                                            // rather than an exception, unlike the OTP submit
                                                            // path, which throws.
                                                            if(senderObj.has("RNO")) {

                                                                RecipientSummary summary = new RecipientSummary();

                                                                summary.setRecipientNo(senderObj.getString("RNO"));
                                                                summary.setRecipientId(senderObj.getString("RID"));
                                                                summary.setRecipientName(senderObj.getString("RNM"));
                                                                summary.setMobile(senderObj.getString("RMNO"));
                                                                summary.setBankName(senderObj.getString("RBNM"));
                                                                summary.setIfsc(senderObj.getString("RIFSC"));
                                                                summary.setAcNo(senderObj.getString("RACNO"));
                                                                summary.setVerified(senderObj.getInt("ASTATUS"));

                                                                resultList.add(summary);
                                                            }
                                                        }

                                                        // OTP defaults to "" when the reply has none.
                                                        String thisOTP = "";

                                                        if (mrResp.has("OTP")){
                                                            thisOTP = mrResp.getString("OTP");
                                                        }
                                                        ((RecipientCallback) context).onReportLoaded(recipientNo,0,thisOTP,resultList);
                                                    }
                                                } else {

                                                    Object stMsg = mrResp.get("STMSG");

                                                    // STMSG may be an array or a single object
                                                    if (stMsg instanceof org.json.JSONArray){

                                                        org.json.JSONArray sender = mrResp.getJSONArray("STMSG");

                                                        for (int j = 0;j < sender.length(); j++) {
                                                            org.json.JSONObject senderObj = sender.getJSONObject(j);
                                                            RecipientSummary summary = new RecipientSummary();

                                                            summary.setRecipientNo(senderObj.getString("RNO"));
                                                            summary.setRecipientId(senderObj.getString("RID"));
                                                            summary.setRecipientName(senderObj.getString("RNM"));
                                                            summary.setMobile(senderObj.getString("RMNO"));
                                                            summary.setBankName(senderObj.getString("RBNM"));
                                                            summary.setIfsc(senderObj.getString("RIFSC"));
                                                            summary.setAcNo(senderObj.getString("RACNO"));
                                                            summary.setVerified(senderObj.getInt("ASTATUS"));

                                                            resultList.add(summary);
                                                        }
                                                    }else if (stMsg instanceof org.json.JSONObject){

                                                        org.json.JSONObject senderObj = mrResp.getJSONObject("STMSG");

                                                        if (senderObj.has("RNO")){

                                                            RecipientSummary summary = new RecipientSummary();

                                                            summary.setRecipientNo(senderObj.getString("RNO"));
                                                            summary.setRecipientId(senderObj.getString("RID"));
                                                            summary.setRecipientName(senderObj.getString("RNM"));
                                                            summary.setMobile(senderObj.getString("RMNO"));
                                                            summary.setBankName(senderObj.getString("RBNM"));
                                                            summary.setIfsc(senderObj.getString("RIFSC"));
                                                            summary.setAcNo(senderObj.getString("RACNO"));
                                                            summary.setVerified(senderObj.getInt("ASTATUS"));

                                                            resultList.add(summary);
                                                        }
                                                    }

                                                    String thisOTP = "";

                                                    if (mrResp.has("OTP")){
                                                        thisOTP = mrResp.getString("OTP");
                                                    }
                                                    ((RecipientCallback) context).onReportLoaded(recipientNo,0, thisOTP, resultList);
                                                }
                                            }else{
                                                // Non-zero STCODE: STMSG is read as a string and
                                                // shown as the error.
                                                BasePage.dismissProgressDialog();
                                                NPPBasePage nppBasePage = new NPPBasePage();
                                                nppBasePage.showErrorDialog(context, mrResp.getString("STMSG"));
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            BasePage.dismissProgressDialog();
                                            NPPBasePage nppBasePage = new NPPBasePage();
                                            nppBasePage.showErrorDialog(context, context.getResources().getString(StringRes.common_error));
                                        }
                                    } else {
                                        BasePage.dismissProgressDialog();
                                        new NPPBasePage().showErrorDialog(context, context.getResources().getString(StringRes.common_error));
                                    }
                                }
                            });
                        } else {

                            NPPBasePage nppBasePage = new NPPBasePage();
                            nppBasePage.showErrorDialog(context,context.getResources().getString(StringRes.checkinternet));
                        }
                    } catch (Exception e) {
                        // Exceptions raised while building or sending the request only close the
                        // progress dialog and print the stack trace. No message is shown.
                        BasePage.dismissProgressDialog();
                        e.printStackTrace();
                    }
                }
            });

            dialog.setNegativeButtonClick(new com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure() {
                @Override
                public void exec() {
                    // Hides the dialog stored in confirmDialog, which is set before show() and so
                    // refers to this dialog.
                    confirmDialog.hide();
                }
            });

            confirmDialog = dialog;
            dialog.show();



        } catch (Exception e) {
            // Failures while building the confirmation are only printed, so the user sees nothing.
            e.printStackTrace();
        }

    }

    /**
     * Asks the server to send a fresh OTP for recipientNo, passing an empty OTP argument. It is
     * called once from the verify handler without a progress dialog and again from the resend link
     * after showing one; both error paths and a non-empty reply dismiss the dialog.
     */
    private void resendOtp(String recipientNo){
        try {
            BasePage basePage = new BasePage();
            SenderPrefs senderPrefs = new SenderPrefs(context);

            // Same request shape as the OTP submit, but with the resend operation code and an
            // empty OTP.
            String Request = AppUtils.buildOtpRequest("NROTP", senderPrefs.getString(SenderPrefs.senderMobKey, ""), recipientNo, "");

            // add envelope tag to the request
            Request = BasePage.buildSoapEnvelope(Request, "NPP_ResendROTP");

            com.androidnetworking.common.ANRequest.PostRequestBuilder builder = com.androidnetworking.AndroidNetworking.post(AppConfig.getServiceUrl() + "DMRService.asmx");
            builder.setContentType("application/soap+xml");
            builder.addByteBody(Request.getBytes());
            builder.setTag("NPP_ResendROTP");
            builder.setPriority(com.androidnetworking.common.Priority.HIGH);

            builder.build().getAsString(new StringRequestListener() {
                @Override
                public void onError(com.androidnetworking.error.ANError anError) {
                    if (anError.getErrorCode() != 0) {
                        Log.d(logTag,"onError errorCode : " + anError.getErrorCode());
                        Log.d(logTag,"onError errorBody : " + anError.getErrorBody());
                        Log.d(logTag,"onError errorDetail : " + anError.getErrorDetail());
                    } else {
                        Log.d(logTag,"onError errorDetail : " + anError.getErrorDetail());
                    }

                    BasePage.dismissProgressDialog();

                    NPPBasePage nppBasePage = new NPPBasePage();
                    nppBasePage.showErrorDialog(context,context.getResources().getString(StringRes.common_error));
                }

                @Override
                public void onResponse(String response) {
                    if (!response.isEmpty()) {
                        try {

                            // Dismissed before parsing, so a parse failure still closes the
                            // progress dialog.
                            BasePage.dismissProgressDialog();

                            // Pulls the JSON out of the SOAP reply, from the first "{" through the
                            // last "}".
                            String xml = response.substring((response.indexOf("{")), (response.lastIndexOf("}"))+1);

                            org.json.JSONObject jsonObj = new org.json.JSONObject(xml);

                            org.json.JSONObject mrResp;

                            mrResp = jsonObj.getJSONObject("MRRESP");

                            int stCode = mrResp.getInt("STCODE");

                            // A successful send disables the resend link of the current sheet. The
                            // verify handler's own initial call also does this, so the link stays
                            // usable only while every send has failed; a new verify click inflates
                            // a fresh, enabled link.
                            if (stCode == 0) {
                                resendOtpText.setEnabled(false);
                            }

                            String otp = "";

                            // When the reply includes an OTP it is filled into the input. Without
                            // one the field is set to "", which clears anything typed.
                            if (mrResp.has("OTP")) {
                                otp = mrResp.getString("OTP");
                            }

                            otpInput.setText(otp);
                            // STMSG is shown whatever STCODE was. If it is missing, getString
                            // throws and the generic error dialog follows.
                            Toast.makeText(context, mrResp.getString("STMSG"), Toast.LENGTH_LONG).show();

                        } catch (Exception e) {
                            e.printStackTrace();
                            NPPBasePage nppBasePage = new NPPBasePage();
                            nppBasePage.showErrorDialog(context, context.getResources().getString(StringRes.common_error));
                        }
                    }
                }

            });

        }catch (Exception e){
            // Catches failures while building the request. Note that showOtpDialog's catch does
            // not cover this call.
            e.printStackTrace();
            NPPBasePage nppBasePage = new NPPBasePage();
            nppBasePage.showErrorDialog(context, context.getResources().getString(StringRes.common_error));
        }
    }

    /**
     * Caches the view lookups once per inflated row so binding only sets text, listeners and
     * visibility. rootView is kept for the entry animation.
     */
    private class BeneficiaryViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        ImageView sendButton;
        ImageView deleteButton;
        Button verifyButton;
        TextView recipientName;
        TextView bankName;
        TextView ifscCode;
        TextView recipientAccount;

        private BeneficiaryViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            sendButton = itemView.findViewById(IdRes.sendButton);
            deleteButton = itemView.findViewById(IdRes.deleteButton);
            verifyButton = itemView.findViewById(IdRes.verifyButton);
            recipientName = itemView.findViewById(IdRes.recepient_name);
            bankName = itemView.findViewById(IdRes.bank_name);
            ifscCode = itemView.findViewById(IdRes.ifsc_code);
            recipientAccount = itemView.findViewById(IdRes.recepient_acno);
        }
    }
}
