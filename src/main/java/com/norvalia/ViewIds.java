package com.norvalia;

/**
 * View ids of the rows and dialogs of the base library.
 */
public final class ViewIds {
    public static final int btnCancel = R.id.btnCancel;
    public static final int btnReferesh = R.id.btnReferesh;
    public static final int btnSubmit = R.id.btnSubmit;
    public static final int cmplnt_image = R.id.cmplnt_image;
    public static final int desc = R.id.desc;
    public static final int disc_P = R.id.disc_P;
    public static final int disc_R = R.id.disc_R;
    public static final int disc_layout = R.id.disc_layout;
    public static final int icon = R.id.icon;
    public static final int listLastRecharge = R.id.listLastRecharge;
    public static final int mobNo = R.id.mobNo;
    public static final int mobileno = R.id.mobileno;
    public static final int number_spinner = R.id.number_spinner;
    public static final int opr_image = R.id.opr_image;
    public static final int oprid = R.id.oprid;
    public static final int title = R.id.title;
    public static final int trnNo = R.id.trnNo;
    public static final int trnamount = R.id.trnamount;
    public static final int trndate = R.id.trndate;
    public static final int trnno = R.id.trnno;
    public static final int trnstatus = R.id.trnstatus;
}
