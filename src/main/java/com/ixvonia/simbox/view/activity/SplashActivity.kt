/*
 * Launch screen that decides where the app goes first. onCreate drops a duplicate launcher start,
 * registers for bus events, and either asks for consent or runs the start-up path; agreeing
 * resumes that path in the same instance. Unless a language extra is present, the start-up path
 * shows the layout and walks every database file through DbHelper3 on an Rx chain, then calls
 * defaultGoing. defaultGoing starts the background services and branches on login state:
 * logged-out users reach the guide or login screen, while logged-in users pass a contact check
 * before HomeActivity. OnUpdateDbEvent reports upgrade progress into counters and the tip view
 * shared with that walk, and onDestroy cancels mainScope and both subscription holders.
 */
package com.ixvonia.simbox.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Process.killProcess
import android.os.Process.myPid
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.bean.DataTransfer
import com.ixvonia.simbox.business.language.SimboxLanguageManager
import com.ixvonia.simbox.business.language.lang.LanguageUtil
import com.ixvonia.simbox.business.synccontact.action.SyncVerifyContactObservable
import com.ixvonia.simbox.business.util.RxUtil
import com.ixvonia.simbox.databases.DbHelper3
import com.ixvonia.simbox.databases.upgrade.DbUpgradeUtil
import com.ixvonia.simbox.dbflow.manager.DownloadInfoManager
import com.ixvonia.simbox.events.OnUpdateDbEvent
import com.ixvonia.simbox.events.UserAgreePolicyEvent
import com.ixvonia.simbox.linphone.LinphoneService
import com.ixvonia.simbox.services.SimBoxPushService
import com.ixvonia.simbox.state.StateManager
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.LogUtils
import com.ixvonia.simbox.util.SharedPreferencesUtils
import com.ixvonia.simbox.util.SipPhoneUtil
import com.ixvonia.simbox.util.getVersionCode
import com.ixvonia.simbox.util.readyGo
import com.ixvonia.simbox.util.glocalme.SpanUtils
import com.ixvonia.simbox.view.tip.BlackBtnBean
import com.ixvonia.simbox.view.tip.ThemeBtnBean
import com.ixvonia.simbox.view.tip.TipDialog

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_splash.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import kotlin.system.exitProcess

