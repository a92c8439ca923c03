package com.nornenix;

/**
 * Layouts of the NP module, by resource name.
 */
public final class LayoutRes {
    public static final int activity_npselfbank = R.layout.activity_npselfbank;
    public static final int activity_npwalletrptlist = R.layout.activity_npwalletrptlist;
    public static final int np_aepsreport = R.layout.np_aepsreport;
    public static final int np_billavnue_layout = R.layout.np_billavnue_layout;
    public static final int np_gridview_row = R.layout.np_gridview_row;
    public static final int np_linearlayout_row = R.layout.np_linearlayout_row;
    public static final int np_listview_raw = R.layout.np_listview_raw;
    public static final int np_utility_details = R.layout.np_utility_details;
    public static final int np_utility_services = R.layout.np_utility_services;
    public static final int npactivity_reportlist = R.layout.npactivity_reportlist;
    public static final int npaeps_row = R.layout.npaeps_row;
    public static final int npbillavenue_row = R.layout.npbillavenue_row;
    public static final int npip_credicard_report = R.layout.npip_credicard_report;
    public static final int settelmentrpt_npcustom_row = R.layout.settelmentrpt_npcustom_row;
    public static final int walletrpt_npcustom_row = R.layout.walletrpt_npcustom_row;
}
