package com.zallarex;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;

import com.norvalia.AppConstants;
import com.norvalia.AsyncLib.SmsListTask;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.Session;
import com.norvalia.InterfaceLib.SmsListCallback;

import java.util.ArrayList;

/**
 * The member's notifications, fetched with SmsListTask ("GetNotificationList").
 */
public class NotificationList extends BaseActivity {

    ListView notificationView;
    TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notificationlist);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.notification_txt) + "</font>"));

        notificationView = (ListView) findViewById(R.id.list_notification);
        emptyView = (TextView) findViewById(R.id.notification_empty);

        if (BasePage.isNetworkConnected(this)) {
            BasePage.showProgressDialog(this);
            new SmsListTask(this, new SmsListCallback() {
                @Override
                public void onSmsList(ArrayList<String> messages) {
                    BasePage.dismissProgressDialog();
                    if (!Session.getStatusCode().equals("0") && messages.isEmpty()) {
                        emptyView.setText(Session.getStatusMessage());
                    }
                    emptyView.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
                    notificationView.setAdapter(new ArrayAdapter<String>(NotificationList.this, R.layout.listview_raw, R.id.desc, messages));
                }
            }).loadSmsList("GetNotificationList");
        } else {
            BasePage.showAlertDialog(this, getResources().getString(R.string.checkinternet), R.drawable.error);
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
