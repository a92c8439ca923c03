// Stand-in for Android-Image-Cropper (com.theartofdev.edmodo.cropper, not served by any registry
// here): activity() starts a builder whose start(activity) opens the crop screen
// (CropImageActivity) for a result with request code 203; the screen lets the user pick an image
// and returns it as the "cropped" image file. getActivityResult(data) reads that result back.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class CropImage {

    static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    static final String EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    static final String EXTRA_RESULT_URI = "CROP_IMAGE_EXTRA_RESULT_URI";

    private CropImage() {
    }

    /** A crop screen that first lets the user pick the image. */
    public static ActivityBuilder activity() {
        return new ActivityBuilder(null);
    }

    /** The result a crop screen returned in onActivityResult, or null when it returned none. */
    public static CropImageView.CropResult getActivityResult(Intent data) {
        if (data == null || !data.hasExtra(EXTRA_RESULT_URI)) {
            return null;
        }
        Uri uri = data.getParcelableExtra(EXTRA_RESULT_URI);
        return new CropImageView.CropResult(uri);
    }

    /** Builds the intent of the crop screen. */
    public static final class ActivityBuilder {

        private final Uri source;

        ActivityBuilder(Uri source) {
            this.source = source;
        }

        /** Opens the crop screen for a result (request code 203) in the given activity. */
        public void start(Activity activity) {
            Intent intent = new Intent(activity, CropImageActivity.class);
            if (source != null) {
                intent.putExtra(EXTRA_SOURCE, source);
            }
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }
}
