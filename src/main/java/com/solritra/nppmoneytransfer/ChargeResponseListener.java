/*
 * Handles the reply to the transaction-charge request started by
 * NPPsenddetail.fetchTransactionCharge. It reads the JSON object embedded in the response text,
 * and on status code 0 stores the charge message on the activity and shows a yes/no summary
 * dialog; its yes button runs ConfirmClickListener, which calls back into NPPsenddetail.sendMoney
 * with the amount and mode kept here. Every other outcome (network error, empty text, non-zero
 * status, parse failure) closes the progress dialog and shows an error dialog instead.
 */
package com.solritra.nppmoneytransfer;

import android.util.Log;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppConfig;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import org.json.JSONObject;

class ChargeResponseListener implements StringRequestListener {
    /**
     * Transfer mode chosen on the send screen: 1 is shown as IMPS and any other value as NEFT; it
     * is passed unchanged to sendMoney.
     */
    final int mode;
    final NPPsenddetail senderDetail;
    final String amount;

    ChargeResponseListener(NPPsenddetail senderDetail, int mode, String amount) {
        this.senderDetail = senderDetail;
        this.mode = mode;
        this.amount = amount;
    }

    @Override
    public void onError(ANError anError) {
        // Code and body are logged only when the error carries a non-zero code; the detail is
        // logged in both cases.
        if (anError.getErrorCode() != 0) {
            Log.d(senderDetail.logTag, "onError errorCode : " + anError.getErrorCode());
            Log.d(senderDetail.logTag, "onError errorBody : " + anError.getErrorBody());
            Log.d(senderDetail.logTag, "onError errorDetail : " + anError.getErrorDetail());
        } else {
            Log.d(senderDetail.logTag, "onError errorDetail : " + anError.getErrorDetail());
        }
        BasePage.dismissProgressDialog();
        senderDetail.nppBasePage.showErrorDialog(senderDetail, senderDetail.getResources().getString(StringRes.common_error));
    }

    @Override
    public void onResponse(String response) {
        if (!response.isEmpty()) {
            try {
                // The JSON object is embedded in surrounding text, so the span from the first '{'
                // to the last '}' is cut out; with no braces indexOf gives -1, substring throws,
                // and the catch below shows the generic error.
                String xmlnewOutput = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                JSONObject jResp = new JSONObject(xmlnewOutput);
                Log.d(senderDetail.logTag, "" + jResp);
                JSONObject jOBJ = jResp.getJSONObject("MRRESP");
                int statuscode = jOBJ.getInt("STCODE");
                // The progress dialog is closed before branching so that either the summary or the
                // error dialog appears without it.
                BasePage.dismissProgressDialog();
                if (statuscode == 0) {

                    String modeName;
                    if (mode == 1) {
                        modeName = "IMPS";
                    } else {
                        modeName = "NEFT";
                    }
                    // Stored on the activity before the summary is built, which reads it back; a
                    // non-zero status resets it to empty instead.
                    senderDetail.chargeMessage = jOBJ.getString("STMSG");

                    String message = "Recpient Name : " + senderDetail.recipientName + "\nBank Name : " + senderDetail.bankName + "\nA/c no : " + senderDetail.accountNo + "\nMobile No : " + senderDetail.mobileNo + "\nAmount : " + amount + "\nTrnMode : " + modeName + "\nCharge : " + senderDetail.chargeMessage;
                    // Only the positive button continues the transfer; the negative button's
                    // closure does nothing, so declining leaves the form as entered.
                    new com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog(senderDetail).setTitle(AppConfig.getAppId()).setMessage(message).setColoredCircle(ColorRes.dialogInfoBackgroundColor).setDialogIconAndColor(DrawableRes.ic_dialog_info, ColorRes.white)
                            .setCancelable(true)
                            .setPositiveButtonText(senderDetail.getString(StringRes.dialog_yes_button))
                            .setPositiveButtonbackgroundColor(ColorRes.dialogInfoBackgroundColor)
                            .setPositiveButtonTextColor(ColorRes.white)
                            .setNegativeButtonText(senderDetail.getString(StringRes.dialog_no_button))
                            .setNegativeButtonbackgroundColor(ColorRes.dialogInfoBackgroundColor)
                            .setNegativeButtonTextColor(ColorRes.white).setPositiveButtonClick(new ConfirmClickListener(this)).setNegativeButtonClick(new com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure() {
                        @Override
                        public void exec() {

                        }
                    }).show();


                } else {
                    senderDetail.nppBasePage.showErrorDialog(senderDetail, jOBJ.getString("STMSG"));
                    senderDetail.chargeMessage = "";
                }


            } catch (Exception ex) {
                ex.printStackTrace();
                BasePage.dismissProgressDialog();
                senderDetail.nppBasePage.showErrorDialog(senderDetail, senderDetail.getResources().getString(StringRes.common_error));
            }


        } else {
            BasePage.dismissProgressDialog();
            senderDetail.nppBasePage.showErrorDialog(senderDetail, senderDetail.getResources().getString(StringRes.common_error));
        }
    }
}
