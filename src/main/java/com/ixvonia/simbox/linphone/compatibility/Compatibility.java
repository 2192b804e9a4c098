package com.ixvonia.simbox.linphone.compatibility;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/** Picks the API-level variant of platform calls. */
public class Compatibility {
    public static void scheduleAlarm(AlarmManager alarmManager, int type, long triggerAt, PendingIntent operation) {
        if (alarmManager == null) return;
        ApiNineteenPlus.scheduleAlarm(alarmManager, type, triggerAt, operation);
    }

    public static void startService(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
