/*
 * Keeps the signed-in user's session for the SIM box service: one in-memory userInfo that is
 * persisted as JSON in SharedPreferences under KEY_LOGIN_USER_INFO and reloaded from there when
 * fields are missing. The login flows call SBService and, in doOnNext side effects, copy request
 * and response fields into userInfo, write them to preferences, set UKSDKManager.markedPushToken
 * and hand the SIP account to UKSDKManager.accessManager. The other methods are thin request
 * wrappers that move results to the main thread and return a Disposable bound to the caller's
 * callback.
 */
package com.ixvonia.sdk.user.simbox

import com.alibaba.fastjson.JSON
import com.ixvonia.sdk.user.bean.UserInfo as SBLocalUserInfo
import com.ixvonia.sdk.http.response.LoginInfoRes as SBLoginResponse
import com.ixvonia.sdk.http.response.VerCodeInfoRes as VerCodeInfo
import com.ixvonia.sdk.http.response.RegisterInfoRes as RegisterInfo
import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.sdk.common.api.simbox.SBService
import com.ixvonia.sdk.common.api.simbox.SBService.getDisposable
import com.ixvonia.sdk.http.request.BSSLoginReq as BSSLoginRequest
import com.ixvonia.sdk.http.request.LoginType
import com.ixvonia.sdk.http.request.RegisterReq as RegisterRequest
import com.ixvonia.sdk.http.request.ResetPwdReq as ResetPwdRequest
import com.ixvonia.sdk.http.request.LoginReq as SBLoginRequest
import com.ixvonia.sdk.http.request.SmsVerCodeReq as SmsVerCodeRequest
import com.ixvonia.sdk.http.request.TSLoginReq as TSLoginRequest
import com.ixvonia.sdk.http.request.VerifySmsVerCodeReq as VerifySmsVerCodeRequest
import com.ixvonia.sdk.http.base.BSSResult
import com.ixvonia.sdk.http.callback.UKCallBack
import com.ixvonia.sdk.common.utils.RxUtil
import com.ixvonia.simbox.util.SharedPreferencesUtils

import io.reactivex.disposables.Disposable

import org.json.JSONObject

object SBUserManager {
    /**
     * Shared, mutable session state; login methods write into this instance field by field, while
     * updateUserInfo replaces it with a new instance.
     */
    var userInfo: SBLocalUserInfo = SBLocalUserInfo()

    /**
     * 获取当前用户登录信息
     */
    fun getUserInfo(update: Boolean = false): SBLocalUserInfo {
        if (update) {
            updateUserInfo()
        }
        if (!userInfo.userCode.isNullOrEmpty()) {
            if (!userInfo.userId.isNullOrEmpty()) {
                if (!userInfo.accessToken.isNullOrEmpty()) {
                    if (userInfo.mvnoCode.isNullOrEmpty()) {
                        updateUserInfo()
                    }
                } else {
                    updateUserInfo()
                }
            } else {
                updateUserInfo()
            }
        } else {
            updateUserInfo()
        }
        return userInfo
    }

    /**
     * 获取accessToken
     */
    fun getAccessToken(): String {
        // Always forces a reload, so a token saved to preferences elsewhere is seen even if the
        // in-memory copy is stale.
        return getUserInfo(true).accessToken
    }

