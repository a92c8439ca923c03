/*
 * Runs the home screen shown after login. onCreate reads the header name and balance from Session
 * into the action bar and parses the member and retailer levels into AppConstants. On the first
 * visit while the matching BaseActivity flag is set, it also downloads news, the service or member
 * list, the state list and an update check. It then fills one or two four-column service grids
 * from AppConstants lists and sets up the scrolling news footer and a six-slide banner. A local
 * broadcast receiver refreshes the footer text and the balance subtitle. Location permissions and
 * a cached or current fix feed Session latitude, longitude and accuracy, which both service launch
 * paths pass to NPHomePage after a SOAP access-key request.
 */
package com.zallarex;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AsyncLib.MemberListFetcher;
import com.norvalia.AsyncLib.NewsFetcher;
import com.norvalia.AsyncLib.OperatorListLoader;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.MemberBean;
import com.norvalia.BeansLib.AppConfig;
import com.norvalia.BeansLib.OperatorBean;
import com.norvalia.BeansLib.Session;
import com.norvalia.AppConstants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.MemberListCallback;
import com.norvalia.InterfaceLib.StringCallback;
import com.norvalia.InterfaceLib.OperatorListCallback;
import com.norvalia.InterfaceLib.StatusCheckListener;
import com.norvalia.SyncHelper;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.crashlytics.android.Crashlytics;
import com.zallarex.CrashingReport.CrashHandler;
import com.zallarex.Interfaces.NovityPayListener;
import com.zallarex.Interfaces.LocationCallback;
import com.zallarex.adapter.ServiceMenuAdapter;
import com.nornenix.NPHomePage;
import com.somesh.permissionmadeeasy.intefaces.PermissionListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import ss.com.bannerslider.Slider;
import ss.com.bannerslider.adapters.SliderAdapter;
import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

/**
 * Landing screen after login. It shows the balance in the action bar subtitle, a scrolling news
 * footer, the service grids and a banner slider. Screen content and menu depend on whether
 * AppConstants.memberLevel is at least AppConstants.retailerLevel; that same comparison appears in
 * onCreate and onCreateOptionsMenu, so keep them in step.
 */
public class HomePage extends BaseActivity implements StatusCheckListener, PermissionListener, LocationCallback, NovityPayListener {

    /**
     * Static so that fetchNewsTicker's network callback and balanceReceiver can reach the footer
     * and live-service title after onCreate has looked them up.
     */
    static TextView footerView2, liveServiceTitle;
    /**
     * Set in onCreate and passed to checkAppUpdate, so it must be assigned before that call runs.
     */
    static String appVersion;
    /**
     * Filled only by a successful access-key response in startNovityPayment or
     * startServiceRecharge, then copied into the NPHomePage intent.
     */
    String accessKey, sessionId, accessTo;
    /**
     * Stays null until onNovityPayRequested or onServiceSelected sets it. The access-key responses
     * launch NPHomePage only when it is non-null, so any new entry point that starts those
     * requests must set it first.
     */
    Integer statusBarColor;
    /**
     * gridView shows AppConstants.serviceItems for every level. liveServiceGrid shows
     * billServiceItems and is visible only for retailer-level users.
     */
    RecyclerView gridView, liveServiceGrid;
    ServiceMenuAdapter serviceAdapter;
    DatabaseHelper dbHelper;
    LinearLayout rootLayout;
    /**
     * Permission set shared by the permission callbacks. onCreate, loadLastLocation,
     * onNovityPayRequested and onServiceSelected each reassign it, and onPermissionsGranted
     * compares the granted count against whatever it holds at that moment.
     */
    String[] permissions2;
    private com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility locationUtility;
    private com.somesh.permissionmadeeasy.helper.PermissionHelper permissionHelper;
    /**
     * Empty strings until a location fix arrives. Session keeps the same values, and those Session
     * copies are what the payment intents read.
     */
    private String longitude = "", latitude = "", accuracy = "";
    /**
     * Mirror of Session.getBalance, refreshed by onCreate and by every updateBalance call.
     */
    static String balanceInfo;
    private Slider bannerSlider;

    /**
     * Static so that updateBalance can set the subtitle. updateBalance skips its work while this
     * is still null.
     */
    static ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView has to run before any findViewById lookup further down this method, or
        // those lookups return null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homepage);

        // Installs the crash handler only if it is not already the default, so recreating this
        // activity does not stack a new handler each time.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }

