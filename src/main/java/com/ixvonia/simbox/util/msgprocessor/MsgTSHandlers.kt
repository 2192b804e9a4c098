package com.ixvonia.simbox.util.msgprocessor

import android.content.Intent
import android.os.Bundle
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.business.common.TssResult
import com.ixvonia.simbox.business.linphone.SimBoxMessage
import com.ixvonia.simbox.dbflow.manager.MessageManager
import com.ixvonia.simbox.dbflow.models.DeviceModel
import com.ixvonia.simbox.events.FireGlobalEvent
import com.ixvonia.simbox.exception.MessageExistException
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.SipPhoneUtil
import com.ixvonia.simbox.util.isApplicationInBackground
import com.ixvonia.simbox.util.notification.SimboxNotificationManager
import com.ixvonia.simbox.view.activity.DialogActivity
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

/*
 * The consumers and mappers MsgTSProcessor hands its Rx chains and coroutines (TS-server push codes 14...).
 */

internal fun kotlinx.coroutines.CoroutineScope.rejectedByTsmBlackTask(boxMessage: SimBoxMessage) = handleRejectedByTsmBlack(boxMessage)
internal fun kotlinx.coroutines.CoroutineScope.userConfigRejectTask(boxMessage: SimBoxMessage) = handleUserConfigReject(boxMessage)
internal fun kotlinx.coroutines.CoroutineScope.smsBoxReceiptTask(boxMessage: SimBoxMessage) = handleSmsBoxReceipt(boxMessage)

private fun logError(what: String) = Consumer<Throwable> { Timber.e("$what error = $it") }

/** 14660005: the box is on SIP again; its offline notice goes. */
internal fun voipBoxSipOnSuccess(imei: String?) = Consumer<List<DeviceModel>> { devices ->
    if (devices.isNotEmpty()) SimboxNotificationManager.cancelDeviceOfflineNotify(imei)
}

internal val voipBoxSipOnError = logError("VOIP_BOX_SIP_ON")

/** 14660011: a forced firmware update for a box of this account is announced. */
internal fun forceBoxUpdateVersionSuccess(data: JSONObject, imei: String) = Consumer<Boolean> { exists ->
    if (exists) {
        SimboxNotificationManager.showDeviceUpdateNotification(imei, data.getString("version"), SimboxApp.instance,
            System.currentTimeMillis().toString())
    }
}

internal fun forceBoxUpdateVersionError(boxMessage: SimBoxMessage) = logError("FORCE_BOX_UPDATE_VERSION ${boxMessage.message}")

private fun showUpdateFailure(imei: String) {
    SimboxNotificationManager.cancelDeviceUpdateByImei(imei)
    val app = SimboxApp.instance
    val bundle = Bundle()
    bundle.putString("imei", imei)
    SimboxNotificationManager.showSystemNotice(app.getString(R.string.firmware_update),
        app.getString(R.string.firm_version_update_failure), bundle, SimboxNotificationManager.TYPE_NOTICE_UPDATE)
}

/** 14660032: an offline update of a box of this account failed. */
internal fun boxOfflineUpdateFailSuccess(imei: String) = Consumer<Boolean> { exists -> if (exists) showUpdateFailure(imei) }

internal fun boxOfflineUpdateFailError(boxMessage: SimBoxMessage) = logError("BOX_OFFLINE_UPDATE_FAIL ${boxMessage.message}")

/** 14000032: the box did not download its update in time. */
internal fun boxCmdDownloadTimeoutSuccess(imei: String) = Consumer<List<DeviceModel>> { devices ->
    if (devices.isNotEmpty()) showUpdateFailure(imei)
}

internal val boxCmdDownloadTimeoutError = logError("BOX_CMD_NOTIFY_DOWNLOAD_TIMEOUT")

internal fun systemNoticeMapper(boxMessage: SimBoxMessage) = SystemNoticeMapper(boxMessage)
internal fun systemNoticeSuccess(boxMessage: SimBoxMessage) = SystemNoticeShower(boxMessage)
internal fun systemNoticeError(boxMessage: SimBoxMessage) = SystemNoticeErrorLogger(boxMessage)

/** A notice with a title, a text and, for surveys, a page to open. */
internal class NoticeContent(val title: String?, val content: String?, val url: String?)

