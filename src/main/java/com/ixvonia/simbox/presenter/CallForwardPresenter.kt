/*
 * Runs the call-forwarding query, set and cancel actions for a card. Each action asks
 * CallForwardService for MMI codes and wraps them in a ForwardMessage. That message carries a new
 * message id and a subType: 3 for query, 1 for set and 2 for cancel. It is sent through
 * SystemMessage to the device given by csImei. Replies come back later as CallForwardEntity events
 * on the EventBus. onCallForwardEntity passes a reply to the activity only when its messageId
 * equals the id stored by the latest request of the same subType. The presenter is registered on
 * the bus between onCreate and onDestroy, so it receives replies only in that window.
 */
package com.ixvonia.simbox.presenter

import android.os.Bundle
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.business.callforward.bean.ForwardMessage
import com.ixvonia.simbox.business.callforward.db.CallForwardEntity
import com.ixvonia.simbox.business.callforward.service.CallForwardService
import com.ixvonia.sdk.http.exception.ApiException
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.remote.common.SystemMessage
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.LogUtils
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.util.Utils
import com.ixvonia.simbox.view.activity.CallForwardActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList

class CallForwardPresenter : RxPresenter<CallForwardActivity>() {
    var messageIds: ArrayList<ForwardMessage> = arrayListOf()
    /**
     * These hold the ids of the latest query, set and cancel requests. A new request of the same
     * kind overwrites its id, so replies to the older request no longer match in
     * onCallForwardEntity.
     */
    var queryMessageId = ""
    var updateMessageId = ""
    var delecteMessageId = ""

    companion object {
        const val MESSAGE_TYPE = "0"
        const val TEL_TYPE = "1"
        const val USER_DOSENOT_EXITES = "00000007"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBusUtil.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }

    fun queryCallForward(imsi: String, csImei: String) {
        view?.stateManager?.showState("LoadingState")
        // The order matters because codes in the response are paired with these types by index.
        // The code at position i is sent with cfType stCfTypes[i]. The response must therefore
        // list codes in this order and hold at most four of them.
        val stCfTypes = arrayOf(1.toString(), 2.toString(), 3.toString(), 0.toString())
        CallForwardService.queryCallForwardCode(imsi, stCfTypes)
            .subscribe({ it ->
                LogUtils.json(it)
                val stMmiCode = it?.stMmiCode
                Timber.d("imsi = ${imsi}, responseCode = ${it.resultCode} , responseMsg = ${it.stResultMsg}")
                // Result code 99999999 shows the exception state and the disabled-card tips, then
                // stops handling this response.
                if (it.resultCode == "99999999") {
                    view?.stateManager?.showState("ExceptionState")
                    view?.showDisableCardTips()
                    return@subscribe
                }
                when (it.resultCode) {
                    "00000000" -> {
                        view?.newType = it.networkType
                        // Network type "0" sends one SIP query message per code. Type "1" only
                        // prepares the search screen and sends nothing. Any other value shows the
                        // exception state.
                        when (it.networkType) {
                            "0" -> {//"判断网络类型为gsm，走sip短信渠道"
                                view?.initSearch(it.networkType, csImei)
                                Timber.d("判断网络类型为gsm，走发送sip短信渠道")
                                view?.stateManager?.showState("CoreState")
                                val message = Utils.getApp().getString(R.string.call_forwarding)
                                val result = Utils.getApp().getString(R.string.searching)

                                view?.showLoadingDialog(false, true, 3, message, result)
                                // Every per-type message in this batch shares one id: the imsi
                                // followed by the current milliseconds. For example, imsi 123 at
                                // millis 456 gives 123456. Each reply to the batch therefore
                                // matches queryMessageId.
                                queryMessageId = "${it.imsi}${System.currentTimeMillis()}"
                                stMmiCode?.forEachIndexed { index, precodeAddress ->
                                    val forwardMessage = ForwardMessage(
                                        queryMessageId,
                                        it.imsi,
                                        subType = 3.toString(),
                                        cfType = stCfTypes[index],
                                        mmi = arrayOf(precodeAddress)
                                    )
                                    Timber.d("callforward query  =   $forwardMessage")
                                    SystemMessage.getInstance().sendCallForwardMessage(
                                        csImei,
                                        forwardMessage
                                    )
                                }
                            }
                            "1" -> {//判断网络类型为cdma，走打电话渠道,不发送短信
                                Timber.d("判断网络类型为cdma，走打电话渠道,不发送短信")
                                view?.stateManager?.showState("CoreState")
                                view?.initSearch(it.networkType, csImei)
                            }
                            else -> {
                                Timber.d("服务器返回的网络类型错误")
                                LogUtils.d(
                                    view?.stateManager?.showState(
                                        "ExceptionState"
                                    ),
                                    view?.stateManager?.currentState?.view?.id
                                )
                            }
                        }
                    }
                    // A user-not-found code shows a toast and the exception state. Result codes
                    // not listed in this when are ignored, so the screen keeps its loading state.
                    USER_DOSENOT_EXITES -> {
                        Timber.d("USER_DOSENOT_EXITES message = ${it.stResultMsg}")
                        ToastUtils.showShort(R.string.user_does_not_exist)
                        view?.stateManager?.showState("ExceptionState")
                    }
                    "99999999" -> {
                        view?.stateManager?.showState("ExceptionState")
                        view?.showDisableCardTips()
                    }
                }
            }, {
                // Any error from the service call, including network failures, is converted by
                // ApiException and ends in the exception state.
                val apiException = ApiException.handleException(it)
                view?.stateManager?.showState("ExceptionState")
                Timber.d(apiException.code, apiException.message)
                it.printStackTrace()
            })?.apply {
                addSubscribe(this)
            }

    }

