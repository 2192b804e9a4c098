/*
 * Drives the password screen's account flows: password reset, registration with an optional
 * picture-code check, login and logout. Each network call is wrapped in a UKCallBack and handed to
 * addSubscribe. Loading is shown before a call and hidden in onCompleted or on error. Passwords
 * are MD5-hashed before any request is built. After login it routes to a permission screen or the
 * home screen based on the first-open flag. The event-bus registration in onCreate is paired with
 * the unregister in onDestroy, so global events can close this screen while it is alive.
 */
package com.ixvonia.simbox.presenter

import android.app.Activity
import android.os.Bundle

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.sdk.http.base.BSSResult
import com.ixvonia.sdk.http.callback.UKCallBack
import com.ixvonia.sdk.http.request.RegisterReq
import com.ixvonia.sdk.http.request.ResetPwdReq
import com.ixvonia.sdk.http.request.VerifyPicCodeReq
import com.ixvonia.sdk.http.response.GetPicCodeResp
import com.ixvonia.sdk.http.response.LoginInfoRes
import com.ixvonia.sdk.http.response.RegisterInfoRes
import com.ixvonia.simbox.R
import com.ixvonia.simbox.bean.DataTransfer
import com.ixvonia.simbox.constants.Constants
import com.ixvonia.simbox.events.FireGlobalEvent
import com.ixvonia.simbox.http.HttpUtil
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.util.ActivityUtils
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.LogUtils
import com.ixvonia.simbox.util.MD5Util
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.view.activity.HomeActivity
import com.ixvonia.simbox.view.activity.PasswordActivity
import com.ixvonia.simbox.view.activity.PermissionControllerActivity
import com.ixvonia.simbox.view.activity.PermissionOperationGuideActivity
import com.ixvonia.simbox.weex.module.WXCacheModule
import com.ixvonia.simbox.weex.module.WXOperationModule

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PasswordPresenter : RxPresenter<PasswordActivity>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBusUtil.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }

    /**
     * Runs on the main thread because it finishes the activity. Any of the three listed keys
     * closes this screen and other keys are ignored; toHome itself posts "10000000", which also
     * reaches this handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFireGlobalEvent(event: FireGlobalEvent){
        when(event.key){
            "10000000",
            "10000001",
            "10000002"->{
                view?.finish()
            }
        }
    }
    /**
     * newPWD must be 6 to 16 characters long. For example, a 5-character password only shows the
     * error and sends no request.
     */
    fun resetPwd(nationNum: String, phone: String, newPWD: String, randomSMS: String) {
        if (newPWD.length < 6 || newPWD.length > 16) {
            view?.showError(view?.getString(R.string.login_pwd_error_regexp)!!)
        } else {
            view?.showLoading()
            // Only the MD5 digest of the new password is sent, never the plain text.
            val resetPwdReq = ResetPwdReq(nationNum, phone, MD5Util.MD5(newPWD), randomSMS)
            addSubscribe(UKSDKManager.userManager.resetPwd(resetPwdReq, object : UKCallBack<BSSResult<Any>>() {
                override fun onCompleted() {
                    super.onCompleted()
                    view?.hideLoading()
                }

                override fun onSuccess(data: BSSResult<Any>) {
                    super.onSuccess(data)
                    view?.showError(view?.getString(R.string.new_password_set_success)!!)
                    view?.sucess()

                }

                override fun onError(code: String, message: String) {
                    super.onError(code, message)
                    view?.showError(message)
                }


            }))
        }
    }

    /**
     * picCodeID and picCode default to empty. They are filled only when verifyCodeAndRegister
     * calls this again after a picture code passes. The accepted length is 6 to 20, so a
     * 17-character password passes here but would fail the check in resetPwd.
     */
    fun registerUser(msgCode: String, userCode: String, password: String, countryCode: String, country: String, picCodeID: String = "", picCode: String = "") {
        if (password.length < 6 || password.length > 20) {
            view?.showError(view?.getString(R.string.login_pwd_error_regexp)!!)
        } else {
            view?.showLoading()
            val md5Pwd = MD5Util.MD5(password)
            val req = RegisterReq("PHONE", msgCode, userCode, md5Pwd, "DSDS", countryCode, country, picCodeID, picCode)
            addSubscribe(UKSDKManager.userManager.registerUser(req, object : UKCallBack<BSSResult<RegisterInfoRes>>() {
                override fun onCompleted() {
                    super.onCompleted()
                    LogUtils.d("registerUser  onCompleted" + System.currentTimeMillis())
                    view?.hideLoading()
                }

                override fun onSuccess(data: BSSResult<RegisterInfoRes>) {
                    super.onSuccess(data)
                    LogUtils.d("registerUser  onSuccess" + System.currentTimeMillis())
                    // "00000046" asks for a picture code. The dialog receives the plain password,
                    // so the retry through verifyCodeAndRegister hashes it again in this method.
                    // "00000000" means registered, and any other code shows the server's
                    // description.
                    if ("00000046".equals(data.resultCode)) {
                        view?.showVerifyDialog(msgCode, userCode, password, countryCode, country)
                    } else if (data.resultCode.equals("00000000")) {
                        ToastUtils.showShort(R.string.register_sucess)
                        view?.sucess()
                    } else {
                        ToastUtils.showShort(data.resultDesc)
                    }

                }

                override fun onError(code: String, message: String) {
                    super.onError(code, message)
                    LogUtils.d("registerUser  onError" + System.currentTimeMillis())
                    ToastUtils.showShort(message)
                    // The same picture-code request can also arrive as an error code. In that case
                    // the message toast is shown and the dialog is opened as well.
                    if ("00000046".equals(code)) {
                        view?.showVerifyDialog(msgCode, userCode, password, countryCode, country)
                    }
                }


            }))
        }
    }

    /**
     * 登录接口
     */
    fun login(countryCode: String, number: String, pwd: String, imei: String) {
        // The check reads the view's imei, not the imei argument. When it is null or empty, the
        // view is asked for phone-state access and no login request is sent.
        val md5Pwd = MD5Util.MD5(pwd)
        if (view?.imei.isNullOrEmpty()){
            view?.requestPhoneState()
            return
        }
        view?.showLoading(false, false)
        addSubscribe(HttpUtil.loginSDK(countryCode, number, md5Pwd, imei, "PHONE", null, object : UKCallBack<BSSResult<LoginInfoRes>>() {

            // Loading is not hidden here; onSuccess and onError hide it themselves.
            override fun onCompleted() {
                super.onCompleted()
                LogUtils.d("login    onCompleted  " + System.currentTimeMillis())
            }

            override fun onSuccess(data: BSSResult<LoginInfoRes>) {
                super.onSuccess(data)
                // A login that follows registration forces the first-open flag, so a newly
                // registered user is always sent to a permission screen rather than home.
                if (view?.getType().equals("TYPE_REGISTER", ignoreCase = false)) {
                    DataTransfer.setFirstOpen(true)
                }
                var isFistOpen = DataTransfer.isFistOpen()
                LogUtils.d(isFistOpen)

                LogUtils.d("login    onSuccess  " + System.currentTimeMillis())
                view?.hideLoading()
                if (isFistOpen) {
                    toGuide()
                } else {
                    toHome()
                }

            }


            override fun onError(code: String, message: String) {
                super.onError(code, message)
                LogUtils.d("login    onError  " + System.currentTimeMillis())
                view?.showError(message)
                view?.hideLoading()
            }
        }))
    }


    /**
     * 权限引导页
     *
     */
    private fun toGuide() {
        // The TYPE_REGISTER flag tells the next screen whether this login came from registration.
        var bundle = Bundle()
        if (view?.getType().equals("TYPE_REGISTER", ignoreCase = false)) {
            bundle.putBoolean("TYPE_REGISTER", true)
        } else {
            bundle.putBoolean("TYPE_REGISTER", false)
        }
        // Constants.openPermissionController decides which of the two permission screens is
        // launched.
        if(Constants.openPermissionController()) {
            ActivityUtils.startActivity(bundle,PermissionControllerActivity::class.java, R.anim.fade_in, R.anim.fade_out)
        }else{
            ActivityUtils.startActivity(bundle,PermissionOperationGuideActivity::class.java, R.anim.fade_in, R.anim.fade_out)
        }

        // The password screen closes once the next screen has been started.
        view?.finish()
    }

    private fun toHome() {
        var bundle = Bundle()
        if (view?.getType().equals("TYPE_REGISTER", ignoreCase = false)) {
            bundle.putBoolean("TYPE_REGISTER", true)
        } else {
            bundle.putBoolean("TYPE_REGISTER", false)
        }
        // Unlike toGuide, this passes the view itself as the launching activity.
        ActivityUtils.startActivity(bundle, view as Activity, HomeActivity::class.java, R.anim.fade_in, R.anim.fade_out)
        // The event is posted as sticky, so subscribers that register later can still receive it.
        // It also reaches onFireGlobalEvent here, which finishes the view.
        EventBusUtil.postSticky(FireGlobalEvent("10000000"))
        view?.finish()
    }

    fun logout(){
        // The login status is cleared in the Weex cache under LOGIN_STATUS before the Weex logout
        // runs against the view.
        var cacheWXModule = WXCacheModule()
        cacheWXModule.setObject("false","LOGIN_STATUS")
        WXOperationModule().logout(view)
    }

    /**
     * 获取图片验证码
     *
     */
    fun getPicCode() {
        view?.showLoading()
        addSubscribe( 
                UKSDKManager.userManager.getPicCode(  object : UKCallBack<BSSResult<GetPicCodeResp>>(){
                    // These overrides do not call super, unlike the other callbacks in this class.
                    override fun onError(code: String, message: String) {
                        view?.showPicMessage(message)
                        view?.showPicCodeError()
                    }

                    override fun onCompleted() {
                        view?.hideLoading()
                    }

                    override fun onSuccess(data: BSSResult<GetPicCodeResp>) {
                        if ("00000000".equals(data.resultCode)) {
                            data.data?.run {
                                bitmap?.run {
                                    view?.showPicCode(this)
                                }
                            }
                            // The id is stored on the view for verifyCodeAndRegister to send back
                            // with the typed code. If data is null, toString stores the text
                            // "null".
                            view?.picCodeID=data.data?.randomId.toString()
                        } else {//报错信息展示
                            view?.showPicCodeError()
                            view?.showPicMessage(data.resultDesc.toString())
                        }
                    }
                })
        )
    }

    /**
     * No loading is shown here, yet onCompleted hides it. The code parameter is shadowed inside
     * onError by the callback's own code argument.
     */
    fun verifyCodeAndRegister(msgCode: String,userCode: String,password: String,countryCode: String,country : String, code: String, picCodeID: String) {
        addSubscribe(UKSDKManager.userManager.verifyPicCode(
                VerifyPicCodeReq(picCodeID, code),
                object : UKCallBack<BSSResult<Any>>() {
                    override fun onError(code: String, message: String) {
                        view?.showVerifyPicCodeError(message)

                    }

                    override fun onSuccess(data: BSSResult<Any>) {
                        if ("00000000".equals(data.resultCode)) {
                            // On a verified code, registration is retried with the picture-code id
                            // and code. showVerifySuccess runs right after the request starts,
                            // before registration returns.
                            registerUser(msgCode,userCode,password,countryCode,country,picCodeID, code)
                            view?.showVerifySuccess()
                        } else {
                            view?.showVerifyPicCodeError(data.resultDesc)
                        }
                    }
                    override fun onCompleted() {
                        view?.hideLoading()
                    }
                })
        )
    }
}
