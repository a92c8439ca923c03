package com.nornenix;

/**
 * View ids of the NP module, by resource name.
 */
public final class ViewIds {
    public static final int bankList = R.id.bankList;
    public static final int buttonConfirm = R.id.buttonConfirm;
    public static final int buttonagtcap = R.id.buttonagtcap;
    public static final int buttoncustcap = R.id.buttoncustcap;
    public static final int cardTable2 = R.id.cardTable2;
    public static final int chkAgentConsent = R.id.chkAgentConsent;
    public static final int chkCustomerConsent = R.id.chkCustomerConsent;
    public static final int desc = R.id.desc;
    public static final int fivehundred = R.id.fivehundred;
    public static final int hundred = R.id.hundred;
    public static final int llbank = R.id.llbank;
    public static final int npaepsaddmoney_btn = R.id.npaepsaddmoney_btn;
    public static final int npbtn_show = R.id.npbtn_show;
    public static final int npet_mobile = R.id.npet_mobile;
    public static final int npet_uid = R.id.npet_uid;
    public static final int npet_walletamount = R.id.npet_walletamount;
    public static final int npet_walletmobile = R.id.npet_walletmobile;
    public static final int npserviceOption = R.id.npserviceOption;
    public static final int sp_trntype = R.id.sp_trntype;
    public static final int tcusno = R.id.tcusno;
    public static final int thousand = R.id.thousand;
    public static final int toprid = R.id.toprid;
    public static final int tproid = R.id.tproid;
    public static final int tranid = R.id.tranid;
    public static final int trn_amount = R.id.trn_amount;
    public static final int trn_date = R.id.trn_date;
    public static final int trnsername = R.id.trnsername;
    public static final int trnstatus = R.id.trnstatus;
    public static final int trnstmsg = R.id.trnstmsg;
    public static final int tserid = R.id.tserid;
    public static final int tsertype = R.id.tsertype;
    public static final int txnbank = R.id.txnbank;
    public static final int txt_fivethousand = R.id.txt_fivethousand;
    public static final int txt_threethousand = R.id.txt_threethousand;
    public static final int txt_trncustemail = R.id.txt_trncustemail;
    public static final int txt_trncustmob = R.id.txt_trncustmob;
    public static final int txt_trncustname = R.id.txt_trncustname;
    public static final int txt_trndate = R.id.txt_trndate;
    public static final int txt_trndiscount = R.id.txt_trndiscount;
    public static final int txt_trnid = R.id.txt_trnid;
    public static final int txt_trnstatus = R.id.txt_trnstatus;
    public static final int txt_twothousand = R.id.txt_twothousand;
}
