/*
 * Receives push messages as SimBoxMessage objects, replaces an implausible timestamp with the
 * current time, and routes each message by its code string to one private handler. Handlers read
 * the JSON payload in boxMessage.message and either act at once (logout, relogin, new push
 * addresses, event bus posts) or start asynchronous work on GlobalScope coroutines or RxJava
 * chains. The success and error callbacks for those chains come from helpers such as
 * voipBoxSipOnSuccess or systemNoticeMapper, which take the message or an imei. State is shared
 * through singletons: SimboxApp.instance flags, UKSDKManager's user and access managers,
 * RequestLooper flags and SharedPreferences. Many handlers catch parse exceptions and only log
 * them, so a bad payload stops that handler at the failing step.
 */
package com.ixvonia.simbox.util.msgprocessor

import android.content.ContentValues
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log

import com.alibaba.fastjson.JSON
import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.business.linphone.SimBoxMessage
import com.ixvonia.simbox.business.statistics.StatisticsManager
import com.ixvonia.simbox.business.statistics.configurationcenter.push.ConfigurationCenterPush
import com.ixvonia.simbox.business.subscription.event.EventSubscriptionExpired
import com.ixvonia.simbox.business.subscription.service.SyncContactApiService
import com.ixvonia.simbox.business.update.event.EventAppUpdate
import com.ixvonia.simbox.business.util.RxUtil
import com.ixvonia.simbox.constants.Constants
import com.ixvonia.simbox.dbflow.manager.MessageManager
import com.ixvonia.simbox.dbflow.models.CallDateTranslateModel
import com.ixvonia.simbox.events.FireGlobalEvent
import com.ixvonia.simbox.http.HttpUtil
import com.ixvonia.simbox.services.SimBoxPushService
import com.ixvonia.simbox.util.ActivityUtils
import com.ixvonia.simbox.util.DeviceManager
import com.ixvonia.simbox.util.DeviceUtil
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.JSonUtil
import com.ixvonia.simbox.util.RequestLooper
import com.ixvonia.simbox.util.SharedPreferencesUtils
import com.ixvonia.simbox.util.SipPhoneUtil
import com.ixvonia.simbox.util.TimeUtils
import com.ixvonia.simbox.util.isApplicationInBackground
import com.ixvonia.simbox.util.notification.SimboxNotificationManager
import com.ixvonia.simbox.view.activity.DialogActivity
import com.ixvonia.simbox.voip.error.GCHangUpReason
import com.ixvonia.simbox.weex.module.WXOperationModule

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Date

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * Being a Kotlin object, a single instance handles every message routed here, and it holds no
 * fields of its own, so handlers depend only on the message and the singletons they call.
 */
object MsgTSProcessor : BaseMsgProcessor() {

