/*
 * Lists the ledger rows already stored in LedgerBean's static list, with no request of its own, so
 * it shows whatever the last ledger fetch stored. Back closes an open drawer first and otherwise
 * returns RESULT_OK to the caller. The menu and pause handling match the MyLedger screen.
 */
package com.zallarex;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;

import com.norvalia.AppConstants;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.LedgerBean;
import com.zallarex.CrashingReport.CrashHandler;
import com.zallarex.adapter.LedgerAdapter;

public class MyLedgerReport extends BaseActivity {

    ListView ledgerList;

    @Override
    public void onBackPressed() {
        // An open drawer is closed and the activity stays; otherwise the result is set before
        // leaving.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            // Set before super.onBackPressed finishes the activity, so the caller's
            // onActivityResult receives RESULT_OK.
            setResult(RESULT_OK);
            super.onBackPressed();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myledger_report);

        // Installs the crash handler only if one is not already the default.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(
                    new CrashHandler(this));
        }

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.lbl_myledger) + "</font>"));


        ledgerList = (ListView) findViewById(R.id.listLedger);

        // Initialize a new instance of LedgerAdapter
        LedgerAdapter ledgerAdapter = new LedgerAdapter(this,
                R.layout.ledger_custom_row,
                LedgerBean.getLedgerList()
                );
        // Bound once in onCreate to the static list as it was filled by the last ledger fetch.
        ledgerList.setAdapter(ledgerAdapter);
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();

        // Members at or above retailer level get menu_rt, and all others get menu_signout.
        if (AppConstants.memberLevel >= AppConstants.retailerLevel){
            inflater.inflate(R.menu.menu_rt, menu);
        }else {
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
                logout(MyLedgerReport.this);
                break;
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes a progress dialog still showing from an earlier screen when this one pauses.
        BasePage.dismissProgressDialog();
    }
}
