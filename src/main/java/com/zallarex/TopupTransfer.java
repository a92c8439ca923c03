package com.zallarex;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;

import com.norvalia.AppConstants;
import com.norvalia.AsyncLib.TransactionRequestTask;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.MemberBean;
import com.norvalia.BeansLib.Session;
import com.norvalia.InterfaceLib.StringCallback;
import com.zallarex.adapter.StateAdapter;

import java.util.ArrayList;

/**
 * Balance transfer to a downline member (TransactionRequestTask "TopupTransfer"). The members are
 * those of the local member list; with two wallets the member picks the wallet to transfer from.
 * memberdebit is the same form for taking balance back.
 */
public class TopupTransfer extends BaseActivity {

    Spinner memberSpinner, walletSpinner;
    EditText amountField, remarksField, pinField;
    ArrayList<MemberBean> members;

    /**
     * The TransactionRequestTask operation the form sends.
     */
    String operation() {
        return "TopupTransfer";
    }

    int titleRes() {
        return R.string.txt_topup;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topuptransfer);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(titleRes()) + "</font>"));

        memberSpinner = (Spinner) findViewById(R.id.sp_member);
        walletSpinner = (Spinner) findViewById(R.id.sp_wallet);
        amountField = (EditText) findViewById(R.id.edt_amount);
        remarksField = (EditText) findViewById(R.id.edt_remarks);
        pinField = (EditText) findViewById(R.id.edt_smspin);
        Button submitButton = (Button) findViewById(R.id.btn_submit);

        members = loadMemberList();
        ArrayList<String> memberNames = new ArrayList<>();
        for (MemberBean member : members) {
            memberNames.add(member.getFirmName() + " - " + member.getMobileNumber());
        }
        memberSpinner.setAdapter(new StateAdapter(this, R.layout.listview_raw, R.id.desc, memberNames));

        ArrayList<String> wallets = new ArrayList<>();
        wallets.add(getResources().getString(R.string.regular_wallet));
        wallets.add(getResources().getString(R.string.dmr_wallet));
        walletSpinner.setAdapter(new StateAdapter(this, R.layout.listview_raw, R.id.desc, wallets));
        if (Session.getWalletType() != 2) {
            walletSpinner.setVisibility(View.GONE);
            findViewById(R.id.lbl_wallet).setVisibility(View.GONE);
        }
        if (!Session.isSmsPinRequired()) {
            pinField.setVisibility(View.GONE);
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    void submit() {
        String amountText = amountField.getText().toString().trim();
        if (members.isEmpty() || memberSpinner.getSelectedItemPosition() < 0) {
            BasePage.showAlertDialog(this, getResources().getString(R.string.plsselectmember), R.drawable.error);
            return;
        }
        double amount;
        try {
            amount = Double.parseDouble(amountText);
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            BasePage.showAlertDialog(this, getResources().getString(R.string.plsenteramnt), R.drawable.error);
            amountField.requestFocus();
            return;
        }
        if (Session.isSmsPinRequired() && !validateSmsPin(this, pinField.getText().toString())) {
            BasePage.showAlertDialog(this, errorMessage, R.drawable.error);
            pinField.requestFocus();
            return;
        }
        if (!BasePage.isNetworkConnected(this)) {
            BasePage.showAlertDialog(this, getResources().getString(R.string.checkinternet), R.drawable.error);
            return;
        }
        MemberBean member = members.get(memberSpinner.getSelectedItemPosition());
        int walletType = Session.getWalletType() == 2 ? walletSpinner.getSelectedItemPosition() + 1 : 1;
        new TransactionRequestTask(this, new StringCallback() {
            @Override
            public void onResult(String response) {
                if (Session.getStatusCode().equals("0")) {
                    amountField.setText("");
                    remarksField.setText("");
                    pinField.setText("");
                    BasePage.sendBalanceUpdate(TopupTransfer.this);
                    BasePage.showAlertDialog(TopupTransfer.this, Session.getStatusMessage(), R.drawable.success);
                } else {
                    BasePage.showAlertDialog(TopupTransfer.this, Session.getStatusMessage(), R.drawable.error);
                }
            }
        }, member.getMemberId(), amount, walletType, remarksField.getText().toString().trim(), "", "BALANCE", "DISCOUNT", "TRUE").execute(operation());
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
