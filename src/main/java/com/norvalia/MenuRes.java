package com.norvalia;

/**
 * Layouts of the drawer frame: the base layout, its header and its rows.
 */
public final class MenuRes {
    public static final int basexml = R.layout.basexml;
    public static final int drawer_listview_item = R.layout.drawer_listview_item;
    public static final int nav_header = R.layout.nav_header;
}
