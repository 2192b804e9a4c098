/*
 * Opens a device-specific battery or background-power settings screen for the calling app.
 * startPowerKeeperActivity asks Rom which system is running, puts an explicit component into an
 * Intent and launches it from the given Activity. Two branches use startActivityForResult with
 * request code 200 and pass the app's package name as the "packageName" extra. When no Rom check
 * matches, or any step throws, it falls back to PermissionManager.INSTANCE.goToSetting. One shared
 * instance is reached through getInstance.
 */
package com.ixvonia.simbox.permissions.powerkeeper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.ixvonia.simbox.permissions.floatwindow.permission.Rom;
import com.ixvonia.simbox.util.PermissionManager;

public class PowerKeeperManager {

    public void startPowerKeeperActivity(Activity activity){
        Intent intent = new Intent();
        // The whole selection sits inside the try, so a component that does not exist on the
        // device makes startActivity throw and the catch opens the general settings screen
        // instead.
        try {
            if (Rom.isHuawei()) {
                // The EMUI version is matched by exact double equality against 8.0, 8.1, 8.2 and
                // 9.0 only; every other value, 4.0 included, resolves to the same settings
                // component.
                if (Rom.getEmuiVersion() == 8.0 || Rom.getEmuiVersion() == 8.1 || Rom.getEmuiVersion() == 8.2 || Rom.getEmuiVersion() == 9.0) {
                    intent.setComponent(ComponentName.unflattenFromString("com.huawei.systemmanager/.power.ui.HwPowerManagerActivity"));
                }else if(Rom.getEmuiVersion() == 4.0){
                    intent.setComponent(ComponentName.unflattenFromString("com.android.settings/.Settings$HighPowerApplicationsActivity"));
                }else{
                    intent.setComponent(ComponentName.unflattenFromString("com.android.settings/.Settings$HighPowerApplicationsActivity"));
                }
                activity.startActivity(intent);
            } else if (Rom.isMiui()) {
                intent.setComponent(ComponentName.unflattenFromString("com.miui.powerkeeper/com.miui.powerkeeper.ui.HiddenAppsContainerManagementActivity"));
                activity.startActivity(intent);
            } else if (Rom.isSOne()) {
                // This branch alone builds a separate MAIN/LAUNCHER intent for the settings
                // component rather than reusing the shared one.
                Intent intent1 = new Intent(Intent.ACTION_MAIN);
                intent1.addCategory(Intent.CATEGORY_LAUNCHER);
                intent1.setComponent(ComponentName.unflattenFromString("com.android.settings/.Settings$HighPowerApplicationsActivity"));
                activity.startActivity(intent1);
            } else if (Rom.isOppo()) {
                intent.setComponent(ComponentName.unflattenFromString("com.coloros.oppoguardelf/com.coloros.powermanager.fuelgaue.PowerConsumptionActivity"));
                // A caller reading the outcome in onActivityResult must match request code 200,
                // the code this branch and the next one pass.
                intent.putExtra("packageName",activity.getPackageName());
                activity.startActivityForResult(intent,200);
            } else if (Rom.isVivo()) {
                intent.setComponent(ComponentName.unflattenFromString("com.vivo.abe/com.vivo.applicationbehaviorengine.ui.ExcessivePowerManagerActivity"));
                intent.putExtra("packageName",activity.getPackageName());
                activity.startActivityForResult(intent,200);
            }else{
                PermissionManager.INSTANCE.goToSetting(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            PermissionManager.INSTANCE.goToSetting(activity);
        }
    }

    /**
     * Holder idiom: the nested class is initialised on the first call, so the instance is created
     * once and class initialisation keeps that creation thread-safe.
     */
    public static PowerKeeperManager getInstance(){
        return PowerKeeperManager.SingletonInstance.INSTANCE;
    }

    private static class SingletonInstance{
        private static final PowerKeeperManager INSTANCE = new PowerKeeperManager();

    }
}
