/*
 * Registers the app with the device's push service when the device supports it, and passes the
 * returned register ID on to the app's token storage and server. init checks support, then
 * registers with appKey and appSecret and hands over the shared callback. The SDK answers later
 * through that callback, and only a successful onRegister does more than log, by calling
 * updateToken. updateToken stores the token locally under the "Oppo" channel after every
 * successful registration. It uploads the token only when a user is logged in and the token is
 * non-empty.
 */
package com.ixvonia.simbox.util.push

import com.coloros.mcssdk.PushManager
import com.coloros.mcssdk.callback.PushAdapter
import com.coloros.mcssdk.mode.SubscribeResult
import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.business.push.server.service.UpdatePushTokenService

object OppoPushManager {
    /**
     * appKey and appSecret are the credentials passed to PushManager.register in init.
     */
    const val appKey = "YOUR_OPPO_APP_KEY"
    const val appSecret = "YOUR_OPPO_APP_SECRET"
    const val appId = "YOUR_OPPO_APP_ID"

    /**
     * One adapter is shared with the SDK for every answer; PushAdapter supplies the base methods,
     * and these overrides mostly log the outcome.
     */
    val callback = object : PushAdapter() {
        override fun onGetPushStatus(code: Int, status: Int) {
            // Both values must be 0 to log as normal; for example code=0, status=1 takes the error
            // branch.
            if (code == 0 && status == 0) {
                //Push的状态查询成功，并且状态为开启
                Timber.e("Push状态正常  code=$code,status=$status")
            } else {
                Timber.e("Push状态错误  code=$code,status=$status")
            }
        }

        override fun onGetNotificationStatus(code: Int, status: Int) {
            if (code == 0 && status == 0) {
                //通知的状态查询成功，并且状态为开启
                Timber.e("通知状态正常  code=$code,status=$status")
            } else {
                Timber.e("通知状态错误  code=$code,status=$status")
            }
        }

        override fun onRegister(responseCode: Int, registerID: String?) {
            // On success the register ID goes to updateToken; on failure the second argument is
            // only logged as a message and is never stored.
            if (responseCode == 0) {
                Timber.e("注册成功  registerId: $registerID")
                updateToken(registerID)
            } else {
                Timber.e("注册失败  code=$responseCode , msg=$registerID")
            }
        }

        override fun onUnRegister(responseCode: Int) {
            if (responseCode == 0) {
                Timber.e("注销成功  code=$responseCode")
            } else {
                Timber.e("注销失败  code=$responseCode")
            }
        }

        override fun onSetPushTime(responseCode: Int, pushTime: String?) {
            Timber.e("SetPushTime  code=$responseCode,result:$pushTime")
        }

        override fun onGetAliases(code: Int, result: List<SubscribeResult>?) {
            if (code == 0) {
                // The list is turned into an array so that contentToString prints each element.
                Timber.e("获取别名成功  code=$code,msg=${result!!.toTypedArray().contentToString()}")
            } else {
                Timber.e("获取别名失败  code=$code")
            }
        }

        override fun onSetAliases(code: Int, result: List<SubscribeResult>?) {
            if (code == 0) {
                Timber.e("设置别名成功  code=$code,msg=${result!!.toTypedArray().contentToString()}")
            } else {
                Timber.e("设置别名失败  code=$code")
            }
        }

        override fun onUnsetAliases(code: Int, result: List<SubscribeResult>?) {
            if (code == 0) {
                Timber.e("取消别名成功  code=$code,msg=${result!!.toTypedArray().contentToString()}")
            } else {
                Timber.e("取消别名失败  code=$code")
            }
        }

        override fun onSetTags(code: Int, result: List<SubscribeResult>?) {
            if (code == 0) {
                Timber.e("设置标签成功  code=$code,msg=${result!!.toTypedArray().contentToString()}")
            } else {
                Timber.e("设置标签失败  code=$code")
            }
        }

        override fun onUnsetTags(code: Int, result: List<SubscribeResult>?) {
            if (code == 0) {
                Timber.e("取消标签成功  code=$code,msg=${result!!.toTypedArray().contentToString()}")
            } else {
                Timber.e("取消标签失败  code=$code")
            }
        }

        override fun onGetTags(code: Int, result: List<SubscribeResult>?) {
            if (code == 0) {
                Timber.e("获取标签成功  code=$code,msg=${result!!.toTypedArray().contentToString()}")
            } else {
                Timber.e("获取标签失败  code=$code")
            }
        }
    }

    /**
     * Registration is requested only when support is true; its result arrives later through
     * callback, not in this return value.
     */
    fun init(): Boolean {
        val support = PushManager.isSupportPush(SimboxApp.getInstance())
        Timber.e("是否支持oppo推送 ：$support")
        if (support) {
            PushManager.getInstance().register(
                SimboxApp.getInstance(), appKey, appSecret, callback
            )
        }
        return support
    }

    /**
     * This calls the SDK without checking isSupportPush first.
     */
    fun openNotificationSettings(){
        PushManager.getInstance().openNotificationSettings()
    }

    private fun updateToken(token: String?) {
        var loginSuccess = UKSDKManager.userManager.isLoginSuccessful()
        // The old token is read before setPushToken overwrites it, so the log shows the previous
        // and new values side by side.
        var oldToken = UKSDKManager.getMarkedPushToken()
        // A null token is stored as the text "null" because toString is called on the nullable
        // value, while the upload below is skipped for it.
        UKSDKManager.setPushToken("Oppo", token.toString())
        Timber.e("oldToken = $oldToken , PUSH_TOKEN = $token , loginSuccess = $loginSuccess")
        // Upload happens only when both hold: a user is logged in and the token is neither null
        // nor empty.
        if (loginSuccess) {
            if (!token.isNullOrEmpty()) {
                UpdatePushTokenService.updatePushTokenToServer("Oppo", token.toString())
            }
        }
    }
}
