package com.zallarex;

import android.graphics.Bitmap;

/**
 * Bitmap helper of New_KYCUpload.
 */
public class MenuRes {

    /**
     * Scales the bitmap so that its longer side becomes maxSize, keeping the aspect ratio (smaller
     * images are enlarged too). With 400, a 4000x3000 photo becomes 400x300 and a 3000x4000 photo
     * 300x400.
     */
    public static Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();

        float bitmapRatio = (float) width / (float) height;
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }
}
