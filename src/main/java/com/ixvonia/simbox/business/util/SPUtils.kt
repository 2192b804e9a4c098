package com.ixvonia.simbox.business.util

import com.ixvonia.simbox.util.SharedPreferencesUtils
import com.ixvonia.simbox.util.Utils

/**
 * SharedPreferencesUtils without the Context argument (it uses the application).
 */
object SPUtils {

    fun put(key: String, value: String?) {
        SharedPreferencesUtils.putString(Utils.getApp(), key, value)
    }

    fun getString(key: String, defaultValue: String): String =
        SharedPreferencesUtils.getString(Utils.getApp(), key, defaultValue) ?: defaultValue
}
