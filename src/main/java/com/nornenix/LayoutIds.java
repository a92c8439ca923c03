package com.nornenix;

/**
 * Layouts of the NP module, by resource name.
 */
public final class LayoutIds {
    public static final int np_aeps = R.layout.np_aeps;
    public static final int np_listview_raw = R.layout.np_listview_raw;
    public static final int npprogress_dialog = R.layout.npprogress_dialog;
}
