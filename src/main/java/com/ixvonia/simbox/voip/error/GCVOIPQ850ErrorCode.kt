/*
 * Defines integer call-failure codes and turns the protocol code of a Linphone ErrorInfo into
 * feedback for the user. The values mix Q.850 causes (16, 91, 102) with codes in the 0–9, 6xx, 7xx
 * and 8xx ranges. apply switches on errorInfo.protocolCode and does one of four things: shows a
 * short toast from a string resource, posts an EventCallFailSubscription on the event bus, does
 * nothing, or, for 666 only, also ends the login and SIP session and opens a dialog. No state is
 * kept between calls; everything acts on the SimboxApp instance and static helpers.
 */
package com.ixvonia.simbox.voip.error

import android.content.Intent
import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.business.subscription.event.EventCallFailSubscription
import com.ixvonia.simbox.linphone.UIThreadDispatcher
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.SharedPreferencesUtils
import com.ixvonia.simbox.util.SipPhoneUtil
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.util.notification.SimboxNotificationManager
import com.ixvonia.simbox.view.activity.DialogActivity
import kotlin.jvm.JvmStatic
import org.linphone.core.ErrorInfo

/*
Q850 码是 ISUP(ISDN user part, ISDN 用户部分)协议栈的呼叫控制协议(call control protocol)所使用

*/
object GCVOIPQ850ErrorCode {
    /**
     * apply matches 16 with an empty branch, so a normal hang-up gives no toast and no event.
     */
    const val GCVOIPQ850ErrorCodeNormalClearing = 16


    const val GCVOIPQ850ErrorCodeInvalidTransitNetworkSelection = 91

    const val GCVOIPQ850ErrorCodeRecoverOnTimerExpire = 102

    /**
     * 664 reaches an empty branch in apply, so it has the same effect as an unlisted code.
     */
    const val GCVOIPQ850ErrorCodeSimboxConnectFail = 664

    const val GCVOIPQ850ErrorCodeMidiaLost = 758

    /**
     * 666 is the only code whose branch in apply does more than one thing: it shows a toast and
     * then logs the user out.
     */
    const val GCVOIPQ850ErrorCodeForbidden = 666

    const val GCVOIPQ850ErrorCodeUserBusyToVoiceMail = 801


    const val GCVOIPQ850ErrorCodeAckResponseTimeout = 667

    /**
     * 668 shares its branch with 825; both post EventCallFailSubscription instead of showing a
     * toast.
     */
    const val GCVOIPQ850ErrorCodeBlanceInsufficient = 668

    const val GCVOIPQ850ErrorCodeServerUnknownError = 669

    const val GCVOIPQ850ErrorCodeBoxUnknownError = 707

    const val GCVOIPQ850ErrorCodeSimCallOutForbiddenOnIncoming_State = 709

    const val GCVOIPQ850ErrorCodeUneachableToVoiceMail = 804

    const val GCVOIPQ850ErrorCodeCCRecvOnlineInBridged = 806

    const val GCVOIPQ850ErrorCodeCCResourceDepletion = 810

    const val GCVOIPQ850ErrorCodeCCPurchaseVoicePackage = 825

    const val GCVOIPQ850ErrorCodeCCReolaceFailedOnMblDisconnected = 812

    const val GCVOIPQ850ErrorCodeParameterValidationFailed = 811   //参数校验失败

    const val GCVOIPQ850ErrorCodeDeviceOverload = 813

    const val GCVOIPQ850ErrorCodeCCAuthenticationFailed = 814

    //box特有
    const val GCVOIPQ850ErrorCodeBoxSimCsStateNotReady = 0

    /**
     * Codes 0 to 7 and 9 reach empty branches in apply. Code 8 is not listed there and falls to
     * else. In every case nothing happens.
     */
    const val GCVOIPQ850ErrorCodeBoxSimDoCallOutTimeOutGiveUp = 1

    const val GCVOIPQ850ErrorCodeBoxSimStateNotReady = 2

    const val GCVOIPQ850ErrorCodeBoxSimCallRinging = 3

    const val GCVOIPQ850ErrorCodeBoxSimCallOutForbiddenOnIncomingState = 4

    const val GCVOIPQ850ErrorCodeBoxSipDoCallOutTimeOut = 5

    const val GCVOIPQ850ErrorCodeBoxSimNoIdle = 6

    const val GCVOIPQ850ErrorCodeBoxSimCallOutForbiddenOnActiveState = 7

    const val GCVOIPQ850ErrorCodeBoxSimCallOutForbiddenOnWaitidleState = 8

    const val GCVOIPQ850ErrorCodeBoxSipEndCallFailed = 9

    //手机特有
    const val GCVOIPQ850ErrorCodeSimStateNotReady = 701

    /**
     * In apply, 702 to 705 all show the sip_code603_line toast, while 701 shows sip_code603_sim.
     */
    const val GCVOIPQ850ErrorCodeSimCalloutForbiddenOnWaitidleState = 702

