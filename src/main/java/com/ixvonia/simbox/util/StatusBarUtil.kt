package com.ixvonia.simbox.util

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat

/**
 * Status and navigation bar looks, set with plain Window flags. "Light mode" is a light status bar
 * with dark icons; below API 23 icons cannot be darkened, so the bar keeps the system colour there.
 */
object StatusBarUtil {

    /** White status bar with dark icons. */
    @JvmStatic
    fun StatusBarLightMode(activity: Activity) {
        setLightBar(activity, Color.WHITE)
    }

    /** Status bar of the given colour resource with dark icons. */
    @JvmStatic
    fun StatusBarLightModeWithColor(activity: Activity?, colorRes: Int) {
        if (activity == null) return
        setLightBar(activity, ContextCompat.getColor(activity, colorRes))
    }

    /** Content drawn under a transparent status bar, with light icons. */
    @JvmStatic
    fun transparencyBar(activity: Activity?) {
        val window = activity?.window ?: return
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        val decor = window.decorView
        var flags = decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
        decor.systemUiVisibility = flags
        window.statusBarColor = Color.TRANSPARENT
    }

    /** White navigation bar (with dark buttons where the platform allows) for the home screen. */
    @JvmStatic
    fun setHomeNavigationColor(activity: Activity) {
        val window = activity.window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.navigationBarColor = Color.WHITE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            window.decorView.systemUiVisibility =
                window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        }
    }

    private fun setLightBar(activity: Activity, color: Int) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = color
        val decor = window.decorView
        decor.systemUiVisibility = (decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) and
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN.inv()
    }
}
