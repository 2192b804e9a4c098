package com.ixvonia.simbox.util;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permissions: already granted permissions answer at once; otherwise AndPermission asks
 * the user (from an activity, or from its own bridge activity for an application context).
 */
public final class PermissionUtil {

    private PermissionUtil() {
    }

    public interface PermissionCallback {
        void onPermissionSuccess(List<String> grantPermissions);

        void onPermissionFail(List<String> grantPermissions);
    }

    public static void requestPermissions(Context context, String[] permissions, final PermissionCallback callback) {
        if (context == null) {
            if (callback != null) callback.onPermissionFail(new ArrayList<>(Arrays.asList(permissions)));
            return;
        }
        boolean allGranted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }
        if (allGranted) {
            if (callback != null) callback.onPermissionSuccess(new ArrayList<>(Arrays.asList(permissions)));
            return;
        }
        AndPermission.with(context)
                .runtime()
                .permission(permissions)
                .onGranted(granted -> {
                    if (callback != null) callback.onPermissionSuccess(granted);
                })
                .onDenied(denied -> {
                    if (callback != null) callback.onPermissionFail(denied);
                })
                .start();
    }
}
