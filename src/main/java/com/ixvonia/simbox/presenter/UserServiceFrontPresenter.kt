/*
 * Presenter for the service front screen. Each onResume starts an asynchronous check of whether
 * any device supports the call secretary, which decides whether the service entry is shown. The
 * same onResume sets the badge synchronously from whether the call secretary has been seen. It can
 * also report the number of local SIMBOX devices. The streams go through RxUtil.ioMain, and their
 * Disposables go to addSubscribe.
 */
package com.ixvonia.simbox.presenter

import com.ixvonia.simbox.business.callsecretary.CallSecretaryManager
import com.ixvonia.simbox.business.util.RxUtil
import com.ixvonia.simbox.dbflow.models.DeviceModel
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.util.DeviceManager
import com.ixvonia.simbox.view.activity.UserServiceFrontActivity

class UserServiceFrontPresenter : RxPresenter<UserServiceFrontActivity>() {

    override fun onResume() {
        super.onResume()
        needSowServiceBadge()
        // The badge is shown only while CallSecretaryManager reports the call secretary as not yet
        // seen.
        view?.showServiceBadge(!CallSecretaryManager.ifSeenCallSecretary())
    }

    /**
     * 有支持通话秘书的设备时展示服务
     */
    fun needSowServiceBadge() {
        // onErrorReturn turns a failed device query into false in the success handler. The error
        // handler also shows false, so any failure hides the service.
        DeviceManager.hasDeviceSupportSecretary().onErrorReturn {
            false
        }.compose(RxUtil.ioMain())
                .subscribe ({
                    view?.showService(it)
                }, {
                    view?.showService(false)
                })
                ?.let {
                    addSubscribe(it)
                }
    }

    /**
     * 查询本地SIMBOX设备数量
     */
    fun queryDeviceCount() {
        // Only devices whose deviceType equals "SIMBOX" exactly are counted. An error sets the
        // count to 0 rather than leaving it unset.
        DeviceManager.getDevices()
                .map { list: List<DeviceModel> ->
                    list.filter { device ->
                        device.deviceType == "SIMBOX"
                    }
                }
                .compose(RxUtil.ioMain()).subscribe({
                    view?.setDeviceCount(it.size)
                }, {
                    view?.setDeviceCount(0)
                }
                )?.let {
                    addSubscribe(it)
                }
    }
}
