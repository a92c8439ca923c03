// Stand-in for PermissionMadeEasy (com.somesh.permissionmadeeasy, not served by any registry
// here): the listener a permission request reports to. onPermissionsGranted(code, list) gets the
// permissions that were granted, onPermissionsDenied(code, list) those that were denied;
// onPermissionExplanationDenied() is told that the user turned down the explanation shown before
// asking, so nothing was asked (a default method: only some listeners take it).
package com.somesh.permissionmadeeasy.intefaces;

import java.util.ArrayList;

public interface PermissionListener {

    /** The permissions in the list were denied for the request with this code. */
    void onPermissionsDenied(int requestCode, ArrayList<String> deniedPermissions);

    /** The permissions in the list were granted for the request with this code. */
    void onPermissionsGranted(int requestCode, ArrayList<String> grantedPermissions);

    /** The user turned down the explanation shown before asking; nothing was asked. */
    default void onPermissionExplanationDenied() {
    }
}
