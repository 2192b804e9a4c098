package com.ixvonia.simbox.util

import android.os.SystemClock

object NoDoubleClickUtils {
    private var lastClickTime = 0L

    /**
     * True when called again within [interval] ms of the last accepted click (a repeat to ignore);
     * otherwise the click is accepted and its time kept.
     */
    @JvmStatic
    @Synchronized
    fun isDoubleClick(interval: Int): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (lastClickTime != 0L && now - lastClickTime < interval) return true
        lastClickTime = now
        return false
    }
}
