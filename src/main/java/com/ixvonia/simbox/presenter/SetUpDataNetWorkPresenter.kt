/*
 * Drives the data-network settings screen by running Rx streams from network observables or the
 * card store and reporting each result to the attached SetUpDataNetworkActivity as a card name, an
 * on/off state, loading and errors. OnNetWork and OffNetWork show loading first, then call
 * postEvent on both success and failure, so a SetUpDataNetWorkEvent follows every attempt. The
 * presenter is on the event bus between onCreate and onDestroy, and device or SIM refresh events
 * re-run querySimNetworkInfo for the view's imei. Each disposable is passed to addSubscribe.
 */
package com.ixvonia.simbox.presenter

import android.os.Bundle

import com.ixvonia.simbox.business.simcardnetwork.CheckOnNetWorkObservable
import com.ixvonia.simbox.business.simcardnetwork.CheckOnNetWorkObservable2
import com.ixvonia.simbox.business.simcardnetwork.OffNetWorkObservable
import com.ixvonia.simbox.business.simcardnetwork.OnNetWorkObservable
import com.ixvonia.simbox.business.simcardnetwork.event.SetUpDataNetWorkEvent
import com.ixvonia.simbox.business.util.RxUtil
import com.ixvonia.simbox.business.util.exception.ApiException
import com.ixvonia.simbox.dbflow.manager.CardInfoManager
import com.ixvonia.simbox.events.OnDeviceRefresh
import com.ixvonia.simbox.events.OnSimRefresh
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.view.activity.SetUpDataNetworkActivity

