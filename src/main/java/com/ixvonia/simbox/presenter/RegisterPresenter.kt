/*
 * Requests an SMS verification code and moves the account screen on to code entry, holding back
 * repeat sends. getSmsVerificationCode compares the new request with the stored time of the last
 * successful send and the last request key, and skips the SDK call when both match within 60
 * seconds. Otherwise the SDK callback reports the result to the view and, only on success, saves
 * the send time and the key. Between onCreate and onDestroy the presenter also listens for global
 * events and closes the view on three keys.
 */
package com.ixvonia.simbox.presenter

import android.os.Bundle

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.sdk.http.base.BSSResult
import com.ixvonia.sdk.http.callback.UKCallBack
import com.ixvonia.sdk.http.request.SmsVerCodeReq
import com.ixvonia.sdk.http.response.VerCodeInfoRes
import com.ixvonia.simbox.R
import com.ixvonia.simbox.bean.Country
import com.ixvonia.simbox.events.FireGlobalEvent
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.SharedPreferencesUtils
import com.ixvonia.simbox.util.TimeUtils
import com.ixvonia.simbox.util.Utils
import com.ixvonia.simbox.view.activity.AccountOperateActivity

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import kotlin.math.abs

class RegisterPresenter : RxPresenter<AccountOperateActivity>() {
    private val allCountries = arrayListOf<Country>()
    // Nation number, business type and phone of the last code sent from this presenter.
    private var lastSentRequestKey: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering here and unregistering in onDestroy limit onFireGlobalEvent to the
        // presenter's lifetime.
        EventBusUtil.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFireGlobalEvent(event: FireGlobalEvent){
        // Any of these three keys finishes the view, and every other key is ignored.
        when(event.key){
            "10000000" -> view?.finish()
            "10000001" -> view?.finish()
            "10000002" -> view?.finish()
        }
    }

    fun getSmsVerificationCode(nationNum: String, businessType: String, phone: String) {
        view?.showLoading()
        val verCodeReq = SmsVerCodeReq(nationNum, businessType, phone)
        val previousTime = SharedPreferencesUtils.getLong(
                Utils.getApp(), "PREVIOUS_CHECK_NUM_TIME", 0L)
        // The send time is kept in shared preferences but the key only in memory, so a fresh
        // presenter always sends once because its key is null. For example, the same phone 45
        // seconds later skips the SDK call, while a different phone 45 seconds later sends.
        val timeSpanByNow = TimeUtils.getTimeSpanByNow(previousTime, 1000)
        val requestKey = "$nationNum|$businessType|$phone"
        // A code requested within the last 60 seconds for the same request is still valid; skip resending
        if (abs(timeSpanByNow) < 60 && requestKey == lastSentRequestKey) {
            view?.toSmsVer()
            // The early return never reaches the callback's onCompleted, so loading is hidden
            // here.
            view?.hideLoading()
            return
        }
        addSubscribe(UKSDKManager.userManager.getSmsVerCode(verCodeReq, object : UKCallBack<BSSResult<VerCodeInfoRes>>() {
            override fun onSuccess(data: BSSResult<VerCodeInfoRes>) {
                super.onSuccess(data)
                view?.let { activity -> activity.showError(activity.getString(R.string.msg_send_success)) }
                view?.toSmsVer()
                // Recording only on success means a failed request starts no 60-second window.
                SharedPreferencesUtils.putLong(Utils.getApp(), "PREVIOUS_CHECK_NUM_TIME", System.currentTimeMillis())
                lastSentRequestKey = requestKey
            }

            override fun onError(code: String, message: String) {
                super.onError(code, message)
                view?.showError(message)
            }

            override fun onCompleted() {
                super.onCompleted()
                view?.hideLoading()
            }
        }))
    }

}
