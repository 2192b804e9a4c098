/*
 * Routes messages pushed by the box to handlers chosen by their code, covering two areas: device
 * firmware update state and call-secretary voice messages. Each update handler parses the JSON
 * payload, looks the device up by imei through DeviceManager.getDevices, and then changes its
 * stored update state, starts a timer in RequestLooper, or shows a notification. Each secretary
 * handler builds one Rx chain. It finds the local message by boxCallId, creates it with
 * createMessage when absent, sets status fields in its ext JSON, saves it through MessageManager,
 * and then posts EventBus events. The only state these handlers share is the database record keyed
 * by boxCallId, so they tolerate codes arriving in any order for the same call.
 */
package com.ixvonia.simbox.util.msgprocessor

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.ixvonia.sdk.common.http.download.DownloadType
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.bean.DataTransfer
import com.ixvonia.simbox.business.callforward.db.CallForwardEntity
import com.ixvonia.simbox.business.linphone.SimBoxMessage
import com.ixvonia.simbox.business.util.RxUtil
import com.ixvonia.simbox.constants.KeyCode
import com.ixvonia.simbox.dbflow.manager.DownloadInfoManager
import com.ixvonia.simbox.dbflow.manager.MessageManager
import com.ixvonia.simbox.dbflow.models.MessageModel
import com.ixvonia.simbox.events.OnDeviceUpdateResult
import com.ixvonia.simbox.events.OnReceiveCallSecretaryMessage
import com.ixvonia.simbox.events.OnReceiveMessage
import com.ixvonia.simbox.events.OnUnReadMsg
import com.ixvonia.simbox.phone.PhoneUtils
import com.ixvonia.simbox.util.ActivityUtils
import com.ixvonia.simbox.util.DeviceManager
import com.ixvonia.simbox.util.DeviceUtil
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.RequestLooper
import com.ixvonia.simbox.util.SipPhoneUtil
import com.ixvonia.simbox.util.TimeUtils
import com.ixvonia.simbox.util.filterNull
import com.ixvonia.simbox.util.notification.SimboxNotificationManager
import com.ixvonia.simbox.view.activity.FirmwareUpdateActivity

object MsgBOXProcessor : BaseMsgProcessor() {
    const val BOX_CMD_NOTIFY_UPDATE = "11660019"
    const val BOX_CMD_NOTIFY_UPDATE_BOX_SUCCESS = "11660020"
    const val BOX_CMD_NOTIFY_UPDATE_SYSTEM_SUCCESS = "11660021"
    const val BOX_CMD_NOTIFY_DOWNLOAD_COMPLETED = "11660029"
    const val BOX_CMD_NOTIFY_DOWNLOAD_FAILURE = "11660030"

    const val SECRETARY_MESSAGE_VOICE_START = "11660036"
    const val SECRETARY_MESSAGE_VOICE_END = "11660037"
    const val SECRETARY_MESSAGE_CALL_END = "11660038"
    const val SECRETARY_MESSAGE_VOICE_WITH_URL = "11660039"
    const val SECRETARY_MESSAGE_VOICE_HUNGUP = "11660042"

