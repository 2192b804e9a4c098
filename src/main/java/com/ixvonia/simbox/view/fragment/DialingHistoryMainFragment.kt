/*
 * Shows the call history for one SIM, chosen by the "imsi" argument, in a list fed by a
 * CallLogQueryHandler whose results come back through onCallsFetched into a CallLogAdapter2. While
 * the page is visible, a Handler loop refreshes the list at each minute boundary: the first tick
 * after a visibility change requeries the call log, and later ticks only redraw the rows. Taps
 * dial through the parent DialingHistoryFragment, and long presses open an action dialog for batch
 * delete, single delete and blacklist changes, which are passed to the presenter. The card info
 * bar at the top is recolored from the host HomeActivity card status and from EventBus pager
 * events, and it is filled by showCardInfoView.
 */
package com.ixvonia.simbox.view.fragment

import android.Manifest
import android.content.DialogInterface
import android.database.Cursor
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.business.blacklist.bean.BlackBean
import com.ixvonia.simbox.calllog.CallLogAdapter2
import com.ixvonia.simbox.calllog.CallLogQueryHandler
import com.ixvonia.simbox.dbflow.models.CardInfoModel
import com.ixvonia.simbox.events.OnPagerStatue
import com.ixvonia.simbox.events.OnPagerStatueChange
import com.ixvonia.simbox.events.OnSimRefresh
import com.ixvonia.simbox.mvp.BaseMvpFragment
import com.ixvonia.simbox.presenter.DialingHistoryMainPresenter
import com.ixvonia.simbox.state.StateManager
import com.ixvonia.simbox.util.DialogUtil
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.JumpUtils
import com.ixvonia.simbox.util.PermissionUtil
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.util.ifNotNull
import com.ixvonia.simbox.view.activity.HomeActivity
import com.ixvonia.simbox.view.custom.EmptyView
import com.ixvonia.simbox.view.custom.ToolBar
import com.ixvonia.simbox.view.dialog.DialingHistoryDialog
import com.ixvonia.simbox.view.dialog.EditCardNameDialog
import com.ixvonia.simbox.view.dialog.numbertag.AddCustomTagDialog
import com.ixvonia.simbox.view.dialog.numbertag.NumberTagBottomSheetDialog

