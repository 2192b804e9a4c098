/*
 * Presenter for the phone-number check screen: it asks the SDK user manager for an SMS
 * verification code, then moves the view on to SMS verification. A timestamp in shared preferences
 * is saved only after a successful send, and any new request within 60 seconds of it skips the
 * network and goes straight on. While alive, it also listens on the event bus and closes the
 * screen for three specific global event keys.
 */
package com.ixvonia.simbox.presenter

import android.os.Bundle
import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.sdk.http.base.BSSResult
import com.ixvonia.sdk.http.callback.UKCallBack
import com.ixvonia.sdk.http.request.SmsVerCodeReq
import com.ixvonia.sdk.http.response.VerCodeInfoRes
import com.ixvonia.simbox.R
import com.ixvonia.simbox.events.FireGlobalEvent
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.LogUtils
import com.ixvonia.simbox.util.SharedPreferencesUtils
import com.ixvonia.simbox.util.TimeUtils
import com.ixvonia.simbox.util.Utils
import com.ixvonia.simbox.view.activity.PhoneNumberCheckActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PhoneNumberCheckPresenter : RxPresenter<PhoneNumberCheckActivity>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This registration must be paired with the unregister in onDestroy, or the bus would keep
        // delivering events to a destroyed presenter.
        EventBusUtil.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFireGlobalEvent(event: FireGlobalEvent){
        // Any of the three keys finishes the screen; every other key is ignored.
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
     * Get verification code.
     */
    fun getSmsVerificationCode(nationNum: String, businessType: String, phone: String) {
        view?.showLoading()
        val req = SmsVerCodeReq(nationNum, businessType, phone)
        LogUtils.d(req)

        // The default of 0 when nothing has been saved makes the span very large, so the first
        // request always goes through.
        val previousSheckNumTime = SharedPreferencesUtils.getLong(Utils.getApp(), "PREVIOUS_CHECK_NUM_TIME", 0L)
        // Cooldown check with unit 1000: a send 30 s ago gives |-30| < 60, so no new request is
        // made.
        if (Math.abs(TimeUtils.getTimeSpanByNow(previousSheckNumTime, 1000)) < 60) {
            view?.toSmsVer()
            view?.hideLoading()
            return
        }

        addSubscribe(UKSDKManager.getUserManager().getSmsVerCode(req, object : UKCallBack<BSSResult<VerCodeInfoRes>>() {
            override fun onCompleted() {
                super.onCompleted()
                view?.hideLoading()
            }

            override fun onError(code: String, message: String) {
                super.onError(code, message)
                if (code == "01020202"){
                    view?.getVerCodeOverTimes()
                }else{
                    view?.showError(message)
                }

            }

            override fun onSuccess(data: BSSResult<VerCodeInfoRes>) {
                super.onSuccess(data)
                view?.showError(view?.getString(R.string.msg_send_success)!!)
                view?.toSmsVer()
                // The time is stamped only on success, so a failed request does not start the
                // cooldown.
                SharedPreferencesUtils.putLong(Utils.getApp(), "PREVIOUS_CHECK_NUM_TIME", System.currentTimeMillis())
            }

        }))
    }
}
