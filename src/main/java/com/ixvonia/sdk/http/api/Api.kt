/*
 * Declares the Retrofit service for the SDK's HTTP calls. Every method is a POST: its request
 * object is serialized as the body, and the reply is decoded into a BSSResult wrapping that
 * endpoint's payload type. Methods that carry a fixed HttpUrl constant in @POST are resolved
 * against the Retrofit instance's base URL. Methods that take an @Url string leave the full
 * address to the caller; HttpUrl builds such addresses by prefixing SBConstants.sbConfig.voipIP.
 * Each call returns an RxJava Observable, so nothing is sent until it is subscribed, and each
 * subscription issues its own request.
 */
package com.ixvonia.sdk.http.api

import com.ixvonia.sdk.http.base.BSSResult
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

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * Retrofit generates the implementation of this interface at runtime. Each fixed path here begins
 * with '/', so it resolves against the host root and replaces any path segment in the base URL
 * instead of being appended to it.
 */
interface Api {
    /**
     * 登录
     */
    @POST
    fun loginV2(@Url url:String,@Body loginReq: LoginReq): Observable<BSSResult<LoginInfoRes>>

    /**
     * 获取图形验证码
     */
    @POST(HttpUrl.GET_PIC_RANDOM_CODE)
    fun getPicCode(@Body req: GetPicCodeReq): Observable<BSSResult<GetPicCodeResp>>

    /**
     * 验证图形验证码
     */
    @POST(HttpUrl.VERIFY_PIC_RANDOM_CODE)
    fun verifyPicRandomCode(@Body req: VerifyPicCodeReq): Observable<BSSResult<Any>>

    /**
     * 获取短信验证码
     */
    @POST(HttpUrl.GET_VERIFICATION_CODE_FROM_DSDS)
    fun getSmsVerCode(@Body smsVerCodeReq: SmsVerCodeReq): Observable<BSSResult<VerCodeInfoRes>>

    /**
     * 验证短信验证码
     */
    @POST(HttpUrl.VERIFY_VERIFICATION_CODE_FROM_DSDS)
    fun verifySmsVerCode(@Body verifySmsVerCodeReq: VerifySmsVerCodeReq): Observable<BSSResult<Any>>

    /**
     * 重置密码
     */
    @POST(HttpUrl.RESET_PWD_FROM_DSDS)
    fun resetPwd(@Body resetPwdRequest: ResetPwdReq): Observable<BSSResult<Any>>

    /**
     * 查询设备列表
     */
    @POST
    fun queryDeviceList(@Url url:String,@Body queryDeviceListReq: QueryDeviceListReq): Observable<BSSResult<List<DeviceInfoRes>>>

    /**
     * 更新设备信息
     */
    @POST(HttpUrl.UPDATE_DEVICE_INFO)
    fun updateDeviceInfo(@Body updateDeviceInfoReq: UpdateDeviceInfoReq): Observable<BSSResult<Any>>

    /**
     * 解除绑定设备
     */
    @POST(HttpUrl.UNBIND_DEVICE)
    fun unBindDevice(@Body unBindDeviceReq: UnBindDeviceReq): Observable<BSSResult<Any>>

    /**
     * The payload is typed Any, so the reply body is not mapped to a device-specific type; only
     * what BSSResult itself declares is typed.
     */
    @POST(HttpUrl.BIND_DEVICE)
    fun bindDevice(@Body bindDeviceReq: BindDeviceReq): Observable<BSSResult<Any>>
    /**
    * 发送指令给设备
     */
    @POST(HttpUrl.CMD_DEVICE)
    fun cmdDevice(@Body cmdDeviceReq: CmdDeviceReq): Observable<BSSResult<Any>>


    @POST
    fun getAccessAddress(@Url url:String,@Body getAccessAddressReq:GetAccessAddressReq): Observable<BSSResult<List<AccessAddressRes>>>

    /**
     * 登录
     */
    @POST(HttpUrl.LOGIN)
    fun login(@Body bssLoginReq: BSSLoginReq): Observable<BSSResult<BSSLoginUserInfoRes>>

    /**
    *  开关IMSI状态
     */
    @POST(HttpUrl.ON_OFF_IMSI)
    fun onOffImsi(@Body onOffImsiReq: OnOffImsiReq): Observable<BSSResult<List<NetImsiStateRes>>>
    //    更新卡信息
    @POST(HttpUrl.UPDATE_CARDINFO)
    fun updateCardInfo(@Body updateCardInfoReq: UpdateCardInfoReq): Observable<BSSResult<Any>>

//    获取设备的VOIP Sip账号
    @POST
    fun queryDeviceSipAccount(@Url url:String,@Body queryDeviceSipCodeReq: QueryDeviceSipCodeReq): Observable<BSSResult<List<SipAccountRes>>>
//    查询VOIP用户信息
    @POST(HttpUrl.QUERY_VOIP_USERINFO)
    fun queryVOIPUserInfo(@Body queryVoipUserInfoReq: QueryVoipUserInfoReq): Observable<BSSResult<VoipUserInfoRes>>


    /**
     * 注册
     */
    @POST(HttpUrl.REGISTER_DSDS_USER)
    fun registerUser(@Body registerReq: RegisterReq): Observable<BSSResult<RegisterInfoRes>>
    //异常信息采集系统
    @POST
    fun exceptionUpload(@Url url:String,@Body exceptionUploadReq: ExceptionUploadReq): Observable<BSSResult<Any>>

    /**
     * HttpUrl.tsManagerLoginUrl() builds an address of the shape this parameter takes: voipIP
     * followed by /tss/tsmanager/v2/app/login. The reply payload is left untyped as Any.
     */
    @POST
    fun tsManagerLogin(@Url url:String,@Body tsLoginReq: TSLoginReq): Observable<BSSResult<Any>>

}
