/*
 * Wraps the calls on SBClient.appService in RxJava Observables for login, registration, SMS codes,
 * device, card and IMSI operations. Each public request method builds the call and passes it
 * through getBSSObservable, so every emitted BSSResult is mapped by FilterBSSResultFunc before a
 * subscriber sees it. Callers then subscribe with getDisposable, either directly or as an
 * Observable extension, which turns a UKCallBack into the four subscribe handlers through
 * SBCallBackWrapper. The object keeps no state of its own, and only getDisposable subscribes here,
 * so the request methods just assemble the chain.
 */
package com.ixvonia.sdk.common.api.simbox

import com.ixvonia.sdk.http.HttpClient as SBClient
import com.ixvonia.sdk.http.api.HttpUrl
import com.ixvonia.sdk.http.response.AccessAddressRes as AccessAddress
import com.ixvonia.sdk.http.request.BSSLoginReq as BSSLoginRequest
import com.ixvonia.sdk.http.request.BindDeviceReq as BindDeviceRequest
import com.ixvonia.sdk.http.request.CmdDeviceReq as CmdDeviceRequest
import com.ixvonia.sdk.http.request.ExceptionUploadReq as ExceptionUploadRequest
import com.ixvonia.sdk.http.request.GetAccessAddressReq as GetAccessAddressRequest
import com.ixvonia.sdk.http.request.OnOffImsiReq as OnOffImsiRequest
import com.ixvonia.sdk.http.request.QueryDeviceListReq as QueryDeviceListRequest
import com.ixvonia.sdk.http.request.QueryDeviceSipCodeReq as QueryDeviceSipCodeRequest
import com.ixvonia.sdk.http.request.QueryVoipUserInfoReq as QueryVoipUserInfoRequest
import com.ixvonia.sdk.http.request.RegisterReq as RegisterRequest
import com.ixvonia.sdk.http.request.ResetPwdReq as ResetPwdRequest
import com.ixvonia.sdk.http.request.LoginReq as SBLoginRequest
import com.ixvonia.sdk.http.request.SmsVerCodeReq as SmsVerCodeRequest
import com.ixvonia.sdk.http.request.TSLoginReq as TSLoginRequest
import com.ixvonia.sdk.http.request.UnBindDeviceReq as UnBindDeviceRequest
import com.ixvonia.sdk.http.request.UpdateCardInfoReq as UpdateCardInfoRequest
import com.ixvonia.sdk.http.request.UpdateDeviceInfoReq as UpdateDeviceInfoRequest
import com.ixvonia.sdk.http.request.VerifySmsVerCodeReq as VerifySmsVerCodeRequest
import com.ixvonia.sdk.http.base.BSSResult
import com.ixvonia.sdk.http.base.TSResult
import com.ixvonia.sdk.http.callback.CallBackWrapper as SBCallBackWrapper
import com.ixvonia.sdk.http.callback.UKCallBack
import com.ixvonia.sdk.http.func.FilterBSSResultFunc
import com.ixvonia.sdk.http.func.FilterTSResultFunc
import com.ixvonia.sdk.http.response.NetImsiStateRes as NetImsiState
import com.ixvonia.sdk.http.response.DeviceInfoRes as SBDeviceInfo
import com.ixvonia.sdk.http.response.SipAccountRes as SipAccount
import com.ixvonia.sdk.http.response.BSSLoginUserInfoRes as BSSLoginUserInfo
import com.ixvonia.sdk.http.response.RegisterInfoRes as RegisterInfo
import com.ixvonia.sdk.http.response.LoginInfoRes as SBLoginResponse
import com.ixvonia.sdk.http.response.VerCodeInfoRes as VerCodeInfo
import com.ixvonia.sdk.http.response.VoipUserInfoRes as VoipUserInfo

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/**
 * Stateless singleton, so each method can be called from anywhere without setup.
 */
object SBService {

    /**
     * Six methods pass a URL from HttpUrl along with the body: loginV2, tsManagerLogin,
     * getAccessAddress, queryDeviceList, queryDeviceSipAccount and exceptionUpload. The HttpUrl
     * getter runs on each call, so the URL is read at call time rather than cached here. The
     * remaining methods pass only the request object.
     */
    fun loginV2(sbLoginRequest: SBLoginRequest): Observable<BSSResult<SBLoginResponse>> {
        val observable = SBClient.appService.loginV2(HttpUrl.getLoginV2Url(), sbLoginRequest)
        return getBSSObservable(observable)
    }

    fun login(bssLoginRequest: BSSLoginRequest): Observable<BSSResult<BSSLoginUserInfo>> {
        val observable = SBClient.appService.login(bssLoginRequest)
        return getBSSObservable(observable)
    }

    /**
     * The caller supplies nothing: a fresh QueryVoipUserInfoRequest is built with its no-argument
     * constructor on every call.
     */
    fun queryVOIPUserInfo(): Observable<BSSResult<VoipUserInfo>> {
        val observable = SBClient.appService.queryVOIPUserInfo(QueryVoipUserInfoRequest())
        return getBSSObservable(observable)
    }

    /**
     * The result is typed BSSResult<Any> and goes through the same BSS filter as every other
     * method, not the TS one.
     */
    fun tsManagerLogin(tsLoginRequest: TSLoginRequest): Observable<BSSResult<Any>> {
        val observable = SBClient.appService.tsManagerLogin(HttpUrl.tsManagerLoginUrl(), tsLoginRequest)
        return getBSSObservable(observable)
    }

    /**
     * The response data is a list of AccessAddress entries, and the URL comes from
     * getSipAddressUrl.
     */
    fun getAccessAddress(params: GetAccessAddressRequest): Observable<BSSResult<List<AccessAddress>>> {
        val observable = SBClient.appService.getAccessAddress(HttpUrl.getSipAddressUrl(), params)
        return getBSSObservable(observable)
    }

