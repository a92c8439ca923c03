package com.nornenix;

/**
 * Styles of the NP module, by resource name.
 */
public final class StyleIds {
    public static final int NPDialogSlideAnim = R.style.NPDialogSlideAnim;
}