/** Stores a notice once per token as a system message of the given business type (3 permissions, 7 survey). */
private fun noticeMapper(boxMessage: SimBoxMessage, businessType: Int) = Function<Boolean, NoticeContent> { exists ->
    if (exists) throw MessageExistException("the message token is exist")
    val data = JSON.parseObject(boxMessage.message).getJSONObject("data")
    val notice = NoticeContent(data.getString("title"), data.getString("content"), data.getString("url"))
    val ext = mutableMapOf("title" to notice.title)
    if (notice.url != null) ext["url"] = notice.url
    SipPhoneUtil.saveSystemMsgText(notice.content, JSON.toJSONString(ext), boxMessage.token, boxMessage.time, "0", businessType, false)
    notice
}

/** In the foreground the notice opens as a dialog of the given type, in the background as a notification. */
private fun noticeShower(boxMessage: SimBoxMessage, dialogType: String, notificationType: String) = Consumer<NoticeContent> { notice ->
    val app = SimboxApp.instance
    if (!app.isApplicationInBackground()) {
        val i = Intent(app, DialogActivity::class.java)
        i.putExtra("content", notice.content)
        i.putExtra("title", notice.title)
        i.putExtra("url", notice.url)
        i.putExtra("token", boxMessage.token)
        i.putExtra("type", dialogType)
        i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        app.startActivity(i)
    } else {
        SimboxNotificationManager.showSystemNotice(notice.title ?: "", notice.content ?: "", Bundle(), notificationType)
    }
    EventBusUtil.post(FireGlobalEvent("kNotifi_message_receive"))
}

internal fun permissionSettingMapper(boxMessage: SimBoxMessage) = noticeMapper(boxMessage, 3)
internal fun permissionSettingSuccess(boxMessage: SimBoxMessage) =
    noticeShower(boxMessage, "PERMISSOIN_SETTING", SimboxNotificationManager.TYPE_NOTICE_PERMISSION_SETTING)
internal fun permissionSettingError(boxMessage: SimBoxMessage) = logError("PERMISSOIN_SETTING ${boxMessage.message}")

internal fun questionSurveyMapper(boxMessage: SimBoxMessage) = noticeMapper(boxMessage, 7)
internal fun questionSurveySuccess(boxMessage: SimBoxMessage) =
    noticeShower(boxMessage, "QUESTION_SURVEY", SimboxNotificationManager.TYPE_NOTICE_QUESTION_SURVEY)
internal fun questionSurveyError(boxMessage: SimBoxMessage) = logError("QUESTION_SURVEY ${boxMessage.message}")

/** The answer to the report of applied configuration-centre parameters is only logged. */
internal fun configurationCenterStatusObserver() = object : Observer<TssResult<String>> {
    override fun onSubscribe(d: Disposable) {}
    override fun onNext(t: TssResult<String>) { Timber.d("CONFIGURATION_CENTER status sent") }
    override fun onError(e: Throwable) { Timber.e("CONFIGURATION_CENTER status error = $e") }
    override fun onComplete() {}
}

/** 14800001: a voice message left with the call secretary; stored once per token as a secretary record. */
internal fun voiceMessageMapper(boxMessage: SimBoxMessage) = Function<Boolean, SimBoxMessage> { exists ->
    if (exists) throw MessageExistException("the message token is exist")
    val data = JSON.parseObject(boxMessage.message).getJSONObject("data") ?: JSONObject()
    val msg = boxMessage.copy(num = data.getString("phone_num") ?: boxMessage.num, imsi = data.getString("imsi") ?: boxMessage.imsi)
    val model = MsgBOXProcessor.createMessage(msg)
    model.text = data.getString("content") ?: ""
    model.url = data.getString("url")
    model.fileId = data.getString("fileId")
    model.msgLen = data.getIntValue("msgLen")
    model.ext = JSON.toJSONString(mapOf("CallStatus" to "CallEnd", "VoiceMailStatus" to "VoiceMailEnd", "boxCallId" to msg.boxCallId))
    if (!MessageManager.sysInsertOrUpdateMessage(model)) throw IllegalStateException("voice message not stored")
    msg
}

internal val voiceMessageSuccess = Consumer<SimBoxMessage> { msg ->
    SimboxNotificationManager.showSecretaryMessage(msg.num ?: "", msg.imsi)
    EventBusUtil.post(FireGlobalEvent("kNotifi_message_receive"))
}

internal val voiceMessageError = logError("VOICE_MESSAGE")
