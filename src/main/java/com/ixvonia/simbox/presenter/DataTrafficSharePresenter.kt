/*
 * Presenter for the data-traffic sharing screen. It builds cookie strings from the current
 * language and user session. While it is registered on the event bus (from `onCreate` to
 * `onDestroy`), a "qrcode" event starts a lookup of the scanned IMEI. If no device with that IMEI
 * exists, the device is bound. A successful bind posts `EventBindDevice(true)` and tells the view.
 */
package com.ixvonia.simbox.presenter

import android.os.Bundle
import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.sdk.http.base.BSSResult
import com.ixvonia.sdk.http.callback.UKCallBack
import com.ixvonia.simbox.R
import com.ixvonia.simbox.business.language.SimboxLanguageManager
import com.ixvonia.simbox.business.subscription.event.EventBindDevice
import com.ixvonia.simbox.business.util.RxUtil
import com.ixvonia.simbox.events.FireGlobalEvent
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.util.DeviceManager
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.LogUtils
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.view.activity.DataTrafficShareActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DataTrafficSharePresenter : RxPresenter<DataTrafficShareActivity>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBusUtil.register(this@DataTrafficSharePresenter)
    }

    /**
     * Returns "name=value" strings for language, user id, user code and access token, read from
     * the user manager at call time.
     */
    fun getCookies(): List<String> {
        val cookies: MutableList<String> = ArrayList()
        val langTypeUpType = SimboxLanguageManager.getLangTypeUpType()
        Timber.d("langTypeUpType = $langTypeUpType")
        cookies.add("lang=$langTypeUpType")
        cookies.add("pss_mobile_userId=" + UKSDKManager.userManager.userInfo.userId)
        cookies.add("pss_mobile_userCode=" + UKSDKManager.userManager.userInfo.userCode)
        cookies.add("pss_mobile_token=" + UKSDKManager.userManager.userInfo.accessToken)
        // the access token is kept out of the log
        LogUtils.d(cookies.filterNot { it.startsWith("pss_mobile_token=") })
        return cookies
    }


    /**
     * The MAIN thread mode runs this handler, and the calls it starts, on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFireGlobalEvent(event: FireGlobalEvent) {
        when (event.key) {
            "qrcode" -> {
                Timber.d("info", "params: " + event.param)
                // A missing map entry becomes the string "null", because `toString` on a null
                // `Any?` returns "null".
                val imei: String = event.param["imei"].toString()
                val pwd: String = event.param["pwd"].toString()
                // The whole parameter map is forwarded, so binding receives every field of the
                // event, not just these two.
                queryDeviceExist(imei, pwd, event.param)
            }
        }
    }

    fun queryDeviceExist(imei: String, pwd: String, param: Map<String, Any>) {
        val disposable = DeviceManager.getDevices(imei)
            .compose(RxUtil.ioMain())
            .subscribe({
                // A non-empty result means the IMEI is already registered, so the user sees a
                // toast and no bind happens.
                if (it.isNotEmpty()) {
                    ToastUtils.showShort(R.string.device_exist)
                } else {
                    bindDevice(param)
                }
            }, {
                // Lookup errors are only logged; binding is not attempted.
                Timber.e("queryDeviceExist  error = $it")
            })
        addSubscribe(disposable)
    }

    private fun bindDevice(param: Map<String, Any>) {
        // The loading indicator shown here is hidden in `onCompleted`.
        view?.showLoading()
        addSubscribe(DeviceManager.bindDevice(param, object : UKCallBack<BSSResult<Any>>() {
            override fun onSuccess(data: BSSResult<Any>) {
                super.onSuccess(data)
                EventBusUtil.post(EventBindDevice(true))
                view?.bindDeviceSuccess()
            }

            override fun onCompleted() {
                super.onCompleted()
                view?.hideLoading()
            }

            override fun onError(code: String, message: String) {
                // A device-limit code sends the user to the pay flow. Other codes get no view
                // action in this override.
                if (BSSResult.isDviceLimit(code)) {
                    view?.deviceLimitToPay()
                    return
                }
            }


        }))
    }

    /**
     * Unregistering here, paired with `onCreate`, stops event delivery once the presenter is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this@DataTrafficSharePresenter)
    }

}
