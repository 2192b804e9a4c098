/*
 * Wraps the app's server calls in one object: login goes through the SDK user manager, and every
 * other request takes an Observable from HttpService, composes it with RxUtil.io_main() and hands
 * it to the SDK's getDisposable through the private subscribe helper. Each method returns the
 * Disposable and forwards results to an optional UKCallBack. Both login paths share the same
 * success side effects: they reset the relogin flags on SimboxApp, notify the Weex module, store
 * the login time, start the push service and query the device.
 */
package com.ixvonia.simbox.http

import android.text.TextUtils

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.sdk.common.utils.RxUtil
import com.ixvonia.sdk.http.base.BSSResult
import com.ixvonia.sdk.http.callback.UKCallBack
import com.ixvonia.sdk.http.request.LoginReq
import com.ixvonia.sdk.http.request.LoginType
import com.ixvonia.sdk.http.response.LoginInfoRes
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.bean.DataTransfer
import com.ixvonia.simbox.business.bssapp.bean.request.AddFeedbackInfoRequest
import com.ixvonia.simbox.business.language.SimboxLanguageManager
import com.ixvonia.simbox.business.subscription.bean.request.QueryVoiceMessageRequest
import com.ixvonia.simbox.business.subscription.bean.request.QueryVoiceSettingRequest
import com.ixvonia.simbox.business.subscription.bean.request.UpdateVoiceMessageRequest
import com.ixvonia.simbox.business.subscription.bean.response.QueryVoiceSettingResponse
import com.ixvonia.simbox.business.subscription.bean.response.VoiceSettingVo
import com.ixvonia.simbox.http.request.LogoutRequest
import com.ixvonia.simbox.http.request.PermissionControllerRequest
import com.ixvonia.simbox.http.request.PermissionControllerRequest2
import com.ixvonia.simbox.http.request.PushCallbackRequest
import com.ixvonia.simbox.http.request.ReportEventRequest
import com.ixvonia.simbox.http.response.PermissionControllerResponse
import com.ixvonia.simbox.services.SimBoxPushService
import com.ixvonia.simbox.util.DeviceManager
import com.ixvonia.simbox.util.LogUtils
import com.ixvonia.simbox.weex.module.WXOperationModule

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import retrofit2.http.Body

