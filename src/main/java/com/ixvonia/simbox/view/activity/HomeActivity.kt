package com.ixvonia.simbox.view.activity

import android.Manifest
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.gyf.immersionbar.ImmersionBar
import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.adapter.MainHomePagerFragmentAdapter
import com.ixvonia.simbox.business.update.bean.VersionRes
import com.ixvonia.simbox.constants.Constants
import com.ixvonia.simbox.dbflow.models.CardInfoModel
import com.ixvonia.simbox.entity.VoicePackageEntity
import com.ixvonia.simbox.events.DialingHistoryEvent
import com.ixvonia.simbox.events.FireGlobalEvent
import com.ixvonia.simbox.events.MessageHistoryEvent
import com.ixvonia.simbox.events.OnContactSearch
import com.ixvonia.simbox.events.OnDialingHistorySearch
import com.ixvonia.simbox.events.OnMessageHistorySearch
import com.ixvonia.simbox.events.OnReceiveMessage
import com.ixvonia.simbox.presenter.HomePresenter
import com.ixvonia.simbox.qrcode.zxing.activity.CaptureActivity
import com.ixvonia.simbox.services.SimBoxPushService
import com.ixvonia.simbox.state.EditorState
import com.ixvonia.simbox.state.NoCardsState
import com.ixvonia.simbox.state.OffLineState
import com.ixvonia.simbox.state.SearchState
import com.ixvonia.simbox.state.StateManager
import com.ixvonia.simbox.util.DialogUtil
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.ActivityUtils
import com.ixvonia.simbox.util.LogUtils
import com.ixvonia.simbox.util.PermissionUtil
import com.ixvonia.simbox.util.PhoneRomUtil
import com.ixvonia.simbox.util.SharedPreferencesUtils
import com.ixvonia.simbox.util.SipPhoneUtil
import com.ixvonia.simbox.util.StatusBarUtil
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.util.isMobile
import com.ixvonia.simbox.util.isTelecom
import com.ixvonia.simbox.util.isUnicom
import com.ixvonia.simbox.util.readyGo
import com.ixvonia.simbox.util.notification.SimboxNotificationManager
import com.ixvonia.simbox.util.push.HwPushManager
import com.ixvonia.simbox.view.custom.DialingPanel
import com.ixvonia.simbox.view.custom.IndexButtonView
import com.ixvonia.simbox.view.custom.SearchView
import com.ixvonia.simbox.view.custom.SlideViewPager
import com.ixvonia.simbox.view.custom.ToolBar
import com.ixvonia.simbox.view.dialog.UpdateDialogUtil
import com.ixvonia.simbox.view.fragment.DialingHistoryFragment
import com.ixvonia.simbox.view.fragment.MessageHistoryFragment
import com.ixvonia.simbox.view.fragment.SimContactFragment
import com.ixvonia.simbox.view.fragment.contact.PageChange
import com.xiaomi.mipush.sdk.MiPushClient

import io.reactivex.schedulers.Schedulers

import java.util.Calendar
import java.util.Date

import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import org.jetbrains.anko.startActivity

class HomeActivity : MainHomePagerActivity<HomeActivity, HomePresenter>() {

    lateinit var adapter: MainHomePagerFragmentAdapter
    var indexViews: MutableList<IndexButtonView>? = null
    var updateDialog: Dialog? = null
    private var dataChangeReceiver: DataChangeReceiver? = null
    var initialPhoneNum: String? = null

    override fun getPresenterClass() = HomePresenter::class.java

