package com.ixvonia.sdk.common.api.simbox

import com.ixvonia.sdk.access.AccessAddress
import com.ixvonia.sdk.common.apprequest.simbox.BSSLoginRequest
import com.ixvonia.sdk.common.apprequest.simbox.BindDeviceRequest
import com.ixvonia.sdk.common.apprequest.simbox.CmdDeviceRequest
import com.ixvonia.sdk.common.apprequest.simbox.ExceptionUploadRequest
import com.ixvonia.sdk.common.apprequest.simbox.GetAccessAddressRequest
import com.ixvonia.sdk.common.apprequest.simbox.OnOffImsiRequest
import com.ixvonia.sdk.common.apprequest.simbox.QueryDeviceListRequest
import com.ixvonia.sdk.common.apprequest.simbox.QueryDeviceSipCodeRequest
import com.ixvonia.sdk.common.apprequest.simbox.QueryVoipUserInfoRequest
import com.ixvonia.sdk.common.apprequest.simbox.RegisterRequest
import com.ixvonia.sdk.common.apprequest.simbox.ResetPwdRequest
import com.ixvonia.sdk.common.apprequest.simbox.SBLoginRequest
import com.ixvonia.sdk.common.apprequest.simbox.SmsVerCodeRequest
import com.ixvonia.sdk.common.apprequest.simbox.TSLoginRequest
import com.ixvonia.sdk.common.apprequest.simbox.UnBindDeviceRequest
import com.ixvonia.sdk.common.apprequest.simbox.UpdateCardInfoRequest
import com.ixvonia.sdk.common.apprequest.simbox.UpdateDeviceInfoRequest
import com.ixvonia.sdk.common.apprequest.simbox.VerifySmsVerCodeRequest
import com.ixvonia.sdk.common.base.BSSResult
import com.ixvonia.sdk.common.base.TSResult
import com.ixvonia.sdk.common.callback.SBCallBackWrapper
import com.ixvonia.sdk.common.callback.UKCallBack
import com.ixvonia.sdk.common.func.FilterBSSResultFunc
import com.ixvonia.sdk.common.func.FilterTSResultFunc
import com.ixvonia.sdk.device.simbox.NetImsiState
import com.ixvonia.sdk.device.simbox.SBDeviceInfo
import com.ixvonia.sdk.device.simbox.SipAccount
import com.ixvonia.sdk.user.simbox.BSSLoginUserInfo
import com.ixvonia.sdk.user.simbox.RegisterInfo
import com.ixvonia.sdk.user.simbox.SBLoginResponse
import com.ixvonia.sdk.user.simbox.VerCodeInfo
import com.ixvonia.sdk.user.simbox.VoipUserInfo

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/**
 * Stateless singleton wrapping the SB endpoints. Each method only builds an Observable and does
 * not subscribe; pass the result to getDisposable, or subscribe directly, to receive it.
 */
object SBService {

    fun loginV2(sbLoginRequest: SBLoginRequest): Observable<BSSResult<SBLoginResponse>> {
        // The URL is fetched from HttpUrl on each call, so this request follows whatever HttpUrl
        // returns at that moment. The same applies to the other methods that pass an HttpUrl
        // value.
        val observable = SBClient.appService.loginV2(HttpUrl.getLoginV2Url(), sbLoginRequest)
        return getBSSObservable(observable)
    }

    fun login(bssLoginRequest: BSSLoginRequest): Observable<BSSResult<BSSLoginUserInfo>> {
        val observable = SBClient.appService.login(bssLoginRequest)
        return getBSSObservable(observable)
    }

    fun queryVOIPUserInfo(): Observable<BSSResult<VoipUserInfo>> {
        // A fresh empty request is built on every call, so the caller supplies no parameters here.
        val observable = SBClient.appService.queryVOIPUserInfo(QueryVoipUserInfoRequest())
        return getBSSObservable(observable)
    }

    fun tsManagerLogin(tsLoginRequest: TSLoginRequest): Observable<BSSResult<Any>> {
        // The reply is typed and filtered as a BSSResult, not a TSResult, so it goes through
        // FilterBSSResultFunc like the other calls.
        val observable = SBClient.appService.tsManagerLogin(HttpUrl.tsManagerLoginUrl(), tsLoginRequest)
        return getBSSObservable(observable)
    }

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

    fun queryDeviceList(): Observable<BSSResult<List<SBDeviceInfo>>> {
        // A new empty QueryDeviceListRequest is sent on every call, and the list comes back
        // filtered as a BSSResult.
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

    fun onOffImsi(onOffImsiRequest: OnOffImsiRequest): Observable<BSSResult<List<NetImsiState>>> {
        val observable = SBClient.appService.onOffImsi(onOffImsiRequest)
        return getBSSObservable(observable)
    }

    fun queryDeviceSipAccount(param: QueryDeviceSipCodeRequest)
            : Observable<BSSResult<List<SipAccount>>> {
        val observable = SBClient.appService.queryDeviceSipAccount(HttpUrl.getDeviceSipAccount(), param)
        return getBSSObservable(observable)
    }

    fun exceptionUpload(exceptionUploadRequest: ExceptionUploadRequest)
            : Observable<BSSResult<Any>> {
        val observable = SBClient.appService.exceptionUpload(HttpUrl.getExceptionUploadUrl(),
            exceptionUploadRequest)
        return getBSSObservable(observable)
    }

    /**
     * Every public method routes its reply through this one map step, so FilterBSSResultFunc's
     * handling of a BSSResult applies uniformly to all endpoints. If the mapper throws, RxJava
     * ends the stream with onError and onNext is never called for that item.
     */
    private fun <T> getBSSObservable(observable: Observable<BSSResult<T>>): Observable<BSSResult<T>> {
        return observable.map(FilterBSSResultFunc())
    }

    @Suppress("unused")
    private fun <T> getTSObservable(observable: Observable<TSResult<T>>): Observable<TSResult<T>> {
        return observable.map(FilterTSResultFunc())
    }

    /**
     * The returned Disposable is the caller's only handle on this subscription. Disposing it stops
     * further callbacks, so keep it and dispose it when the listener goes away. A null ukCallBack
     * is handed to SBCallBackWrapper as is.
     */
    fun <T> getDisposable(observable: Observable<T>, ukCallBack: UKCallBack<T>?): Disposable {
        val callBackWrapper = SBCallBackWrapper(ukCallBack)
        // The four wrapper callbacks are passed in RxJava's subscribe order: onNext, onError,
        // onComplete, onSubscribe. Swapping two arguments of matching type would route events to
        // the wrong handler.
        return observable.subscribe(callBackWrapper.onNext, callBackWrapper.onError,
            callBackWrapper.onComplete, callBackWrapper.onSubscribe)
    }
}
