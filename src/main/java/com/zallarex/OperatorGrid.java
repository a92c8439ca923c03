/*
 * Shows the operators of one bill or recharge category as a three-column grid. onCreate maps the
 * "TAG" intent extra to a title, a service-id label and a short service code. loadOperatorList
 * receives the label and the code, and ServiceAdapter receives the code. Before loading, if
 * storage permissions are granted and a stored flag is still empty, it deletes each listed
 * operator image file, then sets the flag so this runs once. Back closes an open drawer first;
 * otherwise it returns to HomePage.
 */
package com.zallarex;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AppConstants;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppConfig;
import com.norvalia.BeansLib.OperatorBean;
import com.norvalia.HelperLib.SessionManage;
import com.zallarex.adapter.ServiceAdapter;

import java.io.File;
import java.util.ArrayList;

public class OperatorGrid extends BaseActivity  {

    private RecyclerView recyclerView;
    String tag;
    TextView noDataView;
    /**
     * Both are set by the tag chain in onCreate, then passed to loadOperatorList. serviceCode also
     * goes to ServiceAdapter.
     */
    private String serviceIdLabel = "";
    private String serviceCode = "";

    @Override
    public void onBackPressed() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            // FLAG_ACTIVITY_CLEAR_TOP brings an existing HomePage to the front and removes
            // activities above it. finish also ends this screen, and the pull-in and push-out
            // animations replace the default transition.
            Intent i = new Intent(OperatorGrid.this, HomePage.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.operator_list);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));

        noDataView = (TextView) findViewById(R.id.none);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Three columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        LinearLayout custLayout = (LinearLayout) findViewById(R.id.cust);


        // The TAG extra must be present, because equalsIgnoreCase is called on it directly. A null
        // tag would throw before any title is set.
        tag = getIntent().getStringExtra("TAG");

        // The tag is compared, ignoring case, with each category's string resource in turn, and
        // the first match wins. For example, a tag equal to the lbl_gas text in any letter case
        // sets the gas title, the gasserviceid label and code "gas". A tag that matches none of
        // them takes the last branch, which uses the DTH title, the dthserviceid label and code
        // "d".
        if (tag.equalsIgnoreCase(getResources().getString(R.string.lbl_prepaid))) {
            actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" +getResources().getString(R.string.lbl_prepaid)+ "</font>"));
            serviceIdLabel = getResources().getString(R.string.prepaidserviceid);
            serviceCode= "pr";

        } else if (tag.equalsIgnoreCase(getResources().getString(R.string.lbl_postpaid))) {
            actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.lbl_postpaid)+ "</font>"));
            serviceIdLabel = getResources().getString(R.string.postpaidserviceid);
            serviceCode= "po";

        } else if(tag.equalsIgnoreCase(getResources().getString(R.string.lbl_electricity))) {
            actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.lbl_electricity)+ "</font>"));
            serviceIdLabel = getResources().getString(R.string.electricityserviceid);
            serviceCode= "ele";

        } else if(tag.equalsIgnoreCase(getResources().getString(R.string.lbl_gas))){
            actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.lbl_gas)+ "</font>"));
            serviceIdLabel = getResources().getString(R.string.gasserviceid);
            serviceCode= "gas";

        }else if(tag.equalsIgnoreCase(getResources().getString(R.string.lbl_internet))){
            actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.lbl_internet)+ "</font>"));
            serviceIdLabel = getResources().getString(R.string.internetserviceid);
            serviceCode= "int";

        }else if(tag.equalsIgnoreCase(getResources().getString(R.string.lbl_insurance))){
            actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.lbl_insurance)+ "</font>"));
            serviceIdLabel = getResources().getString(R.string.insuranceserviceid);
            serviceCode= "ins";

        }else if(tag.equalsIgnoreCase(getResources().getString(R.string.txt_lpggas))){
            actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.txt_lpggas)+ "</font>"));
            serviceIdLabel = getResources().getString(R.string.lpggasserid);
            serviceCode= "lgas";

        }else if(tag.equalsIgnoreCase(getResources().getString(R.string.lbl_landline))){
            actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.lbl_landline)+ "</font>"));
            serviceIdLabel = getResources().getString(R.string.landserviceid);
            serviceCode= "land";

        }else if(tag.equalsIgnoreCase(getResources().getString(R.string.lbl_water))){
            actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.lbl_water)+ "</font>"));
            serviceIdLabel = getResources().getString(R.string.waterserviceid);
            serviceCode = "wat";

        }else if(tag.equalsIgnoreCase(getResources().getString(R.string.lbl_loanrepayment))){
            actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.lbl_loanrepayment)+ "</font>"));
            serviceIdLabel = getResources().getString(R.string.loareserid);
            serviceCode = "loanre";

        }else if(tag.equalsIgnoreCase(getResources().getString(R.string.lbl_emi))){
            actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.lbl_emi)+ "</font>"));
            serviceIdLabel = getResources().getString(R.string.emiserviceid);
            serviceCode = "emi";

        }else if(tag.equalsIgnoreCase(getResources().getString(R.string.lbl_loan))){
            actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.lbl_loan)+ "</font>"));
            serviceIdLabel = getResources().getString(R.string.loanserviceid);
            serviceCode = "loan";

        }else if(tag.equalsIgnoreCase(getResources().getString(R.string.lbl_fastag))){
            actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.lbl_fastag)+ "</font>"));
            serviceIdLabel = getResources().getString(R.string.fastagservicetype);
            serviceCode = "fast";

        }else if(tag.equalsIgnoreCase(getResources().getString(R.string.otherser))){
            actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.otherser)+ "</font>"));
            serviceIdLabel = getResources().getString(R.string.otherserviceid);
            serviceCode = "other";

        }else {
            actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.lbl_dthrecharge)+ "</font>"));
            serviceIdLabel = getResources().getString(R.string.dthserviceid);
            serviceCode = "d";

        }
        // When hasPermissions reports these as not granted, the whole cleanup block is skipped and
        // the flag stays unset. The cleanup is then tried again on a later visit.
        String[] PERMISSIONS = {
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,

        };
        if (hasPermissions(this, PERMISSIONS)) {
            sessionManage = new SessionManage(OperatorGrid.this);
            // An empty string from isLoggedIn("0") means the cleanup has not run yet.
            // setLoggedIn("0","1") below records that it has.
            String isLoggedIn = sessionManage.isLoggedIn("0");
            if(isLoggedIn.equals("")){
                try {
                    // Delete the stored operator images once, then mark it as done
                    java.util.ArrayList<OperatorBean> arraylist = loadUbServices(OperatorGrid.this,true);

                    File path;
                    // Each image path is the Pictures directory (or the app's files directory when
                    // external storage is unavailable), then the folder name, then
                    // "<imageName>.jpg". For example, imageName "op1" gives
                    // ".../Pictures/<folder>/op1.jpg".
                    for (int i = 0; i < arraylist.size(); i++) {

                        if (isExternalStorageAvailable()) {
                            path = Environment
                                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

                        } else {
                            path = getFilesDir();

                        }


                        // The folder's existence is checked for every bean. When the folder is
                        // absent, nothing is deleted for that bean.
                        File mainFolder = new File(path.getAbsoluteFile() + "/" + AppConfig.getFolderName());
                        if (mainFolder.exists()){
                            File file = new File(path.getAbsoluteFile() + "/" + AppConfig.getFolderName() + "/" + arraylist.get(i).getImageName() + ".jpg");
                            if (file.exists()) {

                                file.delete();
                            }
                        }

                    }
                    // The flag is set only after the loop finishes. An IndexOutOfBoundsException
                    // or NullPointerException thrown earlier skips this line, so the whole cleanup
                    // runs again the next time this screen opens.
                    sessionManage.setLoggedIn("0","1");
                } catch (IndexOutOfBoundsException | NullPointerException ed) {
                    ed.printStackTrace();
                }
            }
        }

        // Whatever loadOperatorList returns must not be null, since its size is read right after.
        java.util.ArrayList<OperatorBean> beanList = null;

        if(serviceCode.equals("pr")) {
             beanList = loadOperatorList(OperatorGrid.this, serviceIdLabel,serviceCode,"OperatorGrid");
        }else {
            beanList = loadOperatorList(OperatorGrid.this, serviceIdLabel,serviceCode,"OperatorGrid");
        }


        // An empty list only reveals the no-data text. The adapter is still attached with the
        // empty list, and nothing here hides the text again.
        if (beanList.size() == 0) {
            noDataView.setVisibility(View.VISIBLE);

        }
        // ServiceAdapter receives the same serviceCode that selected the list, along with the
        // opr_gridview_row layout used for each cell.
        RecyclerView.Adapter logoAdapter = new ServiceAdapter(this, R.layout.opr_gridview_row, beanList, serviceCode);
        logoAdapter.notifyDataSetChanged();
        recyclerView.setAdapter(logoAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Users at or above AppConstants.retailerLevel get menu_rt, and everyone else gets only
        // the sign-out menu.
        if (AppConstants.currentUserLevel >= AppConstants.retailerLevel) {
            inflater.inflate(R.menu.menu_rt, menu);
        } else {
            inflater.inflate(R.menu.menu_signout, menu);

        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, including unmatched ones, so the selection is always
        // reported as handled.
        int id = item.getItemId();

        switch (id) {
            case R.id.action_signout:
                logout(this);
                break;
            case R.id.action_recharge_status:
                fetchLastRecharge(this);
                break;
            default:
                break;
        }
        return true;
    }
}
