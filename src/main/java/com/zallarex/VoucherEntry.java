package com.zallarex;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;

import com.norvalia.AppConstants;
import com.norvalia.AsyncLib.OperationRequestTask;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.MemberBean;
import com.norvalia.BeansLib.Session;
import com.norvalia.InterfaceLib.StringCallback;
import com.zallarex.adapter.StateAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Records a voucher (an amount settled with a downline member) through OperationRequestTask
 * "MemberVoucherEntry". The type sent is the position in R.array.voucherType plus one.
 */
public class VoucherEntry extends BaseActivity {

    Spinner memberSpinner, typeSpinner;
    EditText amountField, referenceField, remarksField;
    TextView dateView;
    ArrayList<MemberBean> members;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voucherentry);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.txt_voucher) + "</font>"));

        memberSpinner = (Spinner) findViewById(R.id.sp_member);
        typeSpinner = (Spinner) findViewById(R.id.sp_vouchertype);
        amountField = (EditText) findViewById(R.id.edt_amount);
        referenceField = (EditText) findViewById(R.id.edt_refno);
        remarksField = (EditText) findViewById(R.id.edt_remarks);
        dateView = (TextView) findViewById(R.id.voucher_date);
        Button submitButton = (Button) findViewById(R.id.btn_submit);

        members = loadMemberList();
        ArrayList<String> memberNames = new ArrayList<>();
        for (MemberBean member : members) {
            memberNames.add(member.getFirmName() + " - " + member.getMobileNumber());
        }
        memberSpinner.setAdapter(new StateAdapter(this, R.layout.listview_raw, R.id.desc, memberNames));
        typeSpinner.setAdapter(new StateAdapter(this, R.layout.listview_raw, R.id.desc,
                new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.voucherType)))));

        final Calendar calendar = Calendar.getInstance();
        dateView.setText(calendar.get(Calendar.DAY_OF_MONTH) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR));
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(VoucherEntry.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        calendar.set(year, month, day);
                        dateView.setText(day + "/" + (month + 1) + "/" + year);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    void submit() {
        String amount = amountField.getText().toString().trim();
        if (members.isEmpty() || memberSpinner.getSelectedItemPosition() < 0) {
            BasePage.showAlertDialog(this, getResources().getString(R.string.plsselectmember), R.drawable.error);
            return;
        }
        if (amount.length() == 0) {
            BasePage.showAlertDialog(this, getResources().getString(R.string.plsenteramnt), R.drawable.error);
            amountField.requestFocus();
            return;
        }
        if (!BasePage.isNetworkConnected(this)) {
            BasePage.showAlertDialog(this, getResources().getString(R.string.checkinternet), R.drawable.error);
            return;
        }
        MemberBean member = members.get(memberSpinner.getSelectedItemPosition());
        new OperationRequestTask(this, new StringCallback() {
            @Override
            public void onResult(String statusCode) {
                if (Session.getStatusCode().equals("0")) {
                    amountField.setText("");
                    referenceField.setText("");
                    remarksField.setText("");
                    BasePage.showAlertDialog(VoucherEntry.this, Session.getStatusMessage(), R.drawable.success);
                } else {
                    BasePage.showAlertDialog(VoucherEntry.this, Session.getStatusMessage(), R.drawable.error);
                }
            }
        }, member.getMemberId(), amount, dateView.getText().toString().trim(), referenceField.getText().toString().trim(),
                remarksField.getText().toString().trim(), String.valueOf(typeSpinner.getSelectedItemPosition() + 1), "", "")
                .execute("MemberVoucherEntry");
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
