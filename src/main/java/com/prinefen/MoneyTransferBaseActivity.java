package com.prinefen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.norvalia.AppConstants;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.Session;
import com.norvalia.InterfaceLib.StringCallback;
import com.crashlytics.android.Crashlytics;
import com.prinefen.MTAsync.TransactionTask;
import com.prinefen.MTBeans.CustomerSession;
import com.prinefen.MTBeans.SessionConfig;

/**
 * Base of the money transfer (EKO) screens, and the entry points the money transfer menu
 * (com.zallarex.MoneyTransferHome) opens. menuTitles and menuImages are the menu's cells in the
 * order its click handler checks.
 */
public class MoneyTransferBaseActivity extends AppCompatActivity {

    public static String[] menuTitles = {"Money Transfer", "Bank Info Update", "Add Beneficiary",
            "Enquiry", "Transaction Status", "Report"};
    public static int[] menuImages = {DrawableRes.send_money, DrawableRes.ic_bank, DrawableRes.registration,
            DrawableRes.ic_enquiry, DrawableRes.ic_transaction_status, DrawableRes.report};

    /**
     * Asks for the sender's mobile number and opens the sender screen, which logs that customer in.
     */
    public static void openMoneyTransfer(final Activity activity) {
        final EditText mobileInput = new EditText(activity);
        mobileInput.setHint("Sender Mobile No");
        mobileInput.setInputType(InputType.TYPE_CLASS_PHONE);
        mobileInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(menuTitles[0]);
        builder.setView(mobileInput);
        builder.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String mobile = mobileInput.getText().toString().trim();
                if (mobile.isEmpty()) {
                    BasePage.showAlertDialog(activity, activity.getResources().getString(StringRes.plsentermobno), DrawableRes.error);
                } else if (mobile.length() != 10) {
                    BasePage.showAlertDialog(activity, activity.getResources().getString(StringRes.mobilelength), DrawableRes.error);
                } else {
                    dialog.dismiss();
                    CustomerSession.setCustomerMobile(mobile);
                    Intent intent = new Intent(activity, MoneyTransferSend.class);
                    activity.startActivityForResult(intent, AppConstants.moduleRequestCode);
                }
            }
        });
        builder.setNegativeButton("Cancel", null);
        builder.show();
    }

    /**
     * Opens the KYC form in its upload mode ("MTH"), where it asks for the customer's mobile number
     * and sends the details at once.
     */
    public static void openBankInfoUpdate(Activity activity) {
        Intent intent = new Intent(activity, MoneyTransferAddKYCDetail.class);
        intent.putExtra("from", "MTH");
        activity.startActivityForResult(intent, AppConstants.moduleRequestCode);
    }

    /**
     * Opens the report screen; the tag decides its title ("inquiry" gives the enquiry title).
     */
    public static void openReport(Activity activity, String tag) {
        Intent intent = new Intent(activity, MoneyTransferReport.class);
        intent.putExtra("tag", tag);
        activity.startActivityForResult(intent, AppConstants.moduleRequestCode);
    }

    /**
     * Asks for a transaction id and shows the status the server reports for it.
     */
    public static void openTransactionStatus(final Activity activity) {
        final EditText transactionInput = new EditText(activity);
        transactionInput.setHint("Transaction ID");
        transactionInput.setInputType(InputType.TYPE_CLASS_TEXT);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(menuTitles[4]);
        builder.setView(transactionInput);
        builder.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String transactionId = transactionInput.getText().toString().trim();
                if (transactionId.isEmpty()) {
                    BasePage.showAlertDialog(activity, "Please Enter Transaction ID", DrawableRes.error);
                    return;
                }
                dialog.dismiss();
                try {
                    if (BasePage.isNetworkConnected(activity)) {
                        BasePage.showProgressDialog(activity);
                        new TransactionTask(activity, new StringCallback() {
                            @Override
                            public void onResult(String statusCode) {
                                BasePage.dismissProgressDialog();
                                if (statusCode.equals("0")) {
                                    BasePage.showAlertDialog(activity, Session.getStatusMessage(), DrawableRes.success);
                                } else {
                                    BasePage.showAlertDialog(activity, Session.getStatusMessage(), DrawableRes.error);
                                }
                            }
                        }, transactionId, "").execute("EKO_TransactionInquiry");
                    } else {
                        BasePage.showAlertDialog(activity, activity.getResources().getString(StringRes.checkinternet), DrawableRes.error);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Crashlytics.logException(ex);
                }
            }
        });
        builder.setNegativeButton("Cancel", null);
        builder.show();
    }

    /**
     * Forgets the KYC details and proofs collected for the last customer (kept in SessionConfig),
     * so the next customer starts empty.
     */
    public static void resetState() {
        SessionConfig.setSeparator(AppConstants.SEPARATOR_RESET);
        SessionConfig.setCompanyName("");
        SessionConfig.setPinLength(0);
        SessionConfig.setAccountType("");
        SessionConfig.setTokenKey("");
        SessionConfig.setRegionCode("");
        SessionConfig.setSessionId("");
        SessionConfig.setCurrency("");
        SessionConfig.setAgentName("");
        SessionConfig.setMobileNo("");
        SessionConfig.setAppVersion("");
        SessionConfig.setAgentCode("");
        SessionConfig.setLoginName("");
        SessionConfig.setEmail("");
        SessionConfig.setDeviceId("");
    }

    public void resetSessionState() {
        resetState();
    }

    /**
     * dp to pixels on the given context's screen.
     */
    public float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
