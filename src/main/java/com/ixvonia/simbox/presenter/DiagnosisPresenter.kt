/*
 * Runs a diagnosis screen: it lists devices with their usable cards, then runs a diagnosis either
 * by a call or by a test text message. Both flows first ask the server to open diagnose mode. Only
 * when the result code is "00000000" do they go on to the subscription check in
 * UserSubscriptionUtil and the local preconditions. The call flow then starts CallActivity, while
 * the message flow sends over SIP through WXMsgModule. The message flow also waits five seconds,
 * uploads logs and asks the server to close diagnose mode. Every stream is registered with
 * addSubscribe, and the view is reached through the nullable view property for loading state,
 * results and the send button.
 */
package com.ixvonia.simbox.presenter

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import androidx.core.app.ActivityCompat
import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.bean.CardInfoItem
import com.ixvonia.simbox.bean.Message
import com.ixvonia.simbox.business.box.bean.DeviceInfoItem
import com.ixvonia.simbox.business.diagnosis.bean.DiagnoseType
import com.ixvonia.simbox.business.diagnosis.bean.request.DiagnoseRequest
import com.ixvonia.simbox.business.subscription.util.UserSubscriptionUtil
import com.ixvonia.simbox.business.uploadlog.UploadLogUtil
import com.ixvonia.simbox.business.util.RxUtil
import com.ixvonia.simbox.dbflow.manager.CardInfoManager
import com.ixvonia.simbox.dbflow.models.CardInfoModel
import com.ixvonia.simbox.dbflow.models.DeviceModel_Table
import com.ixvonia.sdk.http.exception.ApiException
import com.ixvonia.sdk.http.exception.ServerException
import com.ixvonia.simbox.http.HttpService
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.phone.PhoneUtils
import com.ixvonia.simbox.util.DeviceManager
import com.ixvonia.simbox.util.DeviceUtil
import com.ixvonia.simbox.util.LogUtils
import com.ixvonia.simbox.util.SharedPreferencesUtils
import com.ixvonia.simbox.util.SipPhoneUtil
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.util.Utils
import com.ixvonia.simbox.view.activity.CallActivity
import com.ixvonia.simbox.view.activity.DiagnosisActivity
import com.ixvonia.simbox.weex.module.WXMsgModule
import com.yanzhenjie.permission.AndPermission
import io.reactivex.Observable
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

class DiagnosisPresenter : RxPresenter<DiagnosisActivity>() {

    /**
     * Turns DeviceManager.getDeviceWithCards into a list of DeviceInfoItem, each holding one
     * CardInfoItem per usable card, and hands it to view.loadDataResult. Errors are only logged,
     * so the view gets no result on failure.
     */
    fun loadData() {
        val dispose = DeviceManager.getDeviceWithCards()
            .map { list ->
                ArrayList<DeviceInfoItem>().apply {
                    list.forEach { deviceWithCards ->
                        DeviceInfoItem(
                            deviceWithCards.deviceModel.deviceName.toString(),
                            deviceWithCards.deviceModel.imei.toString()
                        ).apply {
                            deviceWithCards.cards.forEach {
                                val curState = CardInfoManager.getCardProfessionState(it)
                                // A card is kept only when CardInfoManager.cardCanUse accepts it
                                // together with its profession state.
                                if (CardInfoManager.cardCanUse(curState, it)) {
                                    CardInfoItem(it).apply { addSubItem(this) }
                                }
                            }
                            // A device with two cards, one of them unusable, keeps one sub item
                            // and is added. If both cards are unusable, the device is dropped from
                            // the list.
                            if (hasSubItem()) {
                                add(this)
                            }
                        }
                    }
                }
            }.subscribe({
                view?.loadDataResult(it)
            }, {
                Timber.e("getDeviceWithCards error = $it")
            })
        addSubscribe(dispose)
    }

