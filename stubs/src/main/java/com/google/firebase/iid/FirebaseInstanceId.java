// Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceId: hands out one random push token per process,
// and a new one after the host deletes the instance id (as before a token refresh).
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private String token;

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public synchronized void deleteInstanceId() {
        token = null;
    }

    /**
     * Always gives a token at once, unlike Firebase's getToken, which may give null while a token
     * is still being fetched.
     */
    public synchronized String getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return token;
    }
}
