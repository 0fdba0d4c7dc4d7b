// Stand-in for Firebase Instance ID (firebase-iid): com.google.firebase.iid.FirebaseInstanceId. The token is made
// at random on first use and kept for the rest of the process (getInstance() has no Context to store it with).
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private String token;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** This install's registration token, made on the first call. */
    public synchronized String getToken() {
        // Never null here; the real getToken returns null until a token is fetched.
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return token;
    }
}
