package com.nornenix;

/**
 * Drawables of the NP module, by resource name.
 */
public final class DrawableIds {
    public static final int ic_dialog_error = R.drawable.ic_dialog_error;
    public static final int ic_dialog_info = R.drawable.ic_dialog_info;
    public static final int ic_success = R.drawable.ic_success;
    public static final int nperror = R.drawable.nperror;
}
