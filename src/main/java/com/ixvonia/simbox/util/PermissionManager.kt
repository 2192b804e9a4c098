/*
 * Checks overlay and runtime permission state and sends the user to a system screen where
 * permissions can be granted. The dialog helpers wrap DialogUtil so that the positive button calls
 * goToGrantedPermission(activity). That method picks a vendor permission screen by comparing
 * Build.MANUFACTURER against fixed strings, and otherwise opens the app's standard details page.
 * Each vendor launcher catches any exception from starting its screen and falls back to
 * goToSetting, so a device without that screen still reaches standard settings.
 */
package com.ixvonia.simbox.util

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import androidx.core.content.ContextCompat
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp

object PermissionManager {
    /**
     * Dispatch compares these with ==, so matching is exact and case-sensitive: "xiaomi" would not
     * match "Xiaomi".
     */
    private val MANUFACTURER_HUAWEI = "Huawei"
    private val MANUFACTURER_MEIZU = "Meizu"
    private val MANUFACTURER_XIAOMI = "Xiaomi"
    private val MANUFACTURER_SONY = "Sony"
    private val MANUFACTURER_OPPO = "OPPO"
    private val MANUFACTURER_LG = "LG"
    private val MANUFACTURER_LETV = "Letv"
    private const val MANUFACTURER_VIVO = "vivo"
    private const val MANUFACTURER_SAMSUNG = "samsung"
    private const val MANUFACTURER_ZTE = "ZTE"
    private const val MANUFACTURER_YULONG = "YuLong"
    private const val MANUFACTURER_LENOVO = "LENOVO"

    /**
     * Lets a caller receive one of three outcomes of a permission request: granted, a rationale
     * should be shown, or failed.
     */
    interface PermissionCallBack {
        fun successful()
        fun shouldShowRequestPermissionRationale()
        fun failed()
    }