    /**
     * Entry point: the timestamp is corrected first, so every handler that reads boxMessage.time
     * sees either the pushed value or the moment of receipt.
     */
    override fun receivedMessage(boxMessage: SimBoxMessage) {
        // 防止时间错乱，重新设置时间
        val isValidYear = TimeUtils.judgeYear(TimeUtils.getDefaultFormatNoSecend().format(boxMessage.time))
        // judgeYear checks the minute-precision formatted time, and a false result overwrites the
        // message time with the current epoch milliseconds from Date().time.
        if (!isValidYear) {
            boxMessage.time = Date().time
        }
        // Matching is plain string equality on boxMessage.code, and two codes share the
        // missed-call handler. Any code not listed falls into the empty else branch and is dropped
        // without a log.
        when (boxMessage.code) {
            "14000126" -> _REJECTED_BY_TSM_BLACK(boxMessage)
            "14000201" -> _USER_CONFIG_REJECT(boxMessage)
            "11660041" -> _SMS_BOX_RECEIPT(boxMessage)
            "14000190", "14660001" -> _MISS_CALL_BY_PHONE_NETWORK(boxMessage)
            "14660003" -> _USER_LOGIN_OTHER_DEVICE(boxMessage)
            "14660004" -> _FORCE_APP_RELOGIN(boxMessage)
            "14660005" -> _VOIP_BOX_SIP_ON(boxMessage)
            "14660006" -> _VOIP_BOX_SIP_OFF(boxMessage)
            "14660007" -> _FORCE_APP_LOGOUT(boxMessage)
            "14660008" -> _REFRESH_SIP_ADDRESS(boxMessage)
            "14660009" -> _NOTIFY_APP_UPDATE_VERSION(boxMessage)
            "14660011" -> _FORCE_BOX_UPDATE_VERSION(boxMessage)
            "14660013" -> _SIP_MESSAGE_PACKAGE_REMINDER(boxMessage)
            "14660031" -> _NEW_SIP_ADDRESS(boxMessage)
            "14660037" -> _SYSTEM_NOTICE(boxMessage)
            "14660038" -> _PERMISSOIN_SETTING(boxMessage)
            "14660040" -> _QUESTION_SURVEY(boxMessage)
            "14660039" -> _UPDATE_NOTICE(boxMessage)
            "14660032" -> _BOX_OFFLINE_UPDATE_FAIL(boxMessage)
            "14660035" -> _CONFIGURATION_CENTER(boxMessage)
            "14000032" -> _BOX_CMD_NOTIFY_DOWNLOAD_TIMEOUT(boxMessage)
            "14800001" -> _VOICE_MESSAGE(boxMessage)
            else -> {
            }
        }
    }

    /**
     * 消息类型：被运营商黑名单拒接
     */
    private fun _REJECTED_BY_TSM_BLACK(boxMessage: SimBoxMessage){
        // When the build-variant check in Constants is true, the message is ignored with no log
        // and no task. The missed-call handler also forwards here, so in that variant a rerouted
        // rejection records nothing.
        if (Constants.isSAAS1Glocalme()) {
            return
        }
        Timber.d("_REJECTED_BY_TSM_BLACK 14000126 receiveMessage $boxMessage")
        // The task runs in a GlobalScope coroutine, which is not tied to any component's
        // lifecycle, so this method returns before rejectedByTsmBlackTask finishes.
        GlobalScope.launch {
            rejectedByTsmBlackTask(boxMessage)
        }
    }

    /**
     * 消息类型：拒绝访问
     */
    private fun _USER_CONFIG_REJECT(boxMessage: SimBoxMessage){
        if (Constants.isSAAS1Glocalme()) {
            return
        }
        Timber.d("_USER_CONFIG_REJECT 14000201 receiveMessage $boxMessage")
        // Same variant gate and coroutine pattern as the blacklist handler, but the work is done
        // by userConfigRejectTask.
        GlobalScope.launch {
            userConfigRejectTask(boxMessage)
        }
    }

    /**
     * 消息类型：短信回执
     */
    private fun _SMS_BOX_RECEIPT(boxMessage: SimBoxMessage){
        // Unlike the two rejection handlers, there is no variant check here, so the receipt task
        // is always launched.
        Timber.d("_SMS_BOX_RECEIPT 11660041 receiveMessage $boxMessage")
        GlobalScope.launch {
            smsBoxReceiptTask(boxMessage)
        }
    }

