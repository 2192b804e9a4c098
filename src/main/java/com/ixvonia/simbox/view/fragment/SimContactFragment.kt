/*
 * Shows one SIM card's contacts inside the home pager and adds a keyword search over the local
 * contact database for the current card. It hosts OneSimContactFragment in its content area, wires
 * the toolbar (add menu and online/offline switch), the empty-state buttons and the card info bar,
 * and switches empty views as the pager status changes. A search goes from search() to
 * ContactAsyncQueryHandler, which posts the keyword and IMSI to a shared worker thread. That
 * thread runs a ranked raw query, and the result cursor is handed back to the main thread, where
 * onQueryComplete swaps it into FastContactSearchAdapter and toggles the list, mask and empty
 * views. The fields isSearch and keyboard are shared by all of these steps: search() does nothing
 * until showSearch(true) has run, and EventBus data-change events re-run the last keyword.
 */
package com.ixvonia.simbox.view.fragment

import android.Manifest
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
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.PopupWindow
import android.widget.TextView

import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.adapter.FastContactSearchAdapter
import com.ixvonia.simbox.business.synccontact.util.CheckOperate
import com.ixvonia.simbox.databases.DbHelper3
import com.ixvonia.simbox.dbflow.models.CardInfoModel
import com.ixvonia.simbox.dbflow.models.ContactModel
import com.ixvonia.simbox.events.ContactBatchDeletionEvent
import com.ixvonia.simbox.events.OnPagerStatue
import com.ixvonia.simbox.presenter.SimContactPresenter
import com.ixvonia.simbox.repository.ContactRepository
import com.ixvonia.simbox.state.StateManager
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.readyGo
import com.ixvonia.simbox.util.Guid
import com.ixvonia.simbox.util.PermissionUtil
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.view.activity.HomeActivity
import com.ixvonia.simbox.view.activity.InputImeiBindDeviceActivity
import com.ixvonia.simbox.view.activity.SelectSysContactActivity
import com.ixvonia.simbox.view.custom.EmptyView
import com.ixvonia.simbox.view.custom.IndexButtonView
import com.ixvonia.simbox.view.custom.SearchView
import com.ixvonia.simbox.view.fragment.contact.DataChange
import com.ixvonia.simbox.view.fragment.contact.PageChange
import com.ixvonia.simbox.widget.ContactBottomSheetDialog

import com.ixvonia.sdk.common.utils.RxUtil
import com.ixvonia.simbox.view.activity.ContactDetail2Activity

import io.reactivex.Observable
import io.reactivex.functions.Function

import java.util.regex.Pattern

import kotlinx.android.synthetic.main.fragment_sim_contact.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The shown code blocks contact actions (insert, item tap, long press) whenever
 * HomeActivity.getCardStatus() returns 1, and uses that same value to choose the card bar colour.
 */
class SimContactFragment : MainHomePagerFragment<SimContactFragment, SimContactPresenter>() {
    private var mBottomSheetDialog: ContactBottomSheetDialog? = null
    /**
     * Set only in onPageSelected and passed as the "imsi" extra to SelectSysContactActivity, so it
     * stays null until a page has been selected. Searches and dialogs use the inherited
     * currentImsi instead.
     */
    private var mCurrentCardImsi: String? = null
    /**
     * Built from the zero-based page position, so position 0 gives "SIM1" and position 2 gives
     * "SIM3".
     */
    private var mCurrentCardName: String? = null
    /**
     * Starts at 2 but initSearchAdapter replaces it with a value from Guid. The same value is the
     * message token for worker queries and the loader id destroyed in onDestroy.
     */
    private var searchLoaderManagerId: Int = 2

    /**
     * Holds the trimmed, escaped search text. When it is null or empty, no search is in progress,
     * and late results and refresh events are ignored.
     */
    private var keyboard: String? = null
    private var mAdapter: FastContactSearchAdapter? = null
    /**
     * Stays null until initSearchAdapter runs; the safe calls on it make search() and refresh() do
     * nothing before then.
     */
    private var mCallAsyncQueryHandler: ContactAsyncQueryHandler? = null
    /**
     * Set by showSearch. While false, search() and data-change refreshes return early and
     * onQueryComplete discards any cursor.
     */
    var isSearch = false
    override fun getPresenterClass(): Class<SimContactPresenter> =
        SimContactPresenter::class.java

