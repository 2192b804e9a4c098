package com.ixvonia.simbox.util

import android.content.ContentValues
import android.content.Context
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.bean.VerCodeMessage
import com.ixvonia.simbox.business.linphone.LinPhoneChannelManager
import com.ixvonia.simbox.business.linphone.SimBoxMessage
import com.ixvonia.simbox.business.serverupdate.ServerUpdateManager
import com.ixvonia.simbox.dbflow.manager.MessageManager
import com.ixvonia.simbox.dbflow.models.CallLogModel
import com.ixvonia.simbox.dbflow.models.MessageModel
import com.ixvonia.simbox.events.FireGlobalEvent
import com.ixvonia.simbox.events.OnReceiveMessage
import com.ixvonia.simbox.events.OnSipStateChangeEvent
import com.ixvonia.simbox.events.OnSystemMsgResult
import com.ixvonia.simbox.events.OnUnReadCall
import com.ixvonia.simbox.events.OnUnReadMsg
import com.ixvonia.simbox.linphone.LinphoneManager
import com.ixvonia.simbox.linphone.UIThreadDispatcher
import com.ixvonia.simbox.phone.PhoneUtils
import com.ixvonia.simbox.util.msgprocessor.MsgProcessor
import com.ixvonia.simbox.util.msgprocessor.MsgSystemProcessor
import com.ixvonia.simbox.util.notification.SimboxNotificationManager
import org.json.JSONObject
import org.linphone.core.ErrorInfo
import org.linphone.core.LinphoneAddress
import org.linphone.core.LinphoneCall
import org.linphone.core.LinphoneChatMessage
import org.linphone.core.LinphoneCore
import org.linphone.core.LinphoneCoreFactory
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app's door to the SIP engine: registering the account on the chosen node, placing, answering and
 * ending calls, sending SIP MESSAGEs to the box, turning received MESSAGEs into SimBoxMessages for the
 * message processors, and storing received SMS, missed calls and system notices.
 */
object SipPhoneUtil {

    /** Registration state: -1 none, 0 failed, 1 in progress, 2 registered. */
    @JvmField
    var LinphoneState = -1

    /** The user hung up the current call himself. */
    @JvmField
    var isHangUpSelf = false

    private const val SYSTEM_NUMBER = "GlocalMe Call"
    private val messageListeners = CopyOnWriteArrayList<OnMessageReceiveListener>()

    interface LinCallback {
        fun success()
        fun fail()
    }

    interface OnMessageReceiveListener {
        fun onReceiveMsg(message: VerCodeMessage)
    }

    private fun lc(): LinphoneCore? = LinphoneManager.getLc()
    private fun ctx(): Context = SimboxApp.instance

    // ---------------- registration ----------------

    @JvmStatic
    fun getRegistrationState(state: LinphoneCore.RegistrationState?): Int = when (state) {
        LinphoneCore.RegistrationState.RegistrationOk -> 2
        LinphoneCore.RegistrationState.RegistrationProgress -> 1
        LinphoneCore.RegistrationState.RegistrationFailed, LinphoneCore.RegistrationState.RegistrationCleared -> 0
        else -> -1
    }

    @JvmStatic
    fun getCurrentLinphoneState(): Int = LinphoneState

    /** Called by LinphoneManager for every registration change of the core. */
    @JvmStatic
    fun onRegistrationState(state: LinphoneCore.RegistrationState?) {
        LinphoneState = getRegistrationState(state)
    }

