package com.norvalia;

/**
 * View ids of the base layout, its drawer header and the receipt image dialog.
 */
public final class IdRes {
    public static final int activity_content = R.id.activity_content;
    public static final int dmrBal = R.id.dmrBal;
    public static final int drawer_list = R.id.drawer_list;
    public static final int footer = R.id.footer;
    public static final int header_userName = R.id.header_userName;
    public static final int imageview = R.id.imageview;
    public static final int navigationView = R.id.navigationView;
    public static final int profileimage = R.id.profileimage;
    public static final int srl_main = R.id.srl_main;
    public static final int title = R.id.title;
    public static final int toolbar = R.id.toolbar;
    public static final int userBal = R.id.userBal;
    public static final int userDisc = R.id.userDisc;
    public static final int userOutstanding = R.id.userOutstanding;
}
