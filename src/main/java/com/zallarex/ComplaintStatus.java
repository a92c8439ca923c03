package com.zallarex;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;

import com.norvalia.AppConstants;
import com.norvalia.AsyncLib.StatusRequestTask;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ReportItem;
import com.norvalia.BeansLib.Session;
import com.norvalia.InterfaceLib.ListResultListener;

import java.util.ArrayList;

/**
 * The member's complaints between two dates, with the reply to each, fetched through
 * StatusRequestTask ("GetComplaintStatus").
 */
public class ComplaintStatus extends BaseActivity {

    TextView fromDateView, toDateView;
    ListView complaintView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.complaintstatus);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.txt_complaint_status) + "</font>"));

        fromDateView = (TextView) findViewById(R.id.setFromdate);
        toDateView = (TextView) findViewById(R.id.setTodate);
        complaintView = (ListView) findViewById(R.id.list_complaint);
        Button searchButton = (Button) findViewById(R.id.btn_search);
        setupDatePickers(this, fromDateView, toDateView);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!BasePage.isNetworkConnected(ComplaintStatus.this)) {
                    BasePage.showAlertDialog(ComplaintStatus.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                    return;
                }
                new StatusRequestTask(ComplaintStatus.this, fromDateView.getText().toString().trim(), toDateView.getText().toString().trim(),
                        new ListResultListener() {
                            @Override
                            public void onResult(ArrayList<ReportItem> items) {
                                BasePage.dismissProgressDialog();
                                if (items.isEmpty()) {
                                    String message = Session.getStatusCode().equals("0") ? getResources().getString(R.string.norecordfound) : Session.getStatusMessage();
                                    BasePage.showAlertDialog(ComplaintStatus.this, message, R.drawable.error);
                                }
                                complaintView.setAdapter(new ComplaintAdapter(ComplaintStatus.this, items));
                            }
                        }, "CMPNO", "CMPDATE", "CMPTYPE", "STATUS", "REMARKS").execute("GetComplaintStatus");
            }
        });
    }

    /**
     * One complaint a row: number, date, type, status, the complaint text and the reply.
     */
    static class ComplaintAdapter extends ArrayAdapter<ReportItem> {

        ComplaintAdapter(Context context, ArrayList<ReportItem> items) {
            super(context, R.layout.complaintstatus_row, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            if (row == null) {
                row = LayoutInflater.from(getContext()).inflate(R.layout.complaintstatus_row, parent, false);
            }
            ReportItem item = getItem(position);
            ((TextView) row.findViewById(R.id.cmp_no)).setText(item.getTitle());
            ((TextView) row.findViewById(R.id.cmp_date)).setText(item.getValue());
            ((TextView) row.findViewById(R.id.cmp_type)).setText(item.getCode());
            ((TextView) row.findViewById(R.id.cmp_status)).setText(item.getAmount());
            ((TextView) row.findViewById(R.id.cmp_remarks)).setText(item.getDetail());
            ((TextView) row.findViewById(R.id.cmp_reply)).setText(item.getStatus());
            return row;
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
