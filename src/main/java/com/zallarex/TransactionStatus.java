/*
 * Looks up a transaction by exactly one of two inputs: the transaction number or the customer
 * mobile. The search button checks that only one field is filled, then starts TrnStatusTask with
 * both texts and the column list. On response code "0" it opens TransactionStatusReport, which
 * reads the task's static result list, and finishes this screen. onCreateOptionsMenu also stores
 * the parsed member type and retailer member type in AppConstants, and TransactionStatusReport
 * uses those values for its own menu.
 */
package com.zallarex;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;

import com.norvalia.AppConstants;
import com.norvalia.AsyncLib.TrnStatusTask;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.Session;
import com.norvalia.BeansLib.TrnStatusBean;
import com.norvalia.InterfaceLib.TransactionStatusListener;
import com.crashlytics.android.Crashlytics;
import com.zallarex.CrashingReport.CrashHandler;

import java.util.ArrayList;

public class TransactionStatus extends BaseActivity {

    EditText transactionNumberInput;
    EditText customerMobileInput;
    Button searchButton;

    @Override
    public void onBackPressed() {
        // Back first closes an open navigation drawer. Otherwise it returns to HomePage with
        // CLEAR_TOP, which removes activities above an existing HomePage, and finishes this
        // screen.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            Intent intent = new Intent(TransactionStatus.this, HomePage.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transactionstatus);

        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }
        ActionBar actionBar = TransactionStatus.this.getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.trnstatus) + "</font>"));


        transactionNumberInput = (EditText) findViewById(R.id.trnno);
        customerMobileInput = (EditText) findViewById(R.id.trn_custMob);
        searchButton = (Button) findViewById(R.id.btn_trnstatus);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tNumber = transactionNumberInput.getText().toString();
                String cNumber = customerMobileInput.getText().toString();
                // Exactly one field must be filled. Both filled gives the "enter one" alert, both
                // empty gives the "enter any one" alert, and neither case sends a request.
                if ((tNumber.length() > 0) && (cNumber.length() > 0)) {
                    BasePage.showAlertDialog(TransactionStatus.this, getResources().getString(R.string.plsenterone), R.drawable.error);
                    return;
                }
                if ((tNumber.length() == 0) && (cNumber.length() == 0)) {
                    BasePage.showAlertDialog(TransactionStatus.this, getResources().getString(R.string.plsenteranyone), R.drawable.error);
                    return;
                }
                try {
                    if (BasePage.isNetworkConnected(TransactionStatus.this)) {

                        // Both field texts are passed as they are, so the empty field reaches the
                        // request as an empty string.
                        new TrnStatusTask(TransactionStatus.this, new TransactionStatusListener() {
                            @Override
                            public void onResult(final ArrayList<TrnStatusBean> mList) {
                                // Success is read from Session's response code, not from mList;
                                // the next screen shows TrnStatusTask.resultList instead.
                                if (Session.getResponseCode().equals("0")) {
                                    Intent intent = new Intent(TransactionStatus.this, TransactionStatusReport.class);
                                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                    startActivity(intent);
                                    TransactionStatus.this.finish();
                                } else {
                                    // On failure this screen stays open so the user can change the
                                    // input.
                                    BasePage.showAlertDialog(TransactionStatus.this, getResources().getString(R.string.trnnotfound), R.drawable.error);
                                }
                            }
                        }, transactionNumberInput.getText().toString(), customerMobileInput.getText().toString(), "TRNNO",
                                "TRNDATE", "CUSTOMERMOBILE", "AMOUNT", "STATUSTEXT", "SERVICENAME",
                                "SERVICEID", "SERVICETYPE", "OPRID").start("GetTransactionStatus");
                    } else {
                        BasePage.showAlertDialog(TransactionStatus.this, getResources().getString(R.string.checkinternet), R.drawable.error);

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Crashlytics.logException(ex);
                }
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            // For example, member type "5" and retailer member type "4" give 5 >= 4, which
            // inflates menu_rt; "3" and "4" inflate menu_signout.
            AppConstants.memberType = Integer.parseInt(Session.getMemberType());
            AppConstants.retailerMemberType = Integer.parseInt(Session.getRetailerMemberType());

            MenuInflater menuInflater = getMenuInflater();
            if (AppConstants.memberType >= AppConstants.retailerMemberType) {
                menuInflater.inflate(R.menu.menu_rt, menu);
            } else {
                menuInflater.inflate(R.menu.menu_signout, menu);
            }
        } catch (NumberFormatException ex) {
            // If either value does not parse, the exception is logged and no menu is inflated. A
            // member type parsed before the failure stays in AppConstants.
            Crashlytics.logException(ex);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {

            // The method returns true for every item, including ids not matched here, so each
            // selection counts as handled.
            case R.id.action_recharge_status:
                fetchLastRecharge(this);
                break;

            case R.id.action_signout:
                logout(this);
                break;
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses the shared progress dialog so one shown during the lookup is not left over the
        // paused screen.
        BasePage.dismissProgressDialog();
    }
}
