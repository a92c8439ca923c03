package com.zallarex;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;

import com.norvalia.AppConstants;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppConfig;
import com.norvalia.BeansLib.Session;

/**
 * First step of a DTH activation: it fills the member values DTHActivation_customer sends with its
 * "DA_TransactionRequest" (AppConstants.userId ... appVersion) and opens that customer form for a
 * result. A confirmed activation returns to HomePage.
 */
public class DTHActivation_connection extends BaseActivity {

    static final int CUSTOMER_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dthactivation_connection);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.dth_activation) + "</font>"));

        Button nextButton = (Button) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConstants.userId = Session.getUserId();
                AppConstants.userPassword = Session.getPassword();
                AppConstants.userPin = Session.getSmsPassword();
                AppConstants.userMobile = Session.getMobileNo();
                AppConstants.deviceId = Session.getDeviceToken();
                AppConstants.appVersion = AppConfig.getVersion();
                startActivityForResult(new Intent(DTHActivation_connection.this, DTHActivation_customer.class), CUSTOMER_REQUEST);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CUSTOMER_REQUEST && resultCode == RESULT_OK) {
            finish();
            Intent intent = new Intent(this, HomePage.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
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
