/*
 * Shows the result of a transaction status lookup in a list. onCreate binds a TransactionAdapter
 * to the static TrnStatusTask.resultList, so it relies on TransactionStatus having run that task
 * first; nothing here sends a request. The menu choice reads AppConstants.memberType and
 * retailerMemberType as TransactionStatus left them.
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
import com.norvalia.AsyncLib.TrnStatusTask;
import com.norvalia.BasePage;
import com.zallarex.CrashingReport.CrashHandler;
import com.zallarex.adapter.TransactionAdapter;

public class TransactionStatusReport extends BaseActivity {

    ListView reportList;
    TransactionAdapter reportAdapter;

    @Override
    public void onBackPressed() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            // Back closes an open drawer first. Otherwise it returns to the lookup screen with
            // CLEAR_TOP and finishes this one.
            Intent intent = new Intent(TransactionStatusReport.this, TransactionStatus.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transactionreport);

        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }
        ActionBar actionBar = TransactionStatusReport.this.getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.trnstatus) + "</font>"));

        reportList = (ListView) findViewById(R.id.listTrnReport);
        // The adapter is built once in onCreate, and the list is not reloaded when the screen
        // resumes.
        reportAdapter = new TransactionAdapter(TransactionStatusReport.this,
                R.layout.trnreport_custom_row,
                TrnStatusTask.resultList);
        reportList.setAdapter(reportAdapter);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater menuInflater = getMenuInflater();
        // Nothing is parsed here, so the current AppConstants values alone decide between menu_rt
        // and menu_signout.
        if (AppConstants.memberType >= AppConstants.retailerMemberType) {
            menuInflater.inflate(R.menu.menu_rt, menu);
        } else {
            menuInflater.inflate(R.menu.menu_signout, menu);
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
                logout(this);
                break;
        }
        // Every item reports as handled, including ones not matched above.
        return true;
    }


    @Override
    protected void onPause() {
        super.onPause();
        BasePage.dismissProgressDialog();
    }
}
