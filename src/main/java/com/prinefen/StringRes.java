package com.prinefen;

/**
 * Texts of the money transfer module.
 */
public final class StringRes {
    public static final int btn_logout = R.string.btn_logout;
    public static final int checkinternet = R.string.checkinternet;
    public static final int error_occured = R.string.error_occured;
    public static final int location_permission_dialog_title = R.string.location_permission_dialog_title;
    public static final int location_services_off = R.string.location_services_off;
    public static final int mobilelength = R.string.mobilelength;
    public static final int mt_report = R.string.mt_report;
    public static final int open_location_settings = R.string.open_location_settings;
    public static final int paysuccess_txn_id = R.string.paysuccess_txn_id;
    public static final int plsenteramnt = R.string.plsenteramnt;
    public static final int plsentercrectamnt = R.string.plsentercrectamnt;
    public static final int plsentermobno = R.string.plsentermobno;
    public static final int plsentername = R.string.plsentername;
}
