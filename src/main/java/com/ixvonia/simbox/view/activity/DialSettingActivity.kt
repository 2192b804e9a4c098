/*
 * Builds the phone settings screen. It reads imei, imsi and the choose-contact flag from the
 * launching intent and passes them on to the call forwarding and blacklist screens. Other rows
 * open the ringtone, channel switch, call quality and secretary screens. Three switches hold
 * persisted settings: keyboard sound in SharedPreferences, echo cancellation in MMKV under keys
 * built from the current user id, and noise reduction through the presenter.
 */
package com.ixvonia.simbox.view.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import com.tencent.mmkv.MMKV
import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.business.statistics.StatisticsManager
import com.ixvonia.simbox.constants.Constants
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.DialSettingPresenter
import com.ixvonia.simbox.util.ActivityUtils
import com.ixvonia.simbox.util.EchoCancelUtil
import com.ixvonia.simbox.util.SharedPreferencesUtils
import com.ixvonia.simbox.util.StatusBarUtil
import com.ixvonia.simbox.util.readyGo
import com.ixvonia.simbox.view.custom.ToolBar

/**
 * Passes itself and DialSettingPresenter to BaseMvpActivity; getPresenterClass tells the base
 * class which presenter to create.
 */
class DialSettingActivity : BaseMvpActivity<DialSettingActivity, DialSettingPresenter>() {

    /**
     * Starts as an empty string, but initArgs replaces it with getStringExtra, which gives null
     * when the intent has no imsi extra.
     */
    var imsi: String? = ""

    var imei: String? = null
    /**
     * Read from the intent and passed on unchanged to BlacklistManageActivity under the same key.
     */
    var chooseFromContact : Boolean = false
    /**
     * Sent to CallForwardSettingActivity as the csImei extra.
     */
    var csImei : String? = null

    override fun getPresenterClass(): Class<DialSettingPresenter> =
        DialSettingPresenter::class.java


    override fun tellMeLayout(): Int {
        return R.layout.activity_dial_setting
    }


    /**
     * Arguments are read first, then views are set up, then listeners are attached. The click
     * handlers read the fields when they are clicked, not when they are attached.
     */
    override fun initView(savedInstanceState: Bundle?) {
        initArgs(intent)
        initView()
        initListener()
    }

    /**
     * Shows or hides the secretary entry and its view together, so they stay in step.
     */
    fun hasDeviceSupportSecretary(support : Boolean) {
        findViewById<TextView>(R.id.tvCallSecretary).visibility = if (support) View.VISIBLE else View.GONE
        findViewById<View>(R.id.vCallSecretary).visibility = if (support) View.VISIBLE else View.GONE
    }

    private fun initArgs(intent: Intent) {
        imei = intent.getStringExtra("imei")
        imsi = intent.getStringExtra("imsi")
        chooseFromContact = intent.getBooleanExtra(BlacklistManageActivity.SHOWCHOOSECONTACT, false)
        Timber.d("imsi = " + imsi + ",  imei = " + imei)
    }

    fun initView() {
        StatusBarUtil.StatusBarLightMode(this)
        val mToolBar = findViewById<ToolBar>(R.id.mToolBar)
        if (mToolBar != null) {
            mToolBar.showLeftImage(R.mipmap.back, View.OnClickListener { onBackPressed() })
            mToolBar.title = getString(R.string.phone_settings)
        }
        // Hides the channel switch row when Constants.isSAAS1Glocalme() returns true.
        findViewById<LinearLayout>(R.id.llChannelChange).visibility = if (Constants.isSAAS1Glocalme()) View.GONE else View.VISIBLE
    }

