package com.zallarex;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;

import com.norvalia.AppConstants;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.Session;

/**
 * The member's profile as the session holds it; EditProfile changes it and comes back here.
 * Opening it downloads the state list (BaseActivity.fetchStateList) that EditProfile offers.
 */
public class MyProfile extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myprofile);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.myprofile) + "</font>"));

        ((TextView) findViewById(R.id.profile_firm)).setText(Session.getFirmName());
        ((TextView) findViewById(R.id.profile_name)).setText(Session.getFirstName() + " " + Session.getLastName());
        ((TextView) findViewById(R.id.profile_code)).setText(Session.getMemberCode());
        ((TextView) findViewById(R.id.profile_mobile)).setText(Session.getMobileNo());
        ((TextView) findViewById(R.id.profile_email)).setText(Session.getEmail());
        ((TextView) findViewById(R.id.profile_address)).setText(Session.getAddress());
        ((TextView) findViewById(R.id.profile_pincode)).setText(Session.getPincode());
        ((TextView) findViewById(R.id.profile_aadhar)).setText(Session.getAadharNo());
        ((TextView) findViewById(R.id.profile_pan)).setText(Session.getPanNo());

        // EditProfile's state list is read from the local state table, which this fills when empty.
        fetchStateList(this);

        Button editButton = (Button) findViewById(R.id.btn_editprofile);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyProfile.this, EditProfile.class));
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            finish();
            Intent intent = new Intent(this, settingList.class);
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
