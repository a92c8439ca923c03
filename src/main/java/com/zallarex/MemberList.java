/*
 * Lists members and narrows the list as the user types in a search box. Input of four or more
 * characters fetches matches through loadMembersByQuery, and clearing the box reloads the full
 * list with loadMemberList. Each load replaces the members field and installs a fresh
 * MemberAdapter. Menu, back and pause handling match the other report screens.
 */
package com.zallarex;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;

import com.norvalia.AppConstants;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.MemberBean;
import com.crashlytics.android.Crashlytics;
import com.zallarex.CrashingReport.CrashHandler;
import com.zallarex.adapter.MemberAdapter;

import java.util.ArrayList;

public class MemberList extends BaseActivity {
    ListView memberListView;
    EditText searchEditText;
    /**
     * Replaced wholesale on every load or search rather than changed in place. It starts as an
     * empty list, so it is not null before the first load.
     */
    ArrayList<MemberBean> members = new ArrayList<MemberBean>();

    @Override
    public void onBackPressed() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            // Back calls finish() before starting ReportList. Because of CLEAR_TOP, if ReportList
            // is already in the task, the screens above it are cleared instead of stacking another
            // copy.
            finish();
            Intent startnew = new Intent(this, ReportList.class);
            startnew.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(startnew);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memberlist);


        // Adds a CrashHandler only when the default handler is not one already.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(
                    MemberList.this));
        }

        ActionBar actionBar = getSupportActionBar();
        ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.statusBarColor));
        actionBar.setBackgroundDrawable(colorDrawable);
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.lbl_memberlst) + "</font>"));

        memberListView = (ListView) findViewById(R.id.listMemberlist);
        searchEditText = (EditText) findViewById(R.id.edt_search);




        // If the first load fails, the error goes to Crashlytics and the list has no adapter, so
        // the screen opens empty.
        try {
            members = loadMemberList();
            MemberAdapter adapter = new MemberAdapter(this, R.layout.memberlist_custom_row, members);
            memberListView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }


        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only four or more characters trigger a query. Typing "ab" or "abc" keeps the
                // previous results, and "abcd" queries. Deleting back to "abc" also keeps the
                // "abcd" results.
                if (s.length() > 3) {
                    members = loadMembersByQuery(s.toString());
                    MemberAdapter adapter = new MemberAdapter(MemberList.this, R.layout.memberlist_custom_row, members);
                    memberListView.setAdapter(adapter);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field itself rather than s. Only a fully empty box reloads everything:
                // deleting "abcd" passes lengths 3, 2 and 1 with no reload, then reloads at 0.
                if (searchEditText.getText().length() == 0)

                {
                    members = loadMemberList();
                    MemberAdapter adapter = new MemberAdapter(MemberList.this, R.layout.memberlist_custom_row, members);
                    memberListView.setAdapter(adapter);
                }

            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        if (AppConstants.memberLevel >= AppConstants.rechargeStatusLevel) {
            inflater.inflate(R.menu.menu_rt, menu);
        } else {
            inflater.inflate(R.menu.menu_signout, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_signout: {
                logout(this);
                break;
            }
            case R.id.action_recharge_status:
            {
                fetchLastRecharge(this);
                break;
            }
            default:
                break;

        }

        // Every item, unknown ids included, is reported as handled.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        BasePage.dismissProgressDialog();
    }
}