    override fun tellMeLayout(): Int {
        return R.layout.activity_home
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The token request starts before super.initView; HwPushManager.disconnect in onDestroy
        // ends it.
        HwPushManager.startRequestToken(this)
        var startTime = System.currentTimeMillis()

        super.initView(savedInstanceState)
        //判断是否通过拨号盘调用sim box
        initialPhoneNum = intent.getStringExtra("TEL_PHONE_INTENT")
        if (initialPhoneNum.isNullOrEmpty().not()) {
            LogUtils.e("initialPhoneNum:$initialPhoneNum")
            // Every "%" is stripped from the number passed in by the system dialer.
            initialPhoneNum = initialPhoneNum?.replace("%","")
        }

        StatusBarUtil.setHomeNavigationColor(this)
        Timber.d("进入主界面的时候打印一下用户信息:${UKSDKManager.getUserManager().userInfo}")
        initToolBar()
        initViewPager()
        indexViews = mutableListOf(findViewById<IndexButtonView>(R.id.dialingHistory), findViewById<IndexButtonView>(R.id.contacts), findViewById<IndexButtonView>(R.id.messageHistory), findViewById<IndexButtonView>(R.id.personal))

        findViewById<IndexButtonView>(R.id.dialingHistory).setClick(object : View.OnClickListener {
            override fun onClick(v: View?) {
                findViewById<SlideViewPager>(R.id.mainViewPager)?.setCurrentItem(0, false)
            }
        })

        findViewById<IndexButtonView>(R.id.contacts).setClick(object : View.OnClickListener {
            override fun onClick(v: View?) {
                findViewById<SlideViewPager>(R.id.mainViewPager)?.setCurrentItem(1, false)

            }

        })

        findViewById<IndexButtonView>(R.id.messageHistory).setClick(object : View.OnClickListener {
            override fun onClick(v: View?) {
                findViewById<SlideViewPager>(R.id.mainViewPager)?.setCurrentItem(2, false)
            }

        })

        findViewById<IndexButtonView>(R.id.personal).setClick(object : View.OnClickListener {
            override fun onClick(v: View?) {
                findViewById<SlideViewPager>(R.id.mainViewPager)?.setCurrentItem(3, false)
            }

        })
        restoreData(savedInstanceState)
        findViewById<TextView>(R.id.tvMsgDel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                (adapter.fragments[2] as MessageHistoryFragment).deleteMessage()
            }
        })

        findViewById<TextView>(R.id.tvMarkupReade).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                (adapter.fragments[2] as MessageHistoryFragment).markUpReadMessage()
            }
        })

        findViewById<TextView>(R.id.tvStick).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                (adapter.fragments[2] as MessageHistoryFragment).stickMessage()
            }
        })

        findViewById<TextView>(R.id.tvAddBlank).setOnClickListener {
            ToastUtils.showShort(R.string.The_function_is_not_yet_open)
        }
        findViewById<TextView>(R.id.tvDialingDel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                (adapter.fragments[0] as DialingHistoryFragment).deleteDialing()
            }
        })

        processIntent(intent)
        dataChangeReceiver = DataChangeReceiver()
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(dataChangeReceiver, IntentFilter(Intent.ACTION_TIME_TICK))
        StateManager.init(this)
        refreshData()

        Timber.e("mgg:time->" + (System.currentTimeMillis() - startTime))

        mPresenter?.performInit()

        Timber.d("CHANGED_LANGUAGE = "+ SimboxApp.CHANGED_LANGUAGE)
        // After a language change, the card-status notification is rebuilt once with the last
        // known values, and then the flag is cleared so this happens only once.
        if(SimboxApp.CHANGED_LANGUAGE)
        {
            SimboxNotificationManager.updateCardStatusNotifi(Constants.lastCardStatus,Constants.lastOnLineSize,Constants.lastTotalCard,
                    false, true)
            SimboxApp.CHANGED_LANGUAGE = false
        }

    }

    /**
     * 切换置顶按钮文字
     */
    fun switchStickMode(mode:String) {
        // "0" shows the stick label; every other value shows un-stick.
        if(mode == "0")
        {
            findViewById<TextView>(R.id.tvStick).setText(R.string.stick)
        }else{
            findViewById<TextView>(R.id.tvStick).setText(R.string.un_stick)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        initialPhoneNum = intent.getStringExtra("TEL_PHONE_INTENT")
        if (initialPhoneNum.isNullOrEmpty().not()) {
            initialPhoneNum = initialPhoneNum?.replace("%","")
        }
        processIntent(intent)
    }
    override fun onResume() {
        super.onResume()
        Timber.d("initialPhoneNum = "+initialPhoneNum)
        // initialPhoneNum is set from the launch or new intent and cleared in onPause. Because of
        // this, only the first resume after a dial intent jumps to the dialing tab.
        if(initialPhoneNum.isNullOrEmpty().not()){
            findViewById<IndexButtonView>(R.id.dialingHistory)?.performClick()
        }
        if (SimBoxPushService.PushType.PUSH_XIAOMI == SimboxApp.getInstance().pushType) {
            Timber.d("Mipush clear Notification(CALL,MMS)")
            // 清除小米推送的通话和短信通知
            Schedulers.single().scheduleDirect {
                MiPushClient.clearNotification(this, 3045982)
                MiPushClient.clearNotification(this, 114009)
            }
        }

        mainScope.launch {
            async {
                Timber.d(
                        "KEY_CURRENT_DIAL_STATUS = ${SharedPreferencesUtils.getString(SimboxApp.getInstance(), "CURRENT_DIAL_STATUS")}  \n" +
                                " isCallActivityRunning = ${ActivityUtils.isActivityExistsInStack(CallActivity::class.java)} }"
                )
            }
        }
        // The incoming-call screen is reopened only when the stored dial status is "RECEIVE" and
        // no CallActivity is already in the stack. CLEAR_TASK together with NEW_TASK starts it in
        // a fresh task.
        SipPhoneUtil.isInCallAsync(object : SipPhoneUtil.LinCallback {
            override fun success() {
                Timber.d("KEY_CURRENT_DIAL_STATUS successs")
                if (TextUtils.equals(SharedPreferencesUtils.getString(SimboxApp.getInstance(),
                                "CURRENT_DIAL_STATUS"), "RECEIVE")
                        && !ActivityUtils.isActivityExistsInStack(
                                CallActivity::class.java)) {
                    val intent = Intent(SimboxApp.getInstance(), CallActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    intent.putExtra("CURRENT_DIAL_TYPE", CallActivity.Type.INCOMING)
                    intent.putExtra("CURRENT_DIAL_IMSI",
                            SharedPreferencesUtils.getString(SimboxApp.getInstance(),
                                                                "CURRENT_DIAL_IMSI"))
                    intent.putExtra("CURRENT_DIAL_NUM",
                            SharedPreferencesUtils.getString(SimboxApp.getInstance(), "CURRENT_DIAL_NUM"))
                    SharedPreferencesUtils.putBoolean(SimboxApp.getInstance(), "isCallEnd", false)
                    SimboxApp.getInstance().startActivity(intent)
                }
            }

            override fun fail() {
                Timber.d("KEY_CURRENT_DIAL_STATUS fail")
            }

        })
    }

    override fun onPause() {
        super.onPause()
        // Set to "" rather than null; both count as empty in the checks above.
        initialPhoneNum = ""
    }

    /**
     * Unlike the other tabs, the dialing tab does not mark the current IMSI's messages read.
     */
    private fun processDialingHistory() {
        lastPosition = 0
        StateManager.changePosition(this)
        Timber.d("processDialingHistory")
    }

    private fun processContacts() {
        mPresenter?.updateReadPhone(currentImsi)
        lastPosition = 1
        StateManager.changePosition(this)
        Timber.d("processContacts")
    }

    private fun processMessageHistory() {
        mPresenter?.updateReadPhone(currentImsi)
        lastPosition = 2
        StateManager.changePosition(this)
        Timber.d("processMessageHistory currentImsi=$currentImsi")
    }

    private fun processPersonal() {
        mPresenter?.updateReadPhone(currentImsi)
        lastPosition = 3
        StateManager.changePosition(this)
        Timber.d("processPersonal")
    }

    /**
     * The given view is reset into its selected state and all the others into the normal state.
     */
    fun resetIndexViewWithout(indexView: IndexButtonView) {
        indexViews?.forEach {
            if (indexView != it) {
                it?.reset()
            } else {
                indexView?.reset(true)
            }
        }

    }

    /**
     * The ToolBar is shown together with pager swiping and a blue background. Hiding it gives a
     * light status bar and disables swiping, with extra handling for dark status-bar icons on some
     * devices and API levels.
     */
    fun showToolBar(flag: Boolean) {
        setScanScroll(flag)
        val mToolBar = findViewById<ToolBar>(R.id.mToolBar)
        val baseView = findViewById<LinearLayout>(R.id.baseView)
        mToolBar.visibility = if (flag) View.VISIBLE else View.GONE
        if (flag) {
            mToolBar.visibility = View.VISIBLE
            StatusBarUtil.transparencyBar(this)
            baseView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.blue_text_color))
        } else {
            mToolBar.visibility = View.GONE
            StatusBarUtil.StatusBarLightModeWithColor(this, R.color.transparent)
            baseView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.action_bar_color))
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
                ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init()
            } else if (PhoneRomUtil.isNubioZ17Phone() && Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                ImmersionBar.with(this).statusBarDarkFont(true).init()
            } else if (PhoneRomUtil.isHTCU11Phone() && Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

            }
        }

        // These checks run after the branches above and override their background. The personal
        // page is always blue, and otherwise cardStatus 1 makes it grey.
        if (lastPosition == 3) {
            baseView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.blue_text_color))
        } else if (cardStatus == 1) {
            baseView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.action_bar_grey))
        }

    }

    fun setScanScroll(flag: Boolean) {
        findViewById<SlideViewPager>(R.id.mainViewPager).setScanScroll(flag)
    }

    private fun initToolBar() {
        val mToolBar = findViewById<ToolBar>(R.id.mToolBar)
        mToolBar.fitsSystemWindows = true
        mToolBar.hiddenDivider()

        // On the personal page this button opens system messages for the current IMSI. On every
        // other page it flips cardStatus between 0 and 1.
        mToolBar.showRightImageTwo(R.mipmap.card_status_change, object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (lastPosition == 3) {
                    var intent = Intent(this@HomeActivity, SystemMessageActivity::class.java)
                    intent.putExtra("imsi",currentImsi)
                    readyGo(this@HomeActivity, intent)
                } else {
                    changeCardStatus(
                            if (cardStatus == 1) {
                                0
                            } else {
                                1
                            })
                }
            }

        })

        mToolBar.showRightImageOne(R.mipmap.search_white, object : View.OnClickListener {
            override fun onClick(v: View?) {
                // With no cards or offline, the search icon opens the primary/secondary card
                // settings instead of searching. The personal page is excluded, and position 3 has
                // no search at all.
                if ((StateManager.getCurrentSate() is NoCardsState || StateManager.getCurrentSate() is OffLineState) &&
                        lastPosition != 3) {
                    Timber.d("show offline cards setting")
                    val intent = Intent(mActivity, PrimaryAndSecondaryCardSettingsActivity::class.java)
                    startActivity(intent)

                } else {
                    Timber.d("showSearch lastPosition:${lastPosition}")
                    when (lastPosition) {
                        0 -> {
                            (adapter.fragments[0] as DialingHistoryFragment).showSearch(true)
                        }
                        1 -> {
                            (adapter.fragments[1] as SimContactFragment).showSearch(true)
                        }
                        2 -> {
                            (adapter.fragments[2] as MessageHistoryFragment).showSearch(true)
                        }
                    }
                }
            }
        })
        mToolBar.setOnSearchListener(object : SearchView.OnSearchListener {
            override fun afterTextChanged(s: Editable?) {
                if (lastPosition == 0) {
                    // 删除掉拨号盘的内容
                    var dialingPanel = findViewById<DialingPanel>(R.id.dialingPanel)
                    // Typing in search on the dialing page clears any number already keyed into
                    // the dial panel and hides the panel, so only one input is active.
                    if (dialingPanel?.getInputNum()?.length ?: 0 > 0) {
                        dialingPanel.clearInputNum()
                        var dialingPanelShow = findViewById<RelativeLayout>(R.id.dialingPanelShow)
                        dialingPanelShow.visibility = View.GONE
                        var numberAction = findViewById<LinearLayout>(R.id.numberAction)
                        numberAction.visibility = View.GONE
                    }
                    EventBusUtil.post(OnDialingHistorySearch("$s", currentImsi, false))
                } else if (lastPosition == 1) {
                    EventBusUtil.post(OnContactSearch("$s", currentImsi, false))
                } else if (lastPosition == 2) {
                    EventBusUtil.post(OnMessageHistorySearch("$s", false))
                }
            }

            // Hiding search posts empty queries with the flag set to true, so each list can leave
            // its search mode.
            override fun hiddenSearch() {
                StateManager.switchState(StateManager.State.STATE_NORMAL)
                if (lastPosition == 0) {
                    EventBusUtil.post(OnDialingHistorySearch("", "", true))
                } else if (lastPosition == 1) {
                    EventBusUtil.post(OnContactSearch("", "", true))
                } else if (lastPosition == 2) {
                    EventBusUtil.post(OnMessageHistorySearch("", true))
                }
            }

        })

        mToolBar.showLeftEditTitle(R.string.cancel, object : View.OnClickListener {
            override fun onClick(v: View?) {
                StateManager.editor2Normal(this@HomeActivity)
            }

        })


        mToolBar.showRightEditTitle(R.string.select_all, object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (lastPosition == 0) {
                    // The button's current text decides the direction: while it reads select_all,
                    // every row is checked, otherwise every row is unchecked. Only positions 0 and
                    // 2 react.
                    if (v is TextView && v.text == getString(R.string.select_all)) {
                        EventBusUtil.post(DialingHistoryEvent(DialingHistoryEvent.Type.CHECKED, true, currentImsi))
                    } else {
                        EventBusUtil.post(DialingHistoryEvent(DialingHistoryEvent.Type.CHECKED, false, currentImsi))
                    }
                } else if (lastPosition == 2) {
                    if (v is TextView && v.text == getString(R.string.select_all)) {
                        EventBusUtil.post(MessageHistoryEvent(MessageHistoryEvent.Type.CHECKED, true, currentImsi))
                    } else {
                        EventBusUtil.post(MessageHistoryEvent(MessageHistoryEvent.Type.CHECKED, false, currentImsi))
                    }
                }
            }

        })


    }

    private fun initViewPager() {
        adapter = MainHomePagerFragmentAdapter(supportFragmentManager)
        val mainViewPager = findViewById<SlideViewPager>(R.id.mainViewPager)
        mainViewPager.adapter = adapter
        // A limit of 4 keeps all four pages attached. The casts on adapter.fragments assume index
        // 0 is DialingHistoryFragment, 1 is SimContactFragment and 2 is MessageHistoryFragment;
        // page 3 is the personal page.
        mainViewPager.offscreenPageLimit = 4
        mainViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                // PageChange is posted sticky on every scroll callback, so a subscriber that
                // registers later still receives the latest one.
                EventBusUtil.postSticky(PageChange())
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                EventBusUtil.postSticky(PageChange())
            }

            override fun onPageSelected(position: Int) {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(currentFocus?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS) //隐藏软键盘
                EventBusUtil.postSticky(PageChange())
                changePosition(position)
            }
        })
    }

    private fun changePosition(position: Int) {
        when (position) {
            0 -> {
                processDialingHistory()
            }
            1 -> {
                processContacts()
            }
            2 -> {
                processMessageHistory()
            }
            3 -> {
                processPersonal()
            }
        }
    }


    /**
     * On a fresh start the dialing tab is clicked. On restore, the saved positions are applied
     * through changePosition without moving the pager.
     */
    private fun restoreData(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            findViewById<IndexButtonView>(R.id.dialingHistory)?.performClick()
        } else {
            curPagerPosition = savedInstanceState.getInt("curPagerPosition")
            lastPosition = savedInstanceState.getInt("lastPosition")
            changePosition(lastPosition)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(dataChangeReceiver)
        if (updateDialog?.isShowing ?: false) {
            updateDialog?.dismiss()
        }
        HwPushManager.disconnect()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?){
        super.onActivityResult(requestCode, resultCode, data)
        // Every activity result is also forwarded to HwPushManager.
        HwPushManager.onActivityResult(this,requestCode,resultCode,data)
    }

    /**
     * Back never finishes this activity. It either unwinds one UI state or moves the whole task to
     * the background.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (processBack()) {
                return true
            }
            moveTaskToBack(true)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The order matters: leaving editor mode comes first, then leaving search, then closing the
     * contact search. Only when none of these applies does a call in progress send the user to the
     * launcher. Any exception is swallowed and yields false, so the caller still moves the task
     * back.
     */
    private fun processBack(): Boolean {
        try {
            if (StateManager.getCurrentSate() is EditorState) {
                StateManager.editor2Normal(this)
                return true
            } else if (StateManager.getCurrentSate() is SearchState) {
                StateManager.search2Normal(this)
                return true
            }

            if (hideContactSearch()) {
                return true
            }

            // "isCallEnd" defaults to true. onResume sets it to false when it reopens the
            // incoming-call screen. While it is false, Back goes to the home screen instead.
            if (SharedPreferencesUtils.getBoolean(this, "isCallEnd", true).not()) {
                val home = Intent()
                home.action = Intent.ACTION_MAIN
                home.addCategory(Intent.CATEGORY_HOME)
                startActivity(home)
                return true;
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    fun hideContactSearch(): Boolean {
        var fragment = adapter.fragments[1] as SimContactFragment
        if (fragment.isAdded && fragment.isVisible && fragment.isSearch) {
            fragment.showSearch(false)
            return true
        }
        return false
    }

    /**
     * The navigation flags are checked in priority order: register, then history, then chat, then
     * personal. isRegister is read from the activity's own intent, not from the argument, so in
     * onNewIntent it still reflects the original launch.
     */
    private fun processIntent(intent: Intent) {
        var goToHistory = intent.getBooleanExtra("GoToHistory", false)
        var goToChat = intent.getBooleanExtra("GoToChat", false)
        var goToPersonal = intent.getBooleanExtra("GoToPersonal", false)
        var  isRegister = this.intent.getBooleanExtra("TYPE_REGISTER",false)
        LogUtils.d("goToHistory = " + goToHistory + " , goToChat = " + goToChat+" , goToPersonal = "+goToPersonal+" , isRegister = "+isRegister)
        // 首次打开 SimboxAPP 默认走指定的跳转
        if (isRegister){  // 注册成功引导跳转到个人面板
            findViewById<SlideViewPager>(R.id.mainViewPager)?.setCurrentItem(3, false)
        }else if (goToHistory) {
            findViewById<SlideViewPager>(R.id.mainViewPager)?.setCurrentItem(0, false)
        } else if (goToChat) {
            findViewById<SlideViewPager>(R.id.mainViewPager)?.setCurrentItem(2, false)
        } else if (goToPersonal) {
            findViewById<SlideViewPager>(R.id.mainViewPager)?.setCurrentItem(3, false)
        }

        // 是否是拨号操作调用了
        if (isDialIntent(intent)) {
            //先切换到手动拨号模式
            if (cardStatus == 1) {
                changeCardStatus(0)
            }
            // 切换到拨号历史或者拨号盘界面
            findViewById<IndexButtonView>(R.id.dialingHistory)?.performClick()
            // 显示拨号盘
            (adapter.fragments[0] as DialingHistoryFragment).showDialingPanel()
            // 拿到电话号码填充到拨号盘
            intent.data?.schemeSpecificPart?.let {
                (adapter.fragments[0] as DialingHistoryFragment).addPhoneNumToPanel(it)
            }
        }

    }


    fun onClickMessage() {
        findViewById<SlideViewPager>(R.id.mainViewPager)?.setCurrentItem(2, false)
    }

    /**
     * The unread lists are replaced wholesale, and the badge count is the new list size.
     */
    fun updateUnReadMmsCount(unRead: List<String>) {
        unReadMms.clear()
        unReadMms.addAll(unRead)
        findViewById<IndexButtonView>(R.id.messageHistory).updateMissCount(unReadMms.size)
        showTitleBadge()
    }

    fun updateUnReadDialCount(unRead: List<Map<String, String>>) {
        unReadDial.clear()
        unReadDial.addAll(unRead)
        findViewById<IndexButtonView>(R.id.dialingHistory).updateMissCount(unReadDial.size)
        showTitleBadge()
    }

    fun showMessage(): Boolean {
        return findViewById<IndexButtonView>(R.id.messageHistory).performClick()
    }

    private fun requestAudio() {
        PermissionUtil.requestPermissions(this, arrayOf(Manifest.permission.RECORD_AUDIO), object :
                PermissionUtil.PermissionCallback {
            override fun onPermissionFail(grantPermissions: MutableList<String>?) {}

            override fun onPermissionSuccess(grantPermissions: MutableList<String>?) {}
        })
    }

    fun requestCameraToBindDevice() {
        PermissionUtil.requestPermissions(
                this,
                arrayOf(Manifest.permission.CAMERA), object : PermissionUtil.PermissionCallback {
            override fun onPermissionFail(grantPermissions: MutableList<String>?) {}

            override fun onPermissionSuccess(grantPermissions: MutableList<String>?) {
                startCapture()
            }
        })
    }

    private fun startCapture() {
        startActivityForResult(Intent(this, CaptureActivity::class.java), 123)
    }


    /**
     * lastPosition and curPagerPosition are the keys that restoreData reads back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("lastPosition", lastPosition)
        outState.putInt("curPagerPosition", curPagerPosition)
        outState.putInt("cardStatus", cardStatus)
    }

    override fun queryUnReadCount() {
        super.queryUnReadCount()
        mPresenter?.queryUnReadMsgCount()
        mPresenter?.queryUnReadDialCount()
    }

    /**
     * The update is forced if either the caller or the server flag asks for it. A null description
     * becomes "". Any dialog already showing is dismissed before the new one replaces it.
     */
    fun showUpdateDialog(isForce: Boolean, versionRes: VersionRes) {
        val desc = versionRes.desc ?: ""
        val force = isForce || versionRes.isForceUpdate
        if (updateDialog?.isShowing ?: false) {
            updateDialog?.dismiss()
        }
        updateDialog = UpdateDialogUtil.createUpdateDialog(this, desc, force, object : UpdateDialogUtil.UpdateDialogClickListener {
            override fun onConfirm() {
                mPresenter?.downloadAndInstall(versionRes)
            }

            override fun onClose() {
            }

        })
    }

    /**
     * The unread-dial count is refreshed on a SIM switch only while the dialing tab is shown.
     */
    override fun onPageSelected(position: Int, sim: CardInfoModel) {
        super.onPageSelected(position, sim)
        if (lastPosition == 0) {
            mPresenter?.queryUnReadDialCount()
        }

    }

    /**
     * 是否是拨号操作
     */
    private fun isDialIntent(intent: Intent): Boolean {
        var action = intent.action
        if (Intent.ACTION_DIAL == action) {
            // 从拨号盘启动处理过程
            return true;
        } else if (Intent.ACTION_VIEW == action) {
            //判断是否登录
            if (UKSDKManager.getUserManager().isLoginSuccessful().not()) {
                object : Thread() {
                    override fun run() { Looper.prepare()
                        val intent = Intent(mContext, SplashActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        mContext.startActivity(intent)
                        Looper.loop();
                    }
                }.start()

            } else {
                var data = intent.data
                if (data != null && "tel" == data.scheme) {
                    return true
                }
            }

        }
        if (Intent.ACTION_CALL == action) {
            //判断是否登录
            if (UKSDKManager.getUserManager().isLoginSuccessful()) {
                return true
            } else {
                object : Thread() {
                    override fun run() { Looper.prepare()
                        val intent = Intent(mContext, SplashActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        mContext.startActivity(intent)
                        Looper.loop();
                    }
                }.start()
            }
        } else if (Intent.ACTION_SEND == action) {
            if (UKSDKManager.getUserManager().isLoginSuccessful().not()) {
                object : Thread() {
                    override fun run() { Looper.prepare()
                        val intent = Intent(mContext, SplashActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        mContext.startActivity(intent)
                        Looper.loop();
                    }
                }.start()
            } else {
                ToastUtils.makeToastOnUILong("暂未提供分享的入口")

            }

        }
        return false
    }

    /**
     * Tabs are rebuilt from sims on every call. A tap on a tab's parent always marks the current
     * IMSI read and cancels missed-call notifications, but it switches SIM only when a different
     * position was tapped.
     */
    override fun addTitle() {
        val mToolBar = findViewById<ToolBar>(R.id.mToolBar)
        mToolBar?.tabStrip?.removeAllTabs()
        sims.withIndex().forEach {
            val tab = mToolBar?.tabStrip?.newTab()
            tab?.customView = getTabView(it.index, it.value)
            val parent = tab?.customView?.parent
            if (parent != null) {
                parent as View
                parent.setTag(R.id.sim_position, it.index)
                parent.setTag(R.id.sim_map, it.value)
                parent.setOnClickListener {
                    var position = it.getTag(R.id.sim_position) as Int
                    var sim = it.getTag(R.id.sim_map) as CardInfoModel
                    mPresenter?.updateReadPhone(currentImsi)
                    SimboxNotificationManager.cancelAllMissCall()

                    if (curPagerPosition != position) {
                        Timber.d("getTabStrip  tab clicked sim：${sim}")
                        onPageSelected(position, sim)
                    }

                }
            }

            mToolBar?.tabStrip?.addTab(tab!!)

        }
        showTitleBadge()

    }

    /**
     * The SIM icon is chosen by the carrier detected from the IMSI. cardStatus 0 picks the online
     * drawables, and any other value picks the offline ones.
     */
    private fun getTabView(position: Int, sim: CardInfoModel): View {
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        var parent = inflater.inflate(R.layout.layout_sim_title, null)
        if (sim.imsi.toString().isUnicom()) {
            parent?.findViewById<ImageView>(R.id.imgSim)?.setImageResource(if (cardStatus == 0) R.drawable.sim_liantong_online_selector else R.drawable.sim_liantong_outline_selector)
        } else if (sim.imsi.toString().isMobile()) {
            parent?.findViewById<ImageView>(R.id.imgSim)?.setImageResource(if (cardStatus == 0) R.drawable.sim_yidong_online_selector else R.drawable.sim_yidong_outline_selector)
        } else if (sim.imsi.toString().isTelecom()) {
            parent?.findViewById<ImageView>(R.id.imgSim)?.setImageResource(if (cardStatus == 0) R.drawable.sim_dianxin_online_selector else R.drawable.sim_dianxin_outline_selector)
        } else {
            parent?.findViewById<ImageView>(R.id.imgSim)?.setImageResource(if (cardStatus == 0) R.drawable.sim_default_online_selector else R.drawable.sim_default_outline_selector)
        }
        parent?.findViewById<View>(R.id.vCurrent)?.setBackgroundResource(if (cardStatus == 0) R.drawable.sim_default_online_index_selector else R.drawable.sim_default_offline_index_selector)
        parent?.setTag(R.id.sim_position, position)
        parent?.setTag(R.id.sim_map, sim)
        return parent
    }

    /**
     * Acts only when the list holds exactly one package; a null or empty list, or several
     * packages, shows nothing. remaining = total - used, so total 100 and used 75 gives 25, which
     * is in the 1..30 range and triggers the "insufficient" prompt. A remaining of exactly 0
     * triggers the "limit" prompt, and a negative remaining triggers neither.
     */
    fun showVoicePackage(uerVoicePackageInfoList: MutableList<VoicePackageEntity>?) {
        uerVoicePackageInfoList?.size?.let {
            if (it == 1) {
                var voicePackageInfo = uerVoicePackageInfoList?.get(0)
                var next_sufficient_time = SharedPreferencesUtils.getLong(SimboxApp.getInstance(), "next_insufficient_time", -1)
                var current_time = System.currentTimeMillis()
                var remaining = voicePackageInfo!!.total - voicePackageInfo.used
                // -1 means no prompt has been stored yet. Otherwise the prompt waits until the
                // current time passes the stored start of the next month, so it appears at most
                // once per calendar month.
                if ((next_sufficient_time == -1L || current_time > next_sufficient_time) &&
                        1 <= remaining && 30 >= remaining) {
                    var content = getString(R.string.balance_insufficient)
                    createMultiDialog(content)
                    // The next-month mark is written even when createMultiDialog returns early for
                    // non-members, so the monthly suppression applies either way.
                    setNextTime("next_insufficient_time", current_time)
                }

                var next_limit_time = SharedPreferencesUtils.getLong(SimboxApp.getInstance(), "next_limit_time", -1)
                // Same once-per-month rule as above, kept under a separate key so the limit prompt
                // does not block the insufficient prompt.
                if ((next_limit_time == -1L || next_limit_time < current_time) &&
                        remaining == 0) {
                    var content = getString(R.string.balance_limit)
                    createMultiDialog(content)
                    setNextTime("next_limit_time", current_time)
                }
            }
        }
    }

    /**
     * Moves the stored time to 00:00:00.000 on the 1st of the following month. For example, 15:42
     * on the 17th becomes midnight on the 1st of next month, and a December time rolls into
     * January of the next year through Calendar.add.
     */
    private fun setNextTime(key: String, currentMills: Long) {
        val date = Date(currentMills)
        val calendar = Calendar.getInstance()
        calendar.setTime(date)
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        calendar.add(Calendar.MONTH, 1)
        var nextMonthFirstDay = calendar.getTime()
        var nextMills = nextMonthFirstDay.getTime()
        SharedPreferencesUtils.putLong(SimboxApp.getInstance(), key, nextMills)
    }


    /**
     * The dialog is shown only to members ("MEMBER_HOME" true).
     */
    private fun createMultiDialog(content: String) {
        if (!SharedPreferencesUtils.getBoolean(SimboxApp.getInstance(), "MEMBER_HOME", false)) {
            return
        }
        var items = arrayOf(getString(R.string.join_vip_btn), getString(R.string.buy_package_btn), getString(R.string.next_time))
        DialogUtil.createMultiItemDialog(mContext, content, items, false, false, object : DialogUtil.OnClickMultiItemListener {
            // Index 0 opens the VIP purchase, 1 opens the voice package purchase, and 2 ("next
            // time") only closes the dialog.
            override fun onClickItem(which: Int) {
                if (which != 2) {
                    val type = if (which == 0) "VIP" else "VOICE"
                    VoicePackagePayActivity.toVoicePackagePayActivity("", this@HomeActivity, type)
                    this@HomeActivity.overridePendingTransition(0, 0)
                }


            }

        }).show()
    }

    inner class DataChangeReceiver : BroadcastReceiver() {

        /**
         * ACTION_TIME_TICK arrives once a minute. Only the tick that reads 00:00 reloads call and
         * message times, so the day labels roll over at midnight.
         */
        override fun onReceive(context: Context, intent: Intent) {

            val calendar = Calendar.getInstance()
            val hour = calendar.get(Calendar.HOUR_OF_DAY)
            val minute = calendar.get(Calendar.MINUTE)
            //如果时间是 0：0 更新界面的通话时间
            if (hour == 0 && minute == 0) {
                EventBusUtil.post(FireGlobalEvent("kNotifi_call_reload"))
                EventBusUtil.post(OnReceiveMessage())
            }
        }
    }

    /**
     * Non-members get the bind-limit notice without a purchase button. For members, the purchase
     * opens the device package page only when currentImei is non-null.
     */
    fun toPayBox() {
        val memberStatus = SharedPreferencesUtils.getBoolean(SimboxApp.getInstance(),
                "MEMBER_HOME", false)
        if (!memberStatus) {
            DialogUtil.createConfirmDialog(mContext, "",
                    getString(R.string.bind_limit),
                    getString(R.string.buy_next_time), null, null, null, false, false)
        } else {
            DialogUtil.createConfirmDialog(mContext, "",
                    getString(R.string.bind_limit),
                    getString(R.string.buy_next_time),
                    getString(R.string.purchase_device_package),
                    null, object : DialogUtil.OnClickYesListener {
                override fun onClickYes() {
                    currentImei?.let {
                        DevicePackagePayActivity.toDevicePackagePayActivity(it, this@HomeActivity)
                    }
                    this@HomeActivity.overridePendingTransition(0, 0)
                }
            }, false, false)
        }
    }

    /**
     * Non-members get nothing. The dialog is started from the application context, which is why
     * NEW_TASK is added.
     */
    fun toPayVip() {
        val memberStatus = SharedPreferencesUtils.getBoolean(SimboxApp.getInstance(),
                "MEMBER_HOME", false)
        if (!memberStatus) {
            return
        }
        val intent = Intent(SimboxApp.getInstance(), DialogActivity::class.java)
        intent.putExtra("type", "VIP_DEAD_LINE")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        SimboxApp.getInstance().startActivity(intent)
        this@HomeActivity.overridePendingTransition(0, 0)
    }

    /**
     * Non-members get no dialog. Code 668 opens INSUFFICIENT, 814 opens AUTH_FAIL and 825 opens
     * PURCHASE_PACKAGE; any other code is ignored.
     */
    fun toPayVip(code: Int) {
        // 如果没有加入VIP套餐，则在错误信息到了后不展示弹框
        val memberStatus = SharedPreferencesUtils.getBoolean(SimboxApp.getInstance(),
            "MEMBER_HOME", false)
        if (!memberStatus) {
            return
        }

        when (code) {
            668 ->
                startActivity<DialogActivity>("type" to "INSUFFICIENT")
            814 ->
                startActivity<DialogActivity>("type" to "AUTH_FAIL")
            825 ->
                startActivity<DialogActivity>("type" to "PURCHASE_PACKAGE")
        }
    }
}
