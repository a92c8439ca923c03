/*
 * Shows the money-transfer menu as a grid and keeps the collapsing toolbar's title showing the
 * session balance. onCreate fills the grid from MoneyTransferBaseActivity's static title and image
 * arrays. It sets the balance title and sends grid taps either to MoneyTransferBaseActivity
 * helpers or to an AddBeneficiaryDialog. onActivityResult repeats the same balance refresh when
 * one of three request codes comes back, so the title matches Session after a sub-screen returns.
 * Back navigation always goes to HomePage instead of the previous screen.
 */
package com.zallarex;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.norvalia.BeansLib.Session;
import com.norvalia.AppConstants;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.zallarex.adapter.GridMenuAdapter;
import com.prinefen.AddBeneficiaryDialog;
import com.prinefen.MoneyTransferBaseActivity;

public class MoneyTransferHome extends BaseActivity {

    /**
     * The click listener maps item positions to fixed actions, so the grid's order must follow
     * MoneyTransferBaseActivity.menuTitles.
     */
    GridView OptionsGrid;
    /**
     * Looked up again on every balance refresh, in onCreate and in onActivityResult.
     */
    CollapsingToolbarLayout toolbar_layout;

    /**
     * Refreshes the balance title for request codes 400, AppConstants.moduleRequestCode and 300;
     * any other code only reaches the superclass. The three checks are separate ifs, so if
     * moduleRequestCode equalled 400 or 300 the refresh would simply run twice.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 400) {
            CoordinatorLayout rootLayout = (CoordinatorLayout) findViewById(R.id.android_coordinator_layout);
            toolbar_layout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_android_layout);
            toolbar_layout.setExpandedTitleTextAppearance(R.style.ExpandedAppBar);
            String currentBalance = Session.getBalance();
            // Keeps the text after the first '|', so "100|250" shows "Bal : 250". With no '|',
            // indexOf returns -1 and substring(0) keeps the whole string, which gives the same
            // result as the else branch below.
            if (Session.getWalletType() == 2) {


                toolbar_layout.setTitle("Bal : " + currentBalance.substring(currentBalance.indexOf("|") + 1));
            } else {
                if (currentBalance.contains("|")) {
                    toolbar_layout.setTitle("Bal : " + currentBalance.substring(currentBalance.indexOf("|") + 1));

                } else {
                    toolbar_layout.setTitle("Bal : " + currentBalance);
                }
            }


        }

        // Same refresh as above; only the request code differs.
        if (requestCode == AppConstants.moduleRequestCode) {
            CoordinatorLayout rootLayout = (CoordinatorLayout) findViewById(R.id.android_coordinator_layout);
            toolbar_layout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_android_layout);
            toolbar_layout.setExpandedTitleTextAppearance(R.style.ExpandedAppBar);
            String currentBalance = Session.getBalance();
            if (Session.getWalletType() == 2) {


                toolbar_layout.setTitle("Bal : " + currentBalance.substring(currentBalance.indexOf("|") + 1));
            } else {
                if (currentBalance.contains("|")) {
                    toolbar_layout.setTitle("Bal : " + currentBalance.substring(currentBalance.indexOf("|") + 1));
                } else {
                    toolbar_layout.setTitle("Bal : " + currentBalance);
                }
            }


        }

        // Same refresh again, for request code 300.
        if (requestCode == 300) {
            CoordinatorLayout rootLayout = (CoordinatorLayout) findViewById(R.id.android_coordinator_layout);
            toolbar_layout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_android_layout);
            toolbar_layout.setExpandedTitleTextAppearance(R.style.ExpandedAppBar);
            String currentBalance = Session.getBalance();
            if (Session.getWalletType() == 2) {


                toolbar_layout.setTitle("Bal : " + currentBalance.substring(currentBalance.indexOf("|") + 1));
            } else {
                if (currentBalance.contains("|")) {
                    toolbar_layout.setTitle("Bal : " + currentBalance.substring(currentBalance.indexOf("|") + 1));
                } else {
                    toolbar_layout.setTitle("Bal : " + currentBalance);
                }
            }


        }

        // Called after the refresh so BaseActivity's own result handling still runs.
        super.onActivityResult(requestCode, resultCode,
                data);

    }

    /**
     * Starts HomePage and finishes this activity, so this screen is dropped from the back stack
     * instead of returning to whatever launched it.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(MoneyTransferHome.this, HomePage.class);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        startActivity(intent);
        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moneytransferhome);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.mtransfer) + "</font>"));
        LinearLayout main_footer_layout = (LinearLayout) findViewById(R.id.linearLayout);
        // The adapter takes both arrays in parallel; the positions in the click listener below
        // assume that order.
        OptionsGrid = (GridView) findViewById(R.id.grid);
        //Set Adapter, pass context and resource array
        OptionsGrid.setAdapter(new GridMenuAdapter(this, MoneyTransferBaseActivity.menuTitles, MoneyTransferBaseActivity.menuImages));


        CoordinatorLayout rootLayout = (CoordinatorLayout) findViewById(R.id.android_coordinator_layout);
        toolbar_layout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_android_layout);
        toolbar_layout.setExpandedTitleTextAppearance(R.style.ExpandedAppBar);
        // Same balance rule as in onActivityResult: the text after the first '|', or the whole
        // string if there is none.
        String currentBalance = Session.getBalance();
        if (Session.getWalletType() == 2) {


            toolbar_layout.setTitle("Bal : " + currentBalance.substring(currentBalance.indexOf("|") + 1));
        } else {
            if (currentBalance.contains("|")) {
                toolbar_layout.setTitle("Bal : " + currentBalance.substring(currentBalance.indexOf("|") + 1));
            } else {
                toolbar_layout.setTitle("Bal : " + currentBalance);
            }
        }


//Grid Item click
        OptionsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v,
                                    int position, long arg3) {

                // Positions 0 to 5 each start one action, and any other position does nothing.
                // Positions 3 and 5 both call openReport and differ only in the key string they
                // pass.
                if (position == 0) {
                    MoneyTransferBaseActivity.openMoneyTransfer(MoneyTransferHome.this);
                }
                if (position == 1) {
                    MoneyTransferBaseActivity.openBankInfoUpdate(MoneyTransferHome.this);
                }
                if (position == 2) {
                    FragmentManager fm = getFragmentManager();
                    DialogFragment dialogFragment = new AddBeneficiaryDialog();
                    // Not cancelable, so the back button and touches outside do not close the
                    // beneficiary dialog; only its own controls can.
                    dialogFragment.setCancelable(false);
                    dialogFragment.show(fm, "dialog");
                }
                if (position == 3) {
                    MoneyTransferBaseActivity.openReport(MoneyTransferHome.this, "asd_inquiry");
                }
                if (position == 4) {
                    MoneyTransferBaseActivity.openTransactionStatus(MoneyTransferHome.this);
                }
                if (position == 5) {
                    MoneyTransferBaseActivity.openReport(MoneyTransferHome.this, "report");
                }


            }
        });


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();

        // Members at or above retailer level get menu_rt and all others get menu_signout;
        // onOptionsItemSelected handles the ids from both menus.
        if (AppConstants.memberLevel >= AppConstants.retailerLevel) {
            inflater.inflate(R.menu.menu_rt, menu);
        } else {
            inflater.inflate(R.menu.menu_signout, menu);
        }

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_recharge_status:
                fetchLastRecharge(this);
                break;
            case R.id.action_signout:
                logout(MoneyTransferHome.this);
                break;
        }
        // Returns true for every item, handled or not, so no selection falls through to the
        // superclass.
        return true;
    }


}
