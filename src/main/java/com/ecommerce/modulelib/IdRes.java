package com.ecommerce.modulelib;

/**
 * View ids of the product list page, the product row (also the product dialog) and the order
 * report row.
 */
public final class IdRes {
    public static final int btnbynow = R.id.btnbynow;
    public static final int btnviewmore = R.id.btnviewmore;
    public static final int description = R.id.description;
    public static final int orderDate = R.id.orderDate;
    public static final int orderID = R.id.orderID;
    public static final int prodDiscount = R.id.prodDiscount;
    public static final int prodStatus = R.id.prodStatus;
    public static final int productMRP = R.id.productMRP;
    public static final int productName = R.id.productName;
    public static final int productQuantity = R.id.productQuantity;
    public static final int product_charge = R.id.product_charge;
    public static final int product_discount = R.id.product_discount;
    public static final int product_img = R.id.product_img;
    public static final int product_listview = R.id.product_listview;
    public static final int product_name = R.id.product_name;
    public static final int product_price = R.id.product_price;
    public static final int product_price2 = R.id.product_price2;
    public static final int shipCharge = R.id.shipCharge;
    public static final int totalAmount = R.id.totalAmount;
}