    /**
     * Opens diagnose mode on the server, checks the subscription, then checks the local call
     * preconditions before starting CallActivity. Every failed precondition shows a toast where
     * one applies and maps to false rather than an error.
     */
    fun openDiagnosisMode(imsi: String, imei: String, event: DiagnoseType, phoneNum:String) {
        view?.showLoading(false, true)
        val request = DiagnoseRequest(imei, eventName = event.type)
        val disposable = Observable.just(imei)
            .flatMap {
                HttpService.openDiagnoseMode(request)
            }.flatMap {
                Timber.d("open Diagnose dese = ${it.resultDesc} , code = ${it.resultCode}")
                // "00000000" is the only success code. Any other code becomes a ServerException
                // carrying the description and streamNo, which ends the stream in onError.
                if (it.resultCode == "00000000") {
                    // The emitted Boolean tells whether the user holds a subscription for this
                    // imsi. When it is false, the map below stops at its first check.
                    return@flatMap UserSubscriptionUtil.isUserHasSubscriptionObservable(imsi,view!!)
                } else {
                    Timber.d("请求打开调试模式出错")
                    return@flatMap Observable.error<Boolean>(ServerException(it.resultCode, """open
                            diagnose mode http resultCode error,  ${it.resultDesc},streamNo = ${it.streamNo}""".trimMargin()))
                }
            }
            .map {
                Timber.d("$it")
                if(!it){return@map false}
                // Without RECORD_AUDIO, the permission request (request code 1) is posted to the
                // UI thread and the flow emits false. Nothing retries, so the user has to start
                // the diagnosis again after granting it.
                if (!AndPermission.hasPermissions(view, Manifest.permission.RECORD_AUDIO)) {
                    view?.runOnUiThread {
                        ActivityCompat.requestPermissions(
                            (view as Activity), arrayOf(Manifest.permission.RECORD_AUDIO),
                            1
                        )
                    }
                    return@map false
                }
                if (SipPhoneUtil.isGsmCalling()) {
                    ToastUtils.makeToastOnUIShort(
                        SimboxApp.getInstance().resources.getString(R.string.dialing_page_gsm_calling)
                    )
                    return@map false
                }

                // 2: registered with the SIP server
                if (SipPhoneUtil.getCurrentLinphoneState() != 2) {
                    ToastUtils.makeToastOnUIShort(
                        SimboxApp.getInstance().resources.getString(R.string.message_without_net)
                    )
                    return@map false
                }

                if (TextUtils.isEmpty(phoneNum)) {
                    ToastUtils.makeToastOnUIShort(
                        SimboxApp.getInstance().resources.getString(R.string.message_null_number)
                    )
                    Timber.e("doCall phoneNumber is null")
                    return@map false
                }

                // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
                // application context rather than from an Activity.
                val intent = Intent(SimboxApp.getInstance(), CallActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.putExtra("CURRENT_DIAL_TYPE", CallActivity.Type.DIAL)
                intent.putExtra("CURRENT_DIAL_IMSI", imsi)
                intent.putExtra("CURRENT_DIAL_NUM", phoneNum)
                intent.putExtra("diagnosisType", event)
                // The imei extra uses the DeviceModel_Table column alias as its key, so a reader
                // must look it up by that same name.
                intent.putExtra(DeviceModel_Table.imei.nameAlias.nameRaw(), imei)
                // Sets isCallEnd to false before CallActivity starts, so the stored flag marks the
                // call as not yet ended.
                SharedPreferencesUtils.putBoolean(
                    SimboxApp.getInstance(), "isCallEnd",
                    false
                )
                SimboxApp.getInstance().startActivity(intent)
                return@map true

            }
            .compose(RxUtil.ioMain())
            .subscribe({
                // onNext logs only a true result; a false result was already reported by a toast
                // in the map.
                if(it)
                    Timber.d("openDiagnosisMode onNext result = $it")
            }, {
                it.printStackTrace()
                Timber.d("openDiagnosisMode onError, message = ${it.message}")
                val exception: ApiException = ApiException.handleException(it)
                Timber.d(exception.code + exception.message)
                // Codes "1002" and "1003" from ApiException.handleException show the network
                // exception toast; any other code shows the generic connection error.
                when (exception.code) {
                    "1002", "1003" -> {
                        Timber.d("网络请求错误")
                        ToastUtils.showShort(R.string.network_exception)
                    }
                    else -> {
                        ToastUtils.showShort(R.string.connectiong_error)
                    }
                }
                view?.hideLoading()
            }, {
                // Loading is hidden in both onError and onComplete, because either one ends the
                // stream.
                view?.hideLoading()
                Timber.d("openDiagnosisMode onComplete")
            })
        addSubscribe(disposable)
    }


    /**
     * Opens diagnose mode, checks the number, text, imsi and subscription, and sends the test
     * message. It then waits five seconds, uploads logs and closes diagnose mode with the same
     * request.
     */
    fun sendMessage(imsi: String, imei: String, event: DiagnoseType, number:String) {
        // The text is read from resources once, before the stream starts. It is null when no view
        // is attached, and the content check below catches that case.
        val content = view?.getString(R.string.diagnose_mode_test_message)
        view?.showLoading(false, true)
        val request = DiagnoseRequest(imei, eventName = event.type)
        val disposable = Observable.just(request)
            .flatMap{
                HttpService.openDiagnoseMode(it)
            }.flatMap{

                Timber.d("open Diagnose dese = ${it.resultDesc} , code = ${it.resultCode}")
                if (it.resultCode == "00000000") {

                    // Pattern.matches needs the whole string to match: an optional "+" with at
                    // most one digit, an optional bracketed group, then at least three digits. For
                    // example "+1(234)5551234" passes, while "12" fails because it has only two
                    // digits.
                    if (!Pattern.matches("(\\+[0-9]?)?(\\([0-9]+\\)*)?([0-9][0-9]+[0-9]{1,16})", number)) {
                        Timber.d("number Pattern error ,number = $number")
                        ToastUtils.showShort(R.string.invalid_recipient_information)
                        // Validation failures emit false instead of an error. The stream therefore
                        // still runs the delay, the log upload and the close request; only the
                        // send is skipped.
                        return@flatMap Observable.just(false)
                    }

                    if (number.isNullOrEmpty()) {
                        Timber.d("number is  empty ,number = $number")
                        ToastUtils.showShort(R.string.message_null_number)
                        return@flatMap Observable.just(false)
                    }

                    if (content.isNullOrEmpty()) {
                        Timber.d("content is null or empty ,content = $content")
                        ToastUtils.showShort(R.string.message_null_content)
                        return@flatMap Observable.just(false)
                    }

                    if (imsi.isEmpty()) {
                        Timber.d("imsi is empty ,imsi = $imsi")
                        ToastUtils.showShort(R.string.message_send_failure_check_sim);
                        return@flatMap Observable.just(false)
                    }
                    return@flatMap UserSubscriptionUtil.isUserHasSubscriptionObservable(imsi, view!!.mActivity)
                } else {
                    return@flatMap Observable.error<Boolean>(ServerException(it.resultCode, it.resultDesc))
                }
            }.map{
                // A message is built and sent only when every check passed and the subscription
                // check returned true.
                if (it) {
                    val message = Message().apply {
                        this.text = content
                        this.number = number
                        this.status = 2
                        this.imsi = imsi
                        // The normalized number and the country code are both derived by
                        // PhoneUtils from the imsi and the raw number.
                        this.normalizedNumber = PhoneUtils.getFormatPhoneNumber(imsi, number)
                        this.countryCode = PhoneUtils.getPhoneNumberCountryCode(imsi, number).toString()
                    }
                    // The send button is disabled here, and every path in send turns it back on.
                    view?.enabledSend(false)
                    send(message)
                }

                // The value emitted by this map is not used downstream. The timestamps logged
                // before and after the delay show the five-second wait.
                LogUtils.d(System.currentTimeMillis())
            }
            .delay(5, TimeUnit.SECONDS)
            .flatMap {
                LogUtils.d(System.currentTimeMillis())
                // Uploads logs through UploadLogUtil before the close request. The close response
                // then becomes the value the subscriber receives.
                UploadLogUtil.uploadByDay("3", false, true, false, null)
                HttpService.closeDiagnoseMode(request)
            }
            .compose(RxUtil.ioMain())
            .subscribe({
                    Timber.d("openDiagnosisMode onNext result = $it")
                    // Throwing from onNext makes RxJava route the exception to the onError handler
                    // below. A failed close therefore ends with the connection error toast and
                    // hideLoading.
                    if (it.resultCode != "00000000") {
                        throw ServerException(it.resultCode, it.resultDesc)
                    }

                    ToastUtils.showShort(Utils.getApp().getString(R.string.self_diagnose_complete))
            }, {
                it.printStackTrace()
                Timber.d("openDiagnosisMode onError, message = ${it.message}")
                val exception: ApiException = ApiException.handleException(it)
                Timber.d(exception.code + exception.message)
                when (exception.code) {
                    "1002", "1003" -> {
                        Timber.d("网络请求错误")
                        ToastUtils.showShort(R.string.network_exception)
                    }
                    else -> {
                        ToastUtils.showShort(R.string.connectiong_error)
                    }
                }
                view?.hideLoading()
            }, {
                view?.hideLoading()
                Timber.d("openDiagnosisMode onComplete")
            })
        addSubscribe(disposable)
    }



    /**
     * Looks up the cards stored for the message's imsi and sends through the first one over SIP.
     * The imsi is always set by sendMessage from a non-null argument.
     */
    private fun send(message: Message) {
        val subscribe = CardInfoManager.getCards(message.imsi!!).compose(RxUtil.ioMain())
            .subscribe({
                // An empty result or a disabled first card aborts the send. It re-enables the
                // button, shows the SIM failure toast and logs the imsi, loginCode and cards.
                if(it.isEmpty() || !it[0].isEnabled){
                    view?.enabledSend(true)
                    ToastUtils.showShort(R.string.message_send_failure_check_sim)
                    Timber.log(
                        "MessageChatActivity",
                        "sendMessage",
                        "imsi='${message.imsi} loginCode:${UKSDKManager.getUserManager()
                            .getUserInfo().loginCode} , data = $it"
                    )
                    return@subscribe
                }
                val card: CardInfoModel = it.get(0)
                Timber.log("MessageChatActivity", "sendMessage", "card = $card")
                // The current time from DeviceUtil serves as the token header sent with the
                // message.
                val token: String = DeviceUtil.getCurrentTime()

                // 2: registered with the SIP server
                val isLinphoneNetState = SipPhoneUtil.getCurrentLinphoneState() == 2
                if (isLinphoneNetState) {
                    // The SIP custom headers carry the target number, the imsi and the command
                    // "default" alongside the token; the message goes to the card's sipCode.
                    val header: HashMap<String, String> = hashMapOf<String, String>(
                        "X-phone_num" to message.number!!,
                        "X-phone_imsi" to message.imsi!!,
                        "X-phone_cmd" to "default",
                        "token" to token
                    )
                    WXMsgModule().sendMessage(
                        message.text,
                        card.sipCode,
                        header
                    )
                    view?.enabledSend(true)
                }

                // When SIP is not registered, nothing is sent, the button is re-enabled and the
                // SIP exception toast is shown.
                if (!isLinphoneNetState) {
                    view?.enabledSend(true)
                    ToastUtils.showShort(R.string.dialing_history_exception_sip);
                }
            }, { t: Throwable ->
                Timber.e("sendMessage error = $t")
                // A lookup error also re-enables the button and shows the SIM failure toast, so
                // the button is never left disabled.
                view?.enabledSend(true)
                ToastUtils.showShort(R.string.message_send_failure_check_sim);
            })
        addSubscribe(subscribe)
    }

}
