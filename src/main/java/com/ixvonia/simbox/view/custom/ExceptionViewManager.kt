/*
 * Tracks network connectivity and SIP registration state, maps them to an ExceptionView.ERROR and
 * publishes it as a sticky EventBus event for ExceptionView to display. onCreate registers for
 * network and SIP events and starts a 60-second poll; onDestroy undoes both. The state lives in
 * the companion object, so it is shared by all instances and read by ExceptionView's constructor.
 * A manual account check restarts access and runs a one-second tick counter that marks TIME_OUT
 * after 60 ticks unless it is restarted.
 */
package com.ixvonia.simbox.view.custom

import android.os.Handler

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.business.util.RxUtil
import com.ixvonia.simbox.constants.Constants
import com.ixvonia.simbox.events.DoAccountCheck
import com.ixvonia.simbox.events.OnExceptionViewEvent
import com.ixvonia.simbox.events.OnExceptionViewEventWithAction
import com.ixvonia.simbox.events.OnNetworkChangeEvent
import com.ixvonia.simbox.events.OnSipStateChangeEvent
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.SipPhoneUtil

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ExceptionViewManager {

    private var mDisposable: CompositeDisposable? = CompositeDisposable()
    /**
     * The no-argument Handler uses the Looper of the constructing thread, so the manager must be
     * created on a thread that has one.
     */
    val timeHandler: Handler = Handler()
    private val TIME_OUT = 60 //一分钟后就超时
    private val TIME:Long = 1000
    /**
     * The first tick runs as soon as it is posted, then one runs every 1000 ms. Tick 60 lands
     * about 59 s after the start, records TIME_OUT and stops reposting.
     */
    private val timeRunnable:Runnable = object: Runnable {
        override fun run() {
            tickCount++
            if(tickCount == TIME_OUT){
                changeType(ExceptionView.ERROR.TIME_OUT,false)
            }else{
                timeHandler.postDelayed(this, TIME)
            }
        }
    }
    private var tickCount = 0

    /**
     * 去登陆按钮，获取地址，登陆，倒计时到60秒终止
     */
    fun accountCheck(){
        // Removing the pending tick and zeroing the count makes a repeated press restart the
        // 60-tick window instead of stacking timers.
        timeHandler.removeCallbacks(timeRunnable)
        tickCount = 0
        timeHandler.post(timeRunnable)
        // Any running access is stopped before the address is fetched and access is requested
        // again.
        UKSDKManager.getAccessManager().stopAccess()
        Timber.d("手动点击检测账号按钮")
        UKSDKManager.getAccessManager().getAddressAndAccess()
        // Posts IN_PROGRESS with the progress flag set, so attached views show the spinner.
        this.changeType(ExceptionView.ERROR.IN_PROGRESS,true)
    }

    /**
     * 设置网络变化和SIP状态监听
     */
    fun onCreate(){
        EventBusUtil.register(this)
        mDisposable?.add(
            //每60秒检查一次状态
            Observable.interval(60, TimeUnit.SECONDS).compose(RxUtil.ioMain()).subscribe {
                hasNetChanged()
                hasRegisterChanged(SipPhoneUtil.getCurrentLinphoneState())
                updateRegister()
            }
        )

    }

    /**
     * 获取sip状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSipStateChangeEvent(event: OnSipStateChangeEvent) {
        // Updates only when the reported state differs from the stored one.
        if (hasRegisterChanged(event.state)) {
            updateRegister()
        }
    }

    /**
     * 获取网络状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOnNetworkChangeEvent(event: OnNetworkChangeEvent) {
        // Exceptions from the check or update are printed here instead of propagating into the
        // EventBus delivery.
        try {
            if (hasNetChanged()) {
                updateRegister()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     *  手动启用检测账号状态
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doAccountCheck(event: DoAccountCheck) {
        accountCheck()
    }

    companion object {
        private var currentNet: Int = 1         //大于0表示有网络
        var nowSipState: Int = 2                 //2 为注册成功，1 为连接中
        var code: ExceptionView.ERROR = ExceptionView.ERROR.OK//没有异常为OK
    }

    private fun hasRegisterChanged(status: Int): Boolean {
        if (nowSipState != status) {
            nowSipState = status
            return true
        }
        return false
    }

    /**
     * 网络状态是否更改
     */
    private fun hasNetChanged(): Boolean {
        // 更改网络状态
        if (currentNet != Constants.CURRENT_NETWORK_STATE) {
            currentNet = Constants.CURRENT_NETWORK_STATE
            // 有网络
            if (currentNet > 0) {
                // When the network is up, the SIP state is re-read so updateRegister does not
                // decide from a state recorded while offline.
                nowSipState = SipPhoneUtil.getCurrentLinphoneState()
            }
            return true
        }
        return false
    }

    /**
     * 检测网络和 注册的状态变化 ，并进行相应的UI更新
     */
    private fun updateRegister() {
        // Example: currentNet 2, nowSipState 1 and code ACCOUNT give IN_PROGRESS with spinner;
        // currentNet 1 gives ACCOUNT again. With nowSipState 1, TIME_OUT and OK are kept, and
        // NETWORK turns into IN_PROGRESS.
        if (currentNet <= 0) {
            //没有网络连接
            changeType(ExceptionView.ERROR.NETWORK,false)
        } else {
            when (nowSipState) {
                //连接中
                1 -> {
                    when(code){
                        ExceptionView.ERROR.NETWORK -> {
                            changeType(ExceptionView.ERROR.IN_PROGRESS,true)
                        }
                        ExceptionView.ERROR.ACCOUNT -> {
                            //currentNet 为 2 时提示连接中
                            if(currentNet == 2){
                                changeType(ExceptionView.ERROR.IN_PROGRESS,true)
                            }else{
                                changeType(ExceptionView.ERROR.ACCOUNT,false)
                            }
                        }
                        ExceptionView.ERROR.IN_PROGRESS -> changeType(ExceptionView.ERROR.IN_PROGRESS,true)
                        ExceptionView.ERROR.OK -> changeType(ExceptionView.ERROR.OK,false)
                        ExceptionView.ERROR.TIME_OUT -> changeType(ExceptionView.ERROR.TIME_OUT,false)
                    }
                }
                //连接成功
                2 -> changeType(ExceptionView.ERROR.OK,false)
                else -> changeType(ExceptionView.ERROR.ACCOUNT,false)
            }
        }
    }

    /**
     * Stores the state in the shared code before posting. TIME_OUT falls to the empty branch, so
     * it changes code without sending any event.
     */
    fun changeType(_code: ExceptionView.ERROR,progressBar:Boolean) {
        code = _code
        when (code) {
            ExceptionView.ERROR.ACCOUNT -> EventBusUtil.postSticky(OnExceptionViewEvent(ExceptionView.ERROR.ACCOUNT))
            ExceptionView.ERROR.NETWORK -> EventBusUtil.postSticky(OnExceptionViewEvent(ExceptionView.ERROR.NETWORK))
            ExceptionView.ERROR.OK -> EventBusUtil.postSticky(OnExceptionViewEvent(ExceptionView.ERROR.OK))
            ExceptionView.ERROR.IN_PROGRESS -> EventBusUtil.postSticky(OnExceptionViewEventWithAction(ExceptionView.ERROR.IN_PROGRESS,progressBar))
            else -> {
            }
        }
    }

    /**
     * 释放资源，注销监听和定时器
     */
    fun onDestroy(){
        EventBusUtil.unregister(this)
        //释放定时器
        timeHandler.removeCallbacksAndMessages(null)
        // A disposed CompositeDisposable disposes anything added later, so calling onCreate again
        // on this instance does not restart the poll.
        mDisposable?.dispose()
    }
}
