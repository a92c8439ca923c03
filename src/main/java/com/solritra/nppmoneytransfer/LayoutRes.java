package com.solritra.nppmoneytransfer;

/**
 * Layouts of the money transfer screens, list rows, cards and bottom dialogs.
 */
public final class LayoutRes {
    public static final int fragment_horizontal = R.layout.fragment_horizontal;
    public static final int item = R.layout.item;
    public static final int listview_raw = R.layout.listview_raw;
    public static final int npp_addrecepients = R.layout.npp_addrecepients;
    public static final int npp_card_mtreport = R.layout.npp_card_mtreport;
    public static final int npp_item_recycler_view = R.layout.npp_item_recycler_view;
    public static final int npp_mt_card_fragment_adapter = R.layout.npp_mt_card_fragment_adapter;
    public static final int npp_mtreportinput = R.layout.npp_mtreportinput;
    public static final int npp_otp_custom_layout = R.layout.npp_otp_custom_layout;
    public static final int npp_registration_custom_layout = R.layout.npp_registration_custom_layout;
    public static final int npp_report_status_row = R.layout.npp_report_status_row;
    public static final int npp_send_detail_custom_view = R.layout.npp_send_detail_custom_view;
    public static final int oldbeneficiary_list = R.layout.oldbeneficiary_list;
    public static final int oldbenlist = R.layout.oldbenlist;
}
