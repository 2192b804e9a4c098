/*
 * Tracks per-device background jobs as RxJava Disposables keyed by IMEI. These are an offline
 * check that either notifies or opens a dialog, a 10-minute recheck dialog, a 60-second IP-hold
 * window and per-device update timeouts. Each per-IMEI start method disposes any existing job for
 * the same key before storing a new one, so each map keeps at most one live job per IMEI.
 * checkAndShowDeviceOffLine feeds both offline paths with a map built from DeviceManager, and
 * cancelAll stops all three groups.
 */
package com.ixvonia.simbox.util

import android.content.Intent
import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.sdk.common.utils.RxUtil
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.bean.DataTransfer
import com.ixvonia.simbox.dbflow.models.DeviceModel
import com.ixvonia.simbox.events.OnDeviceConnected
import com.ixvonia.simbox.util.notification.SimboxNotificationManager
import com.ixvonia.simbox.view.activity.DialogActivity
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit

object RequestLooper {

    /**
     * Read and cleared when the hold window ends; if set, access is restarted at that moment.
     */
    var needReAccess: Boolean = false
    /**
     * True from startHoldIp until the 60-second timer fires or stopHoldIp runs.
     */
    var needHoldIp: Boolean = false

    private const val HOLD_IP_TIME = 60L * 1000L

    private var needHoldIpDisposable: Disposable? = null

    /**
     * Pending subscriptions from startShowDeviceOffLine, one per IMEI; the dialog map holds the
     * delayed rechecks.
     */
    private val deviceOffLineMap = LinkedHashMap<String, Disposable>()
    private val deviceOffLineDialogMap = LinkedHashMap<String, Disposable>()

    /**
     * Update-timeout timers by IMEI.
     */
    private val deviceUpdateMap = LinkedHashMap<String, Disposable>()

    fun cancelAll() {
        stopShowDeviceOffLine()
        stopHoldIp()
        stopComputeDeviceUpdateTime()
    }

    fun startShowDeviceOffLine(imei: String) {
        //是否允许显示设备掉线提示
        val showDeviceOffLine = DataTransfer.showDeviceDisconnectedTip()
        Timber.d("是否允许显示设备掉线提示：${showDeviceOffLine}")
        if (!showDeviceOffLine) return
        // Cancels this IMEI's earlier check, notification and pending dialog before storing the
        // new subscription, which also posts OnDeviceConnected.
        stopShowDeviceOffLine(imei)
        deviceOffLineMap[imei] = checkAndShowDeviceOffLine(imei)
                .compose(RxUtil.io_main())
                .subscribe({map ->
                    Timber.d("startShowDeviceOffLine  map = $map")
                    // Acts only when deviceSipState is "1"; any other value, including the "0"
                    // default for an IMEI with no stored device, does nothing.
                    if ("1" == map["deviceSipState"]) {
                        // In background it posts a notification naming the device and schedules a
                        // recheck dialog; in foreground it opens DialogActivity at once.
                        if (SimboxApp.instance.isApplicationInBackground()) {
                            SimboxNotificationManager.showDeviceOfflineNotify(SimboxApp.instance.getString(R.string.device_disconnected_tip)
                                    , String.format(SimboxApp.instance.getString(R.string.device_disconnected), "${map["deviceName"]} (${imei})"), imei)
                            startDeviceOffLineDialog(imei)
                        } else {
                            val intent = Intent(SimboxApp.instance, DialogActivity::class.java)
                            intent.putExtra("type", "TYPE_DEVICE_OFF_LINE")
                            intent.putExtra("imei", imei)
                            intent.putExtra("deviceName", map["deviceName"])
                            // NEW_TASK is needed because the activity is started from the
                            // application context rather than from an Activity.
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            SimboxApp.instance.startActivity(intent)
                        }
                    }
                }, { error ->
                    Timber.d("startShowDeviceOffLine  error = ${error}")
                })
    }

    fun stopShowDeviceOffLine(imei: String) {
        if (deviceOffLineMap.containsKey(imei)) {
            deviceOffLineMap[imei]?.run {
                if (!isDisposed) dispose()
            }
        }
        // Runs even when no entry exists, so a repeated call only repeats the notification cancel
        // and dialog stop.
        deviceOffLineMap.remove(imei)
        SimboxNotificationManager.cancelDeviceOfflineNotify(imei)
        stopDeviceOffLineDialog(imei)
    }

    fun stopShowDeviceOffLine() {
        // iterate over a copy, stopShowDeviceOffLine(imei) removes from the map
        deviceOffLineMap.keys.toList().forEach { imei ->
            stopShowDeviceOffLine(imei)
        }
    }

    fun startDeviceOffLineDialog(imei: String) {
        //是否允许显示设备掉线提示
        val showDeviceOffLine = DataTransfer.showDeviceDisconnectedTip()
        Timber.d("是否允许显示设备掉线提示：${showDeviceOffLine}")
        if (!showDeviceOffLine) return
        stopDeviceOffLineDialog(imei)
        // Waits 10 minutes, fetches the device again and opens the dialog only if deviceSipState
        // is then not "1"; the check runs once, not repeatedly.
        deviceOffLineDialogMap[imei] = Observable.timer(10, TimeUnit.MINUTES)
                .flatMap {
                    checkAndShowDeviceOffLine(imei)
                }
                .compose(RxUtil.io_main())
                .subscribe({ map ->
                    Timber.d("startDeviceOffLineDialog  map = $map")
                    if ("1" != map["deviceSipState"]) {
                        val intent = Intent(SimboxApp.instance, DialogActivity::class.java)
                        intent.putExtra("type", "TYPE_DEVICE_OFF_LINE")
                        intent.putExtra("imei", imei)
                        intent.putExtra("deviceName", map["deviceName"])
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        SimboxApp.instance.startActivity(intent)
                    }
                }, { error ->
                    Timber.d("startDeviceOffLineDialog  error = ${error}")
                })
    }