    // 消息类型：网络原因造成的未接来电
    private fun  _MISS_CALL_BY_PHONE_NETWORK(boxMessage: SimBoxMessage){
        // 网络原因未接通（cmd 14000190）也按未接来电处理
        try {
            // fastjson's parseObject throws on malformed text, and the catch at the end only logs,
            // so no missed call is saved.
            val jsonObject = JSON.parseObject(boxMessage.message)
            Timber.d("receivedMessage 14660001 jsonObject = $jsonObject")
            val hangupCode = jsonObject.getString("hangupCode")
            // A hangupCode equal to one of the two rejection codes forwards the whole message to
            // that handler and returns, so such calls are never stored as missed calls. Any other
            // value, including null, continues below.
            when (hangupCode) {
                "14000126" -> {
                    _REJECTED_BY_TSM_BLACK(boxMessage)
                    Timber.d("receive REJECTED_BY_TSM_BLACK message , hangupCode = 14000126")
                    return
                }
                "14000201" -> {
                    _USER_CONFIG_REJECT(boxMessage)
                    Timber.d("receive USER_CONFIG_REJECT message , hangupCode = 14000201")
                    return
                }
            }
            // The !! makes a missing phone_num throw NullPointerException, which the catch turns
            // into a log line, so nothing is saved.
            var address = jsonObject.getString("phone_num")!!
            // Numbers judged anonymous become the literal "anonymous" before the country-code
            // check, so hasContryCode sees that string rather than the pushed number.
            val isAnonymous = SipPhoneUtil.isAnonymousNum(address, boxMessage.isAnonymous)
            if (isAnonymous) {
                address = "anonymous"
            }
            val token = jsonObject.getString("phone_token")
            jsonObject.getString("msg")
            val contactinfo = DeviceUtil.hasContryCode(address)
            // 这里的时间目前只精确到秒（时间戳为10位）
            val callTime = "" + jsonObject.getString("time").toLong() / 1000
            Log.e("time", "callTime:$callTime")
            val  values = ContentValues()
            values.put("number", contactinfo)
            values.put("imsi", boxMessage.imsi)
            values.put("token", token)
            values.put("dialStatus", 1)
            values.put("duration", 0)
            values.put("startTime", callTime)
            // The ContentValues carry startTime in seconds. The separate time argument is callTime
            // unless judgeYear rejects its formatted value, in which case it is the current
            // Date().time as a string.
            SipPhoneUtil.saveMissedPhone(values, contactinfo, false, true, null, "" + if (!TimeUtils.judgeYear(TimeUtils.getDefaultFormatNoSecend().format(callTime.toLong()))) {
                Date().time.toString()
            } else {
                callTime
            }, boxMessage.cmd, boxMessage.isAnonymous)
        } catch (e: Exception) {
            Timber.d("解析失败：cmd:" + boxMessage.code + "   exception:" + e.message)
        }
    }

    // 消息类型：账号在其他地方登录
    private fun _USER_LOGIN_OTHER_DEVICE(boxMessage: SimBoxMessage){
        // Only a matching phone_num lets the logout go ahead. If parsing throws, the catch just
        // logs and execution falls through to the logout below anyway.
        try {
            val jsonObject = JSON.parseObject(boxMessage.message)
            val phone_num = jsonObject.getString("phone_num")
            if (phone_num != UKSDKManager.userManager.userInfo.sipCode) {  // 校验推送号码是否属于当前账号
                Timber.d("The message is not belong to current account!")
                return
            }
        } catch (e: Exception) {
            Timber.d("解析失败：cmd:" + boxMessage.code + "   exception:" + e.message)
        }
        Timber.d("账号在其他地方登录,需弹框提示用户")
        // Sets app-wide flags that ask for the logout dialog with empty content. Then, in order:
        // login status is cleared, the "arrow_where" preference is reset to 0, any call is ended
        // with the other-device reason, SIP is quit and notifications are cancelled, and only
        // after that is the dialog started.
        SimboxApp.instance.needShowLogoutDialog = true
        SimboxApp.instance.needShowLogoutContent = ""
        UKSDKManager.userManager.updateLoginStatus(false)
        SharedPreferencesUtils.putInt(SimboxApp.instance, "arrow_where", 0)
        SipPhoneUtil.endIfInCall(GCHangUpReason.GCHangUpAppLoginedOnOtherDevice, "APP_LOGINED_ON_OTHER_DEVICE")
        SipPhoneUtil.quit(SimboxApp.instance)
        SimboxNotificationManager.cancelAll()
        val dialogIntent = Intent(SimboxApp.instance, DialogActivity::class.java)
        dialogIntent.putExtra("type", "TYPE_LOGOUT")
        // FLAG_ACTIVITY_NEW_TASK is required by Android when an activity is started from the
        // application context rather than from an Activity.
        dialogIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        SimboxApp.instance.startActivity(dialogIntent)
    }

    // 消息类型：重新请求接入点与登录
    private fun _FORCE_APP_RELOGIN(boxMessage: SimBoxMessage){
        // The payload is not read; the forced login is triggered for any message with this code.
        HttpUtil.loginWithForce()
    }

