/*
 * Presenter for a screen that lists goods for one box, identified by imei, shows that box's
 * current subscription state, and runs the purchase flow. onCreate registers for events and
 * resolves imei from the launch intent. queryDSDSOfferListInfo loads the goods into mList and
 * shows them with the subscription text. buyGoodsVo stores the chosen item and then queryBalance
 * opens the pay dialog. queryBuyEd then re-reads the user's services and the box state to pick the
 * success dialog. Every Rx subscription is handed to addSubscribe, and an EventUserServicesUpdated
 * refresh only acts once mList holds items.
 */
package com.ixvonia.simbox.presenter

import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils

import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.sdk.http.exception.ServerException
import com.ixvonia.simbox.business.payment.bean.response.BalanceInfo
import com.ixvonia.simbox.business.subscription.bean.response.QueryMemberShipVo
import com.ixvonia.simbox.business.subscription.event.EventUserServicesUpdated
import com.ixvonia.simbox.business.subscription.util.UserSubscriptionUtil
import com.ixvonia.simbox.business.subscription.util.UserSubscriptionUtil.ViewGoodsVo
import com.ixvonia.simbox.http.Result
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.business.util.RxUtil
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.view.activity.SimboxServiceActivity

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SimboxServicePresenter : RxPresenter<SimboxServiceActivity>(){
    /**
     * Comes from the intent's "imei" extra, or from UserSubscriptionUtil.getCurentBoxImei when
     * that extra is absent; most calls below force it with !!.
     */
    var imei: String? = ""
    var from: String? = ""
    /**
     * Last list shown to the view: reversed server order after a network load, or the local query
     * result after an event.
     */
    var mList: List<ViewGoodsVo>? = null
    /**
     * Set to true only after a successful network load of the goods list.
     */
    var hasLoadGoods = false
    /**
     * Item picked in buyGoodsVo; queryBalance dereferences it with !!, so buyGoodsVo must run
     * before a balance reply arrives.
     */
    var goodsVo: ViewGoodsVo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration here is paired with unregister in onDestroy so events stop reaching a
        // destroyed screen.
        EventBusUtil.register(this)
        processIntent(view?.intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventUserServicesUpdated(event: EventUserServicesUpdated) {
        // True only when mList is non-null and non-empty, so events that arrive before the first
        // load are ignored.
        if (mList?.isEmpty() == false) {
            showCurrentSubscription()
            // Recomputes the list from local data using the current mList; unlike the network
            // path, the result is not reversed.
            UserSubscriptionUtil.queryLocalGoodsListVo(imei!!,mList!!,object : Observer<List<ViewGoodsVo>>{
                override fun onSubscribe(d: Disposable) {
                    addSubscribe(d)
                }
                override fun onError(e: Throwable) {
                    view?.hideLoading()
                    view?.showErrorLayout()
                }

                override fun onComplete() {
                    view?.hideLoading()
                }

                override fun onNext(t: List<ViewGoodsVo>) {
                    val list = ArrayList<ViewGoodsVo>()
                    list.addAll(t)
                    mList = list
                    view?.showData(list)
                }

            })
        }

    }

    /**
     * A null intent leaves from and imei at their initial empty strings.
     */
    fun processIntent(intent: Intent?) {

        if (intent == null) {
            return
        }
        from = intent.getStringExtra("from")
        imei = intent.getStringExtra("imei")
        // Only a missing extra triggers the fallback; an empty "imei" extra skips it and falls to
        // the finish below.
        if (null == imei) {
            imei = UserSubscriptionUtil.getCurentBoxImei()
            Timber.d("currentBoxImei=$imei")
        }

        if (TextUtils.isEmpty(imei)) {
            Timber.d("currentBoxImei= null")
            // Both null and "" close the screen here.
            view?.finish()
        }

    }

    fun queryDSDSOfferListInfo() {
        // Only null is rejected; an empty imei would already have finished the screen in
        // processIntent.
        if (imei == null) {
            view?.showEmpty()
            return
        }
        view?.showLoading(false,false)
        UserSubscriptionUtil.queryGoodsListVo(imei!!, object : Observer<List<ViewGoodsVo>> {
            override fun onSubscribe(d: Disposable) {
                addSubscribe(d)
            }
            override fun onError(e: Throwable) {
                view?.hideLoading()
                if (e is ServerException) {
                    // String concatenation turns a null message into the text "null".
                    ToastUtils.makeToastOnUIShort(e.message + "")
                } else {
                    ToastUtils.makeToastOnUIShort(SimboxApp.instance.getString(R.string.network_exception))
                }
                view?.showErrorLayout()
            }

            override fun onComplete() {
                view?.hideLoading()
            }

            override fun onNext(t: List<ViewGoodsVo>) {
                val list = ArrayList<ViewGoodsVo>()
                list.addAll(t)
                // Server order is flipped before display, e.g. [A, B, C] is shown as [C, B, A].
                list.reverse()
                mList = list
                view?.showData(list)
                // Runs after showData so the subscription text sits alongside the newly shown
                // list.
                showCurrentSubscription()
                hasLoadGoods = true
            }

        })
    }

    fun buyGoodsVo(goodsVo: ViewGoodsVo?) {
        // A null selection returns early and no balance query is made.
        goodsVo?:return
        this.goodsVo = goodsVo
        queryBalance()
    }

    fun showCurrentSubscription() {
        if (TextUtils.isEmpty(imei)) {
            Timber.d("showBoxValidPeroid_imei==null")
            return
        }
        // The state codes handled below are 1 to 4; any other value leaves the text empty.
        var deviceServiceState = UserSubscriptionUtil.getDeviceServiceStateByImei(imei!!)
        var currentSubDesc = SpannableStringBuilder.valueOf("")
        // Build the description text from the device's service state code
        when (deviceServiceState.state) {
            // Codes 1 and 4 both show the not_buy text.
            1 -> {
                currentSubDesc.clear()
                currentSubDesc.append(SimboxApp.instance.getString(R.string.not_buy))

            }

            2 -> {
                currentSubDesc.clear()
                // State 2 assumes the service is present and throws if it is null.
                val service = deviceServiceState.service!!
                // The string is formatted with an empty argument and passed to getSpanner, which
                // builds the coloured text from it and the service.
                val formater = SimboxApp.instance.getString(R.string.current_goods_valid_time,"")
                currentSubDesc = UserSubscriptionUtil.getSpanner(formater, currentSubDesc, R.color.color_fff5a829, service)
            }

            3 -> {
                currentSubDesc.clear()
                currentSubDesc.append(SimboxApp.instance.getString(R.string.not_activated))
            }

            4 -> {
                currentSubDesc.clear()
                currentSubDesc.append(SimboxApp.instance.getString(R.string.not_buy))
            }

        }
        // Called for every state, so an unmatched code sends empty text.
        view?.showValidPeriod(currentSubDesc)
    }

    fun queryBalance() {
        view?.showLoading(false,false)
        UserSubscriptionUtil.queryBalance(object : Observer<Result<BalanceInfo>> {
            override fun onSubscribe(d: Disposable) {
                addSubscribe(d)
            }

            override fun onNext(t: Result<BalanceInfo>) {
                // Loading is hidden on the first result here, because onComplete does nothing.
                view?.hideLoading()
                var data : BalanceInfo? = t.data
                // With a null imei the reply is dropped and no dialog opens.
                if(imei != null) {
                    view?.showPayDialog(data,imei!!,goodsVo!!)
                }
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                view?.hideLoading()
                if (e is ServerException) {
                    ToastUtils.makeToastOnUIShort(e.message)
                } else {
                    // Non-server errors use the view's own toast, while server errors use
                    // ToastUtils.
                    view?.toastMsg(SimboxApp.instance.getString(R.string.network_exception))
                }
            }

            override fun onComplete() {
            }

        })
    }

    fun queryBuyEd() {
        UserSubscriptionUtil.queryUserServicesDelay(object :Observer<List<QueryMemberShipVo>>{
            override fun onSubscribe(d: Disposable) {
                addSubscribe(d)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                view?.hideLoading()
                if (e is ServerException) {
                    ToastUtils.makeToastOnUIShort(e.message)
                } else {
                    // Runs after a payment, so a network failure is reported as a payment failure.
                    view?.toastPayFail()
                }
            }

            override fun onComplete() {
                view?.hideLoading()
            }

            override fun onNext(t: List<QueryMemberShipVo>) {
                // Each services result starts a separate check of this box's state on the
                // io-to-main scheduler pair, and that subscription is also tracked by
                // addSubscribe.
                UserSubscriptionUtil.checkBoxSubscriptionStateByImeiObservable(imei)
                    .compose(RxUtil.ioMain())
                    .subscribe(object :Observer<Int>{
                        override fun onSubscribe(d: Disposable) {
                            addSubscribe(d)
                        }

                        // Errors here are only printed, so no success dialog appears.
                        override fun onError(e: Throwable) {
                            e.printStackTrace()
                        }

                        override fun onComplete() {
                        }

                        override fun onNext(t: Int) {
                            Timber.d("checkBoxSubscriptionStateByImei_state = $t")
                            // Code 3 picks the activate variant of the success dialog, and any
                            // other code picks the not-active variant.
                            if (t == 3) {
                                view?.showPaySuccessDialogToActivate()
                            } else {
                                view?.showPaySuccessDialogNotActive()
                            }
                        }

                    })
            }
        },0)
    }

    /**
     * Returns imei as resolved by processIntent, which can be null or empty.
     */
    public fun getDeviceImei() : String?{
        return imei
    }
}
