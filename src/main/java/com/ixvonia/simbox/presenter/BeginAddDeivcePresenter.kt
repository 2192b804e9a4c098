/*
 * Binds a device from scanned QR-code parameters and closes the add-device screen once binding
 * succeeds. A "qrcode" global event passes its whole parameter map to DeviceManager.bindDevice. On
 * success the presenter posts a sticky "10000003" event, and that same key, when received,
 * finishes the view. A device-limit error code sends the user to the view's payment step instead.
 */
package com.ixvonia.simbox.presenter

import android.os.Bundle
import android.util.Log

import com.ixvonia.sdk.http.base.BSSResult
import com.ixvonia.sdk.http.callback.UKCallBack
import com.ixvonia.simbox.events.FireGlobalEvent
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.util.DeviceManager
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.view.activity.BeginAddDeviceActivity

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BeginAddDeivcePresenter : RxPresenter<BeginAddDeviceActivity>() {

    var imei:String?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBusUtil.register(this)
    }
    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFireGlobalEvent(event: FireGlobalEvent){

        when(event.key){
            "qrcode" ->{
                Log.e("info","params: "+event.param)
                // Calling toString() on a missing key gives the text "null" rather than failing.
                var imei = event.param.get("imei").toString()
                var pwd = event.param.get("pwd").toString()
                var map=event.param
               bindDevice(imei,pwd,map)
            }
           "10000003"->{
               view?.finish()
           }
        }
    }


    private fun bindDevice(imei:String,pwd:String ,params:Map<String,Any>){
        view?.showLoading()
        addSubscribe(DeviceManager.bindDevice(params,object :UKCallBack<BSSResult<Any>>(){
            override fun onSuccess(data: BSSResult<Any>) {
                super.onSuccess(data)
                view?.hideLoading()
                // The event is sticky, so subscribers that register later still receive it; this
                // presenter's own handler also gets it and finishes the view.
                EventBusUtil.postSticky(FireGlobalEvent("10000003"))
                view?.finish()

            }

            override fun onError(code: String, message: String) {
                super.onError(code, message)
                view?.hideLoading()
                // Only the device-limit code gets extra handling in this override; other errors
                // just hide the loading indicator.
                if (BSSResult.isDviceLimit(code)){//设备达到上限
                    view?.deviceLimitToPay()
                }
            }
        }))
    }
}
