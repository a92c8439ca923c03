package com.prinefen;

/**
 * Layouts of the money transfer module.
 */
public final class LayoutRes {
    public static final int moneytransfer_add_recepient = R.layout.moneytransfer_add_recepient;
    public static final int moneytransfer_registration = R.layout.moneytransfer_registration;
    public static final int moneytransfer_send = R.layout.moneytransfer_send;
    public static final int mt_add_beneficiary_dialog = R.layout.mt_add_beneficiary_dialog;
    public static final int mt_card_fragment_adapter = R.layout.mt_card_fragment_adapter;
    public static final int mt_report_status_row = R.layout.mt_report_status_row;
    public static final int mtreportinput = R.layout.mtreportinput;
    public static final int recepient_list_row = R.layout.recepient_list_row;
}
