package com.ixvonia.simbox.util

import android.content.Context
import android.net.ConnectivityManager

object WifiUtil {
    /** True when the device has an active network that is connected (Wi-Fi or mobile). */
    @JvmStatic
    fun isNetworkConnected(context: Context?): Boolean {
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        return cm.activeNetworkInfo?.isConnected == true
    }
}
