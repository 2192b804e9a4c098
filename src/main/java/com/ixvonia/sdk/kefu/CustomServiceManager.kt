/*
 * Wraps the KeFuManager customer-service calls behind this package's own options and callback
 * interfaces, so callers never implement KeFuManager.CallBack or Callback directly. initOption
 * copies each field of a CustomServiceOptions into a KeFuOptions and hands it to
 * KeFuManager.initOption. openCustomService and logout wrap the caller's optional listener in an
 * anonymous library callback that forwards each event unchanged. The object keeps no state of its
 * own.
 */
package com.ixvonia.sdk.kefu

import android.app.Activity
import android.app.Application

import com.hyphenate.helpdesk.callback.Callback
import com.hyphenate.helpdesk.easeui.kefu.ui.KeFuManager
import com.hyphenate.helpdesk.easeui.kefu.ui.KeFuOptions

/**
 * 客服封装
 */
object CustomServiceManager {

    /**
     * Plain Int result codes; onFinish and onError pass the library's code through untouched, so
     * callers can compare it with these.
     */
    const val CODE_SUCCESS = 0
    const val ERROR_USER_ALREADY_EXIST = 203

    // 用户名密码错误时
    const val ERROR_USER_AUTHENTICATION_FAILED = 202
    const val ERROR_USER_ILLEGAL_ARGUMENT = 205

    const val ERROR_NETWORK_ERROR = 2

    fun initOption(application: Application, csOptions: CustomServiceOptions) {
        // 客服信息计算
        val options = KeFuOptions(csOptions.appKey, csOptions.tenantId, csOptions.service_number,
            csOptions.app_login_prefix, csOptions.chat_user_avater,
            csOptions.evaluate_tip_eval, csOptions.evaluate_tip_icon)

        KeFuManager.initOption(application, options)
    }

    /**
     * A null callBack still opens the service; onStart and onFinish are then simply dropped.
     */
    fun openCustomService(activity: Activity, username: String, callBack: CallBack?) {
        KeFuManager.openCustomService(activity, username, object : KeFuManager.CallBack {
            override fun onStart() {
                callBack?.onStart()
            }

            override fun onFinish(code: Int) {
                callBack?.onFinish(code)
            }
        })
    }

    fun getUnReadMsgCount(): Int {
        return KeFuManager.getUnReadMsgCount()
    }

    /**
     * A null callback still logs out, and every progress, success or error event is then ignored.
     */
    fun logout(callback: LogoutCallBack?) {
        KeFuManager.logout(object : Callback {
            override fun onSuccess() {
                callback?.onSuccess()
            }

            // p0 and p1 reach the caller as code and msg in the same order, with msg possibly
            // null.
            override fun onProgress(p0: Int, p1: String?) {
                callback?.onProgress(p0, p1)
            }

            override fun onError(p0: Int, p1: String?) {
                callback?.onError(p0, p1)
            }
        })
    }

    /**
     * 启动客服回调
     */
    interface CallBack {
        fun onStart()
        fun onFinish(code: Int)
    }

    interface LogoutCallBack {
        fun onSuccess()
        fun onProgress(code: Int, msg: String?)
        fun onError(code: Int, msg: String?)
    }
}
