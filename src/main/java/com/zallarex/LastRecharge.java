/*
 * Displays the last-recharge mini statement: onCreate binds OnlineDetailLoader.detailList to a
 * TransactionAdapter list and hides the button row, so the list shows whatever that shared list
 * holds when the screen opens. The options menu depends on AppConstants.memberLevel, and its items
 * call the inherited BaseActivity actions for a status fetch and for sign-out. Back closes the
 * navigation drawer first and otherwise returns to the page named by the returnPage extra.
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
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;

import com.norvalia.AdapterLib.TransactionAdapter;
import com.norvalia.AppConstants;
import com.norvalia.AsyncLib.OnlineDetailLoader;
import com.norvalia.BasePage;
import com.zallarex.CrashingReport.CrashHandler;

public class LastRecharge extends BaseActivity
{

    TransactionAdapter rechargeAdapter;
    ListView rechargeList;
    LinearLayout buttonLayout;
    String returnPage;

    @Override
    public void onBackPressed() {
        // Close the drawer if open
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            finish();

            // returnPage comes from the launching Intent: home goes to HomePage and report to
            // ReportList, both with CLEAR_TOP; any other value only finishes this screen.
            if (returnPage.equals("home")) {
                Intent HomePage = new Intent(this, HomePage.class);
                HomePage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(HomePage);
            }else
            if (returnPage.equals("report")) {
                Intent HomePage = new Intent(this, ReportList.class);
                HomePage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(HomePage);
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lastrecharge_report);
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }

        ActionBar actionBarAlt = getSupportActionBar();
        actionBarAlt.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        actionBarAlt.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.ministatement) + "</font>"));

        Intent myIntent = getIntent();
        returnPage = myIntent.getStringExtra("returnPage");
        rechargeList = (ListView) findViewById(R.id.listLastRecharge);
        buttonLayout = (LinearLayout) findViewById(R.id.btnLayout);
        buttonLayout.setVisibility(View.GONE);
        // The adapter is given the shared list itself, so the rows depend on what
        // OnlineDetailLoader loaded before this activity started.
        rechargeAdapter = new TransactionAdapter(this, R.layout.trnreport_custom_row, OnlineDetailLoader.detailList);
        rechargeList.setAdapter(rechargeAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();

        // Members at retailer level or above get menu_rt; lower levels get only the sign-out menu.
        if (AppConstants.memberLevel >= AppConstants.retailerLevel) {
            inflater.inflate(R.menu.menu_rt, menu);

        } else {
            inflater.inflate(R.menu.menu_signout, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_recharge_status:
                fetchLastRecharge(this);
                break;

            case R.id.action_signout:
                logout(this);
                break;

            default:
                break;
        }

        // Returning true for every item, unknown ones included, marks the selection as handled.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        BasePage.dismissProgressDialog();
    }
}