class SplashActivity : AppCompatActivity() {
    /**
     * Holds the contact-check subscriptions so onDestroy can dispose them together.
     */
    private val mCompositeDisposable: CompositeDisposable = CompositeDisposable()
    /**
     * Holds the database-walk subscription. Each run of updateVersion30Next replaces it, and
     * onUpdateDbEvent disposes it early when a file reports failure.
     */
    var disposable: Disposable? = null
    /**
     * Set first thing in onCreate; defaultGoing, startHome and the click spans read it, so none of
     * them may run before onCreate.
     */
    lateinit var mActivity: AppCompatActivity
    /**
     * Coroutines launched here start on the main thread, switch to IO for preference and database
     * reads, and come back to main before touching views.
     */
    val mainScope = MainScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity = this
        // A non-root instance started by a launcher MAIN intent sits on top of activities already
        // in the task, so finishing it returns the user there instead of repeating start-up.
        if (!isTaskRoot) {
            val intent = intent
            if (intent != null) {
                val action = intent.action
                Timber.d("SplashActivity action = ${action},has CATEGORY_LAUNCHER = ${intent.hasCategory(Intent.CATEGORY_LAUNCHER)}")
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN == action) {
                    finish()
                    return
                }
            }
        }
        // Registration comes after the early finish, so an instance that is finished at once is
        // never registered.
        EventBusUtil.register(this)
        // Without consent only the dialog is shown; initSplashActivity then waits for the agree
        // button.
        if (SimboxApp.instance.getUserAgreementState(this)) {
            initSplashActivity()
        } else {
            privacyDialog()
        }
    }

    private fun initSplashActivity() {
        // Only logged; the decision below does not depend on it.
        val needUpdateVersion30 = DbUpgradeUtil.needUpdateVersion30()
        Timber.d("SplashActivity，isTaskRoot=$isTaskRoot   needUpdateVersion30 = $needUpdateVersion30")
        if (intent != null) {
            val language = intent.getStringExtra(SimboxLanguageManager.LANGUAGE_INTENT_PARAM_KEY)
            Timber.d("SplashActivity， mIntent.getStringExtra(SimboxLanguageManager.LANGUAGE_INTENT_PARAM_KEY)=$language")
            // A non-empty language extra skips the layout and the database walk and goes straight
            // to the contact check and HomeActivity. An absent or empty extra continues below.
            if (!TextUtils.isEmpty(language)) {
                checkHasSyncContact()
                return
            }
        }
        Timber.d("app_version:versionCode=${SimboxApp.instance.getVersionCode()},versionName=${SimboxApp.instance.version}")
        // Must come before updateVersion30Next, which reads and changes tvUpdateDbTip.
        setContentView(R.layout.activity_splash)
        updateVersion30Next()
    }

    /**
     * Runs before onCreate. When the user has chosen a language, the base context is wrapped for
     * that locale so every resource this activity loads resolves in it. Otherwise the context
     * passes through unchanged.
     */
    override fun attachBaseContext(newBase: Context?) {
        if (newBase == null) return
        if (!DataTransfer.isUserSetLang()) {
            super.attachBaseContext(newBase)
        } else {
            val userLocalelang = SimboxLanguageManager.getUserLocalelang()
            super.attachBaseContext(LanguageUtil.attachBaseContext(newBase, userLocalelang!!))
        }
    }

    private fun updateVersion30Next() {
        mainScope.launch {
            // Reads the last stored database version off the main thread; the coroutine resumes on
            // main before touching the view.
            val version = withContext(Dispatchers.IO) {
                SharedPreferencesUtils.getInt(SimboxApp.instance, "LAST_DB_VERSION")
            }
            Timber.e("updateVersion30Next():version=$version")
            Timber.e("DbUpgradeUtil.DB_VERSION:version=45")
            // The tip shows when the stored version differs from DbUpgradeUtil.DB_VERSION (e.g.
            // stored 3 against current 4) and hides when they match.
            if (DbUpgradeUtil.DB_VERSION != version) {
                tvUpdateDbTip.visibility = View.VISIBLE
                Timber.e("updateVersion30Next():tvUpdateDbTip.visibility = View.VISIBLE")
            } else {
                tvUpdateDbTip.visibility = View.GONE
                Timber.e("updateVersion30Next():tvUpdateDbTip.visibility = View.GONE")
            }
            // A stored version of 0 overrides the comparison above and keeps the tip hidden.
            if (version==0){
                tvUpdateDbTip.visibility = View.GONE
                Timber.e("updateVersion30Next():tvUpdateDbTip.visibility = View.GONE")
            }
            val listDbFiles = withContext(Dispatchers.IO) {
                DbUpgradeUtil.listDbFiles()
            }
            // onUpdateDbEvent compares completedDbCount against this to decide that every file has
            // reported.
            totalDbCount = listDbFiles.size
            disposable = Observable.fromIterable(listDbFiles)
                .map {
                    isUpdating = true
                    DbHelper3.getInstance().destroy()
                    DbHelper3.getInstance(it)
                    DbHelper3.getInstance().destroy()
                }.compose(RxUtil.ioMain())
                .subscribe({

                }, {
                    // Error and completion both clear isUpdating and go on to defaultGoing, so a
                    // failing walk does not stop start-up.
                    isUpdating = false
                    defaultGoing()
                }, {
                    isUpdating = false
                    defaultGoing()
                })
        }
    }

    /**
     * Starts the push service, and starts the call service only if it is not already running. A
     * logged-out user has stored devices and SIMs cleared and goes to the guide or login screen; a
     * logged-in user goes through the contact check to home.
     */
    fun defaultGoing() {
        SimBoxPushService.startService()
        Timber.d("KEY_LOGIN_SUCCESS : ${UKSDKManager.userManager.isLoginSuccessful()}")
        val isLinPhoneServiceReady = SimboxApp.instance.checkLinPhoneServiceIsRun()
        Timber.d("isLinPhoneServiceReady = $isLinPhoneServiceReady")
        if (!isLinPhoneServiceReady) {
            LinphoneService.startService(mActivity)
        }
        if (!UKSDKManager.userManager.isLoginSuccessful()) {
            // Only a service that was already running before this call is told to end any call and
            // quit.
            if (isLinPhoneServiceReady) {
                SipPhoneUtil.endIfInCall(-1, "")
                SipPhoneUtil.quit(this)
            }
            DataTransfer.clearDevicesAndSims()
            toNext()
        } else {
            checkHasSyncContact()
        }
    }

    /**
     * The emitted value is ignored: success and error both lead to startHome, so this check only
     * delays the move to home and never blocks it.
     */
    fun checkHasSyncContact() {
        val observable = SyncVerifyContactObservable()
        val disposable: Disposable = observable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                startHome()
            }, { e ->
                Timber.e("checkRemoteHasSyncContact:${e.message}")
                startHome()
            })
        mCompositeDisposable.add(disposable)
    }

    private fun startHome() {
        // Opens the database instance, loads devices and SIMs and resumes downloads off the main
        // thread, then starts home on main.
        mainScope.launch {
            withContext(Dispatchers.IO) {
                DbHelper3.getInstance()
                DataTransfer.queryDevicesAndSims()
                DownloadInfoManager.resumeDownload()
                Timber.d("======> startHome")
            }
            val intent = intent
            val data = intent.data
            if (data != null) {
                val scheme = data.scheme
                // A tel: URI forwards its scheme-specific part; for tel:12345 HomeActivity
                // receives "12345" as TEL_PHONE_INTENT. Any other scheme, or no data at all, opens
                // HomeActivity with no extra.
                when (scheme) {
                    "tel" -> {
                        LogUtils.d(data)
                        val nextIntent = Intent(mActivity, HomeActivity::class.java)
                        nextIntent.putExtra("TEL_PHONE_INTENT", data.encodedSchemeSpecificPart)
                        startActivity(nextIntent)
                    }
                    else -> {
                        startActivity(Intent(mActivity, HomeActivity::class.java))
                    }
                }
            } else {
                startActivity(Intent(mActivity, HomeActivity::class.java))
            }
            // The fade replaces the default transition, and finish keeps the splash screen out of
            // the back stack.
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            finish()
        }
    }

    private fun toNext() {
        Timber.d("SplashActivity， toNext ,(DataTransfer.isFistGuide())= ${DataTransfer.isFistGuide()}")
        // The first-guide flag chooses between the guide and the login screen; the splash screen
        // finishes either way.
        if (DataTransfer.isFistGuide()) {
            startGuide()
        } else {
            startLogin()
        }
        finish()
    }

    private fun startLogin() {
        val intent = intent
        val data = intent.data
        // Follows the same tel: forwarding as startHome, but targets AccountOperateActivity with
        // TYPE_LOGIN_NEW. Every other case goes through gotoRegister, which sends only the type.
        if (data != null) {
            val scheme = data.scheme
            when (scheme) {
                "tel" -> {
                    LogUtils.d(data)
                    val nextIntent = Intent(this, AccountOperateActivity::class.java)
                    nextIntent.putExtras(bundleOf(
                        "TYPE" to "TYPE_LOGIN_NEW",
                        "TEL_PHONE_INTENT" to data.encodedSchemeSpecificPart
                    ))
                    startActivity(nextIntent)
                }
                else -> {
                    gotoRegister()
                }
            }
        } else {
            gotoRegister()
        }
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        finish()
    }

    private fun gotoRegister() {
        val nextIntent = Intent(this, AccountOperateActivity::class.java)
        nextIntent.putExtras(bundleOf(
            "TYPE" to "TYPE_LOGIN_NEW"
        ))
        startActivity(nextIntent)
    }

    private fun startGuide() {
        Timber.d("SplashActivity， startGuide ")
        // Only starts the guide with a fade; toNext finishes the splash screen afterwards.
        this.readyGo(Intent(this, AppGuideActivity::class.java))
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
        // Stops the contact-check subscriptions, and mainScope.cancel below stops any pending
        // coroutine, so no callback starts an activity after this one is gone.
        mCompositeDisposable.dispose()
        mCompositeDisposable.clear()
        mainScope.cancel()
        if (disposable != null) {
            if (!disposable!!.isDisposed)
                disposable?.dispose()
        }
    }

    /**
     * Counts status-1 events. updateSuccess turns false at the first failed result and nothing in
     * this class sets it back, so once a file fails the tip is never hidden.
     */
    var completedDbCount = 0
    var totalDbCount = 0
    var updateSuccess = true

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateDbEvent(event: OnUpdateDbEvent) {
        // Status 1 marks one file as finished. Any other status only shows the tip.
        if (event.status == 1) {
            completedDbCount++
            if (!event.result) {
                // Disposing the walk keeps the remaining files from being processed. It also means
                // its error and completion callbacks no longer reach defaultGoing, so the screen
                // stays on the failure text.
                updateSuccess = false
                if (disposable != null) {
                    if (!disposable!!.isDisposed)
                        disposable?.dispose()
                }
                tvUpdateDbTip.setText(R.string.db_update_failure_tip)
            }
            // Example: with totalDbCount 3, the third successful event gives 3 >= 3. The tip is
            // hidden, the login status is restored, and updateVersion30Next runs again, which
            // re-lists the files and resets totalDbCount.
            if (completedDbCount >= totalDbCount && updateSuccess) {
                tvUpdateDbTip.visibility = View.GONE
                Timber.e("fun onUpdateDbEvent(event: OnUpdateDbEvent):tvUpdateDbTip.visibility = View.GONE")
                DbUpgradeUtil.restoreLoginStatus()
                updateVersion30Next()
            }
        } else {
            tvUpdateDbTip.visibility = View.VISIBLE
            Timber.e("tvUpdateDbTip.visibility = View.VISIBLE")
        }
    }

    private fun updateVersion30() {
        mainScope.launch {
            val listDbFiles = withContext(Dispatchers.IO) {
                DbUpgradeUtil.listDbFiles()
            }
            withContext(Dispatchers.Main) {
                totalDbCount = listDbFiles.size
                disposable = Observable.fromIterable(listDbFiles)
                    .map {
                        isUpdating = true
                        DbHelper3.getInstance().destroy()
                        DbHelper3.getInstance(it)
                    }.compose(RxUtil.ioMain())
                    .subscribe({
                        isUpdating = false
                    }, {
                        isUpdating = false
                    })
            }
        }
    }

    /**
     * True while the database walk maps files; onBackPressed ignores the key during that time.
     */
    var isUpdating = false
    override fun onBackPressed() {
        if (isUpdating) return
        super.onBackPressed()
    }

    /**
     * Builds the consent text with the agreement and policy strings as tappable spans, each
     * opening PrivacyAndAgreementActivity with its own protocol type. The dialog cannot be
     * cancelled, so the user must pick one of the two buttons.
     */
    private fun privacyDialog() {
        val view = View.inflate(this, R.layout.main_dialog_privacy, null)
        //设置隐私部分
        val textView = view.findViewById<TextView>(R.id.privacy_policy_read)
        val agreementContent = this.getString(R.string.ui_common_user_agreement)
        val policyContent = this.getString(R.string.ui_common_privacy_protocol)
        SpanUtils.with(textView)
            .append(this.getString(R.string.ui_main_privacy_content_glocalme))
            .append("\n\n")
            .append(this.getString(R.string.splash_permission_description))
            .append("\n\n")
            .append(agreementContent)
            //设置点击事件
            .setClickSpan(object : ClickableSpan() {
                // Both spans draw in base_bg_color with no underline, so they read as links
                // without the default styling.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    val color = ContextCompat.getColor(mActivity, R.color.base_bg_color)
                    ds.color = color
                    ds.isUnderlineText = false // 设置是否下滑线
                }

                override fun onClick(widget: View) {
                    val intent = Intent()
                    intent.setClass(mActivity, PrivacyAndAgreementActivity::class.java)
                    intent.putExtra(PrivacyAndAgreementActivity.PROTOCOL_KEY_PROTOCOL, PrivacyAndAgreementActivity.PROTOCOL_TYPE_AGREEMENT)
                    mActivity.readyGo(intent)
                }

            })
            .append("\n\n")
            .append(policyContent)
            .setClickSpan(object : ClickableSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    val color = ContextCompat.getColor(mActivity, R.color.base_bg_color)
                    ds.color = color
                    ds.isUnderlineText = false // 设置是否下滑线
                }

                override fun onClick(widget: View) {
                    val intent = Intent()
                    intent.setClass(mActivity, PrivacyAndAgreementActivity::class.java)
                    intent.putExtra(PrivacyAndAgreementActivity.PROTOCOL_KEY_PROTOCOL, PrivacyAndAgreementActivity.PROTOCOL_TYPE_POLICY)
                    mActivity.readyGo(intent)
                }
            })
            .create() //设置隐私结束
        // Without LinkMovementMethod the TextView ignores taps on ClickableSpan, and neither link
        // would open.
        textView.movementMethod = LinkMovementMethod.getInstance()
        TipDialog
            .builder(this)
            .title(getString(R.string.ui_main_splash_notice))
            .customView(view)
            .selects(BlackBtnBean(R.string.ui_main_privacy_disagree), ThemeBtnBean(R.string.ui_main_privacy_agree))
            .cancelable(false)
            .click { v, id ->
                when (id) {
                    // Declining dismisses the dialog and ends the process with exit status 0.
                    R.string.ui_main_privacy_disagree -> {
                        v.dismiss()
                        exitProcess(0)
                        killProcess(myPid())
                    }
                    // Agreeing broadcasts the choice, stores it under KEY_AGREE_POLICY, and runs
                    // the start-up path in this same instance rather than relaunching it.
                    R.string.ui_main_privacy_agree -> {
                        EventBusUtil.post(UserAgreePolicyEvent(true))
                        SharedPreferencesUtils.putBoolean(this, StateManager.KEY_AGREE_POLICY, true)
                        v.dismiss()
                        initSplashActivity()
                    }
                }
            }
            .build().show()
    }
}
