package com.nornenix;

/**
 * Strings of the NP module, by resource name.
 */
public final class StringRes {
    public static final int aadharpay = R.string.aadharpay;
    public static final int aeps = R.string.aeps;
    public static final int aepsreport = R.string.aepsreport;
    public static final int allfild = R.string.allfild;
    public static final int card_no = R.string.card_no;
    public static final int dialog_no_button = R.string.dialog_no_button;
    public static final int dialog_ok_button = R.string.dialog_ok_button;
    public static final int dialog_yes_button = R.string.dialog_yes_button;
    public static final int np_aadharpayrpt = R.string.np_aadharpayrpt;
    public static final int np_creditippayrpt = R.string.np_creditippayrpt;
    public static final int np_paytmupirpt = R.string.np_paytmupirpt;
    public static final int np_settlemntrpt = R.string.np_settlemntrpt;
    public static final int npotherutilityreport = R.string.npotherutilityreport;
    public static final int nprefresh = R.string.nprefresh;
    public static final int npsettings = R.string.npsettings;
    public static final int otherutility = R.string.otherutility;
    public static final int paytmupi = R.string.paytmupi;
    public static final int plsselectstatusoption = R.string.plsselectstatusoption;
    public static final int report = R.string.report;
    public static final int txt_npipcreditcard = R.string.txt_npipcreditcard;
    public static final int txt_npkyc = R.string.txt_npkyc;
    public static final int txt_npmybank = R.string.txt_npmybank;
    public static final int txt_npsettlemnet = R.string.txt_npsettlemnet;
    public static final int utility = R.string.utility;
    public static final int utilityreport = R.string.utilityreport;
    public static final int wallet = R.string.wallet;
    public static final int walletreport = R.string.walletreport;
}
