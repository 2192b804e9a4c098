/*
 * Settings screen that sends each row to another screen, hides rows by build flags and presenter
 * answers, and keeps a switch in step with the presenter's sync-contact setting. The "imsi" extra
 * is read in initView and passed on by the call-recording and dial-setting rows. The switch's
 * checked listener acts only while mSwitchActionSyncContactEnable is true. viewActionSyncContact
 * clears that flag while it sets the switch from code, so those updates are not written back to
 * the presenter. Whether the data-share row shows comes from an Rx stream, and its subscription is
 * held in mCompositeDisposable.
 */
package com.ixvonia.simbox.view.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View

import com.gyf.immersionbar.ImmersionBar
import com.ixvonia.sdk.common.utils.RxUtil
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.constants.Constants
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.FeedbackPresenter
import com.ixvonia.simbox.presenter.SettingPresenter
import com.ixvonia.simbox.util.ActivityUtils
import com.ixvonia.simbox.util.readyGo
import com.ixvonia.simbox.util.SharedPreferencesUtils
import com.ixvonia.simbox.util.StatusBarUtil

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_setting.*

import org.jetbrains.anko.startActivity

import com.ixvonia.simbox.bean.DataTransfer
import com.ixvonia.simbox.util.DialogUtil

class SettingActivity : BaseMvpActivity<SettingActivity, SettingPresenter>() {
    /**
     * Stays false until the first viewActionSyncContact call, so the checked listener ignores
     * every change before then.
     */
    private var mSwitchActionSyncContactEnable = false
    /**
     * Null when the launching intent has no "imsi" extra; it is passed on as-is, null included.
     */
    private var imsi:String?=null

    override fun getPresenterClass(): Class<SettingPresenter> {
        return SettingPresenter::class.java
    }

    override fun tellMeLayout(): Int {
        return R.layout.activity_setting
    }

    override fun initView(savedInstanceState: Bundle?) {
        initView()
        initArgs(intent)
        var curTime = System.currentTimeMillis();
        var count = 0;
        mToolBar.onTitleClick(View.OnClickListener {
        })
        tvAccount.setOnClickListener {
            Timber.d("llAccount clicked")
            readyGo(this, Intent(this, PersonalInfoActivity::class.java))
        }
        tvGeneralSetting.setOnClickListener {
            Timber.d("llGeneralSetting clicked")
            readyGo(this, Intent(this, GeneralSettingActivity::class.java))
        }
        tvCallRecording.setOnClickListener {
            Timber.d("llCallRecording clicked")
            startActivity<RecordingManagerActivity>(
                "imsi" to imsi
            )
        }

        // Interception records are hidden on SAAS1 builds but keep their click handler.
        llInterceptionRecord.visibility = if (Constants.isSAAS1Glocalme()) View.GONE else View.VISIBLE
        llInterceptionRecord.setOnClickListener {
            ActivityUtils.startActivity(Bundle(), InterceptionRecordActivity::class.java)
        }

        llInterceptList.setOnClickListener {
        }

        tvFeedback.setOnClickListener {
            Timber.d("llFeedback clicked")
            val intent = Intent()
            intent.setClass(mActivity, FeedbackActivity::class.java)
            intent.putExtra(FeedbackPresenter.FEEDBACK_TYPE, FeedbackPresenter.FEEDBACK_TYPE_BUSNIESS)
            readyGo(this, intent)
        }

        tvDiagnosis.visibility = View.GONE
        vDiagnosis.visibility = View.GONE
        tvDiagnosis.setOnClickListener {
            Timber.d("onClick llDiagnosis")
            ActivityUtils.startActivity(Bundle(), CallDiagnosisActivity::class.java)
        }
        tvPermission.setOnClickListener {
            // The first-open flag is cleared before either permission screen opens;
            // Constants.openPermissionController() picks which one.
            DataTransfer.setFirstOpen(false)
            if(Constants.openPermissionController()){
                ActivityUtils.startActivity(PermissionControllerActivity::class.java)
            } else {
                ActivityUtils.startActivity(PermissionOperationGuideActivity::class.java)
            }
        }
        tvHelper.setOnClickListener {
            Timber.d("llHelper clicked")
            readyGo(this, Intent(this, FAQActivity::class.java))
        }

        tvAboutUs.setOnClickListener {
            Timber.d("llAboutUs clicked")
            readyGo(this, Intent(this, AboutUsActivity::class.java))
        }
        llDebug.setOnClickListener {
            readyGo(this, Intent(this, DebugSetting::class.java))
        }
        networkCheck.setOnClickListener {
            val intent = Intent(this, CheckNetWorkActvity::class.java)
            readyGo(this, intent)
        }
        logout.setOnClickListener {
            // The presenter logs out only when the user confirms the dialog.
            DialogUtil.createConfirmDialog(this,"",getString(R.string.logout_tip),null
                    , object : DialogUtil.OnClickYesListener{
                override fun onClickYes() {
                    mPresenter?.logout()
                }
            },
                true,
                true)
        }


        // Release builds hide the debug and network-check rows.
        if (Constants.IS_RELEASE_VERSION) {
            llDebug.visibility = View.GONE
            networkCheck.visibility = View.GONE
        }

        initShowDataShare()
        tvDataShare.setOnClickListener {
            ActivityUtils.startActivity(Bundle(), DataTrafficShareActivity::class.java)
        }

        tvPhoneSetting.setOnClickListener {
            val intent = Intent(this, DialSettingActivity::class.java);
            // REORDER_TO_FRONT brings a running DialSettingActivity to the front instead of
            // stacking a new one. The bundle carries imsi and turns off contact choosing.
            intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            var bundle = Bundle();
            bundle.putString("imsi", imsi);
            bundle.putBoolean(BlacklistManageActivity.SHOWCHOOSECONTACT,false);
            intent.putExtras(bundle);
            ActivityUtils.startActivity(intent)
        }
        tvSilence.setOnClickListener{
            ActivityUtils.startActivity(SilentModeActivity::class.java)
        }

        refreshSyncContactView()
        llSyncContactManager.setOnClickListener {
            // Tapping the row flips the switch, which runs the same checked listener as a direct
            // tap.
            switchBtnSyncContact?.run {
                isChecked = !isChecked
            }
        }
        switchBtnSyncContact?.run {
            // The first state is set before the listener is attached, so it fires no callback. The
            // !! throws if the presenter or its value is null.
            isChecked = mPresenter?.getSyncContactEnable()!!
            setOnCheckedChangeListener { _, checked ->
                if (mSwitchActionSyncContactEnable) {
                    // Turning sync on is saved at once. Turning it off only calls
                    // isOpenCallSecretary, so the presenter decides what happens, and the switch
                    // may not match the stored value until the next viewActionSyncContact.
                    if (checked) {
                        mPresenter?.setSyncContactEnable(checked)
                    } else {
                        mPresenter?.isOpenCallSecretary()
                    }
                }
            }
        }
        // This sets the switch again under the guard and then arms the listener for user changes.
        viewActionSyncContact(mPresenter?.getSyncContactEnable()!!)
        // The member-home row shows only when the stored "MEMBER_HOME" boolean is true; it is
        // false when the key is missing.
        if(SharedPreferencesUtils.getBoolean(SimboxApp.getInstance(), "MEMBER_HOME", false)){
            tvMemberHome.visibility = View.VISIBLE
        } else {
            tvMemberHome.visibility = View.GONE
        }
        tvMemberHome.setOnClickListener {
            val intent = Intent(this, MemberHomeActivity::class.java)
            intent.putExtra("imei", "")
            readyGo(this, intent)
            // Both transition animations are turned off for this launch.
            overridePendingTransition(0,0)
        }
    }

