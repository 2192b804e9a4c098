/*
 * Connects the UKSDKManager SDK's network, access, boot auto-run and user-state callbacks to the
 * app's SIP phone layer, preferences and screens. Connectivity changes and account events are
 * posted through UIThreadDispatcher before they touch LinphoneManager or start activities. Access
 * callbacks either push the server address into SipPhoneUtil when LinphoneService is ready, or
 * start the service first. Invalid and forbidden accounts run the same teardown: set the
 * logout-dialog flags on SimboxApp, clear login status, end any call, quit the phone, cancel
 * notifications, then open DialogActivity.
 */
package com.ixvonia.simbox.uksdk

import android.content.Intent
import android.net.ConnectivityManager

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.sdk.access.AccessConfig
import com.ixvonia.sdk.access.AccessStatus
import com.ixvonia.sdk.access.IAccessListener
import com.ixvonia.sdk.common.network.INetworkListener
import com.ixvonia.sdk.common.utils.BootModeUtil
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.sdk.http.base.BSSResult
import com.ixvonia.sdk.http.callback.UKCallBack
import com.ixvonia.sdk.http.request.SmsVerCodeReq
import com.ixvonia.sdk.http.response.AccessAddressRes
import com.ixvonia.sdk.http.response.VerCodeInfoRes
import com.ixvonia.sdk.user.IUserStateListener
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.events.OnSipStateChangeEvent
import com.ixvonia.simbox.linphone.LinphoneManager
import com.ixvonia.simbox.linphone.LinphoneService
import com.ixvonia.simbox.linphone.UIThreadDispatcher
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.LogUtils
import com.ixvonia.simbox.util.SharedPreferencesUtils
import com.ixvonia.simbox.util.SipPhoneUtil
import com.ixvonia.simbox.util.Utils
import com.ixvonia.simbox.util.notification.SimboxNotificationManager
import com.ixvonia.simbox.view.activity.DialogActivity
import com.ixvonia.simbox.view.activity.VerCodeActivity
import com.ixvonia.simbox.voip.error.GCHangUpReason

