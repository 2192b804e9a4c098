package com.ixvonia.simbox.shortcutbadger;

import android.app.Notification;
import android.content.Context;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Launcher icon badges. MIUI takes the count from the notification itself: its {@code extraNotification}
 * field (present on MIUI builds only) carries the message count shown on the icon.
 */
public final class ShortcutBadger {
    private static final String TAG = "ShortcutBadger";

    private ShortcutBadger() {
    }

    /** Puts the badge count on a notification before it is posted; does nothing where the ROM has no such field. */
    public static void applyNotification(Context context, Notification notification, int badgeCount) {
        if (notification == null) return;
        try {
            Field field = notification.getClass().getDeclaredField("extraNotification");
            field.setAccessible(true);
            Object extra = field.get(notification);
            if (extra == null) return;
            Method setCount = extra.getClass().getDeclaredMethod("setMessageCount", int.class);
            setCount.invoke(extra, badgeCount);
        } catch (Exception e) {
            Log.d(TAG, "no MIUI badge support: " + e);
        }
    }
}