    /**
     * Registers the account on the node picked by the access manager. The node address is kept under
     * login_domain / login_port / KEY_LOGIN_TRANSPORT, where the message senders read it.
     */
    @JvmStatic
    fun setLinPhoneStatus(account: String?, password: String?, ip: String?, port: String?, transport: String?,
                          codec: String?, heartbeatInterval: Int?) {
        val c = ctx()
        SharedPreferencesUtils.putString(c, "login_domain", ip)
        SharedPreferencesUtils.putString(c, "login_port", port)
        SharedPreferencesUtils.putString(c, "KEY_LOGIN_TRANSPORT", transport)
        SharedPreferencesUtils.putString(c, "login_transport", transport)
        SharedPreferencesUtils.putString(c, "sip_account", account)
        SharedPreferencesUtils.putString(c, "sip_password", password)
        SharedPreferencesUtils.putString(c, "sip_codec", codec)
        SharedPreferencesUtils.putInt(c, "sip_heartbeat", heartbeatInterval ?: 0)
        UIThreadDispatcher.dispatchLp(Runnable {
            val core = lc() ?: return@Runnable
            core.clearProxyConfigs()
            core.clearAuthInfos()
            core.addAuthInfo(LinphoneCoreFactory.instance().createAuthInfo(account, password, ip))
            val scheme = if ("tls".equals(transport, true)) "sips" else "sip"
            val cfg = core.createProxyConfig("$scheme:$account@$ip:$port",
                "$scheme:$ip:$port;transport=${(transport ?: "udp").toLowerCase()}")
            ServerUpdateManager.getInstance().addCustomHeaderToLinPhoneProxyConfig(cfg)
            core.setDefaultProxyConfig(cfg)
            core.addProxyConfig(cfg)
        })
    }

    /** Sends the stored credentials again (after a 401) and registers on the same node. */
    @JvmStatic
    fun addAuthInfo() {
        UIThreadDispatcher.dispatchLp(Runnable {
            val core = lc() ?: return@Runnable
            val c = ctx()
            val account = SharedPreferencesUtils.getString(c, "sip_account", "")
            if (TextUtils.isEmpty(account)) return@Runnable
            core.addAuthInfo(LinphoneCoreFactory.instance().createAuthInfo(account,
                SharedPreferencesUtils.getString(c, "sip_password", ""), SharedPreferencesUtils.getString(c, "login_domain", "")))
            core.refreshRegisters()
        })
    }

    @JvmStatic
    fun refreshRegisters() {
        UIThreadDispatcher.dispatchLp(Runnable { lc()?.refreshRegisters() })
    }

    /** Server-supplied parameters changed: put them on the REGISTER and register again. */
    @JvmStatic
    fun addConfigAndRegisters() {
        UIThreadDispatcher.dispatchLp(Runnable {
            val core = lc() ?: return@Runnable
            core.defaultProxyConfig?.let { ServerUpdateManager.getInstance().addCustomHeaderToLinPhoneProxyConfig(it) }
            core.refreshRegisters()
        })
    }

    /** Logout: ends registration on the node and forgets the account. */
    @JvmStatic
    fun quit(context: Context?) {
        val core = lc()
        if (core != null) {
            core.clearProxyConfigs()
            core.clearAuthInfos()
        }
        LinphoneState = -1
        EventBusUtil.post(OnSipStateChangeEvent(0))
    }

    // ---------------- calls ----------------

    /** Places a call to the box account [sip] with the map as INVITE headers (phone_num, phone_imsi, boxCallId...). */
    @JvmStatic
    fun doCall(sip: String?, map: HashMap<String, String?>?): LinphoneCall? {
        val core = lc() ?: return null
        if (TextUtils.isEmpty(sip)) return null
        val params = core.createCallParams(null)
        map?.forEach { (k, v) -> if (!TextUtils.isEmpty(v)) params.addCustomHeader(k, v) }
        ServerUpdateManager.getInstance().addCustomHeaderToLinPhoneCallParam(params)
        isHangUpSelf = false
        val call = core.inviteAddressWithParams(LinphoneAddress(toSipUri(sip!!)), params)
        try {
            LinPhoneChannelManager.operateLinPhoneCall(call)
        } catch (e: Exception) {
            Timber.e("operateLinPhoneCall: " + e.message)
        }
        return call
    }

