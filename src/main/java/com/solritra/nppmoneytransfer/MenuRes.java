package com.solritra.nppmoneytransfer;

/**
 * Option menus of the money transfer screens.
 */
public final class MenuRes {
    public static final int menu_rt = R.menu.menu_rt;
    public static final int menu_signout = R.menu.menu_signout;
}
