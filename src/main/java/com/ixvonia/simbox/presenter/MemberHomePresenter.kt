/*
 * Loads membership data for MemberHomeView: the active VIP entitlements and the consumed voice
 * packages. Each method runs one HttpService request on the IO scheduler, delivers the result on
 * the main thread and registers the disposable through addSubscribe.
 */
package com.ixvonia.simbox.presenter

import com.ixvonia.simbox.business.vip.QueryExpenseVoicePackageRequest
import com.ixvonia.simbox.business.vip.QueryVIPEquityRequest
import com.ixvonia.simbox.business.vip.QueryVipEquityResp
import com.ixvonia.simbox.http.HttpService
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.view.MemberHomeView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MemberHomePresenter : RxPresenter<MemberHomeView>() {

    /**
     * 获取当前生效的VIP服务
     */
    fun getVipInfo() {
        val disposable = HttpService.getVipEquity(QueryVIPEquityRequest()).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result ->
                    if (result != null) {
                        val vipEquity: QueryVipEquityResp? = result.data
                        view?.apply {
                            showVipInfo(vipEquity?.expirationDate, vipEquity?.equitiesInfoList, vipEquity?.state)
                        }
                    } else {
                        view?.showQueryVipInfoError("")
                    }
                },
                { t ->
                    t.printStackTrace()
                    view?.showQueryVipInfoError("")
                })
        addSubscribe(disposable)
    }

    /**
     * 获取当前消耗的语音包
     */
    fun getVoicePackage() {
        val disposable = HttpService.queryExpenseVoicePackage(QueryExpenseVoicePackageRequest())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result ->
                    if (result == null) {
                        view?.showQueryVoicePackageError("")
                    } else {
                        view?.apply {
                            val voicePackage = result.data
                            showVoicePackage(voicePackage?.uerVoicePackageInfoList)
                        }
                    }
                },
                { t ->
                    t.printStackTrace()
                    view?.showQueryVoicePackageError("")
                })

        addSubscribe(disposable)
    }
}
