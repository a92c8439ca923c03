package com.ecommerce.modulelib.EcommBeans;

import java.io.File;

/**
 * One catalogue product (ProductListFragment, ProductAdapter) or one order (OrderAdapter):
 * category, product id and name, dealer price, MRP (read as getPrice), discount, shipping charge
 * (also read as getCharge), image names and description, and for an order its id, date, quantity,
 * total and status. The product the user picks is kept in the static selectedProduct.
 */
public class ProductBean {
    private static ProductBean selectedProduct;

    private int categoryId;
    private String categoryName;
    private int productId;
    private String productName;
    private String dealerPrice;
    private String mrp;
    private String discount;
    private String shippingCharge;
    private String thumbnailName;
    private String imageName;
    private String description;
    private File imageFile;
    private String orderId;
    private String orderDate;
    private String quantity;
    private String totalAmount;
    private String status;

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setDealerPrice(String dealerPrice) {
        this.dealerPrice = dealerPrice;
    }

    /**
     * The MRP, shown as the product's price.
     */
    public String getPrice() {
        return mrp;
    }

    public void setMrp(String mrp) {
        this.mrp = mrp;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getShippingCharge() {
        return shippingCharge;
    }

    /**
     * Same field as getShippingCharge.
     */
    public String getCharge() {
        return shippingCharge;
    }

    public void setShippingCharge(String shippingCharge) {
        this.shippingCharge = shippingCharge;
    }

    public void setThumbnailName(String thumbnailName) {
        this.thumbnailName = thumbnailName;
    }

    public String getImageName() {
        return imageName;
    }

    /**
     * The image file name (IFN).
     */
    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The product image stored on the device (set by ProductAdapter with setImageFile), which
     * ProductBuy loads with Picasso; null until it is stored.
     */
    public File getImageUrl() {
        return imageFile;
    }

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * The product the user last chose in the product list, for ProductBuy.
     */
    public static ProductBean getSelectedProduct() {
        return selectedProduct;
    }

    public static void setSelectedProduct(ProductBean product) {
        selectedProduct = product;
    }
}
