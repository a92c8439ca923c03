package com.ecommerce.modulelib;

/**
 * String ids of the messages the product list shows.
 */
public final class StringRes {
    public static final int error_occured = R.string.error_occured;
    public static final int inconvinience = R.string.inconvinience;
}
