// A stand-in for Firebase Cloud Messaging and the legacy InstanceId (com.google.firebase): signatures the app calls; the legacy token-refresh service base.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onTokenRefresh() {
    }
}