    /**
     * The row shows only when the stream emits true on a non-SAAS1 build. An error hides it and
     * logs the message. If the presenter is null, nothing subscribes and the row keeps its layout
     * visibility.
     */
    fun initShowDataShare() {
        mPresenter?.shouldShowDataShare()
            ?.compose<Boolean>(RxUtil.io_main())
            ?.subscribe(Consumer<Boolean> { show ->
                if (show) {
                    if (Constants.isSAAS1Glocalme()) {
                        llDataShare.visibility = View.GONE
                    } else {
                        llDataShare.visibility = View.VISIBLE
                    }
                } else {
                    llDataShare.visibility = View.GONE
                }
            }, Consumer<Throwable> { error ->
                llDataShare.visibility = View.GONE
                Timber.d("SettingActivity initView error ,message = " + error.message)
            })?.let {
                mCompositeDisposable?.add(it)
            }
    }

    override fun onResume() {
        super.onResume()
        // On every resume the switch is set again from the presenter, without firing the listener,
        // so it shows the stored value after another screen is closed.
        viewActionSyncContact(mPresenter?.getSyncContactEnable()!!)
    }

    /**
     * The flag is lowered first so that setting isChecked does not reach the presenter, then
     * raised again for later user taps.
     */
    fun viewActionSyncContact(enable: Boolean) {
        mSwitchActionSyncContactEnable = false;
        switchBtnSyncContact.isChecked = enable
        mSwitchActionSyncContactEnable = true;
    }

    fun refreshSyncContactView(){
        // The whole sync-contact row is shown or hidden by the presenter's switch-enable value.
        // The !! throws if the presenter is null.
        if(mPresenter?.getSyncContactSwitchEnable()!!){
            llSyncContactManager.visibility=View.VISIBLE;
        }else{
            llSyncContactManager.visibility=View.GONE;
        }
    }

    private fun initArgs(intent: Intent?) {
        imsi = intent?.getStringExtra("imsi")
    }

    private fun initView() {
        // On API 22 ImmersionBar sets dark status-bar text with a 0.2 alpha. Every other level
        // uses StatusBarUtil's light mode.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
            ImmersionBar
                .with(this)
                .statusBarDarkFont(true, 0.2f)
                .init()
        } else {
            StatusBarUtil.StatusBarLightMode(this)
        }
        mToolBar.showLeftImage(R.mipmap.back, View.OnClickListener {
            onBackPressed()
        })

        mToolBar.setTitle(R.string.setting_title)
    }
}
