/*
 * Declares the app's backend calls for Retrofit, which builds the implementation at runtime from
 * these annotations. Each method maps to one tss or bss path, sends its argument as the request
 * body or as query parameters, and returns an RxJava Observable that emits the decoded reply
 * wrapped in BSSResult or TssResult. Paths starting with a slash are resolved from the host root
 * of the Retrofit base URL, while the three methods taking @Url let the caller supply the address.
 * No request goes out until the returned Observable is subscribed, and each new subscription sends
 * the request again.
 */
package com.ixvonia.simbox.http.api

import com.ixvonia.sdk.http.base.BSSResult
import com.ixvonia.sdk.http.response.CardInfoRes
import com.ixvonia.simbox.business.bssapp.bean.request.AddFeedbackInfoRequest
import com.ixvonia.simbox.business.callsecretary.bean.CallSecretary
import com.ixvonia.simbox.business.callsecretary.bean.CallSecretaryRequest
import com.ixvonia.simbox.business.callsecretary.bean.CustomInterceptionRule
import com.ixvonia.simbox.business.callsecretary.bean.SyncPromptToneReponse
import com.ixvonia.simbox.business.callsecretary.bean.SyncPromptToneRequest
import com.ixvonia.simbox.business.common.TssResult
import com.ixvonia.simbox.business.diagnosis.bean.request.DiagnoseRequest
import com.ixvonia.simbox.business.diagnosis.bean.response.DiagnoseResponse
import com.ixvonia.simbox.business.subscription.bean.request.QueryVoiceMessageRequest
import com.ixvonia.simbox.business.subscription.bean.request.QueryVoiceSettingRequest
import com.ixvonia.simbox.business.subscription.bean.request.UpdateVoiceMessageRequest
import com.ixvonia.simbox.business.subscription.bean.response.GoodsVo
import com.ixvonia.simbox.business.subscription.bean.response.PageData
import com.ixvonia.simbox.business.subscription.bean.response.QueryVoiceSettingResponse
import com.ixvonia.simbox.business.subscription.bean.response.VoiceSettingVo
import com.ixvonia.simbox.business.switchbox.bean.request.QueryBoxMessageRequest
import com.ixvonia.simbox.business.switchbox.bean.response.QueryBoxMessageResponse
import com.ixvonia.simbox.business.trafficshare.http.request.DataTrafficShareRequest
import com.ixvonia.simbox.business.trafficshare.http.request.TrafficQuerySipAccountRequest
import com.ixvonia.simbox.business.trafficshare.http.request.TrafficShareConfirmRequest
import com.ixvonia.simbox.business.trafficshare.http.request.TrafficShareOffRequest
import com.ixvonia.simbox.business.trafficshare.http.request.TrafficShareOnRequest
import com.ixvonia.simbox.business.trafficshare.http.request.TrafficShareQueryRequst
import com.ixvonia.simbox.business.trafficshare.http.response.DataTrafficShareResponse
import com.ixvonia.simbox.business.trafficshare.http.response.TrafficQuerySipAccountResponse
import com.ixvonia.simbox.business.trafficshare.http.response.TrafficShareConfirmResponse
import com.ixvonia.simbox.business.trafficshare.http.response.TrafficShareOffResponse
import com.ixvonia.simbox.business.trafficshare.http.response.TrafficShareOnResponse
import com.ixvonia.simbox.business.vip.QueryBindDeviceCountRequest
import com.ixvonia.simbox.business.vip.QueryExpenseVoicePackageRequest
import com.ixvonia.simbox.business.vip.QueryExpenseVoicePackageResp
import com.ixvonia.simbox.business.vip.QueryMemberHomeRequest
import com.ixvonia.simbox.business.vip.QueryPackageRequest
import com.ixvonia.simbox.business.vip.QueryVIPEquityRequest
import com.ixvonia.simbox.business.vip.QueryVIPPackageExpenseRecordRequest
import com.ixvonia.simbox.business.vip.QueryVipEquityResp
import com.ixvonia.simbox.entity.BindDeviceInfoEntity
import com.ixvonia.simbox.entity.VIPPackageExpenseRecordEntity
import com.ixvonia.simbox.http.request.CountryInfoRequest
import com.ixvonia.simbox.http.request.LogoutRequest
import com.ixvonia.simbox.http.request.PermissionControllerRequest
import com.ixvonia.simbox.http.request.PermissionControllerRequest2
import com.ixvonia.simbox.http.request.PushCallbackRequest
import com.ixvonia.simbox.http.request.ReportEventRequest
import com.ixvonia.simbox.http.response.CountryInfoResponse
import com.ixvonia.simbox.http.response.PermissionControllerResponse

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * The request bodies passed here fill their fields when they are constructed, not when the call is
 * sent. A request object kept and resubscribed therefore resends its old timestamp and user
 * values; build a fresh one for each call that must carry current data.
 */
