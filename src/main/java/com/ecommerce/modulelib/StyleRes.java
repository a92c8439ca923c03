package com.ecommerce.modulelib;

/**
 * Style ids of the module: the theme of the product dialog.
 */
public final class StyleRes {
    public static final int DialogSlideAnim = R.style.DialogSlideAnim;
}
