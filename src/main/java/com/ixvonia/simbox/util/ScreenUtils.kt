package com.ixvonia.simbox.util

import android.app.KeyguardManager
import android.content.Context

object ScreenUtils {
    /** Screen width in pixels. */
    @JvmStatic
    fun getScreenWidth(): Int = Utils.getApp().resources.displayMetrics.widthPixels

    /** True while the keyguard (lock screen) is showing. */
    @JvmStatic
    fun isScreenLock(): Boolean {
        val km = Utils.getApp().getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager ?: return false
        return km.inKeyguardRestrictedInputMode()
    }
}
