/*
 * Callback run when the image storage permission is refused.
 */
package com.nornenix;

public interface PermissionDeniedListener {
    void onDenied();
}