    override fun tellMeLayout(): Int {
        return R.layout.fragment_sim_contact
    }

    override fun needToolBar(): Boolean {
        return false
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Places OneSimContactFragment in the content container before super.initView runs.
        bindLayout(R.id.fl_contact4sim_content, OneSimContactFragment::class.java)
        super.initView(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Cleared before super.onViewCreated so the base class sees the flag already false when it
        // runs.
        mNeedLazyInitView = false
        super.onViewCreated(view, savedInstanceState)
    }

    override fun initEvent() {
        super.initEvent()
        // Opens the popup menu, anchored to the tapped toolbar icon.
        mToolBar.showRightImageOne(R.drawable.ic_toolbar_add) {
            showPopMenu(it)
        }
        // 线下 在线切换
        mToolBar.showRightImageTwo(R.drawable.online_offline_card_switching){
           // Flips the status between 0 and 1. Any value other than 0, including a null result
           // when there is no HomeActivity, leads to changeCardStatus(0).
           if ((parentActivity as HomeActivity?)?.getCardStatus() == 0) {
               changeCardStatus(1)
           } else {
               changeCardStatus(0)
           }
        }
        // 监听搜索
        mToolBar.setOnSearchListener(object : SearchView.OnSearchListener {
            override fun afterTextChanged(editable: Editable?) {

            }

            override fun hiddenSearch() {

            }
        })

        // The first listener starts a camera scan through HomeActivity, and the second opens
        // manual IMEI entry.
        emptyView.bindDeviceInMainWithScan(View.OnClickListener {
            (parentActivity as HomeActivity?)?.requestCameraToBindDevice()
        }, View.OnClickListener {
            activity?.let { readyGo(it, Intent(activity, InputImeiBindDeviceActivity::class.java)) }
        })

        // Switches tabs by clicking HomeActivity's personal index button.
        emptyView.setSims(View.OnClickListener {
            (parentActivity as HomeActivity?)?.findViewById<IndexButtonView>(R.id.personal)?.performClick()
        })

        // Same gating as the popup menu item: nothing happens while the status is 1, a toast
        // appears while CheckOperate reports an operation in progress, and otherwise contacts are
        // imported.
        mFlInsertContact.setOnClickListener {

            if ((parentActivity!! as HomeActivity).getCardStatus() == 1){
                return@setOnClickListener
            }

            if (CheckOperate.isOperate()){
                showError(SimboxApp.instance.getString(R.string.sync_contact_action))
                return@setOnClickListener
            }
            localSyncContact()
        }

        //搜索结果适配
        initSearchAdapter()
        // Opens ContactDetail2Activity for the tapped search result. The row's toString() is
        // passed as the TAGID extra.
        mRecyclerView.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->

            if ((parentActivity!! as HomeActivity).getCardStatus() == 1){
                return@OnItemClickListener
            }

            // The item is read on the click thread before the Observable starts, so map just
            // returns this captured string after the io_main thread switch.
            val item = mAdapter!!.getItem(position)?.toString()
            addSubscribe(Observable.just(position)
                .map(object :Function<Int,String?>{
                    override fun apply(t: Int): String? {
                        return item
                    }
                })
                .compose(RxUtil.io_main())
                .subscribe({
                    Log.e("mgg", "item:" + it)
                    val intent = Intent(context, ContactDetail2Activity::class.java)
                    intent.putExtra(ContactDetail2Activity.TAGID, it)
                    // The imsi and IS_OFFLINE_CARD extras are added only when currentImsi is
                    // non-empty; otherwise only TAGID is sent.
                    if (currentImsi != null && !TextUtils.isEmpty(currentImsi)) {
                        intent.putExtra("imsi", currentImsi)

                        var isOffline = false

                        if ((parentActivity!! as HomeActivity).getCardStatus() == 1){
                            isOffline = true
                        }
                        intent.putExtra(ContactDetail2Activity.IS_OFFLINE_CARD, isOffline)
                    }
                    context?.startActivity(intent)
                },{

                }));


        }

        // Always returns true so the long press is consumed, and passes the row's string to the
        // presenter's getContactEntity.
        mRecyclerView.setOnItemLongClickListener { parent, view, position, id ->

            if ((parentActivity!! as HomeActivity).getCardStatus() == 1){
                return@setOnItemLongClickListener true
            }

            Log.d("listItem", ">>" + this@SimContactFragment.id)
            Log.e("mgg", "item:" + mAdapter!!.getItem(position))
            mAdapter!!.getItem(position)?.let {
                Log.e("mgg", "item:" + it.toString())
                mPresenter!!.getContactEntity(it.toString())
            }
            return@setOnItemLongClickListener true
        }

        (parentActivity as HomeActivity?)?.getSim()

        // The card bar opens the edit dialog; its initial colour is the accent colour unless the
        // status is 1, which gives grey.
        rlCardInfo.setOnClickListener { showEditNewCardInfoDialog() }

        if ((parentActivity!! as HomeActivity).getCardStatus() != 1) {
            rlCardInfo.background = mContext?.getDrawable(R.color.colorAccent)
        } else {
            rlCardInfo.background = mContext?.getDrawable(R.color.color_ff666666)
        }
    }

