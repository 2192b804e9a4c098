/*
 * Binds a device by IMEI and password for an InputImeiBindDeviceActivity view, but first checks
 * that no device already exists for the IMEI. bindDevice shows loading and starts the check, and
 * getDeviceList then either hands off to bindDevice2 or reports the duplicate. Each outcome hides
 * the loading indicator.
 */
package com.ixvonia.simbox.presenter

import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.sdk.http.base.BSSResult
import com.ixvonia.sdk.http.callback.UKCallBack
import com.ixvonia.simbox.R
import com.ixvonia.simbox.business.subscription.event.EventBindDevice
import com.ixvonia.simbox.business.util.RxUtil
import com.ixvonia.simbox.events.FireGlobalEvent
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.util.DeviceManager
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.view.activity.InputImeiBindDeviceActivity

class InputImeiBindDevicePresenter : RxPresenter<InputImeiBindDeviceActivity>(){

    /**
     * 查询设备是否存在
     */
    fun getDeviceList(imei: String, pwd: String) {
        addSubscribe(DeviceManager.getDevices(imei).compose(RxUtil.ioMain())
                .subscribe({
                    // Binding goes ahead only when no device is found for this IMEI, and loading
                    // stays visible until bindDevice2's callback ends it.
                    if(it.isEmpty()){
                        bindDevice2(imei, pwd)
                    }else{
                        view?.hideLoading()
                        view?.showError(view?.mActivity?.getString(R.string.device_exist)!!)
                    }
                },{
                    Timber.e("queryDeviceExist  error = $it")
                    view?.hideLoading()
                }))
    }


    private fun bindDevice2(imei: String, pwd: String) {
        addSubscribe(DeviceManager.bindDevice(imei, pwd, object : UKCallBack<BSSResult<Any>>() {
            override fun onSuccess(data: BSSResult<Any>) {
                super.onSuccess(data)
                view?.hideLoading()
                // Both events are posted before finish(), so listeners learn of the new binding
                // even though this screen closes.
                EventBusUtil.postSticky(FireGlobalEvent("10000003"))
                EventBusUtil.post(EventBindDevice( true))
                view?.finish()
            }

            override fun onError(code: String, message: String) {
                super.onError(code, message)
                view?.hideLoading()
                // Only the device-limit code gets extra handling, which sends the user to pay;
                // other codes just end loading after the superclass handling.
                if (BSSResult.isDviceLimit(code))
                    view?.deviceLimitToPay()
            }
        }))
    }


    fun bindDevice(imei: String, pwd: String){
        view?.showLoading()
        getDeviceList(imei,pwd)
    }

}