    private fun initListener() {
        findViewById<TextView>(R.id.tvCallForward)?.let {
            it.setOnClickListener {
                val bundle = Bundle()
                bundle.putString("imsi", imsi)
                bundle.putString("imei", imei)
                bundle.putString("csImei", csImei)
                ActivityUtils.startActivity(bundle, CallForwardSettingActivity::class.java)
            }
        }

        findViewById<TextView>(R.id.tvBlackListManager)?.let {
            it.setOnClickListener {
                val bundle = Bundle()
                bundle.putString("imei", imei)
                bundle.putString("imsi", imsi)
                bundle.putBoolean(BlacklistManageActivity.SHOWCHOOSECONTACT, chooseFromContact)
                ActivityUtils.startActivity(bundle, BlacklistManageActivity::class.java)
            }
        }

        //来电铃声设置
        findViewById<TextView>(R.id.tvCallRingSetting).let {
            it.setOnClickListener {
                Timber.d("来电铃声设置界面")
                readyGo(this@DialSettingActivity,Intent(this@DialSettingActivity,
                    RingtoneActivity::class.java))
            }
        }

        //切换通话通道
        findViewById<TextView>(R.id.tvChannelChange).let {
            it.setOnClickListener {
                ActivityUtils.startActivity(ChannelSwitchActivity::class.java)
            }
        }
        //键盘声
        findViewById<LinearLayout>(R.id.llKeyboardSound).setOnClickListener {
            val sw = findViewById<Switch>(R.id.switch_btn)
            sw?.isChecked = !sw.isChecked
        }
        findViewById<Switch>(R.id.switch_btn)?.let {
            // Defaults to on when no KEYBOARD_SOUND value is stored. The state is set before the
            // listener is attached, so loading it does not write it back.
            it.isChecked = SharedPreferencesUtils.getBoolean(mContext, "KEYBOARD_SOUND", true)
            it.setOnCheckedChangeListener { buttonView, isChecked -> SharedPreferencesUtils.putBoolean(mContext, "KEYBOARD_SOUND", isChecked) }

        }

        findViewById<TextView>(R.id.tvCallQuqlityManager).setOnClickListener {
            ActivityUtils.startActivity(SettingCallQuqlityManagerActivity::class.java)
        }

        findViewById<TextView>(R.id.tvCallSecretary).setOnClickListener {
            val intent = Intent(this@DialSettingActivity, CallSecretaryActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            ActivityUtils.startActivity(intent)
        }

        // The initial state comes from EchoCancelUtil, which interprets the switch value from
        // StatisticsManager. It is set before the listener exists, so nothing is saved on load.
        findViewById<Switch>(R.id.switchEchoCancel).isChecked = EchoCancelUtil.shouldCancelEcho(StatisticsManager.getEchoCancelSwitch())
        findViewById<Switch>(R.id.switchEchoCancel).setOnCheckedChangeListener{ buttonView, isChecked ->
            //修改回声消除设置
            MMKV.defaultMMKV().putBoolean(UKSDKManager.getUserManager().userInfo.userId + "EchoCancel", isChecked)
            // Records that this user has changed the echo setting by hand.
            MMKV.defaultMMKV().putBoolean(UKSDKManager.getUserManager().userInfo.userId + "isFistSettingEcho", true)
            if (isChecked) {
                Timber.d("EchoCancelSwitch Open")
            } else {
                Timber.d("EchoCancelSwitch Close")
            }
        }

        //降噪开关
        findViewById<LinearLayout>(R.id.llNoiseReduction).setOnClickListener {
            // Does the same as the keyboard row: the tap flips the switch, and the listener on the
            // switch saves the value through the presenter.
            val sw = findViewById<Switch>(R.id.sbNoiseReduction)
            sw?.isChecked = !sw.isChecked
        }
        findViewById<Switch>(R.id.sbNoiseReduction)?.let {
            // Loads the stored noise gate value from the presenter before the listener is
            // attached, so the initial load is not saved back.
            it.isChecked = mPresenter?.getNoiseGate()!!
            it.setOnCheckedChangeListener { buttonView, isChecked -> mPresenter?.saveNoiseGate(isChecked) }
        }
    }
}
