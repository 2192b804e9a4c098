package com.ixvonia.simbox.util

object SizeUtils {
    /** dp to whole pixels, rounded, with the app's display density. */
    @JvmStatic
    fun dp2px(dpValue: Float): Int = (dpValue * Utils.getApp().resources.displayMetrics.density + 0.5f).toInt()
}
