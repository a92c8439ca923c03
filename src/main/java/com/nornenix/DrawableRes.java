package com.nornenix;

/**
 * Drawables of the NP module, by resource name.
 */
public final class DrawableRes {
    public static final int ic_dialog_info = R.drawable.ic_dialog_info;
    public static final int np_edittext_background = R.drawable.np_edittext_background;
    public static final int nperror = R.drawable.nperror;
    public static final int npic_imagenotavailable = R.drawable.npic_imagenotavailable;
    public static final int nprefresh = R.drawable.nprefresh;
    public static final int npsuccess = R.drawable.npsuccess;
    public static final int npwhite_background_border = R.drawable.npwhite_background_border;
}