import io.reactivex.Observable

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SetUpDataNetWorkPresenter:RxPresenter<SetUpDataNetworkActivity>() {

    /**
     * A non-null result means the card is on the data network, so its name is shown and the view
     * set on. A null result or an error sets it off. Both paths re-enable the switch, so it is not
     * left disabled after the query.
     */
    fun querySimNetworkInfo(baseImei:String){
        val disposable = CheckOnNetWorkObservable(baseImei).compose(RxUtil.ioMain())
                .subscribe({
                    if(it != null){
                        view?.setName(it.cardName!!)
                        view?.viewAction(true)
                    }else{
                        view?.viewAction(false)
                    }
                    view?.mSwitchActuonEnable = true
                },{
                    view?.viewAction(false)
                    view?.mSwitchActuonEnable = true
                })
        addSubscribe(disposable)
    }

    fun queryDefaultSimCardInfo(baseImei:String){
        // Selects inserted cards (pullOut 0) with a non-empty csImei on this device, joined to its
        // device row where deviceSipState is '1', ordered by slot. Single quotes in baseImei are
        // doubled inside the quoted literal, so a'b becomes 'a''b'.
        val sql = "SELECT\n" +
                "        [A].[csImei],\n" +
                "        [A].[imei],\n" +
                "        [A].[imsi],\n" +
                "        [A].[slotNo],\n" +
                "        [B].[deviceSipState]\n" +
                "        FROM   [cardInfo] [A],\n" +
                "        [device] [B]\n" +
                "        WHERE  [A].[pullOut] = 0\n" +
                "        AND [A].[csImei] IS NOT NULL\n" +
                "                AND [A].[csImei] != ''\n" +
                "        AND [A].[imei] = [B].[imei]\n" +
                "        AND [A].[imei] = '${baseImei.replace("'", "''")}'\n" +
                "        AND [B].[deviceSipState] = '1'" +
                "        ORDER BY [A].[slotNo];"
        val disposable = CheckOnNetWorkObservable2(baseImei,sql).compose(RxUtil.ioMain())
                .subscribe({
                    // Only the name is updated here: the on/off state and the switch are left
                    // alone, and errors are ignored.
                    if(it != null){
                        view?.setName(it.cardName!!)
                    }
                },{})
        addSubscribe(disposable)
    }

    fun querySimCardInfo(imsi:String){
        // Looks up the card by imsi inside the stream. A null result or an error leaves the view
        // unchanged.
        val disposable = Observable.just(imsi)
                .map {
                    CardInfoManager.getUniqueSimCardInfo(imsi)
                }.compose(com.ixvonia.sdk.common.utils.RxUtil.io_main())
                .subscribe({
                    if(it != null){
                        view?.setName(it.cardName!!)
                        view?.viewAction(true)
                    }
                },{
                })
        addSubscribe(disposable)
    }

    fun OnNetWork(baseImei:String){

        val sql = "SELECT\n" +
                "        [A].[csImei],\n" +
                "        [A].[imei],\n" +
                "        [A].[imsi],\n" +
                "        [A].[slotNo],\n" +
                "        [B].[deviceSipState]\n" +
                "        FROM   [cardInfo] [A],\n" +
                "        [device] [B]\n" +
                "        WHERE  [A].[pullOut] = 0\n" +
                "        AND [A].[csImei] IS NOT NULL\n" +
                "                AND [A].[csImei] != ''\n" +
                "        AND [A].[imei] = [B].[imei]\n" +
                "        AND [A].[imei] = '${baseImei.replace("'", "''")}'\n" +
                "        AND [B].[deviceSipState] = '1'" +
                "        ORDER BY [A].[slotNo];"
        // Loading is shown before the request and hidden on error or when a non-null result
        // arrives.
        view?.showLoading(false,false)

        val disposable = OnNetWorkObservable(baseImei,sql).compose(RxUtil.ioMain())
                .subscribe({
                    if(it != null){

                        view?.hideLoading()
                        view?.setName(it.cardName!!)
                        view?.viewAction(true)
                        postEvent()
                    }
                },{
                    view?.hideLoading()
                    // An ApiException supplies its displayMessage. Any other error falls back to
                    // its message, or to toString when that is null.
                    if(it is ApiException){
                        val errMsg  = it.displayMessage
                        view?.showError(errMsg!!)
                    }else{
                        view?.showError(it.message ?: it.toString())
                    }
                    // A failed switch-on leaves the view showing off.
                    view?.viewAction(false)
                    postEvent()
                })
        addSubscribe(disposable)
    }

    fun OffNetWork(baseImei:String){
        val sql = "SELECT\n" +
                "        [A].[csImei],\n" +
                "        [A].[imei],\n" +
                "        [A].[imsi],\n" +
                "        [A].[slotNo],\n" +
                "        [B].[deviceSipState]\n" +
                "        FROM   [cardInfo] [A],\n" +
                "        [device] [B]\n" +
                "        WHERE  [A].[pullOut] = 0\n" +
                "        AND [A].[csImei] IS NOT NULL\n" +
                "                AND [A].[csImei] != ''\n" +
                "        AND [A].[imei] = [B].[imei]\n" +
                "        AND [A].[imei] ='${baseImei.replace("'", "''")}'\n" +
                "        AND [B].[deviceSipState] = '1'" +
                "        ORDER BY [A].[slotNo];"
        view?.showLoading(false,false)

        val disposable = OffNetWorkObservable(baseImei,sql).compose(RxUtil.ioMain())
                .subscribe({
                    // Any emitted value counts as success, so the result is not inspected.
                    view?.hideLoading()
                    view?.viewAction(false)
                    postEvent()
                },{
                    view?.hideLoading()
                    if(it is ApiException){
                        val errMsg  = it.displayMessage
                        view?.showError(errMsg!!)
                    }else{
                        view?.showError(it.message ?: it.toString())
                    }
                    // On failure the view goes back to on, the reverse of the success path,
                    // because the network was not switched off.
                    view?.viewAction(true)
                    postEvent()
                })
        addSubscribe(disposable)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBusUtil.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }

    /**
     * The view must be attached and have a non-null imei, otherwise !! throws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceRefresh(event : OnDeviceRefresh){
        querySimNetworkInfo(view?.imei!!)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSimRefresh(event: OnSimRefresh){
        querySimNetworkInfo(view?.imei!!)
    }

    /**
     * Posts the view's imei, which is null if no view is attached.
     */
    fun postEvent() {
        EventBusUtil.post(SetUpDataNetWorkEvent(view?.imei))
    }
}
