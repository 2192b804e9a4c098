/*
 * Drives a single conversation screen: it loads the messages for one number and imsi, marks them
 * read, sends and resends messages, deletes selected rows, suggests contacts while typing and adds
 * or removes blacklist entries. Work runs through RxJava chains composed with RxUtil.ioMain, and
 * each Disposable is handed to addSubscribe. Sending flows sendMessage → checkAndMms →
 * checkMiFiPackages or checkBoxPackages → doMessage → send, which saves the row before handing it
 * to WXMsgModule with the card's sipCode. SmsDataInCallingManager keeps the last complete content,
 * number and imsi so a later call with nulls can reuse them. EventBus events, received between
 * onCreate and onDestroy, trigger reloads or forward selection changes to the view.
 */
package com.ixvonia.simbox.presenter

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.content.ContentValues
import androidx.recyclerview.widget.RecyclerView
import com.raizlabs.android.dbflow.rx2.language.RXSQLite
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.bean.Contact
import com.ixvonia.simbox.business.blacklist.bean.BlackBean
import com.ixvonia.simbox.business.blacklist.service.BlackService
import com.ixvonia.simbox.business.linphone.SmsDataInCallingManager
import com.ixvonia.simbox.business.mifi.MiFiManager
import com.ixvonia.simbox.business.subscription.util.UserSubscriptionUtil
import com.ixvonia.simbox.business.util.RxUtil
import com.ixvonia.simbox.databases.DbFlowUtils
import com.ixvonia.simbox.databases.SQL
import com.ixvonia.simbox.dbflow.manager.CardInfoManager
import com.ixvonia.simbox.dbflow.manager.MessageManager
import com.ixvonia.simbox.dbflow.models.CardInfoModel
import com.ixvonia.simbox.dbflow.models.CardInfoModel_Table
import com.ixvonia.simbox.dbflow.models.MessageModel
import com.ixvonia.simbox.events.FireGlobalEvent
import com.ixvonia.simbox.events.OnMessageCheckedChange
import com.ixvonia.simbox.events.OnReceiveMessage
import com.ixvonia.simbox.events.OnUpdateMsgState
import com.ixvonia.simbox.events.OnVoiceChecked
import com.ixvonia.simbox.events.onDownloadStateChanage
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.phone.PhoneUtils
import com.ixvonia.simbox.util.ActivityUtils
import com.ixvonia.simbox.util.DeviceManager
import com.ixvonia.simbox.util.DeviceUtil
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.JSonUtil
import com.ixvonia.simbox.util.LogUtils
import com.ixvonia.simbox.util.SipPhoneUtil
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.util.WifiUtil
import com.ixvonia.simbox.util.notification.SimboxNotificationManager
import com.ixvonia.simbox.view.activity.DialogActivity
import com.ixvonia.simbox.view.activity.MessageChatActivity
import com.ixvonia.simbox.weex.module.CallBack
import com.ixvonia.simbox.weex.module.WXCacheModule
import com.ixvonia.simbox.weex.module.WXMsgModule
import com.ixvonia.simbox.weex.module.WXUtil
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Date
import java.util.regex.Pattern

/**
 * Presenter attached to MessageChatActivity through getView(); the view can be absent, so nearly
 * every call on it is null-safe and then silently does nothing.
 */
