package com.ecommerce.modulelib;

/**
 * Layout ids of the module: the product row, also used as the product dialog.
 */
public final class LayoutRes {
    public static final int row_products = R.layout.row_products;
}
