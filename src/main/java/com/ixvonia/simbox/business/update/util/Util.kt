/*
 * Helpers for the app update flow. parseToMap turns an ampersand-separated key=value reply into an
 * ordered map, and getVersionRes takes a map of that shape and lifts its UDP, CFG, VER and FTP
 * entries into a VersionRes. getCurVersion reads the installed versionName, addParamToUrl builds a
 * query string, and getSaveFilePath picks a download directory. installApk launches the system
 * installer for a package URI. On Android O and later it first goes through
 * AndroidOInstallPermissionActivity, whose success callback calls installApk again. Parsing,
 * version lookup and install catch their own exceptions and report failure as null, an empty
 * string or a log line.
 */
package com.ixvonia.simbox.business.update.util

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.text.TextUtils

import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat

import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.business.update.activity.AndroidOInstallPermissionActivity
import com.ixvonia.simbox.business.update.bean.VersionRes
import com.ixvonia.simbox.util.DeviceUtil
import com.ixvonia.simbox.util.UriUtils

import java.io.File

object Util {
    /**
     * Splits on "&" and then "=", e.g. "VER=2&CFG=&FTP=x" gives {VER=2, CFG=, FTP=x}. "CFG=" splits
     * to ["CFG", ""], so a key with an empty value is kept with an empty string.
     */
    fun parseToMap(str: String?): Map<String, String>? {
        Timber.d("UpdateUtil_Util_parseToMap str = $str")
        try {
            if (TextUtils.isEmpty(str)) return null
            val ss =
                str!!.split("&").dropLastWhile { it.isEmpty() }
                    .toTypedArray() //UDP=<host>:<port>&VER=<version>&CFG=&FTP=
            val map: MutableMap<String, String> = LinkedHashMap()
            for (s in ss) {
                val ss1 = s.split("=").toTypedArray()
                // Pieces without "=" are ignored, and when there are several "=" signs only the
                // first two parts count, so "K=a=b" stores K=a.
                if (ss1.size > 1) {
                    map[ss1[0]] = ss1[1]
                    if (TextUtils.isEmpty(ss1[1])) {
                        map[ss1[0]] = ""
                    } else {
                        map[ss1[0]] = ss1[1]
                    }
                }
            }
            // Keys keep input order because of LinkedHashMap, and a repeated key keeps its last
            // value.
            return map
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            Timber.d("UpdateUtil_Util_parseToMap = ${e.message}")
        }
        // A null here means parsing threw; a null or empty input has already returned null above.
        return null
    }

    /**
     * Returns a VersionRes only if UDP, CFG and VER are all present. FTP is optional and is left
     * null when absent. A null map fails the !! check, which is caught, so it also yields null.
     */
    fun getVersionRes(map: Map<String,String>?): VersionRes? {
        try {
            if (map!!.containsKey("UDP") && map.containsKey("CFG") && map.containsKey("VER")) {
                val versionRes = VersionRes()
                versionRes.UDP = map["UDP"]
                versionRes.CFG = map["CFG"]
                versionRes.VER = map["VER"]
                versionRes.FTP = map["FTP"]
                return versionRes
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            Timber.d("UpdateUtil_Util_getVersionRes = ${e.message}")
        }
        return null
    }

    /**
     * 当前版本
     */
    fun getCurVersion(mContext: Context): String {
        // Returns the versionName of this app's own package, or an empty string if the lookup
        // throws, so callers must treat "" as unknown.
        var curVersion: String = ""
        try {
            // 获取packagemanager的实例
            val packageManager: PackageManager = mContext.packageManager
            val packageInfo = packageManager.getPackageInfo(
                mContext.packageName,
                0
            )
            curVersion = packageInfo.versionName
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            Timber.d("UpdateUtil_Util_getCurVersion = ${e.message}")
            curVersion = ""
        }
        return curVersion
    }

    fun addParamToUrl(mUrl: String, param: Map<String, String>): String {
        var mUrl = mUrl
        if (!mUrl.endsWith("?")) {
            mUrl = "$mUrl?"
        }
        if (param.isEmpty()) {
            return mUrl
        }
        for (key in param.keys) {
            // A url ending in "?" has no pair after it yet, so the next pair is added without "&".
            if (mUrl.endsWith("?")) {
                mUrl += "$key=${param.get(key)}"
            } else {
                mUrl += "&$key=${param.get(key)}"
            }
        }
        Timber.d("url = $mUrl")
        return mUrl
    }

    /**
     * 安装应用
     */
    public fun installApk(context: Context, uri: Uri) {
        try {
            // The path depends on the API level. API 26 and later need the install-unknown-apps
            // permission. API 24 and later add FLAG_GRANT_READ_URI_PERMISSION so the installer can
            // read the URI. Older versions send the URI with no grant flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Timber.d("UpdateUtil_Util_installApk api26")
                // Without the permission, installation is deferred to the permission screen, which
                // calls installApk again on success.
                if (!context.packageManager.canRequestPackageInstalls()) {
                    startInstallPermissionSettingActivity(context, uri)
                } else {//说明有权限可以启动
                    val intent = Intent(Intent.ACTION_VIEW)
                    // NEW_TASK lets this start from a context that is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    intent.setDataAndType(uri, "application/vnd.android.package-archive")
                    context.startActivity(intent)
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Timber.d("UpdateUtil_Util_installApk api24")
                //判断是否是AndroidN以及更高的版本
                val intent = Intent(Intent.ACTION_VIEW)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.setDataAndType(uri, "application/vnd.android.package-archive")
                context.startActivity(intent)
            } else {
                Timber.d("UpdateUtil_Util_installApk api23 lower")
                val intent = Intent(Intent.ACTION_VIEW)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.setDataAndType(uri, "application/vnd.android.package-archive")
                context.startActivity(intent)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            Timber.d("UpdateUtil_Util_installApk e=" + e.message)
        }
    }


    /**
     * On success, installApk checks canRequestPackageInstalls again before launching. onFail does
     * nothing, so a denied permission ends the install silently.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    fun startInstallPermissionSettingActivity(
        context: Context,
        uri: Uri
    ) {
        AndroidOInstallPermissionActivity.requestAndroidOInstallPermission(context,object : AndroidOInstallPermissionActivity.PermissionListener {
                override fun onSuccess() {
                    installApk(context,uri)
                }
                override fun onFail() {
                }
            })
    }

    /**
     * Returns a directory path ending in "/". It is DeviceUtil's storage path when
     * WRITE_EXTERNAL_STORAGE is granted, and otherwise the app's internal files directory.
     */
    fun getSaveFilePath(context: Context): String {
        var saveFilePath: String = ""
        saveFilePath =
            if (ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                DeviceUtil.getStoragePath(context) + "/"
            } else {
                context.filesDir.path + "/"
            }
        return saveFilePath
    }

    /**
     * 获取文件对应的uri地址
     */
    fun getFileUri(file: File): Uri {
        return UriUtils.file2Uri(file)
    }
}
