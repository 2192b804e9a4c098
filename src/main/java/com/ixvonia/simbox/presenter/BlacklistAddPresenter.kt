/*
 * Adds a single blacklist entry through BlackService after checking that a network is connected.
 * While the request runs, the view shows a loading state; when it ends, the view hides loading and
 * finishes. Success and failure both post OnAddBlacklistEvent with a flag, which
 * BlacklistManagePresenter uses to decide whether to refetch the list.
 */
package com.ixvonia.simbox.presenter

import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.business.blacklist.bean.BlackBean
import com.ixvonia.simbox.business.blacklist.service.BlackService
import com.ixvonia.simbox.events.OnAddBlacklistEvent
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.util.WifiUtil
import com.ixvonia.simbox.view.activity.BlacklistAddActivity

class BlacklistAddPresenter : RxPresenter<BlacklistAddActivity>() {

    fun save(blackBean: BlackBean) {
        // When offline, the method returns here, before any loading UI appears and without posting
        // an event.
        if (!WifiUtil.isNetworkConnected(SimboxApp.getInstance())) {
            ToastUtils.showShort(R.string.blacklist_add_without_net)
            return
        }
        // BlackService.save takes a list, so the single entry is wrapped in a one-element list.
        val mDatas: MutableList<BlackBean> = arrayListOf()
        mDatas.add(blackBean)
        val disposable = BlackService.save(mDatas)
            .doOnSubscribe {
                view?.showLoading()
            }

            .doFinally {
                // doFinally runs after both success and error, so the view closes whether or not
                // the save worked.
                view?.hideLoading()
                view?.onFinish()
            }

            .subscribe(
                {
                    EventBusUtil.post(OnAddBlacklistEvent(true))
                    ToastUtils.showShort(R.string.add_black_success)
                },
                { e ->
                    ToastUtils.showShort(R.string.blacklist_add_without_net)
                    // BlacklistManagePresenter ignores a false flag and reloads only when the flag
                    // is true.
                    EventBusUtil.post(OnAddBlacklistEvent(false))
                    Timber.d("BlacklistAddPresenter save error , message = ${e.message}")
                })
        addSubscribe(disposable)
    }
}
