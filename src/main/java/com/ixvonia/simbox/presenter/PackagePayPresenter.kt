/*
 * Drives the package purchase screen: it fetches the packages offered for a device type grouped by
 * package type, queries the user's balance before paying, converts a chosen GoodsVo into the
 * ViewGoodsVo that payment uses, and runs the payment through PayUtil. Results reach
 * PackagePayView through showPackage, toPay, showBuyPackageSuccess, showBuyPackageFail and
 * showError. Each Rx stream is passed to addSubscribe as it is created or subscribed.
 */
package com.ixvonia.simbox.presenter

import android.app.Activity
import com.ixvonia.simbox.R
import com.ixvonia.simbox.business.common.TssResult
import com.ixvonia.simbox.business.payment.util.PayUtil
import com.ixvonia.simbox.business.payment.bean.response.BalanceInfo
import com.ixvonia.simbox.business.subscription.bean.response.GoodsVo
import com.ixvonia.simbox.business.subscription.bean.response.PageData
import com.ixvonia.simbox.business.subscription.util.UserSubscriptionUtil
import com.ixvonia.simbox.business.vip.QueryPackageRequest
import com.ixvonia.simbox.http.HttpService
import com.ixvonia.simbox.http.Result
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.view.PackagePayView

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.TreeMap

class PackagePayPresenter : RxPresenter<PackagePayView>() {

    fun getPackage(deviceType: String) {
        addSubscribe(HttpService.queryPackage(QueryPackageRequest(deviceType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<TssResult<PageData<GoodsVo>>> {
                    val list = it?.data?.dataList
                    if (list != null) {
                        // TreeMap keeps package types in natural String order, so the view gets
                        // groups sorted by key; for example, goods typed B, A, B become {A:
                        // [second], B: [first, third]}, each group in response order.
                        val map = TreeMap<String, MutableList<GoodsVo>>()
                        list.forEach { goods ->
                            // goods without a package type are skipped
                            val packageType = goods.packageType
                            if (packageType != null) {
                                var goodsList: MutableList<GoodsVo>? = map[packageType]
                                if (goodsList == null) {
                                    goodsList = ArrayList()
                                    map[packageType] = goodsList
                                }
                                goodsList.add(goods)
                            }
                        }
                        view?.showPackage(map as java.util.SortedMap<String, List<GoodsVo>>)
                    } else {
                        // A missing list is reported as an error, while an empty list still yields
                        // an empty map for showPackage.
                        view?.showError("")
                    }
                }, Consumer<Throwable> {
                    view?.showError("")
                }))
    }

    fun queryBalance() {
        view?.showLoading()
        UserSubscriptionUtil.queryBalance(object : Observer<Result<BalanceInfo>> {

            override fun onSubscribe(d: Disposable) {
                // Registering the Disposable from onSubscribe lets the balance request be tracked
                // like the other streams passed to addSubscribe.
                addSubscribe(d)
            }

            override fun onNext(t: Result<BalanceInfo>) {
                val balance = t.data
                view?.toPay(balance)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                view?.showError(e.message)
            }

            override fun onComplete() {

            }
        })
    }

    /** The chosen package as the pay dialog and PayUtil take it. */
    fun viewGoods(data: GoodsVo?): UserSubscriptionUtil.ViewGoodsVo {
        // Each call builds a fresh object; a null argument yields one whose fields, pkDesc
        // included, are all null.
        val vo = UserSubscriptionUtil.ViewGoodsVo()
        vo.currencyType = data?.currencyType
        vo.goodsId = data?.goodsId
        vo.goodsName = data?.goodsName
        vo.goodsPrice = data?.goodsPrice
        vo.pkDesc = data?.let { GoodsVo.getDescription(it) }
        return vo
    }

    fun pay(activity: Activity, payMethod: String, imei: String, vo: UserSubscriptionUtil.ViewGoodsVo) {
        view?.showLoading()
        // PayUtil.pay emits a Boolean: true reports success, false reports the pay_failed string,
        // and an error reports its message; the pre-pay hook does nothing.
        addSubscribe(PayUtil.pay(activity, payMethod, imei, vo, object : PayUtil.IPrePayListener {
            override fun onPrePay() {
            }
        }).subscribe({ paid ->
            if (paid) view?.showBuyPackageSuccess() else view?.showBuyPackageFail(activity.getString(R.string.pay_failed))
        }, { e ->
            view?.showBuyPackageFail(e.message)
        }))
    }
}