interface Api {

    /**
     * 查询是否有权限
     */
    @POST("/tss/statistics/apppermissions")
    fun permissionController(@Body params: PermissionControllerRequest)
            : Observable<BSSResult<List<PermissionControllerResponse>>>

    /**
     * 获取规则集
     */
    @POST("/tss/unimanage/apppermissions")
    fun permissionController2(@Body params: PermissionControllerRequest2)
            : Observable<BSSResult<List<PermissionControllerResponse>>>

    /**
     * 获取规则
     */
    @GET("/tss/unimanage/listDict")
    fun getCustomInterceptionRule(@Query("dicCode") dicCode: String,
                                  @Query("language") language: String): Observable<TssResult<PageData<CustomInterceptionRule>>>

    @GET
    fun getInterceptRule(@Url url: String,
                         @QueryMap params: Map<String, String>): Observable<BSSResult<List<CallSecretary>>>

    /**
     * The payload type is Any, so the body is not decoded into a specific bean and callers can
     * rely only on the BSSResult wrapper. The map travels in the query string of a GET.
     */
    @GET
    fun onlineAvailability(@Url url: String,
                           @QueryMap params: Map<String, String>)
            : Observable<BSSResult<Any>>

    /**
     * Same map and result type as onlineAvailability, but the map is sent as a POST body instead
     * of query parameters, so the server reads it from the body.
     */
    @POST
    fun onlineAvailabilityV3(@Url url: String,
                             @Body params: Map<String, String>)
            : Observable<BSSResult<Any>>

    /**
     * 保存规则
     */
    @POST("/tss/tsmanager/interception/policies/save")
    fun saveInterceptRule(@Body callSecretary: CallSecretaryRequest): Observable<BSSResult<Any>>

    /**
     * 获取注册国家
     */
    @POST("/bss/app/noauth/QueryCoverCountyInfo")
    fun queryCoverCountryInfo(@Body params: CountryInfoRequest)
            : Observable<BSSResult<List<CountryInfoResponse>>>

    /**
     * 查询用户sip信息
     */
    @POST("/tss/tsmanager/v3/box/sipAccount")
    fun queryUserInfoWithBox(@Body queryBoxMessageRequest: QueryBoxMessageRequest)
            : Observable<BSSResult<List<QueryBoxMessageResponse>>>

    /**
     * APP登出
     */
    @POST("/tss/tsmanager/v2/app/logout")
    fun loginOut(@Body logoutRequest: LogoutRequest)
            : Observable<BSSResult<Any>>

    /**
     * 设置信令推送接口回调
     */
    @POST("/tss/push/callback/app")
    fun pushCallback(@Body pushCallbackRequest: PushCallbackRequest)
            : Observable<BSSResult<Any>>

    /**
     * 打开自诊断模式
     */
    @POST("/tss/tsmanager/diagnose/on")
    fun openDiagnoseMode(@Body params: DiagnoseRequest): Observable<BSSResult<DiagnoseResponse>>

    /**
     * 关闭自诊断模式
     */
    @POST("/tss/tsmanager/diagnose/off")
    fun closeDiagnoseMode(@Body params: DiagnoseRequest): Observable<BSSResult<DiagnoseResponse>>

    /**
     * 提交反馈
     */
    @POST("/bss/dsds/noauth/addFeedbackInfo")
    fun addFeedbackInfo(@Body params: AddFeedbackInfoRequest): Observable<BSSResult<Any>>

    /**
     * App 上报打点事件
     */
    @POST("/tss/tsmanager/reportEvent")
    fun reportEvent(@Body reportEventRequest: ReportEventRequest)
            : Observable<BSSResult<Any>>
    /**
     * 共享带宽运营接口
     */
    @POST("/tss/css/sim/trafficShare/on")
    fun trafficShareOn(@Body params: TrafficShareOnRequest)
                : Observable<BSSResult<TrafficShareOnResponse>>

    /**
     * Counterpart of trafficShareOn on the same trafficShare path prefix, with its own request and
     * response beans.
     */
    @POST("/tss/css/sim/trafficShare/off")
    fun trafficShareOff(@Body params:TrafficShareOffRequest)
                : Observable<BSSResult<TrafficShareOffResponse>>

