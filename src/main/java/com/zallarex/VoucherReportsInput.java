package com.zallarex;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;

import com.norvalia.AppConstants;
import com.norvalia.AsyncLib.VoucherTask;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.Session;
import com.norvalia.BeansLib.VoucherBean;
import com.norvalia.BeansLib.VoucherItem;
import com.norvalia.InterfaceLib.VoucherListener;
import com.zallarex.adapter.VoucherAdapter;

import java.util.ArrayList;

/**
 * Vouchers entered between two dates (VoucherTask "GetVoucherReport"); each row can be deleted
 * through VoucherAdapter. Back returns to HomePage when the "activity_name" extra is "Homepage".
 */
public class VoucherReportsInput extends BaseActivity {

    TextView fromDateView, toDateView;
    ListView voucherView;
    String returnPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voucherreportinput);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.txt_vouchersummary) + "</font>"));

        returnPage = getIntent().getStringExtra("activity_name");
        fromDateView = (TextView) findViewById(R.id.setFromdate);
        toDateView = (TextView) findViewById(R.id.setTodate);
        voucherView = (ListView) findViewById(R.id.list_voucher);
        Button searchButton = (Button) findViewById(R.id.btn_search);
        setupDatePickers(this, fromDateView, toDateView);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!BasePage.isNetworkConnected(VoucherReportsInput.this)) {
                    BasePage.showAlertDialog(VoucherReportsInput.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                    return;
                }
                new VoucherTask(VoucherReportsInput.this, fromDateView.getText().toString().trim(), toDateView.getText().toString().trim(),
                        new VoucherListener() {
                            @Override
                            public void onResult(ArrayList<VoucherBean> vouchers) {
                                BasePage.dismissProgressDialog();
                                ArrayList<VoucherItem> items = new ArrayList<>();
                                for (VoucherBean bean : vouchers) {
                                    VoucherItem item = new VoucherItem();
                                    item.setVoucherNo(bean.getSerial());
                                    item.setFirmName(bean.getNumber());
                                    item.setVoucherDate(bean.getDate());
                                    item.setAmount(bean.getAmount());
                                    item.setRemarks(bean.getStatus());
                                    item.setReferenceNo(bean.getVoucherCode());
                                    items.add(item);
                                }
                                if (items.isEmpty()) {
                                    String message = Session.getStatusCode().equals("0") ? getResources().getString(R.string.norecordfound) : Session.getStatusMessage();
                                    BasePage.showAlertDialog(VoucherReportsInput.this, message, R.drawable.error);
                                }
                                voucherView.setAdapter(new VoucherAdapter(VoucherReportsInput.this, R.layout.voucher_row, items));
                            }
                        }, "", 0, "VOUCHERNO", "FIRMNAME", "VDATE", "AMOUNT", "REMARKS", "REFNO", "VTYPE").start("GetVoucherReport");
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            finish();
            if ("Homepage".equals(returnPage)) {
                Intent intent = new Intent(this, HomePage.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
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
