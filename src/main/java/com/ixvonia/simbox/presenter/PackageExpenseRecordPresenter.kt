/*
 * Loads the VIP package purchase history page by page and hands each page to
 * PackageExpenseRecordView, tracking which page to request next.
 */
package com.ixvonia.simbox.presenter

import android.util.Log

import com.ixvonia.simbox.business.common.TssResult
import com.ixvonia.simbox.business.subscription.bean.response.PageData
import com.ixvonia.simbox.business.vip.QueryVIPPackageExpenseRecordRequest
import com.ixvonia.simbox.entity.VIPPackageExpenseRecordEntity
import com.ixvonia.simbox.http.HttpService
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.view.PackageExpenseRecordView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class PackageExpenseRecordPresenter : RxPresenter<PackageExpenseRecordView>() {

    /**
     * Page size sent with each request; nothing here changes it.
     */
    private var mPageCount = 10

    private var mIndex = 1


    /**
     * 获取购买套餐记录
     * @param refresh 是否刷新
     */
    fun getRecords(refresh: Boolean) {
        if (refresh) {
            mIndex = 1
        }
        Log.d("record", "currentIndex:$mIndex")
        HttpService.queryVIPPackageExpenseRecord(QueryVIPPackageExpenseRecordRequest(mIndex, mPageCount))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<TssResult<PageData<VIPPackageExpenseRecordEntity>>> {
                    val list = it?.data?.dataList
                    if (list != null && list.isNotEmpty()) {
                        // The page number advances only when a non-empty page arrives, so an empty
                        // or missing list makes the next call request the same page again; for
                        // example, after pages 1 and 2 load, mIndex is 3.
                        mIndex++
                    }
                    view?.showBuyRecord(list, refresh)
                }, Consumer<Throwable> {
                    it.printStackTrace()
                    Log.d("record", "error")
                    // A failure leaves mIndex unchanged, so a retry asks for the same page.
                    view?.showError("")
                })
    }




}
