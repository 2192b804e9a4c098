package com.ixvonia.simbox.util

import android.content.Intent

/**
 * Starts one of the app's own services by class.
 */
object ServiceUtils {
    @JvmStatic
    fun startService(cls: Class<*>) {
        val app = Utils.getApp()
        try {
            app.startService(Intent(app, cls))
        } catch (e: IllegalStateException) {
            // Android 8+ refuses background starts; the service is then started in the foreground.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) app.startForegroundService(Intent(app, cls)) else throw e
        }
    }
}
