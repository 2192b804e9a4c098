package com.ixvonia.simbox.permissions.lockscreen;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Lock-screen notices: there is no common system page for it, so the app's detail page opens,
 * where ROMs keep the lock-screen switch.
 */
public class LockScreenManager {
    private static final LockScreenManager INSTANCE = new LockScreenManager();

    public static LockScreenManager getInstance() {
        return INSTANCE;
    }

    public void startLockScreenNotificationActivity(Activity activity) {
        if (activity == null) return;
        try {
            activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + activity.getPackageName())));
        } catch (Exception e) {
            activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }
}
