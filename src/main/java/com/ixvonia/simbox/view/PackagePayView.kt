/*
 * View contract for buying packages: goods grouped under string keys in a SortedMap, iterated in
 * key order, loading toggles, purchase success or failure, and a toPay step with balance info.
 */
package com.ixvonia.simbox.view

import com.ixvonia.simbox.business.payment.bean.response.BalanceInfo
import com.ixvonia.simbox.business.subscription.bean.response.GoodsVo
import com.ixvonia.simbox.mvp.BaseView
import java.util.SortedMap

interface PackagePayView : BaseView {
    fun showPackage(map: SortedMap<String, List<GoodsVo>>?)

    fun showLoading()

    fun hideLoading()

    fun showError(s: String?)

    fun showBuyPackageFail(message: String?)
    fun showBuyPackageSuccess()
    fun toPay(balance: BalanceInfo?)
}
