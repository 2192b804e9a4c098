/*
 * Carries out the session-level actions that the script side triggers: setting up after a
 * successful login, the two ways of logging out, and switching the speaker. After login, it resets
 * the preference flags, the SIP service, the database helpers, the cached device and SIM data, and
 * pending downloads. Both logout paths quit the SDK, end any call, stop the SIP phone, cancel
 * pending requests and notifications, then move to a login or verification screen. The class holds
 * no state of its own, so the methods may be called in any order.
 */
package com.ixvonia.simbox.weex.module

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.bean.DataTransfer
import com.ixvonia.simbox.constants.KeyCode
import com.ixvonia.simbox.databases.DBHelper
import com.ixvonia.simbox.databases.DatabaseSupportHelper
import com.ixvonia.simbox.databases.DbHelper3
import com.ixvonia.simbox.dbflow.manager.DownloadInfoManager
import com.ixvonia.simbox.util.ActivityUtils
import com.ixvonia.simbox.util.LogUtils
import com.ixvonia.simbox.util.RequestLooper
import com.ixvonia.simbox.util.SharedPreferencesUtils
import com.ixvonia.simbox.util.SipPhoneUtil
import com.ixvonia.simbox.util.notification.SimboxNotificationManager
import com.ixvonia.simbox.view.activity.LoginActivity
import com.ixvonia.simbox.view.activity.VerCodeActivity

/**
 * 处理关键性的操作（用户登录退出、免提等）
 */
class WXOperationModule() {

    private val TAG = "WXPageState"

    /**
     * 登录成功
     */
    fun loginSDKSuccess() {
        // Sets the firstLogin flag on every successful login, not only the first one.
        SharedPreferencesUtils.putBoolean(SimboxApp.getInstance().applicationContext, "firstLogin", true);
        SimboxApp.getInstance().checkLinPhoneServiceAndRun();
        // Drops the cached database helpers so that the next access opens the databases belonging
        // to the newly logged-in user.
        DatabaseSupportHelper.clearDBHelper();
        // The legacy database (DBHelper, ContactProvider's) is named after the user id, as the user's other database files are.
        SharedPreferencesUtils.putString(SimboxApp.getInstance(), KeyCode.USER_NAME, UKSDKManager.getUserManager().userInfo.userId)
        // Clearing and then fetching DbHelper3 straight away makes the new user's database get
        // built here rather than on first use.
        DBHelper.clearDBHelper()
        DbHelper3.getInstance()
        // The clear comes before the query, so the query starts from empty device and SIM data
        // instead of adding to the previous session's data.
        DataTransfer.clearDevicesAndSims();
        DataTransfer.queryDevicesAndSims();

        // Restarts downloads that were left pending once the user's databases have been rebuilt.
        DownloadInfoManager.resumeDownload();
    }

    /**
     * 登出 SDK 并跳转登录页
     */
    fun logout(activity: Activity?) {
        Timber.d("logout")
        // All steps run inside one try block, so an exception at any step skips the ones after it
        // and is only logged.
        try {
            UKSDKManager.quit()
            // Resets arrow_where to 0 and clears this user's uploadDeviceInfo flag, which is keyed
            // by user id with a fixed suffix.
            SharedPreferencesUtils.putInt(SimboxApp.getInstance(), "arrow_where", 0)
            SharedPreferencesUtils.putBoolean(SimboxApp.getInstance(),
                    "${UKSDKManager.getUserManager().userInfo.userId}uploadDeviceInfo", false)
            activity?.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
            val bundle = Bundle()
            // LoginActivity receives TYPE = TYPE_LOGIN_OUT, which separates this entry from a
            // normal launch.
            bundle.putString("TYPE", "TYPE_LOGIN_OUT")
            // Finishes the existing activities before LoginActivity is started at the end of the
            // block.
            ActivityUtils.finishAllActivities(R.anim.fade_in, R.anim.fade_out)
            LogUtils.d("跳转LoginActivity")
            // Ends any call in progress before the SIP stack is shut down on the next line.
            SipPhoneUtil.endIfInCall(-1, "")
            SipPhoneUtil.quit(SimboxApp.getInstance())
            RequestLooper.cancelAll()
            SimboxNotificationManager.cancelAll()
            DataTransfer.clearDevicesAndSims();
            DataTransfer.clearContactsData();
            // With a null activity, the earlier steps still run, but activity!! throws here, and
            // the catch below logs the exception instead of opening the login screen.
            ActivityUtils.startActivity(bundle, activity!!, LoginActivity::class.java,
                    R.anim.fade_in, R.anim.fade_out)
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.e("UKSDKManager.quit():" + e.message)
        }

    }

    /**
     * 登出 SDK 并跳转重置密码页
     */
    fun logoutWithResetPwd(activity: Activity?) {
        // Carries out the same teardown as logout, but with no try block, so exceptions reach the
        // caller, and it does not clear the DataTransfer data.
        Timber.d("去重置密码")
        UKSDKManager.quit()
        SharedPreferencesUtils.putInt(SimboxApp.getInstance(), "arrow_where", 0)
        SharedPreferencesUtils.putBoolean(SimboxApp.getInstance(),
                "${UKSDKManager.getUserManager().userInfo.userId}uploadDeviceInfo", false)
        SipPhoneUtil.endIfInCall(-1, "")
        SipPhoneUtil.quit(SimboxApp.getInstance())
        RequestLooper.cancelAll()
        SimboxNotificationManager.cancelAll()
        // VerCodeActivity gets the reset-password type plus the country code and user code so that
        // it can act on the same account.
        var intent = Intent(activity, VerCodeActivity::class.java)
        intent.putExtra("TYPE", "TYPE_RESET_PWD_WHEN_LOGOUT")
        intent.putExtra("countryCode", UKSDKManager.getUserManager().userInfo.countryCode)
        intent.putExtra("number", UKSDKManager.getUserManager().userInfo.userCode)
        // The new screen is started before the other activities are finished on the next line.
        activity?.startActivity(intent)
        ActivityUtils.finishAllActivities(R.anim.fade_in, R.anim.fade_out)
    }

    /***
     *  设置免提
     */
    fun speakerChange(state: Boolean) {
        Timber.d("speakerChange state: $state");
        // true turns the speaker on and false turns it off.
        SipPhoneUtil.enableSpeaker(state);
    }

}
