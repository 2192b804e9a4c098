/*
 * Refreshes the silent-mode fragment once per second, but only while SilentModeManager reports
 * silent mode as on. The running ticker is kept in timingDisposable and is also passed to
 * addSubscribe. stopTiming disposes it.
 */
package com.ixvonia.simbox.presenter

import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.business.silentmode.SilentModeManager
import com.ixvonia.simbox.business.util.RxUtil
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.view.fragment.SilentModeFragment

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

class SilentModeFragmentPresenter :RxPresenter<SilentModeFragment>(){

    private var timingDisposable: Disposable? = null

    fun startTiming(){
        // Disposes any earlier ticker first, so repeated calls never leave two intervals running.
        stopTiming()
        if (!SilentModeManager.isSilentModeOpened())
            return
        // A delay of 0 makes the first refresh happen at once, followed by one every second.
        timingDisposable = Observable.interval(0,1 , TimeUnit.SECONDS)
            .compose(RxUtil.ioMain())
            .subscribe({
                view?.refreshData()
            },{
                Timber.e("startTiming error = $it")
            })
            .also { addSubscribe(it) }
    }


    fun stopTiming(){
        // Disposes only when a ticker exists and is still live; calling this twice does nothing.
        if (timingDisposable?.isDisposed?.not() == true)
            timingDisposable?.dispose()
    }
}
