package com.nornenix.adpter;

public interface ResultCallback {

    void onResult(String response,String request);


    /**
     * Defaults.onResult is a no-op that ignores both strings.
     */
    public final class Defaults {
        public static void onResult(ResultCallback resultCallback, String response,String request) {

        }

    }
}
