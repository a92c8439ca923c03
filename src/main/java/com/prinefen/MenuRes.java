package com.prinefen;

/**
 * Option menus of the money transfer module.
 */
public final class MenuRes {
    public static final int menu_mt_refund = R.menu.menu_mt_refund;
    public static final int menu_rt = R.menu.menu_rt;
}
