/*
 * Shows a device's SIM cards so the user can pick which one carries data, then switches the data
 * network to that card. queryData reads the device to set the connection status, then loads its
 * cards without pulled-out ones, sorted by slot. onOffNetWork runs the switch and posts a
 * SetUpDataNetWorkEvent after both success and failure. Between onCreate and onDestroy the
 * presenter listens on EventBus and reloads the cards on each device or SIM refresh event.
 */
package com.ixvonia.simbox.presenter

import android.os.Bundle

import com.ixvonia.sdk.common.utils.RxUtil.io_main
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.business.simcardnetwork.OnOffNetWorkObservable
import com.ixvonia.simbox.business.simcardnetwork.event.SetUpDataNetWorkEvent
import com.ixvonia.simbox.business.util.RxUtil
import com.ixvonia.simbox.business.util.exception.ApiException
import com.ixvonia.simbox.dbflow.impl.DeviceModelRepositoryImpl
import com.ixvonia.simbox.dbflow.manager.CardInfoManager
import com.ixvonia.simbox.dbflow.models.CardInfoModel
import com.ixvonia.simbox.events.OnDeviceRefresh
import com.ixvonia.simbox.events.OnSimRefresh
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.LogUtils
import com.ixvonia.simbox.view.activity.SelectDataNetworkSimCardActivity

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SelectDataNetworkSimCardPresenter: RxPresenter<SelectDataNetworkSimCardActivity>() {

    fun queryData(imei: String?) {
        DeviceModelRepositoryImpl.getDevices(imei)
                .compose(RxUtil.ioMain())
                .doAfterNext {
                    queryCardsByImei(imei)
                }
                .subscribe ({
                    // The status comes from the first device's deviceSipState, with "0" when there
                    // is no device; errors are ignored.
                    if (it.isNotEmpty()) view?.connectStatus = it[0].deviceSipState
                    else view?.connectStatus = "0"
                }, {})
    }
    private fun queryCardsByImei(imei: String?) {
        CardInfoManager.getCardsByImei(imei)
                .map { it.filter { it.pullOut != 1 }.sortedBy { it.slotNo } as MutableList<CardInfoModel> }
                .compose(RxUtil.ioMain())
                .subscribe ({
                    Timber.e("queryCardsByImei pullOut != 1 data：$it")
                    LogUtils.d(it)
                    view?.setCards(it)
                }, { Timber.e("queryCardsByImei error = $it")})

    }

    fun onOffNetWork(baseImei: String, onImsi: String) {
        view?.showLoading(false, false)
        addSubscribe(OnOffNetWorkObservable(baseImei, onImsi)
                .compose(io_main<Boolean>()).subscribe({
                    // On success the activity receives the IMSI that was switched on.
                    postEvent()
                    view?.hideLoading()
                    view?.setResult(onImsi)
                },
                        {
                            // On failure the cards for baseImei are read again and the event is
                            // still posted before the error is shown.
                            queryCardsByImei(baseImei)
                            postEvent()
                            if(it is ApiException){
                                view?.showError(it.displayMessage!!)
                            }else{
                                view?.showError(it.message ?: it.toString())
                            }
                            view?.hideLoading()
                        }
                ))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the unregister in onDestroy so that refresh events stop once the presenter
        // is destroyed.
        EventBusUtil.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }

    /**
     * Delivered on the main thread; the reload uses the view's imei, which is null when no view is
     * attached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceRefresh(event: OnDeviceRefresh) {
        queryCardsByImei(view?.imei)
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSimRefresh(event: OnSimRefresh) {
        queryCardsByImei(view?.imei)
    }

    fun postEvent(){
        // The posted imei is null when no view is attached.
        EventBusUtil.post(SetUpDataNetWorkEvent(view?.imei))
    }
}