    /**
     * Codes not matched by any branch are ignored, because the when has no else branch. Every
     * handler does its database work asynchronously, so this call returns before any record is
     * changed.
     */
    override fun receivedMessage(boxMessage: SimBoxMessage) {
        when (boxMessage.code) {
            BOX_CMD_NOTIFY_UPDATE -> _BOX_CMD_NOTIFY_UPDATE(boxMessage) 
            BOX_CMD_NOTIFY_UPDATE_BOX_SUCCESS -> _BOX_CMD_NOTIFY_UPDATE_BOX_SUCCESS(boxMessage)
            BOX_CMD_NOTIFY_UPDATE_SYSTEM_SUCCESS -> _BOX_CMD_NOTIFY_UPDATE_SYSTEM_SUCCESS(boxMessage)
            BOX_CMD_NOTIFY_DOWNLOAD_COMPLETED -> _BOX_CMD_NOTIFY_DOWNLOAD_COMPLETED(boxMessage)
            BOX_CMD_NOTIFY_DOWNLOAD_FAILURE -> _BOX_CMD_NOTIFY_DOWNLOAD_FAILURE(boxMessage)
            SECRETARY_MESSAGE_VOICE_START -> _SECRETARY_MESSAGE_VOICE_START(boxMessage)
            SECRETARY_MESSAGE_VOICE_END -> _SECRETARY_MESSAGE_VOICE_END(boxMessage)
            SECRETARY_MESSAGE_CALL_END -> _SECRETARY_MESSAGE_CALL_END(boxMessage)
            SECRETARY_MESSAGE_VOICE_WITH_URL -> _SECRETARY_MESSAGE_VOICE_WITH_URL(boxMessage)
            SECRETARY_MESSAGE_VOICE_HUNGUP -> _SECRETARY_MESSAGE_VOICE_HUNGUP(boxMessage)
            // the box's answer to a call-forward MMI: the ForwardMessage sent, with its state and result message
            KeyCode.NEW_CALL_BUISINESS_MMI_PROCESS -> EventBusUtil.post(JSON.parseObject(JSON.parseObject(boxMessage.message).getString("msg"), CallForwardEntity::class.java))
        }
    }

    /**
     * Requires a non-empty imei and uses only the first device found. When fota_version is set and
     * differs from runtime_version, a device with no recorded new_version gets the version,
     * update_time "-1" and status "0" (no download) or "2" (download), and a notification may
     * follow. A device that already has new_version is only moved to "2" when download is true.
     * Otherwise the update is released with "1". Example: fota "B", runtime "A", download false
     * and an empty new_version give new_version "B" and status "0".
     */
    private fun _BOX_CMD_NOTIFY_UPDATE(msg : SimBoxMessage) {
        try {
            val msgJson = JSON.parseObject(msg.message)
            val updateMap = HashMap<String, Any>()
            val code = msgJson.getString("code")
            updateMap["code"] = code
            val sn = msgJson.getString("imei")
            val fota_version = msgJson.getString("fota_version")
            if (TextUtils.isEmpty(sn)) {
                return
            }
            DeviceManager.getDevices(sn).compose(RxUtil.ioMain()).subscribe ({ result ->
                if (result.isNotEmpty()) {
                    val model = result[0]
                    updateMap["imei"] = sn
                    val runtime_version = msgJson.getString("runtime_version")
                    val download = msgJson.getBoolean("download")
                    updateMap["fota_version"] = fota_version
                    updateMap["runtime_version"] = runtime_version
                    updateMap["download"] = download
                    if(fota_version != null && fota_version != runtime_version) {
                        if(filterNull(model.new_version).isNullOrEmpty()) {
                            model.new_version = fota_version
                            model.update_time = "-1"
                            model.update_status = if(!download) "0" else "2"
                            DeviceManager.insertOrUpdateDevice(model).compose(RxUtil.ioMain())
                                    .subscribe ( {
                                        val activity = ActivityUtils.getTopActivity()
                                        // This is true when there is no top activity or when the
                                        // top activity is not FirmwareUpdateActivity, so the
                                        // notification is held back while the user is already on
                                        // that screen.
                                        val topActivityIsNotFirmwareUpdateActivity = !(activity != null && activity is FirmwareUpdateActivity)
                                        // The notification needs all three checks to pass: no
                                        // earlier update notification for this sn, the update
                                        // screen not on top, and no stored tip key for this sn and
                                        // version.
                                        if (!SimboxNotificationManager.hadShowDeviceUpdate(sn)
                                                && topActivityIsNotFirmwareUpdateActivity
                                                && !DataTransfer.containsDevNewViewTipKey(sn, fota_version)
                                        ){
                                            SimboxNotificationManager.showDeviceUpdateNotification(sn, fota_version, SimboxApp.getInstance(), DeviceUtil.getCurrentTime())
                                        }
                                        // The tip flag for this sn and version is recorded whether
                                        // or not the notification was shown. The cache refresh and
                                        // the OnDeviceUpdateResult event follow, so listeners read
                                        // the updated model.
                                        DataTransfer.setShowDevNewViewTip(sn, fota_version, true)
                                        DeviceManager.updateCacheDevice()
                                        EventBusUtil.post(OnDeviceUpdateResult(sn))
                                    },{
                                        Timber.e("_BOX_CMD_NOTIFY_UPDATE updateDeviceInfo  error = $it ")
                                    })
                        } else {
                            if (download && model.update_status != "2"){
                                DeviceManager.resetDeviceUpdateState(sn, "2", false)
                            }
                        }
                    } else {
                        // This branch covers a fota_version that is null or equal to
                        // runtime_version, so the box is treated as up to date.
                        DeviceManager.releaseDeviceUpdating(sn, "1", false)
                    }
                }
            }, {
                Timber.d("BOX_CMD_NOTIFY_UPDATE,error = $it")
            })
        } catch (e : Exception) {
            Timber.d("BOX_CMD_NOTIFY_UPDATE,error = $e")
        }
    }