    // 消息类型：设备sip连接上线
    private fun _VOIP_BOX_SIP_ON(boxMessage: SimBoxMessage){
        Timber.d("sipphone_VOIP_BOX_SIP_ON")
        try {
            val jsonObject = JSON.parseObject(boxMessage.message)
            val formatJson = JSON.parseObject(jsonObject.getString("data"))
            val imei = formatJson.getString("imei")
            // The device query runs through RxUtil.ioMain(), and its success callback is built
            // around the imei. stopShowDeviceOffLine runs synchronously right after subscribing
            // and does not wait for the query result.
            DeviceManager.getDevices(imei)
                .compose(RxUtil.ioMain())
                .subscribe(voipBoxSipOnSuccess(imei), voipBoxSipOnError)
            RequestLooper.stopShowDeviceOffLine(imei)
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.d("设备sip重新连接数据解析异常:${boxMessage.message}")
        }
        // This sits outside the try, so the delayed device query is scheduled even when the
        // payload fails to parse.
        DeviceManager.queryDeviceDelay("SIP_PHONE_UTIL_DEVICE")
    }

    // 消息类型：设备sip断线
    private fun _VOIP_BOX_SIP_OFF(boxMessage: SimBoxMessage){
        try {
            val jsonObject = JSON.parseObject(boxMessage.message)
            val formatJson = JSON.parseObject(jsonObject.getString("data"))
            val imei = formatJson.getString("imei")

            // This is the counterpart of stopShowDeviceOffLine in the SIP-on handler, keyed by the
            // same imei taken from the nested "data" object.
            RequestLooper.startShowDeviceOffLine(imei)
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.d("设备sip断线数据解析异常:${boxMessage.message}")
        }
        // As with SIP-on, the delayed query runs whether or not parsing succeeded, tagged with its
        // own caller string.
        DeviceManager.queryDeviceDelay("SIP_OFF_DEVICE")
    }

    // 消息类型：强制下线
    private fun _FORCE_APP_LOGOUT(boxMessage: SimBoxMessage){
        // Uses the same teardown sequence as the other-device logout, but with the forced-logout
        // hang-up reason and without the flags or the dialog.
        UKSDKManager.userManager.updateLoginStatus(false)
        SharedPreferencesUtils.putInt(SimboxApp.instance, "arrow_where", 0)
        SipPhoneUtil.endIfInCall(GCHangUpReason.GCHangUpAppForcedLogout, "APP_FORCED_LOGOUT")
        SipPhoneUtil.quit(SimboxApp.instance)
        SimboxNotificationManager.cancelAll()
        // The logout through WXOperationModule needs an Activity, so it is skipped when no top
        // activity exists. The steps above have already run in that case.
        if (ActivityUtils.getTopActivity() != null) {
            WXOperationModule().logout(ActivityUtils.getTopActivity())
        }
    }

    // 消息类型：重新请求接入点
    private fun _REFRESH_SIP_ADDRESS(boxMessage: SimBoxMessage){
        Timber.d("REFRESH_SIP_ADDRESS=14660008")
        UKSDKManager.accessManager.clearBuffer() //清除缓存接入点
        UKSDKManager.accessManager.getAddressAndAccess()
        // The push service is restarted after the access manager has been asked for a fresh
        // address, so the restart follows the cleared cache.
        SimBoxPushService.startService() //重新获取sip地址并接入推送
    }

    // 消息类型：app升级通知
    private fun _NOTIFY_APP_UPDATE_VERSION(boxMessage: SimBoxMessage){
        // The payload is ignored, and every message of this code posts the same
        // EventAppUpdate(true).
        EventBusUtil.post(EventAppUpdate(true))
    }

