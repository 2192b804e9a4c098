/*
 * Opens a settings screen from an Activity so the user can grant a permission, choosing the route
 * by API level and two PhoneRomUtil model checks. It returns true once a screen has been
 * requested, and false if any step throws.
 */
package com.ixvonia.simbox.permissions.floatwindow.permission

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import com.ixvonia.simbox.util.PermissionManager
import com.ixvonia.simbox.util.PhoneRomUtil

class VivoCompatImpl : BelowApi23CompatImpl() {

    override fun apply(context: Context?): Boolean {
        try {
            // For a null or non-Activity context this cast throws, and the catch turns that into
            // false. After the cast, context is smart-cast to Activity, which
            // startActivityForResult below needs.
            context as Activity
            //针对viv的适配，因权限确实，进行跳转自己的app
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                PermissionManager.goToSetting(context)
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1 && (PhoneRomUtil.isVivoX9sPlusPhone() || PhoneRomUtil.isVivoY75Phone())) {
                PermissionManager.goToSetting(context)
            }  else {
                // If that component's package is not installed, startActivityForResult throws, and
                // the method returns false.
                val intent = Intent()
                intent.component = ComponentName("com.iqoo.secure", "com.iqoo.secure.MainActivity")
                intent.putExtra("packageName",context.packageName)
                context.startActivityForResult(intent, 200)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        return true
    }

    override fun isSupported(): Boolean = true

}