    /**
     * 更新用户登录信息
     */
    fun updateUserInfo() {
        val jsonStr =
            SharedPreferencesUtils.getString(UKSDKManager.app, "KEY_LOGIN_USER_INFO", "")
        if (!jsonStr.isNullOrEmpty()) {
            try {
                JSONObject(jsonStr).apply {
                    // JSONObject.optString returns an empty string for a missing key, so every
                    // field becomes a non-null string, possibly empty.
                    var pwd: String = optString("pwd")
                    var countryCode: String = optString("countryCode")
                    var userCode: String = optString("userCode")
                    var loginType: String = optString("loginType")
                    var loginCode: String = optString("loginCode")
                    var accessToken: String = optString("accessToken")
                    var userId: String = optString("userId")
                    var deviceId: String = optString("deviceId")
                    var sipPwd: String = optString("sipPwd")
                    var sipCode: String = optString("sipCode")
                    var orgId: String = optString("orgId")
                    var mvnoId: String = optString("mvnoId")
                    var mvnoCode: String = optString("mvnoCode")

                    // Arguments are positional; their order must match the SBLocalUserInfo
                    // constructor.
                    userInfo = SBLocalUserInfo(
                        pwd,
                        countryCode,
                        userCode,
                        loginType,
                        loginCode,
                        accessToken,
                        userId,
                        deviceId,
                        sipPwd,
                        sipCode,
                        orgId, mvnoId, mvnoCode
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The caller's callback receives the login result itself; all session bookkeeping happens as a
     * side effect before it is delivered.
     */
    fun loginV2(
        sbLoginRequest: SBLoginRequest,
        callBack: UKCallBack<BSSResult<SBLoginResponse>>?
    ): Disposable {
        return SBService.loginV2(sbLoginRequest)
            .doOnNext {
                // String templates turn a null request field into the text "null" rather than an
                // empty value.
                userInfo.pwd = "${sbLoginRequest.password}"
                userInfo.countryCode = "${sbLoginRequest.countryCode}"
                userInfo.userCode = "${sbLoginRequest.userCode}"
                userInfo.loginType = "${sbLoginRequest.loginType}"
                // Each !! throws if the response lacks data or userLoginVO; thrown inside
                // doOnNext, this turns the stream into an error and skips every later step of this
                // block.
                userInfo.loginCode = it.data!!.userLoginVO!!.userCode
                userInfo.accessToken = it.data!!.userLoginVO!!.accessToken
                userInfo.userId = it.data!!.userLoginVO!!.userId
                userInfo.deviceId = "${sbLoginRequest.imei}"
                userInfo.orgId = it.data!!.userLoginVO!!.orgId
                userInfo.mvnoCode = it.data!!.userLoginVO!!.mvnoCode
                userInfo.mvnoId = it.data!!.userLoginVO!!.mvnoId

                SharedPreferencesUtils.putString(
                        UKSDKManager.app,
                        "KEY_LOGIN_USER_NAME",
                        it.data!!.userLoginVO!!.userCode
                )
                SharedPreferencesUtils.putString(
                        UKSDKManager.app,
                        "KEY_ACCESS_TOKEN",
                        it.data!!.userLoginVO!!.accessToken
                )

                // SIP credentials come from sipUserVO in the same response, so no second request
                // is needed here, unlike login.
                val sipCode = it.data!!.sipUserVO!!.sipCode
                val sipPwd = it.data!!.sipUserVO!!.sipPwd

                userInfo.sipCode = sipCode
                userInfo.sipPwd = sipPwd

                SharedPreferencesUtils.putString(
                        UKSDKManager.app,
                        "KEY_SIP_NAME", sipCode
                )
                SharedPreferencesUtils.putString(
                        UKSDKManager.app,
                        "KEY_SIP_PASSWORD", sipPwd
                )
                SharedPreferencesUtils.putString(
                        UKSDKManager.app,
                        "KEY_LOGIN_DISPLAY_NAME", sipCode
                )
                // Written after every field above, including sipCode and sipPwd, so the stored
                // JSON holds the complete session.
                SharedPreferencesUtils.putString(
                        UKSDKManager.app,
                        "KEY_LOGIN_USER_INFO",
                        JSON.toJSONString(UKSDKManager.userManager.sbUserManager.userInfo)
                )
                UKSDKManager.markedPushToken = "${sbLoginRequest.token}"
                SharedPreferencesUtils.putBoolean(
                        UKSDKManager.app,
                        "KEY_LOGIN_SUCCESS", true
                )

                // Account is set before the server list and before startAccess, so access starts
                // with these credentials.
                UKSDKManager.accessManager.setAccount(sipCode, sipPwd)
                UKSDKManager.accessManager.setSourceAddress(
                        JSON.toJSONString(it.data!!.fsServerInfoVOList)
                )
                UKSDKManager.accessManager.startAccess()
            }
            .compose(RxUtil.io_main())
            .getDisposable(callBack)
    }

    /**
     * 用户登录
     */
    fun login(
        bssLoginRequest: BSSLoginRequest,
        callBack: UKCallBack<BSSResult<Any>>?
    ): Disposable {
        return SBService.login(bssLoginRequest)
            .doOnNext {
                userInfo.pwd = bssLoginRequest.password
                userInfo.countryCode = bssLoginRequest.countryCode
                userInfo.userCode = bssLoginRequest.userCode
                userInfo.loginType = bssLoginRequest.loginType
                // For phone logins the stored login code is the country code followed by the user
                // code; with countryCode "44" and userCode "7000" it becomes "447000". Other login
                // types use userCode alone.
                var loginCode = bssLoginRequest.userCode
                if (bssLoginRequest.loginType == LoginType.PHONE.value) {
                    loginCode = bssLoginRequest.countryCode + bssLoginRequest.userCode
                }
                userInfo.loginCode = loginCode
                userInfo.accessToken = it.data!!.accessToken
                userInfo.userId = it.data!!.userId
                userInfo.deviceId = bssLoginRequest.imei
                userInfo.orgId = it.data!!.orgId
                userInfo.mvnoCode = it.data!!.mvnoCode
                userInfo.mvnoId = it.data!!.mvnoId

                SharedPreferencesUtils.putString(
                        UKSDKManager.app,
                        "KEY_LOGIN_USER_NAME",
                        loginCode
                )
                SharedPreferencesUtils.putString(
                        UKSDKManager.app,
                        "KEY_ACCESS_TOKEN",
                        it.data!!.accessToken
                )

                // This first save has no SIP fields yet; the next step saves again once they
                // arrive.
                SharedPreferencesUtils.putString(
                        UKSDKManager.app,
                        "KEY_LOGIN_USER_INFO",
                        JSON.toJSONString(UKSDKManager.userManager.sbUserManager.userInfo)
                )
            }
            .flatMap { bssResult ->
                SBService.queryVOIPUserInfo().doOnNext {
                    // Copies the SIP account into memory and preferences; the final step reads it
                    // back from KEY_SIP_NAME and KEY_SIP_PASSWORD, so these writes must come
                    // first.
                    userInfo.sipCode = it.data!!.sipCode
                    userInfo.sipPwd = it.data!!.sipPwd
                    SharedPreferencesUtils.putString(
                            UKSDKManager.app,
                            "KEY_SIP_NAME", it.data!!.sipCode
                    )
                    SharedPreferencesUtils.putString(
                            UKSDKManager.app,
                            "KEY_SIP_PASSWORD", it.data!!.sipPwd
                    )
                    SharedPreferencesUtils.putString(
                            UKSDKManager.app,
                            "KEY_LOGIN_DISPLAY_NAME", it.data!!.sipCode
                    )
                    SharedPreferencesUtils.putString(
                            UKSDKManager.app,
                            "KEY_LOGIN_USER_INFO",
                            JSON.toJSONString(UKSDKManager.userManager.sbUserManager.userInfo)
                    )
                }
            }
            .flatMap { _ ->
                val loginRequest = TSLoginRequest()
                // The TS login request is built with no arguments, and its token is what becomes
                // the marked push token.
                SBService.tsManagerLogin(loginRequest).doOnNext { bssResult ->
                    UKSDKManager.markedPushToken = loginRequest.token
                    SharedPreferencesUtils.putBoolean(
                            UKSDKManager.app,
                            "KEY_LOGIN_SUCCESS", true
                    )
                    // Read from preferences with an empty default, so the account is still set,
                    // with empty values, if nothing was stored.
                    val accountName =
                        SharedPreferencesUtils.getString(UKSDKManager.app, "KEY_SIP_NAME", "")
                    val pwd =
                        SharedPreferencesUtils.getString(UKSDKManager.app, "KEY_SIP_PASSWORD", "")

                    UKSDKManager.accessManager.setAccount(accountName!!, pwd!!)
                    // Unlike loginV2, no server list from the response is passed; access gets its
                    // addresses through getAddressAndAccess.
                    UKSDKManager.accessManager.getAddressAndAccess()
                }
            }
            .compose(RxUtil.io_main())
            .getDisposable(callBack)
    }

    /**
     * 用户登录
     */
    fun tsManagerLogin(
        tsLoginRequest: TSLoginRequest,
        callBack: UKCallBack<BSSResult<Any>>?
    ): Disposable {
        // Only records the request's push token on success; no session fields or preferences
        // change.
        return SBService.tsManagerLogin(tsLoginRequest)
            .doOnNext {
                UKSDKManager.markedPushToken = tsLoginRequest.token
            }
            .compose(RxUtil.io_main())
            .getDisposable(callBack)
    }

    /**
     * Logs in again with the stored credentials to refresh the token. The login type is PHONE
     * unless the stored type equals LoginType.EMAIL.value.
     */
    fun getNewToken(callBack: UKCallBack<BSSResult<SBLoginResponse>>? = null): Disposable {
        var loginType = LoginType.PHONE
        if (getUserInfo().loginType == LoginType.EMAIL.value) {
            loginType = LoginType.EMAIL
        }

        // Each getUserInfo call may reload from preferences, so the fields are read one call at a
        // time.
        val sbLoginRequest = SBLoginRequest(
            true,
            getUserInfo().countryCode,
            getUserInfo().userCode,
            getUserInfo().pwd,
            null,
            loginType
        )

        // Updates the same session fields and preferences as loginV2, but leaves SIP credentials,
        // push token and access untouched.
        return SBService.loginV2(sbLoginRequest)
            .doOnNext {
                userInfo.pwd = "${sbLoginRequest.password}"
                userInfo.countryCode = "${sbLoginRequest.countryCode}"
                userInfo.userCode = "${sbLoginRequest.userCode}"
                userInfo.loginType = "${sbLoginRequest.loginType}"
                userInfo.loginCode = it.data!!.userLoginVO!!.userCode
                userInfo.accessToken = it.data!!.userLoginVO!!.accessToken
                userInfo.userId = it.data!!.userLoginVO!!.userId
                userInfo.deviceId = "${sbLoginRequest.imei}"
                userInfo.orgId = it.data!!.userLoginVO!!.orgId
                userInfo.mvnoCode = it.data!!.userLoginVO!!.mvnoCode
                userInfo.mvnoId = it.data!!.userLoginVO!!.mvnoId

                SharedPreferencesUtils.putString(
                        UKSDKManager.app,
                        "KEY_LOGIN_USER_NAME",
                        it.data!!.userLoginVO!!.userCode
                )
                SharedPreferencesUtils.putString(
                        UKSDKManager.app,
                        "KEY_ACCESS_TOKEN",
                        it.data!!.userLoginVO!!.accessToken
                )
                SharedPreferencesUtils.putString(
                        UKSDKManager.app,
                        "KEY_LOGIN_USER_INFO",
                        JSON.toJSONString(UKSDKManager.userManager.sbUserManager.userInfo)
                )
            }
            .getDisposable(callBack)
    }

    /**
     * 获取短信验证码
     */
    fun getSmsVerCode(
        verCodeRequest: SmsVerCodeRequest,
        callBack: UKCallBack<BSSResult<VerCodeInfo>>?
    ): Disposable {
        // Plain pass-through: the server's answer goes straight to the callback on the main
        // thread, with no local state touched.
        return SBService.getSmsVerCode(verCodeRequest)
            .compose(RxUtil.io_main())
            .getDisposable(callBack)
    }

    /**
     * 校验短信验证码
     */
    fun verifySmsVerCode(
        verifySmsVerCodeRequest: VerifySmsVerCodeRequest,
        callBack: UKCallBack<BSSResult<Any>>?
    ): Disposable {
        // Pass-through with no local effects; the result of checking the code reaches the caller
        // only through the callback.
        return SBService.verifySmsVerCode(verifySmsVerCodeRequest)
            .compose(RxUtil.io_main())
            .getDisposable(callBack)
    }

    /**
     * 注册新用户
     */
    fun registerUser(
        registerRequest: RegisterRequest,
        callBack: UKCallBack<BSSResult<RegisterInfo>>?
    ): Disposable {
        // Registration does not sign the user in; userInfo and preferences stay as they were until
        // a login method runs.
        return SBService.registerUser(registerRequest)
            .compose(RxUtil.io_main())
            .getDisposable(callBack)
    }

    /**
     * 忘记密码
     */
    fun resetPwd(
        resetPwdRequest: ResetPwdRequest,
        callBack: UKCallBack<BSSResult<Any>>?
    ): Disposable {
        // Pass-through; the stored password in userInfo is not updated, so getNewToken keeps using
        // the old one until a new login.
        return SBService.resetPwd(resetPwdRequest)
            .compose(RxUtil.io_main())
            .getDisposable(callBack)
    }

}
