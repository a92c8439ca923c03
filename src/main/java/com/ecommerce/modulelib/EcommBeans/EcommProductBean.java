package com.ecommerce.modulelib.EcommBeans;

/**
 * A ProductBean as EcommerceProduct and OrderListLoader fill it from the server reply. They pass
 * the image and thumbnail file names (IFN, TFN) to setImageFile and setThumbnailFile, which store
 * them as the image and thumbnail names. getSelectedProduct, inherited from ProductBean, returns
 * the product that ProductAdapter last stored with setSelectedProduct.
 */
public class EcommProductBean extends ProductBean {

    /**
     * Stores the image file name (IFN) as the image name.
     */
    public void setImageFile(String imageFile) {
        setImageName(imageFile);
    }

    /**
     * Stores the thumbnail file name (TFN) as the thumbnail name.
     */
    public void setThumbnailFile(String thumbnailFile) {
        setThumbnailName(thumbnailFile);
    }
}
