// Stand-in for PermissionMadeEasy (com.somesh.permissionmadeeasy, not served by any registry
// here): the permission helper and its Builder (from builder(): with(activity), requestCode(code),
// setPermissionResultCallback(listener), askFor(permission groups), rationalMessage(text),
// build()). requestPermissions() asks Android for the permissions of the groups with
// ActivityCompat.requestPermissions. When all of them are granted already the listener's
// onPermissionsGranted(..) is called at once. Otherwise the answer arrives in the activity's
// onRequestPermissionsResult; an activity that passes it on to the helper's
// onRequestPermissionsResult(code, permissions, results) gets onPermissionsGranted(..) with the
// granted and onPermissionsDenied(..) with the denied ones. When Android advises to explain the
// request first, the rationale text is shown in a dialog before asking; turning it down asks
// nothing and calls the listener's onPermissionExplanationDenied().
package com.somesh.permissionmadeeasy.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class PermissionHelper {

    private final Activity activity;
    private final int requestCode;
    private final com.somesh.permissionmadeeasy.intefaces.PermissionListener listener;
    private final String[] permissions;
    private final String rationale;

    private PermissionHelper(Builder builder) {
        this.activity = builder.activity;
        this.requestCode = builder.requestCode;
        this.listener = builder.listener;
        this.rationale = builder.rationale;
        Set<String> all = new LinkedHashSet<>();
        for (com.somesh.permissionmadeeasy.enums.PermissionEnum group : builder.groups) {
            if (group != null) {
                all.addAll(Arrays.asList(group.getPermissions()));
            }
        }
        this.permissions = all.toArray(new String[0]);
    }

    /** Starts a new builder. */
    public static Builder builder() {
        return new Builder();
    }

    /** Asks for the permissions (see the head comment). */
    public void requestPermissions() {
        if (activity == null || permissions.length == 0) {
            return;
        }
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (listener != null) {
                listener.onPermissionsGranted(requestCode, new ArrayList<>(Arrays.asList(permissions)));
            }
            return;
        }
        boolean explain = false;
        for (String permission : missing) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                explain = true;
            }
        }
        if (explain && rationale != null && !rationale.isEmpty() && !activity.isFinishing()) {
            new AlertDialog.Builder(activity)
                    .setMessage(rationale)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ask();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (listener != null) {
                                listener.onPermissionExplanationDenied();
                            }
                        }
                    })
                    .show();
        } else {
            ask();
        }
    }

    /**
     * Takes the answer the activity got in onRequestPermissionsResult. Answers to other request
     * codes, and interrupted requests (no results), are ignored.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != this.requestCode || permissions == null || grantResults == null
                || grantResults.length == 0) {
            return;
        }
        ArrayList<String> granted = new ArrayList<>();
        ArrayList<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        if (listener == null) {
            return;
        }
        if (!granted.isEmpty()) {
            listener.onPermissionsGranted(requestCode, granted);
        }
        if (!denied.isEmpty()) {
            listener.onPermissionsDenied(requestCode, denied);
        }
    }

    private void ask() {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /** The builder. */
    public static class Builder {

        private Activity activity;
        private int requestCode;
        private com.somesh.permissionmadeeasy.intefaces.PermissionListener listener;
        private com.somesh.permissionmadeeasy.enums.PermissionEnum[] groups = new com.somesh.permissionmadeeasy.enums.PermissionEnum[0];
        private String rationale;

        /** The activity that asks. */
        public Builder with(Activity activity) {
            this.activity = activity;
            return this;
        }

        /** The request code passed to Android and back to the listener. */
        public Builder requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        /** The listener that gets the granted and the denied permissions. */
        public Builder setPermissionResultCallback(com.somesh.permissionmadeeasy.intefaces.PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        /** The permission groups to ask for. */
        public Builder askFor(com.somesh.permissionmadeeasy.enums.PermissionEnum... groups) {
            this.groups = groups != null ? groups.clone() : new com.somesh.permissionmadeeasy.enums.PermissionEnum[0];
            return this;
        }

        /** The text that explains why the permissions are needed. */
        public Builder rationalMessage(String rationale) {
            this.rationale = rationale;
            return this;
        }

        /** Builds the helper. */
        public PermissionHelper build() {
            return new PermissionHelper(this);
        }
    }
}
