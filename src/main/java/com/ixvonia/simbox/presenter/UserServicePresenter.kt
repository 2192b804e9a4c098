/*
 * Presenter that lists the service state of each local SIMBOX device. It is registered on EventBus
 * from onCreate until onDestroy. During that time, every EventUserServicesUpdated event reloads
 * the list. onCreate also cancels the user subscription notification.
 */
package com.ixvonia.simbox.presenter

import android.os.Bundle
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.business.subscription.event.EventUserServicesUpdated
import com.ixvonia.simbox.business.subscription.util.UserSubscriptionUtil
import com.ixvonia.simbox.business.util.RxUtil
import com.ixvonia.simbox.dbflow.models.DeviceModel
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.util.DeviceManager
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.view.activity.UserServiceActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UserServicePresenter : RxPresenter<UserServiceActivity>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This registration is paired with the unregister in onDestroy. Without that pairing, the
        // bus would keep delivering events to a destroyed presenter.
        EventBusUtil.register(this)
        UserSubscriptionUtil.cancelUserSubscriptionNotification()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }

    /**
     * MAIN thread mode runs this handler on the Android main thread, and the query it starts then
     * moves to IO through ioMain.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventUserServicesUpdated(event: EventUserServicesUpdated) {
        queryLocalDeviceServices()
    }

    /**
     * 查询本地设备数据
     */
    fun queryLocalDeviceServices() {
        // Devices are filtered to deviceType "SIMBOX". An empty result shows the empty layout.
        // Otherwise one DeviceServiceState, looked up by the IMEI string, is added per device in
        // list order.
        val disposable = DeviceManager.getDevices()
                .map { list: List<DeviceModel> ->
                    list.filter { device ->
                        device.deviceType == "SIMBOX"
                    }
                }
                .compose(RxUtil.ioMain()).subscribe({
                    if (it.isEmpty()) {
                        // 如果没有设备 切换到空页面
                        view?.showEmptyLayout()
                    } else {
                        val userServiceData = arrayListOf<UserSubscriptionUtil.DeviceServiceState>()
                        it.forEach { device ->
                            userServiceData.add(UserSubscriptionUtil.getDeviceServiceStateByImei(device.imei.toString()))
                        }

                        view?.showDataView(userServiceData)
                    }

                }, {
                    // Errors are only logged, so the view keeps whatever it showed before.
                    Timber.e("queryLocalDeviceServices  error = $it")
                })
        addSubscribe(disposable)
    }
}
