/*
 * Wraps the subscription API in RxJava calls for orders, balance, the device list, package
 * activation, renewal, and the user's packages and goods. Most methods build a request bean, pass
 * the response through RxUtil.filterResult and RxUtil.ioMain, and relay each event to the caller's
 * Observer. ServerException is passed on as is; any other error is replaced by a localized
 * network-error message. Activation has two steps: once the main server returns a result, the same
 * order is also activated on the VoIP host. The two "AndSave" methods clear a local table, write
 * the fetched rows through DbFlowDataParser and emit the fetched list, and every call reads one
 * shared api that resetApi can replace.
 */
package com.ixvonia.simbox.business.subscription.service

import android.content.ContentValues
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.bean.response.NetDeviceInfo
import com.ixvonia.sdk.http.exception.ServerException
import com.ixvonia.simbox.business.payment.bean.request.QueryBalanceInfoRequest
import com.ixvonia.simbox.business.payment.bean.response.BalanceInfo
import com.ixvonia.simbox.business.subscription.api.SubscriptionApi
import com.ixvonia.simbox.business.subscription.bean.request.ActivePackageRequest
import com.ixvonia.simbox.business.subscription.bean.request.CreateDSDSOrderRequest
import com.ixvonia.simbox.business.subscription.bean.request.NewActivationRequest
import com.ixvonia.simbox.business.subscription.bean.request.OldQueryDSDSOfferListInfoRequest
import com.ixvonia.simbox.business.subscription.bean.request.OrderItemVo
import com.ixvonia.simbox.business.subscription.bean.request.QueryDeviceListRequest
import com.ixvonia.simbox.business.subscription.bean.request.QueryMemberShipRequest
import com.ixvonia.simbox.business.subscription.bean.request.RenewRequest
import com.ixvonia.simbox.business.subscription.bean.response.GoodsVo
import com.ixvonia.simbox.business.subscription.bean.response.OrderVo
import com.ixvonia.simbox.business.subscription.bean.response.PageData
import com.ixvonia.simbox.business.subscription.bean.response.QueryMemberShipVo
import com.ixvonia.simbox.business.subscription.event.EventUserServicesUpdated
import com.ixvonia.simbox.business.subscription.util.UserSubscriptionUtil
import com.ixvonia.simbox.business.util.RxUtil
import com.ixvonia.simbox.constants.Constants
import com.ixvonia.simbox.dbflow.DeleteHelper
import com.ixvonia.simbox.dbflow.models.GoodsModel
import com.ixvonia.simbox.dbflow.models.SubscriptionModel
import com.ixvonia.simbox.dbflow.parser.DbFlowDataParser
import com.ixvonia.simbox.http.Result
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.JSonUtil
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function

object SubscriptionService {

    /**
     * Each method reads this field when it is called, so after resetApi new requests use the new
     * instance while streams already subscribed keep the old one.
     */
    var api: SubscriptionApi = RxUtil.createService(SubscriptionApi::class.java)
    /**
     * Calls the same factory again and replaces the shared service; nothing else in this object is
     * reset.
     */
    fun resetApi(){
        api = RxUtil.createService(SubscriptionApi::class.java)
    }
    /**
     * Unlike the other methods, no schedulers are applied here, so the caller picks threads when
     * it subscribes to the returned Observable.
     */
    fun createDSDSOrderObservable(
        goodsId: String,
        currencyType: String,
        payMethod: String,
        imei: String
    ): Observable<Result<OrderVo>> {
        val request = CreateDSDSOrderRequest()
        // The order carries a single item, and only its goods id is set.
        request.orderItemVo = OrderItemVo().apply {
            this.goodsId = goodsId
        }
        request.payMethod = payMethod
        request.currencyType = currencyType
        request.imei = imei
        return api.createDSDSOrder(request).map(RxUtil.filterResult())
    }


