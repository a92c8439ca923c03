package com.zallarex;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ExpandableListView;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;

import com.norvalia.AppConstants;
import com.norvalia.AsyncLib.TopupRequest2;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.TopupRequestGroup;
import com.zallarex.adapter.TopupRequestAdapter;

import java.util.ArrayList;

/**
 * Pending top-up requests of the downline, grouped by firm, as the last "GetTopupRequestList"
 * (TopupRequest2) left them.
 */
public class TopupRequestList extends BaseActivity {

    static TopupRequestAdapter requestAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topuprequestlist);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.topuprequestlist) + "</font>"));

        ArrayList<TopupRequestGroup> groups = TopupRequest2.topupList != null ? TopupRequest2.topupList : new ArrayList<TopupRequestGroup>();
        ExpandableListView requestView = (ExpandableListView) findViewById(R.id.list_topuprequest);
        requestAdapter = new TopupRequestAdapter(this, groups);
        requestView.setAdapter(requestAdapter);
    }

    /**
     * Redraws the list after TopupRequestAdapter removed a request.
     */
    public static void refreshList() {
        if (requestAdapter != null) {
            requestAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            finish();
            Intent intent = new Intent(this, HomePage.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (AppConstants.memberLevel >= AppConstants.retailerLevel) {
            getMenuInflater().inflate(R.menu.menu_rt, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_signout, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_signout) {
            logout(this);
        } else if (item.getItemId() == R.id.action_recharge_status) {
            fetchLastRecharge(this);
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        BasePage.dismissProgressDialog();
    }
}
