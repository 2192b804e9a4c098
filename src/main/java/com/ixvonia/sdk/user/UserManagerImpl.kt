/*
 * Keeps the signed-in user's profile and login state in shared preferences and in a lazily loaded
 * in-memory UserInfo, and wraps the account HTTP calls as disposables handed to UKCallBack. Reads
 * go through getUserInfo, which builds the cache from the stored JSON on first use. The login
 * flows change that cached object one field at a time, then write it back as JSON together with
 * the access token, set the login flag and start the access manager with the SIP account.
 * updateLoginStatus(false) drops the cache, so the next read reloads it from preferences. Most
 * calls compose RxUtil.io_main, but getNewToken, getPicCode and verifyPicCode do not.
 */
package com.ixvonia.sdk.user

import android.graphics.BitmapFactory
import android.util.Base64

import com.alibaba.fastjson.JSON
import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.sdk.common.utils.RxUtil
import com.ixvonia.simbox.util.SharedPreferencesUtils
import com.ixvonia.sdk.http.HttpService
import com.ixvonia.sdk.http.base.BSSResult
import com.ixvonia.sdk.http.callback.UKCallBack
import com.ixvonia.sdk.http.request.BSSLoginReq
import com.ixvonia.sdk.http.request.GetPicCodeReq
import com.ixvonia.sdk.http.request.LoginReq
import com.ixvonia.sdk.http.request.LoginType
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

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import org.json.JSONObject

/**
 * Singleton: the cached user, the listener and every preference key it uses are process-wide.
 */
object UserManagerImpl : UserManager {
    /**
     * JvmName renames the generated JVM getters so they don't clash with the explicit
     * getUserInfo() and getUserStateListener() methods that these properties delegate to.
     */
    val userInfo: UserInfo @JvmName("userInfoValue") get() = getUserInfo()
    val userStateListener: IUserStateListener? @JvmName("userStateListenerValue") get() = getUserStateListener()
    val sbUserManager get() = com.ixvonia.sdk.user.simbox.SBUserManager
    fun getSBUserManager() = com.ixvonia.sdk.user.simbox.SBUserManager

    /**
     * Preference keys; KEY_LOGIN_USER_INFO holds the whole UserInfo as JSON, and the token and
     * login flag are stored apart from it.
     */
    private const val KEY_ACCESS_TOKEN = "KEY_ACCESS_TOKEN"
    private const val KEY_LOGIN_SUCCESS = "KEY_LOGIN_SUCCESS"
    private const val KEY_LOGIN_USER_INFO = "KEY_LOGIN_USER_INFO"

    /**
     * Only stored and returned through the setter and getter below.
     */
    private var iUserStateListener: IUserStateListener? = null

    /**
     * Volatile makes a value written on one thread visible to readers on others without a lock;
     * null means not loaded yet, or cleared by a logout.
     */
    @Volatile private var user: UserInfo? = null

    /**
     * Reads the separately stored token with an empty-string default, not the accessToken field of
     * the cached UserInfo.
     */
    override val accessToken: String get() {
        return SharedPreferencesUtils.getString(UKSDKManager.getApp(),
                KEY_ACCESS_TOKEN, "")!!
    }

    /**
     * Reads the volatile field once without locking; only a null value takes the lock, and the
     * loop repeats because updateLoginStatus(false) can null the cache again between the load and
     * the re-read.
     */
    override fun getUserInfo(): UserInfo {

        var current = user
        while (current == null) {
            synchronized(this) {
                initUserInfo()
            }
            current = user
        }

        return current
    }

    /**
     * Checks again under the lock, so threads queued behind the first loader don't parse the
     * stored JSON a second time.
     */
    private fun initUserInfo() {
        if (user == null) {
            updateUserInfo()
        }
    }

    override fun setUserStateListener(iUserStateListener: IUserStateListener?) {
        this.iUserStateListener = iUserStateListener
    }

    override fun getUserStateListener(): IUserStateListener? {
        return iUserStateListener
    }

    override val userName: String get() {
        return getUserInfo().loginCode
    }

    override val sipCode: String get() {
        return getUserInfo().sipCode
    }

    override val sipPassWord: String get() {
        return getUserInfo().sipPwd
    }

