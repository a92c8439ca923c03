/*
 * Decides once, at construction, whether data collection is on by default and exposes that through
 * b(). A preference stored in the file named after the given key wins. Failing that, a boolean in
 * the app's manifest meta-data is used, and otherwise the answer is true. The result is kept in an
 * AtomicBoolean that nothing in this class changes afterwards.
 */
package com.google.firebase.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.google.firebase.events.c;

import java.util.concurrent.atomic.AtomicBoolean;

public class a {
    private final Context a_4;
    private final SharedPreferences b;
    private final c c;
    private final AtomicBoolean d;

    public a(Context context, String prefsKey, c events) {
        this.a_4 = a(context);
        this.b = this.a_4.getSharedPreferences("com.google.firebase.common.prefs:" + prefsKey, 0);
        this.c = events;
        this.d = new AtomicBoolean(c());
    }

    private static Context a(Context context) {
        // On API 24 and later, the context from androidx.core.content.a.b replaces the given one
        // when androidx.core.content.a.j returns false; earlier versions keep the given context.
        return Build.VERSION.SDK_INT >= 24 ? !androidx.core.content.a.j(context) ? androidx.core.content.a.b(context) : context : context;
    }

    private boolean c() {
        if (this.b.contains("firebase_data_collection_default_enabled")) {
            return this.b.getBoolean("firebase_data_collection_default_enabled", true);
        }
        try {
            PackageManager packageManager = this.a_4.getPackageManager();
            if (packageManager != null) {
                // 128 is PackageManager.GET_META_DATA; without it metaData is not filled in.
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(this.a_4.getPackageName(), 128);
                if (applicationInfo != null) {
                    Bundle bundle = applicationInfo.metaData;
                    if (bundle != null && bundle.containsKey("firebase_data_collection_default_enabled")) {
                        return applicationInfo.metaData.getBoolean("firebase_data_collection_default_enabled");
                    }
                }
            }
            // No preference, no manifest key, or a package that cannot be found all lead to
            // enabled.
            return true;
        } catch (PackageManager.NameNotFoundException ignored) {
            return true;
        }
    }

    public boolean b() {
        return this.d.get();
    }
}
