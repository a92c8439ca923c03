// Stand-in for Android-Image-Cropper (com.theartofdev.edmodo.cropper, not served by any registry
// here): the library's crop view; the app only uses its result type, CropResult, whose getUri()
// is the URI of the cropped image file.
package com.theartofdev.edmodo.cropper;

import android.net.Uri;

public class CropImageView {

    private CropImageView() {
    }

    /** The outcome of a crop. */
    public static class CropResult {

        private final Uri uri;

        public CropResult(Uri uri) {
            this.uri = uri;
        }

        /** The URI of the cropped image. */
        public Uri getUri() {
            return uri;
        }
    }
}