object HttpUtil {
    /**
     * Logs in with an explicit device id. The caller's callback is optional, and passing null
     * still runs all the success side effects below.
     */
    fun loginSDK(countryCode: String,
                 userCode: String,
                 password: String,
                 deviceId: String,
                 loginType: String,
                 msgCode: String?,
                 callback: UKCallBack<BSSResult<LoginInfoRes>>?=null): Disposable {
        // Only the exact string "PHONE" selects phone login. Any other value, including "phone" or
        // an empty string, falls back to EMAIL.
        val req = LoginReq(countryCode, userCode, password, deviceId, msgCode,
                if (loginType == "PHONE") LoginType.PHONE else LoginType.EMAIL)
        // Each override calls super first and then forwards to the caller's callback, if one was
        // given.
        return UKSDKManager.getUserManager().loginV2(req, object : UKCallBack<BSSResult<LoginInfoRes>>() {
            override fun onCompleted() {
                super.onCompleted()
                callback?.onCompleted()
            }

            override fun onSuccess(data: BSSResult<LoginInfoRes>) {
                super.onSuccess(data)
                // Stores the device language as the user locale only when no user locale is saved
                // yet, so a choice already made is kept.
                if (TextUtils.isEmpty(SimboxLanguageManager.getUserLocalelang())){
                    SimboxLanguageManager.saveUserLocale(SimboxLanguageManager.getLocalLanguage())
                }
                LogUtils.d(data);
                //登录后清除重新登录弹窗标志位
                SimboxApp.getInstance().needShowLogoutDialog = false;
                SimboxApp.getInstance().needShowLogoutContent = "";
                // The Weex operation module is told about the login before the caller's callback
                // runs.
                WXOperationModule().loginSDKSuccess()
                // The caller is notified before the last-login time is saved and the push service
                // is started, so its onSuccess runs ahead of those steps.
                callback?.onSuccess(data)
                //保存最后一次登录时间
                DataTransfer.saveLastLoginTime()
                //启动推送服务
                SimBoxPushService.startService()
                // Requests a device query tagged LOGIN_SUCCESS_DEVICE, with 0 as the delay
                // argument.
                DeviceManager.queryDeviceDelay("LOGIN_SUCCESS_DEVICE", 0)
            }

            // A failure skips every success side effect, and only the error code and message reach
            // the caller.
            override fun onError(code: String, message: String) {
                super.onError(code, message)
                callback?.onError(code, message)
            }
        })
    }
    /**
     * Repeats the login with whatever credentials the SDK's userInfo currently holds. It passes no
     * SMS code and no callback, so the outcome shows only through the shared success side effects.
     */
    fun loginWithForce(): Disposable {
        return loginSDK(UKSDKManager.getUserManager().userInfo.countryCode,
                UKSDKManager.getUserManager().userInfo.userCode,
                UKSDKManager.getUserManager().userInfo.pwd,
                UKSDKManager.getUserManager().userInfo.deviceId,
                UKSDKManager.getUserManager().userInfo.loginType,
                null,
                null)
    }
    /**
     * This variant has no device id and carries an autoLogin flag into LoginReq. Otherwise its
     * request building and success handling match the first loginSDK, so a change to one success
     * path has to be made in both.
     */
    fun loginSDK(autoLogin: Boolean,
                 countryCode: String,
                 userCode: String,
                 password: String,
                 loginType: String,
                 msgCode: String?,
                 callback: UKCallBack<BSSResult<LoginInfoRes>>?=null): Disposable {
        val req = LoginReq(autoLogin,countryCode, userCode, password,  msgCode,
                if (loginType == "PHONE") LoginType.PHONE else LoginType.EMAIL)
        return UKSDKManager.getUserManager().loginV2(req, object : UKCallBack<BSSResult<LoginInfoRes>>() {
            override fun onCompleted() {
                super.onCompleted()
                callback?.onCompleted()
            }

            override fun onSuccess(data: BSSResult<LoginInfoRes>) {
                super.onSuccess(data)
                if (TextUtils.isEmpty(SimboxLanguageManager.getUserLocalelang())){
                    SimboxLanguageManager.saveUserLocale(SimboxLanguageManager.getLocalLanguage())
                }
                LogUtils.d(data);
                //登录后清除重新登录弹窗标志位
                SimboxApp.getInstance().needShowLogoutDialog = false;
                SimboxApp.getInstance().needShowLogoutContent = "";
                WXOperationModule().loginSDKSuccess()
                callback?.onSuccess(data)
                //保存最后一次登录时间
                DataTransfer.saveLastLoginTime()
                //启动推送服务
                SimBoxPushService.startService()
                DeviceManager.queryDeviceDelay("LOGIN_SUCCESS_DEVICE", 0)
            }

            override fun onError(code: String, message: String) {
                super.onError(code, message)
                callback?.onError(code, message)
            }
        })
    }
    /**
     * The wrappers from here on share one pattern: take the HttpService Observable, compose it
     * with RxUtil.io_main(), and pass it to subscribe together with the optional callback.
     */
    fun loginOut(logoutRequest: LogoutRequest, ukCallBack: UKCallBack<BSSResult<Any?>>?
    ): Disposable {
        val observable = HttpService.loginOut(logoutRequest).compose(RxUtil.io_main())
        return subscribe(observable, ukCallBack)
    }
    fun pushCallback(pushCallbackRequest: PushCallbackRequest, ukCallBack: UKCallBack<BSSResult<Any?>>?
    ): Disposable {
        val observable = HttpService.pushCallback(pushCallbackRequest).compose(RxUtil.io_main())
        return subscribe(observable, ukCallBack)
    }
    fun onlineAvailability(onLineAvailability: Map<String, String>, ukCallBack: UKCallBack<BSSResult<Any?>>?
    ): Disposable {
        val observable = HttpService.onlineAvailability(onLineAvailability).compose(RxUtil.io_main())
        return subscribe(observable, ukCallBack)
    }
    /**
     * Takes the same string map as onlineAvailability but calls the V3 endpoint.
     */
    fun onlineAvailabilityV3(onLineAvailability: Map<String, String>, ukCallBack: UKCallBack<BSSResult<Any?>>?
    ): Disposable {
        val observable = HttpService.onlineAvailabilityV3(onLineAvailability).compose(RxUtil.io_main())
        return subscribe(observable, ukCallBack)
    }
    /**
     * The request class decides which queryVoiceMessageSetting overload runs. This one yields a
     * single VoiceSettingVo.
     */
    fun queryVoiceMessageSetting(params: QueryVoiceMessageRequest, ukCallBack: UKCallBack<BSSResult<VoiceSettingVo?>>?
    ): Disposable {
        val observable = HttpService.queryVoiceMessageSetting(params).compose(RxUtil.io_main())
        return subscribe(observable, ukCallBack)
    }
    fun updateVoiceMessageSetting(param: UpdateVoiceMessageRequest, ukCallBack: UKCallBack<BSSResult<Any?>>?
    ): Disposable {
        val observable = HttpService.updateVoiceMessageSetting(param).compose(RxUtil.io_main())
        return subscribe(observable, ukCallBack)
    }
    fun addFeedbackInfo(params: AddFeedbackInfoRequest, ukCallBack: UKCallBack<BSSResult<Any?>>?
    ): Disposable {
        val observable = HttpService.addFeedbackInfo(params).compose(RxUtil.io_main())
        return subscribe(observable, ukCallBack)
    }
    fun permissionController(params: PermissionControllerRequest, ukCallBack: UKCallBack<BSSResult<List<PermissionControllerResponse?>?>>?
    ): Disposable {
        val observable = HttpService.permissionController(params).compose(RxUtil.io_main())
        return subscribe(observable, ukCallBack)
    }
    /**
     * Differs from permissionController only in its request class and in declaring the list
     * elements non-null.
     */
    fun permissionController2(params: PermissionControllerRequest2, ukCallBack: UKCallBack<BSSResult<List<PermissionControllerResponse>?>>?
    ): Disposable {
        val observable = HttpService.permissionController2(params).compose(RxUtil.io_main())
        return subscribe(observable, ukCallBack)
    }
    /**
     * This overload calls queryVoiceSetting and yields a list of responses instead of a single
     * VoiceSettingVo.
     */
    fun queryVoiceMessageSetting(params: QueryVoiceSettingRequest, ukCallBack: UKCallBack<BSSResult<List<QueryVoiceSettingResponse?>?>>?
    ): Disposable {
        val observable = HttpService.queryVoiceSetting(params).compose(RxUtil.io_main())
        return subscribe(observable, ukCallBack)
    }
    /**
     * The callback defaults to null, so callers can report an event without handling its result.
     */
    fun  reportEvent(@Body reportEventRequest: ReportEventRequest, ukCallBack: UKCallBack<BSSResult<Any>>?=null
    ): Disposable {
        val observable = HttpService.reportEvent(reportEventRequest).compose(RxUtil.io_main())
        return subscribe(observable, ukCallBack)
    }

    /** The callers' result types differ from the Api's only in nullability, which the JVM does not keep. */
    @Suppress("UNCHECKED_CAST")
    private fun <T> subscribe(observable: Observable<*>, ukCallBack: UKCallBack<T>?): Disposable =
        com.ixvonia.sdk.http.HttpService.getDisposable(observable as Observable<T>, ukCallBack)
}
