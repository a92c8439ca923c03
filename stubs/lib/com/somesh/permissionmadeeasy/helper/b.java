// Stand-in for PermissionMadeEasy (com.somesh.permissionmadeeasy, not served by any registry
// here): "b" is the shrunk name of the permission helper, "b.e" that of its builder (from b.a():
// d(activity), b(request code), e(listener), f(permission groups), c(rationale text), a() builds).
// f() asks Android for the permissions of the groups with ActivityCompat.requestPermissions. When
// all of them are granted already the listener's R(..) is called at once. Otherwise the answer
// arrives in the activity's onRequestPermissionsResult; an activity that passes it on to
// d(code, permissions, results) gets R(..) with the granted and H(..) with the denied ones.
// When Android advises to explain the request first, the rationale text is shown in a dialog
// before asking; turning it down asks nothing and calls the listener's q().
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

public class b {

    private final Activity activity;
    private final int requestCode;
    private final com.somesh.permissionmadeeasy.intefaces.a listener;
    private final String[] permissions;
    private final String rationale;

    private b(e builder) {
        this.activity = builder.activity;
        this.requestCode = builder.requestCode;
        this.listener = builder.listener;
        this.rationale = builder.rationale;
        Set<String> all = new LinkedHashSet<>();
        for (com.somesh.permissionmadeeasy.enums.a group : builder.groups) {
            if (group != null) {
                all.addAll(Arrays.asList(group.getPermissions()));
            }
        }
        this.permissions = all.toArray(new String[0]);
    }

    /** Starts a new builder. */
    public static e a() {
        return new e();
    }

    /** Asks for the permissions (see the head comment). */
    public void f() {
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
                listener.R(requestCode, new ArrayList<>(Arrays.asList(permissions)));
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
                                listener.q();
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
    public void d(int requestCode, String[] permissions, int[] grantResults) {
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
            listener.R(requestCode, granted);
        }
        if (!denied.isEmpty()) {
            listener.H(requestCode, denied);
        }
    }

    private void ask() {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /** The builder: "e" is its shrunk name. */
    public static class e {

        private Activity activity;
        private int requestCode;
        private com.somesh.permissionmadeeasy.intefaces.a listener;
        private com.somesh.permissionmadeeasy.enums.a[] groups = new com.somesh.permissionmadeeasy.enums.a[0];
        private String rationale;

        /** The activity that asks. */
        public e d(Activity activity) {
            this.activity = activity;
            return this;
        }

        /** The request code passed to Android and back to the listener. */
        public e b(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        /** The listener that gets the granted (R) and denied (H) permissions. */
        public e e(com.somesh.permissionmadeeasy.intefaces.a listener) {
            this.listener = listener;
            return this;
        }

        /** The permission groups to ask for. */
        public e f(com.somesh.permissionmadeeasy.enums.a... groups) {
            this.groups = groups != null ? groups.clone() : new com.somesh.permissionmadeeasy.enums.a[0];
            return this;
        }

        /** The text that explains why the permissions are needed. */
        public e c(String rationale) {
            this.rationale = rationale;
            return this;
        }

        /** Builds the helper. */
        public b a() {
            return new b(this);
        }
    }
}
