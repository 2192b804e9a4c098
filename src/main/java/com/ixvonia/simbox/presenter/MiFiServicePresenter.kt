/*
 * Presenter for the MiFi service screen. On creation it looks up the device IMEIs and keeps the
 * first one. queryUseService fetches the user's MIFI services and, when asked, the MIFI goods
 * list. setCurrentSubscription reduces the services to one MiFiServiceState, and
 * showCurrentSubscription renders that state as validity text. buyGoodsVo stores the chosen goods
 * and opens the pay dialog with the account balance. pay() then charges for it and re-reads the
 * services through queryBuyEd. buyGoodsVo must run before pay, because pay dereferences mGoodsVo
 * with !!.
 */
package com.ixvonia.simbox.presenter

import android.app.Activity
import android.os.Bundle
import android.text.SpannableStringBuilder

import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.adapter.MiFiServiceAdapter
import com.ixvonia.sdk.http.exception.ServerException
import com.ixvonia.simbox.business.mifi.MiFiManager
import com.ixvonia.simbox.business.payment.bean.response.BalanceInfo
import com.ixvonia.simbox.business.payment.util.PayUtil
import com.ixvonia.simbox.business.subscription.bean.response.GoodsVo
import com.ixvonia.simbox.business.subscription.bean.response.QueryMemberShipVo
import com.ixvonia.simbox.business.subscription.util.UserSubscriptionUtil
import com.ixvonia.simbox.business.util.RxUtil
import com.ixvonia.simbox.business.util.exception.ApiException
import com.ixvonia.simbox.http.Result
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.util.DeviceManager
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.view.activity.MiFiServiceActivity

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class MiFiServicePresenter : RxPresenter<MiFiServiceActivity>() {
    var mAdapter: MiFiServiceAdapter? = null
    /**
     * Goods picked in buyGoodsVo; queryBalance and pay read it with !!.
     */
    var mGoodsVo: UserSubscriptionUtil.ViewGoodsVo?=null
    var mData: ArrayList<GoodsVo> = arrayListOf()

    /**
     * Last state built from the server's service list; queryMiFiService re-renders it after the
     * goods arrive, so it may still be the empty default here.
     */
    private var deviceServiceState: MiFiServiceState = MiFiServiceState()
    /**
     * Stays "" until the IMEI lookup succeeds with a non-empty list, and also if that lookup
     * fails.
     */
    var imei:String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initArgs()
    }

    private fun initArgs() {
        // 获取设备imei
        getMiFiDeviceImeis()
    }

    private fun getMiFiDeviceImeis() {
        val disposable = DeviceManager.getMiFiDeviceImeis()
            .compose(RxUtil.ioMain())
            .subscribe(
                Consumer<List<String>> { imeiList ->
                    if (view != null) {
                        Timber.e("getMiFiDeviceImeis()$imeiList")
                        // Only the first IMEI is used; an empty list gives "".
                        imei = imeiList.firstOrNull() ?: ""
                    }
                },
                Consumer<Throwable> { t -> Timber.e("getMiFiDeviceImeis()" + t.message) }
            )
        addSubscribe(disposable)
    }

    private fun queryMiFiService() {
        val disposable =
            MiFiManager.queryGoodsList("MIFI").compose(RxUtil.ioMain()).subscribe(
                Consumer<List<GoodsVo>?> { list ->
                    if (view != null) {
                        val mDataList =
                            list?.sortedBy { (it.goodsPrice?.toDouble()) }
                        view?.setData(mDataList)

                        if (mData != null && mData.size > 0) {
                            val currencyType = mData[0].currencyType
                            currencyType?.let {

                                view?.setCurrencyType(currencyType)
                            }
                        }
                        showCurrentSubscription(deviceServiceState)
                    }
                },
                Consumer<Throwable> { t ->
                    t.printStackTrace()
                    Timber.e("queryMiFiService:" + t.message)
                    if (view != null) {
                        view?.showError()
                        // ApiException gets the generic error view plus its display message.
                        if (t is ApiException) {
                            val apiException = t as ApiException
                            view?.showError(apiException.getDisplayMessage()!!)
                        }
                    }
                }
            )
        addSubscribe(disposable)
    }


    /**
     * 订阅详情
     */
    fun queryUseService(queryService:Boolean) {
        // queryService = false is the refresh path: it shows loading, hides it on success and
        // calls settingFinish; true only adds the goods-list query.
        if(!queryService){
            view?.showLoading(false,false)
        }
        val disposable = MiFiManager.queryUserServices("MIFI").map { it!!.toMutableList() }
            .subscribe(
                Consumer<MutableList<QueryMemberShipVo>> { result ->
                    if (view != null) {
                        if (queryService){
                            queryMiFiService()
                        }
                        if(!queryService){
                            view?.hideLoading()
                        }
                        // The stored state is replaced before rendering, so the goods callback
                        // will show this newer state.
                        deviceServiceState = setCurrentSubscription(result)
                        showCurrentSubscription(deviceServiceState)
                        if(!queryService){
                            view?.settingFinish()
                        }


                    }
                },
                Consumer<Throwable> { t ->
                    t.printStackTrace()
                    Timber.e("queryUseService:" + t.message)
                    if (view != null) {
                        view?.showError()
                        view?.hideLoading()
                        if (t is ApiException) {
                            val apiException = t as ApiException
                            view?.showError(apiException.getDisplayMessage()!!)
                        }
                    }
                }
            )
        addSubscribe(disposable)
    }


    /**
     * Builds a fresh state rather than editing the stored one, so a shorter list cannot leave
     * stale fields.
     */
    private fun setCurrentSubscription(result: MutableList<QueryMemberShipVo>): MiFiServiceState {
        val deviceServiceState = MiFiServiceState()
        result.asSequence()
            .sortedBy { it.expiryDate }
            .filter { it.state == "ACTIVATED" }
            .apply {
                // After sorting by expiryDate, last() is the activated entry expiring latest.
                if (this.count() > 0) {
                    deviceServiceState.service = toList().last()
                    deviceServiceState.state = "ACTIVATED"
                }

            }

        // Pending entries are summed: durations 30 and 90 give attrMap["durationDay"] = "120".
        // They run after the activated step, so if both kinds exist, state ends as UNACTIVATED
        // while service still holds the activated entry.
        result.filter { it.state == "UNACTIVATED"}
            .apply {
                var LongDurationDay:Long = 0
                var map= mutableMapOf<String, String>()
                if (this.count() > 0) {
                    this.forEach {
                        it.durationDay
                        LongDurationDay = LongDurationDay+ it.durationDay
                    }
                    map["durationDay"]=LongDurationDay.toString()
                    deviceServiceState.attrMap = map

                    deviceServiceState.state = "UNACTIVATED"
                }
            }

        // NOTBUY only for an empty list; a non-empty list with neither state leaves state null.
        if (result.isEmpty()) {
            deviceServiceState.state = "NOTBUY"
        }

        return deviceServiceState
    }

    private fun showCurrentSubscription(deviceServiceState: MiFiServiceState) {
        var spanner = SpannableStringBuilder.valueOf("")
        // A null or unknown state matches no branch, so an empty text is shown.
        when (deviceServiceState.state) {
            "ACTIVATED" -> {
                spanner.clear()
                // Safe to force here because setCurrentSubscription sets service whenever it sets
                // ACTIVATED.
                val service = deviceServiceState.service!!
                spanner = UserSubscriptionUtil.getSpanner(
                    SimboxApp.instance.getString(R.string.device_service_active_until,""),
                    spanner,
                    R.color.color_fff5a829,
                    service
                )
            }
            "UNACTIVATED" -> {
                spanner.clear()
                spanner.append(
                    SimboxApp.instance.getString(
                        R.string.validity_n_days_pending_activation,
                        deviceServiceState.attrMap?.get("durationDay")
                    )
                )
            }
            "NOTBUY" -> {
                spanner.clear()
                spanner.append(SimboxApp.instance.getString(R.string.not_buy))
            }
        }
        view?.showValidPeriod(spanner)
    }

    /**
     * A null goods does nothing: no stored goods and no balance query.
     */
    fun buyGoodsVo(goodsVo: UserSubscriptionUtil.ViewGoodsVo?) {
        goodsVo?.let {
            this.mGoodsVo = goodsVo
            queryBalance()
        }
    }

    private fun queryBalance() {
        view?.showLoading(false,false)
        // The subscription is registered in onSubscribe, so it joins the presenter's other
        // disposables.
        UserSubscriptionUtil.queryBalance(object : Observer<Result<BalanceInfo>> {
            override fun onSubscribe(d: Disposable) {
                addSubscribe(d)
            }

            override fun onNext(t: Result<BalanceInfo>) {
                view?.hideLoading()
                val balance = t.data
                imei?.let {
                    // Dialog gets the balance, the stored IMEI and the goods from buyGoodsVo.
                    view?.showPayDialog(balance, imei, mGoodsVo!!)
                }
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                view?.hideLoading()
                if (e is ServerException) {
                    ToastUtils.makeToastOnUIShort((e as ServerException).message)
                } else {
                    view?.toastMsg(SimboxApp.instance
                        .getString(R.string.network_exception))
                }
            }

            override fun onComplete() {

            }
        })
    }

    /**
     * Requires a non-null activity and a prior buyGoodsVo, both forced with !!. Loading stays on
     * after a successful payment until queryBuyEd finishes.
     */
    fun pay(activity: Activity?, imei: String, payMethod: String) {
        Timber.d("pay_start_time=" + System.currentTimeMillis())
        view?.showLoading(false,false)
        // A paid answer is checked against the MiFi services that the server holds (queryBuyEd).
        addSubscribe(PayUtil.pay(activity!!, payMethod, imei, mGoodsVo!!, object : PayUtil.IPrePayListener {
            override fun onPrePay() {
            }
        }).subscribe({ paid ->
            if (paid) {
                // Loading is hidden by queryBuyEd's callbacks, not here.
                queryBuyEd()
            } else {
                view?.hideLoading()
                view?.toastPayFail()
            }
        }, { e ->
            view?.hideLoading()
            if (e is ServerException) ToastUtils.makeToastOnUIShort(e.message) else view?.toastPayFail()
        }))
    }

    /**
     * state holds "ACTIVATED", "UNACTIVATED", "NOTBUY" or null. attrMap only carries "durationDay"
     * for pending services.
     */
    data class MiFiServiceState(
        var imei: String? = null,
        var state: String? = null,
        var attrMap: Map<String, String>? = null,
        var service: QueryMemberShipVo? = null
    ) {
        /**
         * attrMap is left out of this text.
         */
        override fun toString(): String {
            return "DeviceServiceState(imei=$imei, state=$state, service=$service)"
        }
    }
    /**
     * Runs after a paid answer. Any non-empty service list counts as success and calls
     * settingFinish. An empty list shows the payment-failed toast, but the state is still rebuilt,
     * as NOTBUY.
     */
    fun queryBuyEd() {
        val disposable = MiFiManager.queryUserServices("MIFI").map { it!!.toMutableList() }
            .subscribe(
                Consumer<MutableList<QueryMemberShipVo>> { result ->
                    if (view != null) {
                        if (result.isNotEmpty()) {
                            view?.settingFinish()
                        }else{
                            view?.toastPayFail()
                        }
                        deviceServiceState = setCurrentSubscription(result)
                        showCurrentSubscription(deviceServiceState)
                        view?.hideLoading()

                    }
                },
                Consumer<Throwable> { t ->
                    t.printStackTrace()
                    Timber.e("queryUseService:" + t.message)
                    if (view != null) {
                        view?.hideLoading()
                        // A ServerException shows its own message; any other error shows the
                        // generic payment-failed toast.
                        if (t is ServerException) {
                            ToastUtils.makeToastOnUIShort((t as ServerException).message)
                        } else {
                            view?.toastPayFail()
                        }
                    }
                }
            )
        addSubscribe(disposable)
    }
}
