/*
 * Wraps each subclass layout in a navigation-drawer shell and supplies shared helpers used
 * statically or through inheritance. A subclass's setContentView call inflates the shell and runs
 * initLayout, which loads labels, parses member levels from Session, builds the drawer menu from
 * the session's service codes and wires the listeners. Drawer actions start async request tasks
 * whose callbacks read results from Session and answer with dialogs or the local broadcasts
 * "home_bal_update", "token_send" and "drawer_menu". State is shared through Session, static
 * AppConstants fields and static header TextViews. Other helpers build SOAP envelopes, map SQLite
 * cursors to beans and convert images to and from Base64.
 */
package com.norvalia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.ContactsContract;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norvalia.AdapterLib.IconTitleAdapter;
import com.norvalia.AsyncLib.GroupListLoader;
import com.norvalia.AsyncLib.MemberListFetcher;
import com.norvalia.AsyncLib.NewsFetcher;
import com.norvalia.AsyncLib.OnlineDetailLoader;
import com.norvalia.AsyncLib.OperationRequestTask;
import com.norvalia.AsyncLib.OperatorListLoader;
import com.norvalia.AsyncLib.PatternLoader;
import com.norvalia.AsyncLib.PaymentModeLoader;
import com.norvalia.AsyncLib.TokenRequestTask;
import com.norvalia.AsyncLib.TransactionRequestTask;
import com.norvalia.BeansLib.AppConfig;
import com.norvalia.BeansLib.ContactBean;
import com.norvalia.BeansLib.FirmBean;
import com.norvalia.BeansLib.MemberBean;
import com.norvalia.BeansLib.MenuItem2;
import com.norvalia.BeansLib.OnlineDetailBean;
import com.norvalia.BeansLib.OperatorBean;
import com.norvalia.BeansLib.Session;
import com.norvalia.BeansLib.StateBean;
import com.norvalia.HelperLib.SessionManage;
import com.norvalia.InterfaceLib.ContactListCallback;
import com.norvalia.InterfaceLib.ListResponseListener;
import com.norvalia.InterfaceLib.MemberListCallback;
import com.norvalia.InterfaceLib.OnOptionSelectedListener;
import com.norvalia.InterfaceLib.OperatorListCallback;
import com.norvalia.InterfaceLib.StringCallback;
import com.norvalia.InterfaceLib.StringListCallback;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.navigation.NavigationView;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Subclasses get the drawer shell just by calling setContentView with their own layout. They can
 * override isToolbarEnabled and isDrawerEnabled to drop the toolbar or swap the drawer toggle for
 * a back arrow. As the OnOptionSelectedListener, an instance also receives the choice made in
 * showSingleChoiceDialog.
 */
public class BasePage extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, OnOptionSelectedListener {
    /**
     * Root of the shell, created in setContentView. The drawer click handlers close it on the
     * START side before running their action.
     */
    public DrawerLayout drawerLayout;
    /**
     * Static, so one value is shared by every instance. validateSmsPin writes the reason here
     * whenever it returns false, and the text stays until the next failure overwrites it.
     */
    public static String errorMessage = "";
    private Toolbar toolbar;
    /**
     * Filled from string resources in initLayout before buildMenu reads them as drawer titles. The
     * click handler identifies an entry by its title text, so these strings are the entries'
     * identity.
     */
    String homePageLabel, trnStatusLabel, contactLabel, balanceLabel, logoutLabel, syncLabel, miniStatementLabel, complaintLabel, complaintStatusLabel, settingLabel;
    /**
     * appErrorCode is put in front of the error text when the profile image cannot be loaded after
     * a permission grant. balanceMessage is written by fetchBalance each time a balance reply
     * arrives.
     */
    String callRequestLabel, notificationLabel, balanceMessage, appErrorCode = "555";
    /**
     * Inflated in setContentView without a parent. initLayout looks up the header views through
     * this reference, then adds it to drawerList as a list header.
     */
    android.view.View headerView;
    ImageView profileImageView;
    private NavigationView navigationView;
    public ListView drawerList;
    static String websiteUrl = "https://www.portal.example/";
    /**
     * Passed to hasPermissions in onOptionSelected. A null array makes hasPermissions return true,
     * so nothing is requested.
     */
    private String[] permissions;
    /**
     * Set in onRequestPermissionsResult to the public Pictures directory, or to the app's files
     * directory when external storage is not mounted.
     */
    File imageDirectory;
    public static HashMap<String, Integer> resourceIdMap;
    /**
     * Static header views. Each initLayout overwrites them, so refreshHeaderBalances and
     * sendBalanceUpdate write into the header of whichever activity was laid out last. Before any
     * initLayout has run they are null.
     */
    static TextView userBalanceView, userDiscountView, outstandingView, headerUserNameView, footerView, dmrBalanceView;
    /**
     * Created in initLayout, and replaced by several loaders with a helper for the context they
     * receive. loadMemberList, loadMembersByQuery and loadServiceList use whichever helper the
     * field holds at that moment.
     */
    com.norvalia.HelperLib.DatabaseHelper databaseHelper;
    public static int timeoutMillis = 60000;
    /**
     * buildMenu assigns a new list here on every call. The drawer adapter keeps the list that
     * existed when initLayout created it.
     */
    ArrayList<MenuItem2> menuItems;
    /**
     * Scratch reference that buildMenu points at each new entry before adding it to menuItems.
     */
    MenuItem2 currentMenuItem = new MenuItem2();
    IconTitleAdapter drawerAdapter;
    SwipeRefreshLayout swipeRefresh;
    SessionManage sessionManager;
    /**
     * The five task fields hold the sync chain started from the drawer. Each callback starts the
     * next task through its field, so all of them must be assigned before the first load call.
     */
    NewsFetcher newsTask;
    PaymentModeLoader paymentModeTask;
    MemberListFetcher memberListTask;
    GroupListLoader groupListTask;
    PatternLoader patternListTask;

