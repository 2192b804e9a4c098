/*
 * Drives the verification-code screen: it requests and checks SMS codes, fetches and checks
 * picture captcha codes, logs in, and then routes to the permission screens or home. Each network
 * call goes through a UK SDK callback whose handle is passed to addSubscribe. Results reach the
 * VerCodeActivity view only through nullable view calls, so nothing is shown once the view is
 * gone. A successful captcha check feeds back into getSmsVerificationCode. A successful login
 * leads to the contact sync check, and both its success and its error paths end in toHome2.
 */
package com.ixvonia.simbox.presenter

import android.content.Intent
import android.os.Bundle

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.sdk.http.base.BSSResult
import com.ixvonia.sdk.http.callback.UKCallBack
import com.ixvonia.sdk.http.request.SmsVerCodeReq
import com.ixvonia.sdk.http.request.VerifyPicCodeReq
import com.ixvonia.sdk.http.request.VerifySmsVerCodeReq
import com.ixvonia.sdk.http.response.GetPicCodeResp
import com.ixvonia.sdk.http.response.LoginInfoRes
import com.ixvonia.sdk.http.response.VerCodeInfoRes
import com.ixvonia.simbox.R
import com.ixvonia.simbox.bean.DataTransfer
import com.ixvonia.simbox.business.synccontact.action.SyncVerifyContactObservable
import com.ixvonia.simbox.constants.Constants
import com.ixvonia.simbox.events.FireGlobalEvent
import com.ixvonia.simbox.http.HttpUtil
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.util.ActivityUtils
import com.ixvonia.simbox.util.DeviceUtil
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.readyGoThenFinish
import com.ixvonia.simbox.util.SharedPreferencesUtils
import com.ixvonia.simbox.util.Utils
import com.ixvonia.simbox.view.activity.HomeActivity
import com.ixvonia.simbox.view.activity.PermissionControllerActivity
import com.ixvonia.simbox.view.activity.PermissionOperationGuideActivity
import com.ixvonia.simbox.view.activity.VerCodeActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VerCodePresenter : RxPresenter<VerCodeActivity>() {

    /**
     * Registering here lets onFireGlobalEvent receive FireGlobalEvent posts for the presenter's
     * lifetime; onDestroy unregisters to balance it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBusUtil.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }
    /**
     * Delivered on the main thread. Each of the three listed keys finishes the activity, and any
     * other key is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFireGlobalEvent(event: FireGlobalEvent) {
        when (event.key) {
            "10000000" -> {
                view?.finish()
            }
            "10000001" -> {
                view?.finish()
            }
            "10000002" -> {
                view?.finish()
            }
        }
    }
    /**
     * showTip controls whether loading is shown and hidden. randomId and randomCode default to
     * empty and carry the captcha id and typed answer when called from verifyCodeAndGetSms. Code
     * "00000046", whether it arrives through onError or as a resultCode in onSuccess, opens the
     * captcha dialog with the same arguments so the request can be repeated after the captcha.
     */
    fun getSmsVerificationCode(nationNum : String, businessType : String, phone : String, showTip : Boolean = true, randomId : String = "", randomCode :String = "") {
        if (showTip)
            view?.showLoading()
        val smsVerCodeReq = SmsVerCodeReq(nationNum, businessType, phone, randomId, randomCode)

        addSubscribe(UKSDKManager.getUserManager().getSmsVerCode(smsVerCodeReq, object : UKCallBack<BSSResult<VerCodeInfoRes>>() {
            override fun onCompleted() {
                super.onCompleted()
                if (showTip)
                    view?.hideLoading()
            }

            override fun onError(code: String, message: String) {
                Timber.e("startCountDown","getSmsVerificationCode()error:code:"+code+"message:"+message)
                super.onError(code, message)
                // "01020202" goes to getVerCodeOverTimes, "00000046" opens the captcha dialog, and
                // any other code shows the server message.
                when(code) {
                    "01020202" -> {
                        view?.getVerCodeOverTimes()
                        return
                    }
                    "00000046"-> view?.showVerifyDialog(nationNum, businessType, phone, showTip)
                    else -> view?.showError(message)
                }
            }

            override fun onSuccess(data: BSSResult<VerCodeInfoRes>) {
                super.onSuccess(data)
                if (data.resultCode == "00000000") {
                    // The send moment is stored as epoch milliseconds under
                    // PREVIOUS_CHECK_NUM_TIME before the view is told the SMS was sent.
                    SharedPreferencesUtils.putLong(Utils.getApp(), "PREVIOUS_CHECK_NUM_TIME", System.currentTimeMillis())
                    view?.showError(view?.getString(R.string.msg_send_success)!!)
                    Timber.e("startCountDown","getSmsVerificationCode()")
                    view?.toSmsSucess()
                } else if (data.resultCode == "00000046"){
                    view?.showVerifyDialog(nationNum, businessType, phone, showTip)
                } else {
                    view?.showError("${data.resultDesc}")
                }
            }
        }))
    }

    /**
     * Any response that reaches onSuccess moves the view to the password step, whatever its
     * resultCode. The request takes phone before nationNum, unlike this method's parameter order.
     */
    fun verifySmsVerificationCode(nationNum: String, businessType: String, phone: String, msgCode: String) {
        view?.showLoading()
        val verifySmsVerCodeReq = VerifySmsVerCodeReq(phone, nationNum, businessType, msgCode)
        addSubscribe(UKSDKManager.getUserManager().verifySmsVerCode(verifySmsVerCodeReq, object : UKCallBack<BSSResult<Any>>(){
            override fun onCompleted() {
                super.onCompleted()
                view?.hideLoading()
            }

            override fun onError(code: String, message: String) {
                super.onError(code, message)
                view?.showError(message)
            }

            override fun onSuccess(data: BSSResult<Any>) {
                super.onSuccess(data)
                view?.toPassWord()
            }
        }))
    }

    /**
     * 是否已经同步通讯录
     */
    fun checkHasSyncContact() {
        view?.showLoading(false, false)
        val action = SyncVerifyContactObservable()
        // The check runs on the io scheduler and is delivered on the main thread. The emitted
        // value is ignored and an error is only logged, so both outcomes route through toHome2 and
        // then hide loading.
        val disposable = action.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ success ->
                    toHome2()
                    view?.hideLoading()
                }
                ) { exception ->
                    kotlin.run {
                        Timber.e("checkRemoteHasSyncContact:" + exception.message)
                        toHome2()
                        view?.hideLoading()
                    }
                }
        addSubscribe(disposable)
    }

    /**
     * On first open, this opens PermissionControllerActivity or PermissionOperationGuideActivity
     * with fade animations, depending on Constants.openPermissionController(), and finishes this
     * screen. Otherwise it goes through toHome.
     */
    private fun toHome2() {
        if (DataTransfer.isFistOpen()) {
            if (Constants.openPermissionController()) {
                ActivityUtils.startActivity(PermissionControllerActivity::class.java,
                        R.anim.fade_in, R.anim.fade_out)
            } else {
                ActivityUtils.startActivity(PermissionOperationGuideActivity::class.java,
                        R.anim.fade_in, R.anim.fade_out)
            }
            view?.finish()
        } else {
            toHome()
        }

    }

    /**
     * Logs in with the device IMEI read through the view and the literal "PHONE". A successful
     * login does not open home directly; it first runs checkHasSyncContact, which decides the next
     * screen.
     */
    fun login(countryCode: String, number: String, pwd: String, msgCode: String) {
        view?.showLoading()
        view?.showLoading(false, false)
        addSubscribe(HttpUtil.loginSDK(countryCode, number, pwd, DeviceUtil.getIMEI(view), "PHONE", msgCode, object : UKCallBack<BSSResult<LoginInfoRes>>() {
            override fun onCompleted() {
                super.onCompleted()
                view?.hideLoading()
            }

            override fun onSuccess(data: BSSResult<LoginInfoRes>) {
                super.onSuccess(data)
                checkHasSyncContact()
            }

            override fun onError(code: String, message: String) {
                super.onError(code, message)
                view?.showError(message)
            }
        }))
    }

    private fun toHome() {
        view?.hideLoading()
        // The view serves as the intent's context. The intent is handed to readyGoThenFinish, and
        // afterwards overridePendingTransition sets the fade animations.
        val intent = Intent(view, HomeActivity::class.java)
        view?.let {
            it.readyGoThenFinish(intent)
        }
        view?.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    /**
     * Fetches a picture captcha. On "00000000", the bitmap is shown if present and randomId is
     * stored in view.picCodeID, which is the value later passed to verifyCodeAndGetSms. For other
     * result codes or on error, the view shows the captcha error and any message. These overrides
     * do not call super.
     */
    fun getPicCode() {
        view?.showLoading()
        addSubscribe(UKSDKManager.getUserManager().getPicCode(object : UKCallBack<BSSResult<GetPicCodeResp>>() {
            override fun onError(code: String, message: String) {
                view?.showPicMessage(message)
                view?.showPicCodeError()
            }

            override fun onCompleted() {
                view?.hideLoading()
            }

            override fun onSuccess(data: BSSResult<GetPicCodeResp>) {
                if (data.resultCode.equals("00000000")) {
                    data.data?.bitmap?.let {
                        view?.showPicCode(it)
                    }
                    // If data or randomId is null, toString() stores the text "null" rather than
                    // leaving picCodeID unset.
                    view?.picCodeID = data.data?.randomId.toString()
                } else {
                    view?.showPicCodeError()
                    data.resultDesc?.let {
                        view?.showPicMessage(it)
                    }
                }
            }
        }))

    }

    /**
     * Checks the typed captcha answer. Loading is not shown here, but onCompleted hides it. Inside
     * onError, code refers to the callback's error code, not the typed answer.
     */
    fun verifyCodeAndGetSms(nationNum: String,businessType: String,phone: String,showTip: Boolean,code: String, picCodeID: String) {
        addSubscribe(UKSDKManager.getUserManager().verifyPicCode(VerifyPicCodeReq(picCodeID, code), object : UKCallBack<BSSResult<Any>>() {
            override fun onError(code: String, message: String) {
                view?.showVerifyPicCodeError(message)
            }

            override fun onSuccess(data: BSSResult<Any>) {
                if (data.resultCode == "00000000") {
                    // The captcha id and answer are passed as randomId and randomCode, so the
                    // repeated SMS request carries the solved captcha.
                    getSmsVerificationCode(nationNum, businessType, phone, showTip, picCodeID, code)
                    view?.showVerifySuccess()
                } else
                    view?.showVerifyPicCodeError(data.resultDesc)
            }

            override fun onCompleted() {
                view?.hideLoading()
            }
        }))
    }
}