    /**
     * getIntValue yields 0 when state is missing. The state is passed on as a string together with
     * the first device's stored new_version, and nothing happens when the device is unknown
     * locally.
     */
    private fun _BOX_CMD_NOTIFY_UPDATE_BOX_SUCCESS(msg: SimBoxMessage) {
        try {
            val json = JSON.parseObject(msg.message)
            val imei = json.getString("imei")
            val state = json.getIntValue("state")
            if (!imei.isNullOrEmpty()) {
                DeviceManager.getDevices(imei).compose(RxUtil.ioMain()).subscribe({ result ->
                    if (result.isNotEmpty()) {
                        DeviceManager.deviceUpdatedSuccess(imei, state.toString() ,result[0].new_version, true)
                    }
                }, {
                    Timber.e("_BOX_CMD_NOTIFY_UPDATE_BOX_SUCCESS error = $it")
                })
            }
        } catch (e : Exception) {
            Timber.d("解析失败：msg:$msg   exception:${e.message}")
        }
    }

    private fun _BOX_CMD_NOTIFY_UPDATE_SYSTEM_SUCCESS(msg: SimBoxMessage) {
        try {
            val json = JSON.parseObject(msg.message)
            val imei = json.getString("imei")
            val state = json.getIntValue("state")
            // When state is 1 the handler returns early and leaves the device as it is. Any other
            // value, including a missing one read as 0, resets the update state to "0".
            if(state == 1) {
                return
            }
            if (!imei.isNullOrEmpty()) {
                DeviceManager.getDevices(imei).compose(RxUtil.ioMain()).subscribe({ result ->
                    if (result.isNotEmpty()) {
                        DeviceManager.resetDeviceUpdateState(imei, "0", true)
                    }
                }, {
                    Timber.e("_BOX_CMD_NOTIFY_UPDATE_SYSTEM_SUCCESS error = $it")
                })
            }
        } catch (e : Exception) {
            Timber.d("解析失败：msg:$msg   exception:${e.message}")
        }
    }

    /**
     * When the device is known, its state is set to "1" and a RequestLooper timer starts from the
     * current time for the stored new_version. The fixed 1200000L argument is passed to that
     * timer.
     */
    private fun _BOX_CMD_NOTIFY_DOWNLOAD_COMPLETED(msg: SimBoxMessage) {
        try {
            val json = JSON.parseObject(msg.message)
            val imei = json.getString("imei")
            if (!imei.isNullOrEmpty()) {
                DeviceManager.getDevices(imei).compose(RxUtil.ioMain()).subscribe({ result ->
                    if (result.isNotEmpty()) {
                        DeviceManager.resetDeviceUpdateState(imei, "1", false)
                        RequestLooper.startComputeDeviceUpdateTime(imei, DeviceUtil.getCurrentTime(), "1", result[0].new_version, 1200000L)
                    }
                }, {
                    Timber.e("_BOX_CMD_NOTIFY_DOWNLOAD_COMPLETED error = $it")
                })
            }
        } catch (e : Exception) {
            Timber.d("解析失败：msg:$msg   exception:${e.message}")
        }
    }