    /**
     * Posts to the confirm step of the same trafficShare group and returns a
     * TrafficShareConfirmResponse inside BSSResult.
     */
    @POST("/tss/css/sim/trafficShare/confirm")
    fun trafficShareConfirm(@Body params:TrafficShareConfirmRequest)
                    : Observable<BSSResult<TrafficShareConfirmResponse>>

    /**
     * The reply is a list of CardInfoRes, a type from the SDK's own response package rather than
     * the app's trafficshare beans, so changes to that SDK class affect this decoding.
     */
    @POST("/tss/css/sim/trafficShare/info/get")
    fun trafficShareQuery(@Body params:TrafficShareQueryRequst)
                    : Observable<BSSResult<List<CardInfoRes>>>

    /**
     * Uses the flowShare path instead of the trafficShare group used by the calls above.
     */
    @POST("/tss/css/sim/flowShare/app/operate")
    fun dataTrafficSharing(@Body params: DataTrafficShareRequest)
                    : Observable<BSSResult<DataTrafficShareResponse>>

    /**
     * Posts to the querySipByImsi path and decodes one TrafficQuerySipAccountResponse.
     */
    @POST("/tss/css/sim/querySipByImsi")
    fun trafficQuerySipAccount(@Body params: TrafficQuerySipAccountRequest)
                    : Observable<BSSResult<TrafficQuerySipAccountResponse>>
    /**
     * 查詢工作模式
     */
    @POST("/tss/usermanager/indicator/get")
    fun queryVoiceMessageSetting(@Body params: QueryVoiceMessageRequest)
            : Observable<BSSResult<VoiceSettingVo>>

    /**
     * 查詢語音信息設置
     */
    @POST("/tss/usermanager/indicator/list")
    fun queryVoiceSetting(@Body params: QueryVoiceSettingRequest)
            : Observable<BSSResult<List<QueryVoiceSettingResponse>>>

    /**
     * 設置工作模式
     */
    @POST("/tss/usermanager/indicator/update")
    fun updateVoiceMessageSetting(@Body param: UpdateVoiceMessageRequest)
            : Observable<BSSResult<Any>>

    /**
     * 查询会员中心开关，返回判断会员等标志
     */
    @POST("/tss/usermanager/member/center/switch")
    fun queryMemberHome(@Body queryMemberHomeRequest: QueryMemberHomeRequest)
            : Observable<TssResult<Boolean>>

    /**
     * 绑定设备数量查询
     */
    @POST("/tss/usermanager/device/boundCountInfo")
    fun queryBindDeviceCount(@Body params: QueryBindDeviceCountRequest)
            : Observable<TssResult<BindDeviceInfoEntity>>

    /**
     * From here on, the member centre and package calls are wrapped in TssResult rather than
     * BSSResult, so callers check success through that wrapper's fields.
     */
    @POST("/tss/usermanager/member/center/info")
    fun queryVIPEquity(@Body queryVIPEquityRequest: QueryVIPEquityRequest)
            : Observable<TssResult<QueryVipEquityResp>>

    /**
     * Returns one page of expense records inside PageData, so callers must handle paging across
     * repeated calls.
     */
    @POST("/tss/usermanager/member/center/expenseCalendar")
    fun queryVIPPackageExpenseRecord(@Body queryVIPEquityRequest: QueryVIPPackageExpenseRecordRequest)
            : Observable<TssResult<PageData<VIPPackageExpenseRecordEntity>>>


    /**
     * Returns goods as a PageData page, using the same paging wrapper as the expense record and
     * interception rule calls.
     */
    @POST("/tss/usermanager/package/listGoods")
    fun queryPackage(@Body params: QueryPackageRequest)
            : Observable<TssResult<PageData<GoodsVo>>>

    /**
     * Decodes the voice package reply into QueryExpenseVoicePackageResp, wrapped in TssResult like
     * the other member centre calls.
     */
    @POST("/tss/usermanager/member/center/voice")
    fun queryVoicePackage(@Body queryVoicePackageRequest: QueryExpenseVoicePackageRequest)
            : Observable<TssResult<QueryExpenseVoicePackageResp>>

    /**
     * 同步声音文件
     */
    @POST("/tss/tsmanager/promptTone/sync")
    fun syncPromptTone(@Body syncPromptToneRequest: SyncPromptToneRequest)
            : Observable<TssResult<SyncPromptToneReponse>>
}
