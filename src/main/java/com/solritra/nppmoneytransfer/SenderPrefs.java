/*
 * Wraps one SharedPreferences file holding the sender details that the money-transfer screens
 * read: saveSenderDetails writes them all at once, and getInt and getString read single keys back.
 * Every key, and the file name itself, is the app id followed by a fixed suffix, so apps with
 * different ids keep separate values.
 */
package com.solritra.nppmoneytransfer;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvalia.BeansLib.AppConfig;

public class SenderPrefs {
    private static final String sendTokenKey = AppConfig.getAppId() + "_isSendToken";
    private static final String senderNoKey = AppConfig.getAppId() + "_Sender_No_KEY";
    public static final String senderMobKey = AppConfig.getAppId() + "_Sender_Mob_No_KEY";
    private static final String senderNameKey = AppConfig.getAppId() + "_Sender_Name_KEY";
    private static final String senderLimitKey = AppConfig.getAppId() + "_Sender_Limit_KEY";
    static final String verifyChargeKey = AppConfig.getAppId() + "_Verify_Charge_KEY";
    static final String impsStatusKey = AppConfig.getAppId() + "_IMPS_Status_KEY";
    static final String neftStatusKey = AppConfig.getAppId() + "_NEFT_Status_KEY";
    static final String locationEnableKey = AppConfig.getAppId() + "_LOCATION_Enable_KEY";

    private SharedPreferences prefs=null;
    private SharedPreferences.Editor editor;

    public SenderPrefs(Context context) {
        // Mode 0 is Context.MODE_PRIVATE; the file is named by sendTokenKey.
        prefs = context.getSharedPreferences(sendTokenKey, 0);
    }

    int getInt(String key, int i) {
        return prefs.getInt(key, i);
    }

    public String getString(String key, String s) {
        return prefs.getString(key, s);
    }

    /**
     * All eight values go into one editor, and apply() commits them together, writing to disk
     * asynchronously; reads through this object's prefs see the new values immediately.
     */
    public void saveSenderDetails(int sendNo, String sendMobNo, String sendName, String sendLimit, String verifyCharge, int impsStatus, int neftStatus, int locationEnable) {
        editor = prefs.edit();
        editor.putInt(senderNoKey, sendNo);
        editor.putString(senderMobKey, sendMobNo);
        editor.putString(senderNameKey, sendName);
        editor.putString(senderLimitKey, sendLimit);
        editor.putString(verifyChargeKey, verifyCharge);
        editor.putInt(impsStatusKey, impsStatus);
        editor.putInt(neftStatusKey, neftStatus);
        editor.putInt(locationEnableKey, locationEnable);
        editor.apply();
    }
}