    /**
     * The loading dialog is shown before the service call and stays open until the view closes it.
     * Only the error path below dismisses it here.
     */
    fun updateCallForward(
        imsi: String,
        csImei: String,
        stCfType: Array<String>,
        countryCode: Int,
        telNumbers: Array<String>
    ) {
        //在发送短信的时候显示加载对话框
        view?.showLoadingDialog(
            false, true, 1,
            Utils.getApp().getString(R.string.call_forwarding),
            Utils.getApp().getString(R.string.setting_dialcall)
        )
        CallForwardService.updateCallForwardCode(imsi, stCfType, telNumbers)
            .subscribe({
                LogUtils.d(it.stMmiCode)
                updateMessageId = "${it.imsi}${System.currentTimeMillis()}"
                // Only stCfType[0] becomes the message's cfType, while the whole stCfType and
                // telNumbers arrays go to the service. An empty stCfType makes this index throw
                // inside the subscriber. The mmi codes are taken from the response unchanged.
                val forwardMessage = ForwardMessage(
                    updateMessageId,
                    it.imsi,
                    subType = 1.toString(),
                    cfType = stCfType[0],
                    countryCode = countryCode.toString(),
                    mmi = it.stMmiCode
                )
                Timber.d("callforward setting  =  $forwardMessage")
                SystemMessage.getInstance().sendCallForwardMessage(csImei, forwardMessage)
            }, {
                // Failures are logged and shown through the exception state.
                val apiException = ApiException.handleException(it)
                // On failure no message is sent and updateMessageId keeps its previous value.
                view?.dissmissLoadingDialog()
                view?.stateManager?.showState("ExceptionState")
                LogUtils.d(apiException.code, apiException.message)
                it.printStackTrace()
            })?.apply {
                addSubscribe(this)
            }
    }

    /**
     * This follows the same flow as updateCallForward but with subType 2 and no numbers or country
     * code. Its reply is matched through delecteMessageId.
     */
    fun deleteCallForward(imsi: String, csImei: String, stCfType: Array<String>) {
        view?.showLoadingDialog(
            false, true, 2,
            Utils.getApp().getString(R.string.call_forwarding),
            Utils.getApp().getString(R.string.cancel_call_forward)
        )
        CallForwardService.deleteCallForwardCode(imsi, stCfType).subscribe({
            LogUtils.d(it.stMmiCode)
            // A new id replaces the one from any earlier cancel request, so a late reply to that
            // earlier request is dropped.
            delecteMessageId = "${it.imsi}${System.currentTimeMillis()}"
            val forwardMessage = ForwardMessage(
                delecteMessageId
                , it.imsi
                , subType = 2.toString()
                , cfType = stCfType[0]
                , mmi = it.stMmiCode
            )
            LogUtils.d(forwardMessage)
            Timber.d("callforward Close  =  $forwardMessage")
            SystemMessage.getInstance().sendCallForwardMessage(csImei, forwardMessage)
        }, {
            val apiException = ApiException.handleException(it)
            view?.dissmissLoadingDialog()
            view?.stateManager?.showState("ExceptionState")
            LogUtils.d(apiException.code, apiException.message)
            it.printStackTrace()
        })?.apply {
            addSubscribe(this)
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCallForwardEntity(event: CallForwardEntity) {
        LogUtils.d(event)
        when (event.subType.toString()) {
            "1" -> {
                if (updateMessageId == event.messageId) {
                    view?.settingCallForwardResult(event)
                }
            }
            "2" -> {
                if (delecteMessageId == event.messageId) {
                    view?.deleteCallForwardResult(event)
                }
            }
            "3" -> {
                if (event.messageId == queryMessageId) {
                    view?.queryCallForwardResult(event)
                }
            }
        }
    }

}
