package com.zallarex;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;

import com.norvalia.AppConstants;
import com.norvalia.AsyncLib.OperationRequestTask;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.Session;
import com.norvalia.InterfaceLib.StringCallback;
import com.zallarex.Beans.MenuItemBean;
import com.zallarex.adapter.IconItemAdapter;

/**
 * Settings menu: change password, change SMS PIN, change mobile number (each one form sent through
 * OperationRequestTask) and the member's profile.
 */
public class settingList extends BaseActivity {

    MenuItemBean[] settingItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settinglist);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.setting) + "</font>"));

        settingItems = new MenuItemBean[]{
                new MenuItemBean(0, getResources().getString(R.string.changepassword), "changepass"),
                new MenuItemBean(0, getResources().getString(R.string.changesmspin), "ic_pass"),
                new MenuItemBean(0, getResources().getString(R.string.changemobileno), "changemob"),
                new MenuItemBean(0, getResources().getString(R.string.myprofile), "changeadd"),
        };
        ListView settingView = (ListView) findViewById(R.id.list_setting);
        settingView.setAdapter(new IconItemAdapter(this, R.layout.listview_item_row, settingItems));
        settingView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        showChangeForm("ChangePassword", R.string.oldpassword, R.string.newpassword, true);
                        break;
                    case 1:
                        showChangeForm("ChangeSMSPin", R.string.oldsmspin, R.string.newsmspin, true);
                        break;
                    case 2:
                        showChangeForm("ChangeMobileNo", R.string.newmobileno, R.string.password, false);
                        break;
                    default:
                        startActivity(new Intent(settingList.this, MyProfile.class));
                        finish();
                        break;
                }
            }
        });
    }

    /**
     * A two-field form for one of the change operations. The first field is secret for the
     * password and PIN changes; the second always is.
     */
    void showChangeForm(final String operation, int firstHint, int secondHint, boolean firstSecret) {
        View form = getLayoutInflater().inflate(R.layout.setting_change_dialog, null);
        final EditText firstField = (EditText) form.findViewById(R.id.edt_first);
        final EditText secondField = (EditText) form.findViewById(R.id.edt_second);
        firstField.setHint(firstHint);
        secondField.setHint(secondHint);
        if (!firstSecret) {
            firstField.setInputType(InputType.TYPE_CLASS_PHONE);
        }
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(operationTitle(operation))
                .setView(form)
                .setPositiveButton(R.string.btn_submit, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final String first = firstField.getText().toString().trim();
                        final String second = secondField.getText().toString().trim();
                        if (first.length() == 0) {
                            firstField.requestFocus();
                            BasePage.showAlertDialog(settingList.this, getResources().getString(R.string.plsenterallfields), R.drawable.error);
                            return;
                        }
                        if (second.length() == 0) {
                            secondField.requestFocus();
                            BasePage.showAlertDialog(settingList.this, getResources().getString(R.string.plsenterallfields), R.drawable.error);
                            return;
                        }
                        if (operation.equals("ChangeMobileNo") && first.length() != 10) {
                            firstField.requestFocus();
                            BasePage.showAlertDialog(settingList.this, getResources().getString(R.string.mobilelength), R.drawable.error);
                            return;
                        }
                        if (!BasePage.isNetworkConnected(settingList.this)) {
                            BasePage.showAlertDialog(settingList.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                            return;
                        }
                        dialog.dismiss();
                        new OperationRequestTask(settingList.this, new StringCallback() {
                            @Override
                            public void onResult(String statusCode) {
                                if (Session.getStatusCode().equals("0")) {
                                    // Later requests carry the new values, so the session follows
                                    // the change.
                                    if (operation.equals("ChangePassword")) {
                                        Session.setPassword(second);
                                    } else if (operation.equals("ChangeSMSPin")) {
                                        Session.setSmsPassword(second);
                                    } else {
                                        Session.setMobileNo(first);
                                    }
                                    BasePage.showAlertDialog(settingList.this, Session.getStatusMessage(), R.drawable.success);
                                } else {
                                    BasePage.showAlertDialog(settingList.this, Session.getStatusMessage(), R.drawable.error);
                                }
                            }
                        }, first, second).execute(operation);
                    }
                });
            }
        });
        dialog.show();
    }

    String operationTitle(String operation) {
        if (operation.equals("ChangePassword")) {
            return getResources().getString(R.string.changepassword);
        } else if (operation.equals("ChangeSMSPin")) {
            return getResources().getString(R.string.changesmspin);
        }
        return getResources().getString(R.string.changemobileno);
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