    private fun initSearchAdapter() {
        // Must run before any search, because ContactAsyncQueryHandler reads this id for every
        // message it posts or cancels.
        searchLoaderManagerId = Guid.getInstance().getRandomNumber(3)
        // The adapter starts with no cursor; onQueryComplete supplies one after each successful
        // query.
        mAdapter = FastContactSearchAdapter(activity, null)
        mRecyclerView.adapter = mAdapter
        mCallAsyncQueryHandler = ContactAsyncQueryHandler()
    }

    /**
     * Trims the text before escaping it, so "  ab " is searched as "ab". Input that is blank after
     * trimming never reaches the database and just shows the normal content under the mask.
     */
    fun search(s: String) {
        if (!isSearch) {
           return
        }
        val keyboard = s.trim()
        this.keyboard = ContactRepository.getInstance().sqliteEscape(keyboard)
        if (TextUtils.isEmpty(this.keyboard)) {
            emptyView.setVisibility(GONE)
            rlContent.setVisibility(VISIBLE)
            mRecyclerView.setVisibility(GONE)
            maskView.setVisibility(View.VISIBLE)
        } else {
            mCallAsyncQueryHandler?.search(this.keyboard!!)
        }
    }

    /**
     * Passes the flag to the current child fragment and switches StateManager. Turning search off
     * restores the normal views but leaves keyboard as it was.
     */
    fun showSearch(show: Boolean) {
        this.isSearch = show
        getCurrentFragment()?.isSearching = isSearch
        if (!show) {
            StateManager.switchState(StateManager.State.STATE_NORMAL)
            endSearch()
        } else {
            if (maskView != null) {
                maskView.setVisibility(View.VISIBLE)
            }
            StateManager.switchState(StateManager.State.STATE_SEARCH)
        }
    }

    /**
     * Returns the views to the non-search layout: content shown; results list, mask and empty view
     * hidden.
     */
    private fun endSearch() {
        rlContent.setVisibility(View.VISIBLE)
        mRecyclerView.setVisibility(GONE)
        maskView.setVisibility(GONE)
        emptyView.setVisibility(View.GONE)
    }

    /**
     * Clears any exception view first, then either posts the card's online/offline state or picks
     * the empty-state type that matches the status.
     */
    override fun onPagerStatusChanged(status: PagerStatue) {
        super.onPagerStatusChanged(status)
        emptyView.hideExceptionView()
        when (status) {
            PagerStatue.STATUE_CARDS_ONLINE -> {
                // currentImsi must be non-null here, because the sticky OnPagerStatue event
                // carries it.
                EventBusUtil.postSticky(OnPagerStatue(status,currentImsi!!))
                if (mContext != null) {
                    // Accent colour for an online card; with no context the background is simply
                    // cleared.
                    rlCardInfo.background = mContext?.getDrawable(R.color.colorAccent)
                } else {
                    rlCardInfo.background = null
                }

            }
            PagerStatue.STATUE_CARDS_OUTLINE -> {
                EventBusUtil.postSticky(OnPagerStatue(status,currentImsi!!))
                if (mContext != null) {
                    // Grey for an offline card, matching the colour initEvent uses for status 1.
                    rlCardInfo.background = mContext?.getDrawable(R.color.color_ff666666)
                } else {
                    rlCardInfo.background = null
                }

            }
            PagerStatue.STATUE_NO_DEVICE -> {
                emptyView.changeType(EmptyView.Type.EMPTY_DEVICE_MAIN)
                emptyView.setVisibility(View.VISIBLE)
            }
            
            PagerStatue.STATUE_NO_SIMS -> {
                Timber.d("change STATUE_NO_SIMS " + "MainHomePagerFragment onPagerStatusChanged")
                emptyView.changeType(EmptyView.Type.EMPTY_SIMS_MAIN)
                emptyView.setVisibility(View.VISIBLE)
            }
            PagerStatue.STATUE_NO_DEVICE_ONLINE -> {
                emptyView.changeType(EmptyView.Type.EMPTY_ONLINE_DEVICE_MAIN)
                emptyView.setVisibility(View.VISIBLE)
            }
            PagerStatue.STATUE_HAD_SIMS_NO_USED -> {
                emptyView.changeType(EmptyView.Type.EMPTY_SIMS_USED_MAIN)
                emptyView.setVisibility(View.VISIBLE)
            }
            PagerStatue.STATUE_HAD_SIMS -> {
                // Only this status hides the empty view outright; the other no-data statuses show
                // it with their own type.
                emptyView.setVisibility(View.GONE)
            }

        }
    }

