// Stand-in for Firebase Cloud Messaging (firebase-messaging): com.google.firebase.messaging.RemoteMessage, a message
// that carries its data map.
package com.google.firebase.messaging;

import java.util.Map;

public final class RemoteMessage {

    private final Map<String, String> data;

    /** Stand-in constructor: a message carrying the given data. */
    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    /** The message's data payload. */
    public Map<String, String> getData() {
        // Gives null if built with null; the real getData gives an empty map.
        return data;
    }
}
