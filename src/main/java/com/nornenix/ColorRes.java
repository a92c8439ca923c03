package com.nornenix;

/**
 * Colours of the NP module, by resource name.
 */
public final class ColorRes {
    public static final int dialogErrorBackgroundColor = R.color.dialogErrorBackgroundColor;
    public static final int dialogInfoBackgroundColor = R.color.dialogInfoBackgroundColor;
    public static final int dialogSuccessBackgroundColor = R.color.dialogSuccessBackgroundColor;
    public static final int npblack = R.color.npblack;
    public static final int white = R.color.white;
}