    /**
     * Any failure while reading preferences is logged and reported as not logged in.
     */
    override fun isLoginSuccessful(): Boolean {
        var isLoginSuccess = false
        try {
            isLoginSuccess = SharedPreferencesUtils.getBoolean(UKSDKManager.getApp(),
                    KEY_LOGIN_SUCCESS, false)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return isLoginSuccess
    }

    /**
     * Logging out clears only the in-memory copy; the stored JSON stays, so the next getUserInfo
     * rebuilds the same profile from preferences.
     */
    override fun updateLoginStatus(isLoginSuccessful: Boolean) {
        if (!isLoginSuccessful) {
            user = null
        }
        SharedPreferencesUtils.putBoolean(UKSDKManager.getApp(), KEY_LOGIN_SUCCESS, isLoginSuccessful)
    }

    /**
     * Always assigns user, even when the stored value is missing or not valid JSON; then a default
     * UserInfo is used, which guarantees that the getUserInfo loop ends.
     */
    private fun updateUserInfo() {
        var info = UserInfo()

        val userInfos = SharedPreferencesUtils.getString(UKSDKManager.getApp(),
                KEY_LOGIN_USER_INFO, "")

        if (!userInfos.isNullOrEmpty()) {
            try {
                val userJson = JSONObject(userInfos)

                // optString yields an empty string for an absent key, so a partly filled record
                // still loads, with blanks in its missing fields.
                val pwd = userJson.optString("pwd")
                val countryCode = userJson.optString("countryCode")
                val userCode = userJson.optString("userCode")
                val loginType = userJson.optString("loginType")
                val loginCode = userJson.optString("loginCode")
                val accessToken = userJson.optString("accessToken")
                val userId = userJson.optString("userId")
                val deviceId = userJson.optString("deviceId")
                val sipPwd = userJson.optString("sipPwd")
                val sipCode = userJson.optString("sipCode")
                val orgId = userJson.optString("orgId")
                val mvnoId = userJson.optString("mvnoId")
                val mvnoCode = userJson.optString("mvnoCode")
                val orgCode = userJson.optString("orgCode")

                info = UserInfo(pwd, countryCode, userCode, loginType, loginCode, accessToken, userId, deviceId
                        , sipPwd, sipCode, orgId, mvnoId, mvnoCode,orgCode)

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        user = info
    }

    /**
     * The round trip depends on fastjson writing the property names that updateUserInfo reads back
     * as keys.
     */
    internal fun setUserInfo(userInfo: UserInfo) {
        SharedPreferencesUtils.putString(UKSDKManager.getApp(), KEY_LOGIN_USER_INFO,
                JSON.toJSONString(userInfo))
    }

    internal fun setAccessToken(token: String) {
        SharedPreferencesUtils.putString(UKSDKManager.getApp(),
                KEY_ACCESS_TOKEN, token)
    }

    /**
     * doOnNext runs before the callback sees the result; a missing data, userLoginVO or sipUserVO
     * makes a !! throw, which reaches the callback as an error after the fields before it have
     * already changed.
     */
    override fun loginV2(loginReq: LoginReq, callBack: UKCallBack<BSSResult<LoginInfoRes>>?): Disposable {
        return HttpService.getDisposable(HttpService.loginV2(loginReq)
                .doOnNext {
                    // toString on a null request field gives the text "null", so a missing
                    // password is cached as "null".
                    getUserInfo().pwd = loginReq.password.toString()
                    getUserInfo().countryCode = loginReq.countryCode.toString()
                    getUserInfo().userCode = loginReq.userCode.toString()
                    getUserInfo().loginType = loginReq.loginType.toString()

                    getUserInfo().loginCode = it.data!!.userLoginVO!!.userCode
                    getUserInfo().accessToken = it.data!!.userLoginVO!!.accessToken
                    getUserInfo().userId = it.data!!.userLoginVO!!.userId
                    getUserInfo().deviceId = loginReq.imei.toString()
                    getUserInfo().orgId = it.data!!.userLoginVO!!.orgId
                    getUserInfo().mvnoCode = it.data!!.userLoginVO!!.mvnoCode
                    getUserInfo().mvnoId = it.data!!.userLoginVO!!.mvnoId
                    getUserInfo().orgCode = it.data!!.userLoginVO!!.orgCode

                    val sipCode = it.data!!.sipUserVO!!.sipCode
                    val sipPwd = it.data!!.sipUserVO!!.sipPwd

                    getUserInfo().sipCode = sipCode
                    getUserInfo().sipPwd = sipPwd

                    // Token and profile are saved before the login flag is set true, so a reader
                    // that sees the flag also finds the credentials.
                    setAccessToken(it.data!!.userLoginVO!!.accessToken)
                    setUserInfo(getUserInfo())

                    UKSDKManager.setMarkedPushToken(loginReq.token.toString())
                    updateLoginStatus(true)

                    UKSDKManager.getAccessManager().setAccount(sipCode, sipPwd)
                    // The server list goes to the access manager as one JSON string, before
                    // startAccess uses the account and address.
                    val sourceAddress = JSON.toJSONString(it.data!!.fsServerInfoVOList)
                    UKSDKManager.getAccessManager().setSourceAddress(sourceAddress)
                    UKSDKManager.getAccessManager().startAccess()
                }.compose(RxUtil.io_main()), callBack)
    }

    // Login chain: BSS login, then VoIP account lookup, then TS manager login
    override fun login(bssLoginReq: BSSLoginReq, callBack: UKCallBack<BSSResult<Any>>?): Disposable {
        return HttpService.getDisposable(HttpService.login(bssLoginReq)
                .doOnNext {
                    getUserInfo().pwd = bssLoginReq.password
                    getUserInfo().countryCode = bssLoginReq.countryCode
                    getUserInfo().userCode = bssLoginReq.userCode
                    getUserInfo().loginType = bssLoginReq.loginType
                    // For a phone login with countryCode "86" and userCode "1380000", loginCode
                    // becomes "861380000"; any other login type keeps userCode alone.
                    val loginCode = if (bssLoginReq.loginType == LoginType.PHONE.value) {
                        bssLoginReq.countryCode + bssLoginReq.userCode
                    } else {
                        bssLoginReq.userCode
                    }
                    getUserInfo().loginCode = loginCode
                    getUserInfo().accessToken = it.data!!.accessToken
                    getUserInfo().userId = it.data!!.userId
                    getUserInfo().deviceId = bssLoginReq.imei
                    getUserInfo().orgId = it.data!!.orgId
                    getUserInfo().mvnoCode = it.data!!.mvnoCode
                    getUserInfo().mvnoId = it.data!!.mvnoId

                    // The token is stored before the next flatMap step, so the VoIP query that
                    // follows runs after this login step has saved it.
                    setAccessToken(it.data!!.accessToken)
                    setUserInfo(getUserInfo())

                }
                .flatMap {
                    HttpService.queryVOIPUserInfo()
                            .doOnNext {
                                getUserInfo().sipCode = it.data!!.sipCode
                                getUserInfo().sipPwd = it.data!!.sipPwd

                                // Saved again so the stored JSON now carries the SIP credentials,
                                // which updateUserInfo restores after a restart.
                                setUserInfo(getUserInfo())
                            }
                }
                .flatMap {
                    // A fresh request with its default values; the same object's token is then
                    // marked as the push token.
                    val tsLoginReq = TSLoginReq()
                    HttpService.tsManagerLogin(tsLoginReq)
                            .doOnNext {
                                UKSDKManager.setMarkedPushToken(tsLoginReq.token)
                                updateLoginStatus(true)

                                // Reads back through getUserInfo the SIP values stored in the VoIP
                                // step.
                                val sipCode = this.sipCode
                                val sipPwd = sipPassWord
                                UKSDKManager.getAccessManager().setAccount(sipCode, sipPwd)
                                UKSDKManager.getAccessManager().getAddressAndAccess()
                            }
                }.compose(RxUtil.io_main()), callBack)
    }

    /**
     * Marks the push token only; it leaves the login flag and the access manager alone.
     */
    override fun tsManagerLogin(tsLoginReq: TSLoginReq, callBack: UKCallBack<BSSResult<Any>>?): Disposable {
        return HttpService.getDisposable(HttpService.tsManagerLogin(tsLoginReq)
                .doOnNext {
                    UKSDKManager.setMarkedPushToken(tsLoginReq.token)
                }.compose(RxUtil.io_main()), callBack)
    }

    // Logs in again with the stored credentials to obtain a fresh access token
    override fun getNewToken(callBack: UKCallBack<BSSResult<LoginInfoRes>>?): Disposable {
        // Any stored loginType other than the EMAIL value is sent as PHONE, including the empty
        // value of a default UserInfo.
        val loginReq = LoginReq(
                true, getUserInfo().countryCode, getUserInfo().userCode,
                getUserInfo().pwd, null, if (getUserInfo().loginType == LoginType.EMAIL.value) LoginType.EMAIL else LoginType.PHONE
        )

        // Unlike loginV2, refreshes only the profile and token: SIP fields, login flag and access
        // manager stay unchanged, and no scheduler is composed here.
        return HttpService.getDisposable(HttpService.loginV2(loginReq)
                .doOnNext {
                    getUserInfo().pwd = loginReq.password.toString()
                    getUserInfo().countryCode = loginReq.countryCode.toString()
                    getUserInfo().userCode = loginReq.userCode.toString()
                    getUserInfo().loginType = loginReq.loginType.toString()
                    // loginCode comes from the server's userCode rather than being built from the
                    // country code.
                    val loginCode = it.data!!.userLoginVO!!.userCode

                    getUserInfo().loginCode = loginCode
                    getUserInfo().accessToken = it.data!!.userLoginVO!!.accessToken
                    getUserInfo().userId = it.data!!.userLoginVO!!.userId
                    getUserInfo().deviceId = loginReq.imei.toString()
                    getUserInfo().orgId = it.data!!.userLoginVO!!.orgId
                    getUserInfo().mvnoCode = it.data!!.userLoginVO!!.mvnoCode
                    getUserInfo().mvnoId = it.data!!.userLoginVO!!.mvnoId
                    getUserInfo().orgCode = it.data!!.userLoginVO!!.orgCode

                    setAccessToken(it.data!!.userLoginVO!!.accessToken)
                    setUserInfo(getUserInfo())
                }, callBack)
    }

    /**
     * This and the next three calls only add RxUtil.io_main and pass the result to the callback.
     */
    override fun getSmsVerCode(verCodeReq: SmsVerCodeReq, callBack: UKCallBack<BSSResult<VerCodeInfoRes>>?): Disposable {
        return HttpService.getDisposable(HttpService.getSmsVerCode(verCodeReq).compose(RxUtil.io_main()), callBack)
    }

    override fun verifySmsVerCode(verifySmsVerCodeReq: VerifySmsVerCodeReq, callBack: UKCallBack<BSSResult<Any>>?): Disposable {
        return HttpService.getDisposable(HttpService.verifySmsVerCode(verifySmsVerCodeReq).compose(RxUtil.io_main()), callBack)
    }

    override fun registerUser(registerReq: RegisterReq, callBack: UKCallBack<BSSResult<RegisterInfoRes>>?): Disposable {
        return HttpService.getDisposable(HttpService.registerUser(registerReq = registerReq).compose(RxUtil.io_main()), callBack)
    }

    override fun resetPwd(resetPwdRequest: ResetPwdReq, callBack: UKCallBack<BSSResult<Any>>?): Disposable {
        return HttpService.getDisposable(HttpService.resetPwd(resetPwdRequest).compose(RxUtil.io_main()), callBack)
    }

    override fun getPicCode(callBack: UKCallBack<BSSResult<GetPicCodeResp>>?): Disposable {
        val getPicCodeReq = GetPicCodeReq()
        // The map runs on whatever thread emits the response, since no scheduler is composed here.
        val result: Observable<BSSResult<GetPicCodeResp>> = HttpService.getRandomPicCode(getPicCodeReq)
                .map {
                    // Decode the Base64 captcha image into a bitmap on success
                    if(it.resultCode == "00000000" && it.data?.randomBitmap != null){
                        val bitmap = it.data?.randomBitmap
                        // A malformed Base64 string makes decode throw, which reaches the callback
                        // as an error instead of a result without a bitmap.
                        val decode = Base64.decode(bitmap, Base64.DEFAULT)
                        it.data?.bitmap = BitmapFactory.decodeByteArray(decode,0,decode.size)
                    }
                    // The response is always passed on, and keeps no bitmap when the result code
                    // or image data doesn't match.
                    it
                }
        return HttpService.getDisposable(result,callBack)
    }

    override fun verifyPicCode(
        req: VerifyPicCodeReq,
        callback: UKCallBack<BSSResult<Any>>
    ): Disposable {
        // No scheduler is composed, and this callback parameter is non-null, unlike in the other
        // methods.
        return HttpService.getDisposable(HttpService.verifyPicCode(req), callback)
    }

}
