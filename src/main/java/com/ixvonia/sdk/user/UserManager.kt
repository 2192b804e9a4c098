/*
 * Declares user-account access: read-only credential values and a login flag, plus requests for
 * tokens, captchas, SMS codes, registration, password reset and login. Each request method returns
 * an RxJava Disposable that the caller can dispose to cancel the request. Results come through a
 * UKCallBack that wraps a BSSResult, and most of these callbacks are nullable. A nullable
 * IUserStateListener is stored with a setter and read back with a getter.
 */
package com.ixvonia.sdk.user

import com.ixvonia.sdk.http.base.BSSResult
import com.ixvonia.sdk.http.callback.UKCallBack
import com.ixvonia.sdk.http.request.BSSLoginReq
import com.ixvonia.sdk.http.request.LoginReq
import com.ixvonia.sdk.http.request.RegisterReq
import com.ixvonia.sdk.http.request.ResetPwdReq
import com.ixvonia.sdk.http.request.SmsVerCodeReq
import com.ixvonia.sdk.http.request.TSLoginReq
import com.ixvonia.sdk.http.request.VerifyPicCodeReq
import com.ixvonia.sdk.http.request.VerifySmsVerCodeReq
import com.ixvonia.sdk.http.response.GetPicCodeResp
import com.ixvonia.sdk.http.response.LoginInfoRes
import com.ixvonia.sdk.http.response.RegisterInfoRes
import com.ixvonia.sdk.http.response.VerCodeInfoRes
import com.ixvonia.sdk.user.bean.UserInfo

import io.reactivex.disposables.Disposable

interface UserManager {

    val userName: String
    val sipCode: String
    val sipPassWord: String
    val accessToken: String

    fun isLoginSuccessful(): Boolean

    /**
     * This is the setter paired with isLoginSuccessful.
     */
    fun updateLoginStatus(isLoginSuccessful: Boolean)

    /**
     * The callback defaults to null, so the method can be called with no arguments, and the result
     * type matches loginV2.
     */
    fun getNewToken(callBack: UKCallBack<BSSResult<LoginInfoRes>>?=null): Disposable

    /**
     * 获取图形验证码
     */
    fun getPicCode(callBack: UKCallBack<BSSResult<GetPicCodeResp>>?): Disposable

    /**
     * 验证图形验证码
     */
    fun verifyPicCode(req: VerifyPicCodeReq, callback: UKCallBack<BSSResult<Any>>): Disposable

    /**
     * 获取短信验证码
     */
    fun getSmsVerCode(verCodeReq: SmsVerCodeReq, callBack: UKCallBack<BSSResult<VerCodeInfoRes>>?): Disposable

    /**
     * 校验短信验证码
     */
    fun verifySmsVerCode(verifySmsVerCodeReq: VerifySmsVerCodeReq, callBack: UKCallBack<BSSResult<Any>>?): Disposable

    /**
     * 获取用户信息
     */
    fun getUserInfo(): UserInfo

    /**
     * 注册用户
     */
    fun registerUser(registerReq: RegisterReq, callBack: UKCallBack<BSSResult<RegisterInfoRes>>?): Disposable

    /**
     * 重置用户密码
     */
    fun resetPwd(resetPwdRequest: ResetPwdReq, callBack: UKCallBack<BSSResult<Any>>?): Disposable

    /**
     * 登录
     */
    @Deprecated("已过时，被loginV2替代")
    fun login(bssLoginReq: BSSLoginReq, callBack: UKCallBack<BSSResult<Any>>?): Disposable

    /**
     * TS登录
     */
    @Deprecated("已过时，合并入loginV2接口")
    fun tsManagerLogin(tsLoginReq: TSLoginReq, callBack: UKCallBack<BSSResult<Any>>?): Disposable

    /**
     * V2版登录
     */
    fun loginV2(loginReq: LoginReq, callBack: UKCallBack<BSSResult<LoginInfoRes>>?): Disposable

    /**
     * Null is accepted, so a caller can clear the listener.
     */
    fun setUserStateListener(iUserStateListener: IUserStateListener?)

    fun getUserStateListener(): IUserStateListener?

}
