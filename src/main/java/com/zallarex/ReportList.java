package com.zallarex;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;

import com.norvalia.AppConstants;
import com.norvalia.AsyncLib.OnlineDetailLoader;
import com.norvalia.AsyncLib.OrderListFetcher;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.OnlineDetailBean;
import com.norvalia.BeansLib.OrderBean;
import com.norvalia.BeansLib.Session;
import com.norvalia.InterfaceLib.ListResponseListener;
import com.norvalia.InterfaceLib.OrderListCallback;
import com.zallarex.Beans.MenuItemBean;
import com.zallarex.adapter.IconItemAdapter;

import java.util.ArrayList;

/**
 * Menu of the report screens; each of them comes back here on Back (Discount Matrix by closing over
 * the list). The member reports (member
 * list, outstanding, member ledger, top-ups given) are listed only below retailer level.
 */
public class ReportList extends BaseActivity {

    ArrayList<MenuItemBean> reportItems = new ArrayList<>();
    ArrayList<Class<?>> reportScreens = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reportmenu);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.txt_reports) + "</font>"));

        addReport(R.string.lbl_myledger, "ic_ledger", MyLedger.class);
        addReport(R.string.trnreport, "ic_transaction_report", TransactionReportInput.class);
        addReport(R.string.ministatement, "ic_minitstatement", LastRecharge.class);
        addReport(R.string.topuprcv, "ic_topuprevlist", TopupReceiveList.class);
        addReport(R.string.lbl_memberdiscledger, "ic_disledger", MemberDiscLedgerReportInput.class);
        addReport(R.string.offlineservices, "ic_offline_services", OSerRptInput.class);
        addReport(R.string.discount_matrix, "ic_commision", DiscountMatrix.class);
        if (AppConstants.memberLevel < AppConstants.retailerLevel) {
            addReport(R.string.lbl_memberlst, "ic_member_list", MemberList.class);
            addReport(R.string.moutstanding, "ic_member_outstanding", MemberOutstanding.class);
            addReport(R.string.lbl_memberledger, "ic_member_ledger", MemberLedger.class);
            addReport(R.string.topuplist, "ic_topuplist", TopupList.class);
        }

        ListView reportView = (ListView) findViewById(R.id.list_report);
        reportView.setAdapter(new IconItemAdapter(this, R.layout.listview_item_row, reportItems.toArray(new MenuItemBean[0])));
        reportView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Class<?> screen = reportScreens.get(position);
                if (screen == LastRecharge.class) {
                    openLastRecharges();
                } else if (screen == MemberOutstanding.class) {
                    openOutstanding();
                } else if (screen == DiscountMatrix.class) {
                    // DiscountMatrix's Back only closes it with a result, so the list stays under it.
                    startActivityForResult(new Intent(ReportList.this, screen), 1);
                } else {
                    startActivity(new Intent(ReportList.this, screen));
                    finish();
                }
            }
        });
    }

    void addReport(int title, String icon, Class<?> screen) {
        reportItems.add(new MenuItemBean(0, getResources().getString(title), icon));
        reportScreens.add(screen);
    }

    /**
     * The recent recharges are fetched first; LastRecharge shows what the loader left.
     */
    void openLastRecharges() {
        if (!BasePage.isNetworkConnected(this)) {
            BasePage.showAlertDialog(this, getResources().getString(R.string.checkinternet), R.drawable.error);
            return;
        }
        new OnlineDetailLoader(this, new ListResponseListener() {
            @Override
            public void onResult(ArrayList<OnlineDetailBean> details) {
                if (Session.getResponseCode().equals("0")) {
                    Intent intent = new Intent(ReportList.this, LastRecharge.class);
                    intent.putExtra("returnPage", "report");
                    startActivity(intent);
                    finish();
                } else {
                    BasePage.showAlertDialog(ReportList.this, Session.getResponseMessage(), R.drawable.error);
                }
            }
        }, "TRNNO", "SERNAME", "CUSTNO", "AMT", "STATUS", "TRNDATE", "OPRID", "STATUSMSG", "SERID", "SERTYPE").execute("GetLastRecharge");
    }

    /**
     * MemberOutstanding shows what OrderListFetcher left, so the downline's outstanding is fetched
     * first.
     */
    void openOutstanding() {
        if (!BasePage.isNetworkConnected(this)) {
            BasePage.showAlertDialog(this, getResources().getString(R.string.checkinternet), R.drawable.error);
            return;
        }
        new OrderListFetcher(this, new OrderListCallback() {
            @Override
            public void onResult(ArrayList<OrderBean> orders) {
                if (Session.getStatusCode().equals("0")) {
                    startActivity(new Intent(ReportList.this, MemberOutstanding.class));
                    finish();
                } else {
                    BasePage.showAlertDialog(ReportList.this, Session.getStatusMessage(), R.drawable.error);
                }
            }
        }, Session.getMemberId(), 1, "MEMBERID", "FIRMNAME", "MEMBERCODE", "DATE", "AMOUNT", "REMARKS", "STATUS").start("GetMemberOutstanding");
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
