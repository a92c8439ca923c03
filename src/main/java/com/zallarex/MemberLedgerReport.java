/*
 * Shows a read-only list of member ledger entries taken from the shared LedgerLoader.ledgerList,
 * under an action bar with the app colour and a white title. The member's level picks the options
 * menu, and the chosen item goes to the inherited logout or fetchLastRecharge. Back either closes
 * the drawer or returns to ReportList.
 */
package com.zallarex;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;

import com.norvalia.AppConstants;
import com.norvalia.AsyncLib.LedgerLoader;
import com.norvalia.BasePage;
import com.crashlytics.android.Crashlytics;
import com.zallarex.CrashingReport.CrashHandler;
import com.zallarex.adapter.LedgerAdapter;

public class MemberLedgerReport extends BaseActivity {

    ListView ledgerListView;

    @Override
    public void onBackPressed() {
        // An open drawer takes priority: the first back press only closes it, and only with the
        // drawer closed does back leave the screen.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            Intent startnew = new Intent(this, ReportList.class);
            startnew.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(startnew);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memberledger_report);

        // Installs a CrashHandler only when the default handler is not one already, so recreating
        // this screen does not replace the existing one.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(
                    MemberLedgerReport.this));
        }

        ActionBar actionBar = getSupportActionBar();
        ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.statusBarColor));
        actionBar.setBackgroundDrawable(colorDrawable);
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.lbl_memberledger) + "</font>"));

        ledgerListView = (ListView) findViewById(R.id.listmLedger);

        // Binds the static list as it stands at creation. This screen never loads or refreshes it,
        // so an empty list just shows no rows.
        LedgerAdapter adapter = new LedgerAdapter(this, R.layout.ledger_custom_row, LedgerLoader.ledgerList);
        ledgerListView.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Example: with memberLevel equal to rechargeStatusLevel the check holds and menu_rt is
        // inflated, while one level below gets menu_signout.
        if (AppConstants.memberLevel >= AppConstants.rechargeStatusLevel) {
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
            case R.id.action_signout: {
                logout(this);
                break;
            }
            case R.id.action_recharge_status:
            {
                fetchLastRecharge(this);
                break;
            }
            default:
                break;

        }

        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses the progress dialog held by BasePage, so one still showing does not stay over
        // this screen after it leaves the foreground.
        BasePage.dismissProgressDialog();
    }

}
