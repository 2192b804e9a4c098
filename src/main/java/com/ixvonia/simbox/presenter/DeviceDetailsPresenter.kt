/*
 * Presenter for a device details screen that loads a device's cards, version info, service period
 * and network status and sends results to the attached DeviceDetailsActivity. Data comes from
 * DeviceManager, CardInfoManager, SimCardNetWorkManager and UserSubscriptionUtil, through Rx
 * streams switched to the main thread or through UKCallBack callbacks. EventBus events re-run the
 * matching query for the screen's current imei. Every callback reaches the screen through the
 * nullable view, so results that arrive with no view attached are dropped, except for the unbind
 * dialog.
 */
package com.ixvonia.simbox.presenter

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils

import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.sdk.http.base.BSSResult
import com.ixvonia.sdk.http.callback.UKCallBack
import com.ixvonia.sdk.http.response.NetImsiStateRes
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.business.box.bean.CmdDevice
import com.ixvonia.simbox.business.simcardnetwork.CheckOnNetWorkObservable
import com.ixvonia.simbox.business.simcardnetwork.SimCardNetWorkManager
import com.ixvonia.simbox.business.simcardnetwork.event.SetUpDataNetWorkEvent
import com.ixvonia.simbox.business.subscription.event.EventUserServicesUpdated
import com.ixvonia.simbox.business.subscription.util.UserSubscriptionUtil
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
import com.ixvonia.simbox.view.activity.DeviceDetailsActivity

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DeviceDetailsPresenter : RxPresenter<DeviceDetailsActivity>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBusUtil.register(this)
    }
    /**
     * Asks DeviceManager for the SIP account only when the locally stored one is null or empty, so
     * repeated calls after a successful fetch do no remote work.
     */
    fun getDeviceSipAccount(imei: String?) {
        Timber.e("getDeviceSipAccountLocal imei = $imei   sipcode = ${DeviceManager.getDeviceSipAccountLocal(view?.imei)}", )
        if(DeviceManager.getDeviceSipAccountLocal(imei).isNullOrEmpty())  DeviceManager.getDeviceSipAccount(imei.toString())
    }
    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }

    /**
     * Each refresh event reloads from the view's current imei, not from data carried by the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceRefresh(event: OnDeviceRefresh) {
        queryDeviceByImei(view?.imei)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSimRefresh(event: OnSimRefresh) {
        queryCardsByImei(view?.imei)
    }

    /**
     * Marks the imei carried by the event as connected, passing "1" as the state value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceConnected(event: OnDeviceConnected) {
        view?.updateConnected(event.imei, "1")
    }

    /**
     * Rebuilds the service-period text for the screen's imei whenever subscription data changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventUserServicesUpdated(event: EventUserServicesUpdated) {
        val imei = view?.imei
        showBoxValidPeroid(imei)
    }

    /**
     * Cards are loaded off the main thread and delivered on it; errors are only logged, so the
     * view keeps its previous list.
     */
    fun queryCardsByImei(imei: String?) {
        val disposable = CardInfoManager.getCardsByImei(imei)
                .compose(RxUtil.ioMain())
                .subscribe({
                    Timber.d("queryCardsByImei next：" + it)
                    // Drops cards whose pullOut is 1 and orders the rest by slot, e.g. slots 2, 1
                    // (pullOut 1) and 0 become [slot 0, slot 2].
                    it.filter {
                        it.pullOut != 1
                    }.sortedBy {
                        it.slotNo
                    }.let {
                        // When the check fails, a fresh empty ArrayList is passed, so the view
                        // always receives a list and is cleared rather than left stale.
                        if (it.isNotEmpty() && it is MutableList<CardInfoModel>) {
                            view?.setCards(it)
                        } else {
                            view?.setCards(ArrayList())
                        }
                    }
                }, {
                    Timber.e("queryCardsByImei error：" + it)
                })
        // The disposable is registered with the RxPresenter base class.
        addSubscribe(disposable)
    }

    fun queryDeviceByImei(imei: String?) {
        val disposable = DeviceManager.getDevices(imei)
                .compose(RxUtil.ioMain())
                .subscribe({
                    // Only the first device in the result is shown; an empty result leaves the
                    // view unchanged.
                    if (it.isNotEmpty())
                        view?.showDeviceVersionInfo(it[0])
                }, {
                    Timber.e("queryDeviceByImei error = $it")
                })
        addSubscribe(disposable)
    }

    /**
     * The loading indicator is hidden in both outcomes; a successful unbind closes the screen.
     */
    fun unBindDevice(imei: String) {
        view?.showLoading()
        Timber.d(imei)
        DeviceManager.unBindDevice(imei, object : UKCallBack<BSSResult<Any>>() {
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
                // This error code gets a one-button dialog with the server's message, and its
                // button does nothing beyond closing it; any other code is shown as a short toast.
                if (code == "03210144") {
                    DialogUtil.createOneButtonDialog(view!!,
                            Utils.getApp().getString(R.string.device_unbind),
                            message,
                            object : DialogUtil.OnClickYesListener {
                                override fun onClickYes() {

                                }
                            }, false, true)
                } else ToastUtils.showShort(message)
            }
        })
    }

    /**
     * The progress dialog is hidden in onCompleted instead of in onSuccess or onError.
     */
    fun restartDevice(imei: String) {
        view?.deviceDialog?.show(view?.getString(R.string.device_details_restarting))
        addSubscribe(DeviceManager.cmdDevice(imei, CmdDevice.CMD_RESTART, object : UKCallBack<BSSResult<Any>>() {
            override fun onSuccess(data: BSSResult<Any>) {
                super.onSuccess(data)
                Timber.d("重启设备成功， imei = $imei , cmd = " + CmdDevice.CMD_RESTART)
                ToastUtils.showShort(R.string.device_details_restart_successful)
            }

            override fun onError(code: String, message: String) {
                super.onError(code, message)
                Timber.d("重启设备失败， code = $code , message = $message")
                ToastUtils.showShort(R.string.device_details_restart_failure)
            }

            override fun onCompleted() {
                super.onCompleted()
                view?.deviceDialog?.hide()
            }
        }))
    }

    /**
     * 启停卡
     */
    fun onOffImsi(imei: String, onImsiList: MutableList<String>, offImsiList: MutableList<String>) {
        view?.deviceDialog?.show(view?.getString(R.string.setting))
        LogUtils.d("要启卡的设备", onImsiList)
        LogUtils.d("要停的设备", offImsiList)
        // Sends both the imsis to enable and those to disable in a single request.
        addSubscribe(CardInfoManager.onOffImsi(imei, onImsiList, offImsiList, object : UKCallBack<BSSResult<List<NetImsiStateRes>>>() {
            override fun onSuccess(data: BSSResult<List<NetImsiStateRes>>) {//启卡成功
                super.onSuccess(data)
                // A successful response with no data still counts as a failure for the user.
                if (data.data == null) {
                    Timber.d("重启卡失败， data is null")
                    ToastUtils.showShort(R.string.device_details_sett_failure)
                } else {
                    Timber.d("重启卡成功， imei = $imei , onImsiListSize = ${onImsiList.size} , offImsiList = ${offImsiList.size}")
                    ToastUtils.showShort(R.string.device_details_sett_successful)
                }
            }
            override fun onError(code: String, message: String) {
                super.onError(code, message)
                Timber.d("重启卡失败， code = $code , message = $message")
                // Prefers the server's message; an empty message falls back to the generic failure
                // string.
                if (message.isNotEmpty()) {
                    ToastUtils.makeToastOnUIShort("" + message)
                } else {
                    ToastUtils.makeToastOnUIShort(SimboxApp.getInstance().getString(R.string.device_details_sett_failure))
                }
            }

            override fun onCompleted() {
                super.onCompleted()
                view?.deviceDialog?.hide()
            }
        }))
    }

    /**
     * Show the service status of the device
     */
    fun showBoxValidPeroid(imei: String?) {
        // An empty or null imei returns early without updating the view.
        if (TextUtils.isEmpty(imei)) {
            Timber.d("showBoxValidPeroid_imei==null")
            return
        }
        val deviceServiceState = UserSubscriptionUtil.getDeviceServiceStateByImei(imei!!)
        var spanState = SpannableStringBuilder.valueOf("")
        // States 1 and 4 both show "not bought" and 3 shows "not activated"; any other state
        // leaves the text empty.
        when (deviceServiceState.state) {
            1 -> {
                spanState.clear()
                spanState.append(SimboxApp.getInstance().getString(R.string.not_buy))
            }
            2 -> {
                spanState.clear()
                // For state 2 the span comes from getSpanner with the service record and a
                // highlight color, replacing the builder created above.
                val service = deviceServiceState.service!!
                spanState = UserSubscriptionUtil.getSpanner("", spanState, R.color.color_fff5a829, service)
                // Expiry times past this limit are shown as blank text rather than as a date.
                if (deviceServiceState.service!!.expiryDate > 4102415999000) {
                    //服务时间超过2099-12-31 23:59:59（UTC+8）
                    spanState.clear()
                }
            }
            3 -> {
                spanState.clear()
                spanState.append(SimboxApp.getInstance().getString(R.string.not_activated))
            }
            4 -> {
                spanState.clear()
                spanState.append(SimboxApp.getInstance().getString(R.string.not_buy))
            }
        }
        view?.showBoxValidPeroid(spanState)
    }

    /**
     * 查询网络信息，如果不存在则查询本地网络信息
     */
    fun queryRemoteSimNetworkInfo(imei: String?) {
        // The imei is force-unwrapped, so a null imei throws before any query starts.
        val disposable = SimCardNetWorkManager.querySimNetworkInfo(imei!!)
                .compose(com.ixvonia.sdk.common.utils.RxUtil.io_main())
                .subscribe({
                    // A non-empty remote result marks the network as available; an empty result or
                    // an error falls back to the local check.
                    if (it.isNullOrEmpty()) {
                        queryLocalSimNetworkInfo(imei)
                    } else {
                        view?.setNetWorkStatus(true)
                    }
                }, {
                    Timber.e(it.message)
                    queryLocalSimNetworkInfo(imei)
                })
        addSubscribe(disposable)

        // The local check also starts right away, without waiting for the remote answer, so it can
        // run twice and setNetWorkStatus may be called by either check in any order.
        queryLocalSimNetworkInfo(imei)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSetUpDataNetWorkEvent(event: SetUpDataNetWorkEvent) {
        // Events without an imei are ignored.
        if (event.imei != null) {
            queryLocalSimNetworkInfo(event.imei)
        }
    }

    /**
     * Any emitted value means the network is available; an error sets it to unavailable.
     */
    fun queryLocalSimNetworkInfo(imei: String?) {
        val disposable = CheckOnNetWorkObservable(imei!!)
                .compose(com.ixvonia.sdk.common.utils.RxUtil.io_main())
                .subscribe({
                    if (it != null) {
                        view?.setNetWorkStatus(true)
                    } else {
                        view?.setNetWorkStatus(false)
                    }
                }, {
                    Timber.e(it.message)
                    view?.setNetWorkStatus(false)
                })
        addSubscribe(disposable)
    }
}