    override fun onPageSelected(position: Int, sim: CardInfoModel) {
        super.onPageSelected(position, sim)
        // Refreshes the card name and region views for the newly selected SIM.
        showCardInfo(tvCardName, tvRegion, (parentActivity as HomeActivity?)?.getCardStatus(), sim)
        Log.e("info", "CardName :  " + sim.cardName)
        mCurrentCardImsi = sim.imsi
        // Position 1 gives "SIM2".
        mCurrentCardName = "SIM" + (position + 1)
        EventBusUtil.postSticky(PageChange())
        // Closes any open menu so it doesn't stay on screen after the page changes.
        hidenPopupWindow()
    }

    /**
     * Holds the one popup that may be open; showPopMenu replaces it and hidenPopupWindow clears
     * it.
     */
    private var mPopupWindow: PopupWindow? = null
    /**
     * Calling this when no popup is open has no effect.
     */
    fun hidenPopupWindow() {
        if (mPopupWindow != null) {
            mPopupWindow!!.dismiss()
            mPopupWindow = null
        }
    }

    /**
     * Returns null when the fragment has no context, and showPopMenu then shows nothing.
     */
    private fun getPopupWindowContentView(): View? {
        if (context == null) {
            Timber.e("showPopMenu", "getPopupWindowContentView: context == null")
            return null
        }
        val contentView = LayoutInflater.from(context).inflate(R.layout.popup_sim_contact_layout, null)
        val tvItem1 = contentView.findViewById<TextView>(R.id.menu_item1)
        tvItem1.text = getString(R.string.menu_select_simcard_contacts)
        // Dismisses the menu first, then checks CheckOperate the same way the insert button does
        // before importing contacts.
        tvItem1.setOnClickListener {
            hidenPopupWindow()
            if (CheckOperate.isOperate()){
                showError(SimboxApp.instance.getString(R.string.sync_contact_action))
                return@setOnClickListener
            }
            localSyncContact()
        }
        return contentView
    }

