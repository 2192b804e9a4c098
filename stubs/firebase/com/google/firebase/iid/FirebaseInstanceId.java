// A stand-in for Firebase Cloud Messaging and the legacy InstanceId (com.google.firebase): signatures the app calls; there is no Firebase project, so there is no token.
package com.google.firebase.iid;

public final class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** Always null: no token without Firebase. */
    public String getToken() {
        return null;
    }
}