    /**
     * Builds a SOAP 1.2 request. The payload s goes URL-encoded into an sRequest element, and i
     * names the operation element around it. The header carries the session user ID and password,
     * read at call time. Returns null if encoding fails.
     */
    public static String buildSoapEnvelope(String s, String i) {
        String sent_request = null;
        try {
            // URL encoding turns markup and spaces into escapes, so the payload travels as plain
            // text inside the XML. For example "<A>1 2</A>" becomes "%3CA%3E1+2%3C%2FA%3E".
            String encoded_data = URLEncoder.encode(s, "utf-8");
            sent_request = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                    "<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">" +
                    "<soap:Header>" +
                    "<NRSoapHeader xmlns=\"http://tempuri.org/\">" +
                    "<UserID>" + Session.getUserId() + "</UserID>" +
                    "<Password>" + Session.getPassword() + "</Password>" +
                    "<Version>1.0</Version>" +
                    "</NRSoapHeader>" +
                    "</soap:Header>" +
                    "<soap:Body>" +
                    "<" + (i) + " xmlns=\"http://tempuri.org/\">" +
                    "<sRequest>" + encoded_data + "</sRequest>" +
                    "</" + (i) + ">" +
                    "</soap:Body>" +
                    "</soap:Envelope>";

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);

        }
        return sent_request;
    }

    /**
     * Opens the uri through the content resolver; try-with-resources closes the stream. Returns
     * null when the stream cannot be opened or the bytes are not a decodable image.
     */
    public static Bitmap decodeUriBitmap(Context c, Uri uri) {
        Bitmap bitmap = null;
        try (InputStream in = c.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return bitmap;
    }

    private void requestPermissions2(String[] permissions) {

    }

    /**
     * Returns 38 drawable ids, the same count as getServiceCodeList and loadAllServiceLabels, so
     * the three arrays can be walked with one index. Several icons repeat, such as gas at 6 and 7,
     * bus at 26 and 27, and offlineservices at 35 and 37. An icon therefore cannot be used to find
     * its position. Keep all three in the same length and order when editing one.
     */
    public static int[] getMenuIconIds() {
        int icons[] = new int[38];
        icons[0] = DrawableRes.prepaid;
        icons[1] = DrawableRes.dth;
        icons[2] = DrawableRes.ele;
        icons[3] = DrawableRes.postpaid;
        icons[4] = DrawableRes.loan;
        icons[5] = DrawableRes.fastag;
        icons[6] = DrawableRes.gas;
        icons[7] = DrawableRes.gas;
        icons[8] = DrawableRes.landline;
        icons[9] = DrawableRes.addmoney;
        icons[10] = DrawableRes.admoney_two;
        icons[11] = DrawableRes.onlinetopup;
        icons[12] = DrawableRes.insurance;
        icons[13] = DrawableRes.setting;
        icons[14] = DrawableRes.report;
        icons[15] = DrawableRes.moneytransafer;
        icons[16] = DrawableRes.aeps;
        icons[17] = DrawableRes.whatsapp;
        icons[18] = DrawableRes.trnstatus;
        icons[19] = DrawableRes.compaintsatus;
        icons[20] = DrawableRes.ic_ecommerce;
        icons[21] = DrawableRes.topup;
        icons[22] = DrawableRes.dthactivation;
        icons[23] = DrawableRes.ic_utilityreport;
        icons[24] = DrawableRes.compaintsatus;
        icons[25] = DrawableRes.wallet;
        icons[26] = DrawableRes.bus;
        icons[27] = DrawableRes.bus;
        icons[28] = DrawableRes.hotel;
        icons[29] = DrawableRes.flightbook;
        icons[30] = DrawableRes.train;
        icons[31] = DrawableRes.mobie;
        icons[32] = DrawableRes.kyc;
        icons[33] = DrawableRes.water;
        icons[34] = DrawableRes.ic_internet;
        icons[35] = DrawableRes.offlineservices;
        icons[36] = DrawableRes.emi;
        icons[37] = DrawableRes.offlineservices;
        return icons;
    }

    /**
     * Returns 11 drawable ids, the same count as getBillServiceCodes and the labels from
     * loadBillLabels. gas appears at both 2 and 10.
     */
    public static int[] getServiceIconIds() {
        int icons[] = new int[11];
        icons[0] = DrawableRes.electricity;
        icons[1] = DrawableRes.landline;
        icons[2] = DrawableRes.gas;
        icons[3] = DrawableRes.insurance;
        icons[4] = DrawableRes.water;
        icons[5] = DrawableRes.loan;
        icons[6] = DrawableRes.postpaid_two;
        icons[7] = DrawableRes.aeps;
        icons[8] = DrawableRes.kyc;
        icons[9] = DrawableRes.fastag;
        icons[10] = DrawableRes.gas;
        return icons;
    }

    /**
     * Returns 16 drawable ids, the same count as the labels from loadRechargeLabels and
     * loadTopupLabels. topup appears at both 1 and 9.
     */
    public static int[] getReportMenuIconIds() {
        int icons[] = new int[16];
        icons[0] = DrawableRes.reg;
        icons[1] = DrawableRes.topup;
        icons[2] = DrawableRes.onlinetopup;
        icons[3] = DrawableRes.admoney_two;
        icons[4] = DrawableRes.ic_member_debit;
        icons[5] = DrawableRes.voucherentry;
        icons[6] = DrawableRes.vouchersummery;
        icons[7] = DrawableRes.trnstatus;
        icons[8] = DrawableRes.whatsapp;
        icons[9] = DrawableRes.topup;
        icons[10] = DrawableRes.addmoney;
        icons[11] = DrawableRes.ic_topuplist;
        icons[12] = DrawableRes.wallet;
        icons[13] = DrawableRes.setting;
        icons[14] = DrawableRes.report;
        icons[15] = DrawableRes.kyc;
        return icons;
    }

    /**
     * Returns 38 codes, matching the length of getMenuIconIds and loadAllServiceLabels. Among
     * them, 405, 406, 407 and 416 are codes buildMenu looks for in the session's service codes.
     */
    public static String[] getServiceCodeList() {
        String[] services = new String[]{"401", "402", "440", "403", "457", "453", "442", "455", "441", "438", "479", "435", "443", "416", "417", "415", "424", "408", "407", "406", "421", "409", "418", "404", "405", "410", "411", "412", "413", "414", "419", "420", "423", "444", "445", "446", "447", "466"};
        return services;
    }

    /**
     * Returns 11 codes, the same length as getServiceIconIds and loadBillLabels.
     */
    public static String[] getBillServiceCodes() {
        String[] services = new String[]{"474", "475", "476", "477", "478", "480", "481", "482", "483", "484", "485"};
        return services;
    }

    /**
     * Returns 17 codes. buildMenu checks several of them (206, 207, 208, 213), each alongside its
     * counterpart from getDmrServiceCodes.
     */
    public static String[] getOtherServiceCodes() {
        String[] services = new String[]{"201", "202", "220", "222", "203", "204", "205", "206", "207", "208", "209", "210", "217", "211", "212", "213", "214"};
        return services;
    }

    /**
     * Returns 17 codes, position for position the codes of getOtherServiceCodes with the leading 2
     * replaced by 3. For example, 220 at index 2 pairs with 320.
     */
    public static String[] getDmrServiceCodes() {
        String[] services = new String[]{"301", "302", "320", "322", "303", "304", "305", "306", "307", "308", "309", "310", "317", "311", "312", "313", "314"};
        return services;
    }
    /**
     * Each label is written into its static AppConstants field, so the fields change for all code
     * reading them, and is also returned. The array order, not the loading order, is what matches
     * the 16 icons of getReportMenuIconIds.
     */
    public static String[] loadRechargeLabels(Context c) {
        AppConstants.registrationLabel = c.getResources().getString(StringIds.txt_Registration);
        AppConstants.topupLabel = c.getResources().getString(StringIds.txt_topup);
        AppConstants.onlineTopupLabel = c.getResources().getString(StringIds.txt_online_topup);
        AppConstants.mdebitLabel = c.getResources().getString(StringIds.txt_mdebit);
        AppConstants.voucherLabel = c.getResources().getString(StringIds.txt_voucher);
        AppConstants.reportsLabel = c.getResources().getString(StringIds.txt_reports);
        AppConstants.voucherSummaryLabel = c.getResources().getString(StringIds.txt_vouchersummary);
        AppConstants.settingLabel = c.getResources().getString(StringIds.setting);
        AppConstants.topupRequestLabel = c.getResources().getString(StringIds.topuprequest);
        AppConstants.topupRequestListLabel = c.getResources().getString(StringIds.topuprequestlist);
        AppConstants.redeemLabel = c.getResources().getString(StringIds.redeem);
        AppConstants.whatsappLabel = c.getResources().getString(StringIds.whatsapp);
        AppConstants.dthActivationLabel = c.getResources().getString(StringIds.dth_activation);
        AppConstants.trnStatusLabel = c.getResources().getString(StringIds.trnstatus);
        AppConstants.kycUploadLabel = c.getResources().getString(StringIds.kyc_upload);
        AppConstants.addMoneyLabel = c.getResources().getString(StringIds.addmoney);
        AppConstants.addMoney2Label = c.getResources().getString(StringIds.addmoney2);
        String rechargeLabels[] = {AppConstants.registrationLabel, AppConstants.topupLabel, AppConstants.onlineTopupLabel, AppConstants.addMoney2Label, AppConstants.mdebitLabel, AppConstants.voucherLabel, AppConstants.voucherSummaryLabel, AppConstants.trnStatusLabel, AppConstants.whatsappLabel, AppConstants.topupRequestLabel, AppConstants.addMoneyLabel, AppConstants.topupRequestListLabel, AppConstants.redeemLabel, AppConstants.settingLabel, AppConstants.reportsLabel, AppConstants.kycUploadLabel};
        return rechargeLabels;
    }
    /**
     * Returns 38 labels in the order of getServiceCodeList and getMenuIconIds. dthActivationLabel,
     * serviceLabel and redeemLabel are not loaded here and carry whatever AppConstants already
     * holds. Of those, only dthActivationLabel and redeemLabel are set in this file, by
     * loadRechargeLabels or loadTopupLabels.
     */
    public static String[] loadAllServiceLabels(Context c) {
        AppConstants.trnStatusLabel = c.getResources().getString(StringIds.trnstatus);
        AppConstants.postpaidLabel = c.getResources().getString(StringIds.lbl_postpaid);
        AppConstants.prepaidLabel = c.getResources().getString(StringIds.lbl_prepaid);
        AppConstants.dthRechargeLabel = c.getResources().getString(StringIds.lbl_dthrecharge);
        AppConstants.onlineTopupLabel = c.getResources().getString(StringIds.txt_online_topup);
        AppConstants.privateBusLabel = c.getResources().getString(StringIds.bus_private);
        AppConstants.topupRequestLabel = c.getResources().getString(StringIds.topuprequest);
        AppConstants.stBusLabel = c.getResources().getString(StringIds.bus_st);
        AppConstants.flightLabel = c.getResources().getString(StringIds.flightbooking);
        AppConstants.hotelLabel = c.getResources().getString(StringIds.hotelbooking);
        AppConstants.mtransferLabel = c.getResources().getString(StringIds.mtransfer);
        AppConstants.offlineLabel = c.getResources().getString(StringIds.offlineservices);
        AppConstants.complaintLabel = c.getResources().getString(StringIds.txt_complaint);
        AppConstants.complaintStatusLabel = c.getResources().getString(StringIds.txt_complaint_status);
        AppConstants.whatsappLabel = c.getResources().getString(StringIds.whatsapp);
        AppConstants.reportsLabel = c.getResources().getString(StringIds.txt_reports);
        AppConstants.settingLabel = c.getResources().getString(StringIds.setting);
        AppConstants.irctcLabel = c.getResources().getString(StringIds.irctc_booking);
        AppConstants.movieLabel = c.getResources().getString(StringIds.movie_booking);
        AppConstants.ecommerceLabel = c.getResources().getString(StringIds.ecommerce);
        AppConstants.electricityRechargeLabel = c.getResources().getString(StringIds.lbl_electricity);
        // landlineLabel, gasLabel, insuranceLabel and waterLabel are also written by
        // loadBillLabels from other resources (txt_land, txt_gas and so on). Whichever of the two
        // methods ran last decides the shared text.
        AppConstants.landlineLabel = c.getResources().getString(StringIds.lbl_landline);
        AppConstants.internetLabel = c.getResources().getString(StringIds.lbl_internet);
        AppConstants.gasLabel = c.getResources().getString(StringIds.lbl_gas);
        AppConstants.insuranceLabel = c.getResources().getString(StringIds.lbl_insurance);
        AppConstants.waterLabel = c.getResources().getString(StringIds.lbl_water);
        AppConstants.loanLabel = c.getResources().getString(StringIds.lbl_loan);
        AppConstants.emiLabel = c.getResources().getString(StringIds.lbl_emi);
        AppConstants.kycUploadLabel = c.getResources().getString(StringIds.kyc_upload);
        AppConstants.addMoneyLabel = c.getResources().getString(StringIds.addmoney);
        AppConstants.aepsLabel = c.getResources().getString(StringIds.aeps);
        AppConstants.otherServicesLabel = c.getResources().getString(StringIds.otherser);
        AppConstants.servicesLabel = c.getResources().getString(StringIds.services);
        AppConstants.addMoney2Label = c.getResources().getString(StringIds.addmoney2);
        AppConstants.fastagRechargeLabel = c.getResources().getString(StringIds.lbl_fastag);
        AppConstants.loanRepaymentRechargeLabel = c.getResources().getString(StringIds.lbl_loanrepayment);
        AppConstants.lpgGasRechargeLabel = c.getResources().getString(StringIds.txt_lpggas);

        String allServices[] = {AppConstants.prepaidLabel, AppConstants.dthRechargeLabel, AppConstants.electricityRechargeLabel, AppConstants.postpaidLabel, AppConstants.loanRepaymentRechargeLabel, AppConstants.fastagRechargeLabel, AppConstants.gasLabel, AppConstants.lpgGasRechargeLabel, AppConstants.landlineLabel, AppConstants.addMoneyLabel, AppConstants.addMoney2Label, AppConstants.onlineTopupLabel, AppConstants.insuranceLabel, AppConstants.settingLabel, AppConstants.reportsLabel, AppConstants.mtransferLabel, AppConstants.aepsLabel, AppConstants.whatsappLabel, AppConstants.trnStatusLabel, AppConstants.complaintStatusLabel, AppConstants.ecommerceLabel, AppConstants.topupRequestLabel, AppConstants.dthActivationLabel, AppConstants.serviceLabel, AppConstants.complaintLabel, AppConstants.redeemLabel, AppConstants.privateBusLabel, AppConstants.stBusLabel, AppConstants.hotelLabel, AppConstants.flightLabel, AppConstants.irctcLabel, AppConstants.movieLabel, AppConstants.kycUploadLabel, AppConstants.waterLabel, AppConstants.internetLabel, AppConstants.otherServicesLabel, AppConstants.emiLabel, AppConstants.servicesLabel};
        return allServices;
    }

    /**
     * Returns 11 labels in the order of getBillServiceCodes and getServiceIconIds, and stores each
     * in AppConstants as a side effect.
     */
    public static String[] loadBillLabels(Context c) {
        AppConstants.electricityLabel = c.getResources().getString(StringIds.txt_ele);
        AppConstants.landlineLabel = c.getResources().getString(StringIds.txt_land);
        AppConstants.gasLabel = c.getResources().getString(StringIds.txt_gas);
        AppConstants.insuranceLabel = c.getResources().getString(StringIds.txt_ins);
        AppConstants.waterLabel = c.getResources().getString(StringIds.txt_water);
        AppConstants.loanRepaymentLabel = c.getResources().getString(StringIds.txt_loanrepayment);
        AppConstants.livePostpaidLabel = c.getResources().getString(StringIds.txt_livepostaid);
        AppConstants.liveAepsLabel = c.getResources().getString(StringIds.txt_liveaeps);
        AppConstants.liveKycLabel = c.getResources().getString(StringIds.txt_livekyc);
        AppConstants.fastagLabel = c.getResources().getString(StringIds.txt_fastag);
        AppConstants.lpgGasLabel = c.getResources().getString(StringIds.txtlpggas);

        String rechargeLabels[] = {AppConstants.electricityLabel, AppConstants.landlineLabel, AppConstants.gasLabel, AppConstants.insuranceLabel, AppConstants.waterLabel, AppConstants.loanRepaymentLabel, AppConstants.livePostpaidLabel, AppConstants.liveAepsLabel, AppConstants.liveKycLabel, AppConstants.fastagLabel, AppConstants.lpgGasLabel};
        return rechargeLabels;
    }

    /**
     * Performs the same resource reads and returns the same 16-entry array, in the same order, as
     * loadRechargeLabels.
     */
    public static String[] loadTopupLabels(Context c) {
        AppConstants.registrationLabel = c.getResources().getString(StringIds.txt_Registration);
        AppConstants.topupLabel = c.getResources().getString(StringIds.txt_topup);
        AppConstants.onlineTopupLabel = c.getResources().getString(StringIds.txt_online_topup);
        AppConstants.mdebitLabel = c.getResources().getString(StringIds.txt_mdebit);
        AppConstants.voucherLabel = c.getResources().getString(StringIds.txt_voucher);
        AppConstants.reportsLabel = c.getResources().getString(StringIds.txt_reports);
        AppConstants.voucherSummaryLabel = c.getResources().getString(StringIds.txt_vouchersummary);
        AppConstants.settingLabel = c.getResources().getString(StringIds.setting);
        AppConstants.topupRequestLabel = c.getResources().getString(StringIds.topuprequest);
        AppConstants.topupRequestListLabel = c.getResources().getString(StringIds.topuprequestlist);
        AppConstants.redeemLabel = c.getResources().getString(StringIds.redeem);
        AppConstants.whatsappLabel = c.getResources().getString(StringIds.whatsapp);
        AppConstants.dthActivationLabel = c.getResources().getString(StringIds.dth_activation);
        AppConstants.trnStatusLabel = c.getResources().getString(StringIds.trnstatus);
        AppConstants.kycUploadLabel = c.getResources().getString(StringIds.kyc_upload);
        AppConstants.addMoneyLabel = c.getResources().getString(StringIds.addmoney);
        AppConstants.addMoney2Label = c.getResources().getString(StringIds.addmoney2);
        String rechargeLabels[] = {AppConstants.registrationLabel, AppConstants.topupLabel, AppConstants.onlineTopupLabel, AppConstants.addMoney2Label, AppConstants.mdebitLabel, AppConstants.voucherLabel, AppConstants.voucherSummaryLabel, AppConstants.trnStatusLabel, AppConstants.whatsappLabel, AppConstants.topupRequestLabel, AppConstants.addMoneyLabel, AppConstants.topupRequestListLabel, AppConstants.redeemLabel, AppConstants.settingLabel, AppConstants.reportsLabel, AppConstants.kycUploadLabel};
        return rechargeLabels;
    }

    /**
     * Any subclass layout id lands inside the shell's activity_content frame. initLayout runs only
     * after the shell has become the content view, because findViewById can only reach views once
     * they are part of the activity.
     */
    @Override
    public void setContentView(int layoutResID) {
        drawerLayout = (DrawerLayout) getLayoutInflater().inflate(MenuRes.basexml, null);
        // The header is inflated without a parent because it is later added to drawerList as a
        // list header, not to the layout tree.
        headerView = getLayoutInflater().inflate(MenuRes.nav_header, null, false);
        FrameLayout activityContent = (FrameLayout) drawerLayout.findViewById(IdRes.activity_content);
        // With attachToRoot set to true, the subclass views become children of the frame instead
        // of being returned on their own.
        getLayoutInflater().inflate(layoutResID, activityContent, true);
        super.setContentView(drawerLayout);
        initLayout();
    }

    /**
     * Part of setContentView, so it runs once per layout. The order matters: labels first, then
     * the helper and views, then levels and buildMenu, then the adapter built on the menu list,
     * then the toolbar, drawer and listeners.
     */
    protected void initLayout() {
        homePageLabel = getResources().getString(StringIds.home_page);
        contactLabel = getResources().getString(StringIds.contactus);
        settingLabel = getResources().getString(StringIds.setting);
        trnStatusLabel = getResources().getString(StringIds.trnstatus);
        complaintLabel = getResources().getString(StringIds.txt_complaint);
        complaintStatusLabel = getResources().getString(StringIds.txt_complaint_status);
        balanceLabel = getResources().getString(StringIds.balance);
        logoutLabel = getResources().getString(StringIds.btn_logout);
        syncLabel = getResources().getString(StringIds.syncuser);
        miniStatementLabel = getResources().getString(StringIds.ministatement);
        getResources().getString(StringIds.comingsoon);
        notificationLabel = getResources().getString(StringIds.notification_txt);
        callRequestLabel = getResources().getString(StringIds.ctc_tequest);
        getResources().getString(StringIds.whatsapp);

        databaseHelper = new com.norvalia.HelperLib.DatabaseHelper(this);
        drawerList = (ListView) findViewById(IdRes.drawer_list);
        toolbar = findViewById(IdRes.toolbar);
        navigationView = findViewById(IdRes.navigationView);

        // Looked up through headerView because the header is not yet in the activity's view tree;
        // findViewById on the activity would return null here.
        headerUserNameView = (TextView) headerView.findViewById(IdRes.header_userName);
        userBalanceView = (TextView) headerView.findViewById(IdRes.userBal);
        dmrBalanceView = (TextView) headerView.findViewById(IdRes.dmrBal);
        userDiscountView = (TextView) headerView.findViewById(IdRes.userDisc);
        outstandingView = (TextView) headerView.findViewById(IdRes.userOutstanding);
        footerView = (TextView) findViewById(IdRes.footer);

        profileImageView = (ImageView) headerView.findViewById(IdRes.profileimage);

        // An empty session level leaves the previous AppConstants value in place. A non-numeric
        // value makes Integer.parseInt throw NumberFormatException. Both levels must be set before
        // buildMenu, which compares them.
        if (!Session.getLevelA().isEmpty()) {
            AppConstants.memberLevel = Integer.parseInt(Session.getLevelA());
        }
        if (!Session.getLevelB().isEmpty()) {
            AppConstants.reportMinLevel = Integer.parseInt(Session.getLevelB());
        }
        // Needs the labels loaded above, since they become the entry titles.
        buildMenu();

        headerUserNameView.setText(Session.getHeaderName());
        String[] userBalance;

        // A balance string such as "1200.50|300.00" fills the main balance view with "1200.50" and
        // the DMR view with "300.00". A value without the separator goes to the main view, and the
        // DMR view shows "0".
        if (Session.getBalance().contains("|")) {
            userBalance = Session.getBalance().split("\\|");
            userBalanceView.setText(userBalance[0]);
            dmrBalanceView.setText(userBalance[1]);
        } else {
            userBalanceView.setText(Session.getBalance());
            dmrBalanceView.setText("0");
        }

        userDiscountView.setText(Session.getDiscount());
        outstandingView.setText(Session.getOutstanding());
        String versionName = AppConfig.getVersion();
        footerView.setText(" (Version: " + versionName + ")");

        swipeRefresh = (SwipeRefreshLayout) findViewById(IdRes.srl_main);
        swipeRefresh.setColorSchemeColors(Color.GRAY, Color.GREEN, Color.BLUE, Color.RED, Color.CYAN);
        // The value is in pixels, so a 10-pixel pull is enough to start a refresh.
        swipeRefresh.setDistanceToTriggerSync(10);
        swipeRefresh.setSize(SwipeRefreshLayout.LARGE);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The spinner stays for a fixed 4000 ms and is then hidden before fetchBalance is
                // called, so it does not follow the real request. buildMenu then rebuilds
                // menuItems from the current session codes.
                swipeRefresh.setRefreshing(true);
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefresh.setRefreshing(false);
                        fetchBalance();
                        buildMenu();
                    }
                }, 4000);
            }
        });

        // The adapter receives the list buildMenu produced just above. Each entry's title and icon
        // name come from that list.
        drawerAdapter = new IconTitleAdapter(this, MenuRes.drawer_listview_item, menuItems);
        // The header goes in before setAdapter. Marked not selectable, it takes no clicks and does
        // not reach the item listener, though it still occupies position 0.
        drawerList.addHeaderView(headerView, null, false);
        drawerList.setAdapter(drawerAdapter);

        // When setSupportActionBar is skipped, getSupportActionBar stays null, which setupDrawer
        // checks before using it.
        if (isToolbarEnabled()) {
            setSupportActionBar(toolbar);
        } else {
            toolbar.setVisibility(android.view.View.GONE);
        }
        setupDrawer();

        // Pull-to-refresh is enabled only while the first row is at the top. When the list is
        // scrolled down, a downward pull scrolls the list back up instead of starting a refresh.
        drawerList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem == 0) { // check if we reached the top or not
                    swipeRefresh.setEnabled(true);
                } else {
                    swipeRefresh.setEnabled(false);
                }
            }
        });

        // Tapping the version footer opens websiteUrl through an ACTION_VIEW intent.
        footerView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(websiteUrl));
                startActivity(browserIntent);
            }
        });

        // Entries are recognised by their title text, not by position, so the header's offset of
        // one row does not matter. Any title that is not handled here falls through to the
        // "drawer_menu" broadcast.
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
                LinearLayout menuLayout = (LinearLayout) view;
                TextView textView = (TextView) menuLayout.findViewById(IdRes.title);
                String menuName = "";
                menuName = textView.getText().toString();
                // Compared against the balance string resource, the same text initLayout stores in
                // balanceLabel for the drawer entry.
                if (menuName.equals(getResources().getString(StringIds.balance))) {
                    drawerLayout.closeDrawer(GravityCompat.START);

                    try {
                        if (isNetworkConnected(BasePage.this)) {
                            // When the device is offline, this branch only closes the drawer; no
                            // request or message follows.
                            TransactionRequestTask obj = new TransactionRequestTask(BasePage.this, new StringCallback() {
                                @Override
                                public void onResult(String obj) {
                                    String balance = "Your Current Balance is " + Session.getBalance() + "\n" +
                                            "Your Discount is " + Session.getDiscount();

                                    // The header views and any "home_bal_update" receivers are
                                    // refreshed before the dialog appears, so both show the new
                                    // balance.
                                    sendBalanceUpdate(BasePage.this);
                                    AlertDialog.Builder builder = new AlertDialog.Builder(BasePage.this);
                                    builder.setMessage(balance).setCancelable(false).setTitle(AppConfig.getAppName())
                                            .setIcon(DrawableRes.information)
                                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                public void onClick(final DialogInterface dialog, int id) {
                                                    dialog.dismiss();
                                                }
                                            });
                                    final AlertDialog alert = builder.create();
                                    alert.show();
                                }
                            }, "", 0.0, 0, "", "", "BALANCE", "DISCOUNT", "TRUE");

                            obj.execute("GetBalance");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Crashlytics.logException(ex);
                    }

                } else if (menuName.equals(callRequestLabel)) {
                    drawerLayout.closeDrawer(GravityCompat.START);

                    try {
                        if (isNetworkConnected(BasePage.this)) {
                            OperationRequestTask obj = new OperationRequestTask(BasePage.this, new StringCallback() {
                                @Override
                                public void onResult(String obj) {
                                    if (Session.getResultCode().equals("0")) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(BasePage.this);
                                        builder.setMessage(Session.getResultMessage()).setCancelable(false).setTitle(AppConfig.getAppName()).setIcon(DrawableRes.confirmation)
                                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                                    public void onClick(final DialogInterface dialog, int id) {

                                                        if (isNetworkConnected(BasePage.this)) {
                                                            OperationRequestTask obj = new OperationRequestTask(BasePage.this, new StringCallback() {
                                                                @Override
                                                                public void onResult(String obj) {
                                                                    if (Session.getResultCode().equals("0")) {
                                                                        showAlertDialog(BasePage.this, Session.getResultMessage(), DrawableRes.success);

                                                                    } else {
                                                                        showAlertDialog(BasePage.this, Session.getResultMessage(), DrawableRes.error);

                                                                    }
                                                                }
                                                            }, "", "");

                                                            obj.execute("ClickToCallRequest");
                                                        } else {
                                                            showAlertDialog(BasePage.this, getResources().getString(StringIds.checkinternet), DrawableRes.error);
                                                        }

                                                    }
                                                })
                                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                                    public void onClick(final DialogInterface dialog, int id) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                        final AlertDialog alert = builder.create();
                                        alert.show();

                                    } else {

                                        dismissProgressDialog();
                                        showAlertDialog(BasePage.this, Session.getResultMessage(), DrawableRes.error);
                                    }

                                }
                            }, "", "");

                            obj.execute("GetClickToCallCounter");
                        } else {
                            showAlertDialog(BasePage.this, getResources().getString(StringIds.checkinternet), DrawableRes.error);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Crashlytics.logException(ex);
                    }


                } else if (menuName.equals(getResources().getString(StringIds.syncuser))) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                    // The dialog is shown only while the activity is not finishing, since showing
                    // a dialog for a finishing activity fails.
                    if (!((Activity) BasePage.this).isFinishing()) {
                        showProgressDialog(BasePage.this);
                    }
                    try {
                        if (isNetworkConnected(BasePage.this)) {
                            sessionManager = new SessionManage(BasePage.this);
                            new SyncHelper(BasePage.this);

                            // Level "1" or "2" runs the longer chain: patterns, groups, members,
                            // payment modes, then news. Every other level loads the service list
                            // and then news.
                            if (Session.getLevelA().equals("1") || Session.getLevelA().equals("2")) {

                                // Each callback starts the next task through a field that is
                                // assigned further down. This works because callbacks run only
                                // after patternListTask.load at the end of the branch, by which
                                // time all five fields are set.
                                patternListTask = new PatternLoader(BasePage.this, new ContactListCallback() {
                                    public void onResult(ArrayList<ContactBean> contactBeen) {

                                        groupListTask.execute("GetGroupList");

                                    }
                                }, "PATTERNID", "PATTERNNAME");

                                groupListTask = new GroupListLoader(BasePage.this, new ContactListCallback() {
                                    @Override
                                    public void onResult(ArrayList<ContactBean> obj) {
                                        memberListTask.start("GetMemberList");
                                    }
                                }, "GROUPID", "GROUPNAME");

                                memberListTask = new MemberListFetcher(BasePage.this, new MemberListCallback() {
                                    public void onResult(ArrayList<MemberBean> objMember) {
                                        paymentModeTask.load("GetPaymentMode");
                                    }
                                }, "FIRMNAME", "MEMBERNAME", "MOBILENO", "COMMISSION", "BALANCE", "MEMBERID", "MEMBERCODE", "DMRBAL");

                                paymentModeTask = new PaymentModeLoader(BasePage.this, new StringListCallback() {
                                    public void onResult(ArrayList<String> obj) {
                                        newsTask.start("GetNewsList");
                                    }
                                }, "ID", "NAME", false);

                                newsTask = new NewsFetcher(BasePage.this, new StringCallback() {
                                    @Override
                                    public void onResult(String obj) {
                                        // Only the longer chain refreshes the balance once the
                                        // news arrives.
                                        fetchBalance();
                                        // Same action as sendBalanceUpdate. isBal false and isNews
                                        // true tell receivers this broadcast carries news text,
                                        // not a balance change.
                                        Intent refresh = new Intent("home_bal_update");
                                        refresh.putExtra("news", obj);
                                        refresh.putExtra("isBal", false);
                                        refresh.putExtra("isNews", true);
                                        LocalBroadcastManager.getInstance(BasePage.this).sendBroadcast(refresh);

                                        // success_dialog true and progressNeed false are handed to
                                        // whichever receiver handles "token_send".
                                        Intent send_notification = new Intent("token_send");
                                        send_notification.putExtra("success_dialog", true);
                                        send_notification.putExtra("progressNeed", false);
                                        LocalBroadcastManager.getInstance(BasePage.this).sendBroadcast(send_notification);
                                    }
                                });

                                // Starting the chain last ensures every task field above is
                                // already assigned when the first callback fires.
                                patternListTask.load("GetPatternList");
                            } else {

                                // Shorter chain: the operator list is followed by news, with the
                                // same two broadcasts and no balance refresh.
                                newsTask = new NewsFetcher(BasePage.this, new StringCallback() {
                                    @Override
                                    public void onResult(String obj) {

                                        Intent refresh = new Intent("home_bal_update");
                                        refresh.putExtra("news", obj);
                                        refresh.putExtra("isBal", false);
                                        refresh.putExtra("isNews", true);
                                        LocalBroadcastManager.getInstance(BasePage.this).sendBroadcast(refresh);

                                        Intent send_notification = new Intent("token_send");
                                        send_notification.putExtra("success_dialog", true);
                                        send_notification.putExtra("progressNeed", false);
                                        LocalBroadcastManager.getInstance(BasePage.this).sendBroadcast(send_notification);
                                    }
                                });

                                OperatorListLoader operatorListLoader = new OperatorListLoader(BasePage.this,
                                        new OperatorListCallback() {
                                            @Override
                                            public void onResult(ArrayList<OperatorBean> operatorBeans) {
                                                newsTask.start("GetNewsList");
                                            }
                                        }, "SERVICEID", "SERVICENAME", "SMSCODE", "SERVICETYPE", "SERVICEMODE", "OPERATORID", false);
                                operatorListLoader.load("GetServiceList");
                            }
                        } else {
                            // showAlertDialog first dismisses the progress dialog opened above, so
                            // the spinner does not stay up when offline.
                            showAlertDialog(BasePage.this, getResources().getString(StringIds.checkinternet), DrawableRes.error);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Crashlytics.logException(ex);
                    }
                } else {
                    // Home, contact, settings, complaints, mini statement, notification and logout
                    // all end here. Unlike the handled cases, the drawer is not closed, and the
                    // receiver decides what to do from menu_name.
                    Intent refresh = new Intent("drawer_menu");
                    refresh.putExtra("menu_name", menuName);
                    LocalBroadcastManager.getInstance(BasePage.this).sendBroadcast(refresh);
                }
            }
        });
    }

    /**
     * Reads every row of TABLE into StateBeans, taking the id from the MemberId column and the
     * name from STATE_NAME. Replaces databaseHelper with a helper for context. A null or empty
     * cursor gives an empty list.
     */
    public ArrayList<StateBean> loadStateList(Context context, String TABLE) {
        ArrayList<StateBean> stateList = new ArrayList<>();
        databaseHelper = new com.norvalia.HelperLib.DatabaseHelper(context);

        StateBean objstate = null;
        Cursor cu;

        cu = databaseHelper.queryTable(TABLE);

        String state_name = "";
        if (cu != null) {
            if (cu.moveToFirst()) {
                do {
                    int id = cu.getInt((cu.getColumnIndex("MemberId")));
                    state_name = cu.getString((cu.getColumnIndex("STATE_NAME")));
                    objstate = new StateBean();
                    objstate.setStateId(id);
                    objstate.setStateName(state_name);
                    stateList.add(objstate);
                } while (cu.moveToNext());
            }
            cu.close();
        }
        return stateList;
    }

    /**
     * Checks run in order: empty, then length other than 4, then a mismatch with the session PIN.
     * The first failure stores its message in errorMessage and returns false. For example, "123"
     * gets the length message, and "1243" against a stored "1234" gets the wrong-PIN message.
     * smspin must not be null.
     */
    public boolean validateSmsPin(final Context context, String smspin) {

        String SmsPin = Session.getSmsPin();

        if (smspin.isEmpty()) {
            errorMessage = context.getResources().getString(StringIds.plsentersmspin);
            return false;
        } else if (smspin.length() != 4) {
            errorMessage = context.getResources().getString(StringIds.plsdigitsmspin);
            return false;
        } else if (!smspin.equals(SmsPin)) {
            errorMessage = context.getResources().getString(StringIds.pinentercorrect);
            return false;
        } else
            return true;
    }

    @Override
    public void onOptionSelected(int position) {
        if (!hasPermissions(this, permissions)) {
            requestPermissions2(permissions);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        drawerLayout.closeDrawer(GravityCompat.START);
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Read during setContentView, by initLayout and setupDrawer, so an override must not depend on
     * subclass state that is assigned after that call.
     */
    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * Read during setContentView. Returning false replaces the drawer toggle with a back arrow on
     * the action bar.
     */
    protected boolean isDrawerEnabled() {
        return true;
    }

    /**
     * Must run after the toolbar is chosen in initLayout: the toggle is bound to the toolbar, and
     * the back-arrow branch needs the action bar that setSupportActionBar installs.
     */
    protected void setupDrawer() {

        navigationView.setNavigationItemSelectedListener(this);

        if (isDrawerEnabled()) {
            // The two strings describe the open and closed states for accessibility. syncState
            // sets the toggle icon to match the drawer's current state.
            ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, StringIds.o_drawer, StringIds.c_drawer);
            drawerLayout.setDrawerListener(drawerToggle);
            drawerToggle.syncState();
        } else {
            if (isToolbarEnabled() && getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(DrawableRes.abc_ic_ab_back_material));
            }
        }
    }

    /**
     * The forced update, when isBelowLimit holds, takes priority. It shows a dialog that cannot be
     * cancelled and sends the user to the session's update URL. Otherwise, isVersionBelow alone
     * gets a plain notice. Both checks parse version, so a non-numeric string throws
     * NumberFormatException before any dialog appears.
     */
    public void checkAppUpdate(final Context context, String version) {
        Boolean versionBelow = isVersionBelow(version);
        getPackageName();
        Boolean forceUpdate = isBelowLimit(version);

        if (forceUpdate) {
            try {
                new AlertDialog.Builder(context).setMessage("Please Update Application. It's Mandatory").setTitle(AppConfig.getAppName())
                        .setIcon(DrawableRes.error).setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int id) {
                                dialog.dismiss();

                                Intent updateIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(Session.getUpdateUrl()));
                                context.startActivity(updateIntent);
                            }
                        }).create().show();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (versionBelow) {
            showAlertDialog(context, "Please Update Application", DrawableRes.error);
        }

    }

    /**
     * True when version parses to less than the session app version. Strings are compared as
     * decimal numbers, not part by part: "1.9" parses to 1.9 and counts as higher than "1.10",
     * which parses to 1.1.
     */
    public boolean isVersionBelow(String version) {
        Double remote_version = Double.parseDouble(version);
        Double app_version = Double.parseDouble(Session.getAppVersion());
        return !(remote_version >= app_version);
    }

    /**
     * Same comparison as isVersionBelow, against the value of Session.getMinBalance(); true when
     * version is lower.
     */
    public boolean isBelowLimit(String version) {
        Double remote_version = Double.parseDouble(version);
        Double app_version = Double.parseDouble(Session.getMinBalance());
        return !(remote_version >= app_version);
    }

    /**
     * Reads the whole file into memory in 8 KB chunks and encodes it with Base64.DEFAULT, which
     * wraps lines at 76 characters and ends with a newline. On an I/O or security failure the
     * error is logged and an empty string is returned.
     */
    public String encodeFileToBase64(String filepath) {
        String base64_file = "";
        try (InputStream inputStream = new FileInputStream(filepath)) {
            byte[] bytes;
            byte[] buffer = new byte[8192];
            int bytesRead;
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                output.write(buffer, 0, bytesRead);
            }
            bytes = output.toByteArray();
            base64_file = Base64.encodeToString(bytes, Base64.DEFAULT);
        } catch (IOException e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        } catch (SecurityException e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }

        return base64_file;
    }

    /**
     * Returns false as soon as any listed permission is not granted. Returns true below API 21,
     * when context or permissions is null, or when every permission is granted. An empty array
     * also gives true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Builds the drawer list in a fixed order. Home, contact and balance come first and sync,
     * notification and logout come last. The optional entries in between appear only if the
     * session's codes or member level allow them. For example, codes {"206","407"} add the
     * complaint and transaction-status entries only.
     */
    protected void buildMenu() {
        boolean others = false, complaint = false, complaintStatus = false, transactionStatus = false;
        // Session.getServiceCodes() must be non-null. Each code can set several flags, and a code
        // seen twice changes nothing.
        for (int x = 0; x < Session.getServiceCodes().length; x++) {
            if (Session.getServiceCodes()[x].equalsIgnoreCase("209") || Session.getServiceCodes()[x].equalsIgnoreCase("309") ||
                    Session.getServiceCodes()[x].equalsIgnoreCase("408")) {
            }
            if (Session.getServiceCodes()[x].equalsIgnoreCase("206") || Session.getServiceCodes()[x].equalsIgnoreCase("306") ||
                    Session.getServiceCodes()[x].equalsIgnoreCase("405")) {
                complaint = true;
            }
            if (Session.getServiceCodes()[x].equalsIgnoreCase("207") || Session.getServiceCodes()[x].equalsIgnoreCase("307") ||
                    Session.getServiceCodes()[x].equalsIgnoreCase("406")) {
                complaintStatus = true;
            }

            if (Session.getServiceCodes()[x].equalsIgnoreCase("208") || Session.getServiceCodes()[x].equalsIgnoreCase("308") ||
                    Session.getServiceCodes()[x].equalsIgnoreCase("407")) {
                transactionStatus = true;
            }

            if (Session.getServiceCodes()[x].equalsIgnoreCase("213") || Session.getServiceCodes()[x].equalsIgnoreCase("313") ||
                    Session.getServiceCodes()[x].equalsIgnoreCase("416")) {
                others = true;
            }

        }
        // A new list replaces the old one, so a rebuild starts empty and never duplicates entries.
        menuItems = new ArrayList<>();

        currentMenuItem = new MenuItem2();
        currentMenuItem.setTitle(homePageLabel);
        currentMenuItem.setIconName("home");
        menuItems.add(currentMenuItem);

        currentMenuItem = new MenuItem2();
        currentMenuItem.setTitle(contactLabel);
        currentMenuItem.setIconName("contact");
        menuItems.add(currentMenuItem);

        currentMenuItem = new MenuItem2();
        currentMenuItem.setTitle(balanceLabel);
        currentMenuItem.setIconName("wallet");
        menuItems.add(currentMenuItem);

        if (others) {
            currentMenuItem = new MenuItem2();
            currentMenuItem.setTitle(settingLabel);
            currentMenuItem.setIconName("setting");
            menuItems.add(currentMenuItem);
        }
        if (complaint) {
            currentMenuItem = new MenuItem2();
            currentMenuItem.setTitle(complaintLabel);
            currentMenuItem.setIconName("compentry");
            menuItems.add(currentMenuItem);

        }
        if (complaintStatus) {
            currentMenuItem = new MenuItem2();
            currentMenuItem.setTitle(complaintStatusLabel);
            currentMenuItem.setIconName("trnstatus");
            menuItems.add(currentMenuItem);
        }

        if (transactionStatus) {

            currentMenuItem = new MenuItem2();
            currentMenuItem.setTitle(trnStatusLabel);
            currentMenuItem.setIconName("ic_transaction_status");
            menuItems.add(currentMenuItem);
        }

        // With memberLevel 3 and reportMinLevel 2, the mini-statement entry appears; with
        // memberLevel 1 it does not. Both values come from the session in initLayout.
        if (AppConstants.memberLevel >= AppConstants.reportMinLevel) {
            currentMenuItem = new MenuItem2();
            currentMenuItem.setTitle(miniStatementLabel);
            currentMenuItem.setIconName("report");
            menuItems.add(currentMenuItem);
        }

        // The call-request title added here is what the click handler matches as callRequestLabel.
        if (Session.hasCallRequest()) {
            currentMenuItem = new MenuItem2();
            currentMenuItem.setTitle(callRequestLabel);
            currentMenuItem.setIconName("call");
            menuItems.add(currentMenuItem);
        }

        currentMenuItem = new MenuItem2();
        currentMenuItem.setTitle(syncLabel);
        currentMenuItem.setIconName("sync");
        menuItems.add(currentMenuItem);

        currentMenuItem = new MenuItem2();
        currentMenuItem.setTitle(notificationLabel);
        currentMenuItem.setIconName("notification");
        menuItems.add(currentMenuItem);

        currentMenuItem = new MenuItem2();
        currentMenuItem.setTitle(logoutLabel);
        currentMenuItem.setIconName("logouto");
        menuItems.add(currentMenuItem);
    }

    /**
     * Requests the balance with "FALSE" as the last argument, where the drawer's balance entry
     * passes "TRUE". On reply it stores a message in balanceMessage and calls sendBalanceUpdate
     * without opening a dialog. When offline it does nothing.
     */
    protected void fetchBalance() {
        try {
            if (isNetworkConnected(BasePage.this)) {
                TransactionRequestTask obj = new TransactionRequestTask(BasePage.this, new StringCallback() {
                    @Override
                    public void onResult(String obj) {
                        balanceMessage = "Your Current Balance is " + Session.getBalance();
                        sendBalanceUpdate(BasePage.this);

                    }
                }, "", 0.0, 0, "", "", "BALANCE", "DISCOUNT", "FALSE");

                obj.execute("GetBalance");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
    }

    /**
     * Returns msg, two spaces, and a reason picked from the Volley error type; every branch except
     * the offline one also adds "try again". For example, a TimeoutError gives msg plus the
     * timeout text. A null error or an unlisted type falls to the generic error text.
     */
    public String getErrorMessage(Context c, String msg, VolleyError error) {
        String message = "";

        if (error instanceof TimeoutError) {
            message = msg + "  " + c.getResources().getString(StringIds.timeout) + " " + c.getResources().getString(StringIds.tryAgain);
        } else if (error instanceof NoConnectionError) {
            if (isNetworkConnected(c)) {
                message = msg + "  " + c.getResources().getString(StringIds.connection_error) + " " + c.getResources().getString(StringIds.tryAgain);
            } else {
                message = msg + "  " + c.getString(StringIds.checkinternet);
            }
        } else if (error instanceof AuthFailureError) {
            message = msg + "  " + c.getResources().getString(StringIds.networkAuth) + " " + c.getResources().getString(StringIds.tryAgain);
        } else if (error instanceof ServerError) {
            message = msg + "  " + c.getResources().getString(StringIds.serverError) + " " + c.getResources().getString(StringIds.tryAgain);
        } else if (error instanceof NetworkError) {
            message = msg + "  " + c.getResources().getString(StringIds.networkError) + " " + c.getResources().getString(StringIds.tryAgain);
        } else {
            message = msg + "  " + c.getResources().getString(StringIds.error_occured) + " " + c.getResources().getString(StringIds.tryAgain);
        }
        return message;
    }

    /**
     * Sends MapDeviceID with the session's device secret. Result code "0" marks the device
     * registered in the given SessionManage, and any other code marks it not registered. When b is
     * true, the refresh dialog follows. Offline, nothing happens. Replaces databaseHelper with a
     * helper for c.
     */
    public void mapDeviceId(Context c, SessionManage obj, boolean b, boolean refreshDialog) throws Exception {
        databaseHelper = new com.norvalia.HelperLib.DatabaseHelper(c);
        final SessionManage session_obj = obj;
        final boolean showdialog = b;
        final boolean refreshdialog = refreshDialog;
        final Context con = c;
        try {
            if (isNetworkConnected(con)) {
                TokenRequestTask task = new TokenRequestTask(c, new StringCallback() {
                    @Override
                    public void onResult(String obj) {
                        if (Session.getResultCode().equalsIgnoreCase("0")) {
                            session_obj.setDeviceRegistered(true);
                        } else {
                            session_obj.setDeviceRegistered(false);
                        }
                        if (showdialog) {
                            showRefreshDialog(con);
                        }
                    }
                }, session_obj.getDeviceSecret());

                task.execute("MapDeviceID", refreshdialog);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
    }


    /**
     * Only the newest dialog is held in AppConstants.progressDialog, and a new call replaces the
     * reference. Each show must therefore be dismissed before the next. con must be an Activity;
     * otherwise the cast throws ClassCastException, which is logged and answered with an error
     * alert.
     */
    public static void showProgressDialog(Context con) {
        try {
            AppConstants.progressDialog = new ProgressDialog(con);
            AppConstants.progressDialog.setMessage(con.getResources().getString(StringIds.waitMsg));
            AppConstants.progressDialog.setTitle(AppConfig.getAppName());
            AppConstants.progressDialog.setIndeterminate(true);
            AppConstants.progressDialog.setIcon(AppConfig.getAppIcon());
            AppConstants.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            AppConstants.progressDialog.setCancelable(false);
            if (!AppConstants.progressDialog.isShowing()) {
                if (!((Activity) con).isFinishing()) {
                    AppConstants.progressDialog.show();
                }
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            showAlertDialog(con, con.getResources().getString(StringIds.error_occured), DrawableRes.error);
        }
    }

    /**
     * Does nothing when no dialog is held or the held one is already hidden, so callers may call
     * it without checking.
     */
    public static void dismissProgressDialog() {
        if (AppConstants.progressDialog != null && AppConstants.progressDialog.isShowing()) {
            AppConstants.progressDialog.dismiss();
        }
    }

    /**
     * Posts a GSLOGO request for service sid to the service.asmx endpoint and returns at once; the
     * logo is written later, from the response callback. Status code "0" saves the Base64 logo
     * through saveBase64Image. Any other code stores the server's message via
     * Session.setErrorMessage. Network errors are ignored.
     */
    public void downloadServiceLogo(final Context con, final String sid, String Version, final String extension) throws Exception {
        try {
            if (isNetworkConnected(con)) {
                String sRequest = "<MRREQ>" +
                        "<REQTYPE>GSLOGO</REQTYPE>" +
                        "<MOBILENO>" + Session.getMobileNo().trim() + "</MOBILENO>" +
                        "<SMSPWD>" + Session.getSmsPin().trim() + "</SMSPWD>" +
                        "<SID>" + sid + "</SID>" +
                        "</MRREQ>";

                // The XML request becomes the sRequest payload of a GetServiceLogo SOAP call, sent
                // as application/soap+xml.
                String sData = buildSoapEnvelope(sRequest, "GetServiceLogo");
                ANRequest.PostRequestBuilder request = AndroidNetworking.post(AppConfig.getBaseUrl() + "service.asmx");
                request.setContentType("application/soap+xml");
                request.addByteBody(sData.getBytes());
                request.setTag("GetServiceLogo");
                request.setPriority(Priority.HIGH);

                request.build().getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        if (!(response.isEmpty())) {
                            String sData;

                            try {
                                sData = response;
                                // The reply is JSON embedded in SOAP XML. Everything from the
                                // first "{" to the last "}" is kept. A reply without braces makes
                                // substring throw, which the catch below absorbs.
                                sData = sData.substring(sData.indexOf("{"), sData.lastIndexOf("}") + 1);
                                JSONObject aObj = new JSONObject(sData).getJSONObject("MRRESP");
                                String rStatusCode = aObj.getString("STCODE");

                                Session.setStatusCode(rStatusCode);
                                if (rStatusCode.equals("0")) {
                                    String sLogo = aObj.getJSONObject("STMSG").getString("LOGO");
                                    // Version "0" names the file after the service, so sid "12"
                                    // gives "12.jpg". Any other Version becomes the file name,
                                    // such as "3.jpg".
                                    if (Version.equals("0"))
                                        saveBase64Image(con, sLogo, sid + ".jpg", ".jpg");
                                    else
                                        saveBase64Image(con, sLogo, Version + ".jpg", ".jpg");
                                } else {
                                    Session.setErrorMessage(aObj.getString("STMSG"));
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {

                    }

                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The image goes to Pictures/<app name> on mounted external storage, otherwise under the files
     * directory of con (the caller's context). An existing file of the same name is deleted first.
     * JPEG is written at quality 90; PNG is lossless and ignores that value. Any other extension
     * leaves an empty file. Base64 text that does not decode to an image gives a null bitmap, and
     * compress then throws.
     */
    public File saveBase64Image(Context con, String photoBase64, String photoName, String extension) throws Exception {
        File pictureFileDir;
        Bitmap decodedByte = decodeBase64Bitmap(photoBase64);

        if (isExternalStorageAvailable()) {
            pictureFileDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        } else {
            pictureFileDir = con.getFilesDir();
        }

        // Folder named after the app inside the directory chosen above. It is created when
        // missing, together with any missing parents.
        File dir = new File(pictureFileDir.getAbsoluteFile() + "/" + AppConfig.getAppName());
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                dir.mkdirs();
            }
        }
        File image = new File(pictureFileDir.getAbsoluteFile() + "/" + AppConfig.getAppName() + "/" + photoName);
        if (image.exists()) {
            image.delete();
        }

        // Same path as image, built from dir; the returned File refers to the file written here.
        String filename = dir.getAbsolutePath() + "/" + photoName;
        FileOutputStream out = new FileOutputStream(filename);
        try {
            if (extension.equalsIgnoreCase(".jpeg") || extension.equalsIgnoreCase(".jpg")) {
                decodedByte.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else if (extension.equalsIgnoreCase(".png")) {
                decodedByte.compress(Bitmap.CompressFormat.PNG, 90, out);
            }
            out.flush();
        } catch (Exception e) {
            out.close();
            new File(filename).delete();
            throw e;
        }
        out.close();
        return image;

    }

    /**
     * Flag 0 is Base64.DEFAULT. Malformed Base64 makes decode throw IllegalArgumentException.
     * Bytes that are not an image make decodeByteArray return null.
     */
    public static Bitmap decodeBase64Bitmap(String base64String) {
        byte[] decodedBytes = Base64.decode(base64String, 0);
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }

    /**
     * Compresses image with the given format and quality, then Base64-encodes with DEFAULT line
     * wrapping. Quality has no effect for PNG.
     */
    public static String encodeBitmapToBase64(Bitmap image, Bitmap.CompressFormat compressFormat, int quality) {
        ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
        image.compress(compressFormat, quality, byteArrayOS);
        return Base64.encodeToString(byteArrayOS.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Parses the pattern dd-MM-yyyy HH:mm:ss in the default locale. Returns null when the text
     * does not parse. Matches getCurrentDateTime's output.
     */
    public static Date parseDateTime(String sDate) {
        Date date = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
            date = sdf.parse(sDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Same pattern as parseDateTime, so its output parses back with that method.
     */
    public static String getCurrentDateTime() {
        java.text.SimpleDateFormat dateFormat = new java.text.SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Fits the longer side to newHeight and keeps the aspect ratio. A 400x200 bitmap with
     * newHeight 100 gives ratio 2.0 and 100x50. A 200x400 bitmap gives ratio 0.5 and 50x100. A
     * square goes through the else branch, giving 100x100.
     */
    public static Bitmap scaleBitmap(Bitmap bitmapToScale, int newHeight) {
        float aspectRatio = bitmapToScale.getWidth() /
                (float) bitmapToScale.getHeight();
        int width = newHeight;
        int height = newHeight;
        if (aspectRatio > 1)
            height = (int) (width / aspectRatio);
        else
            width = (int) (height * aspectRatio);
        Bitmap bitmap = Bitmap.createScaledBitmap(bitmapToScale,
                width, height, true);

        return bitmap;
    }

    /**
     * Counterpart of registerLocalReceiver; pass the same receiver instance that was registered.
     */
    public static void unregisterLocalReceiver(Context c, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(c).unregisterReceiver(receiver);
    }

    /**
     * Null gives false. Otherwise the whole string must match Android's EMAIL_ADDRESS pattern.
     */
    public static boolean isValidEmail(CharSequence email) {
        return email != null && android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * True as soon as any network reports CONNECTED, logging each state it checks along the way.
     * It shows a connection exists, not that the server can be reached. Returns false when the
     * service or its list is unavailable.
     */
    public static boolean isNetworkConnected(Context c) {

        ConnectivityManager connectivityManager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
            if (info != null) {
                for (NetworkInfo networkInfo : info) {
                    Log.i("Class", networkInfo.getState().toString());
                    if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Refreshes the static header views first, then broadcasts "home_bal_update" with isBal true
     * and isNews false so receivers reload the balance and ignore news. The header views must have
     * been set by an initLayout.
     */
    public static void sendBalanceUpdate(Context c) {
        refreshHeaderBalances();
        Intent refresh = new Intent("home_bal_update");
        refresh.putExtra("isBal", true);
        refresh.putExtra("isNews", false);
        LocalBroadcastManager.getInstance(c).sendBroadcast(refresh);
    }

    /**
     * context must implement OnOptionSelectedListener, or the cast on click throws
     * ClassCastException. -1 means no item is preselected, and which is the 0-based index of the
     * choice.
     */
    public static void showSingleChoiceDialog(final Context context, CharSequence[] charSequences) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setSingleChoiceItems(charSequences, -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ((OnOptionSelectedListener) context).onOptionSelected(which); // Call back to Activity
            }
        });
        final AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Dismisses any progress dialog first, so a wait spinner never stays behind an alert. The new
     * dialog is kept in AppConstants.alertDialog. NullPointerException and IllegalStateException
     * reach the caller as new exceptions without the original message. Any other exception is
     * printed and not rethrown.
     */
    public static void showAlertDialog(final Context context, String alertMessage, int type) {

        try {
            dismissProgressDialog();
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(alertMessage).setTitle(AppConfig.getAppName()).setIcon(type).setCancelable(false).setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            AppConstants.alertDialog = builder.create();
            AppConstants.alertDialog.setCancelable(false);
            AppConstants.alertDialog.show();
        } catch (NullPointerException e) {
            e.printStackTrace();
            throw new NullPointerException();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
            throw new IllegalStateException();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Updates the static header views from Session with the same balance split as initLayout:
     * "1200.50|300.00" fills both views, and a value without "|" sets the DMR view to "0".
     */
    public static void refreshHeaderBalances() {

        userDiscountView.setText(Session.getDiscount());
        outstandingView.setText(Session.getOutstanding());
        String[] userBalance;
        if (Session.getBalance().contains("|")) {
            userBalance = Session.getBalance().split("\\|");
            userBalanceView.setText(userBalance[0]);
            dmrBalanceView.setText(userBalance[1]);
        } else {
            userBalanceView.setText(Session.getBalance());
            dmrBalanceView.setText("0");
        }

    }

    /**
     * Registers for one action through the app-local broadcast manager, so only broadcasts from
     * this app, such as "home_bal_update", arrive.
     */
    public static void registerLocalReceiver(Context c, BroadcastReceiver receiver, String action) {
        LocalBroadcastManager.getInstance(c).registerReceiver(receiver, new IntentFilter(action));

    }

    /**
     * Shows a success dialog that cannot be cancelled. Its Ok button starts the activity for the
     * action package name plus ".HomePage" and finishes con, which must be an Activity. If no
     * activity handles that action, an error alert is shown instead.
     */
    public void showRefreshDialog(final Context con) {

        try {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(con);
            builder1.setMessage(con.getResources().getString(StringIds.refresh))
                    .setCancelable(false)
                    .setTitle(AppConfig.getAppName())
                    .setIcon(DrawableRes.success)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            try {
                                final Intent intent = new Intent(con.getPackageName() + ".HomePage");
                                con.startActivity(intent);
                                ((Activity) con).finish();

                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                                dismissProgressDialog();
                                try {
                                    showAlertDialog(con, con.getResources().getString(StringIds.error_occured), DrawableRes.error);

                                } catch (Exception e1) {
                                    e1.printStackTrace();

                                }
                            }
                        }
                    });
            AlertDialog alert11 = builder1.create();
            dismissProgressDialog();
            alert11.show();
        } catch (Exception e) {
            e.printStackTrace();
            dismissProgressDialog();
            showAlertDialog(con, con.getResources().getString(StringIds.error_occured), DrawableRes.error);
        }
    }

    /**
     * Checks the range only when fromDate is "validatebothFromToDate"; any other value returns
     * true untouched. It rejects, with an alert and false, a start after the end or either date
     * after the current moment. Picked dates parse to midnight, so today passes.
     */
    public boolean validateDateRange(Context context, int fMonth, int fYear, int fDate, int tMonth, int tYear, int tDate, String fromDate) {

        boolean validatedDate = true;
        String fromDatestr = "", toDateStr = "";
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            DecimalFormat df = new DecimalFormat("00");
            df.setRoundingMode(RoundingMode.DOWN);

            java.util.Calendar cal = java.util.Calendar.getInstance();
            java.util.Calendar fromDate_cal = java.util.Calendar.getInstance(), toDate_cal = java.util.Calendar.getInstance();

            if ("validatebothFromToDate".equals(fromDate)) {
                // Month values go straight into the MM field, so month 3 parses as March. Day 5
                // and month 3 produce "05/03/" followed by the year.
                fromDatestr = (df.format(fDate) + "/" + df.format(Integer.parseInt(df.format(fMonth))) + "/" + fYear);
                toDateStr = (df.format(tDate) + "/" + df.format(Integer.parseInt(df.format(tMonth))) + "/" + tYear);
                fromDate_cal.setTime(dateFormat.parse(fromDatestr));
                toDate_cal.setTime(dateFormat.parse(toDateStr));
            }

            if ("validatebothFromToDate".equals(fromDate)) {
                if (fromDate_cal.after(toDate_cal) || toDate_cal.before(fromDate_cal)) {
                    showAlertDialog(context, "Please enter proper date", DrawableRes.error);
                    validatedDate = false;
                } else if (fromDate_cal.after(cal) || toDate_cal.after(cal)) {
                    showAlertDialog(context, "Please enter proper date", DrawableRes.error);
                    validatedDate = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        return validatedDate;
    }

    /**
     * Maps every row of the member table to a MemberBean. It uses the databaseHelper already held,
     * so initLayout or another loader must have set it. A null cursor is logged and gives an empty
     * list.
     */
    public ArrayList<MemberBean> loadMemberList() {

        Cursor cu;
        String MemberName = "", MemberCode = "", MemberId = "", FirmName = "", MobileNumber = "", Commision = "", Balance = "", DMRBal = "";
        ArrayList<MemberBean> arrayMemberList = new ArrayList<>();

        cu = databaseHelper.queryTable(com.norvalia.HelperLib.DatabaseHelper.memberTable);
        if (cu != null) {
            if (cu.moveToFirst()) {
                do {
                    MemberName = cu.getString((cu.getColumnIndex("MemberName")));
                    MemberCode = cu.getString((cu.getColumnIndex("MemberCode")));
                    MemberId = cu.getString((cu.getColumnIndex("MemberId")));
                    FirmName = cu.getString((cu.getColumnIndex("FirmName")));
                    MobileNumber = cu.getString((cu.getColumnIndex("MobileNumber")));
                    Commision = cu.getString((cu.getColumnIndex("Commision")));
                    Balance = cu.getString((cu.getColumnIndex("Balance")));
                    DMRBal = cu.getString((cu.getColumnIndex("DMRBal")));
                    MemberBean objmem = new MemberBean();
                    objmem.setMemberName(MemberName);
                    objmem.setMemberCode(MemberCode);
                    objmem.setMemberId(MemberId);
                    objmem.setFirmName(FirmName);
                    objmem.setMobileNumber(MobileNumber);
                    objmem.setCommission(Commision);
                    objmem.setBalance(Balance);
                    objmem.setDMRBal(DMRBal);
                    arrayMemberList.add(objmem);
                } while (cu.moveToNext());
            }
            cu.close();
        } else {
            Log.d("Cursor null", "Cursor null");
        }
        return arrayMemberList;
    }

    /**
     * Same column-to-bean mapping as loadMemberList, over the rows returned by
     * databaseHelper.queryMembers(query).
     */
    public ArrayList<MemberBean> loadMembersByQuery(String query) {
        Cursor cu;
        String MemberName = "", MemberCode = "", MemberId = "", FirmName = "", MobileNumber = "", Commision = "", Balance = "", DMRBal = "";
        ArrayList<MemberBean> arrayMemberList = new ArrayList<>();

        cu = databaseHelper.queryMembers(query);
        if (cu != null) {
            if (cu.moveToFirst()) {
                do {
                    MemberName = cu.getString((cu.getColumnIndex("MemberName")));
                    MemberCode = cu.getString((cu.getColumnIndex("MemberCode")));
                    MemberId = cu.getString((cu.getColumnIndex("MemberId")));
                    FirmName = cu.getString((cu.getColumnIndex("FirmName")));
                    MobileNumber = cu.getString((cu.getColumnIndex("MobileNumber")));
                    Commision = cu.getString((cu.getColumnIndex("Commision")));
                    Balance = cu.getString((cu.getColumnIndex("Balance")));
                    DMRBal = cu.getString((cu.getColumnIndex("DMRBal")));
                    MemberBean objmem = new MemberBean();
                    objmem.setMemberName(MemberName);
                    objmem.setMemberCode(MemberCode);
                    objmem.setMemberId(MemberId);
                    objmem.setFirmName(FirmName);
                    objmem.setMobileNumber(MobileNumber);
                    objmem.setCommission(Commision);
                    objmem.setBalance(Balance);
                    objmem.setDMRBal(DMRBal);
                    arrayMemberList.add(objmem);
                } while (cu.moveToNext());
            }
            cu.close();
        } else {
            Log.d("Cursor null", "Cursor null");
        }
        return arrayMemberList;
    }

    /**
     * An empty query reads the whole member table; otherwise queryByFirm filters it. Each row
     * becomes a FirmBean whose firm id is the member's MemberId. Replaces databaseHelper with a
     * helper for context.
     */
    public ArrayList<FirmBean> loadFirmList(Context context, String query) {

        databaseHelper = new com.norvalia.HelperLib.DatabaseHelper(context);

        Cursor cu;
        ArrayList<FirmBean> arrayFirmList = new ArrayList<>();

        if (query.isEmpty()) {
            cu = databaseHelper.queryTable(com.norvalia.HelperLib.DatabaseHelper.memberTable);
        } else {
            cu = databaseHelper.queryByFirm(query, com.norvalia.HelperLib.DatabaseHelper.memberTable);
        }

        if (cu != null) {
            if (cu.moveToFirst()) {
                do {

                    FirmBean objmem = new FirmBean();
                    objmem.setFirmName((cu.getString((cu.getColumnIndex("FirmName")))));
                    objmem.setMobileNumber((cu.getString((cu.getColumnIndex("MobileNumber")))));
                    objmem.setMemberCode((cu.getString((cu.getColumnIndex("MemberCode")))));
                    objmem.setBalance((cu.getString((cu.getColumnIndex("Balance")))));
                    objmem.setFirmId((cu.getString((cu.getColumnIndex("MemberId")))));

                    arrayFirmList.add(objmem);
                } while (cu.moveToNext());

            }
            cu.close();
        }
        return arrayFirmList;
    }

    /**
     * The result is never empty. With rows, entry 0 is a "Select Service" placeholder followed by
     * one bean per row, so 3 rows give 4 entries. Without rows, the only entry is "No Service
     * Available". Both cases leave a placeholder at index 0. Uses the held databaseHelper.
     */
    public ArrayList<OperatorBean> loadServiceList(String type, int mode) {
        String operatorID = "", operatorName = "", operatorCode = "";
        Cursor cu = databaseHelper.queryServices(com.norvalia.HelperLib.DatabaseHelper.operatorTable, type, mode);
        ArrayList<OperatorBean> arrayIdList = new ArrayList<>();
        if (cu != null && cu.getCount() > 0) {
            cu.moveToFirst();
            int i = 0;
            do {
                if (i == 0) {
                    OperatorBean objID = new OperatorBean();
                    objID.setServiceId("");
                    objID.setName("Select Service");
                    objID.setCode("");
                    i++;
                    arrayIdList.add(objID);
                }
                operatorID = (cu.getString((cu.getColumnIndex("ServiceID"))));
                operatorName = (cu.getString((cu.getColumnIndex("ServiceName"))));
                operatorCode = (cu.getString((cu.getColumnIndex("SMSCode"))));

                OperatorBean objID = new OperatorBean();
                objID.setServiceId(operatorID);
                objID.setName(operatorName);
                objID.setCode(operatorCode);
                arrayIdList.add(objID);
            } while (cu.moveToNext());
        } else {
            OperatorBean objID = new OperatorBean();
            objID.setServiceId("");
            objID.setName("No Service Available");
            objID.setCode("");
            arrayIdList.add(objID);
        }
        if (cu != null) {
            cu.close();
        }
        return arrayIdList;
    }

    /**
     * Prepends a placeholder titled with the lbl_operator string unless Type is "OperatorGrid".
     * For example, 2 rows give 3 entries, or 2 in grid mode. With no rows the list is empty,
     * without a placeholder. Replaces databaseHelper with a helper for context.
     */
    public ArrayList<OperatorBean> loadOperatorList(Context context, String IDs, String MODE_PRIVATE1, String Type) {
        databaseHelper = new com.norvalia.HelperLib.DatabaseHelper(context);

        String operatorName = "", operatorCode = "", operatorID = "", ServiceID = "", PlansLink = "";
        Cursor cu = databaseHelper.queryOperators(com.norvalia.HelperLib.DatabaseHelper.operatorTable, IDs);
        ArrayList<OperatorBean> arrayOperatorList = new ArrayList<>();
        if (cu != null && cu.getCount() > 0) {
            cu.moveToFirst();
            int i = 0;
            do {
                if (!Type.equals("OperatorGrid") && i == 0) {
                    OperatorBean objID = new OperatorBean();
                    objID.setImageResId(0);

                    objID.setName(context.getResources().getString(StringIds.lbl_operator));
                    objID.setCode("");
                    objID.setOperatorId("");
                    objID.setServiceId("");
                    arrayOperatorList.add(objID);
                }
                operatorID = (cu.getString((cu.getColumnIndex("OperatorID"))));
                operatorName = (cu.getString((cu.getColumnIndex("ServiceName"))));
                operatorCode = (cu.getString((cu.getColumnIndex("SMSCode"))));
                ServiceID = (cu.getString((cu.getColumnIndex("ServiceID"))));
                PlansLink = (cu.getString((cu.getColumnIndex("PLANS_LINK"))));

                OperatorBean objID = new OperatorBean();
                objID.setName(operatorName);
                objID.setCode(operatorCode);
                objID.setOperatorId(operatorID);
                objID.setServiceId(ServiceID);
                objID.setPlansLink(PlansLink);
                arrayOperatorList.add(objID);
                i++;
            } while (cu.moveToNext());

        }
        if (cu != null) {
            cu.close();
        }

        return arrayOperatorList;

    }

    /**
     * Queries operators for the ids "1,2,3" and puts an "All" entry with image id 0 before the
     * rows. Each row gets the imagenotavailable drawable. No rows give an empty list.
     */
    public ArrayList<OperatorBean> loadAllOperators(Context context) {
        databaseHelper = new com.norvalia.HelperLib.DatabaseHelper(context);

        String operatorName = "", operatorCode = "", operatorID = "", ServiceID = "";
        Cursor cu = databaseHelper.queryOperators(com.norvalia.HelperLib.DatabaseHelper.operatorTable, "1,2,3");
        ArrayList<OperatorBean> arrayOperatorList = new ArrayList<>();
        if (cu != null && cu.getCount() > 0) {
            cu.moveToFirst();
            int i = 0;
            do {
                if (i == 0) {
                    OperatorBean objID = new OperatorBean();
                    objID.setImageResId(0);

                    objID.setName("All");
                    objID.setCode("");
                    objID.setOperatorId("");
                    objID.setServiceId("");
                    i++;
                    arrayOperatorList.add(objID);
                }
                operatorID = (cu.getString((cu.getColumnIndex("OperatorID"))));
                operatorName = (cu.getString((cu.getColumnIndex("ServiceName"))));
                operatorCode = (cu.getString((cu.getColumnIndex("SMSCode"))));
                ServiceID = (cu.getString((cu.getColumnIndex("ServiceID"))));

                OperatorBean objID = new OperatorBean();
                objID.setImageResId(DrawableRes.imagenotavailable);
                objID.setName(operatorName);
                objID.setCode(operatorCode);
                objID.setOperatorId(operatorID);
                objID.setServiceId(ServiceID);
                arrayOperatorList.add(objID);
            } while (cu.moveToNext());

        }

        if (cu != null) {
            cu.close();
        }
        return arrayOperatorList;
    }

    /**
     * Reads the operator rows selected through queryByMobile with column UBServices and value "1".
     * An "All" entry with code "0" is put first only when ubAllNeeded is true and at least one row
     * exists.
     */
    public ArrayList<OperatorBean> loadUbServices(Context context, boolean ubAllNeeded) {
        databaseHelper = new com.norvalia.HelperLib.DatabaseHelper(context);
        String operatorName = "", operatorCode = "", ServiceID = "";
        Cursor cu = databaseHelper.queryByMobile(com.norvalia.HelperLib.DatabaseHelper.operatorTable, "UBServices", "1");
        ArrayList<OperatorBean> arrayOperatorList = new ArrayList<>();
        if (cu != null && cu.getCount() > 0) {
            if (ubAllNeeded) {
                OperatorBean ubAll = new OperatorBean();
                ubAll.setName("All");
                ubAll.setCode("0");
                arrayOperatorList.add(ubAll);
            }
            cu.moveToFirst();

            do {

                ServiceID = (cu.getString((cu.getColumnIndex("ServiceID"))));
                operatorName = (cu.getString((cu.getColumnIndex("ServiceName"))));
                operatorCode = (cu.getString((cu.getColumnIndex("SMSCode"))));

                OperatorBean objID = new OperatorBean();
                objID.setServiceId(ServiceID);
                objID.setName(operatorName);
                objID.setCode(operatorCode);
                objID.setServiceMode((cu.getString((cu.getColumnIndex("ServiceMode")))));
                objID.setUbServices(cu.getInt(cu.getColumnIndex("UBServices")));
                arrayOperatorList.add(objID);
            } while (cu.moveToNext());
        }

        if (cu != null) {
            cu.close();
        }
        return arrayOperatorList;
    }

    /**
     * Only a read-write mount counts; a read-only mount reports a different state and gives false.
     */
    public boolean isExternalStorageAvailable() {
        return (Environment.getExternalStorageState()).equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * FLAG_SECURE keeps the window out of screenshots and recent-apps previews. It is set on both
     * pause and resume, so the flag is in place whenever the activity is shown.
     */
    @Override
    protected void onPause() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        super.onPause();

    }

    /**
     * Handles request code 1 and checks only the first result. On a grant, it loads the profile
     * image from Pictures, or the files directory, under a folder named by the app_name string
     * resource and file <profile name>.jpg, and shows it if it decodes. A refusal shows an alert.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] requestedPermissions, int[] grantResults) {
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    if (isExternalStorageAvailable()) {
                        imageDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    } else {
                        imageDirectory = getFilesDir();
                    }
                    String imagePath = imageDirectory.getAbsoluteFile() + "/" + getResources().getString(StringIds.app_name) + "/"
                            + Session.getProfileImageName() + ".jpg";
                    if (new File(imagePath).exists()) {
                        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                        if (bitmap != null) {
                            profileImageView.setImageBitmap(bitmap);
                        }
                    }
                } catch (Exception e) {
                    showAlertDialog(this, appErrorCode + " - " + getResources().getString(StringIds.error_occured), DrawableRes.error);
                    e.printStackTrace();
                }
            } else {
                showAlertDialog(this, "Permission Compulsary for Image Save", DrawableRes.error);
            }
        }
    }

    @Override
    protected void onResume() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        super.onResume();

    }

    /**
     * Reads the picked contact's number, joins every run of digits and keeps the last 10. For
     * example, a number with a two-digit country prefix gives 12 digits, and the first two are
     * dropped. data must carry the contact uri; with no cursor, the result is an empty string.
     */
    public String getContactPhoneNumber(Intent data) {
        Cursor c = null;
        String phoneNumber = "";
        Uri ur = data.getData();
        Pattern p = Pattern.compile("\\d+");

        String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI};
        c = getContentResolver().query(ur, projection, null, null, null);
        if (c != null) {
            c.moveToFirst();

            String contactName, contactNumber;
            int indexColumnName = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            int indexColumnNumber = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            contactName = c.getString(indexColumnName);
            contactNumber = c.getString(indexColumnNumber);

            if (contactNumber != null) {

                Matcher m = p.matcher(contactNumber);

                while (m.find()) {
                    phoneNumber += m.group(0);
                }
            }

            if (phoneNumber.length() > 10) {
                phoneNumber = phoneNumber.substring(phoneNumber.length() - 10, phoneNumber.length());
            }
            c.close();
        }
        return phoneNumber;
    }

    public String getFileName(Uri uri, Context context) {
        String result = null;
        if (uri.getScheme().equals("content")) {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        result = cursor.getString(cursor.getColumnIndex("_display_name"));
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        if (result == null) {
            result = uri.getPath();
            int cut = result.lastIndexOf('/');
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }

    /**
     * For a content uri, reads the _data column. When the provider has no such column, the lookup
     * throws, an error alert is shown and the uri's own path is returned. Other schemes return the
     * path directly.
     */
    public String getFilePath(Uri uri, Context context) {
        String result = null;
        if (uri.getScheme().equals("content")) {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        result = cursor.getString(cursor.getColumnIndex("_data"));
                    }
                } catch (Exception e) {
                    showAlertDialog(context, getResources().getString(StringIds.error_occured), DrawableRes.error);
                    Crashlytics.logException(e);
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }
            }
        }
        return result == null ? uri.getPath() : result;
    }

    /**
     * Reads the rows of table whose MobileNumber equals the session mobile number. column1 fills
     * the contact name and column2 the contact number. Replaces databaseHelper with a helper for
     * context.
     */
    public ArrayList<ContactBean> loadRecordsByMobile(Context context, String table, String column1, String column2) {
        String columnString = "", code = "";
        ArrayList<ContactBean> arraycodeList = new ArrayList<>();
        Cursor cu;
        databaseHelper = new com.norvalia.HelperLib.DatabaseHelper(context);

        cu = databaseHelper.queryByMobile(table, "MobileNumber", Session.getMobileNo());

        if (cu != null && cu.moveToFirst()) {
            do {
                columnString = (cu.getString((cu.getColumnIndex(column1))));
                code = (cu.getString((cu.getColumnIndex(column2))));

                ContactBean objID = new ContactBean();
                objID.setContactName(columnString);
                objID.setContactNumber(code);
                arraycodeList.add(objID);
            } while (cu.moveToNext());
        }
        if (cu != null) {
            cu.close();
        }
        return arraycodeList;
    }

    /**
     * Like loadRecordsByMobile, but matched on the session user ID, under which PatternLoader
     * stores its rows; column1 fills the contact id and column2 the label.
     */
    public ArrayList<ContactBean> loadRecordsWithNames(Context context, String table, String column1, String column2) {

        String columnString = "", code = "";
        ArrayList<ContactBean> arraycodeList = new ArrayList<>();
        Cursor cu;
        databaseHelper = new com.norvalia.HelperLib.DatabaseHelper(context);

        // The MobileNumber column is compared with the session user ID here, not with the mobile
        // number used by loadRecordsByMobile.
        cu = databaseHelper.queryByMobile(table, "MobileNumber", Session.getUserId());

        if (cu != null && cu.moveToFirst()) {
            do {
                columnString = (cu.getString((cu.getColumnIndex(column1))));
                code = (cu.getString((cu.getColumnIndex(column2))));

                ContactBean objID = new ContactBean();
                objID.setContactId(columnString);
                objID.setContactLabel(code);
                arraycodeList.add(objID);
            } while (cu.moveToNext());
        }
        if (cu != null) {
            cu.close();
        }
        return arraycodeList;

    }

    /**
     * Requests GetLastRecharge. Result code "0" opens LastRechargeDialog through the framework
     * FragmentManager, so context must be an Activity. Other codes show the session's message.
     * Offline shows the connection alert. Any exception is logged and rethrown as a
     * RuntimeException.
     */
    public void fetchLastRecharge(final Context context) {

        try {
            if (isNetworkConnected(context)) {
                OnlineDetailLoader objonlinedetail = new OnlineDetailLoader(context, new ListResponseListener() {
                    @Override
                    public void onResult(ArrayList<OnlineDetailBean> operatorBeans) {

                        if (Session.getResultCode().equals("0")) {
                            FragmentManager fm = ((Activity) context).getFragmentManager();
                            LastRechargeDialog obj1 = new LastRechargeDialog();
                            obj1.setCancelable(true);
                            obj1.show(fm, "dialog");

                        } else {
                            showAlertDialog(context, Session.getResultMessage(), DrawableRes.error);
                        }
                    }
                }, "TRNNO", "SERNAME", "CUSTNO", "AMT", "STATUS", "TRNDATE", "OPRID", "STATUSMSG", "SERID", "SERTYPE");
                objonlinedetail.execute("GetLastRecharge");
            } else {
                showAlertDialog(context, getResources().getString(StringIds.checkinternet), DrawableRes.error);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
            throw new RuntimeException();
        }
    }
}