    fun stopDeviceOffLineDialog(imei: String) {
        if (deviceOffLineDialogMap.containsKey(imei)) {
            deviceOffLineDialogMap[imei]?.run {
                if (!isDisposed) dispose()
            }
        }
        deviceOffLineDialogMap.remove(imei)
        // Posted on every call, whether or not a dialog was pending, including from
        // stopShowDeviceOffLine and from both start methods.
        EventBusUtil.post(OnDeviceConnected(imei))
    }

    fun checkAndShowDeviceOffLine(imei: String): Observable<Map<String, String>> {
        return DeviceManager.getDevices(imei)
                .map { devicesData ->
                    HashMap<String, String>().apply {
                        // Defaults deviceSipState to "0"; only the first entry returned by
                        // getDevices overwrites it and adds deviceName, so an empty result yields
                        // no deviceName key.
                        put("deviceSipState", "0")
                        put("imei", imei)
                        if (devicesData.isNotEmpty()) {
                            val deviceModel = devicesData[0]
                            put("deviceSipState", "${deviceModel.deviceSipState}")
                            put("deviceName", "${deviceModel.deviceName}")
                        }
                    }
                }
    }

    fun startHoldIp() {
        needHoldIp = true
        needHoldIpDisposable.let {
            // When the field is null, it?.isDisposed is null so the condition is true, but the
            // safe call below does nothing; a restart therefore cancels any running window and
            // begins a fresh 60 s.
            if (!(it?.isDisposed == true)) {
                needHoldIpDisposable?.dispose()
            }
        }
        // HOLD_IP_TIME is 60,000 ms.
        needHoldIpDisposable = Observable.timer(HOLD_IP_TIME, TimeUnit.MILLISECONDS).subscribe({
            needHoldIp = false
            if (needReAccess) {
                needReAccess = false
                UKSDKManager.accessManager.startAccess()
            }
        }, { error ->
            Timber.e("startHoldIp  error = ${error}")
        })
    }

    fun stopHoldIp() {
        needHoldIp = false
        needHoldIpDisposable.let {
            if (!(it?.isDisposed == true)) {
                needHoldIpDisposable?.dispose()
            }
        }
    }

    fun startComputeDeviceUpdateTime(devices: List<DeviceModel>) {
        // An empty list cancels all update timers; otherwise each device is rescheduled.
        if (devices.isEmpty()) stopComputeDeviceUpdateTime()
        devices.forEach { deviceModel ->
            if ("1" == deviceModel.update_status) {
                // Status "1" uses a 20-minute window (1,200,000 ms); every other status uses the
                // 40-minute default.
                val overTime = 20L * 60L * 1000
                startComputeDeviceUpdateTime(deviceModel.imei, deviceModel.update_time
                        , deviceModel.update_status, deviceModel.new_version, overTime)
            } else {
                startComputeDeviceUpdateTime(deviceModel.imei, deviceModel.update_time
                        , deviceModel.update_status, deviceModel.new_version)
            }
        }
    }

    fun startComputeDeviceUpdateTime(imei: String?, updateTime: String?, updateStatus: String?
                                     , newVersion: String?, overTime: Long = 40L * 60L * 1000) {
        Timber.d("imei = $imei  updateStatus = $updateStatus  updateTime = $updateTime  newVersion = $newVersion  overTime = $overTime")
        imei?.let {
            // Any existing timer for the IMEI is disposed first, even when the new status
            // schedules nothing.
            deviceUpdateMap[it]?.also { disposable ->
                if (!disposable.isDisposed) {
                    disposable.dispose()
                }
            }
            // Only statuses "1" and "2" with a non-empty newVersion and a numeric updateTime in
            // milliseconds are tracked.
            if ("1" == updateStatus || "2" == updateStatus) {
                if (!newVersion.isNullOrEmpty()) {
                    updateTime?.takeIf { it.isNotEmpty() }?.toLongOrNull()?.let { laseUpdateTime ->
                        Timber.d("imei = $imei  updateStatus = $updateStatus  updateTime = $updateTime  newVersion = $newVersion  overTime = $overTime   isOverTime = ${overTime(laseUpdateTime, overTime)}")
                        if (!overTime(laseUpdateTime, overTime)) {
                            // The delay is the time left in the window: updateTime 1,000,000,
                            // overTime 2,400,000 and now 2,000,000 give 1,400,000 ms, after which
                            // the device state is reset to "0".
                            deviceUpdateMap[it] = Observable.timer(laseUpdateTime + overTime - System.currentTimeMillis(), TimeUnit.MILLISECONDS)
                                    .subscribe({
                                        DeviceManager.resetDeviceUpdateState(imei, "0", true)
                                    }, { error ->
                                        Timber.e("startComputeDeviceUpdateTime  error = ${error}")
                                    })
                        } else {
                            // overTime(...) reported the window as passed, so the state is reset
                            // immediately.
                            DeviceManager.resetDeviceUpdateState(imei, "0", true)
                        }
                    }
                }
            }
        }
    }

    fun stopComputeDeviceUpdateTime() {
        // Disposes every stored timer; entries stay in the map and are disposed again by the next
        // per-IMEI start.
        deviceUpdateMap.values.forEach { disposable ->
            if (!disposable.isDisposed) {
                disposable.dispose()
            }
        }
    }
}