    // 消息类型：提交强制升级到盒子
    private fun _FORCE_BOX_UPDATE_VERSION(boxMessage: SimBoxMessage){
        try {
            val jsonObject = JSON.parseObject(boxMessage.message)
            val formatJson = JSON.parseObject(jsonObject.getString("data"))
            val boardImei = formatJson.getString("boardImei")
            // Unlike the download-timeout handler, boardImei is read from the nested "data"
            // object, and an empty or null value ends the handler silently.
            if (TextUtils.isEmpty(boardImei)) {
                return
            }
            // The success callback receives both the parsed data object and boardImei, so it can
            // use the other payload fields. The error callback receives the whole message.
            DeviceManager.existDevice(boardImei).subscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(forceBoxUpdateVersionSuccess(formatJson, boardImei), forceBoxUpdateVersionError(boxMessage))
        } catch (e: Exception) {
            Timber.d("解析失败：cmd:" + boxMessage.code + "   exception:" + e.message)
        }
    }

    // 消息类型：短信包过期提醒
    private fun _SIP_MESSAGE_PACKAGE_REMINDER(boxMessage: SimBoxMessage){
        try {
            // The payload is not parsed; the event carries null and is posted for any message of
            // this code.
            EventBusUtil.post(EventSubscriptionExpired(null))
        } catch (e: Exception) {
            Timber.e("解析失败：cmd:" + boxMessage.code + "   exception:" + e.message)
        }
    }

    // 消息类型：新的sip地址
    private fun _NEW_SIP_ADDRESS(boxMessage: SimBoxMessage){
        try {
            // The push service starts before parsing, so even a malformed payload still restarts
            // it.
            SimBoxPushService.startService()
            val jsonObject = JSON.parseObject(boxMessage.message)
            Timber.d("NEW_SIP_ADDRESS=14660031,msg=" + boxMessage.message)
            val ipArray = jsonObject.getJSONArray("data")
            // The "data" array is stored as its JSON text, and clearBuffer runs only after the new
            // source address is set.
            UKSDKManager.accessManager.setSourceAddress(ipArray.toString())
            UKSDKManager.accessManager.clearBuffer()
            // While RequestLooper.needHoldIp is true, access is deferred by raising needReAccess
            // instead of calling startAccess now.
            if (RequestLooper.needHoldIp) {
                RequestLooper.needReAccess = true
            } else {
                UKSDKManager.accessManager.startAccess()
            }
        } catch (e: Exception) {
            Timber.e("解析失败：cmd:" + boxMessage.code + "   exception:" + e.message)
        }
    }

    // 消息类型：盒子离线升级失败
    private fun _BOX_OFFLINE_UPDATE_FAIL(boxMessage: SimBoxMessage){
        try {
            val jsonObject = JSON.parseObject(boxMessage.message)
            val imei = jsonObject.getString("imei")
            // Here imei sits at the top level of the payload, not under "data", and an empty value
            // ends the handler without a query.
            if (TextUtils.isEmpty(imei)) {
                return
            }
            DeviceManager.existDevice(imei).subscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(boxOfflineUpdateFailSuccess(imei), boxOfflineUpdateFailError(boxMessage))
        } catch (e: Exception) {
            Timber.e("解析失败：cmd:" + boxMessage.code + "   exception:" + e.message)
        }
    }

    // 消息类型：系统通知
    private fun _SYSTEM_NOTICE(boxMessage: SimBoxMessage){
        // The stored-message lookup by token feeds its result to systemNoticeMapper, which is
        // built from this message, and then to per-message success and error callbacks. There is
        // no try block, so only the Rx error path reports failures.
        MessageManager.existsMmsWhitToken(boxMessage.token.toString()).subscribeOn(Schedulers.io())
            .map(systemNoticeMapper(boxMessage))
            .subscribeOn(AndroidSchedulers.mainThread()).subscribe(systemNoticeSuccess(boxMessage), systemNoticeError(boxMessage))

    }

    // 消息类型：权限设置提醒
    private fun _PERMISSOIN_SETTING(boxMessage: SimBoxMessage){
        // Follows the same lookup-map-subscribe pattern as the system notice, with the
        // permission-setting mapper and callbacks.
        MessageManager.existsMmsWhitToken(boxMessage.token.toString()).subscribeOn(Schedulers.io())
            .map(permissionSettingMapper(boxMessage))
            .subscribeOn(AndroidSchedulers.mainThread()).subscribe(permissionSettingSuccess(boxMessage), permissionSettingError(boxMessage))

    }

