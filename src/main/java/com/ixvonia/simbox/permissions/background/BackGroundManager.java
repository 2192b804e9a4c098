/*
 * Opens the vendor screen where the user can let this app keep running in the background, chosen
 * by ROM checks from Rom and PhoneRomUtil. The one shared instance comes from a lazily initialised
 * holder class. startBackGroundActivity is its only public instance method. A branch that fails or
 * has no vendor screen falls back to PermissionManager's settings page.
 */
package com.ixvonia.simbox.permissions.background;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;

import com.ixvonia.simbox.R;
import com.ixvonia.simbox.permissions.floatwindow.permission.Rom;
import com.ixvonia.simbox.util.PermissionManager;
import com.ixvonia.simbox.util.PhoneRomUtil;

public class BackGroundManager {

    /**
     * 静态内部类引用外部类单例模式.
     */
    public static BackGroundManager getInstance() {
        return SingletonInstance.INSTANCE;
    }

    /**
     * 单例模式的内部类。
     */
    private static class SingletonInstance {
        private static final BackGroundManager INSTANCE = new BackGroundManager();
    }

    private static String getMobileType() {
        return Build.MANUFACTURER;//获取手机厂商
    }

    public void startBackGroundActivity(Activity activity) {
        Intent intent = new Intent();
        try {
            if (Rom.isHuawei()) {
                // Each comparison starts a getprop process. Rom.getEmuiVersion returns 4.0 when
                // the property cannot be parsed, which selects the ProtectActivity branch.
                if (Rom.getEmuiVersion() == 8.0 || Rom.getEmuiVersion() == 8.1 || Rom.getEmuiVersion() == 8.2
                        || Rom.getEmuiVersion() == 9.0 || Rom.getEmuiVersion() == 9.1) {
                    intent.setComponent(ComponentName.unflattenFromString("com.huawei.systemmanager/.appcontrol.activity.StartupAppControlActivity"));
                } else if (Rom.getEmuiVersion() == 4.0) {
                    intent.setComponent(ComponentName.unflattenFromString("com.huawei.systemmanager/com.huawei.systemmanager.optimize.process.ProtectActivity"));
                }
                // For EMUI versions not listed, the intent has no target, so startActivity throws
                // and the catch opens the general settings page.
                activity.startActivity(intent);
            } else if (Rom.isMiui()) {
                ComponentName componentName = new ComponentName("com.miui.powerkeeper", "com.miui.powerkeeper.ui.HiddenAppsConfigActivity");
                intent.putExtra("package_name", activity.getPackageName());
                intent.putExtra("package_label", activity.getString(R.string.app_name));
                intent.setComponent(componentName);
                activity.startActivity(intent);
            } else if (Rom.isLeMobolie()) {//乐视
                intent.setComponent(ComponentName.unflattenFromString("com.letv.android.letvsafe/.FreezeAppManageActivity"));
                activity.startActivity(intent);
            } else if (PhoneRomUtil.isVivoPhone()) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
                    intent.setComponent(ComponentName.unflattenFromString("com.iqoo.secure/.ui.phoneoptimize.AddWhiteListActivity"));
                    intent.putExtra("packageName", activity.getPackageName());
                    // Request code 200 reaches the calling activity's onActivityResult when the
                    // whitelist screen closes.
                    activity.startActivityForResult(intent, 200);
                } else {
                    PermissionManager.INSTANCE.goToSetting(activity);
                }
            } else {
                PermissionManager.INSTANCE.goToSetting(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            PermissionManager.INSTANCE.goToSetting(activity);
        }
    }
}
