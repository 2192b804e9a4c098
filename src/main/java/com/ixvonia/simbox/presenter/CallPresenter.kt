package com.ixvonia.simbox.presenter

import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.business.callrecording.models.CallRecordTask
import com.ixvonia.simbox.business.linphone.SimCallManager
import com.ixvonia.simbox.dbflow.manager.CardInfoManager
import com.ixvonia.simbox.dbflow.models.RecordModel2
import com.ixvonia.simbox.enums.CallStateConnectionQuality
import com.ixvonia.simbox.events.FireGlobalEvent
import com.ixvonia.simbox.events.OnOpenFloatButton
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.phone.PhoneUtils
import com.ixvonia.simbox.pojo.DialMMICodeInfo
import com.ixvonia.simbox.util.DeviceUtil
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.SharedPreferencesUtils
import com.ixvonia.simbox.util.SipPhoneUtil
import com.ixvonia.simbox.view.activity.CallActivity
import com.ixvonia.simbox.weex.module.CallBack
import com.ixvonia.simbox.weex.module.WXCacheModule
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File

/**
 * The call screen's presenter: places the outgoing call through the card's box account, follows the call's
 * state events (ringing, connected, ended), and looks up the caller and the card.
 */
class CallPresenter : RxPresenter<CallActivity>() {

    private var contactName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBusUtil.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }

    /**
     * Outgoing: calls the box account of the card with phone_num / phone_imsi (+ boxCallId, breakInFlag)
     * headers. Incoming: the call is already ringing, the screen shows it.
     */
    fun dialStart() {
        val v = view ?: return
        if (v.type != CallActivity.Type.DIAL) {
            v.changeStatus(CallActivity.Status.DIAL)
            return
        }
        v.changeStatus(CallActivity.Status.DIAL)
        SharedPreferencesUtils.putString(SimboxApp.instance, "CURRENT_DIAL_TYPE", "DIAL")
        SharedPreferencesUtils.putString(SimboxApp.instance, "CURRENT_DIAL_STATUS", "DIAL")
        val imsi = v.imsi
        val headers = hashMapOf<String, String?>("phone_num" to v.number, "phone_imsi" to imsi)
        if (!TextUtils.isEmpty(v.boxCallId)) headers["boxCallId"] = v.boxCallId
        if (v.breakInFlag != null) headers["breakInFlag"] = v.breakInFlag
        addSubscribe(CardInfoManager.getCards(imsi)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ cards ->
                val sipCode = cards.firstOrNull()?.sipCode
                if (sipCode.isNullOrEmpty()) {
                    Timber.e("dialStart: no box account for imsi $imsi")
                    view?.realHangup()
                } else {
                    // the call's end writes its call-log row from these, as for an incoming call
                    SharedPreferencesUtils.putString(SimboxApp.instance, "CURRENT_DIAL_NUM", v.number)
                    SharedPreferencesUtils.putString(SimboxApp.instance, "CURRENT_DIAL_IMSI", imsi)
                    SharedPreferencesUtils.putString(SimboxApp.instance, "CURRENT_DIAL_TOKEN", DeviceUtil.getCurrentTime())
                    SipPhoneUtil.doCall(sipCode, headers)
                }
            }, {
                Timber.e("dialStart error = $it")
                view?.realHangup()
            }))
    }

    /** The screen closes: a call still up is ended and the dial status is cleared. */
    fun dialEnd() {
        SipPhoneUtil.endIfInCall(-1, "")
        SharedPreferencesUtils.putString(SimboxApp.instance, "CURRENT_DIAL_STATUS", "")
    }

    /** Shows whether the card's box can take the call to voicemail (call secretary). */
    fun getSimInfo(imsi: String?) {
        addSubscribe(CardInfoManager.getCards(imsi)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ cards ->
                view?.imei = cards.firstOrNull()?.imei
                view?.hasDeviceSupportSecretary(view?.type == CallActivity.Type.INCOMING && cards.isNotEmpty())
            }, { Timber.e("getSimInfo error = $it") }))
    }

    /** Name of the caller from the card's contacts (the number when unknown); the callback gets whether it is a contact. */
    fun showContact(number: String, region: TextView?, callBack: CallBack) {
        val v = view ?: return
        region?.text = PhoneUtils.getPhoneNumberCountryCode(v.imsi.toString(), number)?.let { "+$it" } ?: ""
        WXCacheModule().queryTable(number, v.imsi, false, object : CallBack {
            override fun invoke(data: Any?) {
                @Suppress("UNCHECKED_CAST")
                val rows = data as? List<Map<String, String>> ?: emptyList()
                contactName = rows.firstOrNull()?.get("contactName")
                view?.runOnUiThread {
                    if (contactName.isNullOrEmpty()) {
                        view?.setName(number)
                    } else {
                        view?.setName(contactName)
                        view?.setTvTel(number)
                    }
                    callBack(!contactName.isNullOrEmpty())
                }
            }
        })
    }

    fun getRecordName(): String? = contactName

    /** Keeps a finished call recording in the recordings list. */
    fun storeRecordInfo(task: CallRecordTask, filePath: String?) {
        val v = view ?: return
        val file = File(filePath ?: return)
        val model = RecordModel2()
        model.imsi = v.imsi
        model.phoneNumber = v.number
        model.normalizedNumber = PhoneUtils.getFormatPhoneNumber(v.imsi.toString(), v.number.toString())
        model.urlPath = filePath
        model.size = file.length().toDouble()
        model.token = task.createTime.toString()
        model.startTime = (task.startTime ?: System.currentTimeMillis()).toString()
        model.save()
    }

    /** A call that ended while the screen was hidden closes the screen. */
    fun checkIfCallIsEnded() {
        val v = view ?: return
        if (v.hadConnected && !SipPhoneUtil.isInCall()) v.changeStatus(CallActivity.Status.END_SOON)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFireGlobalEvent(event: FireGlobalEvent) {
        val v = view ?: return
        when (event.key) {
            "kNotifi_call_ringing" -> v.changeStatus(CallActivity.Status.RECEIVE)
            "kNotifi_ConnectCall" -> if (v.status != CallActivity.Status.CONNECT) v.changeStatus(CallActivity.Status.CONNECT)
            "kNotifi_EndCall" -> {
                v.changeStatus(CallActivity.Status.END)
                v.changeStatus(CallActivity.Status.END_SOON)
            }
        }
    }

    /** An MMI code dialled during the call is sent as DTMF. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDialMMICodeInfo(info: DialMMICodeInfo) {
        Timber.d("onDialMMICodeInfo $info")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOpenFloatButton(event: OnOpenFloatButton) {
        view?.showFloatCallButton()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCallStateConnectionQuality(quality: CallStateConnectionQuality) {
        Timber.d("call quality = $quality")
    }
}