    /**
     * The request bean is sent with no fields set by this method.
     */
    fun queryBalance(observer: Observer<Result<BalanceInfo>>) {
        val request = QueryBalanceInfoRequest()
        Timber.d("queryBalanceInfoRequest_param=$request")
        // A ServerException reaching onError is passed on unchanged so the caller can show the
        // server's message; any other Throwable becomes a plain Exception whose message is the
        // localized network_exception string, and the original is not attached as its cause.
        api.queryBalanceInfoRequest(request).map(RxUtil.filterResult())
            .compose(RxUtil.ioMain())
            .subscribe(object : Observer<Result<BalanceInfo>> {
                override fun onComplete() {
                    observer.onComplete()
                }

                // Passing the Disposable on lets the caller cancel the request.
                override fun onSubscribe(d: Disposable) {
                    observer.onSubscribe(d)
                }

                override fun onNext(t: Result<BalanceInfo>) {
                    observer.onNext(t)
                }

                override fun onError(e: Throwable) {
                    if (e is ServerException) {
                        observer.onError(e)
                    } else {
                        observer.onError(Exception(SimboxApp.getInstance().getString(R.string.network_exception)))
                    }
                }

            })
    }

    /**
     * Uses the same relay and error mapping as queryBalance, for the list of devices.
     */
    fun queryDeviceList(observer: Observer<Result<List<NetDeviceInfo>>>) {
        val request = QueryDeviceListRequest()
        Timber.d("queryDeviceList_param=$request")
        api.queryDeviceList(request).map(RxUtil.filterResult())
            .compose(RxUtil.ioMain())
            .subscribe(object : Observer<Result<List<NetDeviceInfo>>> {
                override fun onComplete() {
                    observer.onComplete()
                }

                override fun onSubscribe(d: Disposable) {
                    observer.onSubscribe(d)
                }

                override fun onNext(t: Result<List<NetDeviceInfo>>) {
                    observer.onNext(t)
                }

                override fun onError(e: Throwable) {
                    if (e is ServerException) {
                        observer.onError(e)
                    } else {
                        observer.onError(Exception(SimboxApp.getInstance().getString(R.string.network_exception)))
                    }
                }

            })
    }

    /**
     * imei is not part of ActivePackageRequest; it is only forwarded to the follow-up VoIP
     * activation.
     */
    fun newActivation(imei:String?,orderRelationId: String, observer: Observer<Result<Any>>) {
        val request = ActivePackageRequest()
        request.orderRelationId = orderRelationId
        Timber.d("activePackage_param=$request")
        api.activePackage(request).map(RxUtil.filterResult())
            .compose(RxUtil.ioMain())
            .subscribe(object : Observer<Result<Any>> {
                override fun onComplete() {
                    observer.onComplete()
                }

                override fun onSubscribe(d: Disposable) {
                    observer.onSubscribe(d)
                }

                // The VoIP call starts after the caller's onNext returns, and only when the main
                // server emitted a result that passed filterResult. Its outcome never reaches
                // observer, so the caller sees success even if the VoIP step fails.
                override fun onNext(t: Result<Any>) {
                    observer.onNext(t)
                    // also activate the package on the VoIP server
                    newActivationVoip(imei,orderRelationId)
                }

                override fun onError(e: Throwable) {
                    if (e is ServerException) {
                        observer.onError(e)
                    } else {
                        observer.onError(Exception(SimboxApp.getInstance().getString(R.string.network_exception)))
                    }
                }

            })
    }