    /** Answers the ringing incoming call. */
    @JvmStatic
    fun answer() {
        val core = lc() ?: return
        val call = core.calls.firstOrNull { it.state == LinphoneCall.State.IncomingReceived } ?: return
        try {
            LinPhoneChannelManager.operateLinPhoneCall(call)
        } catch (e: Exception) {
            Timber.e("operateLinPhoneCall: " + e.message)
        }
        core.acceptCall(call)
    }

    /** Ends every call; a reason other than -1 is sent to the box (e.g. 802 to voicemail, 757 after logout). */
    @JvmStatic
    fun terminateCall(reason: Int, desc: String?) {
        val core = lc() ?: return
        for (call in core.calls) {
            if (reason == -1) core.terminateCall(call) else call.terminateWithErrorInfo(createErrorInfoByReason(reason, desc))
        }
    }

    @JvmStatic
    fun endIfInCall(reason: Int, desc: String?) {
        if (isInCall()) terminateCall(reason, desc)
    }

    @JvmStatic
    fun createErrorInfoByReason(reason: Int, desc: String?): ErrorInfo = ErrorInfo("SIP", reason, desc ?: "", null)

    @JvmStatic
    fun isInCall(): Boolean {
        val core = lc() ?: return false
        return core.callsNb > 0
    }

    /** Answers on the UI thread after looking at the core on the SIP thread. */
    @JvmStatic
    fun isInCallAsync(callback: LinCallback) {
        UIThreadDispatcher.dispatchLp(Runnable {
            val inCall = isInCall()
            UIThreadDispatcher.dispatch(Runnable { if (inCall) callback.success() else callback.fail() })
        })
    }

    /** A phone (GSM) call is going on, which the SIP call must not disturb. */
    @JvmStatic
    fun isGsmCalling(): Boolean = try {
        val tm = ctx().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        tm != null && tm.callState != TelephonyManager.CALL_STATE_IDLE
    } catch (e: SecurityException) {
        false
    }

    @JvmStatic
    fun enableSpeaker(enable: Boolean) {
        if (LinphoneManager.isInstanciated()) LinphoneManager.getInstance().routeAudioToSpeaker(enable)
    }

    /** Audio starts on the earpiece with the microphone open. */
    @JvmStatic
    fun initAudioSettings(from: String?) {
        lc()?.muteMic(false)
        enableSpeaker(false)
    }

    @JvmStatic
    fun isAnonymousNum(num: String?, isAnonymous: Boolean): Boolean =
        isAnonymous || TextUtils.isEmpty(num) || num == "0" || "anonymous".equals(num, true)

    // ---------------- messages ----------------

    /** sip:code@node:port (sips for TLS) for a bare box account; full URIs are kept. */
    private fun toSipUri(to: String): String {
        if (to.startsWith("sip:") || to.startsWith("sips:")) return to
        val c = ctx()
        val domain = SharedPreferencesUtils.getString(c, "login_domain", "")
        val port = SharedPreferencesUtils.getString(c, "login_port", "")
        val scheme = if ("tls".equals(SharedPreferencesUtils.getString(c, "KEY_LOGIN_TRANSPORT", ""), true)) "sips" else "sip"
        return "$scheme:$to@$domain:$port"
    }

    /** Sends a SIP MESSAGE with the given headers to a box account; whether it was delivered goes to onSystemMsgResult. */
    @JvmStatic
    fun sendTextMessage(to: String?, message: String?, headers: HashMap<String, String>?) {
        val core = lc()
        if (core == null || TextUtils.isEmpty(to)) {
            Timber.e("sendTextMessage: no SIP core or no receiver")
            return
        }
        val room = core.getOrCreateChatRoom(toSipUri(to!!))
        val chatMessage = room.createLinphoneChatMessage(message ?: "")
        headers?.forEach { (k, v) -> chatMessage.addCustomHeader(k, v) }
        ServerUpdateManager.getInstance().addCustomHeaderToLinPhoneChatMessage(chatMessage)
        chatMessage.setListener { msg, state ->
            if (state == LinphoneChatMessage.State.Delivered || state == LinphoneChatMessage.State.NotDelivered) {
                onSystemMsgResult(msg.text, state == LinphoneChatMessage.State.Delivered)
            }
        }
        room.sendChatMessage(chatMessage)
    }

