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
}