    fun getSmsVerCode(verCodeRequest: SmsVerCodeRequest): Observable<BSSResult<VerCodeInfo>> {
        val observable = SBClient.appService.getSmsVerCode(verCodeRequest)
        return getBSSObservable(observable)
    }

    fun verifySmsVerCode(verifySmsVerCodeRequest: VerifySmsVerCodeRequest): Observable<BSSResult<Any>> {
        val observable = SBClient.appService.verifySmsVerCode(verifySmsVerCodeRequest)
        return getBSSObservable(observable)
    }

    fun registerUser(registerRequest: RegisterRequest): Observable<BSSResult<RegisterInfo>> {
        val observable = SBClient.appService.registerUser(registerRequest)
        return getBSSObservable(observable)
    }

    fun resetPwd(resetPwdRequest: ResetPwdRequest): Observable<BSSResult<Any>> {
        val observable = SBClient.appService.resetPwd(resetPwdRequest)
        return getBSSObservable(observable)
    }

    /**
     * Like queryVOIPUserInfo, this method builds an empty-argument request itself. Its data is a
     * list of SBDeviceInfo.
     */
    fun queryDeviceList(): Observable<BSSResult<List<SBDeviceInfo>>> {
        val observable = SBClient.appService.queryDeviceList(HttpUrl.queryDeviceList(), QueryDeviceListRequest())
        return getBSSObservable(observable)
    }

    fun bindDevice(bindDeviceRequest: BindDeviceRequest): Observable<BSSResult<Any>> {
        val observable = SBClient.appService.bindDevice(bindDeviceRequest)
        return getBSSObservable(observable)
    }

    fun unBindDevice(unBindDeviceRequest: UnBindDeviceRequest): Observable<BSSResult<Any>> {
        val observable = SBClient.appService.unBindDevice(unBindDeviceRequest)
        return getBSSObservable(observable)
    }

    fun cmdDevice(cmdDeviceRequest: CmdDeviceRequest): Observable<BSSResult<Any>> {
        val observable = SBClient.appService.cmdDevice(cmdDeviceRequest)
        return getBSSObservable(observable)
    }

    fun updateDeviceInfo(updateDeviceInfoRequest: UpdateDeviceInfoRequest): Observable<BSSResult<Any>> {
        val observable = SBClient.appService.updateDeviceInfo(updateDeviceInfoRequest)
        return getBSSObservable(observable)
    }

    fun updateCardInfo(updateCardInfoRequest: UpdateCardInfoRequest): Observable<BSSResult<Any>> {
        val observable = SBClient.appService.updateCardInfo(updateCardInfoRequest)
        return getBSSObservable(observable)
    }

    /**
     * This is the only method whose data is a list of NetImsiState, one entry per state the server
     * returns.
     */
    fun onOffImsi(onOffImsiRequest: OnOffImsiRequest): Observable<BSSResult<List<NetImsiState>>> {
        val observable = SBClient.appService.onOffImsi(onOffImsiRequest)
        return getBSSObservable(observable)
    }

    /**
     * The return type sits on its own line. The URL comes from getDeviceSipAccount, and the data
     * is a list of SipAccount.
     */
    fun queryDeviceSipAccount(param: QueryDeviceSipCodeRequest)
            : Observable<BSSResult<List<SipAccount>>> {
        val observable = SBClient.appService.queryDeviceSipAccount(HttpUrl.getDeviceSipAccount(), param)
        return getBSSObservable(observable)
    }

    fun exceptionUpload(exceptionUploadRequest: ExceptionUploadRequest)
            : Observable<BSSResult<Any>> {
        // The exception report is posted to the URL from getExceptionUploadUrl. Only the filtered
        // BSSResult<Any> comes back.
        val observable = SBClient.appService.exceptionUpload(HttpUrl.getExceptionUploadUrl(),
            exceptionUploadRequest)
        return getBSSObservable(observable)
    }

    /**
     * map runs FilterBSSResultFunc on each emitted BSSResult, and the result keeps the type
     * BSSResult<T>. Any exception the function throws ends the stream through onError, because
     * that is how RxJava map behaves.
     */
    private fun <T> getBSSObservable(observable: Observable<BSSResult<T>>): Observable<BSSResult<T>> {
        return observable.map(FilterBSSResultFunc())
    }

    @Suppress("unused")
    private fun <T> getTSObservable(observable: Observable<TSResult<T>>): Observable<TSResult<T>> {
        return observable.map(FilterTSResultFunc())
    }

    /**
     * As a JVM method this extension takes the receiver as its first parameter, so its signature
     * would match getDisposable(Observable, UKCallBack) below. JvmName renames it to disposableOf
     * to avoid that clash, and it simply forwards to getDisposable.
     */
    @JvmName("disposableOf") fun <T> Observable<T>.getDisposable(ukCallBack: UKCallBack<T>?): Disposable = getDisposable(this, ukCallBack)

    /**
     * A new SBCallBackWrapper is made per subscription, and ukCallBack is passed to it unchanged,
     * even when null. The four handlers go into subscribe in RxJava's onNext, onError, onComplete,
     * onSubscribe order. Disposing the returned Disposable stops delivery to the wrapper.
     */
    fun <T> getDisposable(observable: Observable<T>, ukCallBack: UKCallBack<T>?): Disposable {
        val callBackWrapper = SBCallBackWrapper(ukCallBack)
        return observable.subscribe(callBackWrapper.onNext, callBackWrapper.onError,
            callBackWrapper.onComplete, callBackWrapper.onSubscribe)
    }
}
