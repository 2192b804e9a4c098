/*
 * Shows general app settings. There is a resident-notification switch, shown only below API 25,
 * that is stored in shared preferences and starts LinphoneService or its InnerService. A
 * device-offline tip switch is stored through DataTransfer, and a language row opens
 * LanguageSettingActivity. Touch listeners on both switches re-set the checked value when a touch
 * ends and do not consume the event.
 */
package com.ixvonia.simbox.view.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View

import com.gyf.immersionbar.ImmersionBar
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.bean.DataTransfer
import com.ixvonia.simbox.linphone.LinphoneService
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.GeneralSettingPresenter
import com.ixvonia.simbox.util.ServiceUtils
import com.ixvonia.simbox.util.SharedPreferencesUtils
import com.ixvonia.simbox.util.StatusBarUtil
import com.ixvonia.simbox.util.readyGo
import kotlinx.android.synthetic.main.activity_general_setting.*

class GeneralSettingActivity : BaseMvpActivity<GeneralSettingActivity, GeneralSettingPresenter>() {
    override fun tellMeLayout(): Int = R.layout.activity_general_setting

    override fun getPresenterClass(): Class<GeneralSettingPresenter> {
        return GeneralSettingPresenter::class.java
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The equality test matches only API 22, which gets ImmersionBar with a dark status font
        // and 0.2 alpha. Every other level uses StatusBarUtil's light mode.
        if (Build.VERSION.SDK_INT === Build.VERSION_CODES.LOLLIPOP_MR1) {
            ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init()
        } else {
            StatusBarUtil.StatusBarLightMode(this)
        }
        mToolBar.showLeftImage(R.mipmap.back) {
            onBackPressed()
        }
        mToolBar.setTitle(R.string.general_setting)
        //API 25及以上隐藏常驻通知栏设置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1){
            llResidentNotificationBar.setVisibility(View.GONE)
        }else {
            // When the key has never been written, the switch starts off.
            llResidentSwitch.isChecked = SharedPreferencesUtils.getBoolean(getMContext(), "RESIDENT_NOTIFICATION_BAR", false)
            llResidentSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
                SharedPreferencesUtils.putBoolean(getMContext(), "RESIDENT_NOTIFICATION_BAR", isChecked)
                // Both branches start a service: on gives LinphoneService and off gives
                // LinphoneService.InnerService, and neither branch stops one.
                if(isChecked){
                    ServiceUtils.startService(LinphoneService::class.java)
                }else{
                    ServiceUtils.startService(LinphoneService.InnerService::class.java)
                }
            }
        }
        // The initial switch value comes from DataTransfer, and every change is written straight
        // back through setDeviceDisconnectedTip.
        val deviceDisconnectedTip = DataTransfer.showDeviceDisconnectedTip()
        llDeviceOfflineSwitch.isChecked = deviceDisconnectedTip
        llDeviceOfflineSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            DataTransfer.setDeviceDisconnectedTip(isChecked)
        }
        llLanguage.setOnClickListener {
            Timber.d("llBlackList clicked")
            readyGo(this, Intent(this, LanguageSettingActivity::class.java))
        }
        // On ACTION_UP this assigns the switch its own current value. Returning false leaves the
        // event unconsumed, so the switch still handles the touch itself. The listener is attached
        // even when the row is hidden.
        llResidentSwitch?.setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(v: View?, ev: MotionEvent?): Boolean {
                // A null event throws here because of the !! operator.
                if (ev!!.action === MotionEvent.ACTION_UP) {
                    llResidentSwitch.isChecked = llResidentSwitch.isChecked
                }
                return false
            }
        })
        llDeviceOfflineSwitch?.setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(v: View?, ev: MotionEvent?): Boolean {
                if (ev!!.action === MotionEvent.ACTION_UP) {
                    llDeviceOfflineSwitch.isChecked = llDeviceOfflineSwitch.isChecked
                }
                return false
            }
        })
    }
}
