package com.nornenix;

/**
 * Dimensions of the NP module, by resource name.
 */
public final class DimenRes {
    public static final int npactivity_horizontal_margin = R.dimen.npactivity_horizontal_margin;
}
