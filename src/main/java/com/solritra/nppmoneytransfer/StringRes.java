package com.solritra.nppmoneytransfer;

/**
 * Texts of the money transfer screens and dialogs.
 */
public final class StringRes {
    public static final int btn_logout = R.string.btn_logout;
    public static final int checkinternet = R.string.checkinternet;
    public static final int common_error = R.string.common_error;
    public static final int dialog_no_button = R.string.dialog_no_button;
    public static final int dialog_ok_button = R.string.dialog_ok_button;
    public static final int dialog_yes_button = R.string.dialog_yes_button;
    public static final int location_permission_dialog_title = R.string.location_permission_dialog_title;
    public static final int location_services_off = R.string.location_services_off;
    public static final int mt_refund = R.string.mt_refund;
    public static final int ntd_add_beneficiary = R.string.ntd_add_beneficiary;
    public static final int open_location_settings = R.string.open_location_settings;
    public static final int plsselectbank = R.string.plsselectbank;
    public static final int txt_Registration = R.string.txt_Registration;
}
