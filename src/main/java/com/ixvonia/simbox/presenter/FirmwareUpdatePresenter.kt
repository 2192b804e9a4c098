/*
 * Drives a device firmware update for FirmwareUpdateActivity. Version-query and update-start
 * commands go out through SystemMessage, and results arrive as EventBus events, which the
 * presenter receives only between onCreate and onDestroy. After an update, updateDeviceInfo writes
 * the new version and status onto the stored device, refreshes the device cache and reloads the
 * record. queryDeviceByImei then pushes the first matching device to the view, and Rx
 * subscriptions are handed to addSubscribe.
 */
package com.ixvonia.simbox.presenter

import android.os.Bundle
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.business.util.RxUtil
import com.ixvonia.simbox.events.OnDeviceUpdateResult
import com.ixvonia.simbox.events.OnSystemMsgResult
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.remote.common.SystemMessage
import com.ixvonia.simbox.util.DeviceManager
import com.ixvonia.simbox.util.DeviceUtil
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.view.activity.FirmwareUpdateActivity
import io.reactivex.Observable
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FirmwareUpdatePresenter : RxPresenter<FirmwareUpdateActivity>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration happens before any command can be sent, so the matching result events are
        // not missed.
        EventBusUtil.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops event callbacks to a presenter whose view is gone.
        EventBusUtil.unregister(this)
    }

    fun queryDeviceFirmVersion(imei: String) {
        SystemMessage.getInstance().queryDeviceFirmVersion(imei)
    }

    fun startUpdateDevice(imei: String) {
        SystemMessage.getInstance().startUpdateDevice(imei)
    }

    /**
     * Records a finished update for imei. Only the first matching device is changed: update_status
     * is set to "2", update_time to the current time and update_version to updateVersion. An empty
     * lookup emits false and writes nothing.
     */
    fun updateDeviceInfo(imei: String, updateVersion: String) {
        val d = DeviceManager.getDevices(imei)
                .flatMap { devices ->
                    Observable.create<Boolean> {
                        if (devices.isEmpty()) {
                            it.onNext(false)
                        } else {
                            val device = devices[0]
                            device.update_status = "2"
                            device.update_time = DeviceUtil.getCurrentTime()
                            device.update_version = updateVersion
                            val result = DeviceManager.syncInsertOrUpdateDevice(device)
                            it.onNext(result)
                        }
                    }
                }
                .compose(RxUtil.ioMain())
                .subscribe({
                    // The same refresh runs whether the emitted flag is true or false: loading
                    // hides, the device cache refreshes and the record is reloaded.
                    view?.hideLoading()
                    DeviceManager.updateCacheDevice()
                    queryDeviceByImei(imei)
                }, {
                    // A failure only hides loading and logs; the view gets no error callback.
                    view?.hideLoading()
                    Timber.e("updateDeviceInfo imei = $imei updateVersion = $updateVersion  error = $it")
                })
        addSubscribe(d)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSystemMsgResult(event: OnSystemMsgResult) {
        // Only this one code is handled; every other system message is ignored by this presenter.
        when (event.code) {
            "11660022" -> {
                view?.deviceUpdate(event.success)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceUpdateResult(event: OnDeviceUpdateResult) {
        // Events for other devices are ignored; only the IMEI the view is showing triggers a
        // reload.
        if (view?.imei == event.imei) {
            queryDeviceByImei(event.imei)
        }
    }

    /**
     * Shows the first device matching imei, or a not-found toast when the list is null or empty; a
     * lookup error is only logged.
     */
    fun queryDeviceByImei(imei: String?) {
        val d = DeviceManager.getDevices(imei)
                .compose(RxUtil.ioMain())
                .subscribe({
                    if (it!=null && it.isNotEmpty()) {
                        view?.showDeviceInfo(it[0])
                    } else {
                        ToastUtils.makeToastOnUIShort(SimboxApp.getInstance().getString(R.string.device_not_found))
                        Timber.e("Device not found imei = $imei")
                    }
                }, {
                    Timber.e("Device not found imei = $imei  error = $it")
                })
        addSubscribe(d)
    }
}
