/*
 * Lists the orders that OrderListLoader.orderList held when this screen opened, using OrderAdapter
 * and the ecomm_report_row layout. The toolbar menu offers sign-out through a local broadcast, a
 * last-recharge lookup, and up navigation that simply closes the screen.
 */
package com.ecommerce.modulelib;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvalia.AppConstants;
import com.norvalia.BasePage;
import com.crashlytics.android.Crashlytics;

public class EcommReport extends AppCompatActivity {

    com.ecommerce.modulelib.EcommAdapter.OrderAdapter adapter;
    ListView reportList;

    @Override
    public void onBackPressed() {
        // Only finishes, returning to whichever activity started this one.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ecomm_report_layout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        reportList = (ListView) findViewById(R.id.ecomm_report_list);
        // Copies the static order list into a new ArrayList, so the adapter keeps the orders as
        // they were at creation even if the shared list changes later.
        adapter = new com.ecommerce.modulelib.EcommAdapter.OrderAdapter(EcommReport.this, R.layout.ecomm_report_row, new java.util.ArrayList<com.ecommerce.modulelib.EcommBeans.ProductBean>(OrderListLoader.orderList));
        reportList.setAdapter(adapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            MenuInflater menuInflater = this.getMenuInflater();
            // Chooses the menu by comparing RT_STATUS with RT_LIMIT.
            if (AppConstants.RT_STATUS >= AppConstants.RT_LIMIT) {
                menuInflater.inflate(R.menu.menu_rt, menu);
            } else {
                menuInflater.inflate(R.menu.menu_signout, menu);
            }

        } catch (NumberFormatException e) {
            Crashlytics.logException(e);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int itemId = item.getItemId();
        if(itemId == R.id.action_signout) {
            // Sign-out is a local "drawer_menu" broadcast carrying the logout label, followed by
            // closing this screen.
            Intent intent = new Intent("drawer_menu");
            intent.putExtra("menu_name", this.getResources().getString(R.string.btn_logout));
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            this.finish();
        } else if(itemId == R.id.action_recharge_status) {
            new BasePage().fetchLastRecharge(this);
        } else if(itemId == android.R.id.home) {
            this.finish();
        }

        return true;
    }
}
