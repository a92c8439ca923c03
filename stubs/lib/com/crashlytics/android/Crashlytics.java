// Stand-in for Crashlytics (Fabric), not served by any registry here: the app reports caught
// exceptions through it. This stand-in writes each one to the Android log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    private static final String TAG = "Crashlytics";

    public Crashlytics() {
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "Caught exception reported", throwable);
    }
}
