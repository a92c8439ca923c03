/*
 * Shows the member's outstanding entries and their total, both read from static fields of
 * OrderListFetcher that this screen does not load. The total goes into a header TextView and the
 * entries into a list through OutstandingAdapter. Menu, back and pause handling match the other
 * report screens.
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

import com.norvalia.AppConstants;
import com.norvalia.AsyncLib.OrderListFetcher;
import com.norvalia.BasePage;
import com.crashlytics.android.Crashlytics;
import com.zallarex.CrashingReport.CrashHandler;
import com.zallarex.adapter.OutstandingAdapter;

public class MemberOutstanding extends BaseActivity {
    ListView outstandingListView;
    TextView outstandingTitle;

    @Override
    public void onBackPressed() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            finish();
            Intent startnew = new Intent(this, ReportList.class);
            startnew.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(startnew);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memberoutstanding);

        // Adds a CrashHandler only when the default handler is not one already, so recreation does
        // not replace it.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(
                    MemberOutstanding.this));
        }


        ActionBar actionBar = getSupportActionBar();
        ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.statusBarColor));
        actionBar.setBackgroundDrawable(colorDrawable);
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.moutstanding) + "</font>"));

        outstandingTitle = (TextView) findViewById(R.id.txt_ttloutstanding);
        // Shows whatever OrderListFetcher.totalOutstanding holds when the screen is created. It is
        // not refreshed afterwards.
        outstandingTitle.setText(OrderListFetcher.totalOutstanding);

        outstandingListView = (ListView) findViewById(R.id.listMoutstanding);

        // If building the adapter fails, the error is logged to Crashlytics and the list stays
        // empty. The total above has already been set by then.
        try {
            OutstandingAdapter adapter = new OutstandingAdapter(this, R.layout.moutstanding_custom_layout, OrderListFetcher.items);
            outstandingListView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The member's level picks the menu resource. A level equal to the threshold still gets
        // menu_rt.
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
        // Dismisses the shared BasePage progress dialog so it does not outlive this screen in the
        // foreground.
        BasePage.dismissProgressDialog();
    }

}
