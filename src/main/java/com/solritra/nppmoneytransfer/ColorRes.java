package com.solritra.nppmoneytransfer;

/**
 * Action bar and dialog colours of the money transfer screens.
 */
public final class ColorRes {
    public static final int dialogErrorBackgroundColor = R.color.dialogErrorBackgroundColor;
    public static final int dialogInfoBackgroundColor = R.color.dialogInfoBackgroundColor;
    public static final int dialogSuccessBackgroundColor = R.color.dialogSuccessBackgroundColor;
    public static final int statusBarColor = R.color.statusBarColor;
    public static final int white = R.color.white;
}