    /**
     * Only checks the current state and shows nothing. Below API 23 it always returns true; from
     * API 23 onward Settings.canDrawOverlays decides.
     */
    fun askFloatPermission(context: Context): Boolean {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)
    }

    /**
     * Returns the state from before any dialog, so a false result does not reflect what the user
     * later does in settings. A null or empty title or content is replaced with the default
     * strings.
     */
    fun askFloatPermissionWithDialog(context: Context, title: String? = null, content: String? = null): Boolean {
        val askPermission = askFloatPermission(context)
        if (!askPermission) {
            DialogUtil.createConfirmDialog(context,
                if (TextUtils.isEmpty(title)) context.getString(R.string.tip) else title,
                if (TextUtils.isEmpty(content)) context.getString(R.string.permissions_no_overlay) else content,
                null,
                DialogUtil.OnClickYesListener {
                    // The "package:" URI opens the overlay settings screen for this app rather
                    // than the full list.
                    val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.packageName))
                    context.startActivity(intent)
                }, true, true)
        }
        return askPermission
    }


    /**
     * Single-button variant. The two flags control whether an outside touch or the back key
     * dismisses the dialog.
     */
    fun goToGrantedPermission(context: Activity, content: String, cancelByTouch: Boolean, cancelByBack: Boolean) {
        DialogUtil.createOneButtonDialog(context, null, content, context.getString(R.string.setting_immediately),
                DialogUtil.OnClickYesListener { goToGrantedPermission(context) }, cancelByTouch, cancelByBack)
    }

    /**
     * Two-button variant with a title. The cancel button gets a null listener and only closes the
     * dialog.
     */
    fun goToGrantedPermission(context: Activity, title: String, content: String, cancelByTouch: Boolean, cancelByBack: Boolean) {
        DialogUtil.createConfirmDialog(context, title, content,
                context.getString(R.string.cancel), context.getString(R.string.open_immediately),
                null, DialogUtil.OnClickYesListener { goToGrantedPermission(context) }, cancelByTouch, cancelByBack)
    }

    /**
     * 转到系统权限授权页面
     */
    fun goToGrantedPermission(activity: Activity) {
        // Example: "Xiaomi" routes to the MIUI editor. "samsung" matches none of the branches and
        // falls through to the app details page.
        var manufacturer = Build.MANUFACTURER
        if (manufacturer == MANUFACTURER_XIAOMI) {
            gotoMiuiPermission(activity)
        } else if (manufacturer == MANUFACTURER_MEIZU) {
            gotoMeizuPermission(activity)
        } else if (manufacturer == MANUFACTURER_HUAWEI) {
            gotoHuaweiPermission(activity)
        } else if (manufacturer == MANUFACTURER_SONY) {
            gotoSonyPermission(activity)
        } else if (manufacturer == MANUFACTURER_OPPO) {
            gotoOppoPermission(activity)
        } else if (manufacturer == MANUFACTURER_LG) {
            gotoLgPermission(activity)
        } else if (manufacturer == MANUFACTURER_LETV) {
            gotoLetvPermission(activity)
        } else {
            goToSetting(activity)
        }
    }

    fun goToSetting(activity: Activity) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", activity.packageName, null)
        intent.data = uri
        // Request code 200 is also used by the vendor launchers that call startActivityForResult,
        // so a result handler can treat all of them alike.
        activity.startActivityForResult(intent, 200)
    }

    /**
     * Launches an explicit vendor component. Any exception from the start, such as the activity
     * not existing on this device, falls back to the app details page.
     */
    private fun goToGrantedPermission(activity: Activity, packageName: String, className: String) {
        Log.e("info", "去开启权限")
        try {
            val intent = Intent()
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("packageName", "com.ixvonia.simbox")
            val comp = ComponentName(packageName, className)
            intent.component = comp
            activity.startActivityForResult(intent, 200)
        } catch (e: Exception) {
            e.printStackTrace()
            goToSetting(activity)
        }
    }

    /**
     * Tries two editor activity names in turn, trying the second only if the first throws. If both
     * fail it opens the app details page. The target package is passed in the "extra_pkgname"
     * extra.
     */
    private fun gotoMiuiPermission(activity: Activity) {
        Timber.d("跳转到miui的权限管理页面")
        try {
            var localIntent = Intent("miui.intent.action.APP_PERM_EDITOR")
            localIntent.setClassName("com.miui.securitycenter",
                    "com.miui.permcenter.permissions.PermissionsEditorActivity")
            localIntent.putExtra("extra_pkgname", activity.packageName)
            activity.startActivity(localIntent)
        } catch (e: Exception) {
            try {
                var localIntent = Intent("miui.intent.action.APP_PERM_EDITOR")
                localIntent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions" + ".AppPermissionsEditorActivity")
                localIntent.putExtra("extra_pkgname", activity.packageName)
                activity.startActivity(localIntent)
            } catch (e1: Exception) { // 否则跳转到应用详情
                goToSetting(activity)
            }

        }

    }

    private fun gotoMeizuPermission(activity: Activity) {
        Timber.d("跳转到魅族的权限管理系统")
        try {
            // Implicit action with the default category. If no activity handles it, the thrown
            // exception leads to goToSetting.
            val intent = Intent("com.meizu.safe.security.SHOW_APPSEC")
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.putExtra("packageName", "com.ixvonia.simbox")
            activity.startActivityForResult(intent, 200)
        } catch (e: Exception) {
            e.printStackTrace()
            goToSetting(activity)
        }
    }

    private fun gotoHuaweiPermission(activity: Activity) {
        Timber.d("华为的权限管理页面")
        goToGrantedPermission(activity, "com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity")
    }


    private fun gotoSonyPermission(activity: Activity) {
        Timber.d("索尼的权限管理页面")
        goToGrantedPermission(activity, "com.sonymobile.cta", "com.sonymobile.cta.SomcCTAMainActivity")
    }

    private fun gotoOppoPermission(activity: Activity) {
        Timber.d("OPPO的权限管理页面")
        goToGrantedPermission(activity, "com.color.safecenter", "com.color.safecenter.permission.PermissionManagerActivity")
    }

    private fun gotoLgPermission(activity: Activity) {
        Timber.d("LG的权限管理页面")
        // The $ is escaped so Kotlin reads it as part of the nested class name, not as a string
        // template.
        goToGrantedPermission(activity, "com.android.settings", "com.android.settings.Settings\$AccessLockSummaryActivity")
    }

    private fun gotoLetvPermission(activity: Activity) {
        Timber.d("乐视的权限管理页面")
        goToGrantedPermission(activity, "com.letv.android.letvsafe", "com.letv.android.letvsafe.PermissionAndApps")
    }

    /**
     * Uses the application context from SimboxApp.instance, so no Activity is needed. It returns
     * true only for PERMISSION_GRANTED.
     */
    fun checkPermissions(permission: String): Boolean {
        return ContextCompat.checkSelfPermission(SimboxApp.instance.applicationContext, permission) == PackageManager.PERMISSION_GRANTED
    }
}