    /**
     * Sends a second activation to the host in Constants.environment.voipIP, with orderRelationId
     * sent as offerInstId. The Disposable is dropped, so this call cannot be cancelled, and errors
     * are only printed and logged. It is also public and can be called on its own.
     */
    fun newActivationVoip(imei:String?,orderRelationId: String) {
        val request = NewActivationRequest()
        request.offerInstId = orderRelationId
        request.baseImei = imei
        Timber.d("activation_param=$request")
        // The full address is built on each call, so a change of voipIP takes effect on the next
        // activation.
        api.newActivation(Constants.environment.voipIP+"/tss/package/v2/activation",request).map(RxUtil.filterResult())
            .compose(RxUtil.ioMain())
            .subscribe(object : Observer<Result<Any>> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: Result<Any>) {
                    Timber.d("newActivationVoip_result=$t")
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    Timber.d("newActivationVoip_result_error=$e")
                }

            })
    }

    /**
     * Renewal goes to the VoIP host instead of the api's default endpoints; the caller gets the
     * same relay and error mapping as queryBalance.
     */
    fun renew(offerId: String, baseImei: String, observer: Observer<Result<Any>>) {
        val request = RenewRequest()
        request.offerId = offerId
        request.baseImei = baseImei
        Timber.d("renew_param=$request")
        // Read once per call, so a change of environment affects the next renew and not one
        // already sent.
        val voipIP = Constants.environment.voipIP
        api.renew(voipIP+"/tss/package/v2/renew", request)
            .map(RxUtil.filterResult())
            .compose(RxUtil.ioMain())
            .subscribe(object : Observer<Result<Any>> {
                override fun onComplete() {
                    observer.onComplete()
                }

                override fun onSubscribe(d: Disposable) {
                    observer.onSubscribe(d)
                }

                override fun onNext(t: Result<Any>) {
                    observer.onNext(t)
                }

                override fun onError(e: Throwable) {
                    if (e is ServerException) {
                        observer.onError(e)
                    } else {
                        observer.onError(Exception(SimboxApp.getInstance().getString(R.string.network_exception)))
                    }
                }

            })
    }

    /**
     * observer may be null for a background refresh; the table is still rewritten and
     * EventUserServicesUpdated is still posted.
     */
    fun queryUserServicesAndSave(observer: Observer<List<QueryMemberShipVo>>?) {
        var needRetry = true
        val request = QueryMemberShipRequest()
        Timber.d("queryMemberShip_param=$request")
        api.queryMemberShip(request).map(RxUtil.filterResult())
            .map(object : Function<Result<List<QueryMemberShipVo>>, List<QueryMemberShipVo>> {
                override fun apply(t: Result<List<QueryMemberShipVo>>): List<QueryMemberShipVo> {
                    try {
                        // Old rows are cleared first so that packages the server no longer returns
                        // disappear. If the delete throws, the error is only printed and the
                        // insert still runs.
                        DeleteHelper(SubscriptionModel::class.java).excute()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    Timber.e("abc  queryMemberShip \u5f00\u59cb\u63d2\u5165\u5957\u9910\u6570\u636e")
                    val dataList = t.data
                    if (dataList != null) {
                        val list = ArrayList<ContentValues>()
                        dataList.forEach { vo ->
                            val cv = ContentValues()
                            // toString() plus "" turns a null field into the text "null". For
                            // example, a missing expiryDate is stored as "null", and a goodsId of
                            // 42 is stored as "42".
                            cv.put("orderRelationId", vo.orderRelationId.toString() + "")
                            cv.put("goodsId", vo.goodsId.toString() + "")
                            cv.put("goodsName", vo.goodsName.toString() + "")
                            cv.put("goodsCode", vo.goodsCode.toString() + "")
                            cv.put("state", vo.state.toString() + "")
                            cv.put("imei", vo.imei.toString() + "")
                            cv.put("createDate", vo.createDate.toString() + "")
                            cv.put("effectiveDate", vo.effectiveDate.toString() + "")
                            cv.put("expiryDate", vo.expiryDate.toString() + "")
                            cv.put("deviceType", vo.deviceType.toString() + "")
                            // attrMap is stored as the JSON string from JSonUtil so that the map
                            // fits in one text column.
                            cv.put("attrMap", "" + JSonUtil.toJsonString(vo.attrMap))
                            list.add(cv)
                        }
                        // list is never null here. The check skips the write when the server
                        // returned no packages, which leaves the table empty after the delete.
                        if (!list.isNullOrEmpty()) {
                            Timber.e(
                                "abc  replaceArrayAsync fail=" + DbFlowDataParser.replaceArrayAsync(
                                    "subscription", list
                                ) + "   list = " + list
                            )
                        }
                    }
                    Timber.e("abc  queryMemberShip \u7ed3\u675f\u63d2\u5165\u5957\u9910\u6570\u636e")
                    // Called after every fetch that passes filterResult, including one that
                    // returned no packages.
                    UserSubscriptionUtil.refreshAllBoxServiceState()
                    // A non-null value is always returned because RxJava 2 map does not accept
                    // null. Null data and empty data both yield a new empty ArrayList.
                    return if (t.data != null && t.data!!.size != 0) t.data!!
                    else ArrayList()
                }
            })
            .compose(RxUtil.ioMain())
            .subscribe(object : Observer<List<QueryMemberShipVo>> {
                override fun onSubscribe(d: Disposable) {
                    observer?.onSubscribe(d)
                }

                // The event is posted for every emitted list, even an empty one, and before the
                // caller's onNext.
                override fun onNext(dataList: List<QueryMemberShipVo>) {
                    EventBusUtil.post(EventUserServicesUpdated())
                    Timber.d("home_queryBoxAndGoods_data=$dataList")
                    observer?.onNext(dataList)
                }

                // ServerException is passed on unchanged and other errors become the localized
                // network message. When observer is null, the error is only printed.
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    if (!needRetry) {
                        needRetry = false
                    } else if (e is ServerException) {
                        observer?.onError(e)
                    } else {
                        observer?.onError(
                            Exception(
                                SimboxApp.getInstance().getString(R.string.network_exception)
                            )
                        )
                    }
                }

                // A null observer makes completion a no-op.
                override fun onComplete() {
                    observer?.onComplete()
                }

            })
    }

    // Fetches the goods list and replaces the locally stored goods with it
    fun queryGoodsListAndSave(): Observable<List<GoodsVo>> {
        // Nothing in this chain runs until the caller subscribes. Because no schedulers are
        // applied, the delete and insert run on whatever thread the caller subscribes on.
        val request = OldQueryDSDSOfferListInfoRequest()
        Timber.d("queryDSDSOfferListInfo_param=$request")
        return api.queryDSDSOfferListInfo(request).map(RxUtil.filterResult())
            .map(object : Function<Result<PageData<GoodsVo>>, List<GoodsVo>?> {
                override fun apply(t: Result<PageData<GoodsVo>>): List<GoodsVo>? {
                    // Only dataList is read from the page; the rest of PageData is not used.
                    val goodsList = t.data?.dataList
                    Timber.d("queryGoodsList_GoodsVo=$t")
                    try {
                        // The delete and the insert follow the same order as in
                        // queryUserServicesAndSave. A failed delete is printed and the insert
                        // still runs, so rows could sit alongside older ones.
                        DeleteHelper(GoodsModel::class.java).excute()
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                    Timber.e("abc  queryDSDSOfferListInfo \u5f00\u59cb\u63d2\u5165\u5957\u9910\u6570\u636e")
                    if (goodsList != null) {
                        val list = ArrayList<ContentValues>()
                        goodsList.forEach { vo ->
                            val cv = ContentValues()
                            // Each GoodsVo becomes one row whose keys are the goods table's column
                            // names; every value is stored as text.
                            cv.put("categoryCode", vo.categoryCode.toString() + "")
                            cv.put("createTime", vo.createTime.toString() + "")
                            cv.put("currencyType", vo.currencyType.toString() + "")
                            cv.put("goodsCode", vo.goodsCode.toString() + "")
                            cv.put("goodsId", vo.goodsId.toString() + "")
                            cv.put("goodsName", vo.goodsName.toString() + "")
                            cv.put("goodsPrice", vo.goodsPrice.toString() + "")
                            cv.put("goodsType", vo.goodsType.toString() + "")
                            // iso2List, mccList and attrMap are serialized to JSON strings. The
                            // other fields use toString, so a null field is stored as "null".
                            cv.put("iso2List", "" + JSonUtil.toJsonString(vo.iso2List))
                            cv.put("mccFlag", vo.mccFlag.toString() + "")
                            cv.put("mccList", "" + JSonUtil.toJsonString(vo.mccList))
                            cv.put("period", vo.period.toString() + "")
                            cv.put("periodUnit", vo.periodUnit.toString() + "")
                            cv.put("attrMap", "" + JSonUtil.toJsonString(vo.attrMap))
                            cv.put("deviceType", vo.deviceType.toString() + "")
                            list.add(cv)
                        }
                        // Skips the write when the page had an empty dataList; the goods table
                        // then stays empty after the delete.
                        if (!list.isNullOrEmpty()) {
                            Timber.e(
                                "abc  replaceArrayAsync fail=" + DbFlowDataParser.replaceArrayAsync(
                                    "goods", list
                                ) + "   list = " + list
                            )
                        }
                    }
                    Timber.e("abc  queryDSDSOfferListInfo \u7ed3\u675f\u63d2\u5165\u5957\u9910\u6570\u636e")
                    // The declared return type allows null, but the elvis operator always supplies
                    // an empty list, which RxJava 2 map requires.
                    return goodsList ?: ArrayList()
                }
            })
    }
}
