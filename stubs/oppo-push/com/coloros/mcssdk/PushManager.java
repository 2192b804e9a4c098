// A stand-in for OPPO push (com.coloros.mcssdk): signatures the app calls; OPPO push is reported as unsupported, so nothing registers.
package com.coloros.mcssdk;

import android.content.Context;

import com.coloros.mcssdk.callback.PushCallback;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public static boolean isSupportPush(Context context) {
        return false;
    }

    /** Answers onRegister with an error code and no id. */
    public void register(Context context, String appKey, String appSecret, PushCallback callback) {
        if (callback != null) callback.onRegister(-1, null);
    }

    public void openNotificationSettings() {
    }
}
