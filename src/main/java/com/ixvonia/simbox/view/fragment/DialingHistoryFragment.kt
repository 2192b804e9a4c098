/*
 * Runs the dial-pad tab: it hosts an inner history fragment, shows and hides an animated dialing
 * panel, and turns text typed on the panel or in the toolbar search into a local search over the
 * selected card's call history and contacts. Typed text goes from the panel listener into
 * queryContactsByNumber, which stores it in mKeyboard and passes it to CallAsyncQueryHandler. That
 * handler queues the text on one shared background thread, where WorkerHandler runs two SQL
 * queries, merges their cursors and replies on the main thread to onQueryComplete. onQueryComplete
 * shows the rows only if the reply's cookie still equals mKeyboard, so replies for older text are
 * dropped. The isSearch and isQueryContact flags, mirrored into the current inner fragment, decide
 * which views are visible in each state, and calls go through the presenter's checkUserHasGoods
 * before dial places them through SimCallManager.
 */
package com.ixvonia.simbox.view.fragment

import android.content.Intent
import android.database.Cursor
import android.database.MergeCursor
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.adapter.DialingContactsAdapter
import com.ixvonia.simbox.business.linphone.SimCallManager
import com.ixvonia.simbox.databases.DbHelper3
import com.ixvonia.simbox.dbflow.IOUtil
import com.ixvonia.simbox.dbflow.models.CardInfoModel
import com.ixvonia.simbox.events.DialingHistoryEvent
import com.ixvonia.simbox.events.OnPagerStatue
import com.ixvonia.simbox.presenter.DialingHistoryPresenter
import com.ixvonia.simbox.state.StateManager
import com.ixvonia.simbox.util.ActivityUtils
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.Guid
import com.ixvonia.simbox.util.NoDoubleClickUtils
import com.ixvonia.simbox.util.SharedPreferencesUtils
import com.ixvonia.simbox.util.readyGo
import com.ixvonia.simbox.view.activity.BlacklistManageActivity
import com.ixvonia.simbox.view.activity.DialSettingActivity
import com.ixvonia.simbox.view.activity.HomeActivity
import com.ixvonia.simbox.view.activity.InputImeiBindDeviceActivity
import com.ixvonia.simbox.view.activity.MainHomePagerActivity
import com.ixvonia.simbox.view.activity.MessageChatActivity
import com.ixvonia.simbox.view.activity.OperContactActivity
import com.ixvonia.simbox.view.activity.SelectContactActivity
import com.ixvonia.simbox.view.custom.DialingPanel
import com.ixvonia.simbox.view.custom.EmptyView
import com.ixvonia.simbox.view.custom.IndexButtonView
import com.ixvonia.simbox.view.custom.ToolBar

import io.reactivex.functions.Consumer

