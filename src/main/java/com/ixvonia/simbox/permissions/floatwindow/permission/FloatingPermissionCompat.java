package com.ixvonia.simbox.permissions.floatwindow.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.ixvonia.simbox.util.PhoneRomUtil;

/**
 * The permission to draw the floating call button over other apps: whether it is granted, and opening the
 * screen where the user grants it. Vivo has its own settings screen (VivoCompatImpl); elsewhere Android's
 * overlay settings are used.
 */
public class FloatingPermissionCompat {

    /** What one ROM needs to check and ask for the overlay permission. */
    public interface CompatImpl {
        boolean isSupported();

        boolean check(Context context);

        boolean apply(Context context);
    }

    private static FloatingPermissionCompat instance;
    private final CompatImpl compat;

    private FloatingPermissionCompat(CompatImpl compat) {
        this.compat = compat;
    }

    public static synchronized FloatingPermissionCompat get() {
        if (instance == null) {
            CompatImpl impl = PhoneRomUtil.isVivoPhone() ? new VivoCompatImpl() : new Api23CompatImpl();
            instance = new FloatingPermissionCompat(impl);
        }
        return instance;
    }

    public boolean isSupported() {
        return compat.isSupported();
    }

    public boolean check(Context context) {
        return compat.check(context);
    }

    public boolean apply(Context context) {
        return compat.apply(context);
    }

    /** Android's own overlay permission (API 23+). */
    static class Api23CompatImpl implements CompatImpl {
        @Override
        public boolean isSupported() {
            return true;
        }

        @Override
        public boolean check(Context context) {
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
        }

        @Override
        public boolean apply(Context context) {
            if (!(context instanceof Activity)) return false;
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
            try {
                ((Activity) context).startActivityForResult(intent, 200);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }
}
