package com.ecommerce.modulelib;

/**
 * Resource ids ProductListFragment reads as AnimRes: its only field is the error icon of the
 * alert dialogs, so it names the drawable.
 */
public final class AnimRes {
    public static final int error = R.drawable.error;
}
