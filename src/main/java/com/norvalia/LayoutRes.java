package com.norvalia;

/**
 * Layout of the receipt image dialog.
 */
public final class LayoutRes {
    public static final int image_view_layout = R.layout.image_view_layout;
}
