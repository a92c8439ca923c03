package com.prinefen;

/**
 * View ids of the money transfer module's layouts and menus.
 */
public final class IdRes {
    public static final int action_recharge_status = R.id.action_recharge_status;
    public static final int action_signout = R.id.action_signout;
    public static final int action_submit = R.id.action_submit;
    public static final int add_rec_acno = R.id.add_rec_acno;
    public static final int add_rec_bank = R.id.add_rec_bank;
    public static final int add_rec_ifsc = R.id.add_rec_ifsc;
    public static final int add_rec_mobile = R.id.add_rec_mobile;
    public static final int add_rec_name = R.id.add_rec_name;
    public static final int add_recepient = R.id.add_recepient;
    public static final int btnCancel = R.id.btnCancel;
    public static final int btnSubmit = R.id.btnSubmit;
    public static final int btnVerify = R.id.btnVerify;
    public static final int btn_kyc = R.id.btn_kyc;
    public static final int cardView = R.id.cardView;
    public static final int cust_mobile = R.id.cust_mobile;
    public static final int cust_mobno = R.id.cust_mobno;
    public static final int cust_name = R.id.cust_name;
    public static final int desc = R.id.desc;
    public static final int edit_otp = R.id.edit_otp;
    public static final int fromDate = R.id.fromDate;
    public static final int list_recepients = R.id.list_recepients;
    public static final int loading_btn = R.id.loading_btn;
    public static final int mtStatus = R.id.mtStatus;
    public static final int mt_amount = R.id.mt_amount;
    public static final int mt_bank_ac_mode = R.id.mt_bank_ac_mode;
    public static final int mt_cust_name = R.id.mt_cust_name;
    public static final int mt_rec_name = R.id.mt_rec_name;
    public static final int mt_remark = R.id.mt_remark;
    public static final int mt_status = R.id.mt_status;
    public static final int mt_trndate = R.id.mt_trndate;
    public static final int mt_trnfee = R.id.mt_trnfee;
    public static final int mt_trnid = R.id.mt_trnid;
    public static final int nofound = R.id.nofound;
    public static final int otp_resend = R.id.otp_resend;
    public static final int rec_row_bank = R.id.rec_row_bank;
    public static final int rec_row_delete = R.id.rec_row_delete;
    public static final int rec_row_mobile = R.id.rec_row_mobile;
    public static final int rec_row_name = R.id.rec_row_name;
    public static final int rec_row_send = R.id.rec_row_send;
    public static final int recepientMob = R.id.recepientMob;
    public static final int senderMob = R.id.senderMob;
    public static final int sender_mobile = R.id.sender_mobile;
    public static final int valBcLimit = R.id.valBcLimit;
    public static final int valCurrency = R.id.valCurrency;
    public static final int valLimit = R.id.valLimit;
    public static final int valStatus = R.id.valStatus;
    public static final int viewPager = R.id.viewPager;
}
