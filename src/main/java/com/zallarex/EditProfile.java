/*
 * Shows the signed-in user's profile in an editable form and sends changes to the server. onCreate
 * fills the fields and the state spinner from Session and selects the session's state. The save
 * button then checks the names and address and starts an OperationRequestTask for the
 * EditMyProfile operation. When the task's callback sees status code "0" in Session, it writes the
 * sent values back into Session and returns to MyProfile. The String fields are shared by
 * onCreate, the click handler and the result callback: the click handler overwrites them from the
 * form, and the callback stores those same values.
 */
package com.zallarex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.norvalia.AppConstants;
import com.norvalia.AsyncLib.OperationRequestTask;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.Session;
import com.norvalia.BeansLib.StateBean;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.StringCallback;
import com.crashlytics.android.Crashlytics;
import com.zallarex.CrashingReport.CrashHandler;
import com.zallarex.adapter.TextAdapter;

import java.util.ArrayList;

/**
 * drawerLayout, the two-argument loadStateList, fetchLastRecharge and logout are not declared
 * here, so they come from BaseActivity or its ancestors.
 */
public class EditProfile extends BaseActivity {

    private TextView firmText;
    private EditText fnameEdit, lnameEdit, address1Edit, panEdit, aadharEdit, pincodeEdit;
    private Spinner stateSpinner;
    /**
     * Hold the values loaded from Session, then the values read from the form on each click; the
     * result callback stores these, so Session gets exactly what was sent.
     */
    private String firmName, fname, lname, address1, aadharNo, panNo, pincode;

    /**
     * States in spinner order; a spinner position indexes this list directly to find the state id.
     */
    ArrayList<StateBean> stateList;
    TextAdapter stateAdapter;

