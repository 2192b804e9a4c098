/*
 * Offers one method per backend call, each taking the Observable returned by HttpClient.appService
 * and mapping it through FilterBSSResultFunc before handing it back. Some calls also pass an
 * address from HttpUrl as the first argument, and the others pass only the request object. Callers
 * either subscribe to the result themselves or hand it with a UKCallBack to getDisposable. Reading
 * appService initializes HttpClient, so the first call made here is what builds the Retrofit
 * service.
 */
package com.ixvonia.sdk.http

import com.ixvonia.sdk.http.HttpClient.appService
import com.ixvonia.sdk.http.api.HttpUrl
import com.ixvonia.sdk.http.base.BSSResult
import com.ixvonia.sdk.http.base.TSResult
import com.ixvonia.sdk.http.callback.CallBackWrapper
import com.ixvonia.sdk.http.callback.UKCallBack
import com.ixvonia.sdk.http.func.FilterBSSResultFunc
import com.ixvonia.sdk.http.func.FilterTSResultFunc
import com.ixvonia.sdk.http.request.BSSLoginReq
import com.ixvonia.sdk.http.request.BindDeviceReq
import com.ixvonia.sdk.http.request.CmdDeviceReq
import com.ixvonia.sdk.http.request.ExceptionUploadReq
import com.ixvonia.sdk.http.request.GetAccessAddressReq
import com.ixvonia.sdk.http.request.GetPicCodeReq
import com.ixvonia.sdk.http.request.LoginReq
import com.ixvonia.sdk.http.request.OnOffImsiReq
import com.ixvonia.sdk.http.request.QueryDeviceListReq
import com.ixvonia.sdk.http.request.QueryDeviceSipCodeReq
import com.ixvonia.sdk.http.request.QueryVoipUserInfoReq
import com.ixvonia.sdk.http.request.RegisterReq
import com.ixvonia.sdk.http.request.ResetPwdReq
import com.ixvonia.sdk.http.request.SmsVerCodeReq
import com.ixvonia.sdk.http.request.TSLoginReq
import com.ixvonia.sdk.http.request.UnBindDeviceReq
import com.ixvonia.sdk.http.request.UpdateCardInfoReq
import com.ixvonia.sdk.http.request.UpdateDeviceInfoReq
import com.ixvonia.sdk.http.request.VerifyPicCodeReq
import com.ixvonia.sdk.http.request.VerifySmsVerCodeReq
import com.ixvonia.sdk.http.response.AccessAddressRes
import com.ixvonia.sdk.http.response.BSSLoginUserInfoRes
import com.ixvonia.sdk.http.response.DeviceInfoRes
import com.ixvonia.sdk.http.response.GetPicCodeResp
import com.ixvonia.sdk.http.response.LoginInfoRes
import com.ixvonia.sdk.http.response.NetImsiStateRes
import com.ixvonia.sdk.http.response.RegisterInfoRes
import com.ixvonia.sdk.http.response.SipAccountRes
import com.ixvonia.sdk.http.response.VerCodeInfoRes
import com.ixvonia.sdk.http.response.VoipUserInfoRes
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

object HttpService {
    /**
     * The address is taken from HttpUrl on each call and passed in with the request;
     * tsManagerLogin, getAccessAddress, queryDeviceList, queryDeviceSipAccount and exceptionUpload
     * do the same.
     */
    fun loginV2(loginReq: LoginReq): Observable<BSSResult<LoginInfoRes>> {
        return getBSSObservable(appService.loginV2(HttpUrl.getLoginV2Url(), loginReq))
    }

    fun login(bssLoginReq: BSSLoginReq): Observable<BSSResult<BSSLoginUserInfoRes>> {
        return getBSSObservable(appService.login(bssLoginReq))
    }

    /**
     * Takes no arguments and sends a newly built QueryVoipUserInfoReq, so anything the request
     * carries must come from that class's defaults; queryDeviceList works the same way.
     */
    fun queryVOIPUserInfo(): Observable<BSSResult<VoipUserInfoRes>> {
        return getBSSObservable(appService.queryVOIPUserInfo(QueryVoipUserInfoReq()))
    }

    /**
     * Returns BSSResult<Any>, so no typed payload is offered; several calls below share this
     * shape.
     */
    fun tsManagerLogin(tsLoginReq: TSLoginReq): Observable<BSSResult<Any>> =
        getBSSObservable(appService.tsManagerLogin(HttpUrl.tsManagerLoginUrl(), tsLoginReq))

    fun getAccessAddress(params: GetAccessAddressReq): Observable<BSSResult<List<AccessAddressRes>>> {
        return getBSSObservable(
            appService.getAccessAddress(
                HttpUrl.getSipAddressUrl(),
                params
            )
        )
    }

