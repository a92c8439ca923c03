// Stand-in for PermissionMadeEasy (com.somesh.permissionmadeeasy, not served by any registry
// here): "a" is the shrunk name of the listener a permission request reports to. R(code, list)
// gets the permissions that were granted, H(code, list) those that were denied; q() is told that
// the user turned down the explanation shown before asking, so nothing was asked (a default
// method: only some listeners take it).
package com.somesh.permissionmadeeasy.intefaces;

import java.util.ArrayList;

public interface a {

    /** The permissions in the list were denied for the request with this code. */
    void H(int requestCode, ArrayList<String> deniedPermissions);

    /** The permissions in the list were granted for the request with this code. */
    void R(int requestCode, ArrayList<String> grantedPermissions);

    /** The user turned down the explanation shown before asking; nothing was asked. */
    default void q() {
    }
}
