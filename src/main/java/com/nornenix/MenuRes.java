package com.nornenix;

/**
 * Menus of the NP module, by resource name.
 */
public final class MenuRes {
    public static final int np_search_category = R.menu.np_search_category;
}
