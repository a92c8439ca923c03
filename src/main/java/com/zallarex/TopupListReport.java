/*
 * Shows the topup list and total that TopupListFetcher left in its static topupList and
 * totalAmount, without fetching anything itself. The rows are only as current as the previous
 * GetTopupList call, which TopupList makes. onCreate copies the list into a TopupReportAdapter.
 * Back navigation returns to TopupList, and the menu and pause handling match that screen.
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
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;

import com.norvalia.AsyncLib.TopupListFetcher;
import com.norvalia.BasePage;
import com.norvalia.AppConstants;
import com.crashlytics.android.Crashlytics;
import com.zallarex.CrashingReport.CrashHandler;
import com.zallarex.adapter.TopupReportAdapter;

public class TopupListReport extends BaseActivity {

    ListView reportList;
    TextView outstandingText;
    TopupReportAdapter topupAdapter;

    @Override
    public void onBackPressed() {

        // Back closes an open drawer first. Otherwise it finishes and starts TopupList with
        // CLEAR_TOP, clearing any activities above an existing TopupList in the task.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            finish();
            Intent intent = new Intent(this, TopupList.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.topupreceivelistreport);
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.topuplist) + "</font>"));

        outstandingText = findViewById(R.id.txt_outstanding);
        // The total comes from the same static field that TopupList reads after a successful
        // fetch.
        outstandingText.setText(TopupListFetcher.totalAmount);

        reportList = findViewById(R.id.listTopupReceiveReport);
        // The adapter gets its own ArrayList copy of the static list, so adding to or clearing the
        // fetcher's list later does not change these rows.
        topupAdapter = new TopupReportAdapter(this, R.layout.card_item_topuplist,  new java.util.ArrayList<com.norvalia.BeansLib.TopupEntry>(TopupListFetcher.topupList));
        reportList.setAdapter(topupAdapter);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        try {

            MenuInflater menuInflater = getMenuInflater();
            // Members at or above retailerLevel get the retailer menu; lower levels get the
            // sign-out-only menu.
            if (AppConstants.memberLevel >= AppConstants.retailerLevel)
                menuInflater.inflate(R.menu.menu_rt, menu);
            else
                menuInflater.inflate(R.menu.menu_signout, menu);

        } catch (NumberFormatException e) {
            Crashlytics.logException(e);

        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every item returns true, whether or not it matched a case.
        switch (item.getItemId()) {
            case R.id.action_recharge_status:

                fetchLastRecharge(TopupListReport.this);
                break;

            case R.id.action_signout:

                logout(TopupListReport.this);
                break;

        }
        return true;
    }

    @Override
    protected void onPause() {

        super.onPause();

        // Dismisses BasePage's progress dialog when the activity pauses, as TopupList does.
        BasePage.dismissProgressDialog();
    }
}
