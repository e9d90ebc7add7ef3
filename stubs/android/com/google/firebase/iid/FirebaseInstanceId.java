// Stand-in for the Firebase Cloud Messaging client (see README): the token is made here.
package com.google.firebase.iid;

import java.security.SecureRandom;
import java.util.Base64;

/** The app's identity for push messages. */
public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private final String token;

    private FirebaseInstanceId() {
        byte[] bytes = new byte[32];
        new SecureRandom().nextBytes(bytes);
        token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /** One random token for this install, the same on every call. */
    public String getToken() {
        return token;
    }
}
