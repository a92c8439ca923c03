/*
 * This Application subclass is created by the system before any other app component. onCreate
 * publishes the instance through getInstance, starts Crashlytics through Fabric and initializes
 * AndroidNetworking. Volley requests go through one lazily created RequestQueue, whose HurlStack
 * passes every URL through serverUrl.
 */
package com.norvalia;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.androidnetworking.AndroidNetworking;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();

    private RequestQueue requestQueue;

    private static AppController sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        new Handler(getInstance().getMainLooper());
        Fabric.with(this, new Crashlytics());
        AndroidNetworking.initialize(getApplicationContext());
    }

    /**
     * This returns null until onCreate has run.
     */
    public static synchronized AppController getInstance() {

        return sInstance;

    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // The queue is created on first use, so later calls share one queue. The HurlStack
            // hands each request URL to serverUrl before it connects.
            requestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack(AppController::serverUrl));
        }

        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);

        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // This overload always uses the class TAG, the same tag the two-argument overload falls
        // back to when the tag is empty.
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    /**
     * Where the system property "zallarex.server" names a server (e.g. "http://127.0.0.1:8080"),
     * the request goes there instead, keeping its path and query; otherwise the URL stands.
     */
    static String serverUrl(String url) {
        String server = System.getProperty("zallarex.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        // indexOf("://") + 3 skips the scheme and starts the search at the host, so the first '/'
        // after that begins the path. With no '/' after the host, only the server is returned. A
        // URL without "://" starts the search at index 2.
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return server + (path < 0 ? "" : url.substring(path));
    }

    @Override
    protected void attachBaseContext(Context base) {

        super.attachBaseContext(base);
    }

}
