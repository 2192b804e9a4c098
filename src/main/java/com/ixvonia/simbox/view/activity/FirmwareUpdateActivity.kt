/*
 * Shows the firmware version of the device whose IMEI arrives in the launching intent, and lets
 * the user start an update of that device. initView reads the IMEI, clears that device's update
 * notification and asks the presenter for the device and its firmware version. showDeviceInfo
 * turns a DeviceModel into one of four display states, and switchState applies that state to the
 * views. Confirming an update shows a loading view, arms a 15-second timeout on mHandler and asks
 * the presenter to start the update. deviceUpdate cancels that timeout and settles the result,
 * while back() uses the current state to choose where Back leads.
 */
package com.ixvonia.simbox.view.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View

import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.bean.DataTransfer
import com.ixvonia.simbox.dbflow.models.DeviceModel
import com.ixvonia.simbox.events.OnDeviceRefresh
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.FirmwareUpdatePresenter
import com.ixvonia.simbox.util.DialogUtil
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.StatusBarUtil
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.util.formatDevVersion
import com.ixvonia.simbox.util.readyGoThenFinish
import com.ixvonia.simbox.util.notification.SimboxNotificationManager
import com.ixvonia.simbox.view.activity.FirmwareUpdateActivity.State.*
import kotlinx.android.synthetic.main.activity_firmware_update.*

/**
 *---------------------------------------------------------
 *@Class: FirmwareUpdateActivity
 *@Desc: 硬件版本更新界面
 *------------------------------------------------------------
 */
class FirmwareUpdateActivity : BaseMvpActivity<FirmwareUpdateActivity, FirmwareUpdatePresenter>() {
    // Installed version, compared against newVersion in showDeviceInfo and shown in the latest
    // state.
    private var version: String? = ""
    private var newVersion: String? = ""
    var imei: String? = ""
    // Status code from the device record: "1" means updating and "2" means downloading; any other
    // value falls back to a version comparison.
    private var updateState: String? = ""
    // Last state passed to switchState, read by back() to decide navigation.
    private var state = State.STATE_SHOW_LASTEST

    override fun tellMeLayout(): Int = R.layout.activity_firmware_update

    override fun getPresenterClass(): Class<FirmwareUpdatePresenter> {
        return FirmwareUpdatePresenter::class.java
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.StatusBarLightMode(this)
        mToolBar.showLeftImage(R.mipmap.back) {
            onBackPressed()
        }
        mBtnFirmwareUpdate.setOnClickListener {
            DialogUtil.createConfirmDialog(this, R.string.firmware_update, R.string.immediate_update_tip, null,
                    object : DialogUtil.OnClickYesListener {
                        override fun onClickYes() {
                            showLoading(false, false)
                            // If deviceUpdate is not called within 15000 ms, runnable reports
                            // failure through deviceUpdate(false). The timeout is posted before
                            // the presenter call, so a result that arrives synchronously still
                            // finds it and removes it.
                            mHandler.postDelayed(runnable, 15000)
                            mPresenter?.startUpdateDevice(imei.toString())
                        }
                    }, true, true
                    )
        }
        mToolBar.setTitle(getString(R.string.firmware_update))
        // The extra can be absent, leaving imei null.
        imei = intent.getStringExtra("imei")
        SimboxNotificationManager.cancelDeviceUpdateByImei(imei)
        Timber.d("imei = $imei")
        mPresenter?.queryDeviceByImei(imei)
        mPresenter?.queryDeviceFirmVersion(imei.toString())
    }