        actionBar =getSupportActionBar();
        ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.statusBarColor));
        // White font markup is used because the title and subtitle are drawn over this
        // status-bar-coloured background.
        actionBar.setBackgroundDrawable(colorDrawable);
        String retailerName = Session.getHeaderName();
        balanceInfo = Session.getBalance();
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + retailerName + "</font>"));
        // Relies on actionBar having been assigned just above. Without that the subtitle stays
        // empty.
        updateBalance(this);
        BaseActivity.enableNetworkReceiver(HomePage.this);
        dbHelper = new DatabaseHelper(HomePage.this);

        // Subscribes to the "home_bal_update" local broadcast that balanceReceiver handles.
        BasePage.registerLocalReceiver(HomePage.this, balanceReceiver, "home_bal_update");

        appVersion = "1.54";

        gridView = findViewById(R.id.gridView1);
        liveServiceGrid = findViewById(R.id.gvliveservice);
        rootLayout = findViewById(R.id.rootLayout);
        bannerSlider = findViewById(R.id.banner_slider1);
        liveServiceTitle = findViewById(R.id.tvlivesevice);

        locationUtility = new com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility(this);
        // hasPermissions checks all three entries, notification permission included. The location
        // is read here whenever both location permissions are granted.
        permissions2 = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS};
        // Request code 1 sends the result to onRequestPermissionsResult, which reloads the
        // location once both location permissions are granted.
        if (!BasePage.hasPermissions(HomePage.this, permissions2)) {
            ActivityCompat.requestPermissions(HomePage.this, permissions2, 1);
        }
        // The permission dialog above does not block, so on a first launch this call finds nothing
        // granted and does nothing; onRequestPermissionsResult tries again after the user answers.
        loadLastLocation();

        footerView2 = findViewById(R.id.home_foter);
        // A single-line TextView scrolls as a marquee only while it is selected, so these two
        // calls let long news text move across the footer.
        footerView2.setSelected(true);
        footerView2.setSingleLine(true);
        footerView2.setText(newsText);
        footerView2.setBackgroundColor(Color.parseColor("#ffffff"));
        try {
            // Both levels are parsed only when both Session strings are non-empty. Otherwise
            // AppConstants keeps whatever levels it already held.
            if (!Session.getLevelA().equalsIgnoreCase("") && !Session.getRetailerLevel().equalsIgnoreCase("")) {
                AppConstants.memberLevel = Integer.parseInt(Session.getLevelA());
                AppConstants.retailerLevel = Integer.parseInt(Session.getRetailerLevel());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            // A level that is not a number is reported with a toast. The screen still builds with
            // the levels AppConstants held before.
            Toast.makeText(HomePage.this, getResources().getString(R.string.numberformaterror), Toast.LENGTH_LONG).show();
        }

        // Load the service list or the member list depending on the member level
        try {
            // The same comparison is made again below for the grids and in onCreateOptionsMenu, so
            // users at or above the retailer level get the service screen and everyone else gets
            // the member screen.
            if (AppConstants.memberLevel >= AppConstants.retailerLevel) {
                // A one-time flag in BaseActivity. It is cleared at the end of this block, so the
                // downloads run only on the first visit until something sets the flag again.
                if (BaseActivity.loadServicesOnStart) {
                    fetchNewsTicker(this);
                    // Ensures the service table exists before it is queried for rows.
                    dbHelper.checkTable(DatabaseHelper.serviceTable);
                    Cursor cur = dbHelper.getAllRows(DatabaseHelper.serviceTable);
                    // The service list is downloaded only when the local service table is empty.
                    // The callback ignores its list, so nothing in this class reads the result.
                    if (cur != null && cur.getCount() > 0) {
                    } else {
                        new OperatorListLoader(this, new OperatorListCallback() {

                            @Override
                            public void onResult(ArrayList<OperatorBean> d) {
                            }
                        }, "SERVICEID", "SERVICENAME", "SMSCODE", "SERVICETYPE", "SERVICEMODE", "OPERATORID", true).load("GetServiceList");
                    }
                    // Closes the cursor on both paths, after the row count has been checked.
                    if (cur != null) cur.close();
                    fetchStateList(this);
                    checkAppUpdate(this, appVersion);
                    BaseActivity.loadServicesOnStart = false;
                }


                // Builds the lookup maps before the spinner lists, in the same order each time
                // they are rebuilt in this method.
                if (AppConstants.serviceItems == null) {
                    SyncHelper.buildLookupMaps();
                    SyncHelper.buildSpinnerLists();
                }

            } else {
                if (BaseActivity.loadMembersOnStart) {
                    fetchNewsTicker(this);
                    try {
                        // The member list is started inside its own try, so a failure there still
                        // lets the state list, the update check and the flag reset run.
                        new MemberListFetcher(HomePage.this, new MemberListCallback() {

                            @Override
                            public void onResult(ArrayList<MemberBean> data) {

                            }
                        }, "FIRMNAME", "MEMBERNAME", "MOBILENO", "COMMISSION", "BALANCE", "MEMBERID", "MEMBERCODE", "DMRBAL").start("GetMemberList");

                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }

                    fetchStateList(this);
                    checkAppUpdate(this, appVersion);
                    // Cleared only when the steps above did not throw; an exception jumps to the
                    // outer catch and leaves the flag set for the next visit.
                    BaseActivity.loadMembersOnStart = false;
                }

                if (AppConstants.serviceItems == null) {

                    SyncHelper.buildLookupMaps();
                    SyncHelper.buildSpinnerLists();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        if (AppConstants.memberLevel >= AppConstants.retailerLevel) {
            // The live grid needs billServiceItems too, so the maps are rebuilt if either list is
            // missing.
            if (AppConstants.serviceItems == null || AppConstants.billServiceItems == null) {
                SyncHelper.buildLookupMaps();
                SyncHelper.buildSpinnerLists();
            }
            liveServiceTitle.setVisibility(View.GONE);
            liveServiceGrid.setVisibility(View.VISIBLE);
            // The adapter is given rootLayout along with the list, and each grid lays out four
            // tiles per row.
            serviceAdapter = new ServiceMenuAdapter(HomePage.this, R.layout.gridview_row, AppConstants.billServiceItems, rootLayout);
            liveServiceGrid.setLayoutManager(new GridLayoutManager(HomePage.this, 4));
            liveServiceGrid.setItemAnimator(new DefaultItemAnimator());
            liveServiceGrid.setAdapter(serviceAdapter);
        } else {

            // Users below the retailer level see only the main grid; both live-service views are
            // hidden.
            liveServiceTitle.setVisibility(View.GONE);
            liveServiceGrid.setVisibility(View.GONE);

            if (AppConstants.serviceItems == null) {
                SyncHelper.buildLookupMaps();
                SyncHelper.buildSpinnerLists();
            }
        }

        // Both branches fill the main grid from AppConstants.serviceItems. This replaces the adapter
        // stored at line 210, so the field holds only the main grid's adapter afterwards.
        serviceAdapter = new ServiceMenuAdapter(HomePage.this, R.layout.gridview_row, AppConstants.serviceItems, rootLayout);
        // Uses the same four-column layout as the live grid.
        gridView.setLayoutManager(new GridLayoutManager(HomePage.this, 4));
        gridView.setItemAnimator(new DefaultItemAnimator());
        gridView.setAdapter(serviceAdapter);
        // fetchBalance is inherited; a failure there is only logged, so the screen still finishes
        // setting up.
        try {
            fetchBalance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Tapping the footer downloads the full news list and opens NewsTickerActivity with it.
        footerView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    // With no network the tap does nothing; no progress dialog is shown.
                    if (BasePage.isNetworkConnected(HomePage.this)) {
                        NewsFetcher getNews = new NewsFetcher(HomePage.this, new StringCallback() {

                            @Override
                            public void onResult(String d) {

                                // The progress dialog shown before the request is dismissed here,
                                // whichever status comes back.
                                BasePage.dismissProgressDialog();
                                // Status "0" means success: the text is stored in
                                // BaseActivity.newsText, NewsTickerActivity opens and this
                                // activity finishes.
                                if (Session.getStatusCode().equals("0")) {
                                    BaseActivity.newsText = d;

                                    Intent showNews = new Intent(HomePage.this, NewsTickerActivity.class);
                                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                    startActivity(showNews);
                                    finish();

                                } else {
                                    try {
                                        BasePage.showAlertDialog(HomePage.this, Session.getStatusMessage(), R.drawable.error);
                                    } catch (NullPointerException ne) {
                                        ne.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            }

                        });
                        // The progress dialog is shown before the request starts and is closed in
                        // the callback.
                        BasePage.showProgressDialog(HomePage.this);
                        getNews.start("GetNewsList");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }
        });

        // The image loader has to be set on Slider before an adapter is attached, because slides
        // are loaded through it.
        Slider.init(new SliderImageLoader(this));
        bannerSlider.setIndicatorStyle(2);
        bannerSlider.setAdapter(new BannerAdapter());
        // Opens the banner on its first slide.
        bannerSlider.setSelectedSlide(0);
    }

    /**
     * Supplies a fixed set of six remote banner images.
     */
    public static class BannerAdapter extends SliderAdapter {

        @Override
        public int getItemCount() {
            // Must match the number of switch cases in onBindImageSlide. A position with no case
            // is never bound to an image.
            return 6;
        }

        @Override
        public void onBindImageSlide(int position, ImageSlideViewHolder imageSlideViewHolder) {

            switch (position) {
                case 0:
                    // The same not-available drawable is passed for both fallback arguments after
                    // the URL.
                    imageSlideViewHolder.bindImageSlide("https://www.portal.example/Admin/Images/Front/slider/1/011.jpg", R.drawable.imagenotavailable,R.drawable.imagenotavailable);
                    break;
                case 1:
                    imageSlideViewHolder.bindImageSlide("https://www.portal.example/Admin/Images/Front/slider/1/012.jpg", R.drawable.imagenotavailable,R.drawable.imagenotavailable);
                    break;
                case 2:
                    imageSlideViewHolder.bindImageSlide("https://www.portal.example/Admin/Images/Front/slider/1/013.jpg", R.drawable.imagenotavailable,R.drawable.imagenotavailable);
                    break;
                case 3:
                    imageSlideViewHolder.bindImageSlide("https://www.portal.example/Admin/Images/Front/slider/1/014.jpg", R.drawable.imagenotavailable,R.drawable.imagenotavailable);
                    break;
                case 4:
                    imageSlideViewHolder.bindImageSlide("https://www.portal.example/Admin/Images/Front/slider/1/015.jpg", R.drawable.imagenotavailable,R.drawable.imagenotavailable);
                    break;
                case 5:
                    imageSlideViewHolder.bindImageSlide("https://www.portal.example/Admin/Images/Front/slider/1/016.jpg", R.drawable.imagenotavailable,R.drawable.imagenotavailable);
                    break;
            }

        }
    }

    /**
     * One intent may carry both flags: "isNews" replaces the footer text with the "news" extra,
     * and "isBal" re-reads the balance from Session.
     */
    private BroadcastReceiver balanceReceiver = new BroadcastReceiver() {
        // Receives the "home_bal_update" broadcast registered in onCreate and onResume.
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing flag defaults to false, so an intent that carries neither extra changes
            // nothing.
            if (intent.getBooleanExtra("isNews", false)) {
                footerView2.setText(intent.getStringExtra("news"));
            }
            if (intent.getBooleanExtra("isBal", false)) {
                updateBalance(context);
            }
        }
    };

    /**
     * Downloads the news list and shows it in the footer. BaseActivity.newsText and newsList end
     * up holding the combined text and the separate items.
     */
    public void fetchNewsTicker(Context context) {
        // Resets the inherited builder and list, so a second call replaces the earlier news
        // instead of adding to it.
        messageBuilder = new StringBuilder();
        BaseActivity.newsList = new ArrayList<String>();
        try {
            // With no network the builder and list stay empty, and the footer keeps its current
            // text.
            if (BasePage.isNetworkConnected(context)) {
                // The mobile number and SMS password are trimmed before they go into the request
                // XML, so stray spaces in Session are not sent.
                String req = "<MRREQ><REQTYPE>GNL</REQTYPE><MOBILENO>" + Session.getMobileNo().trim() + "</MOBILENO>" +
                        "<SMSPWD>" + Session.getSmsPassword().trim() + "</SMSPWD></MRREQ>";
                String url = "https://www.portal.example/mRechargeWSA/service.asmx";
                String method = "GetNewsList";
                // The XML request is wrapped in a SOAP envelope and posted as a raw body with a
                // SOAP content type.
                ANRequest.PostRequestBuilder sr = AndroidNetworking.post(url);
                sr.setContentType("application/soap+xml");
                sr.addByteBody(BasePage.buildSoapEnvelope(req, method).getBytes());
                // Tags the request with its method name so it can be matched or cancelled by tag.
                sr.setTag(method);
                sr.setPriority(Priority.HIGH);
                sr.build().getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        // A non-zero code means the server answered with an error status, so its
                        // body is logged too. Code 0 means no HTTP response arrived, so only the
                        // detail is logged.
                        if (anError.getErrorCode() != 0) {
                            // received error from server
                            Log.d("DevLog", "onError errorCode : " + anError.getErrorCode());
                            Log.d("DevLog", "onError errorBody : " + anError.getErrorBody());
                            Log.d("DevLog", "onError errorDetail : " + anError.getErrorDetail());
                        } else {
                            Log.d("DevLog", "onError errorDetail : " + anError.getErrorDetail());
                        }
                        // Every network failure ends in the same generic error alert.
                        BasePage.showAlertDialog(HomePage.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    }

                    @Override
                    public void onResponse(String response) {
                        // An empty body is dropped without any message, and the footer keeps its
                        // text.
                        if (!response.isEmpty()) {
                            JSONObject jsonObj;
                            try {
                                // Extracts the JSON embedded in the SOAP reply, from the first "{"
                                // to the last "}" inclusive. For example, <r>{"MRRESP":{...}}</r>
                                // yields {"MRRESP":{...}}. If there is no brace, substring throws
                                // and the catch shows an alert.
                                String getResponse = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                jsonObj = new JSONObject(getResponse);
                                jsonObj = jsonObj.getJSONObject("MRRESP");
                                // The status code is stored both in BaseActivity and in Session.
                                // The footer click handler checks the Session copy.
                                BaseActivity.newsStatusCode = jsonObj.getString("STCODE");
                                Session.setStatusCode(BaseActivity.newsStatusCode);

                                // STMSG may hold several news items (an array), one item (an
                                // object) or something else. Each shape is handled separately
                                // below.
                                pendingResult = jsonObj.get("STMSG");
                                if (pendingResult instanceof JSONArray) {
                                    JSONArray jsonarray = jsonObj.getJSONArray("STMSG");
                                    // Each item is followed by "..". Items "A" and "B" become
                                    // "A..B..", and each raw item also goes into newsList.
                                    for (int count = 0; count < jsonarray.length(); count++) {

                                        JSONObject obj = jsonarray.getJSONObject(count);

                                        // Inherited fields are reused: selectedMenu receives the
                                        // news id and selectedDate the news text.
                                        selectedMenu = obj.getString("NEWSID");
                                        selectedDate = obj.getString("NEWS");
                                        messageBuilder.append(selectedDate);
                                        messageBuilder.append("..");
                                        BaseActivity.newsList.add(selectedDate);
                                    }
                                } else if (pendingResult instanceof JSONObject) {
                                    // A single news object is used only with status "0". Any other
                                    // status stores STMSG as the Session status message.
                                    if (BaseActivity.newsStatusCode.equals("0")) {
                                        JSONObject jsonVal = jsonObj.getJSONObject("STMSG");

                                        selectedMenu = jsonVal.getString("NEWSID");
                                        selectedDate = jsonVal.getString("NEWS");
                                        messageBuilder.append(selectedDate);
                                        messageBuilder.append("..");
                                        BaseActivity.newsList.add(selectedDate);
                                    } else {
                                        // Stores STMSG in Session as the status message. No news
                                        // text is added, so the footer is set to an empty string
                                        // below.
                                        String mesg = jsonObj.getString("STMSG");
                                        Session.setStatusMessage(mesg);
                                    }
                                }
                                // If STMSG was a plain value, neither branch ran and the footer is
                                // cleared to an empty string.
                                BaseActivity.newsText = messageBuilder.toString();
                                // Selected state and single-line mode are set again so the new
                                // text scrolls in the footer.
                                footerView2.setSelected(true);
                                footerView2.setSingleLine(true);

                                footerView2.setText(BaseActivity.newsText);

                            } catch (Exception e) {
                                e.printStackTrace();
                                BasePage.showAlertDialog(HomePage.this, "PayUMoneySDK Sample" + "  " + getResources().getString(R.string.error_occured), R.drawable.error);
                            }

                        }

                    }


                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the balance from Session in the action bar subtitle.
     */
    public void updateBalance(Context context) {

        try {
            // Does nothing while the static actionBar is unset; a null balance throws inside the
            // try and is only logged.
            if (null != actionBar) {
                String data = Session.getBalance();
                balanceInfo = data;
                // The balance string is split on a literal "|", which has to be escaped because
                // split takes a regular expression.
                String[] splited = data.split("\\|");
                // "120.50|30.00" is shown as "Bal:120.50|DMR:30.00". "120.50" or "a|b|c" show only
                // the first part, as "Bal:120.50" or "Bal:a", and an empty balance shows "Bal:".
                if (splited.length == 2) {
                    actionBar.setSubtitle(Html.fromHtml("<font color='#FFFFFF'>" + "Bal:" + splited[0] + "|DMR:" + splited[1] + "</font>"));
                } else {
                    actionBar.setSubtitle(Html.fromHtml("<font color='#FFFFFF'>" + "Bal:" + splited[0] + "</font>"));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * ServiceMenuAdapter's "service" tile: brings the main service grid back to its first tile.
     */
    public void selectTab(int position) {
        // Scrolls only the main grid to the given position. The live grid is not changed.
        gridView.scrollToPosition(position);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater menuInflater = getMenuInflater();
        // Same level test as onCreate, so the menu matches the screen content that was built.
        if (AppConstants.memberLevel >= AppConstants.retailerLevel) {
            menuInflater.inflate(R.menu.menu_rt, menu);
        } else {
            menuInflater.inflate(R.menu.menu_signout, menu);
        }

        return true;
    }


    @Override
    public void onBackPressed() {

        // An open navigation drawer takes the first Back press; only when it is closed does Back
        // ask to leave.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
            alt_bld.setTitle(R.string.app_name);
            alt_bld.setMessage("Do you want to exit?");
            // The "no" button has no listener, so it only dismisses the dialog.
            alt_bld.setNegativeButton(android.R.string.no, null);
            alt_bld.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog,
                                    int which) {
                    overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                    // Confirming exit logs the user out instead of just closing the screen.
                    logout(HomePage.this);
                }

            });
            AlertDialog alert = alt_bld.create();
            alert.show();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Any other item, including ones from menu_rt, is accepted here without any action.
            case R.id.action_signout:
                logout(this);
                break;
            case R.id.action_recharge_status:
                fetchLastRecharge(this);
                break;
            default:
                break;
        }
        // Returns true for every item, so no selection is passed on to the superclass.
        return true;
    }

    @Override
    public void onPermissionsGranted(int i, ArrayList<String> arrayList) {
        // Called by the permission helper. It proceeds only if every entry in the current
        // permissions2 was granted; once loadLastLocation has narrowed it to fine location, a
        // single grant is enough.
        if (permissions2.length == arrayList.size()) {
            // Now that the permissions are held, requestPermissions2 takes its location-update
            // path.
            requestPermissions2(permissions2);
        }
    }

    @Override
    public void onPermissionsDenied(int i, ArrayList<String> arrayList) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        // Registered again on each resume because onPause removes it; broadcasts sent while paused
        // are not seen.
        BasePage.registerLocalReceiver(this, balanceReceiver, "home_bal_update");
        super.onResume();

    }

    @Override
    protected void onPause() {
        // Unregisters the receiver so the broadcast does not reach a paused screen.
        BasePage.unregisterLocalReceiver(this, balanceReceiver);
        // Closes any open progress dialog so it does not stay attached to a screen that is no
        // longer in front.
        BasePage.dismissProgressDialog();
        super.onPause();
    }

    /**
     * requestCode and grantResults are ignored. Whatever request finished, the location is loaded
     * once both location permissions are granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Also runs after the request made by onNovityPayRequested or onServiceSelected, but only
        // the location is loaded; the service is not started, so the user has to choose it again.
        if (BasePage.hasPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})) {
            loadLastLocation();
        }
    }

    /**
     * Saves the last known location into the fields and Session, or asks for a fresh fix when none
     * is cached.
     */
    private void loadLastLocation() {


        // Requires both fine and coarse permission; with either missing it returns without doing
        // anything.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // Asks for a coarse, no-cost provider. Passing false to getBestProvider lets it pick a
            // provider that is currently disabled.
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setCostAllowed(false);
            // getLastKnownLocation returns a cached fix or null, without waiting for a new
            // reading.
            Location location = locationManager.getLastKnownLocation(locationManager.getBestProvider(criteria, false));
            if (location != null) {
                // Coordinates are stored as strings, since Session and the intent extras carry
                // them as text.
                latitude = "" + location.getLatitude();
                longitude = "" + location.getLongitude();
                accuracy = "" + location.getAccuracy();
                Session.setLongitude(longitude);
                Session.setLatitude(latitude);
                Session.setAccuracy(accuracy);
            } else {
                // No cached fix: ask for a fresh location update instead
                locationUtility = new com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility(HomePage.this);
                // This narrows the field to fine location only. Later checks in onPermissionsGranted compare
                // against this shorter array until another method reassigns it.
                permissions2 = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
                // Goes through requestPermissions2, which starts live updates if permission is
                // held and otherwise asks for it again.
                requestPermissions2(permissions2);
            }

        }
    }

    /**
     * Either asks for location permission through the helper or, if it is already held, starts
     * live location updates.
     */
    private void requestPermissions2(String[] permissions2) {
        if (!BasePage.hasPermissions(HomePage.this, permissions2)) {
            // Request code 5000 with this activity as callback sends the outcome to
            // onPermissionsGranted or onPermissionsDenied.
            com.somesh.permissionmadeeasy.helper.PermissionHelper.Builder builder = com.somesh.permissionmadeeasy.helper.PermissionHelper.builder()
                    .with(this)
                    .requestCode(5000)
                    .setPermissionResultCallback(HomePage.this)
                    .askFor(com.somesh.permissionmadeeasy.enums.PermissionEnum.LOCATION);
            builder.rationalMessage("Permissions are required for app to work properly");
            permissionHelper = builder.build();
            permissionHelper.requestPermissions();
        } else {

            // Runs only if the location utility also reports permission granted. The device
            // settings check is made before updates are requested.
            if (locationUtility.permissionIsGranted()) {
                locationUtility.checkDeviceSettings(1);
                locationUtility.getCurrentLocationUpdates(new com.dmgdesignuk.locationutils.easylocationutility.LocationRequestCallback() {
                    @Override
                    public void onLocationResult(Location location) {

                        // Stores the first fix in the fields and Session.
                        longitude = String.valueOf(location.getLongitude());
                        latitude = String.valueOf(location.getLatitude());
                        accuracy = String.valueOf(location.getAccuracy());
                        // Updates stop after the first result, so only one fix is stored for each
                        // request.
                        locationUtility.stopLocationUpdates();
                        Session.setLongitude(longitude);
                        Session.setLatitude(latitude);
                        Session.setAccuracy(accuracy);
                    }

                    // A failed request is ignored, so the earlier Session coordinates, or none,
                    // stay in use.
                    @Override
                    public void onFailedRequest(String s) {

                    }
                });
            }
        }
    }

    @Override
    public void onPermissionExplanationDenied() {

    }

    @Override
    public void showStatusDialog() {
        // Status "0" shows the message in a plain dialog and sends a balance update broadcast. Any
        // other status shows it as an error alert.
        if (Session.getStatusCode().equals("0")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.app_name);
            builder.setMessage(Session.getStatusMessage());
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });

            // Sends the balance update before the dialog appears.
            BasePage.sendBalanceUpdate(this);
            builder.show();
        } else {
            BasePage.showAlertDialog(HomePage.this, Session.getStatusMessage(), R.drawable.error);
        }

    }

    /**
     * Requests an NP access key and, on success, opens NPHomePage with the session, key and stored
     * location.
     */
    private void startNovityPayment() {
        try {
            // With no network nothing happens and no progress dialog is shown.
            if (BasePage.isNetworkConnected(HomePage.this)) {
                BasePage.showProgressDialog(HomePage.this);
                // Collapses double hyphens in the device token before it is sent as DID, for
                // example "ab--cd" becomes "ab-cd".
                String getMEI = Session.getDeviceToken().replace("--", "-");
                Session.getLongitude();
                Session.getLatitude();
                String pdata = "<MRREQ>" + "<REQTYPE>NWGAK</REQTYPE>" +
                        "<MOBILENO>" + Session.getMobileNo() + "</MOBILENO>" +
                        "<SMSPWD>" + Session.getSmsPassword() + "</SMSPWD>" +
                        "<DID>" + getMEI + "</DID>" +

                        "</MRREQ>";
                String method = "NWLA_GetAccessKey";


                // Posted to OtherService.asmx under the configured base URL, not to the fixed news
                // service URL.
                String url = AppConfig.getBaseUrl() + "OtherService.asmx";

                ANRequest.PostRequestBuilder sr = AndroidNetworking.post(url);
                sr.setContentType("application/soap+xml");
                sr.addByteBody(BasePage.buildSoapEnvelope(pdata, method).getBytes());
                sr.setTag(method);
                sr.setPriority(Priority.HIGH);
                sr.build().getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        // Same logging as the news request; in every failure case the progress
                        // dialog is closed before the alert.
                        if (anError.getErrorCode() != 0) {
                            // received error from server
                            Log.d("PayUMoneySDK Sample", "onError errorCode : " + anError.getErrorCode());
                            Log.d("PayUMoneySDK Sample", "onError errorBody : " + anError.getErrorBody());
                            Log.d("PayUMoneySDK Sample", "onError errorDetail : " + anError.getErrorDetail());
                        } else {
                            Log.d("PayUMoneySDK Sample", "onError errorDetail : " + anError.getErrorDetail());
                        }
                        BasePage.dismissProgressDialog();
                        BasePage.showAlertDialog(HomePage.this, getResources().getString(R.string.common_error), R.drawable.error);

                    }

                    @Override
                    public void onResponse(String response) {
                        // An empty body closes the progress dialog and shows the generic error,
                        // handled in the else branch below.
                        if (!response.isEmpty()) {


                            try {

                                // Closed first, so each later outcome, including a parse
                                // exception, leaves no dialog open.
                                BasePage.dismissProgressDialog();
                                // Takes the JSON between the first "{" and the last "}" of the
                                // SOAP reply, the same way fetchNewsTicker does.
                                String result = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                JSONObject jsnobject = new JSONObject(result);
                                jsnobject = jsnobject.getJSONObject("MRRESP");
                                // STCODE is read as an integer here; 0 means the key was issued.
                                if (jsnobject.getInt("STCODE") == 0) {
                                    jsnobject.getString("STMSG");
                                    // getString throws if a key is missing and never returns null,
                                    // so a missing field goes to the catch alert.
                                    sessionId = jsnobject.getString("SESSIONID");
                                    accessKey = jsnobject.getString("ACCESSKEY");
                                    accessTo = jsnobject.getString("ACCESSTO");

                                    // Of these checks, statusBarColor is the one that can be null
                                    // here; it is set by onNovityPayRequested or onServiceSelected
                                    // before this request.
                                    if (sessionId != null && accessKey != null && accessTo != null && statusBarColor != null) {

                                        Intent intent1 = new Intent(HomePage.this, NPHomePage.class);
                                        intent1.putExtra("sesionkey", sessionId);
                                        intent1.putExtra("app_name", getResources().getString(R.string.app_name));
                                        intent1.putExtra("accesskey", accessKey);

                                        // Location comes from Session, so a fix from
                                        // loadLastLocation or the update callback is forwarded if
                                        // one arrived before this point.
                                        intent1.putExtra("Latitude", Session.getLatitude());
                                        intent1.putExtra("Longitude", Session.getLongitude());
                                        intent1.putExtra("Accuracy", Session.getAccuracy());

                                        String url = "https://api.novitypay.com/NPWAPI/";
                                        String hexColor = "#ef755d";
                                        intent1.putExtra("URL", url);
                                        intent1.putExtra("Colour", hexColor);

                                        // Launched for a result with
                                        // AppConstants.moduleRequestCode as the request code.
                                        startActivityForResult(intent1, AppConstants.moduleRequestCode);

                                    } else {
                                        // Shown when a check fails, in practice when
                                        // statusBarColor was never set.
                                        BasePage.showAlertDialog(HomePage.this, "Empty Response", R.drawable.error);
                                    }
                                } else {
                                    // A non-zero status shows the server's STMSG text as the
                                    // error.
                                    String stmsg = jsnobject.getString("STMSG");
                                    BasePage.showAlertDialog(HomePage.this, stmsg, R.drawable.error);
                                }


                            } catch (Exception b) {
                                // Covers a missing brace, invalid JSON and missing keys alike,
                                // with one generic alert.
                                b.printStackTrace();
                                BasePage.showAlertDialog(HomePage.this, getResources().getString(R.string.common_error), R.drawable.error);
                            }


                        } else {
                            BasePage.dismissProgressDialog();
                            BasePage.showAlertDialog(HomePage.this, getResources().getString(R.string.common_error), R.drawable.error);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point for the payment module. Location permission must be held before the access-key
     * request is made.
     */
    @Override
    public void onNovityPayRequested(int response) {
        permissions2 = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        if (!BasePage.hasPermissions(HomePage.this, permissions2)) {
            // Without permission it only asks for it; the request is not made, so the user has to
            // trigger it again.
            ActivityCompat.requestPermissions(HomePage.this, permissions2, 1);
        } else {
            loadLastLocation();
            // Sets statusBarColor before the request, because the response needs it to launch
            // NPHomePage.
            statusBarColor = getResources().getColor(R.color.statusBarColor);
            // Refreshes the location first, though a fresh fix from live updates may arrive only
            // after the request has gone out.
            startNovityPayment();
        }
    }

    /**
     * Same permission gate as onNovityPayRequested, then starts startServiceRecharge with the
     * chosen service caption.
     */
    @Override
    public void onServiceSelected(String ServiceType) {
        permissions2 = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        if (!BasePage.hasPermissions(HomePage.this, permissions2)) {
            ActivityCompat.requestPermissions(HomePage.this, permissions2, 1);
        } else {
            loadLastLocation();
            statusBarColor = getResources().getColor(R.color.statusBarColor);
            // Reached only when both location permissions are already held.
            startServiceRecharge(ServiceType);
        }

    }

    /**
     * Same access-key request as startNovityPayment, plus "ATstatus" (so Back from the service's
     * screen closes the NP session) and a "Sertype" extra chosen from the selected caption.
     */
    private void startServiceRecharge(String ServiceType) {
        try {
            if (BasePage.isNetworkConnected(HomePage.this)) {
                BasePage.showProgressDialog(HomePage.this);
                String getMEI = Session.getDeviceToken().replace("--", "-");
                Session.getLongitude();
                Session.getLatitude();
                String pdata = "<MRREQ>" + "<REQTYPE>NWGAK</REQTYPE>" +
                        "<MOBILENO>" + Session.getMobileNo() + "</MOBILENO>" +
                        "<SMSPWD>" + Session.getSmsPassword() + "</SMSPWD>" +
                        "<DID>" + getMEI + "</DID>" +

                        "</MRREQ>";
                String method = "NWLA_GetAccessKey";


                String url = AppConfig.getBaseUrl() + "OtherService.asmx";

                ANRequest.PostRequestBuilder sr = AndroidNetworking.post(url);
                sr.setContentType("application/soap+xml");
                sr.addByteBody(BasePage.buildSoapEnvelope(pdata, method).getBytes());
                sr.setTag(method);
                sr.setPriority(Priority.HIGH);
                sr.build().getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        if (anError.getErrorCode() != 0) {
                            // received error from server
                            Log.d("PayUMoneySDK Sample", "onError errorCode : " + anError.getErrorCode());
                            Log.d("PayUMoneySDK Sample", "onError errorBody : " + anError.getErrorBody());
                            Log.d("PayUMoneySDK Sample", "onError errorDetail : " + anError.getErrorDetail());
                        } else {
                            Log.d("PayUMoneySDK Sample", "onError errorDetail : " + anError.getErrorDetail());
                        }
                        BasePage.dismissProgressDialog();
                        BasePage.showAlertDialog(HomePage.this, getResources().getString(R.string.common_error), R.drawable.error);

                    }

                    @Override
                    public void onResponse(String response) {
                        if (!response.isEmpty()) {


                            try {

                                BasePage.dismissProgressDialog();
                                String result = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                JSONObject jsnobject = new JSONObject(result);
                                jsnobject = jsnobject.getJSONObject("MRRESP");
                                if (jsnobject.getInt("STCODE") == 0) {
                                    jsnobject.getString("STMSG");
                                    sessionId = jsnobject.getString("SESSIONID");
                                    accessKey = jsnobject.getString("ACCESSKEY");
                                    accessTo = jsnobject.getString("ACCESSTO");

                                    if (sessionId != null && accessKey != null && accessTo != null && statusBarColor != null) {

                                        Intent intent1 = new Intent(HomePage.this, NPHomePage.class);
                                        intent1.putExtra("sesionkey", sessionId);
                                        intent1.putExtra("app_name", getResources().getString(R.string.app_name));
                                        intent1.putExtra("accesskey", accessKey);

                                        intent1.putExtra("Latitude", Session.getLatitude());
                                        intent1.putExtra("Longitude", Session.getLongitude());
                                        intent1.putExtra("Accuracy", Session.getAccuracy());

                                        String url = "https://api.novitypay.com/NPWAPI/";
                                        String hexColor = "#ef755d";
                                        intent1.putExtra("URL", url);
                                        intent1.putExtra("Colour", hexColor);
                                        intent1.putExtra("ATstatus", true);
                                        // Pass the service type matching the selected service caption
                                        if (ServiceType.equals(getResources().getString(R.string.txt_ele))) {
                                            // The caption is compared with each string resource in
                                            // turn and the first match sets Sertype; for example,
                                            // the text of txt_gas gives gasserviceid. A caption
                                            // that matches none sends no Sertype extra.
                                            intent1.putExtra("Sertype", getResources().getString(R.string.electricityserviceid));
                                        }
                                        else if (ServiceType.equals(getResources().getString(R.string.txt_land))) {
                                            intent1.putExtra("Sertype", getResources().getString(R.string.landserviceid));
                                        }
                                        else if (ServiceType.equals(getResources().getString(R.string.txt_gas))) {
                                            intent1.putExtra("Sertype", getResources().getString(R.string.gasserviceid));
                                        }
                                        else if (ServiceType.equals(getResources().getString(R.string.txt_ins))) {
                                            intent1.putExtra("Sertype", getResources().getString(R.string.insuranceserviceid));
                                        }
                                        else if (ServiceType.equals(getResources().getString(R.string.txt_water))) {
                                            intent1.putExtra("Sertype", getResources().getString(R.string.waterserviceid));
                                        }
                                        else if (ServiceType.equals(getResources().getString(R.string.txt_loanrepayment))) {
                                            intent1.putExtra("Sertype", getResources().getString(R.string.txt_loanrepaymentserid));
                                        } else if (ServiceType.equals(getResources().getString(R.string.txt_livepostaid))) {
                                            intent1.putExtra("Sertype", getResources().getString(R.string.postpaidserviceid));
                                        }

                                        else if (ServiceType.equals(getResources().getString(R.string.txt_liveaeps))) {
                                            intent1.putExtra("Sertype", getResources().getString(R.string.aepssertype));
                                        }

                                        else if (ServiceType.equals(getResources().getString(R.string.txt_livekyc))) {
                                            intent1.putExtra("Sertype", getResources().getString(R.string.kycsertype));
                                        }
                                        else if (ServiceType.equals(getResources().getString(R.string.txt_fastag))) {
                                            intent1.putExtra("Sertype", getResources().getString(R.string.fastagservicetype));
                                        }
                                        else if (ServiceType.equals(getResources().getString(R.string.txtlpggas))) {
                                            intent1.putExtra("Sertype", getResources().getString(R.string.lpgsertype));
                                        }

                                        // Uses the same request code as startNovityPayment, so
                                        // both launches return under
                                        // AppConstants.moduleRequestCode.
                                        startActivityForResult(intent1, AppConstants.moduleRequestCode);

                                    } else {
                                        // As in startNovityPayment, this is reached in practice
                                        // only when statusBarColor is null.
                                        BasePage.showAlertDialog(HomePage.this, "Empty Response", R.drawable.error);
                                    }
                                } else {
                                    String stmsg = jsnobject.getString("STMSG");
                                    BasePage.showAlertDialog(HomePage.this, stmsg, R.drawable.error);
                                }


                            } catch (Exception b) {
                                b.printStackTrace();
                                BasePage.showAlertDialog(HomePage.this, getResources().getString(R.string.common_error), R.drawable.error);
                            }


                        } else {
                            // An empty reply closes the dialog and shows the generic error; a
                            // non-empty one is handled inside the try.
                            BasePage.dismissProgressDialog();
                            BasePage.showAlertDialog(HomePage.this, getResources().getString(R.string.common_error), R.drawable.error);
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Covers failures while building or sending the request; no progress dialog was shown
            // if the network check failed first.
            e.printStackTrace();
        }
    }
}
