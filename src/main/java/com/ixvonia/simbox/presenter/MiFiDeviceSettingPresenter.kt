/*
 * Backs the MiFi device settings screen for the single device whose imei is read from the
 * launching intent. It loads the device's info and its inserted SIM cards, checks whether the user
 * has any MIFI service, and unbinds the device. EventBus keeps the screen current: device and SIM
 * refresh events re-run the matching query, and connection events mark a device as connected. The
 * presenter registers with EventBus in onCreate and unregisters in onDestroy. Every query uses
 * imei, so the queries depend on onCreate having run first.
 */
package com.ixvonia.simbox.presenter

import android.annotation.SuppressLint
import android.os.Bundle
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.sdk.http.base.BSSResult
import com.ixvonia.sdk.http.callback.UKCallBack
import com.ixvonia.simbox.R
import com.ixvonia.simbox.business.mifi.MiFiManager
import com.ixvonia.simbox.business.util.RxUtil
import com.ixvonia.simbox.dbflow.manager.CardInfoManager
import com.ixvonia.simbox.dbflow.models.CardInfoModel
import com.ixvonia.simbox.events.OnDeviceConnected
import com.ixvonia.simbox.events.OnDeviceRefresh
import com.ixvonia.simbox.events.OnSimRefresh
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.util.DeviceManager
import com.ixvonia.simbox.util.DialogUtil
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.LogUtils
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.util.Utils
import com.ixvonia.simbox.view.activity.MiFiDeviceSettingActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@SuppressLint("CheckResult")
class MiFiDeviceSettingPresenter : RxPresenter<MiFiDeviceSettingActivity>() {

    /**
     * Identifies the device for every query and for unbinding. It is set from the intent in
     * initArgs.
     */
    var imei: String? = ""

    /**
     * One list instance is reused. It is cleared and refilled on each card query and then handed
     * to the view.
     */
    var simCards: MutableList<CardInfoModel> = mutableListOf()

    /**
     * This default is overwritten in onCreate by the intent's "connectStatus" extra, and becomes
     * null if that extra is missing.
     */
    var connectStatus: String? = "1"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration must come before any event can arrive. onDestroy undoes it, so that events
        // stop reaching the presenter once the screen is gone.
        EventBusUtil.register(this)
        initArgs()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }

    private fun initArgs() {
        val intent = view?.intent
        imei = intent?.getStringExtra("imei")
        connectStatus = intent?.getStringExtra("connectStatus")
        LogUtils.d(imei, connectStatus)
    }

    //监听设备状态刷新
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceRefresh(event: OnDeviceRefresh) {
        // A device refresh reloads the device info for this presenter's imei.
        queryDeviceByImei()
    }

    //监听Sim刷新
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSimRefresh(event: OnSimRefresh) {
        // A SIM refresh reloads the card list.
        queryCardsByImei()
    }

    //监听连接状态刷新
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceConnected(event: OnDeviceConnected) {
        // Uses the imei carried by the event rather than this presenter's imei, and passes "1" as
        // the new status.
        view?.updateConnected(event.imei, "1")
    }

    fun checkHasPackage() {
        val disposable = MiFiManager.queryUserServices("MIFI")
            .compose(RxUtil.ioMain())
            .subscribe({
                // True when the service list is null or empty. So the package view is asked to be
                // visible exactly when the user has no MIFI service.
                view?.setPackageViewVisible(it.isNullOrEmpty())
            },{
                it.printStackTrace()
                Timber.e("queryMiFiService:${it.message}")
            })
        addSubscribe(disposable)
    }

    @SuppressLint("CheckResult")
    fun queryDeviceByImei() {
        val disposable = DeviceManager.getDevices(imei)
            .compose(RxUtil.ioMain())
            .subscribe ({
                // Only the first matching device is shown. An empty result leaves the view
                // unchanged.
                if (it.isNotEmpty()) {
                    view?.showDeviceVersionInfo(it[0])
                    it[0].imei?.let { it1 -> view?.setDeviceImei(it1) }
                }
            }) {
                Timber.e("queryDeviceByImei error = $it")
            }
        addSubscribe(disposable)
    }

    @SuppressLint("CheckResult")
    fun queryCardsByImei() {
        val disposable = CardInfoManager.getCardsByImei(imei)
            .compose(RxUtil.ioMain())
            .subscribe({
                Timber.d("queryCardsByImei next：$it")
                // Drops cards whose pullOut is 1 and orders the rest by slot. For example, slots 2
                // and 1 with slot 2 pulled out gives just the slot 1 card.
                val filter = it.filter { it.pullOut != 1 }.sortedBy { it.slotNo }
                if (filter.isNotEmpty()) {
                    simCards.clear()
                    simCards.addAll(filter)
                    view?.setCards(simCards)
                } else {
                    // Both branches hand the same simCards list to the view, which is empty when
                    // no cards remain.
                    simCards.clear()
                    simCards.addAll(mutableListOf())
                    view?.setCards(simCards)
                }
            }){
                Timber.e("queryCardsByImei error：$it")
            }
        addSubscribe(disposable)
    }

    fun unBindDevice() {
        view?.showLoading()
        Timber.d(imei)
        // Unbinding uses a callback instead of Rx, so this call is not added to the presenter's
        // subscriptions. Loading is hidden in both outcomes, and on success the screen closes.
        DeviceManager.unBindDevice(imei!!, object : UKCallBack<BSSResult<Any>>() {
            override fun onSuccess(data: BSSResult<Any>) {
                super.onSuccess(data)
                view?.hideLoading()
                ToastUtils.showShort(R.string.device_details_unbind_successful)
                Timber.d(data.toString())
                view?.finish()
            }

            override fun onError(code: String, message: String) {
                super.onError(code, message)
                view?.hideLoading()
                Timber.d("$code   :   $message")
                // This one error code shows a one-button dialog with the server message. All other
                // errors show a short toast.
                if (code == "03210144") {
                    view?.let { v -> DialogUtil.createOneButtonDialog(v, Utils.getApp().getString(R.string.device_unbind), message, DialogUtil.OnClickYesListener { }, false, true) }
                } else {
                    ToastUtils.showShort(message)
                }
            }

        })
    }

}
