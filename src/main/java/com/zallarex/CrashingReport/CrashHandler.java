package com.zallarex.CrashingReport;

import android.app.Activity;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

/**
 * Uncaught-exception handler that screens install for their thread: it logs the crash with the
 * screen's name, reports it, and then hands it to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler previousHandler;
    private final String screenName;

    public CrashHandler(Activity activity) {
        this(activity, activity.getClass().getSimpleName());
    }

    public CrashHandler(Activity activity, String screenName) {
        this.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        this.screenName = screenName;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e("CrashHandler", "Uncaught exception in " + screenName, throwable);
        Crashlytics.logException(throwable);
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