class UKSDKListener: INetworkListener, IAccessListener,
    BootModeUtil.AutoRunListener, IUserStateListener {
    /**
     * Tag passed to Timber.log in connectivityChanged; the other callbacks log without it.
     */
    private val TAG = UKSDKListener::class.java.name
    /**
     * The log line records isInstanciated when the callback arrives, before the runnable is
     * queued.
     */
    override fun connectivityChanged(cm: ConnectivityManager, noConnectivity: Boolean) {
        Timber.log(TAG,"connectivityChanged","LinphoneManager.isInstanciated = "+LinphoneManager.isInstanciated())
        UIThreadDispatcher.dispatchLp(Runnable{
            // The check is repeated inside the runnable because the manager may not exist yet when
            // the queued work finally runs.
            if (LinphoneManager.isInstanciated()) {
                LinphoneManager.getInstance().connectivityChanged(cm, noConnectivity)
            }
        })
    }

    override fun addAuthInfo() {
        Timber.d("addAuthInfo  LinphoneService.isReady() : "+LinphoneService.isReady())
        SipPhoneUtil.addAuthInfo()
    }

    override fun isInCall(): Boolean {
        var inCall = false
        // getLc is reached only after isReady passes, so this returns false without touching the
        // core when the service is down.
        if (LinphoneService.isReady()) {
            val lc = LinphoneManager.getLc()
            if (lc.isIncall) {
                inCall = true
            }
        }
        return inCall
    }
    override fun onAccessStatus(status: AccessStatus) {
        Timber.d("onAccessState state = $status")
        // Only the numeric status code is posted, so subscribers to OnSipStateChangeEvent see the
        // code rather than the AccessStatus object.
        EventBusUtil.post(OnSipStateChangeEvent(status.code))
    }

    override fun retryAccess() {
        Timber.d("retryAccess  LinphoneService.isReady() : "+LinphoneService.isReady())
            SipPhoneUtil.refreshRegisters()
    }

    override fun startAccess(accessConfig: AccessConfig, ipListStr: String) {
        Timber.d("setAccessStatus:doAccessuserChannel = ${UKSDKManager.accessManager.getUserChannelType()}")
        Timber.d("setAccessStatus:LinphoneService.isReady() : "+LinphoneService.isReady()+"   accessConfig = "+accessConfig)
        val address: AccessAddressRes? = accessConfig.address
        // When the service is ready, the address is applied straight away. If the service is ready
        // but the address is null, nothing happens.
        if(LinphoneService.isReady()){
            if(address != null){
                Timber.d("setAccessStatus:transport : ${accessConfig.address?.transport}   port = ${accessConfig.address?.port}")
                // The port is passed as text, so a realPort of 5060 becomes "5060". The logs above
                // and below show both the configured transport and port and the real ones.
                SipPhoneUtil.setLinPhoneStatus(accessConfig.account,accessConfig.password,address.realIp,address.realPort.toString(),address.realTransport,address.codec,address.heartbeatInterval)
                Timber.d("setAccessStatus:RealTransport : ${address.realTransport}   RealPort = ${address.realPort}")
            }
        }else{
            // The service is not started until the user agreement is accepted. Returning here
            // leaves access unconfigured for now.
            if(!SimboxApp.getInstance().getUserAgreementState(SimboxApp.getInstance())){
                return
            }
            LinphoneService.startService(SimboxApp.getInstance())
        }
    }

    override fun autoRun(open: Boolean) {
        LogUtils.d(open)
        // The chosen state is saved whether auto-run was granted or refused.
        SharedPreferencesUtils.putBoolean(Utils.getApp(), "Auto_Start", open)
        if (!open) {
            // The rest of this block handles a refusal: it sets a flag, then decides whether to
            // remind the user.
            SharedPreferencesUtils.putBoolean(
                SimboxApp.getInstance(),
                "FIRST_CLICK_PERMISSION_LAUNCH_AUTO",
                true
            )
            //系统拒绝了，引导用户去设置界面打开
            val tipCount = SharedPreferencesUtils.getInt(
                SimboxApp.getInstance(),
                "TIPS_CLICK_PERMISSION_LAUNCH_AUTO_NUMBER",
                0
            )
            val lastTipTime = SharedPreferencesUtils.getLong(
                SimboxApp.getInstance(),
                "TIPS_CLICK_PERMISSION_LAUNCH_AUTO_TIME",
                0
            )
            //最多提示三次，且距上次提示超过三天（259200000 毫秒）
            if (!(tipCount < 3 && System.currentTimeMillis() - lastTipTime > 259200000L)) {
                return
            }
            // The time and count are written before the notification is shown, so another refusal
            // within three days is suppressed.
            SharedPreferencesUtils.putLong(
                SimboxApp.getInstance(),
                "TIPS_CLICK_PERMISSION_LAUNCH_AUTO_TIME",
                System.currentTimeMillis()
            )
            SharedPreferencesUtils.putInt(
                SimboxApp.getInstance(),
                "TIPS_CLICK_PERMISSION_LAUNCH_AUTO_NUMBER",
                tipCount + 1
            )
            SimboxNotificationManager.showAutoLaunchNotification()
        }
    }

    override fun onAccountInvalid() {
        // The body runs through the dispatcher because it starts an activity and stops the phone.
        UIThreadDispatcher.dispatch(Runnable {
            var isLogin = UKSDKManager.userManager.isLoginSuccessful()
            // If the user is not logged in, no teardown or dialog happens.
            if(isLogin){
                Timber.d("账号失效,需弹框提示用户onAccountInvalid")
                SimboxApp.getInstance().needShowLogoutDialog = true
                // Empty content marks this as the plain invalid-account case; onAccountForbidden
                // stores the server message here instead.
                SimboxApp.getInstance().needShowLogoutContent = ""
                UKSDKManager.userManager.updateLoginStatus(false)
                SharedPreferencesUtils.putInt(SimboxApp.getInstance(), "arrow_where", 0)
                // Any call is ended with a specific hang-up reason before quit shuts the phone
                // down.
                SipPhoneUtil.endIfInCall(GCHangUpReason.GCHangUpAppLoginedOnOtherDevice,"APP_LOGINED_ON_OTHER_DEVICE")
                SipPhoneUtil.quit(SimboxApp.getInstance())
                SimboxNotificationManager.cancelAll()
                val intent = Intent(SimboxApp.getInstance(), DialogActivity::class.java)
                intent.putExtra("type", "TYPE_LOGOUT")
                // NEW_TASK is required because the activity is started from the application
                // context, not from an activity.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                SimboxApp.getInstance().startActivity(intent)
            }
        })

    }

    override fun changeDevice() {
        // Re-login after a device change starts by requesting an SMS code. The verification screen
        // opens only from onSuccess.
        UIThreadDispatcher.dispatch(Runnable {
            var isLoginSuccessful = UKSDKManager.userManager.isLoginSuccessful()
            if(isLoginSuccessful){
                val countryCode = UKSDKManager.userManager.getUserInfo().countryCode
                val phone = UKSDKManager.userManager.getUserInfo().userCode
                val pwd = UKSDKManager.userManager.getUserInfo().pwd
                // The request is built from the stored country code and user code of the current
                // user.
                val smsVerCodeReq = SmsVerCodeReq(countryCode, "2", phone)
                UKSDKManager.userManager.getSmsVerCode(
                    smsVerCodeReq,
                    object : UKCallBack<BSSResult<VerCodeInfoRes>>() {
                        override fun onSuccess(data: BSSResult<VerCodeInfoRes>) {
                            super.onSuccess(data)
                            // The captured credentials are handed to the three-argument overload,
                            // which opens the verification screen.
                            changeDevice(countryCode, phone, pwd)
                        }

                        override fun onError(code: String, message: String) {
                            super.onError(code, message)
                        }

                        override fun onCompleted() {
                            super.onCompleted()
                        }
                    })
            }
        })
    }

    /**
     * The stored password travels in the intent extras with country code and number, and TYPE is
     * set to TYPE_LOGIN.
     */
    fun changeDevice(countryCode: String, number: String, password: String) {
        val intent = Intent(
            SimboxApp.getInstance(),
            VerCodeActivity::class.java
        )
        intent.putExtra("TYPE", "TYPE_LOGIN")
        intent.putExtra("countryCode", countryCode)
        intent.putExtra("number", number)
        intent.putExtra("password", password)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        SimboxApp.getInstance().startActivity(intent)
    }

    /**
     * The teardown matches onAccountInvalid, except for the hang-up reason, the dialog type and
     * the server message passed on.
     */
    override fun onAccountForbidden(code: String, message: String) {
        UIThreadDispatcher.dispatch(Runnable {
            var isLogin = UKSDKManager.userManager.isLoginSuccessful()
            if(isLogin){
                Timber.d("账号失效,需弹框提示用户onAccountInvalid")
                SimboxApp.getInstance().needShowLogoutDialog = true
                // The message is kept on SimboxApp and also sent as the "content" extra, so the
                // dialog text reaches both.
                SimboxApp.getInstance().needShowLogoutContent = message
                UKSDKManager.userManager.updateLoginStatus(false)
                SharedPreferencesUtils.putInt(SimboxApp.getInstance(), "arrow_where", 0)
                // The forced-logout reason separates this hang-up from the other-device case in
                // onAccountInvalid.
                SipPhoneUtil.endIfInCall(GCHangUpReason.GCHangUpAppForcedLogout,"APP_FORCED_LOGOUT")
                SipPhoneUtil.quit(SimboxApp.getInstance())
                SimboxNotificationManager.cancelAll()
                val intent = Intent(SimboxApp.getInstance(), DialogActivity::class.java)
                intent.putExtra("type", "TYPE_LOGOUT_BY_FORBIDDEN")
                intent.putExtra("content",message)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                SimboxApp.getInstance().startActivity(intent)
            }
        })
    }

}
