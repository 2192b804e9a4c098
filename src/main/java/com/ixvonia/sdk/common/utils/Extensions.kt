/*
 * Small helpers for app version text, a language tag from the default locale, UTC-timestamped
 * serial strings and permission checks. Each Context extension has a top-level twin, renamed with
 * JvmName, for Java callers.
 */
package com.ixvonia.sdk.common.utils

import android.content.Context
import android.content.pm.PackageManager

import androidx.core.content.ContextCompat

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

fun Context.getVersionWithPrefix(prefix: String = ""): String {
    // If the package lookup throws, the result is "no version name" and the prefix is not applied.
    return try {
            prefix + this.packageManager.getPackageInfo(this.packageName, 0).versionName.toString()
    } catch (e: Exception) {
        e.printStackTrace()
        "no version name"
    }
}

@JvmName("versionWithPrefixOf")
fun getVersionWithPrefix(context: Context, prefix: String = ""): String = context.getVersionWithPrefix(prefix)

fun getLangType(): String {
    // Only the country is read: CN gives zh-CN, TW or HK give zh-TW, and any other country,
    // including none, gives en-US.
    return when(Locale.getDefault().country.toUpperCase()) {
        "CN" -> "zh-CN"
        "TW", "HK" -> "zh-TW"
        else -> "en-US"
    }

}

fun getStreamNo(prefix: String): String {
    // six-digit random suffix after the UTC timestamp
    val number : Int = ((Math.random() * 9 + 1) * 100000.0).toInt()
    // Math.random() is in [0,1), so the number runs from 100000 to 999999. For example, prefix "A"
    // gives "A" followed by 14 timestamp digits and 6 random digits.
    return prefix + getDate() + number
}

fun getDate(): String {
    val calendar: Calendar = Calendar.getInstance()
    // Locale.ENGLISH keeps the digits ASCII, and the UTC zone makes the stamp the same whatever
    // the device time zone.
    val format = SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH)
    format.timeZone = TimeZone.getTimeZone("UTC")
    return format.format(calendar.time)
}

@JvmName("checkPermissionsOf")
fun checkPermissions(context: Context, permission: String): Boolean = context.checkPermissions(permission)

fun Context.checkPermissions(permission: String): Boolean {
    return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
}