import java.util.HashMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DialingHistoryFragment :
        MainHomePagerFragment<DialingHistoryFragment, DialingHistoryPresenter>() {

    /**
     * Created in initDialingContactsAdapter; until initView has run it is null, and the safe call
     * in queryContactsByNumber then starts no query.
     */
    private var mCallAsyncQueryHandler: CallAsyncQueryHandler? = null
    /**
     * Token used both to start and to cancel search queries, so cancelSearch can remove any
     * still-queued query before a new one is sent; initDialingContactsAdapter replaces this
     * starting value with one from Guid.
     */
    private var searchLoaderManagerId = 2
    /**
     * Set by showSearch while the toolbar search is open; the worker reads it to choose which
     * contact query to run, and onQueryComplete reads it to choose between the empty view and the
     * number-action bar.
     */
    var isSearch = false
    /**
     * True while the dialing panel holds non-empty text being searched; each change is copied into
     * the current inner fragment's isDialPanelSearching.
     */
    var isQueryContact = false
    /**
     * Latest search text; onQueryComplete compares each reply's cookie against it. Example: typing
     * "1" and then "12" sets it to "12". A reply for "1" that was already running when "12" was
     * queued then arrives with cookie "1", fails the match and is closed.
     */
    var mKeyboard: String? = null
    /**
     * Built with a null cursor; rows appear only after onQueryComplete swaps in a merged cursor.
     */
    private var contactsAdapter: DialingContactsAdapter? = null
    override fun tellMeLayout(): Int = R.layout.fragment_dialing_history
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Cleared before super.onViewCreated runs, so the base class's view setup already sees the
        // new value.
        mNeedLazyInitView = false
        super.onViewCreated(view, savedInstanceState)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // 设置内部fragment
        bindLayout(R.id.flFragment, DialingHistoryMainFragment::class.java)
        super.initView(savedInstanceState)
        // activity!! throws if the fragment is detached; the tone generator is prepared here,
        // before any key on the panel can be pressed.
        requireView().findViewById<DialingPanel>(R.id.dialingPanel).initToneGenerator(activity!!)
        // 蒙板
        requireView().findViewById<View>(R.id.maskView).setOnClickListener {
            // Tapping the mask closes search mode through showSearch(false), which also restores
            // the normal views in endSearch.
            showSearch(false)
        }
        // 电话面板显示与隐藏，若为搜索，不会显示电话图标
        requireView().findViewById<RelativeLayout>(R.id.dialingPanelShow).setOnClickListener {
            showDialingPanel()
        }
        requireView().findViewById<LinearLayout>(R.id.llDialingPanelHide).setOnClickListener {
            hideDialingPanel()
        }
        // dialing panel的搜索
        requireView().findViewById<DialingPanel>(R.id.dialingPanel)
                .setOnSearchListener(object : DialingPanel.OnSearchListener {
                    override fun afterTextChanged(s: Editable?) {
                        // Typed text starts a contact search only when the home activity reports
                        // cardStatus 0; elsewhere in this file cardStatus 1 is passed on as the
                        // offline flag.
                        val homeActivity = parentActivity as HomeActivity?
                        if (homeActivity != null && homeActivity.cardStatus == 0) {
                            // runOnUiThread runs the block at once when already on the UI thread
                            // and posts it otherwise, so the view changes in queryContactsByNumber
                            // always happen on the main thread.
                            this@DialingHistoryFragment.activity?.runOnUiThread {
                                queryContactsByNumber(s.toString(), currentImsi)
                            }
                        }
                    }
                })
        // dialingPanel拨打按钮
        requireView().findViewById<RelativeLayout>(R.id.callButton).setOnClickListener {
            // A non-empty panel number is dialed. With an empty panel, the first press only fills
            // in the number saved under RECENT_DIALING_NUM, and a second press dials it.
            val callNum = requireView().findViewById<DialingPanel>(R.id.dialingPanel).getInputNum()
            if (callNum.isNotEmpty()) {
                // currentImsi!! throws when no card is selected; the number then goes through the
                // presenter check, not straight to dial.
                dialingAndClearInputNum(callNum, currentImsi!!)
            } else {
                // 填入最近一次拨打的号码
                val hisNum = SharedPreferencesUtils.getString(activity, "RECENT_DIALING_NUM")
                if (hisNum.isNotEmpty()) {
                    addPhoneNumToPanel(hisNum)
                }
            }
        }

        //没有设备的时候显示空页面
        requireView().findViewById<EmptyView>(R.id.emptyView).bindDeviceInMainWithScan(
                View.OnClickListener {
                    // The camera bind flow starts only when NoDoubleClickUtils.isDoubleClick(1000)
                    // returns false for this tap.
                    if (!NoDoubleClickUtils.isDoubleClick(1000)) {
                        (parentActivity as HomeActivity?)
                                ?.requestCameraToBindDevice()
                    }
                },
                View.OnClickListener {
                    activity?.let { activity ->
                        readyGo(activity, Intent(activity, InputImeiBindDeviceActivity::class.java))
                    }

                })
        //没有SIM卡的时候显示空页面
        requireView().findViewById<EmptyView>(R.id.emptyView).setSims(View.OnClickListener {
            // The no-SIM empty view sends the user to the personal tab by clicking that tab's
            // button in the home activity, so it takes the same path as a real tap.
            val home = parentActivity as HomeActivity?
            val personal = home?.findViewById<IndexButtonView>(R.id.personal)
            personal?.performClick()
        })
        //联系人创建
        requireView().findViewById<TextView>(R.id.createContact).setOnClickListener {
            // The new contact is prefilled with whatever is on the panel; the imsi extra is added
            // only when currentImsi is non-empty, so the contact screen can tell a card-bound
            // contact from a plain one.
            val number = this@DialingHistoryFragment.requireView().findViewById<DialingPanel>(R.id.dialingPanel).getInputNum()
            val intent = Intent(mContext, OperContactActivity::class.java)
            val bundle = Bundle()
            bundle.putString("number", number)
            if (currentImsi != null && !TextUtils.isEmpty(currentImsi)) bundle.putString("imsi", currentImsi)
            intent.putExtra("OperContactActivity", bundle)
            mContext?.startActivity(intent)
        }
        //添加到已有联系人
        requireView().findViewById<TextView>(R.id.addContactsToExist).setOnClickListener {
            // Same number handoff as create-contact, but here the imsi is always put, even when
            // null, under the SelectContactActivity bundle key.
            val number = this@DialingHistoryFragment.requireView().findViewById<DialingPanel>(R.id.dialingPanel).getInputNum()
            val intent = Intent(mContext, SelectContactActivity::class.java)
            val bundle = Bundle()
            bundle.putString("number", number)
            bundle.putString("imsi", currentImsi)
            intent.putExtra("SelectContactActivity", bundle)
            mContext?.startActivity(intent)
        }
        // 未保存的号码发送短信
        requireView().findViewById<TextView>(R.id.senMessage).setOnClickListener {
            // Opens the chat screen for the typed number; the isOffline extra is true when the
            // home activity's card status is 1.
            val number = this@DialingHistoryFragment.requireView()
                    .findViewById<DialingPanel>(R.id.dialingPanel).getInputNum()
            val intent = Intent(mContext, MessageChatActivity::class.java)
            intent.putExtra("number", number)
            intent.putExtra("imsi", currentImsi)
            val homeActivity = this@DialingHistoryFragment.parentActivity as HomeActivity?
                    ?: throw NullPointerException()
            intent.putExtra("isOffline", homeActivity?.getCardStatus() == 1)
            startActivity(intent)
        }

        initDialingContactsAdapter()

        val homeActivity = this@DialingHistoryFragment.parentActivity as HomeActivity?
        if (homeActivity != null) {
            // Lets the home activity move focus into the panel's number field on request; the safe
            // calls skip the request when the panel or field is not found.
            homeActivity.focusableListener = object : MainHomePagerActivity.FocusableListener {
                override fun requestFocusable() {
                    requireView().findViewById<RelativeLayout>(R.id.rlDialingPanel)?.apply {
                        findViewById<EditText>(R.id.edOutGoingNum)?.requestFocus()
                    }

                }

            }
        }

        // 设置
        requireView().findViewById<LinearLayout>(R.id.mSetting).setOnClickListener {
            // The settings screen gets the current imei and imsi, plus the flag that lets its
            // blacklist page offer contact picking.
            val homeActivity = activity as? HomeActivity
            val imei = homeActivity?.currentImei
            val bundle = Bundle().apply {
                putString("imei", imei)
                putString("imsi", currentImsi)
                putBoolean(BlacklistManageActivity.SHOWCHOOSECONTACT, true)
            }
            ActivityUtils.startActivity(bundle, DialSettingActivity::class.java)
        }

    }

    override fun getPresenterClass(): Class<DialingHistoryPresenter> =
            DialingHistoryPresenter::class.java


    /**
     * A number handed over by the home activity through initialPhoneNum is loaded into the panel
     * once per resume. An offline card (status 1) is switched to 0 first, the caret is put after
     * the last digit and the panel is opened and focused.
     */
    override fun onResume() {
        super.onResume()
        // onPause clears initialPhoneNum, so returning to this tab later does not load the same
        // number again.
        val activity = parentActivity as HomeActivity?
        val phoneNum = activity?.initialPhoneNum ?: ""
        if (phoneNum.isNotEmpty() && requireView().findViewById<DialingPanel>(R.id.dialingPanel).findViewById<EditText>(R.id.edOutGoingNum) != null) {
            if (activity != null && activity.cardStatus == 1) {
                activity.changeCardStatus(0)
            }
            requireView().findViewById<DialingPanel>(R.id.dialingPanel).findViewById<EditText>(R.id.edOutGoingNum).setText(phoneNum)
            isFirstCopyNum = false
            requireView().findViewById<DialingPanel>(R.id.dialingPanel).findViewById<EditText>(R.id.edOutGoingNum)
                    .setSelection(phoneNum.length)
            showDialingPanel()
            requireView().findViewById<DialingPanel>(R.id.dialingPanel).findViewById<EditText>(R.id.edOutGoingNum).requestFocus()
        }
        // Reads the KEYBOARD_SOUND preference, default true, on the IO dispatcher and applies it
        // to the panel's key tones.
        mainScope.launch {
            withContext(Dispatchers.IO) {
                requireView().findViewById<DialingPanel>(R.id.dialingPanel).setMDTMFToneEnabled(SharedPreferencesUtils.getBoolean(mContext, "KEYBOARD_SOUND", true))
            }
        }
    }

    override fun onPause() {
        super.onPause()
        (activity as? HomeActivity)?.initialPhoneNum = ""
    }

    fun hiddenSelectedView() {
        // Tells subscribers to leave selection mode for this card, then shows the panel toggle
        // again.
        EventBusUtil.post(DialingHistoryEvent(DialingHistoryEvent.Type.SELECTED, false, currentImsi))
        showSelectedView(false)
    }

    fun deleteDialing() {
        // Only posts a DELETED event for the current card; the deletion is left to the event's
        // subscribers.
        EventBusUtil.post(DialingHistoryEvent(DialingHistoryEvent.Type.DELETED, true, currentImsi))
    }

    private fun initDialingContactsAdapter() {
        mCallAsyncQueryHandler = CallAsyncQueryHandler()
        // Each fragment gets its own token for the shared query thread; search and cancelSearch
        // both use this value.
        searchLoaderManagerId = Guid.getInstance().getRandomNumber(2)
        contactsAdapter = DialingContactsAdapter(this.mContext!!, null)
        requireView().findViewById<ListView>(R.id.searchListView).setAdapter(contactsAdapter)
        requireView().findViewById<ListView>(R.id.searchListView).onItemClickListener =
                AdapterView.OnItemClickListener { parent, view, position, id ->
                    if (contactsAdapter == null) return@OnItemClickListener
                    // A tapped row is dialed only when it has a number and a card is selected; the
                    // call still goes through the presenter check.
                    val item = contactsAdapter!!.getItem(position)
                    if (item?.number != null && currentImsi != null) {
                        dialingAndClearInputNum(item.number!!, currentImsi!!)
                    }
                }
        requireView().findViewById<ListView>(R.id.searchListView)?.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(absListView: AbsListView, scrollState: Int) {
                // Starting a finger drag on the results list hides the panel so more rows are
                // visible; flings and idle states leave it alone.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    hideDialingPanel()
                }
            }

            override fun onScroll(absListView: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {

            }
        })

    }

    fun showDialingPanel() {
        // Returns early when the panel is already visible, so repeated taps do not restart the
        // show animation.
        Timber.d("showDialingPanel  rlDialingPanel.visibility：" + requireView().findViewById<View>(R.id.rlDialingPanel).visibility)
        if (requireView().findViewById<View>(R.id.rlDialingPanel).visibility == View.VISIBLE) {
            return
        }
        // Made visible before the animation starts, because an animation on a GONE view would not
        // be drawn.
        requireView().findViewById<View>(R.id.rlDialingPanel).visibility = View.VISIBLE
        val animationShow = AnimationUtils.loadAnimation(mContext, R.anim.dialing_panel_show)
        animationShow.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {
                requireView().findViewById<View>(R.id.rlDialingPanel).visibility = View.VISIBLE
            }

            override fun onAnimationRepeat(animation: Animation) {


            }
        })
        requireView().findViewById<View>(R.id.rlDialingPanel).startAnimation(animationShow)
    }

    /**
     * The panel stays visible while the hide animation plays and becomes GONE only in
     * onAnimationEnd. Any exception, such as requireView failing after the view is destroyed, is
     * caught and printed so callers like the scroll listener never crash.
     */
    fun hideDialingPanel() {
        try {
            Timber.e("hideDialingPanel  rlDialingPanel.visibility：" + requireView().findViewById<View>(R.id.rlDialingPanel).visibility)
            // Returns early when the panel is already GONE, so the hide animation is not replayed.
            if (requireView().findViewById<RelativeLayout>(R.id.rlDialingPanel) != null && requireView().findViewById<RelativeLayout>(R.id.rlDialingPanel).visibility == View.GONE) {
                return
            }
            if (requireView().findViewById<RelativeLayout>(R.id.rlDialingPanel) == null || mContext == null) return
            val animationHide = AnimationUtils.loadAnimation(mContext, R.anim.dialing_panel_hide)
            animationHide.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {

                }

                override fun onAnimationEnd(animation: Animation) {
                    // The panel lookup is repeated at animation end because the view tree may have
                    // changed since the animation began.
                    if (requireView().findViewById<View>(R.id.rlDialingPanel) != null) {
                        requireView().findViewById<View>(R.id.rlDialingPanel).visibility = View.GONE
                    }
                }

                override fun onAnimationRepeat(animation: Animation) {

                }
            })
            requireView().findViewById<View>(R.id.rlDialingPanel).startAnimation(animationHide)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Opening search hides the panel, covers the history with the mask and switches StateManager
     * to search. Closing goes through endSearch and back to the normal state.
     */
    fun showSearch(show: Boolean) {
        isSearch = show
        // The current inner fragment gets the same flag before any views change.
        getCurrentFragment()?.isSearching = isSearch
        if (!show) {
            endSearch()
            StateManager.switchState(StateManager.State.STATE_NORMAL)
        } else if (show) {
            hideDialingPanel()
            requireView().findViewById<View>(R.id.maskView).visibility = View.VISIBLE
            StateManager.switchState(StateManager.State.STATE_SEARCH)
        }
    }

    /**
     * 不仅要结束搜索 还要恢复显示的
     */
    fun endSearch() {
        // Restores the history container, the panel toggle and the root view, and hides the
        // results list, mask and empty view, whatever view search left on screen.
        isSearch = false
        requireView().findViewById<FrameLayout>(R.id.flFragment).visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.dialingPanelShow).visibility = View.VISIBLE
        requireView().findViewById<ListView>(R.id.searchListView).visibility = View.GONE
        requireView().findViewById<View>(R.id.maskView).visibility = View.GONE
        requireView().findViewById<EmptyView>(R.id.emptyView).visibility = View.GONE
        varyViewHelper?.showRootView()
    }

    /**
     * Selection mode hides the panel toggle and the panel itself without animation; leaving it
     * shows only the toggle again.
     */
    fun showSelectedView(show: Boolean) {
        if (!show) {
            requireView().findViewById<RelativeLayout>(R.id.dialingPanelShow).visibility = View.VISIBLE
        } else if (show) {
            requireView().findViewById<RelativeLayout>(R.id.dialingPanelShow).visibility = View.GONE
            if (requireView().findViewById<RelativeLayout>(R.id.rlDialingPanel) != null)
                requireView().findViewById<RelativeLayout>(R.id.rlDialingPanel).visibility = View.GONE
        }
    }



    /**
     * 拨打之前判断
     * @param num 将要拨打的号码
     * @param callImsi 目标卡号
     */
    fun dialingAndClearInputNum(num: String, callImsi: String) {
        // Clears nothing itself; dial clears the panel only after SimCallManager.checkAndCall
        // emits true.
        mPresenter?.checkUserHasGoods(num,callImsi)
    }

    /**
     * Set to false once onResume has copied initialPhoneNum into the panel.
     */
    var isFirstCopyNum = true
    /**
     * Places the call: it closes the soft keyboard when searching and packs number and card into
     * the phone_num and phone_imsi map. It clears the panel and cancels the toolbar search only on
     * a true result; errors and false results are only logged.
     */
    fun dial(num: String, callImsi: String) {
        // 搜索中点击拨打要收起键盘
        if (isSearch) {
            val homeActivity = parentActivity as HomeActivity?
            homeActivity?.findViewById<ToolBar>(R.id.mToolBar)?.hideSoftInput()
        }

        //添加call参数(传值用)
        val map = HashMap<String, String>().apply {
            put("phone_num", num)
            put("phone_imsi", callImsi)
        }

        // activity!! throws if the fragment is detached when dial is called.
        SimCallManager.checkAndCall(activity!!, map)
                .subscribe(
                        Consumer {
                            Timber.d("checkAndCall=$it")
                            if (it == true) {
                                // 拨打之后清理输入框
                                requireView().findViewById<DialingPanel>(R.id.dialingPanel).clearInputNum()

                                // 收起搜索框
                                if (isSearch) {
                                    val homeActivity = parentActivity as HomeActivity?
                                    homeActivity?.findViewById<ToolBar>(R.id.mToolBar)?.searchViewCancelClick()
                                }
                            }
                        }, Consumer {
                    Timber.d("checkAndCall=$it")
                }
                )
    }

    /**
     * 根据所给出数字进行查询
     * @param number
     * @param imsi
     */
    fun queryContactsByNumber(number: String?, imsi: String?) {
        (parentActivity as HomeActivity?)?.setScanScroll(false)
        // Empty or null text resets search state: mKeyboard becomes "", the history and toggle
        // come back and the panel is cleared without firing its watcher, so no new search starts.
        // The remaining views depend on isSearch.
        if (number == null || TextUtils.isEmpty(number)) {
            mKeyboard = ""
            requireView().findViewById<FrameLayout>(R.id.flFragment).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.dialingPanelShow).visibility = View.VISIBLE
            requireView().findViewById<DialingPanel>(R.id.dialingPanel).clearInputNumWithNoWatcher()
            isQueryContact = false
            getCurrentFragment()?.isDialPanelSearching = isQueryContact
            // In dial-pad mode the results list and number-action bar are hidden and the toolbar
            // returns. In search mode the mask is shown again over the history instead.
            if (!isSearch) {
                requireView().findViewById<ListView>(R.id.searchListView).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.numberAction).visibility = View.GONE
                (parentActivity as HomeActivity?)?.showToolBar(true)
            } else {
                // 搜索模式
                varyViewHelper?.showRootView()
                requireView().findViewById<View>(R.id.maskView).visibility = View.VISIBLE
                requireView().findViewById<EmptyView>(R.id.emptyView).visibility = View.GONE
                requireView().findViewById<ListView>(R.id.searchListView).visibility = View.GONE
            }
        } else {
            // Non-empty text hides the history container and, when in search mode, the panel
            // toggle. It then records the text in mKeyboard before queuing the query, so
            // onQueryComplete can match the reply against it.
            requireView().findViewById<FrameLayout>(R.id.flFragment).visibility = View.GONE
            // 开启搜索
            if (isSearch) {
                requireView().findViewById<RelativeLayout>(R.id.dialingPanelShow).visibility = View.GONE
            }
            isQueryContact = true
            getCurrentFragment()?.isDialPanelSearching = isQueryContact
            mKeyboard = number
            mCallAsyncQueryHandler?.search(mKeyboard!!)
        }
    }

    /**
     * Maps each pager status to the empty view shown for it: no device, no online device, no SIMs
     * and SIMs not in use. A card going online or offline is posted as a sticky OnPagerStatue
     * event, so late subscribers still get the last status.
     */
    override fun onPagerStatusChanged(status: MainHomePagerFragment.PagerStatue) {
        super.onPagerStatusChanged(status)
        when (status) {

            MainHomePagerFragment.PagerStatue.STATUE_NO_DEVICE -> {
                requireView().findViewById<EmptyView>(R.id.emptyView)
                        .changeType(EmptyView.Type.EMPTY_DEVICE_MAIN)
                requireView().findViewById<EmptyView>(R.id.emptyView).visibility = View.VISIBLE
            }

            MainHomePagerFragment.PagerStatue.STATUE_NO_DEVICE_ONLINE -> {
                requireView().findViewById<EmptyView>(R.id.emptyView)
                        .changeType(EmptyView.Type.EMPTY_ONLINE_DEVICE_MAIN)
                requireView().findViewById<EmptyView>(R.id.emptyView).visibility = View.VISIBLE
            }

            MainHomePagerFragment.PagerStatue.STATUE_NO_SIMS -> {
                requireView().findViewById<EmptyView>(R.id.emptyView).changeType(EmptyView.Type.EMPTY_SIMS_MAIN)
                requireView().findViewById<EmptyView>(R.id.emptyView).visibility = View.VISIBLE
            }
            MainHomePagerFragment.PagerStatue.STATUE_HAD_SIMS_NO_USED -> {
                requireView().findViewById<EmptyView>(R.id.emptyView).changeType(EmptyView.Type.EMPTY_SIMS_USED_MAIN)
                requireView().findViewById<EmptyView>(R.id.emptyView).visibility = View.VISIBLE
            }
            MainHomePagerFragment.PagerStatue.STATUE_HAD_SIMS -> {
                requireView().findViewById<EmptyView>(R.id.emptyView).visibility = View.GONE
            }
            //联网且IMSI号存在用拨号盘
            MainHomePagerFragment.PagerStatue.STATUE_CARDS_ONLINE -> {
                // currentImsi!! throws if the pager reports online cards before a card is
                // selected.
                EventBusUtil.postSticky(OnPagerStatue(status, currentImsi!!))
                requireView().findViewById<RelativeLayout>(R.id.dialingPanelShow).visibility = View.VISIBLE
            }
            //断网 时候注销掉拨号盘
            MainHomePagerFragment.PagerStatue.STATUE_CARDS_OUTLINE -> {
                // Going offline clears the typed number and hides both the toggle and the panel,
                // so nothing can be dialed from the panel.
                EventBusUtil.postSticky(OnPagerStatue(status, currentImsi!!))
                //拨号面板输入文字清除
                requireView().findViewById<DialingPanel>(R.id.dialingPanel).clearInputNum()
                requireView().findViewById<RelativeLayout>(R.id.dialingPanelShow).visibility = View.GONE
                if (requireView().findViewById<RelativeLayout>(R.id.rlDialingPanel).visibility == View.VISIBLE) {
                    requireView().findViewById<RelativeLayout>(R.id.rlDialingPanel).visibility = View.GONE
                }
            }

        }
        //如果是编辑状态不显示拨号盘
        val toolbar = (parentActivity as HomeActivity?)?.findViewById<ToolBar>(R.id.mToolBar)
        // After any status, the toolbar's editing state wins: panel and toggle are hidden even if
        // the status branch just showed them.
        if (toolbar?.getState() == ToolBar.State.EDITORS) {
            requireView().findViewById<RelativeLayout>(R.id.dialingPanelShow).visibility = View.GONE
            if (requireView().findViewById<RelativeLayout>(R.id.rlDialingPanel).visibility == View.VISIBLE) {
                requireView().findViewById<RelativeLayout>(R.id.rlDialingPanel).visibility = View.GONE
            }
        }
    }

    /**
     * Adds nothing to the base class's page-selected handling.
     */
    override fun onPageSelected(position: Int, sim: CardInfoModel) {
        super.onPageSelected(position, sim)
    }


    fun addPhoneNumToPanel(phoneNum: String) {
        // Puts the number through the panel's addText, so the panel handles it as it handles its
        // own input.
        requireView().findViewById<DialingPanel>(R.id.dialingPanel).addText(phoneNum)
    }

    /**
     * The home activity's toolbar is used instead, with this fragment telling it to show or hide
     * through showToolBar.
     */
    override fun needToolBar(): Boolean = false


    /**
     * 实现字符串从左至右模糊匹配的本地查询
     */
    abstract class MggAsyncQueryHandler : Handler() {
        /**
         * Runs on the shared background looper; for a query message it builds the merged cursor,
         * stores it in args.result and replies to args.handler with the same what and arg1.
         */
        protected inner class WorkerHandler(looper: Looper) : Handler(looper) {
            override fun handleMessage(msg: Message) {
                val args = msg.obj as WorkerArgs
                val token = msg.what
                val event = msg.arg1
                when (event) {
                    // Queries run only for the query event; any other arg1 still gets a reply,
                    // with no result set.
                    EVENT_ARG_QUERY -> {
                        var cursor: Cursor?
                        // Perform the operation in a try/catch so that any exception doesn't crash our worker thread
                        try {
                            val filter = args.msg!!
                            val imsi = args.currentImsi!!
                            // History query for one card: a dialHistory row matches when its
                            // number contains the filter or its linked contact's name, spell or
                            // simplifiedSpell starts with it. GROUP BY number keeps one row per
                            // number, and the CASE value orders exact matches before prefix,
                            // suffix and contains matches. Parameters are the card twice, then 20
                            // copies of the filter: four for the WHERE likes and sixteen for the
                            // CASE.
                            val historyCursor = DbHelper3.getInstance().databaseWrapper
                                    .rawQuery("SELECT\n" +
                                            "\t*\n" +
                                            "FROM\n" +
                                            "\tdialHistory AS C\n" +
                                            "\tLEFT JOIN (\n" +
                                            "\tSELECT\n" +
                                            "\t\tB.contactKey AS contactKey,\n" +
                                            "\t\tB.contactName AS contactName,\n" +
                                            "\t\tA.normalizedNumber AS normalizedNumber,\n" +
                                            "\t\tC.imsi AS Cimsi,\n" +
                                            "\t\tB.photoName AS photoName,\n" +
                                            "\t\tB.spell AS spell,\n" +
                                            "\t\tB.simplifiedSpell AS simplifiedSpell \n" +
                                            "\tFROM\n" +
                                            "\t\tphone A\n" +
                                            "\t\tLEFT OUTER JOIN contact B USING(contactKey) \n" +
                                            "\t\tLEFT OUTER JOIN cardContact C USING(contactKey) \n" +
                                            "\tWHERE\n" +
                                            "\t\tCimsi = ? \n" +
                                            "\t) AS D USING ( normalizedNumber ) \n" +
                                            "WHERE\n" +
                                            "\timsi = ? \n" +
                                            "\tAND ( number LIKE '%' || ? || '%' OR contactName LIKE ? || '%' OR spell LIKE ? || '%' OR simplifiedSpell LIKE ? || '%' ) \n" +
                                            "GROUP BY\n" +
                                            "\tnumber \n" +
                                            "ORDER BY\n" +
                                            "\t(\n" +
                                            "\tCASE\n" +
                                            "\t\t\t\n" +
                                            "\t\t\tWHEN contactName = ? THEN\n" +
                                            "\t\t\t1 \n" +
                                            "\t\t\tWHEN simplifiedSpell = ? THEN\n" +
                                            "\t\t\t2 \n" +
                                            "\t\t\tWHEN spell = ? THEN\n" +
                                            "\t\t\t3 \n" +
                                            "\t\t\tWHEN number = ? THEN\n" +
                                            "\t\t\t4 \n" +
                                            "\t\t\tWHEN contactName LIKE ? || '%' THEN\n" +
                                            "\t\t\t5 \n" +
                                            "\t\t\tWHEN simplifiedSpell LIKE ? || '%' THEN\n" +
                                            "\t\t\t6 \n" +
                                            "\t\t\tWHEN spell LIKE ? || '%' THEN\n" +
                                            "\t\t\t7 \n" +
                                            "\t\t\tWHEN number LIKE ? || '%' THEN\n" +
                                            "\t\t\t8 \n" +
                                            "\t\t\tWHEN contactName LIKE '%' || ? THEN\n" +
                                            "\t\t\t9 \n" +
                                            "\t\t\tWHEN simplifiedSpell LIKE '%' || ? THEN\n" +
                                            "\t\t\t10 \n" +
                                            "\t\t\tWHEN spell LIKE '%' || ? THEN\n" +
                                            "\t\t\t11 \n" +
                                            "\t\t\tWHEN number LIKE '%' || ? THEN\n" +
                                            "\t\t\t12 \n" +
                                            "\t\t\tWHEN contactName LIKE '%' || ? || '%' THEN\n" +
                                            "\t\t\t13 \n" +
                                            "\t\t\tWHEN simplifiedSpell LIKE '%' || ? || '%' THEN\n" +
                                            "\t\t\t14 \n" +
                                            "\t\t\tWHEN spell LIKE '%' || ? || '%' THEN\n" +
                                            "\t\t\t15 \n" +
                                            "\t\t\tWHEN number LIKE '%' || ? || '%' THEN\n" +
                                            "\t\t\t16 ELSE 0 \n" +
                                            "\tEND \n" +
                                            "\t)", arrayOf(imsi, imsi, *Array(20) { filter }))
                            // Search-mode contact query: contacts on the card with no dialHistory
                            // row (D.token is NULL), so numbers already listed from history are
                            // not repeated. Name, spell, simplifiedSpell or number only has to
                            // contain the filter. Parameters are one imsi and 20 filters: four in
                            // WHERE and sixteen in the CASE.
                            val contactCursor = if (args.isSearch) {
                                DbHelper3.getInstance().databaseWrapper
                                        .rawQuery("SELECT\n" +
                                                "\tB.countryCode,\n" +
                                                "\tB.number,\n" +
                                                "\tB.normalizedNumber,\n" +
                                                "\tB.contactKey,\n" +
                                                "\tA.contactName,\n" +
                                                "\tA.photoName,\n" +
                                                "\tC.imsi,\n" +
                                                "\tA.spell,\n" +
                                                "\tA.sortKey,\n" +
                                                "\tA.simplifiedSpell,\n" +
                                                "\tD.token\n" +
                                                "FROM\n" +
                                                "\tcontact A\n" +
                                                "\tLEFT OUTER JOIN phone B USING(contactKey)\n" +
                                                "\tLEFT OUTER JOIN cardContact C USING(contactKey)\n" +
                                                "\tLEFT OUTER JOIN dialHistory D USING(normalizedNumber)\n" +
                                                "WHERE C.imsi =?" + " \n" +
                                                "AND D.token is NULL \n" +
                                                "AND (A.contactName like " + "'%' || ? || '%'" + " or A.spell like " + "'%' || ? || '%'" + " \n" +
                                                " or A.simplifiedSpell like " + "'%' || ? || '%'" + " \n" +
                                                " or B.number like " + "'%' || ? || '%'" + " \n" +
                                                ")\n" +
                                                "ORDER BY\n" +
                                                "\t(\n" +
                                                "\tCASE\n" +
                                                "\t\t\t\n" +
                                                "\t\t\tWHEN contactName = ? THEN\n" +
                                                "\t\t\t1 \n" +
                                                "\t\t\tWHEN simplifiedSpell = ? THEN\n" +
                                                "\t\t\t2 \n" +
                                                "\t\t\tWHEN spell = ? THEN\n" +
                                                "\t\t\t3 \n" +
                                                "\t\t\tWHEN B.number = ? THEN\n" +
                                                "\t\t\t4 \n" +
                                                "\t\t\tWHEN contactName LIKE ? || '%' THEN\n" +
                                                "\t\t\t5 \n" +
                                                "\t\t\tWHEN simplifiedSpell LIKE ? || '%' THEN\n" +
                                                "\t\t\t6 \n" +
                                                "\t\t\tWHEN spell LIKE ? || '%' THEN\n" +
                                                "\t\t\t7 \n" +
                                                "\t\t\tWHEN B.number LIKE ? || '%' THEN\n" +
                                                "\t\t\t8 \n" +
                                                "\t\t\tWHEN contactName LIKE '%' || ? THEN\n" +
                                                "\t\t\t9 \n" +
                                                "\t\t\tWHEN simplifiedSpell LIKE '%' || ? THEN\n" +
                                                "\t\t\t10 \n" +
                                                "\t\t\tWHEN spell LIKE '%' || ? THEN\n" +
                                                "\t\t\t11 \n" +
                                                "\t\t\tWHEN B.number LIKE '%' || ? THEN\n" +
                                                "\t\t\t12 \n" +
                                                "\t\t\tWHEN contactName LIKE '%' || ? || '%' THEN\n" +
                                                "\t\t\t13 \n" +
                                                "\t\t\tWHEN simplifiedSpell LIKE '%' || ? || '%' THEN\n" +
                                                "\t\t\t14 \n" +
                                                "\t\t\tWHEN spell LIKE '%' || ? || '%' THEN\n" +
                                                "\t\t\t15 \n" +
                                                "\t\t\tWHEN B.number LIKE '%' || ? || '%' THEN\n" +
                                                "\t\t\t16 ELSE 0 \n" +
                                                "\tEND \n" +
                                                "\t)", arrayOf(imsi, *Array(20) { filter }))
                            } else {
                                // Dial-pad contact query: the subquery collects contacts that have
                                // a matching number in history, and the outer query drops them
                                // through tempContactKey IS NULL. It keeps contacts whose prefix
                                // or number contains the filter, ranked 1 to 8. Parameters follow
                                // the order of the ? marks: imsi, four filters, imsi, then ten
                                // filters.
                                DbHelper3.getInstance().databaseWrapper
                                        .rawQuery("SELECT\n" +
                                                "\tB.countryCode,\n" +
                                                "\tB.number,\n" +
                                                "\tB.normalizedNumber,\n" +
                                                "\tB.contactKey,\n" +
                                                "\tA.contactName,\n" +
                                                "\tA.photoName,\n" +
                                                "\tC.imsi,\n" +
                                                "\tA.spell,\n" +
                                                "\tA.simplifiedSpell,\n" +
                                                "\tA.sortKey,\n" +
                                                "\tA.prefix,\n" +
                                                "\tD.contactKey AS tempContactKey \n" +
                                                "FROM\n" +
                                                "\tcontact A\n" +
                                                "\tLEFT OUTER JOIN phone B USING ( contactKey )\n" +
                                                "\tLEFT OUTER JOIN cardContact C USING ( contactKey )\n" +
                                                "\tLEFT OUTER JOIN (\n" +
                                                "\tSELECT\n" +
                                                "\t\tDISTINCT B.contactKey \n" +
                                                "\tFROM\n" +
                                                "\t\tcontact A\n" +
                                                "\t\tLEFT OUTER JOIN phone B USING ( contactKey )\n" +
                                                "\t\tLEFT OUTER JOIN cardContact C USING ( contactKey )\n" +
                                                "\t\tLEFT OUTER JOIN dialHistory D USING ( normalizedNumber ) \n" +
                                                "\tWHERE\n" +
                                                "\t\tC.imsi = ? \n" +
                                                "\t\tAND token NOTNULL \n" +
                                                "\t\tAND ( B.number LIKE '%' || ? || '%' OR A.contactName LIKE ? || '%' OR A.spell LIKE ? || '%' OR A.simplifiedSpell LIKE ? || '%' ) \n" +
                                                "\t) AS D USING ( contactKey ) \n" +
                                                "WHERE\n" +
                                                "\tC.imsi = ? \n" +
                                                "\tAND tempContactKey IS NULL \n" +
                                                "\tAND ( A.prefix LIKE '%' || ? || '%' OR B.number LIKE '%' || ? || '%' )" +
                                                "ORDER BY\n" +
                                                "\t(\n" +
                                                "\tCASE\n" +
                                                "\t\t\t\n" +
                                                "\t\t\tWHEN prefix = ? THEN\n" +
                                                "\t\t\t1 \n" +
                                                "\t\t\tWHEN number = ? THEN\n" +
                                                "\t\t\t2 \n" +
                                                "\t\t\tWHEN prefix LIKE ? || '%' THEN\n" +
                                                "\t\t\t3 \n" +
                                                "\t\t\tWHEN number LIKE ? || '%' THEN\n" +
                                                "\t\t\t4 \n" +
                                                "\t\t\tWHEN prefix LIKE '%' || ? THEN\n" +
                                                "\t\t\t5 \n" +
                                                "\t\t\tWHEN number LIKE '%' || ? THEN\n" +
                                                "\t\t\t6 \n" +
                                                "\t\t\tWHEN prefix LIKE '%' || ? || '%' THEN\n" +
                                                "\t\t\t7 \n" +
                                                "\t\t\tWHEN number LIKE '%' || ? || '%' THEN\n" +
                                                "\t\t\t8 ELSE 0 \n" +
                                                "\tEND \n" +
                                                "\t)", arrayOf(imsi, *Array(4) { filter }, imsi, *Array(10) { filter }))
                            }
                            // MergeCursor lists the history rows first and the contact rows after
                            // them, so the adapter shows them in that order.
                            cursor = MergeCursor(arrayOf<Cursor>(historyCursor, contactCursor))
                            // Reading the count runs the queries here on the worker thread
                            cursor.count
                        } catch (e: Exception) {
                            // A failed query leaves a null result, which onQueryComplete treats
                            // like an empty one: the list is hidden.
                            Log.w(TAG, "Exception thrown during handling EVENT_ARG_QUERY", e)
                            cursor = null
                        }

                        args.result = cursor
                    }
                }
                // The reply goes to the handler stored in WorkerArgs; since that handler was built
                // on the main thread, onQueryComplete runs there.
                val replyHandler = args.handler

                // passing the original message's "what" back in the reply message makes it possible
                // for callback functions which don't implement onXXXComplete methods to handle the
                // message.
                val reply = replyHandler!!.obtainMessage(token)

                // The same WorkerArgs object travels back, carrying the cursor in result and the
                // filter text as the cookie.
                reply.obj = args
                // arg1 is copied so the main-side handleMessage can tell which event completed.
                reply.arg1 = msg.arg1

                if (localLOGV) {
                    Log.d(TAG, "WorkerHandler.handleMsg: msg.arg1=" + msg.arg1 + ", reply.what=" + reply.what)
                }

                reply.sendToTarget()
            }
        }

        /**
         * Override this method, handle the result.
         */
        abstract fun onQueryComplete(token: Int, cookie: Any?, cursor: Cursor?)

        /**
         * Posts to the shared worker looper; every query from this instance is queued here, in
         * order.
         */
        private val mWorkerThreadHandler: Handler

        /**
         * The synchronized check creates one HandlerThread for all instances, so queries from
         * every handler run one at a time. This handler itself uses the looper of the thread that
         * constructs it, which must have one.
         */
        init {
            synchronized(MggAsyncQueryHandler::class.java) {
                if (sLooper == null) {
                    val thread = HandlerThread("AsyncQueryWorker")
                    thread.start()

                    sLooper = thread.looper
                }
            }
            mWorkerThreadHandler = createHandler(sLooper!!)
        }

        /**
         * Create the Handler that runs the queries
         *
         * @param looper The looper to be used in the handler
         * @return The handler
         */
        protected fun createHandler(looper: Looper): Handler {
            // Each instance gets its own WorkerHandler on the shared looper, so removeMessages on
            // it only touches this instance's queued queries.
            return WorkerHandler(looper)
        }

        /**
         * This method starts the async query. When the query is done
         * onQueryComplete() method will be called in the UI thread.
         *
         * @param token Any integer token you want to use to identify
         *                this query in onQueryComplete()
         * @param filter The text to search for, passed back as the cookie
         * @param currentImsi The card whose records are searched
         * @param isSearch Whether the query comes from the search box
         */

        fun startQuery(token: Int, filter: String, currentImsi: String, isSearch: Boolean) {
            // Use the token as what so cancelOperations works properly
            val reply = mWorkerThreadHandler.obtainMessage(token)
            // arg1 marks the message as a query, and args.handler tells the worker where to send
            // the reply.
            reply.arg1 = EVENT_ARG_QUERY
            val args = WorkerArgs()
            args.handler = this
            args.msg = filter
            args.currentImsi = currentImsi
            args.isSearch = isSearch
            reply.obj = args

            // Queued behind any earlier work on the shared thread; nothing runs on the caller's
            // thread.
            mWorkerThreadHandler.sendMessage(reply)
        }

        /**
         * Cancels pending transactions pending with a matching token.
         *
         *
         * Note: Ongoing transactions will not be cancelled.
         *
         * @param token The token used to identify the operation to cancel
         */
        fun cancelOperation(token: Int) {
            // Removes only messages with this token sent through this instance's worker handler;
            // other instances on the same thread are not affected.
            mWorkerThreadHandler.removeMessages(token)
        }

        /**
         * {@inheritDoc}
         */
        override fun handleMessage(msg: Message) {
            val args = msg.obj as WorkerArgs

            // The cookie is the filter text the query ran with, which the subclass compares with
            // its latest input.
            var cookie = args.msg
            val token = msg.what
            val event = msg.arg1

            if (localLOGV) {
                Log.d(TAG, "AsyncQueryHandler.handleMessage: msg.what=" + msg.what
                        + ", msg.arg1=" + msg.arg1)
            }

            // pass token back to caller on each callback.
            when (event) {
                // The cursor is handed over still open; the subclass either keeps it in an adapter
                // or closes it.
                EVENT_ARG_QUERY -> onQueryComplete(token, cookie, args.result as Cursor?)
            }
        }

        /**
         * A single mutable holder written by startQuery, filled in by the worker and read back on
         * the main thread.
         */
        protected class WorkerArgs {
            var handler: Handler? = null
            var result: Any? = null
            var msg: String? = null
            var currentImsi: String? = null
            var isSearch: Boolean = false
        }

        companion object {
            private val localLOGV = false
            private val TAG = "MggAsyncQueryHandler"
            private val EVENT_ARG_QUERY = 1
            /**
             * Shared by all instances and created on first construction; it is only ever set once.
             */
            private var sLooper: Looper? = null
        }
    }

    /**
     * Inner class, so it reads the fragment's token, card, isSearch and mKeyboard at the time each
     * call is made.
     */
    inner class CallAsyncQueryHandler : MggAsyncQueryHandler() {

        /**
         * Cancels queued queries before starting a new one, so quick typing does not pile up stale
         * work. isSearch is read at this point and fixes which contact query runs.
         */
        fun search(msg: String) {
            // Kick off the new query
            cancelSearch()
            // currentImsi!! throws when no card is selected.
            startQuery(searchLoaderManagerId, msg, currentImsi!!, isSearch)
        }

        fun cancelSearch() {
            cancelOperation(searchLoaderManagerId)// 取消开始中的查询
        }

        override fun onQueryComplete(token: Int, cookie: Any?, cursor: Cursor?) {
            // With the fragment's view gone, the cursor has no adapter to own it, so it is closed
            // here and no views are touched.
            if (view == null) {
                if (cursor != null && !cursor.isClosed) {
                    IOUtil.closeQuietly(cursor)
                }
                return
            }

            // Results are shown only for a non-empty, open cursor whose cookie equals the current
            // non-empty mKeyboard. Example: mKeyboard "12" with cookie "12" and three rows passes;
            // cookie "1" or zero rows falls to the else branch.
            if (cursor != null && cursor.count > 0 && !cursor.isClosed &&
                    mKeyboard != null && mKeyboard == cookie && "" != mKeyboard) {
                // Puts the cursor on its first row before it goes to the adapter.
                cursor.moveToFirst()

                // The adapter now owns the cursor, and searchStr lets it work with the text being
                // matched.
                contactsAdapter?.swapCursor(cursor)
                contactsAdapter?.searchStr = mKeyboard

                requireView().findViewById<ListView>(R.id.searchListView).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.numberAction).visibility = View.GONE

                // In search mode the results replace the mask, the empty view and the root view
                // supplied by varyViewHelper.
                if (isSearch) {
                    requireView().findViewById<View>(R.id.maskView).visibility = View.GONE
                    requireView().findViewById<EmptyView>(R.id.emptyView).visibility = View.GONE
                    varyViewHelper?.hideRootView()
                }

            } else {
                // A cursor that will not be shown is closed here, because no adapter will ever
                // close it.
                if (cursor != null && !cursor.isClosed) {
                    IOUtil.closeQuietly(cursor)// 无效回收
                }
                requireView().findViewById<ListView>(R.id.searchListView).visibility = View.GONE
                // With no results in dial-pad mode and text still typed, the number-action bar and
                // panel toggle appear, offering the create-contact, add-to-contact and message
                // buttons set up in initView.
                if (!isSearch) {
                    if (mKeyboard != null && "" != mKeyboard) {
                        requireView().findViewById<LinearLayout>(R.id.numberAction).visibility = View.VISIBLE
                        requireView().findViewById<RelativeLayout>(R.id.dialingPanelShow).visibility = View.VISIBLE
                    }
                } else {
                    // With no results in search mode, the mask is removed and the empty view
                    // switches to its contact-not-found type.
                    requireView().findViewById<View>(R.id.maskView).visibility = View.GONE
                    requireView().findViewById<EmptyView>(R.id.emptyView).visibility = View.VISIBLE
                    requireView().findViewById<EmptyView>(R.id.emptyView).changeType(EmptyView.Type.EMPTY_FIND_CONTACTS)
                }
            }
            // Runs after either branch, so the list redraws whether a new cursor was swapped in or
            // the views were only hidden.
            contactsAdapter!!.notifyDataSetChanged()

        }
    }

}