    fun getSmsVerCode(verCodeReq: SmsVerCodeReq): Observable<BSSResult<VerCodeInfoRes>> {
        return getBSSObservable(appService.getSmsVerCode(verCodeReq))
    }

    fun verifySmsVerCode(verifySmsVerCodeReq: VerifySmsVerCodeReq): Observable<BSSResult<Any>> {
        return getBSSObservable(appService.verifySmsVerCode(verifySmsVerCodeReq))
    }

    fun registerUser(registerReq: RegisterReq): Observable<BSSResult<RegisterInfoRes>> {
        return getBSSObservable(appService.registerUser(registerReq))
    }

    fun resetPwd(resetPwdRequest: ResetPwdReq): Observable<BSSResult<Any>> {
        return getBSSObservable(appService.resetPwd(resetPwdRequest))
    }

    fun queryDeviceList(): Observable<BSSResult<List<DeviceInfoRes>>> =
        getBSSObservable(
            appService.queryDeviceList(
                HttpUrl.queryDeviceList(),
                QueryDeviceListReq()
            )
        )
    fun bindDevice(bindDeviceReq: BindDeviceReq): Observable<BSSResult<Any>> =
        getBSSObservable(appService.bindDevice(bindDeviceReq))
    fun unBindDevice(unBindDeviceReq: UnBindDeviceReq): Observable<BSSResult<Any>> =
        getBSSObservable(appService.unBindDevice(unBindDeviceReq))
    fun cmdDevice(cmdDeviceReq: CmdDeviceReq): Observable<BSSResult<Any>> =
        getBSSObservable(appService.cmdDevice(cmdDeviceReq))
    fun updateDeviceInfo(updateDeviceInfoReq: UpdateDeviceInfoReq): Observable<BSSResult<Any>> =
        getBSSObservable(appService.updateDeviceInfo(updateDeviceInfoReq))
    fun updateCardInfo(updateCardInfoReq: UpdateCardInfoReq): Observable<BSSResult<Any>> =
        getBSSObservable(appService.updateCardInfo(updateCardInfoReq))
    fun onOffImsi(
        onOffImsiReq: OnOffImsiReq
    ): Observable<BSSResult<List<NetImsiStateRes>>> =
        getBSSObservable(appService.onOffImsi(onOffImsiReq))

    fun queryDeviceSipAccount(
        param: QueryDeviceSipCodeReq
    ): Observable<BSSResult<List<SipAccountRes>>> =
        getBSSObservable(appService.queryDeviceSipAccount(HttpUrl.getDeviceSipAccount(), param))

    fun exceptionUpload(
        exceptionUploadReq: ExceptionUploadReq
    ): Observable<BSSResult<Any>> =
        getBSSObservable(appService.exceptionUpload(HttpUrl.getExceptionUploadUrl(), exceptionUploadReq))

    /**
     * map applies FilterBSSResultFunc to each emitted BSSResult. Whatever it returns reaches
     * subscribers, and an exception it throws arrives as onError instead.
     */
    private fun <T> getBSSObservable(
        observable: Observable<BSSResult<T>>
    ): Observable<BSSResult<T>> {
        return observable.map(FilterBSSResultFunc<T>())
    }

    private fun <T> getTSObservable(
        observable: Observable<TSResult<T>>
    ): Observable<TSResult<T>> {
        return observable.map(FilterTSResultFunc<T>())
    }

    /**
     * The public name differs from the Api method it calls, getPicCode, just as verifyPicCode
     * calls verifyPicRandomCode.
     */
    fun getRandomPicCode(
        req: GetPicCodeReq
    ): Observable<BSSResult<GetPicCodeResp>> {
        return getBSSObservable(appService.getPicCode(req))
    }

    fun verifyPicCode(req: VerifyPicCodeReq): Observable<BSSResult<Any>> {
        return getBSSObservable(appService.verifyPicRandomCode(req))
    }

    /**
     * Subscribes at once, using the four handlers of a CallBackWrapper built around ukCallBack,
     * which may be null. No scheduler is applied here, so the work runs and reports on whatever
     * threads the observable already uses. The returned Disposable is the only handle for
     * cancelling, and disposing it stops further callbacks.
     */
    fun <T> getDisposable(
        observable: Observable<T>,
        ukCallBack: UKCallBack<T>?
    ): Disposable {
        val wrapper = CallBackWrapper(ukCallBack)
        // Passing onSubscribe as the fourth handler lets the wrapper receive the Disposable before
        // any other event arrives.
        return observable.subscribe(
                wrapper.onNext,
                wrapper.onError,
                wrapper.onComplete,
                wrapper.onSubscribe
            )
    }
}
