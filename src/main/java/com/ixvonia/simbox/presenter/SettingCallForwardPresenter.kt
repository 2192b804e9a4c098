/*
 * Gives the call-forward settings screen the cards for its device: queryCardsByImei loads them
 * from CardInfoManager and passes a filtered, slot-ordered list to the view. While the presenter
 * is registered on the event bus between onCreate and onDestroy, a SIM refresh reloads that list
 * and a device-connected event forwards its imei to the view.
 */
package com.ixvonia.simbox.presenter

import android.os.Bundle

import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.business.util.RxUtil
import com.ixvonia.simbox.dbflow.manager.CardInfoManager
import com.ixvonia.simbox.events.OnDeviceConnected
import com.ixvonia.simbox.events.OnSimRefresh
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.view.activity.SettingCallForwardActivity

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SettingCallForwardPresenter : RxPresenter<SettingCallForwardActivity>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBusUtil.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOnSimRefresh(event : OnSimRefresh){
        queryCardsByImei(view?.imei)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceConnected(event : OnDeviceConnected){
        view?.updateConnected(event.imei)
    }

    fun queryCardsByImei(imei : String?){
        var disposable = CardInfoManager.getCardsByImei(imei)
                .compose(RxUtil.ioMain())
                .subscribe({
                            Timber.e("queryCardsByImei next："+it)
                            // Pulled-out cards (pullOut 1) are dropped before sorting by slotNo,
                            // so slots 2, 0, 1 with slot 1 pulled out become 0, 2. Errors are only
                            // logged, and the view keeps its old list.
                            view?.setCards(it.filter { card -> card.pullOut != 1 }.sortedBy { it.slotNo }.toMutableList())
                }, {error ->
                    Timber.e("queryCardsByImei error："+error)
                })
        addSubscribe(disposable)
    }

}