    // 消息类型：设备更新通知(前台弹框，后台发系统通知)
    private fun _UPDATE_NOTICE(boxMessage: SimBoxMessage){
        try {
            val data =
                JSON.parseObject(boxMessage.message).getJSONObject("data")
            val content = data.getString("content")
            val imei = data.getString("imei")
            val title = data.getString("title")
            if (TextUtils.isEmpty(imei)) {
                return
            }
            // The foreground or background state decides the channel: a dialog activity in the
            // foreground, a system notification in the background.
            val isBack = SimboxApp.instance.isApplicationInBackground()
            if (!isBack) {
                //前台
                val intent = Intent(SimboxApp.instance, DialogActivity::class.java)
                intent.putExtra("content", content)
                intent.putExtra("imei", imei)
                intent.putExtra("title", title)
                intent.putExtra("type", "UPDATE_NOTICE")
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                SimboxApp.instance.startActivity(intent)
            } else {
                //后台
                val bundle = Bundle()
                bundle.putString("imei", imei)
                // Only imei goes into the bundle, while title and content are passed as arguments.
                // Null title or content are passed through unchanged.
                SimboxNotificationManager.showSystemNotice(title, content, bundle, "TYPE_NOTICE_UPDATE")
            }
        } catch (e: Exception) {
            Timber.e("_UPDATE_NOTICE  error e    msg = "+boxMessage.message )
        }
    }

    // 消息类型：问卷调查(系统提示消息)
    private fun _QUESTION_SURVEY(boxMessage: SimBoxMessage){
        // Follows the same token lookup pattern as the system notice, with the survey mapper and
        // callbacks.
        MessageManager.existsMmsWhitToken(boxMessage.token.toString())
            .subscribeOn(Schedulers.io())
            .map(questionSurveyMapper(boxMessage))
            .subscribeOn(AndroidSchedulers.mainThread()).subscribe(questionSurveySuccess(boxMessage), questionSurveyError(boxMessage))

    }

