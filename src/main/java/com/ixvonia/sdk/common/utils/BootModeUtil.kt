package com.ixvonia.sdk.common.utils

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import com.ixvonia.sdk.UKSDKManager

/**
 * Tells the app (UKSDKManager.autoRunListener) once per session whether it may start with the
 * phone: true while one of its BOOT_COMPLETED receivers is enabled. resetBootMode starts a new
 * session (after logout or quit).
 */
object BootModeUtil {

    interface AutoRunListener {
        fun autoRun(open: Boolean)
    }

    @Volatile
    private var checked = false

    @JvmStatic
    fun checkBootMode() {
        if (checked) return
        checked = true
        val app = UKSDKManager.app
        val pm = app.packageManager
        val receivers = pm.queryBroadcastReceivers(
            Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.packageName), PackageManager.MATCH_DISABLED_COMPONENTS
        )
        val open = receivers.any {
            val state = pm.getComponentEnabledSetting(ComponentName(it.activityInfo.packageName, it.activityInfo.name))
            state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED ||
                (state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT && it.activityInfo.enabled)
        }
        Timber.d("checkBootMode open = $open")
        UKSDKManager.autoRunListener?.autoRun(open)
    }

    @JvmStatic
    fun resetBootMode() {
        checked = false
    }
}
