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

import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;

import com.norvalia.AppConstants;
import com.norvalia.AsyncLib.OperationRequestTask;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.Session;
import com.norvalia.InterfaceLib.StringCallback;

/**
 * Registers a new member under the logged-in one (OperationRequestTask "MemberRegistration"): the
 * firm goes as FIELDA and the city as FIELDB, the mobile number is also the user name, and the
 * registering member's code is sent as MCODE.
 */
public class Registration extends BaseActivity {

    EditText firmField, firstNameField, lastNameField, mobileField, emailField, addressField, cityField, passwordField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.txt_Registration) + "</font>"));

        firmField = (EditText) findViewById(R.id.firm);
        firstNameField = (EditText) findViewById(R.id.fname);
        lastNameField = (EditText) findViewById(R.id.lname);
        mobileField = (EditText) findViewById(R.id.mobile);
        emailField = (EditText) findViewById(R.id.email);
        addressField = (EditText) findViewById(R.id.address);
        cityField = (EditText) findViewById(R.id.city);
        passwordField = (EditText) findViewById(R.id.password);
        Button registerButton = (Button) findViewById(R.id.btnRegistration);

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    void submit() {
        final String firm = firmField.getText().toString().trim();
        String firstName = firstNameField.getText().toString().trim();
        String lastName = lastNameField.getText().toString().trim();
        String mobile = mobileField.getText().toString().trim();
        String email = emailField.getText().toString().trim();
        String address = addressField.getText().toString().trim();
        String city = cityField.getText().toString().trim();
        String password = passwordField.getText().toString();

        if (firm.length() == 0) {
            showError(R.string.plsenterfirm, firmField);
        } else if (firstName.length() == 0) {
            showError(R.string.plsenterfname, firstNameField);
        } else if (lastName.length() == 0) {
            showError(R.string.plsenterlname, lastNameField);
        } else if (mobile.length() != 10) {
            showError(R.string.mobilelength, mobileField);
        } else if (email.length() > 0 && !BasePage.isValidEmail(email)) {
            showError(R.string.plsenteremailformat, emailField);
        } else if (address.length() == 0) {
            showError(R.string.plsenteradres, addressField);
        } else if (city.length() == 0) {
            showError(R.string.plsentercity, cityField);
        } else if (password.length() == 0) {
            showError(R.string.plsenterpassword, passwordField);
        } else if (!BasePage.isNetworkConnected(this)) {
            BasePage.showAlertDialog(this, getResources().getString(R.string.checkinternet), R.drawable.error);
        } else {
            new OperationRequestTask(this, new StringCallback() {
                @Override
                public void onResult(String statusCode) {
                    if (Session.getStatusCode().equals("0")) {
                        firmField.setText("");
                        firstNameField.setText("");
                        lastNameField.setText("");
                        mobileField.setText("");
                        emailField.setText("");
                        addressField.setText("");
                        cityField.setText("");
                        passwordField.setText("");
                        BasePage.showAlertDialog(Registration.this, Session.getStatusMessage(), R.drawable.success);
                    } else {
                        BasePage.showAlertDialog(Registration.this, Session.getStatusMessage(), R.drawable.error);
                    }
                }
            }, firstName, lastName, "", firm, city, "1", mobile, password, mobile, "", "", "", email, address,
                    firm, Session.getMemberCode()).execute("MemberRegistration");
        }
    }

    void showError(int message, EditText field) {
        BasePage.showAlertDialog(this, getResources().getString(message), R.drawable.error);
        field.requestFocus();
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
