package com.norvalia;

/**
 * Layouts of the complaint and last-recharge dialogs.
 */
public final class LayoutIds {
    public static final int custom_complaint_dialog = R.layout.custom_complaint_dialog;
    public static final int lastrecharge_report = R.layout.lastrecharge_report;
    public static final int trnreport_custom_row = R.layout.trnreport_custom_row;
}
