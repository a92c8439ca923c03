// Stand-in for PermissionMadeEasy (com.somesh.permissionmadeeasy, not served by any registry
// here): the permission groups a request can ask for. Each group names the Android permissions it
// stands for.
package com.somesh.permissionmadeeasy.enums;

import android.Manifest;

public enum PermissionEnum {

    CAMERA(Manifest.permission.CAMERA),
    LOCATION(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

    private final String[] permissions;

    PermissionEnum(String... permissions) {
        this.permissions = permissions;
    }

    /** The Android permissions of this group. */
    public String[] getPermissions() {
        return permissions.clone();
    }
}