    @Override
    public void onBackPressed() {
        // Back first closes an open navigation drawer; it leaves this screen only when the drawer
        // is already closed.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            finish();
            Intent m = new Intent(EditProfile.this, MyProfile.class);
            // FLAG_ACTIVITY_CLEAR_TOP brings an existing MyProfile in the task to the top and
            // clears the activities above it, instead of stacking a second copy.
            m.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(m);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.editprofile);
        final ActionBar ab = getSupportActionBar();
        ab.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        // The title is wrapped in an HTML font tag so it renders white on the status-bar coloured
        // background.
        ab.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.editprofile) + "</font>"));

        firmText = (TextView) findViewById(R.id.editpro_firm);
        fnameEdit = (EditText) findViewById(R.id.editpro_fname);
        lnameEdit = (EditText) findViewById(R.id.editpro_lname);
        address1Edit = (EditText) findViewById(R.id.editpro_address1);
        panEdit = (EditText) findViewById(R.id.pancard);
        aadharEdit = (EditText) findViewById(R.id.aadharno);
        pincodeEdit = (EditText) findViewById(R.id.pincode);
        stateSpinner = (Spinner) findViewById(R.id.sState);

        Button btEditPro = (Button) findViewById(R.id.btn_editpro);

        // The form starts from the profile cached in Session, not from a server call, so it shows
        // whatever Session currently holds.
        firmName = Session.getFirmName();
        fname = Session.getFirstName();
        lname = Session.getLastName();
        address1 = Session.getAddress();
        aadharNo = Session.getAadharNo();
        panNo = Session.getPanNo();
        pincode = Session.getPincode();


        // Firm name goes into a TextView, so the user cannot edit it, but it is still read back
        // and sent on save.
        firmText.setText(firmName);
        fnameEdit.setText(fname);
        lnameEdit.setText(lname);
        address1Edit.setText(address1);
        aadharEdit.setText(aadharNo);
        panEdit.setText(panNo);
        pincodeEdit.setText(pincode);

        stateList = new ArrayList<>();
        // Loads the states from DatabaseHelper.STATE_TABLE through the inherited two-argument
        // loader; the returned list replaces the empty one.
        stateList = loadStateList(this, DatabaseHelper.STATE_TABLE);

        // Binds stateList to the spinner; this must run before setSelection below, because a
        // selection needs the adapter.
        loadStateList();

        // Preselect the state stored in the session
        boolean flag = false;
        // Stays 0 when no state matches, so the first state is shown; e.g. ids [4, 7, 9] with
        // session id 7 give index 1.
        int istates = 0;
        for (int loop = 0; loop < stateList.size(); loop++) {
            if (stateList.get(loop).getStateId() == Session.getStateId()) {
                flag = true;
                istates = loop;
            }
            if (flag) {
                break;
            }
        }

        stateSpinner.setSelection(istates);

        btEditPro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Fields are refreshed from the form on every click, so the request and the
                // callback use the current input.
                firmName = firmText.getText().toString();
                fname = fnameEdit.getText().toString();
                lname = lnameEdit.getText().toString();
                address1 = address1Edit.getText().toString();
                aadharNo = aadharEdit.getText().toString();
                panNo = panEdit.getText().toString();
                pincode = pincodeEdit.getText().toString();

                // Only first name, last name and address are required, checked in that order;
                // Aadhaar, PAN and pincode are sent as typed, even when empty.
                if (fname.length() == 0) {
                    BasePage.showAlertDialog(EditProfile.this, getResources().getString(R.string.plsenterfname), R.drawable.error);
                    fnameEdit.requestFocus();
                } else if (lname.length() == 0) {
                    BasePage.showAlertDialog(EditProfile.this, getResources().getString(R.string.plsenterlname), R.drawable.error);
                    lnameEdit.requestFocus();
                } else if (address1.length() == 0) {
                    BasePage.showAlertDialog(EditProfile.this, getResources().getString(R.string.plsenteradres), R.drawable.error);
                    address1Edit.requestFocus();
                } else {

                    // Maps the spinner position back to a state id, e.g. position 2 in ids [4, 7,
                    // 9] gives 9; this value is sent and later stored in Session.
                    int istates = stateList.get(stateSpinner.getSelectedItemPosition()).getStateId();
                    try {
                        if (BasePage.isNetworkConnected(EditProfile.this)) {
                            OperationRequestTask wsCall = new OperationRequestTask(EditProfile.this, new StringCallback() {
                                @Override
                                public void onResult(String result) {
                                    // Success is judged from Session's status code, not from the
                                    // result string, so the callback depends on Session having
                                    // been updated for this call.
                                    if (Session.getStatusCode().equals("0")) {
                                        AlertDialog.Builder alertDialogScan = new AlertDialog.Builder(EditProfile.this);
                                        alertDialogScan.setTitle(R.string.app_name);
                                        alertDialogScan.setMessage(Session.getStatusMessage());
                                        alertDialogScan.setPositiveButton(
                                                "OK",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {
                                                        finish();
                                                        Intent m = new Intent(EditProfile.this, MyProfile.class);
                                                        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                                        startActivity(m);
                                                    }
                                                });

                                        // Session is updated only on status "0" and before the
                                        // dialog shows, so the MyProfile opened by OK reads the
                                        // new values; firm name is not written back.
                                        Session.setFirstName(fname);
                                        Session.setLastName(lname);
                                        Session.setAddress(address1);
                                        Session.setAadharNo(aadharNo);
                                        Session.setPanNo(panNo);
                                        Session.setStateId(istates);
                                        Session.setPincode(pincode);

                                        alertDialogScan.show();
                                    } else {
                                        BasePage.showAlertDialog(EditProfile.this, Session.getStatusMessage(), R.drawable.error);
                                    }
                                }

                            }, firmName, fname, lname, address1, aadharNo, panNo, pincode, "" + istates);

                            wsCall.execute("EditMyProfile");
                        } else {
                            BasePage.showAlertDialog(EditProfile.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                        }
                    } catch (Exception e) {
                        // On any exception here, the only action is to install CrashHandler as the
                        // process-wide default uncaught-exception handler; no alert is shown.
                        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(EditProfile.this));
                    }

                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Users at or above the recharge menu level get menu_rt; all others get only the sign-out
        // menu. Both branches return true, so a menu is always shown.
        if (AppConstants.userLevel >= AppConstants.rechargeMenuLevel) {
            inflater.inflate(R.menu.menu_rt, menu);
            return true;
        } else {
            inflater.inflate(R.menu.menu_signout, menu);
            return true;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Every item returns true, including ids not listed, so the framework never applies
            // its own handling to this menu.
            case R.id.action_recharge_status:
                fetchLastRecharge(this);
                return true;
            case R.id.action_signout:
                logout(this);
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any BasePage progress dialog so it does not outlive the screen when the user
        // leaves during a request.
        BasePage.dismissProgressDialog();
    }

    public void loadStateList() {

        try {
            // A null list leaves the spinner without an adapter instead of throwing.
            if (stateList != null) {
                stateAdapter = new TextAdapter(this, R.layout.listview_raw, stateList);
                stateAdapter.notifyDataSetChanged();
                stateSpinner.setAdapter(stateAdapter);
            }
        } catch (Exception e) {
            // Failures are printed and sent to Crashlytics, and the spinner keeps whatever adapter
            // it had.
            e.printStackTrace();
            Crashlytics.logException(e);
        }

    }
}
