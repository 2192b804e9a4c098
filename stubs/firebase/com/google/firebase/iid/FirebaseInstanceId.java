// A stand-in for Firebase Cloud Messaging and the legacy InstanceId (com.google.firebase): signatures the app calls; there is no Firebase project, so no token is issued unless one is set.
package com.google.firebase.iid;

public final class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    private volatile String token;

    /** The token FCM last issued to this install; null until one is issued (never, without Firebase). */
    public String getToken() {
        return token;
    }

    /** What the FCM backend does when it issues a token (before it calls onTokenRefresh). */
    public void setToken(String token) {
        this.token = token;
    }
}
