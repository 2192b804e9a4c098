package com.ixvonia.simbox.permissions.floatwindow.permission;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;

import java.lang.reflect.Method;

/**
 * A ROM whose overlay permission is an app-op (OP_SYSTEM_ALERT_WINDOW, 24) managed by the ROM's own
 * security app: the check reads the op; subclasses open their settings screen.
 */
public abstract class BelowApi23CompatImpl implements FloatingPermissionCompat.CompatImpl {
    private static final int OP_SYSTEM_ALERT_WINDOW = 24;

    @Override
    public boolean check(Context context) {
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Method method = AppOpsManager.class.getDeclaredMethod("checkOp", int.class, int.class, String.class);
            Object mode = method.invoke(manager, OP_SYSTEM_ALERT_WINDOW, Binder.getCallingUid(), context.getPackageName());
            return mode instanceof Integer && (Integer) mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return android.provider.Settings.canDrawOverlays(context);
        }
    }
}
