/*
 * Keeps the card-status notification in step with network state, SIP registration state and login
 * state. Updates come from event-bus events for network, SIP and SIM refresh, and from a 60-second
 * timer that re-reads both states. Each update goes through updateRegister, which maps the states
 * to an ExceptionView.ERROR code. changeType stores that code in the shared companion field, then
 * either posts an account or logout notification or queries card counts from the database. Events
 * arrive only between onCreate, which registers on the event bus, and onDestroy.
 */
package com.ixvonia.simbox.business.cardstate

import android.content.Context
import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.business.util.RxUtil
import com.ixvonia.simbox.constants.Constants
import com.ixvonia.simbox.constants.KeyCode
import com.ixvonia.simbox.databases.DbHelper3
import com.ixvonia.simbox.dbflow.manager.CardInfoManager
import com.ixvonia.simbox.events.OnNetworkChangeEvent
import com.ixvonia.simbox.events.OnSimRefresh
import com.ixvonia.simbox.events.OnSipStateChangeEvent
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.SipPhoneUtil
import com.ixvonia.simbox.util.notification.SimboxNotificationManager
import com.ixvonia.simbox.view.custom.ExceptionView
import com.ixvonia.simbox.view.custom.ExceptionViewManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 流程：
 * 1.网络变化
 * 2.Sip注册状态变化
 * 3.插拔卡时
 * 4.定时器，一分钟监听一次
 * 5.退出登录
 */
class CardStateManager(val context:Context){

    /**
     * These values live in the companion, so every instance shares them. For nowSipState,
     * updateRegister treats 1 as registering, 2 as registered and any other value as failed or
     * unregistered.
     */
    companion object {
        private var currentNet = 1
        var nowSipState = 2
        var code: ExceptionView.ERROR = ExceptionView.ERROR.OK
    }

    data class CardSize(var onlineCard:Int,var totalCard:Int)
    private var mDisposable: CompositeDisposable? = CompositeDisposable()
    private var mExceptionViewManager:ExceptionViewManager?=null
    fun onCreate(){
        EventBusUtil.register(this)
        // The first tick comes after 60 seconds, not at once. Each tick calls updateRegister
        // whether or not a state changed, so the notification is refreshed even without events.
        val disposable = Observable.interval(60, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .doOnEach {
                    hasNetChanged()
                    hasRegisterChanged(SipPhoneUtil.getCurrentLinphoneState())
                    updateRegister()
                }
                .compose(RxUtil.ioMain())
                .subscribe()
        disposable?.let { mDisposable?.add(it) }

        if(mExceptionViewManager==null){
            mExceptionViewManager=ExceptionViewManager()
            mExceptionViewManager?.onCreate()
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSipStateChangeEvent(event:OnSipStateChangeEvent){
        if(hasRegisterChanged(event.state)){
            updateRegister()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOnNetworkChangeEvent(event:OnNetworkChangeEvent){
        if(hasNetChanged()){
            updateRegister()
        }
    }

    private fun hasRegisterChanged(status:Int):Boolean{
        if(nowSipState!=status){
            nowSipState=status
            return true
        }
        return false
    }

    private fun hasNetChanged():Boolean{
        if(currentNet!=Constants.CURRENT_NETWORK_STATE){
            currentNet=Constants.CURRENT_NETWORK_STATE
            // When the network is reported up, the SIP state is re-read, so updateRegister works
            // from the current registration rather than the value from before the outage.
            if(currentNet>0){
                nowSipState=SipPhoneUtil.getCurrentLinphoneState()
            }
            return true
        }
        return false
    }

    private fun updateRegister(){
        if(currentNet<=0){
            changeType(ExceptionView.ERROR.NETWORK)
            return
        }

        when(nowSipState){
            1-> {
                //sip注册中
                if(code==ExceptionView.ERROR.ACCOUNT||code==ExceptionView.ERROR.NETWORK){
                    changeType(ExceptionView.ERROR.ACCOUNT)
                }else{
                    changeType(ExceptionView.ERROR.IN_PROGRESS)
                }
            }
            2 -> {
                //登录成功
                changeType(ExceptionView.ERROR.OK)
            }
            else -> {
                //sip注册失败或者未注册
                changeType(ExceptionView.ERROR.ACCOUNT)
            }

        }

    }

    /**
     * For IN_PROGRESS, the call reaches queryCardInfo. Its code check then posts the
     * AccountException notification, because the code is not OK.
     */
    fun changeType(_code:ExceptionView.ERROR){
        code=_code
        when(code){
            ExceptionView.ERROR.NETWORK,ExceptionView.ERROR.ACCOUNT->{
                // Both error kinds reuse the last online and total card counts kept in Constants.
                // Login state picks between the Logout and AccountException keys.
                if(!UKSDKManager.userManager.isLoginSuccessful()){
                    SimboxNotificationManager.updateCardStatusNotifi(KeyCode.Logout, Constants.lastOnLineSize, Constants.lastTotalCard, false, false)
                }else{
                    SimboxNotificationManager.updateCardStatusNotifi(KeyCode.AccountException,Constants.lastOnLineSize,Constants.lastTotalCard, false, false)
                }
            }
            ExceptionView.ERROR.OK->{
                queryCardInfo()
            }
            ExceptionView.ERROR.IN_PROGRESS->{
                queryCardInfo()
            }
            else->{}
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOnSimRefresh(event:OnSimRefresh){
        //刷新卡状态
        queryCardInfo()
    }

    private fun queryCardInfo(){
        if(!UKSDKManager.userManager.isLoginSuccessful()){
            SimboxNotificationManager.updateCardStatusNotifi(KeyCode.Logout, Constants.lastOnLineSize, Constants.lastTotalCard, false, false)
            return
        }
        if(code!=ExceptionView.ERROR.OK){
            SimboxNotificationManager.updateCardStatusNotifi(KeyCode.AccountException,Constants.lastOnLineSize,Constants.lastTotalCard, false, false)
            return
        }
        DbHelper3.getInstance()
        val disposable=CardInfoManager.getCardSize()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // For example, 0 online out of 3 total posts NoCardOnline with 0 and 3. Any
                    // positive online count posts Online.
                    if(it.onlineCard>0){
                        SimboxNotificationManager.updateCardStatusNotifi(KeyCode.Online,it.onlineCard,it.totalCard, false, false)
                    }else{
                        SimboxNotificationManager.updateCardStatusNotifi(KeyCode.NoCardOnline,it.onlineCard,it.totalCard, false, false)
                    }
                },{
                    // errors are ignored
                })
        // Tracking the query here lets onDestroy cancel it while it is still running.
        mDisposable?.add(disposable)
    }

    fun onDestroy(){
        EventBusUtil.unregister(this)
        // A disposed CompositeDisposable disposes anything added later. A timer or query started
        // on this instance after this call is therefore cancelled at once.
        mDisposable?.dispose()
        mExceptionViewManager?.onDestroy()
    }
}
