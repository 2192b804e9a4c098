/*
 * Declares POST endpoints for subscription, payment, balance and feedback calls. Each sends its
 * request bean as the body and returns an Observable of Result that wraps the typed response.
 * Endpoints with a bare @POST take their address from the caller through @Url. Endpoints with a
 * fixed path are resolved against the base URL of the client that built the proxy. The two
 * queryDSDSOfferListInfo overloads post to the same path, and the compiler picks one by the type
 * of the request bean.
 */
package com.ixvonia.simbox.business.subscription.api

import com.ixvonia.simbox.bean.response.NetDeviceInfo
import com.ixvonia.simbox.business.bssapp.bean.request.AddFeedbackInfoRequest
import com.ixvonia.simbox.business.payment.bean.request.GetAlipayCredentialRequest
import com.ixvonia.simbox.business.payment.bean.request.GetWeixinCredentialRequest
import com.ixvonia.simbox.business.payment.bean.request.QueryBalanceInfoRequest
import com.ixvonia.simbox.business.payment.bean.response.AlipayCredentialVo
import com.ixvonia.simbox.business.payment.bean.response.BalanceInfo
import com.ixvonia.simbox.business.payment.bean.response.WeixinCredentialVo
import com.ixvonia.simbox.business.subscription.bean.request.ActivationRequest
import com.ixvonia.simbox.business.subscription.bean.request.ActivePackageRequest
import com.ixvonia.simbox.business.subscription.bean.request.CreateDSDSOrderRequest
import com.ixvonia.simbox.business.subscription.bean.request.NewActivationRequest
import com.ixvonia.simbox.business.subscription.bean.request.OldQueryDSDSOfferListInfoRequest
import com.ixvonia.simbox.business.subscription.bean.request.QueryDSDSOfferListInfoRequest
import com.ixvonia.simbox.business.subscription.bean.request.QueryDeviceListRequest
import com.ixvonia.simbox.business.subscription.bean.request.QueryMemberShipRequest
import com.ixvonia.simbox.business.subscription.bean.request.RenewRequest
import com.ixvonia.simbox.business.subscription.bean.response.GoodsVo
import com.ixvonia.simbox.business.subscription.bean.response.OrderVo
import com.ixvonia.simbox.business.subscription.bean.response.PageData
import com.ixvonia.simbox.business.subscription.bean.response.QueryMemberShipVo
import com.ixvonia.simbox.http.Result
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

interface SubscriptionApi {
    @POST
    fun activation(@Url url: String,@Body params: ActivationRequest): Observable<Result<Any>>

    @POST
    fun newActivation(@Url url: String,@Body param: NewActivationRequest): Observable<Result<Any>>

    /**
     * A leading slash makes the path replace any path part of the base URL, keeping only its
     * scheme and host.
     */
    @POST("/tss/usermanager/package/listGoods")
    fun queryDSDSOfferListInfo(@Body params: OldQueryDSDSOfferListInfoRequest): Observable<Result<PageData<GoodsVo>>>

    @POST("/tss/usermanager/package/listGoods")
    fun queryDSDSOfferListInfo(@Body params: QueryDSDSOfferListInfoRequest): Observable<Result<PageData<GoodsVo>>>

    /**
     * Yields a plain list with no paging wrapper, unlike the goods listing.
     */
    @POST("/bss/dsds/device/QueryDeviceList")
    fun queryDeviceList(@Body param: QueryDeviceListRequest): Observable<Result<List<NetDeviceInfo>>>

    @POST
    fun renew(@Url url: String,@Body param: RenewRequest): Observable<Result<Any>>

    @POST
    fun getAlipayCredential(@Url url: String,@Body params: GetAlipayCredentialRequest): Observable<Result<AlipayCredentialVo>>

    @POST
    fun getWeixinCredential(@Url url: String,@Body params: GetWeixinCredentialRequest): Observable<Result<WeixinCredentialVo>>

    /**
     * The /bss and /tss paths share one base host because both are resolved against the same
     * client.
     */
    @POST("/bss/app/user/QueryBalanceInfo")
    fun queryBalanceInfoRequest(@Body params:QueryBalanceInfoRequest):Observable<Result<BalanceInfo>>

    @POST("/bss/dsds/noauth/addFeedbackInfo")
    fun addFeedbackInfo(@Body params: AddFeedbackInfoRequest):Observable<Result<Any>>

    @POST("/tss/usermanager/package/myGoods")
    fun queryMemberShip(@Body param: QueryMemberShipRequest):Observable<Result<List<QueryMemberShipVo>>>

    /**
     * The payload is typed Any, so typed code can rely only on the Result wrapper's own fields.
     */
    @POST("/tss/usermanager/package/activate")
    fun activePackage(@Body params: ActivePackageRequest):Observable<Result<Any>>
    /**
     * Unlike activation, this yields an OrderVo payload.
     */
    @POST("/tss/usermanager/order/create")
    fun createDSDSOrder(@Body params: CreateDSDSOrderRequest):Observable<Result<OrderVo>>
}
