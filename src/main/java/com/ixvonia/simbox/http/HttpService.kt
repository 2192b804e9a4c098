/*
 * A singleton that holds one Retrofit-generated Api proxy and gives each backend call its own
 * method, each returning an RxJava Observable. The proxy is built from the OkHttp and Retrofit
 * builders shared through HttpClient, and it sits in a mutable field that resetApi replaces. Many
 * BSSResult calls are passed through FilterBSSResultFunc before they are returned. The
 * traffic-share, box-query and country-info calls, and every TssResult call, return the Api
 * Observable unchanged. Each method reads the field when it is called, so a reset only affects
 * calls made after it.
 */
package com.ixvonia.simbox.http

import com.ixvonia.sdk.http.HttpClient
import com.ixvonia.sdk.http.base.BSSResult
import com.ixvonia.sdk.http.func.FilterBSSResultFunc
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
import com.ixvonia.simbox.business.language.SimboxLanguageManager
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
import com.ixvonia.simbox.business.util.RxUtil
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
import com.ixvonia.simbox.http.api.Api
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

object HttpService {

    /**
     * Set when HttpService is first accessed. Every method reads it at call time, so an Observable
     * obtained before resetApi keeps using the old proxy.
     */
    private var api = initApi()
    /**
     * Rebuilds the proxy from the current state of HttpClient's shared builders, so changes made
     * to those builders since the last build are picked up by later calls.
     */
    fun resetApi() {
        api = initApi()
    }

    /**
     * Builds a fresh OkHttpClient and installs it on the shared Retrofit builder before calling
     * build. Without that order, Retrofit would be built with whatever client was set earlier.
     * Because retrofitBuilder is shared, any other code that builds from it afterwards also gets
     * this client.
     */
    private fun initApi(): Api {
        val okhttpClient = HttpClient.okHttpClientBuilder.build()
        HttpClient.retrofitBuilder.client(okhttpClient)
        return HttpClient.retrofitBuilder.build().create(Api::class.java)
    }

    /**
     * FilterBSSResultFunc maps a BSSResult to a BSSResult of the same type, so callers still
     * receive the full result object after it has been passed through the filter.
     */
    fun loginOut(logoutRequest: LogoutRequest): Observable<BSSResult<Any>> {
        return api.loginOut(logoutRequest).map(FilterBSSResultFunc())
    }

    fun pushCallback(pushCallbackRequest: PushCallbackRequest): Observable<BSSResult<Any>> {
        return api.pushCallback(pushCallbackRequest).map(FilterBSSResultFunc())
    }

    /**
     * The full endpoint comes from HttpUrl.getOnlineUrl() at call time instead of being fixed in
     * Api, and the map is sent with it. The V3 variant below differs only in where its URL comes
     * from and which Api method it calls.
     */
    fun onlineAvailability(onLineAvailability: Map<String, String>): Observable<BSSResult<Any>> {
        return api.onlineAvailability(HttpUrl.getOnlineUrl(),onLineAvailability).map(FilterBSSResultFunc())
    }

    fun onlineAvailabilityV3(onLineAvailability: Map<String, String>): Observable<BSSResult<Any>> {
        return api.onlineAvailabilityV3(HttpUrl.getOnlineUrlV3(),onLineAvailability).map(FilterBSSResultFunc())
    }

    fun queryVoiceMessageSetting(params: QueryVoiceMessageRequest): Observable<BSSResult<VoiceSettingVo>> {
        return api.queryVoiceMessageSetting(params).map(FilterBSSResultFunc())
    }

    fun updateVoiceMessageSetting(params: UpdateVoiceMessageRequest): Observable<BSSResult<Any>> {
        return api.updateVoiceMessageSetting(params).map(FilterBSSResultFunc())
    }

    fun addFeedbackInfo(params: AddFeedbackInfoRequest): Observable<BSSResult<Any>> {
        return api.addFeedbackInfo(params).map(FilterBSSResultFunc())
    }

    /**
     * Both permission methods yield the same list of PermissionControllerResponse and differ only
     * in request type and Api method.
     */
    fun permissionController(params: PermissionControllerRequest): Observable<BSSResult<List<PermissionControllerResponse>>> {
        return api.permissionController(params).map(FilterBSSResultFunc())
    }

    fun permissionController2(params: PermissionControllerRequest2): Observable<BSSResult<List<PermissionControllerResponse>>> {
        return api.permissionController2(params).map(FilterBSSResultFunc())
    }

    fun openDiagnoseMode(params: DiagnoseRequest): Observable<BSSResult<DiagnoseResponse>> {
        return api.openDiagnoseMode(params).map(FilterBSSResultFunc())
    }

    fun closeDiagnoseMode(params: DiagnoseRequest): Observable<BSSResult<DiagnoseResponse>> {
        return api.closeDiagnoseMode(params).map(FilterBSSResultFunc())
    }

    fun queryVoiceSetting(params: QueryVoiceSettingRequest): Observable<BSSResult<List<QueryVoiceSettingResponse>>>{
        return api.queryVoiceSetting(params).map(FilterBSSResultFunc())
    }

    /**
     * Unlike the calls above, the traffic-share methods from here through dataTrafficSharing skip
     * FilterBSSResultFunc. Callers get the Api's BSSResult exactly as emitted.
     */
    fun trafficShareOn(params: TrafficShareOnRequest): Observable<BSSResult<TrafficShareOnResponse>>{
        return api.trafficShareOn(params)
    }

