/*
 * Sets a one-shot alarm: setExact on KitKat and later so it fires at the given time, and plain set
 * on older releases.
 */
package com.ixvonia.simbox.linphone.compatibility;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class ApiNineteenPlus {
    public static void scheduleAlarm(AlarmManager aManager, int elapsedRealtimeWakeup, long when, PendingIntent operation) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            aManager.setExact(elapsedRealtimeWakeup, when, operation);
        } else {
            aManager.set(elapsedRealtimeWakeup, when, operation);
        }
    }
}
