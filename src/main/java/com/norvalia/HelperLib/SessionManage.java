package com.norvalia.HelperLib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept across app starts in SharedPreferences: the device push token (sent to the server
 * by MapDeviceID), whether the server has mapped it, and small flags and values by key.
 */
public class SessionManage {
    private static final String PREF_NAME = "SessionManage";
    private static final String KEY_TOKEN = "deviceToken";
    private static final String KEY_DEVICE_REGISTERED = "deviceRegistered";
    private static final String KEY_VALUE_PREFIX = "value_";
    private static final String KEY_LOGGED_IN_PREFIX = "loggedIn_";

    private final SharedPreferences pref;

    public SessionManage(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The stored device token, or "" when none is stored.
     */
    public String getToken() {
        return pref.getString(KEY_TOKEN, "");
    }

    public void setToken(String token) {
        pref.edit().putString(KEY_TOKEN, token).apply();
    }

    public void saveToken(String token) {
        setToken(token);
    }

    /**
     * True when a non-empty device token is stored.
     */
    public boolean isTokenStored() {
        return !getToken().isEmpty();
    }

    /**
     * The device id that MapDeviceID maps to the user (the DEVID of the request): the stored
     * device token.
     */
    public String getDeviceSecret() {
        return getToken();
    }

    /**
     * Whether the server accepted the device token (MapDeviceID result code "0").
     */
    public void setDeviceRegistered(boolean registered) {
        pref.edit().putBoolean(KEY_DEVICE_REGISTERED, registered).apply();
    }

    /**
     * The value stored under the key, or "" when none is stored.
     */
    public String getValue(String key) {
        return pref.getString(KEY_VALUE_PREFIX + key, "");
    }

    public void setValue(String key, String value) {
        pref.edit().putString(KEY_VALUE_PREFIX + key, value).apply();
    }

    /**
     * The flag stored under the key by setLoggedIn, or "" when none is stored.
     */
    public String isLoggedIn(String key) {
        return pref.getString(KEY_LOGGED_IN_PREFIX + key, "");
    }

    public void setLoggedIn(String key, String value) {
        pref.edit().putString(KEY_LOGGED_IN_PREFIX + key, value).apply();
    }
}
