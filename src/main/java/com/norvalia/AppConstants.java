package com.norvalia;

import android.app.AlertDialog;
import android.app.ProgressDialog;

import com.norvalia.BeansLib.EntryBean;
import com.norvalia.BeansLib.RecordBean;
import com.norvalia.BeansLib.ServiceItem;

import java.util.ArrayList;

/**
 * Process-wide mutable statics shared between screens; values last only as long as the process.
 */
public class AppConstants
{
    public static String sharedString01;
    public static String sharedString02;
    public static String sharedString03;
    public static String sharedString04;
    public static String sharedString05;
    public static String sharedString06;
    static AlertDialog alertDialog;
    public static String sharedString07;
    public static String sharedString08;
    public static int sharedInt01 = 33;
    public static String sharedString09 = "";
    public static String sharedString10 = "";
    public static String sharedString11 = "";
    public static String sharedString12 = "";
    public static String sharedString13 = "";
    public static String sharedString14 = "";
    public static ArrayList<RecordBean> recordList1;
    public static ArrayList<RecordBean> recordList2;
    public static ArrayList<RecordBean> recordList3;
    public static ArrayList<EntryBean> entryList;
    public static int sharedInt02 = 1;
    public static int sharedInt03 = 2;
    public static int sharedInt04 = 1;
    public static int sharedInt05 = 1;
    public static int sharedInt06 = 2;
    public static int sharedInt07 = 6;
    public static int sharedInt08 = 7;
    public static char charOne = '1';
    public static char charZero = '0';
    /**
     * currentStep and stepCount are set at login from Session and pick the branch in
     * SyncHelper.buildSpinnerLists. With stepCount 3: currentStep 3 or more lists all and bill
     * services, 1 lists recharge, 2 lists topup, and 0 matches no branch.
     */
    public static int currentStep;
    public static int sharedInt09;
    public static int stepCount;
    public static ProgressDialog progressDialog;
    public static String sharedString15;
    /**
     * Same form field name that SyncHelper.login posts the encrypted request under.
     */
    public static String requestKey = "sRequest";
    public static String sharedString16;
    public static String defaultTheme = "Default Theme";
    public static String sharedString17;
    public static String sharedString18;
    public static String sharedString19;
    public static String sharedString20;
    public static String sharedString21;
    public static String sharedString22;
    public static String sharedString23;
    public static String sharedString24;
    public static String sharedString25;
    /**
     * serviceItems and billServiceItems stay null until buildSpinnerLists runs; each call then
     * replaces them with new lists.
     */
    public static ArrayList<ServiceItem> serviceItems;
    public static String sharedString26;
    public static ArrayList<ServiceItem> billServiceItems;
    public static String sharedString27;
    public static String sharedString28;
    public static String sharedString29;
    public static String sharedString30;
    public static String sharedString31;
    public static String sharedString32;
    public static String sharedString33;
    public static String sharedString34;
    public static String sharedString35;
    public static String sharedString36;
    public static String sharedString37;
    public static String sharedString38;
    public static String sharedString39;
    public static String sharedString40;
    public static String sharedString41;
    public static String sharedString42;
    public static String sharedString43;
    public static String sharedString44;
    public static String sharedString45;
    public static String sharedString46;
    public static String sharedString47;
    public static String sharedString48;
    public static String sharedString49;
    public static String sharedString50;
    public static String sharedString51;
    public static String sharedString52;
    public static String sharedString53;
    public static String sharedString54;
    public static String sharedString55;
    public static String sharedString56;
    public static String sharedString57;
    public static String sharedString58;
    public static String sharedString59;
    /**
     * Menu and service labels. BasePage's label loaders fill them from the string resources;
     * serviceLabel is never filled and stays null.
     */
    public static String registrationLabel;
    public static String topupLabel;
    public static String onlineTopupLabel;
    public static String mdebitLabel;
    public static String voucherLabel;
    public static String reportsLabel;
    public static String voucherSummaryLabel;
    public static String settingLabel;
    public static String topupRequestLabel;
    public static String topupRequestListLabel;
    public static String redeemLabel;
    public static String whatsappLabel;
    public static String dthActivationLabel;
    public static String trnStatusLabel;
    public static String kycUploadLabel;
    public static String addMoneyLabel;
    public static String addMoney2Label;
    public static String postpaidLabel;
    public static String prepaidLabel;
    public static String dthRechargeLabel;
    public static String privateBusLabel;
    public static String stBusLabel;
    public static String flightLabel;
    public static String hotelLabel;
    public static String mtransferLabel;
    public static String offlineLabel;
    public static String complaintLabel;
    public static String complaintStatusLabel;
    public static String irctcLabel;
    public static String movieLabel;
    public static String ecommerceLabel;
    public static String electricityRechargeLabel;
    public static String landlineLabel;
    public static String internetLabel;
    public static String gasLabel;
    public static String insuranceLabel;
    public static String waterLabel;
    public static String loanLabel;
    public static String emiLabel;
    public static String aepsLabel;
    public static String otherServicesLabel;
    public static String servicesLabel;
    public static String fastagRechargeLabel;
    public static String loanRepaymentRechargeLabel;
    public static String lpgGasRechargeLabel;
    public static String serviceLabel;
    public static String electricityLabel;
    public static String loanRepaymentLabel;
    public static String livePostpaidLabel;
    public static String liveAepsLabel;
    public static String liveKycLabel;
    public static String fastagLabel;
    public static String lpgGasLabel;
    /**
     * Member levels. Each screen compares the member's own level (first group) with the retailer
     * level (second group); "own >= retailer" means the member is a retailer. The screens copy
     * MEMBERTYPE and RTLEVEL from Session into some of them; the rest keep these defaults, which
     * are those of a retailer (member type 3, retailer level 3).
     */
    public static int memberLevel = 3;
    public static int userLevel = 3;
    public static int currentLevel = 3;
    public static int memberType = 3;
    public static int currentMemberType = 3;
    public static int currentUserLevel = 3;
    public static int RT_STATUS = 3;
    public static int retailerLevel = 3;
    public static int reportMinLevel = 3;
    public static int rechargeStatusLevel = 3;
    public static int requiredLevel = 3;
    public static int retailerMemberType = 3;
    public static int rtMemberType = 3;
    public static int rtLevel = 3;
    public static int rechargeMenuLevel = 3;
    public static int minimumLevel = 3;
    public static int RT_LIMIT = 3;
    /**
     * Number of levels as NEW_TopupRequest and New_KYCUpload count them: levelCount - 1 is the
     * level just above a retailer, so it equals the retailer level.
     */
    public static int levelCount = 3;
    /**
     * Volley timeouts in milliseconds, 60 seconds as BasePage.timeoutMillis.
     */
    public static final int REQUEST_TIMEOUT = 60000;
    public static final int REQUEST_TIMEOUT_MS = 60000;
    public static final int SERVER_TIMEOUT_MILLIS = 60000;
    public static final int SOCKET_TIMEOUT = 60000;
    public static final int TIMEOUT = 60000;
    public static final int TIMEOUT_MS = 60000;
    public static final int DIALOG_TIME_OUT = 60000;
    public static int timeoutMillis = 60000;
    public static int timeoutMs = 60000;
    public static int requestTimeout = 60000;
    /**
     * Request codes for startActivityForResult and permission requests, distinct within each
     * screen (moduleRequestCode differs from the 300 and 400 that MoneyTransferHome also checks).
     */
    public static final int REQUEST_IMAGE = 101;
    public static final int REQUEST_PDF = 102;
    public static final int KYC_REQUEST_CODE = 103;
    public static final int REQUEST_REGISTRATION = 104;
    public static final int REQUEST_ADD_RECIPIENT = 105;
    public static final int ADD_RECIPIENT_REQUEST_CODE = 106;
    public static int moduleRequestCode = 200;
    /**
     * Result of the KYC detail screen: RESULT_CODE is Activity.RESULT_OK and the "status" extra is
     * read with default 0, so success and cancel are other values.
     */
    public static final int RESULT_CODE = android.app.Activity.RESULT_OK;
    public static final int STATUS_SUCCESS = 1;
    public static final int KYC_STATUS_SUCCESS = 1;
    public static final int STATUS_CANCELLED = 2;
    /**
     * KYC marker of the EKO enroll request (SessionConfig.separator): '1' once KYC details are
     * entered, '0' otherwise.
     */
    public static final char SEPARATOR = '0';
    public static final char SEPARATOR_KYC = '1';
    public static final char SEPARATOR_RESET = '0';
    /**
     * Values DTHActivation_customer sends; nothing fills them.
     */
    public static String userId = "";
    public static String userPassword = "";
    public static String userPin = "";
    public static String userMobile = "";
    public static String deviceId = "";
    public static String appVersion = "";
    /**
     * Theme name read from the theme table at login.
     */
    public static String themeName;
}