    fun trafficShareConfirm(params: TrafficShareConfirmRequest): Observable<BSSResult<TrafficShareConfirmResponse>>{
        return api.trafficShareConfirm(params)
    }

    fun trafficShareOff(params: TrafficShareOffRequest): Observable<BSSResult<TrafficShareOffResponse>>{
        return api.trafficShareOff(params)
    }

    fun trafficShareQuery(params: TrafficShareQueryRequst): Observable<BSSResult<List<CardInfoRes>>>{
        return api.trafficShareQuery(params)
    }

    fun trafficQuerySipAccount(params: TrafficQuerySipAccountRequest): Observable<BSSResult<TrafficQuerySipAccountResponse>>{
        return api.trafficQuerySipAccount(params)
    }

    fun dataTrafficSharing(params: DataTrafficShareRequest): Observable<BSSResult<DataTrafficShareResponse>>{
        return api.dataTrafficSharing(params)
    }

    /**
     * The endpoint path is fixed here and passed to Api together with the caller's parameter map,
     * so moving the endpoint means editing this string rather than the Api interface.
     */
    fun getInterceptRule(params: Map<String, String>):Observable<BSSResult<List<CallSecretary>>>{
        return api.getInterceptRule("/tss/tsmanager/interception/policies/get", params).map(FilterBSSResultFunc())
    }

    fun saveInterceptRule(@Body callSecretary: CallSecretaryRequest): Observable<BSSResult<Any>> {
        return api.saveInterceptRule(callSecretary).map(FilterBSSResultFunc())
    }

    fun reportEvent(@Body reportEventRequest: ReportEventRequest): Observable<BSSResult<Any>> {
        return api.reportEvent(reportEventRequest).map(FilterBSSResultFunc())
    }

    /**
     * Sends the same request as reportEvent, then applies a second map through
     * RxUtil.filterBssServerResultFunc. Subscribers therefore receive a plain Any produced from
     * the filtered BSSResult, not the BSSResult itself.
     */
    fun reportEvent2(@Body reportEventRequest: ReportEventRequest): Observable<Any> {
        return api.reportEvent(reportEventRequest).map(FilterBSSResultFunc()).map(RxUtil.filterBssServerResultFunc())
    }

    /**
     * Returned without FilterBSSResultFunc, like the traffic-share calls.
     */
    fun queryUserInfoWithBox(@Body queryBoxMessageRequest: QueryBoxMessageRequest): Observable<BSSResult<List<QueryBoxMessageResponse>>> {
        return api.queryUserInfoWithBox(queryBoxMessageRequest)
    }


    /**
     * The language is read on every call, so a language change shows up in the next request. The
     * first argument, "interception_action", is fixed. This method and the others returning
     * TssResult apply no result filter here.
     */
    fun getCustomInterceptionRule(): Observable<TssResult<PageData<CustomInterceptionRule>>> {
        val language = SimboxLanguageManager.getLangTypeUpType();
        return api.getCustomInterceptionRule("interception_action", language);
    }

    /**
     * Passes the request straight through. The response type is SyncPromptToneReponse, which is a
     * different class from SyncPromptToneRequest.
     */
    fun syncPromptTone(syncPromptToneRequest: SyncPromptToneRequest): Observable<TssResult<SyncPromptToneReponse>> {
        return api.syncPromptTone(syncPromptToneRequest)
    }

    /**
     * The public name says get while the Api method it calls is queryVIPEquity. Search for both
     * names when tracing this call.
     */
    fun getVipEquity(getVIPEquityRequest: QueryVIPEquityRequest): Observable<TssResult<QueryVipEquityResp>> {
        return api.queryVIPEquity(getVIPEquityRequest)
    }

    /**
     * Returns one page of expense records wrapped in PageData; which page is fetched depends only
     * on the request object.
     */
    fun queryVIPPackageExpenseRecord(queryVIPPackageExpenseRecordRequest: QueryVIPPackageExpenseRecordRequest): Observable<TssResult<PageData<VIPPackageExpenseRecordEntity>>> {
        return api.queryVIPPackageExpenseRecord(queryVIPPackageExpenseRecordRequest)
    }

    /**
     * Delegates to Api.queryVoicePackage, whose name differs from this method's, and returns its
     * TssResult unchanged.
     */
    fun queryExpenseVoicePackage(queryVoicePackageRequest: QueryExpenseVoicePackageRequest): Observable<TssResult<QueryExpenseVoicePackageResp>> {
        return api.queryVoicePackage(queryVoicePackageRequest)
    }

    fun queryPackage(params: QueryPackageRequest): Observable<TssResult<PageData<GoodsVo>>> {
        return api.queryPackage(params)
    }

    /**
     * Builds a new CountryInfoRequest with its default values on each call, so callers pass
     * nothing. The BSSResult is returned without FilterBSSResultFunc.
     */
    fun queryCoverCountryInfo(): Observable<BSSResult<List<CountryInfoResponse>>> {
        return api.queryCoverCountryInfo(CountryInfoRequest())
    }

    /**
     * The bound-device count arrives as a BindDeviceInfoEntity inside a TssResult, with no mapping
     * applied.
     */
    fun queryBindDeviceCount(params: QueryBindDeviceCountRequest): Observable<TssResult<BindDeviceInfoEntity>> {
        return api.queryBindDeviceCount(params)
    }

    /**
     * The payload is a single Boolean inside a TssResult, returned as the Api emits it.
     */
    fun queryMemberHome(queryMemberHomeRequest: QueryMemberHomeRequest): Observable<TssResult<Boolean>> {
        return api.queryMemberHome(queryMemberHomeRequest)
    }



}
