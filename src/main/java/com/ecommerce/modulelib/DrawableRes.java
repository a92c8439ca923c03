package com.ecommerce.modulelib;

/**
 * Resource ids the product list reads as DrawableRes: the missing-image drawable and the layouts
 * of the product list page, its rows and the progress dialog. Each field names the resource it
 * stands for, whatever its type.
 */
public final class DrawableRes {
    public static final int imagenotavailable = R.drawable.imagenotavailable;
    public static final int product_fragment_layout = R.layout.product_fragment_layout;
    public static final int progress_dialog = R.layout.progress_dialog;
    public static final int row_products = R.layout.row_products;
}
