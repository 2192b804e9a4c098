package com.ixvonia.simbox.linphone;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvonia.simbox.SimboxApp;

/** The SIP engine's own settings, kept in the "linphone_prefs" preferences file. */
public class LinphonePreferences {
    private static LinphonePreferences instance;
    private Context context;

    public static synchronized LinphonePreferences instance() {
        if (instance == null) instance = new LinphonePreferences();
        return instance;
    }

    public void setContext(Context c) {
        context = c;
    }

    private SharedPreferences prefs() {
        Context c = context != null ? context : SimboxApp.instance;
        return c.getSharedPreferences("linphone_prefs", Context.MODE_PRIVATE);
    }

    public boolean isDebugEnabled() {
        return prefs().getBoolean("debug", false);
    }

    public void setDebugEnabled(boolean enabled) {
        prefs().edit().putBoolean("debug", enabled).apply();
    }

    public boolean getServiceNotificationVisibility() {
        return prefs().getBoolean("show_service_notification", true);
    }

    public void setServiceNotificationVisibility(boolean visible) {
        prefs().edit().putBoolean("show_service_notification", visible).apply();
    }

    public boolean isFriendlistsubscriptionEnabled() {
        return prefs().getBoolean("friendlist_subscription", false);
    }

    public boolean isPushNotificationEnabled() {
        return prefs().getBoolean("push_notification", true);
    }

    public void setRingtone(String path) {
        prefs().edit().putString("ringtone", path).apply();
    }

    public String getRingtone() {
        return prefs().getString("ringtone", null);
    }
}