    /**
     * This makes the same reset call, with "0" and true, as the non-1 path of the system-success
     * handler.
     */
    private fun _BOX_CMD_NOTIFY_DOWNLOAD_FAILURE(msg: SimBoxMessage) {
        try {
            val json = JSON.parseObject(msg.message)
            val imei = json.getString("imei")
            if (!imei.isNullOrEmpty()) {
                DeviceManager.getDevices(imei).compose(RxUtil.ioMain()).subscribe({ result ->
                    if (result.isNotEmpty()) {
                        DeviceManager.resetDeviceUpdateState(imei, "0", true)
                    }
                }, {
                    Timber.e("_BOX_CMD_NOTIFY_DOWNLOAD_FAILURE error = $it")
                })
            }
        } catch (e : Exception) {
            Timber.d("解析失败：msg:$msg   exception:${e.message}")
        }
    }

    /**
     * 收到留言消息，把消息存到本地，显示通知
     * @param msg
     */
    private fun _SECRETARY_MESSAGE_VOICE_START(msg: SimBoxMessage) {
        // Only the first message for a boxCallId is stored. If a record already exists, the map
        // throws, so the insert and the notification are skipped and the error callback just logs
        // it.
        MessageManager.getCallSecretaryMessageByCallId(msg.boxCallId.toString())
                .map {//第一步，根据boxCallId查询本地消息
                    if (it.isEmpty()) { //获取不到说明是第一条来电消息
                        // The timestamp starts as msg.time and is replaced by the "time" field of
                        // the JSON string nested under "msg". A parse failure keeps msg.time.
                        var time = msg.time
                        try {
                            val jsonStr = JSON.parseObject(msg.message).getString("msg")
                            time = JSON.parseObject(jsonStr).getLong("time")
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        val messageModel = createMessage(msg) //第五步，生成消息
                        // This overrides the time that createMessage set from msg.time. The year
                        // check is run again on the new value.
                        messageModel.time = time.toString()
                        // The epoch value is formatted without seconds and passed to judgeYear.
                        // When that returns false, the current time is used instead.
                        if (!TimeUtils.judgeYear(TimeUtils.getDefaultFormatNoSecend().format(messageModel.time?.toLong()))) {
                            messageModel.time = System.currentTimeMillis().toString()
                        }
                        messageModel
                    } else {
                        throw NullPointerException("invalid message 留言的消息已经存在了，不处理")
                    }
                }
                .flatMap { //第六步，插入消息
                    // flatMap runs the database write as its own step, so the subscribe callbacks
                    // fire only after the record is saved.
                    MessageManager.insertOrUpdateMessage(it)
                }
                .compose(RxUtil.singleMain())
                .subscribe({ //第七步，显示通知
                    // A number that isPsAnonymousNum flags becomes the literal "anonymous" for the
                    // notification and OnUnReadMsg. Unlike the other secretary handlers, this one
                    // changes the number.
                    val finalNum = if (SipPhoneUtil.isAnonymousNum(msg.num, false)) {
                        "anonymous"
                    } else {
                        msg.num
                    }
                    SimboxNotificationManager.showSecretaryMessage(filterNull(finalNum), msg.imsi)
                    EventBusUtil.post(OnUnReadMsg(finalNum))
                    EventBusUtil.post(OnReceiveMessage(msg.imsi))
                    EventBusUtil.post(OnReceiveCallSecretaryMessage(msg.imsi))
                }, {
                    Timber.e("_SECRETARY_MESSAGE_VOICE_START error = $it")
                })
    }

    /**
     * 留言挂断
     * @param msg
     */
    private fun _SECRETARY_MESSAGE_VOICE_HUNGUP(msg: SimBoxMessage) {
        // isNewMessage is written inside map and read in subscribe. This works because map
        // finishes before the success callback of the same chain runs.
        var isNewMessage = false //表示是否是新增消息
        // There is no duplicate check here. A repeated hang-up rewrites the same statuses and
        // reposts the events, but it notifies only when the record had to be created.
        MessageManager.getCallSecretaryMessageByCallId(msg.boxCallId.toString())
                .map {//第一步，根据boxCallId查询本地消息
                    val ext: JSONObject
                    val item: MessageModel
                    if (it.isNotEmpty()) { //本地存在这条来电消息，更新本地消息
                        item = it[0]
                        ext = item.extJson
                    } else { //本地不存在这条消息，重建
                        // A hang-up that arrives before any start still produces a full record,
                        // built with createMessage and given the same nested-time fallback as the
                        // start handler.
                        isNewMessage = true
                        item = createMessage(msg) //创建消息
                        var time = msg.time
                        try {
                            val jsonStr = JSON.parseObject(msg.message).getString("msg")
                            time = JSON.parseObject(jsonStr).getLong("time")
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        item.time = time.toString()
                        if (!TimeUtils.judgeYear(TimeUtils.getDefaultFormatNoSecend().format(item.time?.toLong()))) {
                            item.time = System.currentTimeMillis().toString()
                        }
                        ext = item.extJson
                    }
                    // After this step, both statuses are final whether the record was new or
                    // existing.
                    ext["CallStatus"] = "CallEnd" //修改为CallEnd，表示通话结束
                    ext["VoiceMailStatus"] =  "VoiceMailEnd"
                    // The edited ext object is serialized back into item.ext before saving,
                    // because the save takes the model rather than the JSONObject.
                    item.ext = ext.toJSONString()
                    item
                }
                .flatMap { //第六步，插入消息
                    MessageManager.insertOrUpdateMessage(it)
                }
                .compose(RxUtil.singleMain())
                .subscribe({
                    // The refresh events are posted for every update. The unread notification and
                    // OnUnReadMsg are sent only for records created here.
                    EventBusUtil.post(OnReceiveMessage(msg.imsi))
                    EventBusUtil.post(OnReceiveCallSecretaryMessage(msg.imsi))
                    if(isNewMessage) {
                        SimboxNotificationManager.showSecretaryMessage(filterNull(msg.num), msg.imsi)
                        EventBusUtil.post(OnUnReadMsg(msg.num))
                    }
                }, {
                    Timber.e("_SECRETARY_MESSAGE_VOICE_END error = $it")
                })
    }

    /**
     * 留言结束
     * @param msg
     */
    private fun _SECRETARY_MESSAGE_VOICE_END(msg: SimBoxMessage) {
        // This handler sets only VoiceMailStatus and leaves CallStatus alone. Example: a record at
        // CallConnected/VoiceMailStart becomes CallConnected/VoiceMailEnd.
        var isNewMessage = false //表示是否是新增消息
        MessageManager.getCallSecretaryMessageByCallId(msg.boxCallId.toString())
                .map {//第一步，根据boxCallId查询本地消息
                    val ext: JSONObject
                    val item: MessageModel
                    if (it.isNotEmpty()) { //数据库查询到数据，直接更新数据库内容
                        item = it[0]
                        ext = item.extJson
                        val status = ext["VoiceMailStatus"]
                        // If the record is already at VoiceMailEnd, for example after a call end,
                        // hang-up or URL message, the throw drops this message before any write or
                        // event.
                        if (status == "VoiceMailEnd") {
                            throw NullPointerException("invalid message 当前留言消息已经是留言结束状态了，不处理")
                        }
                    } else { //数据库查询不到数据，先创建，再作更新
                        isNewMessage = true
                        var time = msg.time
                        item = createMessage(msg) //第二步，创建消息
                        try {
                            val jsonStr = JSON.parseObject(msg.message).getString("msg")
                            time = JSON.parseObject(jsonStr).getLong("time")
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        item.time = time.toString()
                        if (!TimeUtils.judgeYear(TimeUtils.getDefaultFormatNoSecend().format(item.time?.toLong()))) {
                            item.time = System.currentTimeMillis().toString()
                        }
                        ext = item.extJson
                    }
                    ext["VoiceMailStatus"] = "VoiceMailEnd"
                    item.ext = ext.toJSONString()
                    item
                }
                .flatMap { //第六步，插入消息
                    MessageManager.insertOrUpdateMessage(it)
                }
                .compose(RxUtil.singleMain())
                .subscribe({
                    EventBusUtil.post(OnReceiveMessage(msg.imsi))
                    EventBusUtil.post(OnReceiveCallSecretaryMessage(msg.imsi))
                    if(isNewMessage) {
                        SimboxNotificationManager.showSecretaryMessage(filterNull(msg.num), msg.imsi)
                        EventBusUtil.post(OnUnReadMsg(msg.num))
                    }
                }, {
                    Timber.e("_SECRETARY_MESSAGE_VOICE_END error = $it")
                })
    }

    /**
     * 来电结束，
     * @param msg
     */
    private fun _SECRETARY_MESSAGE_CALL_END(msg: SimBoxMessage) {
        // This handler does the same work as the hang-up handler. It forces CallEnd and
        // VoiceMailEnd on an existing record, or on a new record built from the message.
        var isNewMessage = false //表示是否是新增消息
        MessageManager.getCallSecretaryMessageByCallId(msg.boxCallId.toString())
                .map {//第一步，根据boxCallId查询本地消息
                    val ext: JSONObject
                    val item: MessageModel
                    if (it.isNotEmpty()) {//收到呼叫结束，本地存在这条来电消息，更新本地消息
                        item = it[0]
                        ext = item.extJson
                    } else {//收到呼叫结束，本地不存在这条消息，重建
                        isNewMessage = true
                        item = createMessage(msg)  //第二步，创建消息
                        // ext is taken before the time is corrected. The later time edits change
                        // only item.time, so the ext written back is unaffected.
                        ext = item.extJson
                        var time = msg.time
                        try {
                            val jsonStr = JSON.parseObject(msg.message).getString("msg")
                            time = JSON.parseObject(jsonStr).getLong("time")
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        item.time = time.toString()
                        if (!TimeUtils.judgeYear(TimeUtils.getDefaultFormatNoSecend().format(item.time?.toLong()))) {
                            item.time = System.currentTimeMillis().toString()
                        }
                    }
                    ext["CallStatus"] = "CallEnd" //修改为CallEnd，表示通话结束
                    ext["VoiceMailStatus"] =  "VoiceMailEnd"
                    item.ext = ext.toJSONString()
                    item
                }
                .flatMap { //第六步，插入消息
                    MessageManager.insertOrUpdateMessage(it)
                }
                .compose(RxUtil.singleMain())
                .subscribe ({
                    EventBusUtil.post(OnReceiveMessage(msg.imsi))
                    EventBusUtil.post(OnReceiveCallSecretaryMessage(msg.imsi))
                    if(isNewMessage) {
                        SimboxNotificationManager.showSecretaryMessage(filterNull(msg.num), msg.imsi)
                        EventBusUtil.post(OnUnReadMsg(msg.num))
                    }
                }, {
                    Timber.e("_SECRETARY_MESSAGE_VOICE_END error = $it")
                })
    }

    /**
     * 收到留言url消息，更新留言状态为结束，保存 url 并下载语音
     * @param msg
     */
    private fun _SECRETARY_MESSAGE_VOICE_WITH_URL(msg: SimBoxMessage) {
        var isNewMessage = false //表示是否是新增消息
        // Every delivery of this code sets the final status, stores url and msgLen, and starts a
        // download. There is no duplicate check.
        MessageManager.getCallSecretaryMessageByCallId("${msg.boxCallId}")
                .map {//第一步，根据boxCallId查询本地消息

                    var msgLen: Int
                    var url: String
                    try {
                        // Here "msg" is read as a nested JSON object, while the time lookup below
                        // reads it as a string and parses it again.
                        val obj = JSON.parseObject(msg.message).getJSONObject("msg")
                        // If record_time is missing, the template turns it into "null" and
                        // toIntOrNull yields null, so msgLen falls back to 0 while url is kept.
                        val duration = "${obj.get("record_time")}"
                        url = "${obj.get("download_url")}"
                        // Examples: record_time 15 gives "15" and then 15. A non-numeric value
                        // gives 0.
                        msgLen = duration.toIntOrNull() ?: 0//时长
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // A failed parse does not stop the chain. It continues with an empty url
                        // and a length of 0.
                        url = ""
                        msgLen = 0
                    }
                    val ext: JSONObject
                    val item: MessageModel
                    if (it.isNotEmpty()) { //本地存在这条来电消息，更新本地消息
                        item = it[0]
                        ext = item.extJson
                    } else {//本地不存在这条消息，重建
                        isNewMessage = true
                        item = createMessage(msg)  //第二步，创建消息
                        ext = item.extJson

                        var time = msg.time
                        try {
                            val jsonStr = JSON.parseObject(msg.message).getString("msg")
                            time = JSON.parseObject(jsonStr).getLong("time")
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        item.time = time.toString()
                        if (!TimeUtils.judgeYear(TimeUtils.getDefaultFormatNoSecend().format(item.time?.toLong()))) {
                            item.time = System.currentTimeMillis().toString()
                        }
                    }
                    // On a new record, CallStatus keeps the CallConnected value that createMessage
                    // set, because only VoiceMailStatus is changed here.
                    ext["VoiceMailStatus"] = "VoiceMailEnd"
                    ext["url"] = url
                    ext["msgLen"] = msgLen
                    item.ext = ext.toJSONString()
                    // url and msgLen are written both into ext and into the model's own fields, so
                    // either one can be read later.
                    item.msgLen = msgLen
                    item.url = url
                    //第三步，开始下载时长语音
                    val task = DownloadInfoManager.createTask(url, DownloadType.AUDIO)
                    // fileId links the message to its download record. It is null when the task
                    // has no downloadInfo.
                    item.fileId = task.downloadInfo?.fileId

                    //第四步，保存下载语音的扩展信息
                    val params = JSONObject()
                    // The same url and length are attached to the download record as JSON, so they
                    // travel with the downloaded file.
                    params["url"] = item.url
                    params["msgLen"] = item.msgLen
                    task.downloadInfo?.apply {
                        this.ext = params.toJSONString()
                    }
                    // The download starts inside map, before the message row is inserted. A later
                    // insert failure therefore does not stop the download.
                    task.start()

                    item
                }
                .flatMap { //第六步，插入消息
                    MessageManager.insertOrUpdateMessage(it)
                }
                .compose(RxUtil.singleMain())
                .subscribe ({
                    EventBusUtil.post(OnReceiveMessage(msg.imsi))
                    EventBusUtil.post(OnReceiveCallSecretaryMessage(msg.imsi))
                    if(isNewMessage) {
                        SimboxNotificationManager.showSecretaryMessage(filterNull(msg.num), msg.imsi)
                        EventBusUtil.post(OnUnReadMsg(msg.num))
                    }
                }, {
                    Timber.e("_SECRETARY_MESSAGE_VOICE_END error = $it")
                })
    }

    /**
     * This builds an unread, non-deleted, non-group record with msgFrom "0", status 0 and
     * businessType 6. Its ext defaults to CallConnected, VoiceMailStart and the boxCallId, which
     * the secretary handlers then overwrite as the call moves on.
     */
    fun createMessage(msg : SimBoxMessage) : MessageModel {
        return MessageModel().also {model: MessageModel ->
            model.imsi = msg.imsi
            model.msgFrom = "0"
            model.time = msg.time.toString()
            // This applies the same judgeYear fallback to msg.time. Handlers that parse a nested
            // time replace this value afterwards.
            if (!TimeUtils.judgeYear(TimeUtils.getDefaultFormatNoSecend().format(msg.time))) {
                model.time = System.currentTimeMillis().toString()
            }
            model.isGroup = false
            model.isRead = false
            model.isCollect = false
            model.isDelete = false
            model.text = "test"
            model.number = msg.num
            // The !! throws when no country code is found. Inside a handler's map, that error goes
            // to the error callback and no record is saved.
            model.countryCode = PhoneUtils.getPhoneNumberCountryCode(msg.imsi.toString(), msg.num.toString())!!.toString()
            model.normalizedNumber = PhoneUtils.getFormatPhoneNumber(msg.imsi.toString(), msg.num.toString())
            model.groupId = "0"
            model.token = msg.token
            model.status = 0
            model.isListen = false
            model.businessType = 6
            //定义要传入json参数
            val ext = mutableMapOf(
                    "CallStatus" to "CallConnected",  // 默认保存的状态为 当前呼叫连接中
                    "VoiceMailStatus" to "VoiceMailStart",    // 默认保存的状态为 留言开始
                    "boxCallId" to msg.boxCallId
            )
            // The map is stored as a JSON string, and the handlers read it back through extJson to
            // change the status fields.
            model.ext = JSON.toJSONString(ext)
        }
    }
}
