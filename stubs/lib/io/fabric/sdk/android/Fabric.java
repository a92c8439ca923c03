// Stand-in for Fabric, not served by any registry here: the Application starts its kits
// (Crashlytics) with it. This stand-in only logs which kits were started.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    private static final String TAG = "Fabric";

    public static void with(Context context, Object... kits) {
        StringBuilder names = new StringBuilder();
        for (Object kit : kits) {
            if (names.length() > 0) {
                names.append(", ");
            }
            names.append(kit == null ? "null" : kit.getClass().getSimpleName());
        }
        Log.i(TAG, "Started for " + context.getPackageName() + " with: " + names);
    }
}
