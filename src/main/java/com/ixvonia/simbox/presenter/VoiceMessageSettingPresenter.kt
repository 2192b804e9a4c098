/*
 * Presenter for a voice-mail settings screen. It gathers each device's usable SIM cards, asks the
 * server for every card's voice-mail switch in one batch, and lets the view read or change the
 * setting of a single card. In loadData the first map builds the device items and collects IMSIs.
 * The later map writes the server's flags back into those same items, so it depends on the first
 * step having filled the shared list. Each request is passed to addSubscribe so the base presenter
 * can track it.
 */
package com.ixvonia.simbox.presenter

import android.os.Bundle

import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.sdk.http.base.BSSResult
import com.ixvonia.sdk.http.callback.UKCallBack
import com.ixvonia.sdk.http.func.FilterBSSResultFunc
import com.ixvonia.simbox.bean.CardInfoItem
import com.ixvonia.simbox.business.box.bean.DeviceInfoItem
import com.ixvonia.simbox.business.box.bean.DeviceWithCards
import com.ixvonia.simbox.business.subscription.bean.request.QueryVoiceMessageRequest
import com.ixvonia.simbox.business.subscription.bean.request.QueryVoiceSettingRequest
import com.ixvonia.simbox.business.subscription.bean.request.UpdateVoiceMessageRequest
import com.ixvonia.simbox.business.subscription.bean.response.QueryVoiceSettingResponse
import com.ixvonia.simbox.business.subscription.bean.response.VoiceSettingVo
import com.ixvonia.simbox.business.util.RxUtil
import com.ixvonia.simbox.dbflow.manager.CardInfoManager
import com.ixvonia.simbox.events.OnSimRefresh
import com.ixvonia.simbox.http.HttpService
import com.ixvonia.simbox.http.HttpUtil
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.util.DeviceManager
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.LogUtils
import com.ixvonia.simbox.view.activity.VoiceMessageSettingActivity

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Deprecated("包含在了小秘书功能中，暂时先废弃。确认无用之后可删除相关代码")
class VoiceMessageSettingPresenter : RxPresenter<VoiceMessageSettingActivity>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration lets onSimRefresh receive OnSimRefresh events on the main thread.
        EventBusUtil.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the registration in onCreate.
        EventBusUtil.unregister(this)
    }

    /**
     * 更新语音信箱
     */
    fun updateVoiceMessageSetting(imsi: String, voiceMailInd: Boolean, callBack: VoiceMessageSettingCallback) {
        val request = UpdateVoiceMessageRequest()
        request.voiceMailInd = voiceMailInd
        request.imsi = imsi
        // Loading is hidden in onCompleted, while the caller learns the outcome only through
        // callBack.
        addSubscribe(HttpUtil.updateVoiceMessageSetting(request,
                object : UKCallBack<BSSResult<Any?>>() {
                    override fun onCompleted() {
                        super.onCompleted()
                        view?.hideLoading()
                    }

                    override fun onSuccess(data: BSSResult<Any?>) {
                        super.onSuccess(data)
                        callBack.success()
                    }

                    override fun onError(code: String, message: String) {
                        super.onError(code, message)
                        callBack.failure()
                    }

                }))
    }

    /**
     * 获取语音信息设置信息
     */
    fun queryVoiceMessageSetting(imsi: String, callback: QueryVoiceSettingCallback) {
        val request = QueryVoiceMessageRequest()
        request.imsi = imsi
        addSubscribe(HttpUtil.queryVoiceMessageSetting(request,
                object : UKCallBack<BSSResult<VoiceSettingVo?>>() {
                    override fun onSuccess(data: BSSResult<VoiceSettingVo?>) {
                        super.onSuccess(data)
                        // The payload may be null, and it is handed to the callback unchanged.
                        callback.success(data.data)
                    }

                    override fun onError(code: String, message: String) {
                        super.onError(code, message)
                        // Loading is hidden here only on error; on success the callback is left to
                        // update the view.
                        view?.hideLoading()
                    }
                }))
    }

    //加载数据
    fun loadData() {
        // State names are plain strings; this flow also uses "CoreState" and "ExceptionState".
        view?.stateManager?.showState("LoadingState")
        //设备列表
        val deviceList = mutableListOf<DeviceInfoItem>()
        val disposable = DeviceManager.getDeviceWithCards()
                .map { deviceWithCardsList: List<DeviceWithCards> ->
                    //IMSI列表
                    val iMsiList = mutableListOf<String>()
                    deviceWithCardsList.forEach { deviceWithCards: DeviceWithCards ->
                        val deviceInfoItem = DeviceInfoItem(deviceWithCards.deviceModel.deviceName.toString(), deviceWithCards.deviceModel.imei.toString())
                        deviceWithCards.cards.forEach { card ->
                            if (CardInfoManager.cardCanUse(CardInfoManager.getCardProfessionState(card), card)) {
                                deviceInfoItem.addSubItem(CardInfoItem(card))
                                card.imsi?.let { iMsiList.add(it) }
                            }
                        }
                        // Devices with no usable card are left out of the result.
                        if (deviceInfoItem.hasSubItem()) {
                            deviceList.add(deviceInfoItem)
                        }
                    }
                    return@map iMsiList
                }
                .flatMap { iMsiList: MutableList<String> ->
                    val querySwitchStatus = QueryVoiceSettingRequest()
                    // If no card is usable, an empty IMSI list is still sent.
                    querySwitchStatus.imsiList = iMsiList
                    return@flatMap HttpService.queryVoiceSetting(querySwitchStatus)
                }
                .map(FilterBSSResultFunc<List<QueryVoiceSettingResponse>>())
                .map { switchStatus ->
                    val switchStateMap = mutableMapOf<String?, Boolean?>()
                    // If the reply repeats an IMSI, the later entry overwrites the earlier one.
                    switchStatus?.data?.forEach {
                        switchStateMap[it.imsi] = it.voiceMailInd
                    }
                    LogUtils.d(switchStateMap)
                    // Cards missing from the reply, or with a null flag, get false. For example, a
                    // reply of {A: true} sets card A to true and card B to false.
                    deviceList.forEach { deviceInfoItem: DeviceInfoItem ->
                        deviceInfoItem.subItems.forEach { cardInfoItem: CardInfoItem ->
                            cardInfoItem.model.voiceMailInd = switchStateMap[cardInfoItem.model.imsi] ?: false
                        }
                    }
                    deviceList
                }
                .compose(RxUtil.ioMain())
                .subscribe({
                    Timber.d("showCoreState")
                    view?.stateManager?.showState("CoreState")
                    // The view receives the filled device list only after the stream switches back
                    // to the main thread.
                    view?.loadDataResult(it)
                },{
                    // An error from any step, whether the device lookup, the request or the result
                    // filter, ends here.
                    view?.stateManager?.showState("ExceptionState")
                    it.printStackTrace()
                    Timber.d("数据加载出现error， error message = ${it.message}")
                })
        // The disposable is added only when subscribe returned one.
        disposable?.let {
            addSubscribe(it)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSimRefresh(event: OnSimRefresh) {
    }

    /**
     * success runs when the update request succeeds and failure runs on its error callback.
     */
    interface VoiceMessageSettingCallback {
        fun success()
        fun failure()
    }

    /**
     * There is no failure method, because query errors only hide the loading state.
     */
    interface QueryVoiceSettingCallback {
        fun success(voiceSettingVo: VoiceSettingVo?)
    }
}