class MessageChatPresenter : RxPresenter<MessageChatActivity>() {
    /**
     * Last checked state forwarded to the view; starting at false means a first event reporting
     * false is not forwarded.
     */
    private var lastCheckState = false
    /**
     * Last voice-message flag forwarded to the view, with the same false start as lastCheckState.
     */
    private var lastContain = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration here and the unregister in onDestroy bound the window in which the
        // @Subscribe handlers below are called.
        EventBusUtil.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }

    /**
     * Shows the 1-based position of the card whose imsi matches, counted only among cards that are
     * not in share-critical state. Example: ordered cards A, B, C with B excluded and C matching
     * gives filtered index 1, so "2" is shown; with no match the label keeps its old text.
     */
    fun querySimIndex(imsi: String?) {
        //获取当前设备下的线路排序卡号
        if (null == getView()) return
        // The view's offline flag is inverted before it is passed to getLineCards.
        val cards = CardInfoManager.getLineCards(!getView()!!.isOffline).toMutableList()
        // Lists of zero or one card are left as they are; sortBy keeps equal cardOrderBy values in
        // their original order.
        if (cards.size > 1) {
            cards.sortBy { cardInfoModel ->
                cardInfoModel.cardOrderBy
            }
        }

        val cardLists: MutableList<CardInfoModel> = arrayListOf()
        cards.forEach {
            LogUtils.d(it.trafficShareDirection, it.trafficShare)
            if (!CardInfoManager.isShareCriticalStateCard(it)) {
                cardLists.add(it)
            }
        }

        var simIndex = -1

        if (cardLists.isNotEmpty()) {
            // The loop never stops early, so if two cards share the imsi the later one's position
            // is used.
            cardLists.forEachIndexed { index, card ->
                if (card.imsi == imsi) {
                    simIndex = index + 1
                }
            }
        }
        if (simIndex != -1) {
            getView()?.findViewById<TextView>(R.id.tv_sim)?.text = simIndex.toString()
        }
    }

    /**
     * 重新加载消息
     */
    fun reloadMessages(number: String?, normalizedNumber: String?, imsi: String?) {
        // The title is refreshed first; the message list then arrives asynchronously from
        // queryMsg.
        getView()?.setTitle()
        queryMsg(number, normalizedNumber, imsi)
    }

    /**
     * 查询消息
     */
    fun queryMsg(number: String?, normalizedNumber: String?, imsi: String?) {
        // Only number and imsi select the rows; normalizedNumber is passed through solely to
        // updateTable.
        val disposable = MessageManager.queryMsgDetails2(number, imsi)
            .compose(RxUtil.ioMain())
            .subscribe({
                getView()?.updateMsg(it as MutableList<MutableMap<String, String>>)
                getView()?.scrollToSearchMessage()
                // Rows are marked read only after a successful load, so every reload also clears
                // the unread state and the notification.
                updateTable(number, normalizedNumber)
            }) {
                Timber.e("queryMsgDetails2  error = $it")
            }

        addSubscribe(disposable)
    }

    fun updateTable(number: String?, normalizedNumber: String?) {
        // The imsi comes from the view, not from the caller; with no view, toString on null yields
        // the text "null".
        val imsiText = getView()?.imsi.toString()
        val numberText = number.toString()
        // When no normalized number is given, PhoneUtils derives one from the imsi and the raw
        // number, and that value is used for matching rows.
        val normalizedText =
            if (normalizedNumber.isNullOrEmpty()) PhoneUtils.getFormatPhoneNumber(
                imsiText,
                numberText
            ) else normalizedNumber
        val disposable = MessageManager.updateMessageRead(imsiText, numberText, normalizedText)
            .compose(RxUtil.ioMain())
            .subscribe({
                // Tells the web layer that message data changed, then clears this contact's
                // missed-message notification.
                WXUtil.onNotifyAllToWx("kNotifi_EditMsg", null)
                // 取消当前联系人的未读消息通知
                SimboxNotificationManager.cancelMissMessageByPhone(number)
            }) {
                Timber.e("updateTable  error = $it")
            }

        addSubscribe(disposable)
    }

    /**
     * 发送短信。
     * 内容、号码和imsi都传入时，会先储存短信信息。为null的参数从临时存储中获取
     */
    fun sendMessage(
        content: String?,
        number: String?,
        imsi: String?,
        contactName: String?,
        contactKey: String?
    ) {
        LogUtils.d(content, number, imsi, contactName, contactKey)
        // Only a complete set of content, number and imsi overwrites the stored values; a partial
        // call keeps the earlier ones, and calling with all three null resends the last stored
        // message.
        if (content != null && number != null && imsi != null) {
            SmsDataInCallingManager.content = content
            SmsDataInCallingManager.number = number
            SmsDataInCallingManager.imsi = imsi
        }
        val nContent = content ?: SmsDataInCallingManager.content
        val nNumber = number ?: SmsDataInCallingManager.number
        val nImsi = imsi ?: SmsDataInCallingManager.imsi
        LogUtils.d(nNumber, nContent, nImsi)
        if (number != null) {
            // Only an explicitly passed number is validated, not a stored one. The pattern needs
            // at least three digits after an optional "+digit" and parenthesised digit groups:
            // "+8613800000000" and "(010)12345" match, while "12" or "555 1234" fail.
            val matches = Pattern.matches("(\\+[0-9]?)?(\\([0-9]+\\)*)?([0-9][0-9]+[0-9]{1,16})", number)
            if (!matches) {
                ToastUtils.showShort(R.string.invalid_recipient_information)
                return
            }
        }
        // Checks run in order: number, content, then imsi, and the first empty value shows its
        // toast and stops the send.
        if (nNumber.isNullOrEmpty()) {
            ToastUtils.showShort(R.string.message_null_number)
            return
        }
        if (nContent.isNullOrEmpty()) {
            ToastUtils.showShort(R.string.message_null_content)
            return
        }
        if (nImsi.isNullOrEmpty()) {
            ToastUtils.showShort(R.string.message_send_failure_check_sim)
            return
        }
        // The imsi used for the card lookup and the message fields are the resolved ones.
        checkAndMms(nImsi, nContent, nNumber, nImsi, contactName, contactKey)
    }

    /**
     * Picks the package check from the first card found for the imsi; the resulting Boolean is
     * discarded, and errors from either branch are only logged.
     */
    private fun checkAndMms(
        mImsi: String,
        content: String?,
        number: String?,
        imsi: String?,
        contactName: String?,
        contactKey: String?
    ) {
        val disposable =
            CardInfoManager.getCards(mImsi).flatMap { cards ->
                val isMiFiCard =
                    cards.isNotEmpty() && DeviceManager.getMiFiDeviceImeiList()
                        .contains(cards[0].imei)
                if (isMiFiCard) {
                    checkMiFiPackages(mImsi, content, number, imsi, contactName, contactKey)
                } else {
                    checkBoxPackages(mImsi, content, number, imsi, contactName, contactKey)
                }
            }.compose(RxUtil.ioMain())
                .subscribe({

                }) {
                    Timber.e("isUserHasSubscriptionObservable error = $it")
                }
        addSubscribe(disposable)
    }

    private fun checkMiFiPackages(
        mImsi: String,
        content: String?,
        number: String?,
        imsi: String?,
        contactName: String?,
        contactKey: String?
    ): Observable<Boolean> {
        // When a MiFi service is present, doMessage runs immediately while the Observable is
        // built, so sending starts inside the flatMap.
        return if (MiFiManager.getHasMiFiService()) {
            Observable.just(doMessage(true, content, number, imsi, contactName, contactKey))
        } else {
            // 没有买MiFi的套餐，弹窗
            if (null != getView()?.mActivity && getView()?.mActivity is Activity) {
                getView()?.mActivity?.runOnUiThread {
                    val args = Bundle()
                    args.putString("type", "NOT_BUY_MIFI_SERVICE")
                    ActivityUtils.startActivity(
                        args,
                        DialogActivity::class.java
                    )
                }
            } else {
                ToastUtils.makeToastOnUIShort(SimboxApp.getInstance().getString(R.string.user_has_not_valid_goods))
            }
            Observable.just(false)
        }
    }

    private fun checkBoxPackages(
        mImsi: String,
        content: String?,
        number: String?,
        imsi: String?,
        contactName: String?,
        contactKey: String?
    ): Observable<Boolean> {
        // getView()!! assumes the screen is still attached; if it is not, the exception is raised
        // inside checkAndMms's flatMap and reaches that subscription's error handler.
        return UserSubscriptionUtil.isUserHasSubscriptionObservable(
            mImsi,
            getView()!!.mActivity
        ).map {
            // Without a subscription the message is neither saved nor sent, and false flows back.
            if (!it)
                return@map false
            doMessage(true, content, number, imsi, contactName, contactKey)
        }
    }

    /**
     * Builds an outgoing MessageModel and hands it to send; the callers always pass true, and the
     * returned value is that flag unchanged.
     */
    private fun doMessage(
        doSend: Boolean,
        content: String?,
        number: String?,
        imsi: String?,
        contactName: String?,
        contactKey: String?
    ): Boolean {
        if (doSend) {
            val messageModel = MessageModel()
            messageModel.text = content
            messageModel.number = number
            // This initial status is kept unless send finds the connection not ready and changes
            // it to 1.
            messageModel.status = 2
            // Time is stored as epoch milliseconds in text form.
            messageModel.time = Date().time.toString()
            messageModel.isRead = true
            messageModel.isGroup = false
            messageModel.imsi = imsi
            messageModel.isDelete = false
            messageModel.msgFrom = "1"
            // Both the normalized number and the country code come from PhoneUtils using the imsi
            // and number; a null value reaches them as the text "null".
            messageModel.normalizedNumber =
                PhoneUtils.getFormatPhoneNumber(imsi.toString(), number.toString())
            messageModel.countryCode =
                PhoneUtils.getPhoneNumberCountryCode(imsi.toString(), number.toString()).toString()

            // The send button stays disabled until send's subscriber or its error handler enables
            // it again.
            getView()?.enabledSend(false)
            LogUtils.d("sendMessage message = $messageModel")
            send(messageModel, contactName, contactKey)
        }
        return doSend
    }

    /**
     * 发送并且保存短信
     */
    @SuppressLint("CheckResult")
    private fun send(message: MessageModel, contactName: String?, contactKey: String?) {
        // Reads the single CardInfoModel row for the message's imsi; the mapped Boolean tells the
        // subscriber whether to clear the input.
        val disposable = RXSQLite.rx(
            SQLite.select().from(CardInfoModel::class.java).where(
                CardInfoModel_Table.imsi.eq(
                    message.imsi
                )
            )
        ).querySingle().toObservable()
            .map { card ->
                if (!card.isEnabled) {
                    // A disabled card stops the send before saving: the button is re-enabled, a
                    // toast is shown and the user's loginCode is logged with the card.
                    getView()?.enabledSend(true)
                    ToastUtils.showShort(R.string.message_send_failure_check_sim)
                    Timber.log(
                        "MessageChatActivity", "sendMessage",
                        "imsi=\'" + message.imsi + " loginCode:" + UKSDKManager.getUserManager()
                            .getUserInfo().loginCode + " , data = " + card
                    )
                    return@map false
                }
                Timber.log("MessageChatActivity", "sendMessage", "card = $card")
                // The token is stored with the row and also sent as the "token" header; reSend
                // later reads it back from the row to resend under the same token.
                message.token = DeviceUtil.getCurrentTime()
                // Readiness is read once and decides two things: the status the row is saved with,
                // and whether the message is passed on to WXMsgModule.
                val isReady =
                    SipPhoneUtil.getCurrentLinphoneState() == 2
                if (!isReady) {
                    // sip没注册，直接本地入库，提示sip未注册
                    message.status = 1
                }

                // The row is saved whether or not the connection is ready, so an unsent message
                // still appears in the conversation.
                val result = message.save()
                if (result) {
                    Timber.log("CallPresenter", "insertMessage TABLE_MMS", "result=$result")
                    // This presenter also receives the event, so onReceiveMessage reloads the list
                    // when the imsi matches the screen.
                    EventBusUtil.post(OnReceiveMessage(getView()?.imsi))
                    getView()?.runOnUiThread {
                        getView()?.setInitData(
                            message.number,
                            message.imsi,
                            contactName,
                            contactKey
                        )
                    }
                    // number, imsi and token must be non-null here; a null makes !! throw, and the
                    // subscription's error handler shows the failure toast.
                    val map = hashMapOf(
                        "X-phone_num" to message.number!!,
                        "X-phone_imsi" to message.imsi!!,
                        "X-phone_cmd" to "default",
                        "token" to message.token!!
                    )
                    if (isReady) {
                        //向服务发送
                        WXMsgModule().sendMessage(message.text, card.sipCode, map)
                    } else {
                        ToastUtils.showShort(R.string.dialing_history_exception_sip)
                    }

                } else {
                    Timber.log("CallPresenter", "insertMessage", "insertMessage fail")
                }
                // true is returned once the card is enabled, even if save returned false, so the
                // subscriber clears the input in that case as well.
                true
            }
            .compose(RxUtil.ioMain())
            .subscribe({
                // The send button is enabled again on every completed send; the input and contact
                // suggestions are cleared only when the map returned true.
                getView()?.enabledSend(true)
                if (it) {
                    getView()?.findViewById<EditText>(R.id.ed_input)?.setText("")
                    getView()?.hideRecyclerViewContact()
                }
            }) {
                Timber.e("sendMessage error = $it")
                getView()?.enabledSend(true)
                ToastUtils.showShort(R.string.message_send_failure_check_sim)
            }
        addSubscribe(disposable)
    }

    /**
     * Resends an existing row. Empty text or number returns silently, a missing imsi asks the user
     * to pick a SIM, and an unready connection stops before any change to the database.
     */
    fun reSendMessage(message: Map<String, String>, imsi: String?) {
        Timber.d("MessageChatActivity reSendMessage: 手动点击按钮重发短信")
        if (message["text"].isNullOrEmpty() || message["number"].isNullOrEmpty()) {
            return
        }
        if (TextUtils.isEmpty(imsi)) {
            ToastUtils.showShort(R.string.message_select_sim)
            return
        }

        if (SipPhoneUtil.getCurrentLinphoneState() != 2) {
            ToastUtils.showShort(R.string.dialing_history_exception_sip)
            return
        }
        // 更新消息的时间和状态
        val time = Date().time
        // Observable.just(0) only moves the update onto the RxUtil.ioMain schedulers; the row is
        // located by number and rowid, and its time and status are reset.
        val disposable = Observable.just(0).map {
            val contentValues = ContentValues()
            contentValues.put("time", time)
            contentValues.put("status", 2)
            return@map DbFlowUtils.update(
                "message",
                contentValues,
                "number = ? and rowid = ?",
                arrayOf(message.get("number").toString(), message.get("rowid").toString())
            )
        }.compose(RxUtil.ioMain()).subscribe({
            // The reload and the resend run whatever DbFlowUtils.update returned; only an
            // exception skips them.
            queryMsg(message["number"], message["normalizedNumber"], imsi)
            reSend(message, imsi)
        }) {
            Timber.e("reSendMessage  error = $it")
        }

        addSubscribe(disposable)
    }

    /**
     * Resends through the first card for the imsi. It needs that card enabled, a csUseType other
     * than "3", and the user's loginCode equal to the card's csUserCode; otherwise a failure toast
     * is shown.
     */
    private fun reSend(message: Map<String, String>, imsi: String?) {
        val disposable = CardInfoManager.getCards(imsi).compose(RxUtil.ioMain())
            .subscribe({ cards ->
                if (cards.isNotEmpty() && cards[0].isEnabled) {
                    val card = cards[0]
                    Timber.log("MessageChatActivity", "reSendMessage", "card = $card")
                    if ("3" != card.csUseType && UKSDKManager.getUserManager()
                            .getUserInfo().loginCode == card.csUserCode
                    ) {
                        // Headers come from the stored row, including its own imsi, rather than
                        // from the imsi argument.
                        val map = hashMapOf(
                            "X-phone_num" to message.get("number").toString(),
                            "X-phone_imsi" to message.get("imsi").toString(),
                            "X-phone_cmd" to "default",
                            "token" to message.get("token").toString()
                        )
                        WXMsgModule().sendMessage(message["text"], card.sipCode, map)
                    } else {
                        ToastUtils.showShort(R.string.message_send_failure_check_sim)
                    }
                } else {
                    getView()?.enabledSend(true)
                    ToastUtils.showShort(R.string.message_send_failure_check_sim)
                    Timber.log(
                        "MessageChatActivity", "sendMessage",
                        "imsi=\'" + imsi + " loginCode:" + UKSDKManager.getUserManager()
                            .getUserInfo().loginCode + " , data = " + cards
                    )
                }
            }) {
                Timber.e("reSendMessage  error = $it")
                ToastUtils.showShort(R.string.message_send_failure_check_sim)
            }
        addSubscribe(disposable)
    }

    /**
     * Reloads only when the event's number equals the number shown on this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateMsgState(event: OnUpdateMsgState) {
        LogUtils.d("onUpdateMsgState  = $event")
        if (event.message["X-phone_num"] == getView()?.number) {
            queryMsg(event.message["X-phone_num"], getView()?.mNormalizedNumber, getView()?.imsi)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFireGlobalEvent(event: FireGlobalEvent) {
        // Only the "updateContact" key is handled; every other key is ignored.
        when (event.key) {
            "updateContact" -> {
                updateContact()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveMessage(event: OnReceiveMessage) {
        // An event with no imsi reloads every open chat; one with an imsi reloads only the screen
        // showing that imsi.
        if (event.imsi.isNullOrEmpty()) {
            reloadMessages(getView()?.number, getView()?.mNormalizedNumber, getView()?.imsi)
        } else {
            if (event.imsi == getView()?.imsi) {
                reloadMessages(getView()?.number, getView()?.mNormalizedNumber, getView()?.imsi)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadStateChanage(event: onDownloadStateChanage) {
        // Any change in download state reloads the current conversation.
        reloadMessages(getView()?.number, getView()?.mNormalizedNumber, getView()?.imsi)
    }

    /**
     * 仅在是否包含语音消息发生变化时通知界面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVoiceChecked(event: OnVoiceChecked) {
        // The view is told only when the flag changes, so repeated events with the same value do
        // nothing.
        if (lastContain != event.isContain) {
            getView()?.containVoiceMessage(event.isContain)
            lastContain = event.isContain
        }
    }

    /**
     * 仅在选中状态发生变化时通知界面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageCheckedChange(event: OnMessageCheckedChange) {
        LogUtils.d("checkState = ${event.checked} , lastCheckState = $lastCheckState")
        // Same change-only forwarding as onVoiceChecked, applied to the checked state.
        if (lastCheckState != event.checked) {
            getView()?.messageCheckedState(event.checked)
            lastCheckState = event.checked
        }
    }

    /**
     * Refreshes the contact for the current number and imsi from the cache table. The first row
     * supplies name and key, or both become empty when there are no rows; the contact JSON is
     * rebuilt and the list is reloaded on the UI thread.
     */
    private fun updateContact() {
        val moduleCache = WXCacheModule()
        moduleCache.queryTable(getView()?.number, getView()?.imsi, false, object : CallBack {
            override fun invoke(data: Any?) {
                // The callback data is assumed to be a list of string maps; any other type throws
                // ClassCastException inside the callback.
                val mapList = data as List<Map<String, String>>
                if (mapList.isNotEmpty()) {
                    getView()?.contactName = mapList[0]["contactName"]
                    getView()?.contactKey = mapList[0]["contactKey"]

                    getView()?.contact = (
                        JSonUtil.toJsonString(
                            Contact(
                                getView()?.number,
                                getView()?.imsi,
                                getView()?.contactName,
                                getView()?.contactKey
                            )
                        )
                    )
                    getView()?.runOnUiThread {
                        reloadMessages(getView()?.number, getView()?.mNormalizedNumber, getView()?.imsi)
                    }
                } else {
                    getView()?.contactName = ""
                    getView()?.contactKey = ""
                    getView()?.contact = (
                        JSonUtil.toJsonString(
                            Contact(
                                getView()?.number,
                                getView()?.imsi,
                                getView()?.contactName,
                                getView()?.contactKey
                            )
                        )
                    )
                    getView()?.runOnUiThread {
                        reloadMessages(getView()?.number, getView()?.mNormalizedNumber, getView()?.imsi)
                    }
                }
            }

        })
    }

    /**
     * Deletes each selected row by number, imsi and rowid. After the first failed delete, the
     * remaining rows are skipped but still logged, and the overall result becomes false.
     */
    fun deleteMessages(messages: List<Map<String, String>>) {
        val observable = Observable.just(messages)
            .map {
                var result = true
                it.forEach {
                    if (result) {
                        result = DbFlowUtils.delete(
                            "message",
                            "number = ? and imsi = ? and rowid = ?",
                            arrayOf(it["number"]!!, it["imsi"]!!, it["rowid"]!!)
                        )
                    }
                    Timber.d("delete message number = ${it["number"]},imsi = ${it["imsi"]} , rowid = ${it["rowid"]} , result = $result")
                }
                Timber.d("executeUpdateDelete = $result")
                result
            }.compose(RxUtil.ioMain()).subscribe({
                if (it) {
                    ToastUtils.showShort(R.string.message_delete_success)
                    // When the adapter reports no rows left, the screen closes and the early
                    // return skips the selection reset below.
                    if (getView()?.adapter?.deleteEndAndResultEmpty(messages)!!) {
                        getView()?.finish()
                        WXUtil.onNotifyAllToWx("kNotifi_EditMsg", null)
                        return@subscribe
                    }
                } else {
                    ToastUtils.showShort(R.string.message_delete_failure)
                }
                // Reached after a failed delete, or after a successful one that leaves rows: the
                // web layer is notified, selection mode ends and the online state is refreshed.
                WXUtil.onNotifyAllToWx("kNotifi_EditMsg", null)
                getView()?.adapter?.setShowSelected(false)
                getView()?.setOnLineState()
                Timber.d("deleteMessages success , message = $it")
            }) {
                Timber.d("deleteMessages error , message = ${it.message}")
                it.printStackTrace()
            }
        addSubscribe(observable)
    }


    fun searchContact(phone: String?, imsi: String?) {
        // An empty phone selects the contact query for the imsi alone; otherwise the query also
        // matches the phone.
        val sql =
            if (TextUtils.isEmpty(phone)) {
                LogUtils.d("MessageChatPresenter searchContact = 1", phone)
                SQL.MESSAGE_HISTORY.queryContact(imsi)
            } else {
                LogUtils.d("MessageChatPresenter searchContact = 2", phone)
                SQL.MESSAGE_HISTORY.queryContact(imsi, phone)
            }

        // A null phone runs no query at all, while "" runs the imsi-only query; results replace
        // the suggestion list, and an empty result hides it.
        if (phone != null) {
            WXCacheModule().querySQL(sql, object : CallBack {
                override fun invoke(data: Any?) {
                    // A failed cast or adapter error is caught and only printed.
                    try {
                        val map = data as List<Map<String, String>>
                        getView()?.runOnUiThread {
                            if (map.isNotEmpty()) {
                                getView()?.contactAdapter?.resetContacts(map, phone)
                                getView()?.findViewById<RecyclerView>(R.id.recyclerViewContact)
                                    ?.visibility = View.VISIBLE
                            } else {
                                getView()?.hideRecyclerViewContact()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
        }
    }

    /**
     * Adds one entry through BlackService and needs a network connection first; the result is
     * ignored and errors are only logged.
     */
    fun addToBlacklist(blackBean: BlackBean?) {
        if (blackBean == null) {
            return
        }
        if (!WifiUtil.isNetworkConnected(SimboxApp.getInstance())) {
            ToastUtils.makeToastOnUIShort(
                SimboxApp.getInstance().applicationContext.getString(R.string.blacklist_add_without_net)
            )
            return
        }

        val observable = BlackService.save(mutableListOf(blackBean))
            .doOnSubscribe {
                getView()?.showLoading()
            }
            .doFinally {
                getView()?.hideLoading()
            }
            .subscribe({

            }, {
                Timber.d("MessageChatPresenter addToBlacklist error , message = ${it.message}")
            })
        addSubscribe(observable)
    }

    /**
     * Removes one entry, also only with a network connection. Loading is shown before the call and
     * hidden in onComplete or onError.
     */
    fun removeFormBlacklist(blackBean: BlackBean?) {
        if (blackBean == null) {
            return
        }
        if (!WifiUtil.isNetworkConnected(SimboxApp.getInstance())) {
            ToastUtils.makeToastOnUIShort(
                SimboxApp.getInstance().applicationContext
                    .getString(R.string.blacklist_remove_without_net)
            )
            return
        }
        getView()?.showLoading()

        BlackService.delete(mutableListOf(blackBean), object : Observer<Boolean> {
            override fun onNext(t: Boolean) {
            }

            override fun onComplete() {
                getView()?.hideLoading()

            }

            override fun onSubscribe(d: Disposable) {
                // The Disposable arrives only through onSubscribe, so it is handed to addSubscribe
                // here like the others.
                addSubscribe(d)
            }

            override fun onError(e: Throwable) {
                Timber.d(e.message)
                getView()?.hideLoading()
            }

        })
    }
}
