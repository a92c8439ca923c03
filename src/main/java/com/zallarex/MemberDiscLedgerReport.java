/*
 * Shows the member discount ledger as a list. The ListView is bound to a LedgerAdapter over the
 * static LedgerLoader.ledgerList, so its rows come from whatever that list holds when the activity
 * is created, not from the intent. Back closes the navigation drawer first; otherwise it returns
 * RESULT_OK to the caller. The options menu depends on the user level.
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

import com.norvalia.AsyncLib.LedgerLoader;
import com.norvalia.BasePage;
import com.norvalia.AppConstants;
import com.zallarex.CrashingReport.CrashHandler;
import com.zallarex.adapter.LedgerAdapter;

public class MemberDiscLedgerReport extends BaseActivity {

    ListView ledgerList;


    @Override
    public void onBackPressed() {
        // Back only closes an open drawer; the activity finishes only on a press made while no
        // drawer is open.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            setResult(RESULT_OK);
            super.onBackPressed();
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memberledger_report);

        // The crash handler is installed only when the current default handler is not already one,
        // so reopening the screen does not replace it again.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();

        actionBar.setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(R.color.statusBarColor)));
        String text = "<font color='#FFFFFF'>" + getResources().getString(R.string.lbl_memberdiscledger);
        actionBar.setTitle(Html.fromHtml(text + "</font>"));

        ledgerList = (ListView) findViewById(R.id.listmLedger);
        LedgerAdapter adapter = new LedgerAdapter(MemberDiscLedgerReport.this, R.layout.ledger_custom_row, LedgerLoader.ledgerList);
        ledgerList.setAdapter(adapter);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Users at or above the retailer level get menu_rt; everyone else gets menu_signout.
        if (AppConstants.userLevel >= AppConstants.retailerLevel)
            inflater.inflate(R.menu.menu_rt, menu);
        else
            inflater.inflate(R.menu.menu_signout, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle item selection
        switch (item.getItemId()) {

            case R.id.action_signout:
                logout(this);
                break;

            case R.id.action_recharge_status:
                fetchLastRecharge(this);
                break;

            default:
                break;
        }

        // Returns true for every item, including unmatched ones, so no selection is passed on to
        // the superclass.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses any progress dialog held by BasePage so it does not stay attached to a paused
        // activity.
        BasePage.dismissProgressDialog();
    }


}