    const val GCVOIPQ850ErrorCodeSipEndCallFaild = 703

    const val GCVOIPQ850ErrorCodeSimCallRinging = 704

    const val GCVOIPQ850ErrorCodeSimCalloutForbiddenOnActiveState = 705

    const val GCVOIPQ850ErrorCodeSimOnIdleSim = 706

    const val GCVOIPQ850ErrorCodeSipDoCallOutTimeOut = 708

    /**
     * Every code from 800 to 806 reaches an empty branch in apply.
     */
    const val GCVOIPQ850ErrorCodeUserConfigToVoiceMail = 800

    const val GCVOIPQ850ErrorCodeUserRejectToVoiceMail = 802

    const val GCVOIPQ850ErrorCodeNoAnswerToVoiceMail = 803

    const val GCVOIPQ850ErrorCodeUserConfigReject = 805



    @JvmStatic
    fun apply(errorInfo: ErrorInfo){
        // Only protocolCode is read, so the same code always gives the same reaction. For example,
        // 813 matches the DeviceOverload branch and shows the
        // calls_are_frequent_please_try_again_later toast. Any value with no branch, such as 8 or
        // 500, falls to else and is ignored.
        when(errorInfo.protocolCode) {
            //701.
            GCVOIPQ850ErrorCodeSimStateNotReady -> ToastUtils.makeToastOnUIShort(
                SimboxApp.getInstance().getString(R.string.sip_code603_sim)
            )
            //702
            GCVOIPQ850ErrorCodeSimCalloutForbiddenOnWaitidleState -> ToastUtils.makeToastOnUIShort(
                SimboxApp.getInstance().getString(R.string.sip_code603_line)
            )
            //703
            GCVOIPQ850ErrorCodeSipEndCallFaild -> ToastUtils.makeToastOnUIShort(
                SimboxApp.getInstance().getString(R.string.sip_code603_line)
            )
            //704
            GCVOIPQ850ErrorCodeSimCallRinging -> ToastUtils.makeToastOnUIShort(
                SimboxApp.getInstance().getString(R.string.sip_code603_line)
            )
            //705
            GCVOIPQ850ErrorCodeSimCalloutForbiddenOnActiveState -> ToastUtils.makeToastOnUIShort(
                SimboxApp.getInstance().getString(R.string.sip_code603_line)
            )
            //706-空闲了
            GCVOIPQ850ErrorCodeSimOnIdleSim -> {}
            //707-不该出现
            GCVOIPQ850ErrorCodeBoxUnknownError -> ToastUtils.makeToastOnUIShort(
                SimboxApp.getInstance().getString(R.string.sip_code603_box)
            )
            //708
            GCVOIPQ850ErrorCodeSipDoCallOutTimeOut -> {}
            //709-不该出现
            GCVOIPQ850ErrorCodeSimCallOutForbiddenOnIncoming_State -> {}
            //664.
            GCVOIPQ850ErrorCodeSimboxConnectFail -> {}
            //0-不该出现
            GCVOIPQ850ErrorCodeBoxSimCsStateNotReady -> {}
            //1-不该出现
            GCVOIPQ850ErrorCodeBoxSimDoCallOutTimeOutGiveUp -> {}
            //2-不该出现
            GCVOIPQ850ErrorCodeBoxSimStateNotReady -> {}
            //3-不该出现
            GCVOIPQ850ErrorCodeBoxSimCallRinging -> {}
            //4-不该出现
            GCVOIPQ850ErrorCodeBoxSimCallOutForbiddenOnIncomingState -> {}
            //5-不该出现
            GCVOIPQ850ErrorCodeBoxSipDoCallOutTimeOut -> {}
            //6-不该出现
            GCVOIPQ850ErrorCodeBoxSimNoIdle -> {}
            //7-不该出现
            GCVOIPQ850ErrorCodeBoxSimCallOutForbiddenOnActiveState -> {}
            //9-不该出现
            GCVOIPQ850ErrorCodeBoxSipEndCallFailed -> {}
            //669-不该出现
            GCVOIPQ850ErrorCodeServerUnknownError -> ToastUtils.makeToastOnUIShort(
                SimboxApp.getInstance().getString(R.string.sip_code669)
            )
            //666
            GCVOIPQ850ErrorCodeForbidden -> {
                // The toast is requested right away, before the teardown block below is handed to
                // UIThreadDispatcher.
                ToastUtils.makeToastOnUIShort(
                    SimboxApp.getInstance().getString(R.string.sip_code666)
                )
                // The logout steps are wrapped in a Runnable and passed to UIThreadDispatcher
                // rather than run inline, because the block starts an activity and changes
                // app-wide flags.
                UIThreadDispatcher.dispatch(Runnable{
                    // The teardown runs only while the user manager reports a successful login.
                    // The block itself then sets that status to false.
                    if (UKSDKManager.getUserManager().isLoginSuccessful()) {
                        Timber.d("账号失效,需弹框提示用户onAccountInvalid")
                        // These flags on the SimboxApp instance stay set after this block ends;
                        // other code can read them.
                        SimboxApp.getInstance().needShowLogoutDialog = true
                        SimboxApp.getInstance().needShowLogoutContent = ""
                        UKSDKManager.getUserManager().updateLoginStatus(false)
                        // Resets the stored "arrow_where" preference to 0 for the logged-out
                        // state.
                        SharedPreferencesUtils.putInt(SimboxApp.getInstance(), "arrow_where", 0)
                        //退出VOIP
                        SipPhoneUtil.endIfInCall(
                            GCHangUpReason.GCHangUpAppLoginedOnOtherDevice,
                            "APP_LOGINED_ON_OTHER_DEVICE"
                        )
                        // The call is ended with a hang-up reason before quit shuts down the SIP
                        // phone, so the hang-up goes out while the phone is still running.
                        SipPhoneUtil.quit(SimboxApp.getInstance())
                        // Clears every notification from SimboxNotificationManager so none remain
                        // for the session that was just ended.
                        SimboxNotificationManager.cancelAll()
                        val intent = Intent(SimboxApp.getInstance(), DialogActivity::class.java)
                        // DialogActivity receives a fixed type tag and the same sip_code666 text
                        // that the toast showed.
                        intent.putExtra(
                            "type",
                            "TYPE_LOGOUT_BY_FORBIDDEN"
                        )
                        intent.putExtra(
                            "content",
                            SimboxApp.getInstance().getString(R.string.sip_code666)
                        )
                        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from
                        // the Application context rather than from an Activity; Android throws
                        // without it.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        SimboxApp.getInstance().startActivity(intent)
                    }
                })
            }

            //801-不该出现
            GCVOIPQ850ErrorCodeUserBusyToVoiceMail -> {}
            //800-不该出现
            GCVOIPQ850ErrorCodeUserConfigToVoiceMail -> {}
            //802-不该出现
            GCVOIPQ850ErrorCodeUserRejectToVoiceMail -> {}
            //803-不该出现
            GCVOIPQ850ErrorCodeNoAnswerToVoiceMail -> {}
            //804-不该出现
            GCVOIPQ850ErrorCodeUneachableToVoiceMail -> {}
            //805-不该出现
            GCVOIPQ850ErrorCodeUserConfigReject -> {}
            //806-不该出现
            GCVOIPQ850ErrorCodeCCRecvOnlineInBridged -> {}
            // 810 and 811 share the generic call_failed toast.
            GCVOIPQ850ErrorCodeCCResourceDepletion, GCVOIPQ850ErrorCodeParameterValidationFailed -> ToastUtils.makeToastOnUIShort(
                SimboxApp.getInstance().getString(R.string.call_failed)
            )
            // 812 shows call_is_over rather than a failure message.
            GCVOIPQ850ErrorCodeCCReolaceFailedOnMblDisconnected -> ToastUtils.makeToastOnUIShort(
                SimboxApp.getInstance().getString(R.string.call_is_over)
            )
            GCVOIPQ850ErrorCodeDeviceOverload -> ToastUtils.makeToastOnUIShort(
                SimboxApp.getInstance().getString(R.string.calls_are_frequent_please_try_again_later)
            )

            // 814 posts the same event type as 668 and 825. The event carries the raw code, so a
            // subscriber can tell the three apart.
            GCVOIPQ850ErrorCodeCCAuthenticationFailed ->
                EventBusUtil.post(EventCallFailSubscription(errorInfo.protocolCode))

            GCVOIPQ850ErrorCodeNormalClearing -> {}
            // 91 and 102 reuse the sip_code603_sim text that 701 also shows.
            GCVOIPQ850ErrorCodeInvalidTransitNetworkSelection -> ToastUtils.makeToastOnUIShort(
                SimboxApp.getInstance().getString(R.string.sip_code603_sim)
            )
            GCVOIPQ850ErrorCodeRecoverOnTimerExpire -> ToastUtils.makeToastOnUIShort(
                SimboxApp.getInstance().getString(R.string.sip_code603_sim)
            )
            GCVOIPQ850ErrorCodeMidiaLost -> ToastUtils.makeToastOnUIShort(
                SimboxApp.getInstance().getString(R.string.sip_code758)
            )
            GCVOIPQ850ErrorCodeAckResponseTimeout -> ToastUtils.makeToastOnUIShort(
                SimboxApp.getInstance().getString(R.string.sip_code667)
            )
            // Unlike most codes, 668 and 825 give no toast here. All feedback for them is left to
            // the event's subscribers.
            GCVOIPQ850ErrorCodeBlanceInsufficient, GCVOIPQ850ErrorCodeCCPurchaseVoicePackage -> EventBusUtil.post(
                EventCallFailSubscription(errorInfo.protocolCode)
            )

            else -> {}
        }
    }


}