    /**
     * Empty messages are dropped instead of showing a blank toast.
     */
    fun showError(msg: String) {
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.makeToastOnUIShort(msg)
        }
    }

    /**
     * Closes any earlier popup before creating a new focusable, wrap-content popup.
     */
    private fun showPopMenu(anchor: View) {
        val contentView = getPopupWindowContentView()
        if (contentView == null) {
            Timber.e("showPopMenu", "contentView == null")
            return
        }
        hidenPopupWindow()
        mPopupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        // Measured with no limits so measuredWidth is known before showing. The offset centres the
        // popup under the anchor: an anchor 48 px wide and a popup 200 px wide give 24 − 100 =
        // −76.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val xOffset = anchor.width / 2 - contentView.measuredWidth / 2
        if (mPopupWindow != null) {
            Timber.e("showPopMenu", "showAsDropDown")
            try {
                // If the anchor is not yet attached to a window, showing is put off until it is.
                // The listener then removes itself so the popup is shown only once.
                if (anchor.windowToken != null) {
                    mPopupWindow!!.showAsDropDown(anchor, xOffset, 0)
                } else {
                    anchor.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                        override fun onViewAttachedToWindow(v: View?) {
                            if (v?.windowToken != null) {
                                mPopupWindow!!.showAsDropDown(anchor, xOffset, 0)
                                v.removeOnAttachStateChangeListener(this)
                            }
                        }

                        override fun onViewDetachedFromWindow(v: View?) {
                            //Don't care
                        }
                    })
                }
            } catch (e: Exception) {
                // Failures while showing are only logged; mPopupWindow stays set, so the next hide
                // call still dismisses it.
                Timber.e("show:" + e.message)
            }

        }
    }


    /**
     * Opens the system contact picker for the current card once READ_CONTACTS is granted. Nothing
     * happens on denial.
     */
    private fun localSyncContact() {
        Timber.d("localSyncContact")
        PermissionUtil.requestPermissions(activity, arrayOf(Manifest.permission.READ_CONTACTS), object : PermissionUtil.PermissionCallback {
            override fun onPermissionSuccess(grantPermissions: List<String>?) {
                val intent = Intent(activity, SelectSysContactActivity::class.java)
                intent.putExtra("imsi", mCurrentCardImsi)
                activity?.startActivity(intent)
            }

            override fun onPermissionFail(grantPermissions: List<String>?) {
            }
        })

    }


    override fun onResume() {
        super.onResume()
        Timber.e("onResume")
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Destroys the loader only if one exists under this id; any exception is printed
            // rather than thrown.
            if (loaderManager.getLoader<Any>(searchLoaderManagerId) != null) {
                loaderManager.destroyLoader(searchLoaderManagerId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        Timber.e("onDestroy")
    }

    /**
     * Re-runs the last keyword; pending worker messages for the same token are cancelled first.
     */
    private fun refresh(msg: String) {
        mCallAsyncQueryHandler?.search(msg)
    }

    /**
     * Closes a dialog that is already showing before opening a new one. A null contact therefore
     * only closes the current dialog.
     */
    @Synchronized
    fun showBottomSheetDialog(contactListEntity: ContactModel?) {
        if (mBottomSheetDialog != null && mBottomSheetDialog!!.isShowing) {
            mBottomSheetDialog!!.dismiss()
            mBottomSheetDialog = null
            isEditorPrePare = false
        }
        if (contactListEntity != null) {
            mBottomSheetDialog = ContactBottomSheetDialog(activity!!, contactListEntity)
            mBottomSheetDialog!!.setImsi(currentImsi)
            mBottomSheetDialog!!.setFromAllContact(false)
            mBottomSheetDialog!!.setMdelContact(object : ContactBottomSheetDialog.delContact {
                override fun onDel(model: ContactModel?) {
                    // Deletes by currentImsi and the model's contactKey; both must be non-null or
                    // this throws.
                    mPresenter!!.delete(currentImsi!!, model?.contactKey!!)
                    mBottomSheetDialog!!.dismiss()
                }

            })
            mBottomSheetDialog!!.show()
            // isEditorPrePare stays true and pager scrolling stays disabled until the dismiss
            // listener below resets both.
            isEditorPrePare = true
            (parentActivity as HomeActivity?)?.setScanScroll(false)
            if (mBottomSheetDialog != null) {
                mBottomSheetDialog!!.setOnDismissListener { isEditorPrePare = false
                    (parentActivity as HomeActivity?)?.setScanScroll(true)
                }
            }
        }

    }

    /**
     * Reacts only to REFRESH, DELETE and MODIFY, and only while searching with a non-empty
     * keyword, so visible results stay current after edits.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDataChangeDataChangeSwitch(event: DataChange.DataChangeSwitch?) {
        if (event != null && (event.dataChange == DataChange.REFRESH || event.dataChange == DataChange.DELETE || event.dataChange == DataChange.MODIFY)) {
            if (!isSearch) {
                return
            }
            if (keyboard != null && !TextUtils.isEmpty(keyboard)) {
                refresh(keyboard!!)
            }
        }
    }


    /**
     * Unlike the handler above, this one doesn't check isSearch; onQueryComplete discards the
     * result if search mode has already ended.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onContactBatchDeletionEvent(event: ContactBatchDeletionEvent) {
        if (keyboard != null && !TextUtils.isEmpty(keyboard) && event.isSuccess) {
            if (keyboard != null) {
                refresh(keyboard!!)
            }
        }
    }


    /**
     * Reads the fragment's searchLoaderManagerId, currentImsi, keyboard and views, so each query
     * uses the card and keyword that are current when it is sent and when it completes.
     */
    inner class ContactAsyncQueryHandler : MggAsyncQueryHandler() {
        fun search(msg: String) {
            // Removes only queued messages that haven't started; a query already running on the
            // worker still replies, and the checks in onQueryComplete handle that reply.
            cancelSearch()
            startQuery(searchLoaderManagerId, msg, currentImsi!!)
        }

        fun cancelSearch() {
            cancelOperation(searchLoaderManagerId)
        }

        /**
         * Results that arrive after search mode ends, the keyword is cleared or the view is gone are
         * dropped without touching the views.
         */
        override fun onQueryComplete(token: Int, cookie: Any?, data: Cursor?) {
            if (!isSearch || view == null) {
                data?.close()
                return
            }
            if (keyboard == null || TextUtils.isEmpty(keyboard)) {
                data?.close()
                return
            }
            // A null, closed or empty cursor shows the "no contacts found" empty view and hides
            // the list and mask.
            if (data == null || data.isClosed || data.count <= 0) {
                data?.close()
                mRecyclerView.visibility = GONE

                Timber.e("SEARCHLOADER->data:0")
                emptyView.changeType(EmptyView.Type.EMPTY_FIND_CONTACTS)
                emptyView.visibility = VISIBLE
                maskView.visibility = GONE
            } else {
                data.moveToFirst()
                // swapCursor returns the adapter's previous cursor, which is closed here so each
                // search does not leave the old cursor open.
                mAdapter!!.swapCursor(data)?.close()
                mAdapter!!.setKeyBoard(keyboard)
                emptyView.setVisibility(GONE)
                rlContent.setVisibility(GONE)
                mRecyclerView.setVisibility(VISIBLE)
                maskView.setVisibility(GONE)
                Timber.e("SEARCHLOADER->data:" + data.count)
                // Runs after both branches, so the list refreshes even after it has been emptied.
                varyViewHelper?.showDataView()
            }
            mAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * The no-argument Handler constructor ties replies to the creating thread's Looper, so
     * onQueryComplete runs there while WorkerHandler runs the queries on the shared worker thread.
     */
    abstract class MggAsyncQueryHandler : Handler() {
        protected inner class WorkerHandler(looper: Looper) : Handler(looper) {

            /**
             * Runs on the worker thread. Keywords made only of digits (including the empty string)
             * use the first query, which matches phone numbers or names. Any other keyword, such
             * as "ab", uses the second query, which matches name, spell and simplifiedSpell with
             * '/' as the LIKE escape. Both queries join the contact's numbers into allnumber with
             * GROUP_CONCAT and sort ascending by a CASE rank: exact matches 1 to 4, prefix 5 to 8,
             * substring 9 to 12, suffix 13 to 16. For "ab", a contact named "ab" ranks 1, "abc"
             * ranks 5 and "cab" ranks 9.
             */
            override fun handleMessage(msg: Message) {
                val args = msg.obj as WorkerArgs
                val token = msg.what
                var cursor: Cursor? = null
                if (msg.arg1 == EVENT_ARG_QUERY) {
                    try {
                        val keywords = args.msg!!
                        val pattern = Pattern.compile("[0-9]*")
                        val matcher = pattern.matcher(keywords)
                        val databaseWrapper = DbHelper3.getInstance().databaseWrapper

                        if (matcher.matches()) {
                            // 排序 完全匹配在前
                            cursor = MergeCursor(arrayOf<Cursor>(databaseWrapper.rawQuery("SELECT\n" +
                                    "\t*,\n" +
                                    "\tGROUP_CONCAT( number ) AS allnumber \n" +
                                    "FROM\n" +
                                    "\tcontact A\n" +
                                    "\tLEFT JOIN phone B USING ( contactKey )\n" +
                                    "\tLEFT JOIN cardContact C USING ( contactKey ) \n" +
                                    "WHERE\n" +
                                    "\tC.imsi = \'"
                                    + args.currentImsi + "\' \n" +
                                    "\tAND ( number LIKE '%" + keywords + "%' OR contactName LIKE '%" + keywords + "%' ) \n" +
                                    "GROUP BY\n" +
                                    "\tA.contactKey ORDER BY\n" +
                                    "\t(\n" +
                                    "\tCASE\n" +
                                    "\t\t\t\n" +
                                    "\t\t\tWHEN contactName = '" + keywords + "' THEN\n" +
                                    "\t\t\t1 \n" +
                                    "\t\t\tWHEN simplifiedSpell = '" + keywords + "' THEN\n" +
                                    "\t\t\t2 \n" +
                                    "\t\t\tWHEN spell = '" + keywords + "' THEN\n" +
                                    "\t\t\t3 \n" +
                                    "\t\t\tWHEN number = '" + keywords + "' THEN\n" +
                                    "\t\t\t4 \n" +
                                    "\t\t\tWHEN contactName LIKE '" + keywords + "%' THEN\n" +
                                    "\t\t\t5 \n" +
                                    "\t\t\tWHEN simplifiedSpell LIKE '" + keywords + "%' THEN\n" +
                                    "\t\t\t6 \n" +
                                    "\t\t\tWHEN spell LIKE '" + keywords + "%' THEN\n" +
                                    "\t\t\t7 \n" +
                                    "\t\t\tWHEN number LIKE '" + keywords + "%' THEN\n" +
                                    "\t\t\t8 \n" +
                                    "\t\t\tWHEN contactName LIKE '%" + keywords + "%' THEN\n" +
                                    "\t\t\t9 \n" +
                                    "\t\t\tWHEN simplifiedSpell LIKE '%" + keywords + "%' THEN\n" +
                                    "\t\t\t10 \n" +
                                    "\t\t\tWHEN spell LIKE '%" + keywords + "%' THEN\n" +
                                    "\t\t\t11 \n" +
                                    "\t\t\tWHEN number LIKE '%" + keywords + "%' THEN\n" +
                                    "\t\t\t12 \n" +
                                    "\t\t\tWHEN contactName LIKE '%" + keywords + "' THEN\n" +
                                    "\t\t\t13 \n" +
                                    "\t\t\tWHEN simplifiedSpell LIKE '%" + keywords + "' THEN\n" +
                                    "\t\t\t14 \n" +
                                    "\t\t\tWHEN spell LIKE '%" + keywords + "' THEN\n" +
                                    "\t\t\t15 \n" +
                                    "\t\t\tWHEN number LIKE '%" + keywords + "' THEN\n" +
                                    "\t\t\t16 ELSE 0 \n" +
                                    "\tEND \n" +
                                    "\t)", null)))
                        } else {
                            // 排序 完全匹配在前
                            cursor = MergeCursor(arrayOf<Cursor>(databaseWrapper.rawQuery("SELECT\n" +
                                    "\t*,\n" +
                                    "\tGROUP_CONCAT( number ) AS allnumber \n" +
                                    "FROM\n" +
                                    "\tcontact A\n" +
                                    "\tLEFT JOIN phone B USING ( contactKey )\n" +
                                    "\tLEFT JOIN cardContact C USING ( contactKey ) \n" +
                                    "WHERE\n" +
                                    "\tC.imsi = \'"
                                    + args.currentImsi + "\' \n" +
                                    "\tAND ( A.contactName LIKE '%" + keywords + "%' ESCAPE '/' OR A.spell LIKE '%" + keywords + "%' ESCAPE '/' OR A.simplifiedSpell LIKE '%" + keywords + "%' ESCAPE '/' ) \n" +
                                    "GROUP BY\n" +
                                    "\tA.contactKey ORDER BY\n" +
                                    "\t(\n" +
                                    "\tCASE\n" +
                                    "\t\t\t\n" +
                                    "\t\t\tWHEN contactName = '" + keywords + "' THEN\n" +
                                    "\t\t\t1 \n" +
                                    "\t\t\tWHEN simplifiedSpell = '" + keywords + "' THEN\n" +
                                    "\t\t\t2 \n" +
                                    "\t\t\tWHEN spell = '" + keywords + "' THEN\n" +
                                    "\t\t\t3 \n" +
                                    "\t\t\tWHEN number = '" + keywords + "' THEN\n" +
                                    "\t\t\t4 \n" +
                                    "\t\t\tWHEN contactName LIKE '" + keywords + "%' THEN\n" +
                                    "\t\t\t5 \n" +
                                    "\t\t\tWHEN simplifiedSpell LIKE '" + keywords + "%' THEN\n" +
                                    "\t\t\t6 \n" +
                                    "\t\t\tWHEN spell LIKE '" + keywords + "%' THEN\n" +
                                    "\t\t\t7 \n" +
                                    "\t\t\tWHEN number LIKE '" + keywords + "%' THEN\n" +
                                    "\t\t\t8 \n" +
                                    "\t\t\tWHEN contactName LIKE '%" + keywords + "%' THEN\n" +
                                    "\t\t\t9 \n" +
                                    "\t\t\tWHEN simplifiedSpell LIKE '%" + keywords + "%' THEN\n" +
                                    "\t\t\t10 \n" +
                                    "\t\t\tWHEN spell LIKE '%" + keywords + "%' THEN\n" +
                                    "\t\t\t11 \n" +
                                    "\t\t\tWHEN number LIKE '%" + keywords + "%' THEN\n" +
                                    "\t\t\t12 \n" +
                                    "\t\t\tWHEN contactName LIKE '%" + keywords + "' THEN\n" +
                                    "\t\t\t13 \n" +
                                    "\t\t\tWHEN simplifiedSpell LIKE '%" + keywords + "' THEN\n" +
                                    "\t\t\t14 \n" +
                                    "\t\t\tWHEN spell LIKE '%" + keywords + "' THEN\n" +
                                    "\t\t\t15 \n" +
                                    "\t\t\tWHEN number LIKE '%" + keywords + "' THEN\n" +
                                    "\t\t\t16 ELSE 0 \n" +
                                    "\tEND \n" +
                                    "\t)", null)))
                        }
                        (cursor as MergeCursor).count
                    } catch (e: Exception) {
                        // Any failure while building or reading the query is logged, and the reply
                        // then carries a null cursor, which onQueryComplete treats as no results.
                        Log.w(TAG, "Exception thrown during handling EVENT_ARG_QUERY", e)
                        cursor = null
                    }

                    // The cursor's count was read inside the try just above, so the query is
                    // already run on this worker thread before the cursor is handed over.
                    args.result = cursor
                }
                // passing the original token value back to the caller
                // on top of the event values in arg1.
                val reply = args.handler!!.obtainMessage(token)
                reply.obj = args
                reply.arg1 = msg.arg1

                if (localLOGV) {
                    Log.d(TAG, "WorkerHandler.handleMsg: msg.arg1=" + msg.arg1 + ", reply.what=" + reply.what)
                }

                reply.sendToTarget()
            }
        }

        /**
         * Carries one request from the caller to the worker thread and its result back again,
         * inside the message objects.
         */
        protected class WorkerArgs {
            var handler: Handler? = null
            var msg: String? = null
            var currentImsi: String? = null
            var result: Any? = null
        }

        abstract fun onQueryComplete(token: Int, cookie: Any?, cursor: Cursor?)

        protected fun createHandler(looper: Looper): Handler {
            return WorkerHandler(looper)
        }

        /**
         * The message's what is the token, so cancelOperation with the same token can remove it
         * while it is still queued.
         */
        fun startQuery(token: Int, filter: String, currentImsi: String) {
            val msg = mWorkerThreadHandler.obtainMessage(token)
            msg.arg1 = EVENT_ARG_QUERY

            val args = WorkerArgs()
            args.handler = this
            args.msg = filter
            args.currentImsi = currentImsi
            msg.obj = args

            mWorkerThreadHandler.sendMessage(msg)
        }

        fun cancelOperation(token: Int) {
            mWorkerThreadHandler.removeMessages(token)
        }

        /**
         * Passes the keyword back as the cookie and the worker's cursor, possibly null, as the
         * result.
         */
        override fun handleMessage(msg: Message) {
            val args = msg.obj as WorkerArgs
            val token = msg.what
            if (localLOGV) {
                Log.d(TAG, "AsyncQueryHandler.handleMessage: msg.what=" + msg.what + ", msg.arg1=" + msg.arg1)
            }
            if (msg.arg1 == EVENT_ARG_QUERY) {
                onQueryComplete(token, args.msg, args.result as Cursor?)
            }
        }

        private val mWorkerThreadHandler: Handler

        /**
         * Locks on the class so only one HandlerThread is started across all instances. Every
         * handler shares that worker, so queries run one at a time in the order they were sent.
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

        companion object {
            /**
             * Set to false, which turns off the debug logs in both handleMessage methods.
             */
            private val localLOGV = false

            private var TAG = "AsyncQueryHandler"

            /**
             * The only arg1 value handled; a message with any other arg1 gets a reply but is never
             * passed to onQueryComplete.
             */
            private var EVENT_ARG_QUERY = 1

            /**
             * Looper of the shared worker thread that runs the queries.
             */
            private var sLooper: Looper? = null
        }
    }


}