    // Reads version and newVersion, so those fields must already be set. Only the latest state
    // hides diver; the other states leave its visibility unchanged.
    fun switchState(state: State){
        this.state = state
        when(state){
            STATE_SHOW_LASTEST -> {
                mTvVersionPrompt.setText(R.string.new_firmware)
                if (!version.isNullOrEmpty()) {
                    tvFirmVersion.text = version.formatDevVersion()
                }
                mBtnFirmwareUpdate.setVisibility(View.GONE)
                llUpdateFirmware.setVisibility(View.GONE)
                diver.setVisibility(View.GONE)
            }
            STATE_SHOW_NEW -> {
                mTvVersionPrompt.setText(R.string.found_new_version)
                if (!newVersion.isNullOrEmpty()) {
                    tvFirmVersion.text = newVersion.formatDevVersion()
                }
                mBtnFirmwareUpdate.setVisibility(View.VISIBLE)
                llUpdateFirmware.setVisibility(View.GONE)
            }
            STATE_SHOW_UPDATING -> {
                mTvVersionPrompt.setText(R.string.found_new_version)
                if (!newVersion.isNullOrEmpty()) {
                    tvFirmVersion.text = newVersion.formatDevVersion()
                }
                mBtnFirmwareUpdate.setVisibility(View.GONE)
                llUpdateFirmware.setVisibility(View.VISIBLE)
                tvStateTip.setText(R.string.device_details_updating)
            }
            STATE_SHOW_DOWNLOADING -> {
                mTvVersionPrompt.setText(R.string.found_new_version)
                if (!newVersion.isNullOrEmpty()) {
                    tvFirmVersion.text = newVersion.formatDevVersion()
                }
                mBtnFirmwareUpdate.setVisibility(View.GONE)
                llUpdateFirmware.setVisibility(View.VISIBLE)
                tvStateTip.setText(R.string.firm_version_update_downloading)
            }
        }
    }

    // For example, version "1.0", new_version "1.0" and status "1" forces "0", goes to else and
    // shows the latest state. With new_version "1.1" and status "0", it records the tip, posts
    // OnDeviceRefresh and shows the new-version state.
    fun showDeviceInfo(device: DeviceModel) {
        version = device.version
        newVersion = device.new_version
        updateState = device.update_status
        // An empty or unchanged new version overrides any status, so a stale status cannot show
        // the updating or downloading view.
        if(newVersion.isNullOrEmpty() || newVersion == version){
            updateState = "0"
        }
        when(updateState){
            "1" -> {
                switchState(STATE_SHOW_UPDATING)
            }
            "2" -> {
                switchState(STATE_SHOW_DOWNLOADING)
            }
            else -> {
                if (!newVersion.isNullOrEmpty() && newVersion != version){
                    DataTransfer.setShowDevNewViewTip(imei, newVersion, false)
                    EventBusUtil.post(OnDeviceRefresh())
                    switchState(STATE_SHOW_NEW)
                }else{
                    switchState(STATE_SHOW_LASTEST)
                }
            }
        }
    }

    // Called with a result and also by the timeout runnable; removing the callback in that case
    // does nothing. On success the loading view stays up while the presenter updates the device
    // record with newVersion.
    fun deviceUpdate(success: Boolean) {
        mHandler.removeCallbacks(runnable)
        when(success){
            false -> {
                hideLoading()
                ToastUtils.showShort(R.string.firm_version_update_failure)
            }
            else -> mPresenter?.updateDeviceInfo(imei.toString(), newVersion.toString())
        }
    }

    // Returns true when it has handled navigation itself. During an update or download it goes to
    // HomeActivity with the GoToPersonal extra and finishes, instead of returning to the previous
    // screen.
    private fun back(): Boolean {
        return when (state) {
            STATE_SHOW_LASTEST, STATE_SHOW_NEW -> false
            STATE_SHOW_UPDATING, STATE_SHOW_DOWNLOADING -> {
                val intent = Intent(this, HomeActivity::class.java)
                intent.putExtra("GoToPersonal", true)
                readyGoThenFinish(this, intent)
                true
            }
        }
    }

    override fun onBackPressed() {
        if (!back()) {
            super.onBackPressed()
        }
    }

    // The no-argument Handler binds to the looper of the thread that constructs the activity, so
    // the timeout runs on that thread.
    var mHandler : Handler = Handler()
    var runnable : Runnable = Runnable { deviceUpdate(false) }
    enum class State {
        STATE_SHOW_LASTEST,
        STATE_SHOW_NEW,
        STATE_SHOW_UPDATING,
        STATE_SHOW_DOWNLOADING
    }
}
