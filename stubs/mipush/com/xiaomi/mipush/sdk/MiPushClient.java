// A stand-in for Xiaomi MiPush (com.xiaomi.mipush.sdk): signatures the app calls; there is no MiPush service, so registering does nothing and no token ever arrives.
package com.xiaomi.mipush.sdk;

import android.app.NotificationManager;
import android.content.Context;

public final class MiPushClient {
    public static final String COMMAND_REGISTER = "register";

    private MiPushClient() {
    }

    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static void unregisterPush(Context context) {
    }

    /** Removes the app's notification with this id. */
    public static void clearNotification(Context context, int notifyId) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) nm.cancel(notifyId);
    }
}