    @JvmStatic
    fun onSystemMsgResult(message: String?, success: Boolean) {
        val code = try {
            JSONObject(message ?: "").optString("code")
        } catch (e: Exception) {
            ""
        }
        EventBusUtil.post(OnSystemMsgResult(code, message ?: "", success))
    }

    /** A MESSAGE from the node: its X-phone_* headers and body become a SimBoxMessage. */
    @JvmStatic
    fun onChatMessageReceived(chatMessage: LinphoneChatMessage) {
        val num = chatMessage.getCustomHeader("X-phone_num")
        val boxMessage = SimBoxMessage(
            chatMessage.text,
            num,
            chatMessage.getCustomHeader("X-phone_imsi"),
            chatMessage.getCustomHeader("X-phone_cmd"),
            chatMessage.getCustomHeader("X-phone_token"),
            chatMessage.time,
            "anonymous".equals(num, true),
            chatMessage.getCustomHeader("boxCallId")
        )
        receivedMessage(boxMessage)
    }

    @JvmStatic
    fun receivedMessage(boxMessage: SimBoxMessage) {
        MsgProcessor.receivedMessage(boxMessage)
    }

    /** A system message (from push or debug): the code comes from the message or from its JSON body. */
    @JvmStatic
    fun receivedSystemMessage(boxMessage: SimBoxMessage) {
        if (TextUtils.isEmpty(boxMessage.code)) {
            boxMessage.code = try {
                JSONObject(boxMessage.message ?: "").optString("code")
            } catch (e: Exception) {
                ""
            }
        }
        MsgSystemProcessor.receivedMessage(boxMessage)
    }

    @JvmStatic
    fun registerOnMessageReceiveListener(listener: OnMessageReceiveListener) {
        if (!messageListeners.contains(listener)) messageListeners.add(listener)
    }

    @JvmStatic
    fun unRegisterOnMessageReceiveListener(listener: OnMessageReceiveListener) {
        messageListeners.remove(listener)
    }

    /** Hands a received SMS to the screens waiting for a verification code. */
    @JvmStatic
    fun OnMessageReceive(message: VerCodeMessage) {
        UIThreadDispatcher.dispatch(Runnable { for (l in messageListeners) l.onReceiveMsg(message) })
    }

    // ---------------- storage ----------------

    private fun newMessage(num: String?, imsi: String?): MessageModel {
        val model = MessageModel()
        model.number = num
        model.imsi = imsi
        model.msgFrom = "0"
        model.isGroup = false
        model.isCollect = false
        model.isDelete = false
        model.groupId = "0"
        model.countryCode = (PhoneUtils.getPhoneNumberCountryCode(imsi.toString(), num.toString()) ?: "").toString()
        model.normalizedNumber = PhoneUtils.getFormatPhoneNumber(imsi.toString(), num.toString())
        return model
    }

    /** Stores a received SMS and, when asked, raises its notification. */
    @JvmStatic
    fun saveMsgText(num: String?, imsi: String?, text: String?, contactName: String?, token: String?, time: String?,
                    status: String?, businessType: Int, isRead: Boolean, needNotify: Boolean, isAnonymous: Boolean): Boolean {
        val number = if (isAnonymousNum(num, isAnonymous)) "anonymous" else num
        val model = newMessage(number, imsi)
        model.text = text
        model.token = token
        model.time = time
        model.status = status?.toIntOrNull() ?: 0
        model.businessType = businessType
        model.isRead = isRead
        val saved = MessageManager.sysInsertOrUpdateMessage(model)
        if (saved) {
            EventBusUtil.post(OnReceiveMessage(imsi))
            EventBusUtil.post(FireGlobalEvent("kNotifi_message_receive"))
            if (needNotify && !isRead) {
                SimboxNotificationManager.showMessageNotification(contactName ?: "", number ?: "", imsi, text ?: "", ctx(), time)
                EventBusUtil.post(OnUnReadMsg(number))
            }
        }
        return saved
    }

