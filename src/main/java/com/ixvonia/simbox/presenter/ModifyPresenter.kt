/*
 * Sends two edits made on the modify screen to the backend: a device's name through DeviceManager,
 * and a SIM card's name and phone through CardInfoManager. Both follow one shape: show loading,
 * pass a UKCallBack that toasts success or failure, tell ModifyActivity the new values only on
 * success, and hide loading from onCompleted.
 */
package com.ixvonia.simbox.presenter

import com.ixvonia.sdk.http.base.BSSResult
import com.ixvonia.sdk.http.callback.UKCallBack
import com.ixvonia.simbox.R
import com.ixvonia.simbox.dbflow.manager.CardInfoManager
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.util.DeviceManager
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.view.activity.ModifyActivity

class ModifyPresenter : RxPresenter<ModifyActivity>() {

    fun updateDeviceName(imei: String, deviceName: String) {
        view?.showLoading(false, false)
        DeviceManager.updateDeviceName(imei, deviceName, object : UKCallBack<BSSResult<Any>>() {
            override fun onSuccess(data: BSSResult<Any>) {
                super.onSuccess(data)
                ToastUtils.showShort(R.string.device_details_modify_device_name_successful)
                // The activity receives the name that was sent, not anything read from the
                // response, so the screen shows exactly what the user typed.
                view?.updateDeviceNameSuccess(deviceName)
            }

            override fun onError(code: String, message: String) {
                super.onError(code, message)
                ToastUtils.showShort(R.string.device_details_modify_device_name_failure)
            }

            override fun onCompleted() {
                super.onCompleted()
                view?.hideLoading()
            }
        })
    }

    fun updateCardInfo(imei: String, imsi: String, simName: String, phone: String) {
        view?.showLoading(false, false)
        addSubscribe(CardInfoManager.updateCardInfo(imei, imsi, simName, phone, object : UKCallBack<BSSResult<Any>>() {
            override fun onSuccess(data: BSSResult<Any>) {
                super.onSuccess(data)
                ToastUtils.showShort(R.string.device_details_modify_card_info_successful)
                // All four inputs are echoed back unchanged on success; on error the view is left
                // as it was and only a toast appears.
                view?.updateCardInfoSuccess(imei, imsi, simName, phone)
            }

            override fun onError(code: String, message: String) {
                super.onError(code, message)
                ToastUtils.showShort(R.string.device_details_modify_card_info_failure)
            }

            override fun onCompleted() {
                super.onCompleted()
                view?.hideLoading()
            }
        }))
    }

}
