// Stand-in for Firebase Instance ID, not served by any registry here: the app asks it for the
// push token it sends to its server. This stand-in makes the token on the device: a random
// UUID, kept for the life of the process.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private final String token;

    private FirebaseInstanceId() {
        token = UUID.randomUUID().toString();
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /** The push token as text. */
    public String getToken() {
        return token;
    }
}