    /** Stores a system notice (shown in the system-message list). */
    @JvmStatic
    fun saveSystemMsgText(content: String?, ext: String?, token: String?, time: Long, status: String?, businessType: Int,
                          isRead: Boolean): Boolean {
        val model = MessageModel()
        model.imsi = ""
        model.number = SYSTEM_NUMBER
        model.normalizedNumber = SYSTEM_NUMBER
        model.countryCode = ""
        model.msgFrom = "0"
        model.groupId = "0"
        model.text = content
        model.ext = ext
        model.token = token
        model.time = time.toString()
        model.status = status?.toIntOrNull() ?: 0
        model.businessType = businessType
        model.isRead = isRead
        return MessageManager.sysInsertOrUpdateMessage(model)
    }

    /** Stores an SMS row given as column values (token, imsi, msgFrom, text, time...). */
    @JvmStatic
    fun saveMissedMms(values: ContentValues, fuPhone: String?, smsPduInfo: HashMap<String, Any?>?, token: String?,
                      isRead: Boolean, needNotify: Boolean): Boolean {
        val imsi = values.getAsString("imsi")
        val model = newMessage(fuPhone, imsi)
        values.getAsString("msgFrom")?.let { model.msgFrom = it }
        model.text = values.getAsString("text") ?: smsPduInfo?.get("text")?.toString()
        model.time = values.getAsString("time") ?: System.currentTimeMillis().toString()
        model.token = token
        model.status = values.getAsInteger("status") ?: 0
        model.isRead = isRead
        val saved = MessageManager.sysInsertOrUpdateMessage(model)
        if (saved && needNotify && !isRead) {
            SimboxNotificationManager.showMessageNotification("", fuPhone ?: "", imsi, model.text ?: "", ctx(), model.time)
            EventBusUtil.post(OnUnReadMsg(fuPhone))
        }
        return saved
    }

    @JvmStatic
    fun saveMissedPhone(values: ContentValues, num: String?, isCallout: Boolean, contactName: Any?, startTime: String?,
                        cmd: String?, needNotify: Boolean): Boolean =
        saveMissedPhone(values, num, isCallout, needNotify, contactName, startTime, cmd, false)

    /** Stores a call-log row given as column values; a missed call (dialStatus 1) raises its notification. */
    @JvmStatic
    fun saveMissedPhone(values: ContentValues, num: String?, isCallout: Boolean, needNotify: Boolean, contactName: Any?,
                        startTime: String?, cmd: String?, isAnonymous: Boolean): Boolean {
        val number = if (isAnonymousNum(num, isAnonymous)) "anonymous" else (values.getAsString("number") ?: num)
        val imsi = values.getAsString("imsi")
        val model = CallLogModel()
        model.number = number
        model.imsi = imsi
        model.token = values.getAsString("token")
        model.dialStatus = values.getAsInteger("dialStatus") ?: 1
        model.duration = values.getAsFloat("duration") ?: 0f
        model.startTime = values.getAsString("startTime") ?: startTime
        model.countryCode = (PhoneUtils.getPhoneNumberCountryCode(imsi.toString(), number.toString()) ?: "").toString()
        model.normalizedNumber = PhoneUtils.getFormatPhoneNumber(imsi.toString(), number.toString())
        model.isRead = isCallout || model.dialStatus != 1
        val saved = model.save()
        if (saved) {
            EventBusUtil.post(FireGlobalEvent("kNotifi_call_reload"))
            if (model.dialStatus == 1 && needNotify) {
                SimboxNotificationManager.showMissCallNotification(number, imsi, contactName?.toString(), ctx(), startTime)
                EventBusUtil.post(OnUnReadCall(number))
                EventBusUtil.post(FireGlobalEvent("kNotifi_call_reload_miss"))
            }
        }
        return saved
    }
}
