/*
 * Sets up the app process: onCreate stores the static instance, starts logging, fills the
 * permission list and registers this object on EventBus. In the main process it also initializes
 * the SDK. The heavier startup in initApplication runs only once the stored policy-agreement flag
 * is true, either straight from onCreate or later when a UserAgreePolicyEvent arrives. SIP access
 * is started by initLogin, from initConfig if the LinphoneServiceReady event has not yet arrived
 * and again whenever it does. AppStatusChangedListener reacts to foreground and background
 * switches by restarting the call service, resuming an incoming call, showing a logout dialog and
 * posting sticky state events.
 */
package com.ixvonia.simbox

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.LocaleList
import android.os.Process
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log

import androidx.annotation.Keep
import androidx.multidex.MultiDex

import cn.udesk.messagemanager.UdeskMessageManager
import cn.udesk.model.MsgNotice

import com.bun.miitmdid.core.JLibrary
import com.google.gson.Gson
import com.liulishuo.filedownloader.FileDownloader
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.tencent.mmkv.MMKV
import com.ixvonia.sdk.Options
import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.sdk.common.utils.TimberEx
import com.ixvonia.sdk.config.BuildParams
import com.ixvonia.sdk.config.ConfigManager
import com.ixvonia.sdk.config.ConfigResult
import com.ixvonia.sdk.config.ConfigStateListener
import com.ixvonia.sdk.config.info.AppConfInfo
import com.ixvonia.sdk.config.mode.MidConfigMode
import com.ixvonia.simbox.bean.DataTransfer
import com.ixvonia.simbox.bean.config.SimboxConfigBean
import com.ixvonia.simbox.business.kefu.KefuUtil
import com.ixvonia.simbox.business.language.SimboxLanguageManager
import com.ixvonia.simbox.business.message.voicemessage.OkHttp3Connection
import com.ixvonia.simbox.business.serverupdate.ServerUpdateManager
import com.ixvonia.simbox.business.statemanager.loader.StateRepository
import com.ixvonia.simbox.business.statemanager.state.ExceptionState
import com.ixvonia.simbox.business.statemanager.state.LoadingState
import com.ixvonia.simbox.business.statemanager.state.NoCardAvailableState
import com.ixvonia.simbox.constants.Constants
import com.ixvonia.simbox.databases.DbHelper3
import com.ixvonia.simbox.databases.encryptdb.NetSqlcipherHelper
import com.ixvonia.simbox.databases.upgrade.DbUpgradeUtil
import com.ixvonia.simbox.events.LinphoneServiceReady
import com.ixvonia.simbox.events.UserAgreePolicyEvent
import com.ixvonia.simbox.events.onAppStateChange
import com.ixvonia.simbox.events.onReceiveKefuMessage
import com.ixvonia.simbox.http.CommonParamUtil
import com.ixvonia.simbox.http.HttpUtil
import com.ixvonia.simbox.http.request.ReportEventRequest
import com.ixvonia.simbox.linphone.LinphoneManager
import com.ixvonia.simbox.linphone.LinphoneService
import com.ixvonia.simbox.linphone.LpMainThread
import com.ixvonia.simbox.qrcode.zxing.decoding.DecodeThread
import com.ixvonia.simbox.services.SimBoxPushService
import com.ixvonia.simbox.state.StateManager
import com.ixvonia.simbox.uksdk.UKSDKListener
import com.ixvonia.simbox.util.ActivityUtils
import com.ixvonia.simbox.util.CacheUtils
import com.ixvonia.simbox.util.CommonUtil
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.GlocalmeExceptionHandler
import com.ixvonia.simbox.util.InitHelper
import com.ixvonia.simbox.util.LogUtils
import com.ixvonia.simbox.util.NetworkManager
import com.ixvonia.simbox.util.SharedPreferencesUtils
import com.ixvonia.simbox.util.SipPhoneUtil
import com.ixvonia.simbox.util.Utils
import com.ixvonia.simbox.util.checkServiceIsWork
import com.ixvonia.simbox.util.getNeedShowPermissionList
import com.ixvonia.simbox.util.notification.SimboxNotificationManager
import com.ixvonia.simbox.util.strcache.StringCache
import com.ixvonia.simbox.view.activity.CallActivity
import com.ixvonia.simbox.view.activity.DialogActivity

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.Locale

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SimboxApp : Application() {
    var registFlag = true
    /**
     * Read by showLogoutDialog on each foreground switch: when true and no login has succeeded, a
     * DialogActivity is opened.
     */
    var needShowLogoutDialog = false
    /**
     * Compared with the name of the process running this code, so only the process with exactly
     * this name runs the SDK setup and the body of initApplication.
     */
    internal val MAIN_PROCESS_NAME = "com.ixvonia.simbox"
    /**
     * Chooses the dialog type in showLogoutDialog: empty gives TYPE_LOGOUT, otherwise
     * TYPE_LOGOUT_BY_FORBIDDEN with this text passed as "content".
     */
    var needShowLogoutContent: String = ""
    /**
     * Refilled in onCreate by initPermissionList; it is cleared first, so a second call replaces
     * the entries and does not duplicate them.
     */
    var permissionList: MutableList<String> = ArrayList<String>()
    var pushType = SimBoxPushService.PushType.PUSH_GOOGLE
    /**
     * Flipped on every foreground switch; it starts true, so the first switch after launch reports
     * the location.
     */
    private var doReport: Boolean = true
    /**
     * Set only by onLinphoneServiceReady; initConfig checks it to decide whether it must call
     * initLogin itself.
     */
    private var linphoneServiceIsReady: Boolean = false

    companion object {
        var CHANGED_LANGUAGE = false
        /**
         * Assigned at the start of onCreate; reading it before then throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: SimboxApp
            @JvmName("instanceRef") get
            internal set
        /**
         * Gives Java callers a static SimboxApp.getInstance() that returns the same object as the
         * instance property.
         */
        @JvmStatic fun getInstance(): SimboxApp = instance
        var isSupportOaid: Boolean = false
        var oaid: String? = null
            private set

        private var TAG = SimboxApp::class.java.simpleName

        /**
         * Runs once, when the class is initialized, and registers process-wide defaults, so every
         * SmartRefreshLayout built afterwards without its own header or footer uses these.
         */
        init {
            SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, layout ->
                layout.setPrimaryColorsId(R.color.colorPrimary, android.R.color.white)
                // The lambda's last expression is the header it returns; the colour call above
                // only tints the layout it was given.
                ClassicsHeader(context)
            }
            SmartRefreshLayout.setDefaultRefreshFooterCreator { context, _ ->
                ClassicsFooter(context).setDrawableSize(20f)
            }
        }
    }

    /**
     * Renamed for the JVM for the same reason as instance: its default getter name would clash
     * with getVersion below.
     */
    val version: String @JvmName("versionProperty") get() = getVersion()
    /**
     * Prefixes the installed versionName, so "1.2" becomes "version name 1.2"; any lookup failure
     * returns the fallback text instead of throwing. It goes through instance, so it needs
     * onCreate to have run.
     */
    fun getVersion(): String {
        return try {
            "version name " + instance.packageManager.getPackageInfo(instance.packageName, 0).versionName
        } catch (e: Exception) {
            e.printStackTrace()
            "no version name "
        }
    }

    /**
     * Runs on every resource lookup and edits the live Configuration each time. fontScale is
     * pinned to 1, so the system font-size setting never scales text, and a language the user
     * picked replaces the system locale.
     */
    override fun getResources(): Resources {
        val resources: Resources = super.getResources()
        val displayMetrics: DisplayMetrics = resources.getDisplayMetrics()
        val configuration: Configuration = resources.getConfiguration()
        configuration.fontScale = 1f
        // Without a user choice the system locale is left as it is; only the font scale is forced.
        if (DataTransfer.isUserSetLang(this)) {
            val locale = SimboxLanguageManager.getLanguageLocal(this)
            configuration.locale = locale
            // Below Android N only configuration.locale is set; from N on the locale list and the
            // process default locales are replaced as well.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val localeList = LocaleList(locale)
                LocaleList.setDefault(localeList)
                configuration.setLocales(localeList)
                createConfigurationContext(configuration)
                Locale.setDefault(locale)
            }
        }
        // Applies the edited configuration to the same Resources object that is returned, so
        // callers see the forced scale and locale at once.
        resources.updateConfiguration(configuration, displayMetrics)
        return resources
    }


    /**
     * MultiDex has to be installed here, before onCreate, so classes from secondary dex files can
     * load; the identifier library is given the base context at the same early point.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
        JLibrary.InitEntry(base)
    }

    /**
     * Order matters: instance is set first because later steps read it, and EventBus registration
     * must come before the agreement check so a later UserAgreePolicyEvent reaches
     * onUserAgreePolicy.
     */
    override fun onCreate() {
        super.onCreate()
        instance = this
        initTimberEx()
        initPermissionList()
        EventBus.getDefault().register(this)
        // SDK setup and the app-status listener run in the main process even before the user
        // agrees; everything else waits.
        if (MAIN_PROCESS_NAME == CommonUtil.getCurProcessName(instance, Process.myPid())) {
            Utils.init(this,AppStatusChangedListener())
            initUKSDK(instance)
        }

        // the rest of the startup waits until the user has agreed to the policy
        if (getUserAgreementState(applicationContext)) {
            // If the user has not agreed yet, this is skipped and onUserAgreePolicy runs it later.
            initApplication()
        }

    }

    /**
     * Does nothing outside the main process. Each call reruns every step; nothing here records
     * that it already ran. Caches and database helpers are reset in initDependencies before
     * initConfig builds the config request and may start login, and the customer-service setup
     * follows.
     */
    private fun initApplication() {
        if (MAIN_PROCESS_NAME == CommonUtil.getCurProcessName(instance, Process.myPid())) {
            //debug mode
            Timber.DEBUG_MODE = BuildConfig.DEBUG_MODE
            //db upgrade
            DbUpgradeUtil.updateVersion30()
            LpMainThread.getInstance(this).start()
            Utils.init(this,AppStatusChangedListener())
            initState()
            initDownload()

            MMKV.initialize(this)

            InitHelper.applicationInit(this)

            //init
            initDependencies()

            initConfig()
            initKefu()

            val curProcessName = CommonUtil.getCurProcessName(instance, Process.myPid())
            val env = Constants.environment
            val saasEnv = SharedPreferencesUtils.getString(instance, "kenv_FS")
            val build_model = Build.MODEL
            // Runs on RxJava's single background thread so the network lookup and HTTP report stay
            // off the main thread.
            Schedulers.single().scheduleDirect { reportLocationEvent() }
            initBugly()
            val thread = Thread.currentThread()
            Timber.d(
                "application launch = " + curProcessName + "\n Device info: = " + build_model
                        + "\n versionCode: = 48"
                        + "\n versionName: = V1.9.05"
                        + "\n SAAS environment：" + env
                        + "\n saveDebugData kenv_FS = " + saasEnv
                        + "\n currentThread(main) = " + thread.getId()
            )
        }
    }

    /**
     * Sets up the download library when the application is created and has it open connections
     * through the OkHttp-based creator.
     */
    private fun initDownload() {
        FileDownloader.setupOnApplicationOnCreate(this)
            .connectionCreator(OkHttp3Connection.Creator())
    }

    /**
     * Registers each state class under a string key; StateRepository looks states up by these
     * exact names, so a renamed key breaks that lookup.
     */
    private fun initState() {
        StateRepository.registerState("LoadingState", LoadingState::class.java)
        StateRepository.registerState("ExceptionState", ExceptionState::class.java)
        StateRepository.registerState("NoCardAvailableState", NoCardAvailableState::class.java)
    }

    fun initTimberEx() {
        // getExternalFilesDir returns null when shared storage is not available, and the !! would
        // then throw inside onCreate.
        val sdPath = applicationContext.getExternalFilesDir(null)!!.absolutePath + "/MarsXLog/log"
        val localPath = filesDir.absolutePath + "/xlog"
        TimberEx.init(
            BuildConfig.DEBUG_MODE, localPath, sdPath, "simbox", 7,
            "4305133295cb2636e62d753555db0b1e616f5c3074f2b65fa1acf303962e44272e24b5cb784f5aecb2976870b57c235fc17df704866260b53789ceeb3d49efbf"
        )
    }

    /**
     * Copies the list returned by getNeedShowPermissionList into the public field.
     */
    private fun initPermissionList() {
        permissionList.clear()
        permissionList.addAll(getNeedShowPermissionList())
    }

    fun initKefu() {
        // Initializes the customer-service client asynchronously; success and failure are only
        // logged, and the subscription handle is not kept.
        KefuUtil.initUdesk(this).subscribe(object : Observer<Boolean> {
            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(t: Boolean) {
                Timber.d("initKefu=$t")
            }

            override fun onError(e: Throwable) {
                Timber.d("initKefu=${e.message}")
            }

            override fun onComplete() {

            }
        })

        // Binds by method name, so the string must match OnNewMsgNotice below exactly; the result
        // is only logged.
        val result = UdeskMessageManager.getInstance().event_OnNewMsgNotice.bind(this,"OnNewMsgNotice")
        Timber.d("kefu bind result:$result")
    }

    @Keep
    fun OnNewMsgNotice(msgNotice: MsgNotice?) {
        // A null notice is dropped; a non-null one is reposted on EventBus as onReceiveKefuMessage
        // for any subscriber.
        msgNotice?.let {
            LogUtils.d("unread Message  id = ${it.msgId}\n content = ${it.content}\n contantType = ${it.msgType}")
            EventBusUtil.post(onReceiveKefuMessage(it))
        }
    }

    private fun initUKSDK(app: Application) {
        //SDK初始化
        val sdkListener = UKSDKListener()
        // One UKSDKListener object receives the access, network, auto-run and user-state
        // callbacks.
        val builder = Options.Builder()
            .partnerCode("simbox")//合作商code
            .accessListener(sdkListener)//设置接入监听
            .networkListener(sdkListener)//网络检测监听
            .autoRunListener(sdkListener)//开机自启监听
            .userStateListener(sdkListener)//用户状态监听
            .sbConfig(Constants.environment.getSBConfig())//设置额外的顶盒配置参数
            .language(SimboxLanguageManager.getLangTypeUpType())//设置SDK国际化
        UKSDKManager.init(app, builder.build())
        // After init, a login saved by the SDK is reused: its SIP code and password go to the
        // access manager before initLogin starts access.
        if (UKSDKManager.userManager.isLoginSuccessful()) {
            val account: String = UKSDKManager.userManager.sipCode
            val password: String = UKSDKManager.userManager.sipPassWord
            UKSDKManager.accessManager.setAccount(account, password)
        }
        ServerUpdateManager.getInstance().addHttpCustomHeaderHttpHeader()

    }

    /**
     * Can run twice in one process: from initConfig while the service is not ready, and again when
     * LinphoneServiceReady arrives afterwards. If the event comes first, initConfig skips its
     * call.
     */
    private fun initLogin() {
        Timber.log(
            TAG,
            "initLogin",
            "initLogin login success=" + UKSDKManager.userManager.isLoginSuccessful()
        )
        UKSDKManager.accessManager.startAccess()
    }

    /**
     * Clears both in-memory caches and closes every database helper, then opens the helper for the
     * current user again; with an empty user name no database is opened.
     */
    private fun initDependencies() {
        CacheUtils.get(instance).clear()
        StringCache.getInstance().cache.clear()
        upgradeDb()
        val userName: String = UKSDKManager.userManager.userName
        if (userName.isNotEmpty()) {
            DbHelper3.getInstance(userName) //数据库
        } else {
            Timber.e("user name is empty db not init")
        }
        // The custom uncaught-exception handler is installed only when DEBUG_MODE is false.
        if (BuildConfig.DEBUG_MODE) {
            Timber.e("GlocalmeExceptionHandler " + BuildConfig.DEBUG_MODE + " not Start")
        } else {
            GlocalmeExceptionHandler.getInstance().init(applicationContext)
        }
    }

    /**
     * Destroys the helper for the current user and then one helper for each database file name
     * found; a null or empty file list skips the loop.
     */
    private fun upgradeDb() {
        val userName: String = UKSDKManager.userManager.userName
        if (userName.isNotEmpty()) {
            DbHelper3.getInstance(userName).destroy()
        }

        val dbFileNames: List<String?>? = DbUpgradeUtil.listDbFiles()
        if (dbFileNames?.isNotEmpty() == true) {
            val dbFileNamesSize = dbFileNames.size
            var i = 0
            while (i < dbFileNamesSize) {
                val dbName = dbFileNames[i]
                DbHelper3.getInstance(dbName).destroy()
                i++
            }
        }
    }

    private fun encryptDb() {
        NetSqlcipherHelper.encrypt()
    }

    /**
     * Builds the remote-config request: the default JSON asset for the mid config mode, the listed
     * config items, the current language and account identifiers. The listener only logs the
     * outcome, and login is started at the end if the call service has not yet reported ready.
     */
    private fun initConfig() {
        val midConfigMode: MidConfigMode = MidConfigMode("uc_config_default.json")
        val buildParams: BuildParams = BuildParams()
        buildParams.setApplication(instance)
        buildParams.setListener(object : ConfigStateListener {
            override fun onInitSuccess(result: ConfigResult) {
                val obj: Any? = result.getResultData()
                if (obj is SimboxConfigBean) {
                    Log.d(
                        "initConfig",
                        "ConfigStateListener onInitSuccess,showName = " + obj.LANGUAGE.LANGUAGEKEY.get(
                            0
                        ).showName
                    )
                }
                Log.d("initConfig", "ConfigStateListener onInitSuccess,configType = " + result)
            }

            override fun onInitError() {
                Log.d("initConfig", "ConfigStateListener onInitError")
            }

            override fun onRefresh(result: ConfigResult) {
                Log.d("initConfig", "ConfigStateListener onRefresh")
            }
        })
        // The config manager parses its result into this class, which is why onInitSuccess checks
        // the data with an is test.
        buildParams.setConfigObj(SimboxConfigBean::class.java)
        buildParams.setAppConfigInfo(
            AppConfInfo(
                CommonParamUtil.streamNo,  //接入号
                "V1.9.05",  //软件版本
                Constants.environment.bssIP,  //请求后台的ip
                "YOUR_CONFIG_APP_ID",
                mutableListOf("ONLINESERVICE", "THEME", "LANGUAGE", "PAYMENT1"),  //加载的配置项，如 语言、帮助中心等等
                SimboxLanguageManager.getLocalLanguage(),  //当前的语言环境，例如zh_cn
                CommonParamUtil.mvnoCode,  //运营商ID
                UKSDKManager.userManager.userInfo.orgCode,  //商人ID
                Constants.environment.partnerCode,  //合作商ID
                "1.0.0"
            )
        )
        ConfigManager.initConfig(buildParams, midConfigMode)
        // Reads a value straight after initConfig; the log only records what is available at that
        // moment.
        Log.d(
            "initConfig",
            "PAY_ALIPAY_BASE_URL_2 = " + ConfigManager.getConfigValue("PAY_ALIPAY_BASE_URL_2")
        )

        if (!linphoneServiceIsReady) {
            this.initLogin()
        }
    }

    /**
     * Delivered on the main thread. The flag is set before initLogin, so any later initConfig run
     * will not start login again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLinphoneServiceReady(event: LinphoneServiceReady) {
        linphoneServiceIsReady = true
        Timber.d("onLinphoneServiceReady  receive message ,linphoneServiceIsReady = $linphoneServiceIsReady")
        this.initLogin()
    }


    /**
     * The agreement screen's event starts the full startup on the main thread; every event
     * received runs initApplication again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserAgreePolicy(event: UserAgreePolicyEvent) {
        Timber.d("onUserAgreePolicy ")
        initApplication()
    }


    /**
     * Checks asynchronously whether a SIP call is active. On success it reopens CallActivity as an
     * incoming call only if the stored dial status is "RECEIVE" and no CallActivity is already in
     * the stack, using the stored number and IMSI.
     */
    fun launchCallActivity() {
        Timber.d("launchCallActivity  isCallActivityRunning = ${ActivityUtils.isActivityExistsInStack(
            CallActivity::class.java)},KEY_CURRENT_DIAL_STATUS = ${SharedPreferencesUtils.getString(this,"CURRENT_DIAL_STATUS")}")
        val mContext = this
        SipPhoneUtil.isInCallAsync(object :
            SipPhoneUtil.LinCallback {
            override fun success() {
                Timber.d("launchCallActivity isCallActivityRunning = ${ActivityUtils.isActivityExistsInStack(
                    CallActivity::class.java)},KEY_CURRENT_DIAL_STATUS = ${SharedPreferencesUtils.getString(mContext,"CURRENT_DIAL_STATUS")}")
                if (TextUtils.equals("RECEIVE", SharedPreferencesUtils.getString(mContext,
                        ("CURRENT_DIAL_STATUS")))
                    && !ActivityUtils.isActivityExistsInStack(CallActivity::class.java)
                ) {
                    val dialNum =
                        SharedPreferencesUtils.getString(mContext, "CURRENT_DIAL_NUM", "")
                    val dialImsi =
                        SharedPreferencesUtils.getString(mContext, "CURRENT_DIAL_IMSI", "")
                    val intent = Intent(instance, CallActivity::class.java)
                    intent.apply {
                        // NEW_TASK is required to start an activity from the application context;
                        // CLEAR_TASK clears the task it starts in, so CallActivity becomes its
                        // only activity.
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        putExtra("CURRENT_DIAL_TYPE", CallActivity.Type.INCOMING)
                        putExtra("CURRENT_DIAL_IMSI", dialImsi)
                        putExtra("CURRENT_DIAL_NUM", dialNum)
                    }
                    // Cleared before the activity starts, so the call screen begins in the
                    // not-ended state.
                    SharedPreferencesUtils.putBoolean(mContext, "isCallEnd", false)
                    instance.startActivity(intent)
                }

            }

            override fun fail() {
                Timber.d("launchCallActivity not in call")
            }
        })
    }

    /**
     * A service that is running but not yet ready also counts as not running, so startService is
     * called again in that case.
     */
    fun checkLinPhoneServiceAndRun() {
        if (!checkLinPhoneServiceIsRun()) {
            LinphoneService.startService(this)
        }
    }

    fun checkLinPhoneServiceIsRun(): Boolean {
        val isLinPhoneServiceRun = checkServiceIsWork(this, "com.ixvonia.simbox.linphone.LinphoneService")
        val isLinPhoneServiceReady = LinphoneService.isReady()
        Timber.d("checkLinPhoneServiceIsRun   isLinPhoneServiceRun = $isLinPhoneServiceRun  isLinPhoneServiceReady = ${LinphoneService.isReady()}")
        // True only when both checks hold: for example, running but not ready gives false.
        return isLinPhoneServiceRun && isLinPhoneServiceReady
    }

    private fun showLogoutDialog(){
        val loginSuccess = UKSDKManager.userManager.isLoginSuccessful()
        Timber.d("showLogoutDialog  loginSuccess = $loginSuccess, needShowLogoutDialog = ${instance.needShowLogoutDialog},needShowLogoutContent = $needShowLogoutContent")
        // Example: needShowLogoutDialog true and login not successful opens the dialog; if either
        // condition fails nothing happens.
        if (instance.needShowLogoutDialog && !loginSuccess) {
            if (TextUtils.isEmpty(needShowLogoutContent)) {
                val intent = Intent(instance, DialogActivity::class.java)
                intent.apply {
                    putExtra("type", "TYPE_LOGOUT")
                }
                ActivityUtils.startActivity(intent)
            } else {
                val intent = Intent(instance, DialogActivity::class.java)
                intent.apply {
                    putExtra("type", "TYPE_LOGOUT_BY_FORBIDDEN")
                    putExtra("content", needShowLogoutContent)
                }
                ActivityUtils.startActivity(intent)
            }
        }
    }

    /**
     * Runs only on API 23 and above. A null network info skips the report, and the request is sent
     * only when its sip value is non-empty. Any exception is logged and not rethrown, since this
     * runs on a background scheduler.
     */
    internal fun reportLocationEvent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                val lbsLocationInfo = NetworkManager.getlocalNetInfo()
                if (lbsLocationInfo != null) {
                    val request = ReportEventRequest()
                    val lbsStr = Gson().toJson(lbsLocationInfo)
                    request.eventName = "LocationEvent"
                    request.eventBody = lbsStr
                    if (!TextUtils.isEmpty(request.sip)) {
                        HttpUtil.reportEvent(request, null)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Timber.e(e.message)
            }
        }
    }

    /**
     * Android does not call onTerminate on production devices, so closing the log appender here
     * happens only where the platform invokes it.
     */
    override fun onTerminate() {
        LogUtils.e("onTerminate")
        super.onTerminate()
        TimberEx.appenderClose()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // Passes the memory level on so the QR decoding thread can release what it holds.
        DecodeThread.trim(level)
    }

    fun getUserAgreementState(mContext :Context) : Boolean{
        // Defaults to false, so until the flag is stored every gated step counts the user as not
        // having agreed.
        return SharedPreferencesUtils.getBoolean(mContext, StateManager.KEY_AGREE_POLICY, false)
    }

    /**
     * An inner class so it can read doReport and call the outer object's methods directly.
     */
    inner class AppStatusChangedListener : Utils.OnAppStatusChangedListener {
        override fun onForeground() {
            // Before agreement a foreground switch does nothing at all.
            if (!getUserAgreementState(applicationContext)){
                return
            }
            Timber.d("应用进入前台 doReport = $doReport")

            SimboxNotificationManager.cancelAllDeviceOfflineNotify()
            checkLinPhoneServiceAndRun()
            launchCallActivity()
            if (LinphoneManager.isInstanciated()) {
                LinphoneManager.getInstance().updateNetworkReachability()
            }

            showLogoutDialog()
            // Sticky posts keep the latest value, so subscribers that register later still get the
            // current state; false means foreground and true means background.
            EventBusUtil.postSticky(onAppStateChange(false))

            // report the location on every other foreground switch
            if (doReport){
                // Example: launch with doReport true, so the first foreground switch reports and
                // sets it false; the second skips and sets it true; the third reports again.
                doReport = false
                Schedulers.single().scheduleDirect { reportLocationEvent() }
            } else {
                doReport = true
            }
        }

        override fun onBackground() {
            // Posted before logging, with true marking the background state for sticky
            // subscribers.
            EventBusUtil.postSticky(onAppStateChange(true))
            Timber.d("应用进入后台")
        }

    }

    private fun initBugly() {
    }

}
