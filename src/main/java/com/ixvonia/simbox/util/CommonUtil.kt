package com.ixvonia.simbox.util

import android.app.ActivityManager
import android.content.Context

object CommonUtil {
    /** Name of the process with this pid, or null when it is not among the running app processes. */
    @JvmStatic
    fun getCurProcessName(context: Context, pid: Int): String? {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return null
        return am.runningAppProcesses?.firstOrNull { it.pid == pid }?.processName
    }
}