    // 消息类型：配置中心参数下发
    private fun _CONFIGURATION_CENTER(boxMessage: SimBoxMessage){
        try {
            // This handler uses org.json rather than fastjson, so a missing "data" key throws
            // JSONException and reaches the printStackTrace catch.
            val jsonObject = JSONObject(boxMessage.message)
            Timber.e("CONFIGURATION_CENTER:object->" + jsonObject.toString())
            val datas = jsonObject.getString("data")
            Timber.e("CONFIGURATION_CENTER:data->" + datas.toString())
            // A null or empty parsed list returns before any setting is saved or any status is
            // sent.
            val list = JSonUtil.jsonToList(datas, ConfigurationCenterPush.DataBean::class.java)
            if (list == null || list.isEmpty())
                return
            val idBuilder = StringBuffer()
            var i = 0
            val len = list.size
            // Each bean with a non-null paramName is logged, matched and then added to idBuilder,
            // including names the when does not recognise.
            while (i < len) {
                if (list.get(i) != null) {
                    val dataBean = list.get(i)
                    if (dataBean != null && dataBean.paramName != null) {
                        Timber.d("paramName = " + dataBean.paramName + " , paramValue = " + dataBean.paramValue)
                        when (dataBean.paramName) {
                            "lossRate" -> {
                                CallDateTranslateModel.saveLossRate(dataBean.paramValue)
                                // The call-stats version is saved only when featureVersion is
                                // present, and the null check makes the !! below safe.
                                if (dataBean.featureVersion != null) {
                                    CallDateTranslateModel.saveCallStatsUpdatedVersion(dataBean.featureVersion!!)
                                }
                            }
                            "samplingWidth" -> {
                                CallDateTranslateModel.saveSamplingWidth(dataBean.paramValue)
                                if (dataBean.featureVersion != null) {
                                    CallDateTranslateModel.saveCallStatsUpdatedVersion(dataBean.featureVersion!!)
                                }
                            }
                            "EchoCancel" -> {
                                StatisticsManager.saveEchoCancelSwitch(dataBean.paramValue)
                            }
                            "SyncSwitch" ->{
                                Timber.e("SyncContactApiService.SYNC_SWITCH"+":"+dataBean.paramValue)
                                // The switch is enabled only when paramValue is exactly "true",
                                // and a null value leaves the stored setting unchanged. The sticky
                                // event is posted in both cases, so later subscribers also receive
                                // it.
                                if(dataBean.paramValue != null)SyncContactApiService.saveSyncContactSwitchEnable(dataBean.paramValue== "true")
                                EventBusUtil.postSticky(FireGlobalEvent("updateContact"))
                            }
                            "PcmSwitch" -> {
                                StatisticsManager.savePcmSwitch(dataBean.paramValue)
                            }
                            "transportType" ->{
                                StatisticsManager.saveTransportType(dataBean.paramValue)
                                if(dataBean.featureVersion != null)StatisticsManager.saveLinphoneTransportVersion(dataBean.featureVersion!!)
                            }
                            "userLabel" -> {
                                StatisticsManager.saveUserLabel(dataBean.paramValue)
                            }
                            "MediaCandidateType" -> {
                                StatisticsManager.saveMediaCandidateType(dataBean.paramValue)
                            }
                            "signalChannel" -> {
                                StatisticsManager.saveSignalChannel(dataBean.paramValue)
                                if (dataBean.featureVersion != null)StatisticsManager.saveLinphoneSignalChannelVersion(dataBean.featureVersion!!)
                            }
                            "RtpSwitch" -> {
                                StatisticsManager.saveRtpSwitch(dataBean.paramValue)
                            }
                            "VoiceSwitch" -> {
                                StatisticsManager.saveVoiceSwitch(dataBean.paramValue)
                            }
                        }
                        // Every accepted id is followed by a comma. For ids 7 and 9 the builder
                        // holds "7,9," after the second bean.
                        idBuilder.append(dataBean.id.toString() + ",")
                    }
                }
                // This block runs on every loop pass, so getSendStatus is called once per element
                // with the ids gathered so far. For ids 7 and 9, the first call sends "7" and the
                // second sends "7,9".
                var id = idBuilder.toString()
                if (!TextUtils.isEmpty(id)) {
                    // A non-empty id always ends with a comma, so dropping the last character
                    // removes the trailing separator: "7,9," becomes "7,9".
                    if (id.contains(",")) {
                        val splice = idBuilder.toString()
                        val index = splice.length - 1
                        id = id.substring(0, index)
                    }
                }
                if (id != null) {
                    StatisticsManager.getSendStatus(UKSDKManager.userManager.sipCode,id)
                        .subscribe(configurationCenterStatusObserver())
                }

                i++
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // cmd : 14000032 消息类型：升级推送下载超时
    private fun _BOX_CMD_NOTIFY_DOWNLOAD_TIMEOUT(boxMessage: SimBoxMessage) {
        try {
            val jsonObject = JSON.parseObject(boxMessage.message)
            val imei = jsonObject.getString("imei")
            // isNullOrEmpty covers both a missing and an empty imei, so no device query runs for
            // either.
            if (!imei.isNullOrEmpty()) {
                DeviceManager.getDevices(imei)
                    .compose(RxUtil.ioMain())
                    .subscribe(boxCmdDownloadTimeoutSuccess(imei), boxCmdDownloadTimeoutError)
            }
        } catch (e: Exception) {
            Timber.d("解析失败：cmd:" + boxMessage.code + "   exception:" + e.message)
        }
    }

    // 消息类型：语音消息
    private fun _VOICE_MESSAGE(boxMessage: SimBoxMessage){
        // Unlike the other token lookups, the mapper runs before RxUtil.ioMain() is composed. The
        // callbacks are shared values rather than ones built for each message.
        MessageManager.existsMmsWhitToken(boxMessage.token.toString())
            .map(voiceMessageMapper(boxMessage))
            .compose(RxUtil.ioMain())
            .subscribe(voiceMessageSuccess, voiceMessageError)
    }
}
