/*
 * Shared state for scenes that probe candidate addresses and report a preferred list through the
 * callback. A subclass's probePreferredIp fills ipListChecked with every result and ipListOut with
 * reachable ones. timerBack then lets results gather for CHECKED_SLOP_TIME ms before it disposes
 * the probe and reports ipListOut. stopTask cancels both subscriptions.
 */
package com.ixvonia.sdk.iprank

import com.ixvonia.sdk.common.utils.RxUtil
import com.ixvonia.sdk.common.utils.Timber
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

abstract class BaseScene(ipListEnabled: MutableList<IpAddress>,
                         ipRankCallback : IpRank.IpRankCallback?) {
    /**
     * Number of probe rounds started; subclasses compare it with MAX_COUNT.
     */
    protected var count : Int = 0
    protected var probeDisposable : Disposable? = null
    protected var timerBackDisposable : Disposable? = null
    protected var ipListOut : MutableList<IpAddress> = mutableListOf()
    /**
     * Holds the very list passed in, not a copy, so changes made through it are seen by the caller
     * holding it.
     */
    protected var ipListEnabled : MutableList<IpAddress>
    protected var ipListChecked : MutableList<IpAddress> = mutableListOf()
    protected var ipRankCallback : IpRank.IpRankCallback? = null
    protected var MAX_COUNT: Int = 3
    init {
        this.ipListEnabled = ipListEnabled
        this.ipRankCallback = ipRankCallback
    }

    open fun probePreferredIp(){}
    open fun resetEnabledIpList(){}
    /**
     * While a timer is live, later calls return, so reachable results that arrive meanwhile only
     * join ipListOut.
     */
    protected fun timerBack(){
        if(!isTimerStopped()){
            return
        }
        timerBackDisposable = Observable.timer(IpRank.CHECKED_SLOP_TIME, TimeUnit.MILLISECONDS)
                .compose(RxUtil.io_main())
                .doOnNext {
                    stopProbe()
                }
                .subscribe ({
                    Timber.d("检测到的最优ip列表："+ipListOut)
                    ipRankCallback?.onPreferred(ipListOut)
                },{
                    Timber.d("probePreferredIp error : "+it.message)
                })
    }

    protected fun stopProbe(){
        if(probeDisposable != null && !probeDisposable !!.isDisposed){
            probeDisposable?.dispose()
        }
    }

    protected fun stopTimer(){
        if(!isTimerStopped()){
            timerBackDisposable?.dispose()
        }
    }

    fun stopTask(){
        stopProbe()
        stopTimer()
    }
    private fun isTimerStopped(): Boolean{
        return !(timerBackDisposable != null && !timerBackDisposable !!.isDisposed)
    }
    /**
     * True only once every enabled address has a result and none is available; while results are
     * pending the sizes differ and it returns false.
     */
    protected fun isAllFailed(): Boolean{
        var isRes = false
        if(ipListChecked.size == ipListEnabled.size){
            isRes = true
            for (ip:IpAddress in ipListChecked){
                if(ip.available){
                    isRes = false
                }
            }
        }
        return isRes
    }
}
