// Stand-in for Fast Android Networking (not served by any registry here): the entry point that
// starts request builders. Requests are sent for real with OkHttp (see common.ANRequest).
package com.androidnetworking;

import android.content.Context;
import android.util.Log;

import com.androidnetworking.common.ANRequest;

public class AndroidNetworking {

    private static final String TAG = "AndroidNetworking";

    private static Context appContext;

    public static void initialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Log.i(TAG, "Initialized for " + appContext.getPackageName());
    }

    /** Starts a POST request to the given URL. */
    public static ANRequest.PostRequestBuilder post(String url) {
        return new ANRequest.PostRequestBuilder(url);
    }
}
