/*
 * Callback that receives the URI of a finished image pick.
 */
package com.nornenix;

import android.net.Uri;

public interface ImageResultListener {
    void onUriReceived(Uri uri);
}
