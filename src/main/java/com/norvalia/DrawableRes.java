package com.norvalia;

/**
 * Drawables of the service grids and dialogs.
 */
public final class DrawableRes {
    public static final int abc_ic_ab_back_material = R.drawable.abc_ic_ab_back_material;
    public static final int addmoney = R.drawable.addmoney;
    public static final int admoney_two = R.drawable.admoney_two;
    public static final int aeps = R.drawable.aeps;
    public static final int bus = R.drawable.bus;
    public static final int compaintsatus = R.drawable.compaintsatus;
    public static final int confirmation = R.drawable.confirmation;
    public static final int dth = R.drawable.dth;
    public static final int dthactivation = R.drawable.dthactivation;
    public static final int ele = R.drawable.ele;
    public static final int electricity = R.drawable.electricity;
    public static final int emi = R.drawable.emi;
    public static final int error = R.drawable.error;
    public static final int fastag = R.drawable.fastag;
    public static final int flightbook = R.drawable.flightbook;
    public static final int gas = R.drawable.gas;
    public static final int hotel = R.drawable.hotel;
    public static final int ic_ecommerce = R.drawable.ic_ecommerce;
    public static final int ic_internet = R.drawable.ic_internet;
    public static final int ic_member_debit = R.drawable.ic_member_debit;
    public static final int ic_topuplist = R.drawable.ic_topuplist;
    public static final int ic_utilityreport = R.drawable.ic_utilityreport;
    public static final int imagenotavailable = R.drawable.imagenotavailable;
    public static final int information = R.drawable.information;
    public static final int insurance = R.drawable.insurance;
    public static final int kyc = R.drawable.kyc;
    public static final int landline = R.drawable.landline;
    public static final int loan = R.drawable.loan;
    public static final int mobie = R.drawable.mobie;
    public static final int moneytransafer = R.drawable.moneytransafer;
    public static final int offlineservices = R.drawable.offlineservices;
    public static final int onlinetopup = R.drawable.onlinetopup;
    public static final int postpaid = R.drawable.postpaid;
    public static final int postpaid_two = R.drawable.postpaid_two;
    public static final int prepaid = R.drawable.prepaid;
    public static final int reg = R.drawable.reg;
    public static final int report = R.drawable.report;
    public static final int setting = R.drawable.setting;
    public static final int success = R.drawable.success;
    public static final int topup = R.drawable.topup;
    public static final int train = R.drawable.train;
    public static final int trnstatus = R.drawable.trnstatus;
    public static final int voucherentry = R.drawable.voucherentry;
    public static final int vouchersummery = R.drawable.vouchersummery;
    public static final int wallet = R.drawable.wallet;
    public static final int water = R.drawable.water;
    public static final int whatsapp = R.drawable.whatsapp;
}
