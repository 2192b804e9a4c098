/*
 * Asks for permission to install packages on Android O and later, inside a screen with a
 * transparent status bar. A caller uses requestAndroidOInstallPermission, which stores the
 * listener in a static field and starts this activity. onCreate then checks the permission right
 * away. If it is missing, a runtime request runs, and a denial opens the system settings screen,
 * whose result is checked in onActivityResult. Before each callback the listener is read and
 * cleared, so it fires at most once. Every path that reports a result also finishes the activity.
 */
package com.ixvonia.simbox.business.update.activity

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.ixvonia.sdk.common.utils.Timber
import com.yanzhenjie.permission.AndPermission

@TargetApi(Build.VERSION_CODES.O)
class AndroidOInstallPermissionActivity : AppCompatActivity() {

    /**
     * Lets onActivityResult tell the return from the settings screen apart from other results.
     */
    private val GET_UNKNOWN_APP_SOURCES = 200

    interface PermissionListener {
        fun onFail()
        fun onSuccess()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        invasionStatusBar(this@AndroidOInstallPermissionActivity)
        checkPermission()
    }

    private fun checkPermission() {
        if (packageManager.canRequestPackageInstalls()) {
            Timber.d("AndroidOInstallPermissionActivity_request_permission_canInstall")
            // also returns the old value after the field is set to null, so a later callback
            // cannot reach the same listener.
            mListener.also { mListener = null }?.onSuccess()
            finish()
        } else {
            AndPermission.with(this).runtime()
                    .permission("android.permission.REQUEST_INSTALL_PACKAGES")
                    .onGranted { permissions ->
                        Timber.d("AndroidOInstallPermissionActivity_request_permission_onSuccess")
                        mListener.also { mListener = null }?.onSuccess()
                        finish()
                    }
                    .onDenied { permissions ->
                        // 跳转到系统设置页，让用户手动允许安装未知来源应用
                        val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:$packageName"))
                        // The activity stays open while settings are shown, and the outcome is
                        // decided when it returns.
                        startActivityForResult(intent, GET_UNKNOWN_APP_SOURCES)
                    }
                    .start()
        }
    }

    // 授权回调
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // resultCode is ignored, and success rests only on querying the permission again. Any
        // other request code reports failure.
        if (requestCode == GET_UNKNOWN_APP_SOURCES && packageManager.canRequestPackageInstalls()) {
            Timber.d("AndroidOInstallPermissionActivity_onActivityResult_onSuccess")
            mListener.also { mListener = null }?.onSuccess()
            finish()
        } else {
            Timber.d("AndroidOInstallPermissionActivity_onActivityResult_onFail")
            mListener.also { mListener = null }?.onFail()
            finish()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        /**
         * Static, so the listener outlives the call that launches a new activity instance. A
         * second request made before a callback replaces it.
         */
        private var mListener: PermissionListener? = null
        private fun invasionStatusBar(activity: Activity) {
            //Android5.0以上状态栏全透明
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val window = activity.window
                val decorView = window.decorView

                //两个 flag 要结合使用，表示让应用的主体内容占用系统状态栏的空间
                val option = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
                // OR-ing keeps the flags already set on the decor view.
                decorView.systemUiVisibility = decorView.systemUiVisibility or option
                //设置状态栏颜色透明
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                // The transparent color takes effect only because
                // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS was added first.
                window.statusBarColor = Color.TRANSPARENT
            }
        }

        fun requestAndroidOInstallPermission(context: Context, listener: PermissionListener) {
            mListener = listener
            val intent = Intent(
                    context,
                    AndroidOInstallPermissionActivity::class.java
            )
            // checkPermission uses packageName, not this data URI.
            intent.data = Uri.fromParts("package", context.packageName, null)
            // Needed because the caller's context may not be an Activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }
}