import java.util.HashSet

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DialingHistoryMainFragment : BaseMvpFragment<DialingHistoryMainFragment, DialingHistoryMainPresenter>(),
    CallLogAdapter2.CallFetcher, CallLogQueryHandler.Listener{

    /**
     * Built lazily by showActionDialog and set back to null when it is dismissed.
     */
    private var actionDialog: DialingHistoryDialog? = null
    private var mCallLogQueryHandler: CallLogQueryHandler? = null
    var adapter: CallLogAdapter2? = null
    var tagDialog: NumberTagBottomSheetDialog? = null
    var addTagDialog: AddCustomTagDialog? = null
    /**
     * When true, the next refreshData runs a full query instead of only redrawing. It starts true,
     * is set true again on visible and invisible transitions, and is cleared once a fetch is
     * issued.
     */
    var mRefreshDataRequired = true
    /**
     * Message code used by the minute-tick handler and by the hasMessages and removeMessages
     * checks.
     */
    private val EVENT_UPDATE_DISPLAY = 1
    private val MILLIS_IN_MINUTE = 60 * 1000L
    /**
     * Set in initView from the fragment arguments. It scopes the call log query and the card info
     * lookups, and it filters the pager events.
     */
    var imsi:String = ""

    /**
     * Each tick refreshes and then schedules the next one, so the loop keeps going until
     * cancelDisplayUpdate removes the pending message.
     */
    private val mDisplayUpdateHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                EVENT_UPDATE_DISPLAY -> {
                    Timber.e("EVENT_UPDATE_DISPLAY")
                    refreshData()
                    rescheduleDisplayUpdate()
                }
            }
        }
    }

    override fun onMissedCallsUnreadCountFetched(cursor: Cursor?) {
        Timber.e("onMissedCallsUnreadCountFetched")
    }

    /**
     * A null cursor is ignored. A non-null one replaces the adapter data and switches between the
     * data view and the empty view. The method returns true in both cases.
     */
    override fun onCallsFetched(combinedCursor: Cursor?): Boolean {
        combinedCursor?.let {
            Timber.e("onCallsFetched")
            adapter?.changeCursor(combinedCursor)
            if(combinedCursor.count > 0) {
                varyViewHelper?.showDataView()
            } else {
                varyViewHelper?.emptyView?.changeType(EmptyView.Type.EMPTY_DIALING_HISTORY)
                varyViewHelper?.showEmptyView()
            }
        }
        return true
    }

    /**
     * Called by refreshData, and also reachable by the adapter through the CallFetcher interface.
     * The results arrive asynchronously in onCallsFetched.
     */
    override fun fetchCalls() {
        Timber.e("fetchCalls()")
        mCallLogQueryHandler?.fetchCalls(-1, -1, imsi)
    }

    override fun getPresenterClass(): Class<DialingHistoryMainPresenter> {
        return DialingHistoryMainPresenter::class.java
    }

    /**
     * The flag is set before super runs, so the base class already sees false when its own
     * onViewCreated reads it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mNeedLazyInitView = false
        super.onViewCreated(view, savedInstanceState)
    }

    override fun tellMeLayout(): Int {
        return R.layout.fragment_dialing_history_main
    }

    /**
     * The adapter and the query handler are created first, because the list listeners and the
     * later fetches depend on them.
     */
    override fun initView(savedInstanceState: Bundle?) {
        initDialingAdapter()
        getView()!!.findViewById<RelativeLayout>(R.id.rlCardInfo).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                showEditNewCardInfoDialog()
            }
        })
        // Status 1 gives the grey bar and any other value gives the accent color.
        if((getParentActivity() as HomeActivity?)!!.getCardStatus() == 1){
            getView()!!.findViewById<RelativeLayout>(R.id.rlCardInfo).setBackground(mContext?.getDrawable(R.color.color_ff666666))
        } else {
            getView()!!.findViewById<RelativeLayout>(R.id.rlCardInfo).setBackground(mContext?.getDrawable(R.color.colorAccent))
        }

        getView()!!.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setOnRefreshListener(object: OnRefreshListener{
            // Pull to refresh only closes the header after 50 ms. It does not trigger a new query.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refreshLayout.finishRefresh(50)
            }
        })
        getView()!!.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setEnableHeaderTranslationContent(true);

        // toString turns a missing argument into the text "null". Because imsi is a non-null
        // String, the let block below always runs.
        imsi = arguments!!.get("imsi").toString()
        imsi?.let {
            mPresenter?.querySimCardInfo(it)
            requestAudio()
        }
        varyViewHelper?.bindView(getView()!!.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout))
        varyViewHelper?.emptyView?.changeType(EmptyView.Type.EMPTY_DIALING_HISTORY)
        // The loading view stays up until onCallsFetched swaps in the data view or the empty view.
        varyViewHelper?.showLoadingView()
        mPresenter?.queryDialingHistory(imsi)
    }

    /**
     * Asks for microphone permission through PermissionUtil when the view is built.
     */
    private fun requestAudio() {
        PermissionUtil.requestPermissions(mContext, arrayOf(Manifest.permission.RECORD_AUDIO), object : PermissionUtil.PermissionCallback {
            override fun onPermissionSuccess(grantPermissions: List<String>?) {

            }

            override fun onPermissionFail(grantPermissions: List<String>?) {

            }
        })
    }

    override fun onHiddenChanged(hidden: Boolean) {
        changeCardInfoBg()
        super.onHiddenChanged(hidden)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        changeCardInfoBg()
        imsi?.let {
            mPresenter?.querySimCardInfo(it)
        }
    }

    override fun onStart() {
        changeCardInfoBg()
        super.onStart()
    }

    /**
     * If the host activity is missing, the else branch runs, so a detached page is drawn grey.
     * Only status 0 gives the accent color.
     */
    private fun changeCardInfoBg() {
        if (getView()?.findViewById<RelativeLayout>(R.id.rlCardInfo) != null && getView()?.findViewById<RelativeLayout>(R.id.rlCardInfo) != null) {
            if ((getParentActivity() as HomeActivity?) != null && (getParentActivity() as HomeActivity?)!!.getCardStatus() == 0) {
                getView()!!.findViewById<RelativeLayout>(R.id.rlCardInfo).setBackground(mContext?.getDrawable(R.color.colorAccent))
            } else {
                getView()!!.findViewById<RelativeLayout>(R.id.rlCardInfo)?.setBackground(mContext?.getDrawable(R.color.color_ff666666))
            }
        }
    }

    /**
     * The cast throws ClassCastException if the parent fragment is of any other type.
     */
    fun getRootFragment(): DialingHistoryFragment? {
        return if(parentFragment != null)
            parentFragment as DialingHistoryFragment
        else
            null
    }

    private fun initDialingAdapter() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getView()!!.findViewById<ListView>(R.id.listView).setNestedScrollingEnabled(true)
        }
        // The fragment is passed as the listener, so query results come back to onCallsFetched and
        // onMissedCallsUnreadCountFetched.
        mCallLogQueryHandler = CallLogQueryHandler(context, this)
        adapter = CallLogAdapter2(mContext!!, this, 1)
        getView()!!.findViewById<ListView>(R.id.listView).adapter = adapter
        adapter?.setOnCheckedListener(object: CallLogAdapter2.OnCheckedListener{
            // The toolbar belongs to the host activity. When everything is checked, its right
            // button offers to uncheck all. When the count is 0 the title is cleared, and
            // otherwise it shows the formatted count.
            override fun notifyChecked(totalCount: Int, checkedCount: Int, checkedAll: Boolean, checkedData: HashSet<Int>) {
                if(checkedAll){
                    (getRootFragment()?.getParentActivity() as HomeActivity?)?.findViewById<ToolBar>(R.id.mToolBar)?.setRightEditTitle(R.string.message_checked_none)
                }else if(!checkedAll){
                    (getRootFragment()?.getParentActivity() as HomeActivity?)?.findViewById<ToolBar>(R.id.mToolBar)?.setRightEditTitle(R.string.select_all)
                }

                if (checkedCount == 0) {
                    (getRootFragment()?.getParentActivity() as HomeActivity?)?.findViewById<ToolBar>(R.id.mToolBar)?.setEditTitle("")
                } else {
                    (getRootFragment()?.getParentActivity() as HomeActivity?)?.findViewById<ToolBar>(R.id.mToolBar)?.setEditTitle(String.format(getString(R.string.message_checked_count), checkedCount))
                }
            }
        })
        adapter?.setOnClickItemContactKeyisNullOrEmpty(object:CallLogAdapter2.OnClickItemContactKeyisNullOrEmpty{
            override fun onItemClick(normalizedNumber:String, number:String, countryCode:String,imsi:String,isOffline:Boolean) {
                JumpUtils.setOnClickItemContactKeyisNullOrEmptyPhoneNumberInfo(mContext,normalizedNumber,number,countryCode,imsi,isOffline);
            }
        })
        getView()!!.findViewById<ListView>(R.id.listView).setOnItemClickListener(object: AdapterView.OnItemClickListener{
            // List positions include header rows, so the header count is subtracted to get the
            // adapter index. For example, with one header, position 3 maps to item 2.
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (adapter != null) {
                    adapter!!.getItem(position - getView()!!.findViewById<ListView>(R.id.listView).headerViewsCount)
                    // While the adapter's card state reads "1", taps do nothing.
                    if((adapter?.getCardState().toString() == "1")) {
                        return
                    }
                    var itemData = adapter?.getItemData(position - getView()!!.findViewById<ListView>(R.id.listView).headerViewsCount)
                    // In selection mode a tap toggles the row's check instead of dialing.
                    if(adapter?.getShowSelected()!!){
                        adapter?.setChecked(position)
                    } else {
                        // Rows whose number is "anonymous" cannot be dialed, so the tap is
                        // dropped.
                        if(itemData?.number == "anonymous") {
                            Timber.d("该号码为未知号码")
                            return
                        }
                        val itemData = adapter?.getItemData(position - getView()!!.findViewById<ListView>(R.id.listView).headerViewsCount)
                        itemData?.let {
                            // The !! operators throw if the row has no number or imsi.
                            getRootFragment()
                                ?.dialingAndClearInputNum(it.number!!, it.imsi!!)
                        }
                    }
                }
            }
        })

        getView()!!.findViewById<ListView>(R.id.listView).setOnItemLongClickListener(object: AdapterView.OnItemLongClickListener{
            // Only opens the action dialog outside selection mode. It returns true so that a long
            // press does not also fire the item click.
            override fun onItemLongClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long): Boolean {
                if (adapter != null) {
                    adapter!!.getItem(position - getView()!!.findViewById<ListView>(R.id.listView).headerViewsCount)
                    adapter?.getItemData(position - getView()!!.findViewById<ListView>(R.id.listView).headerViewsCount)
                    if(!adapter?.getShowSelected()!!){
                        val itemData = adapter?.getItemData(position - getView()!!.findViewById<ListView>(R.id.listView).headerViewsCount)
                        itemData?.let {
                            showActionDialog(it, imsi, position - getView()!!.findViewById<ListView>(R.id.listView).headerViewsCount)
                        }
                    }
                }
                return true
            }
        })
        getView()!!.findViewById<ListView>(R.id.listView).setOnScrollListener(onScrollListener)
    }

    fun showrlCardInfo(show:Boolean){
        // show 为 true 时隐藏卡信息栏
        getView()!!.findViewById<RelativeLayout>(R.id.rlCardInfo)?.setVisibility(if(show) View.GONE else View.VISIBLE);
    }

    private val onScrollListener = object : AbsListView.OnScrollListener {
        // A drag scroll, but not a fling, hides the dialing panel of the parent fragment.
        override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                if(getRootFragment()!=null) getRootFragment()?.hideDialingPanel()
            }

        }

        override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {}
    }

    /**
     * Turns off scan scrolling in the host for as long as the dialog is open. The dismiss listener
     * turns it back on.
     */
    private fun showActionDialog(data: CallLogAdapter2.Data?, currentImsi: String, position :Int) {
        (getParentActivity() as HomeActivity?)?.setScanScroll(false)
        // Read only when the dialog is built, so a dialog that is still open keeps the status it
        // was created with.
        val isOfflineCard = (getParentActivity() as HomeActivity?)!!.getCardStatus() == 1

        if(actionDialog == null){
            actionDialog = DialingHistoryDialog(mContext!!,currentImsi,position,isOfflineCard )
            actionDialog?.setOnDialingEditCallBack(object : DialingHistoryDialog.OnDialingEditCallBack {
                // Enters multi-select mode with the pressed row already checked. It shows the
                // selection UI, hides the card bar and switches the global state to edit.
                override fun onDeleteBatch(data: CallLogAdapter2.Data) {
                    adapter?.showSelected(true)
                    adapter?.setChecked(data.position)
                    getRootFragment()?.showSelectedView(true)
                    showrlCardInfo(true)
                    StateManager.switchState(StateManager.State.STATE_EDIT)
                    isEditor = true
                }

                // A single-row delete happens only after the user confirms it in a dialog.
                override fun deleteHistory(data: CallLogAdapter2.Data) {
                    //弹出确认是否确认删除历史记录
                    DialogUtil.createConfirmDialog(context, "", context?.getString(R.string.dialing_history_delete_confirm),null, object:DialogUtil.OnClickYesListener{
                        override fun onClickYes() {
                            mPresenter?.deleteHistory(data)
                        }
                    }, true, true)

                }
            })
            actionDialog?.setOnDismissListener(object : DialogInterface.OnDismissListener {
                // If the delete button is visible, batch edit mode is active, so scan scrolling
                // stays off.
                override fun onDismiss(dialog: DialogInterface?) {
                    actionDialog = null
                    isEditorPrePare = false
                    if ((getParentActivity() as HomeActivity?)
                            ?.findViewById<TextView>(R.id.tvDialingDel)?.visibility == View.VISIBLE
                    )
                        return
                    (getParentActivity() as HomeActivity?)?.setScanScroll(true)
                }
            })

            actionDialog?.setOnBlacklistListener(object : DialingHistoryDialog.OnBlacklistListener {
                // Blacklist changes are forwarded to the presenter unchanged.
                override fun onAddToBlacklist(bean: BlackBean) {
                    mPresenter?.saveBlack(bean)
                }

                override fun onRemoveFromBlacklist(bean: BlackBean) {
                    mPresenter?.removeBlack(bean)
                }
            })
            actionDialog?.setOnTagListener(object : DialingHistoryDialog.OnTagListener {
                override fun onTagClick(data: CallLogAdapter2.Data?) {
                }
            })
        }
        actionDialog?.setData(data)
        actionDialog?.show()
        // The reference is cleared when the dialog is dismissed. Because of this, every long press
        // builds a new dialog with the current imsi, position and card status.
        isEditorPrePare = true
    }

    /**
     * Called from outside when the user confirms a batch delete. With no rows checked it only
     * shows a toast. The !! throws if the adapter returns null ids.
     */
    fun deleteDialing() {
        adapter?.let {
            val ids = it.getAllCheckedIds()!!
            val isAllChecked = it.isAllChecked
            if (ids.isNotEmpty()) {
                mPresenter?.showDeleteDialingDialog(ids, imsi, isAllChecked)
            } else {
                ToastUtils.showShort(R.string.dialing_delete_tip)
            }
        }

    }


    /**
     * A null card state throws on !!. The exception is caught, so the adapter keeps its previous
     * state.
     */
    override fun notifyCardState(cardState: Int?) {
        super.notifyCardState(cardState)

        try {
            adapter?.setCardState(cardState!!)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each state code runs its own cleanup: 0 leaves selection mode, 1 ends the search, 2
     * dismisses the action dialog and the presenter dialog, and 3 reruns the contact query with a
     * null number. Other values do nothing here.
     */
    override fun resetState(state: Int) {
        super.resetState(state)
        when (state) {
            0 -> {
                adapter?.showSelected(false)
            }
            1 -> {
                getRootFragment()?.endSearch()
            }
            2 -> {
                actionDialog?.dismiss()
                mPresenter?.dialog?.dismiss()


            }
            3 -> {
                getRootFragment()?.queryContactsByNumber(null, getRootFragment()?.currentImsi)
            }
        }
    }

    /**
     * Stops the minute loop while the page is hidden and marks the data stale.
     */
    override fun onSupportInvisible() {
        super.onSupportInvisible()
        cancelDisplayUpdate()
    }

    /**
     * Becoming visible forces a full query, then starts the minute-aligned redraw loop.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        mRefreshDataRequired = true
        refreshData()
        rescheduleDisplayUpdate()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBusUtil.register(this)

    }

    override fun onDestroy() {
        super.onDestroy()
        // If any call here throws, the steps after it are skipped.
        try{
            // Giving the adapter a null cursor detaches it from the call log data.
            adapter?.changeCursor(null)
            EventBusUtil.unregister(this)
            cancelDisplayUpdate()
            mDisplayUpdateHandler.removeCallbacksAndMessages(null)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }


     private fun refreshData() {
        // The first call after the flag is set queries calls, voicemail status and the unread
        // missed count. Later calls reuse the current cursor and only rebind the rows.
        if (mRefreshDataRequired) {
            fetchCalls()
            Timber.e("EVENT_UPDATE_DISPLAY:fetchCalls()$imsi")
            mCallLogQueryHandler?.fetchVoicemailStatus()
            mCallLogQueryHandler?.fetchMissedCallsUnreadCount()
            mRefreshDataRequired = false
        } else {
            adapter?.notifyDataSetChanged()
            Timber.e("EVENT_UPDATE_DISPLAY:notifyDataSetChanged()$imsi")
        }
    }

    /**
     * The hasMessages check keeps one pending tick at most, even when onSupportVisible and the
     * handler both call this method.
     */
    private fun rescheduleDisplayUpdate() {
        if (!mDisplayUpdateHandler.hasMessages(EVENT_UPDATE_DISPLAY)) {
            val now = System.currentTimeMillis()
            // Delays until the next whole minute. For example, if now % 60000 is 15000, the delay
            // is 45000 ms.
            val delayMs = MILLIS_IN_MINUTE - (now % MILLIS_IN_MINUTE)
            mDisplayUpdateHandler.sendEmptyMessageDelayed(EVENT_UPDATE_DISPLAY, delayMs)
        }
    }

    private fun cancelDisplayUpdate() {
        mDisplayUpdateHandler.removeMessages(EVENT_UPDATE_DISPLAY)
        // Marks the data stale, so the next visible refresh requeries instead of only redrawing.
        mRefreshDataRequired = true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSimRefreshEvent(event: OnSimRefresh) {
        // Card info is reloaded through the presenter on every SIM refresh event. The result is
        // shown through showCardInfoView.
        imsi?.let {
            mPresenter?.querySimCardInfo(it)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPagerStatue(status: OnPagerStatue) {
        // Events for other SIMs are ignored. Outline makes the bar grey and online makes it the
        // accent color.
        if (status.imsi == imsi) {
            when (status.status) {
                MainHomePagerFragment.PagerStatue.STATUE_CARDS_OUTLINE -> {
                    getView()?.findViewById<RelativeLayout>(R.id.rlCardInfo)?.setBackground(mContext?.getDrawable(R.color.color_ff666666))
                }
                MainHomePagerFragment.PagerStatue.STATUE_CARDS_ONLINE -> {
                    getView()?.findViewById<RelativeLayout>(R.id.rlCardInfo)?.setBackground(mContext?.getDrawable(R.color.colorAccent))
                }
                else -> {
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPagerStatueChange(status: OnPagerStatueChange) {
        // Recomputes the color from the host activity's current card status instead of from the
        // event.
        if (status.imsi == imsi) {
            changeCardInfoBg()
        }
    }


    /**
     * Shows the card name followed by the last four characters of the phone. For example,
     * "5550123" becomes "Name (0123)", and a phone of four characters or fewer is shown whole.
     */
    fun showCardInfoView(sim: CardInfoModel) {
        getView()!!.findViewById<TextView>(R.id.tvCardName)?.setText(sim.cardName)
        //设置其他显示的属性
        var strPhone = sim.phone.toString()
        if (!strPhone.isNullOrEmpty()) {
            if (strPhone.length > 4) {
                strPhone = strPhone.substring(strPhone.length - 4, strPhone.length)
            }
            getView()!!.findViewById<TextView>(R.id.tvCardName)?.setText(sim.cardName + " (" + strPhone + ")")
        }
        Timber.d("showCardInfo")
        // Region details appear only for status 0, and any other status hides and clears them.
        if (sim.cardStatus == 0) {
            getView()!!.findViewById<TextView>(R.id.tvRegion)?.setVisibility(View.VISIBLE)
            Timber.d("showCardInfo  = " + sim.trafficShareDirection)
            when (sim.trafficShareDirection) {
                0 -> {
                    val useDeviceName = sim.useDeviceName
                    val slotNo = sim.slotNo.toString()
                    getView()!!.findViewById<TextView>(R.id.tvRegion)?.setText(useDeviceName)
                    if (!slotNo.isNullOrEmpty()) {
                        // The slot number shown is slotNo + 1, so slot 0 appears as 1. A slotNo
                        // text that is not numeric throws in toInt.
                        getView()!!.findViewById<TextView>(R.id.tvRegion)?.setText(useDeviceName + "(" + getString(R.string.sim_slot) + (slotNo.toInt() + 1) + ")")
                    }
                }
                // Direction 1 shows the shared-card label. Other directions keep whatever text was
                // set before.
                1 -> {
                    getView()!!.findViewById<TextView>(R.id.tvRegion)?.setText(getString(R.string.share_sim_card))
                }
            }
        } else {
            getView()!!.findViewById<TextView>(R.id.tvRegion)?.setVisibility(View.GONE)
            getView()!!.findViewById<TextView>(R.id.tvRegion)?.setText("")
        }
    }

    override fun needToolBar() = false

    /**
     * Opens only when the host exists and the card status is 0, which are the same conditions
     * under which the bar uses the accent color. The dialog is filled with the host's current SIM
     * name and phone.
     */
    fun showEditNewCardInfoDialog() {
        val homeActivity = getParentActivity() as HomeActivity?
        if (homeActivity == null || homeActivity.getCardStatus() != 0) {
            return
        }
        val remark = homeActivity.getSim().cardName
        val phone = homeActivity.getSim().phone
        clearParentFocus()
        val dialog = EditCardNameDialog(homeActivity, remark, phone)
        dialog.dialogTitle.setText(R.string.edit_sim_message_title)
        dialog.dialogTips.setVisibility(View.GONE)

        // The dialog is shown through ifNotNull with the current IMEI and this page's imsi.
        ifNotNull(homeActivity.getCurrentImei(), imsi) { imei, imsi ->
            dialog.show(imei, imsi)
        }
    }

    /**
     * Clears the focus of whichever view in the host activity holds it, before the edit dialog
     * opens.
     */
    private fun clearParentFocus() {
        activity?.apply {
            if (currentFocus != null) {
                currentFocus!!.clearFocus()
            }
        }

    }
}
