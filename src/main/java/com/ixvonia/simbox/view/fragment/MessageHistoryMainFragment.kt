/*
 * Shows the message history of one SIM card, chosen by the "imsi" argument, under a card-info bar.
 * Tapping a row opens a conversation. A long press enters a multi-select edit mode, and the
 * checked rows can then be deleted, marked read or stuck through the presenter. initView wires the
 * adapter, list listeners and the search listener, then asks the presenter for card info and
 * messages. A Handler ticks on every whole minute between onResume and onStop. EventBus events
 * recolour the card bar or leave selection mode, and the list's scroll position is saved in
 * onPause and restored in onStart.
 */
package com.ixvonia.simbox.view.fragment

import android.app.Dialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.adapter.MessageHistoryAdapter
import com.ixvonia.simbox.dbflow.models.CardInfoModel
import com.ixvonia.simbox.events.OnPagerStatue
import com.ixvonia.simbox.events.OnPagerStatueChange
import com.ixvonia.simbox.events.OnSimRefresh
import com.ixvonia.simbox.mvp.BaseMvpFragment
import com.ixvonia.simbox.presenter.MessageHistoryMainPresenter
import com.ixvonia.simbox.state.StateManager
import com.ixvonia.simbox.util.DialogUtil
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.util.YellowPageInfo
import com.ixvonia.simbox.util.ifNotNull
import com.ixvonia.simbox.view.activity.HomeActivity
import com.ixvonia.simbox.view.activity.MessageCallSecretaryActivity2
import com.ixvonia.simbox.view.activity.MessageCollectsActivity
import com.ixvonia.simbox.view.activity.MessageChatActivity
import com.ixvonia.simbox.view.custom.EmptyView
import com.ixvonia.simbox.view.custom.ToolBar
import com.ixvonia.simbox.view.dialog.EditCardNameDialog

import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MessageHistoryMainFragment : BaseMvpFragment<MessageHistoryMainFragment, MessageHistoryMainPresenter>() {
    /**
     * Scroll state for restoring the list. Both stay null until the first onPause, and onStart
     * restores only when both are set.
     */
    private var firstVisiblePosition:Int?=null
    private var firstVisiblePositionTop:Int?=null
    /**
     * The favourites header row added by addHeadView. It is kept so it can be removed before a new
     * one is added, and it is made non-clickable in edit mode.
     */
    var headerView: View? = null
    /**
     * Holds "1" or "0". It is recomputed from the checked rows on every check change and passed to
     * both HomeActivity.switchStickMode and presenter.stickMessage.
     */
    var stickMode: String = "0"

    var adapter: MessageHistoryAdapter? = null
    /**
     * The latest delete confirmation dialog, which resetState(2) dismisses.
     */
    var dialog: Dialog? = null
    /**
     * Empty until initView reads the argument. Every presenter call and every EventBus filter in
     * this class uses it.
     */
    var imsi: String = ""
    override fun getPresenterClass(): Class<MessageHistoryMainPresenter> {
        return MessageHistoryMainPresenter::class.java
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Set before calling super, so the flag is in place when the base class's onViewCreated
        // runs.
        setNeedLazyInitView(false)
        super.onViewCreated(view, savedInstanceState)
    }
    override fun initView(savedInstanceState: Bundle?) {
        EventBusUtil.register(this)
        // Pull-to-refresh loads nothing and only closes the header after 50 ms. Data comes from
        // presenter queries and the minute timer.
        view!!.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setOnRefreshListener {
            it.finishRefresh(50)
        }
        view!!.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setEnableHeaderTranslationContent(true)
        view!!.findViewById<RelativeLayout>(R.id.rlCardInfo).setOnClickListener {
            showEditNewCardInfoDialog()
        }
        // A cardStatus of 1 greys the card bar, and any other value uses the accent colour. The
        // cast fails if the host is not a HomeActivity.
        val isOfflineCard = parentActivity!!.let {
            (it as HomeActivity).cardStatus == 1
        }
        if (isOfflineCard) {
            view!!.findViewById<RelativeLayout>(R.id.rlCardInfo).background = mContext?.getDrawable(R.color.color_ff666666)
        } else {
            view!!.findViewById<RelativeLayout>(R.id.rlCardInfo).background = mContext?.getDrawable(R.color.colorAccent)
        }
        // Runs before the presenter queries below, so the adapter and list listeners exist when
        // those queries are issued.
        initMessageAdapter()
        // If the argument is missing, toString on null gives the text "null", and that text
        // becomes the imsi.
        imsi = arguments!!.get("imsi").toString()

        mPresenter?.querySimCardInfo(imsi)
        mPresenter?.queryMessageByImsi(imsi)

        // Starting a search in the parent fragment drops selection mode. Ending a search does
        // nothing here.
        rootFragment?.setOnSerchStateChangeListener(object : MessageHistoryFragment.OnSerchStateChangeListener {

            override fun onSerchStateChange(start: Boolean) {
                if (start) {
                    adapter?.showSelected(false)
                }
            }
        })

        // The content area is bound to varyViewHelper, set to the message-history empty style, and
        // shows the loading view first.
        varyViewHelper?.bindView(view!!.findViewById<RelativeLayout>(R.id.mContent))
        varyViewHelper?.emptyView?.changeType(EmptyView.Type.EMPTY_MESSAGE_HISTORY)
        varyViewHelper?.showLoadingView()
    }
    /**
     * A card going offline leaves selection mode. Every other pager state is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainHomePagerFragmentPagerStatue(event: MainHomePagerFragment.PagerStatue) {
        when(event) {
            MainHomePagerFragment.PagerStatue.STATUE_CARDS_OUTLINE -> {
                if (adapter?.getShowSelected()!!) {
                    adapter?.showSelected(false)
                }
            }
            else -> { }
        }
    }

    /**
     * The Message.what of the per-minute tick.
     */
    private val EVENT_UPDATE_DISPLAY = 1

    /**
     * 多久执行一次刷新
     * 注意：一旦越过整分钟重新计算剩余时间
     */
    private val MILLIS_IN_MINUTE = 60 * 1000L

    /**
     * Each tick refreshes data and then queues the next tick, so ticks chain until
     * cancelDisplayUpdate or onDestroy removes them.
     */
    private val mDisplayUpdateHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == EVENT_UPDATE_DISPLAY) {
                refreshData()
                rescheduleDisplayUpdate()
            }
        }
    }
    private fun initMessageAdapter() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Android L 能处理嵌套滑动
            view!!.findViewById<ListView>(R.id.listView).isNestedScrollingEnabled = true
        }
        // Starts with an empty list, so nothing shows until data is set.
        adapter = MessageHistoryAdapter(mContext!!, ArrayList())
        view!!.findViewById<ListView>(R.id.listView).adapter = adapter
        view!!.findViewById<ListView>(R.id.listView).onItemClickListener =
            AdapterView.OnItemClickListener { parent, itemView, position, id ->
                if (adapter == null)
                    return@OnItemClickListener
                // List positions count header rows, so headerViewsCount is subtracted to get the
                // adapter index. With the favourites header added, a tap at position 3 reads item
                // 2. Each row is a map of string fields.
                val bean = adapter!!.getItem(position- view!!.findViewById<ListView>(R.id.listView).headerViewsCount) as Map<String, String>

                Timber.d("MessageHistoryMainFragment setOnItemClicked, businessType = ${bean["businessType"]} ," +
                        "showSelected = ${adapter?.getShowSelected()}")

                // In selection mode a tap changes the row's checked state instead of navigating.
                if (adapter!!.getShowSelected()) {
                    adapter!!.setChecked(bean)
                } else {
                    // 来电秘书类消息进入专属页面
                    if (bean["businessType"] == "6") {
                        val intent = Intent(mContext, MessageCallSecretaryActivity2::class.java)
                        intent.putExtra("imsi", bean["imsi"])
                        intent.putExtra("isOffline",(parentActivity!! as HomeActivity).cardStatus == 1 )
                        startActivity(intent)
                    } else {
                        // The yellow-page lookup is awaited inside a main-scope coroutine before
                        // the chat intent is built.
                        mainScope.launch {
                            // 从黄页查询号码对应的名称
                            val contactName = async { YellowPageInfo.getInstance().getPhoneNumberName(null,null, bean["normalizedNumber"]) }.await()
                            val intent = Intent(mContext, MessageChatActivity::class.java)
                            intent.putExtra("contactKey", bean["contactKey"])
                            // Name precedence: a non-empty contactKey uses the row's contactName,
                            // then a non-null yellow-page name, otherwise the row's contactName.
                            if(!bean["contactKey"].isNullOrEmpty()){
                                intent.putExtra("contactName", bean["contactName"])
                            }else if(contactName != null){
                                intent.putExtra("contactName", contactName)
                            }else{
                                intent.putExtra("contactName", bean["contactName"])
                            }

                            intent.putExtra("number", bean["number"])
                            intent.putExtra("normalizedNumber", bean["normalizedNumber"])
                            intent.putExtra("imsi", bean["imsi"])
                            intent.putExtra("rowid", bean["rowid"])
                            // Both the raw cardStatus and the derived isOffline flag are passed to
                            // the chat screen.
                            intent.putExtra("cardStatus", (parentActivity as HomeActivity?)?.cardStatus)
                            intent.putExtra("isOffline",(parentActivity!! as HomeActivity).cardStatus == 1 )
                            startActivity(intent)
                        }
                    }
                }
        }
        if (adapter != null) {
            // The adapter reports totals after each check change. This callback mirrors them in
            // the activity toolbar and in the stick mode.
            adapter!!.setOnCheckedListener(object : MessageHistoryAdapter.OnCheckedListener {
                override fun notifyChecked(
                    totalCount: Int,
                    checkedCount: Int,
                    checkedAll: Boolean,
                    checkedData: List<Map<String, String>>
                ) {
                    Timber.d("MessageHistoryMainFragment setOnCheckedListener , totalCount = " + totalCount
                            + " ,checkedCount = " + checkedCount + " ,checkedAll = " + checkedAll
                            + " , checkedDataSize = " + checkedData.size)
                    // When every row is checked, the right toolbar button offers "check none".
                    // Otherwise it offers "select all".
                    if (checkedAll) {
                        rootFragment?.parentActivity?.let {
                            (it as HomeActivity).findViewById<ToolBar>(R.id.mToolBar)?.setRightEditTitle(R.string.message_checked_none)
                        }

                    } else {
                        rootFragment?.parentActivity?.let {
                            (it as HomeActivity).findViewById<ToolBar>(R.id.mToolBar)?.setRightEditTitle(R.string.select_all)
                        }

                    }
                    // No checked rows clears the count title. Otherwise the count is formatted
                    // into message_checked_count.
                    if (checkedCount == 0) {
                        rootFragment?.parentActivity?.let {
                            (it as HomeActivity).findViewById<ToolBar>(R.id.mToolBar)?.setEditTitle("")
                        }
                    } else {
                        rootFragment?.parentActivity?.let {
                            (it as HomeActivity).findViewById<ToolBar>(R.id.mToolBar)?.setEditTitle(String.format(
                                    getString(R.string.message_checked_count),
                                    checkedCount))
                        }
                    }
                    // Recomputed here so the activity's stick button and the next stickMessage
                    // call use the same mode.
                    stickMode = if (mPresenter?.getStickMode(imsi, checkedData)!!) {
                        "1"
                    } else {
                        "0"
                    }
                    rootFragment?.parentActivity?.let {
                        (it as HomeActivity?)?.switchStickMode(stickMode)
                    }
                }
            })
        }
        // Long press starts selection mode.
        view!!.findViewById<ListView>(R.id.listView).onItemLongClickListener =
            AdapterView.OnItemLongClickListener { parent, itemView, position, id ->
                val isOfflineCard = parentActivity!!.let {
                    (it as HomeActivity).cardStatus == 1
                }
                Timber.d("MessageHistoryMainFragment setOnItemLongClickListener , isOfflineCard = " + isOfflineCard
                        + " ,showSelected = " + adapter?.getShowSelected())
                // Every branch returns true, so the long press is consumed and does not also fire
                // a click.
                if (adapter == null)
                    return@OnItemLongClickListener true
                // Offline cards (cardStatus 1) never enter edit mode.
                if (isOfflineCard)
                    return@OnItemLongClickListener true
                // Only the first long press acts. It checks the pressed row, shows the parent's
                // selection view, hides the card bar, switches StateManager to STATE_EDIT, blocks
                // header clicks and sets isEditor. Later long presses in edit mode change nothing.
                if (!adapter!!.getShowSelected()) {
                    val bean = adapter!!.getItem(position-view!!.findViewById<ListView>(R.id.listView).headerViewsCount) as Map<String, String>
                    adapter!!.showSelected(true)
                    adapter!!.setChecked(bean)

                    rootFragment?.showSelectedView(true)
                    showrlCardInfo(true)
                    StateManager.switchState(StateManager.State.STATE_EDIT)
                    headerView?.isClickable = false
                    isEditor = true
                }
                return@OnItemLongClickListener true
            }
    }


    /**
     * The argument means "selection view shown": true hides the card bar and false shows it.
     */
    fun showrlCardInfo(show: Boolean) {
        view!!.findViewById<RelativeLayout>(R.id.rlCardInfo)?.visibility = if (show) View.GONE else View.VISIBLE
    }

    /**
     * Any existing header is removed first, so only one is ever attached. It is added as not
     * selectable, and tapping it opens MessageCollectsActivity for this imsi.
     */
    fun addHeadView() {
        if (headerView != null) {
            view!!.findViewById<ListView>(R.id.listView).removeHeaderView(headerView)
            headerView = null
        }
        headerView =
        activity?.layoutInflater?.inflate(R.layout.item_mark_messages, null, false) as View
        headerView?.setOnClickListener {
            val intent = Intent(mContext, MessageCollectsActivity::class.java)
            intent.putExtra("cardStatus", (parentActivity as HomeActivity?)?.cardStatus)
            intent.putExtra("imsi", imsi)
            mContext?.startActivity(intent)
        }
        view!!.findViewById<ListView>(R.id.listView).addHeaderView(headerView, null, false)
    }

    fun removeHeadView() {
        if (headerView != null) {
            view!!.findViewById<ListView>(R.id.listView).removeHeaderView(headerView)
            headerView = null
        }
    }

    /**
     * Null when there is no parent fragment. A parent of another type makes the cast throw.
     */
    val rootFragment: MessageHistoryFragment?
        get() {
            if (parentFragment != null) {
                return parentFragment as MessageHistoryFragment
            }
            return null
        }

    /**
     * With nothing checked, a short toast appears and no dialog opens. A null adapter does nothing
     * at all.
     */
    fun deleteMessage() {
        var list: List<Map<String, String>>
        if (adapter != null) {
            list = adapter!!.getAllChecked()
            if (list.size > 0) {
                showDeleteMsgDialog(list)
            } else {
                //提示不能为空
                ToastUtils.makeToastOnUIShort(SimboxApp.getInstance().getString(R.string.message_delete_tip))
            }
        }
    }

    /**
     * Deletion runs only on "yes". isEditorPrePare stays true from creation until the dialog is
     * dismissed.
     */
    private fun showDeleteMsgDialog(messages: List<Map<String, String>>) {
        dialog = DialogUtil.createConfirmDialog(mContext, 0, R.string.message_delete_confirm,
            null, object : DialogUtil.OnClickYesListener {
                override fun onClickYes() {
                    mPresenter?.deleteMessage(imsi, messages)
                }
            }, true, true)
        isEditorPrePare = true
        dialog?.setOnDismissListener { isEditorPrePare = false }

    }

    /**
     * Uses the same empty-selection toast text as deleteMessage.
     */
    fun markUpReadMessage() {
        var list: List<Map<String, String>>
        if (adapter != null) {
            list = adapter!!.getAllChecked()
            if (list.size > 0) {
                mPresenter?.markUpReadMessage(imsi, list)
            } else {
                //提示不能为空
                ToastUtils.makeToastOnUIShort(SimboxApp.getInstance().getString(R.string.message_delete_tip))
            }
        }

    }

    /**
     * Sends the stickMode computed at the last check change.
     */
    fun stickMessage() {
        var list: List<Map<String, String>>
        if (adapter != null) {
            list = adapter!!.getAllChecked()
            if (list.size > 0) {
                mPresenter?.stickMessage(imsi, stickMode, list)
            } else {
                //提示不能为空
                ToastUtils.makeToastOnUIShort(SimboxApp.getInstance().getString(R.string.message_delete_tip))
            }
        }

    }

    /**
     * State codes: 0 leaves selection mode, 1 ends the parent's search, 2 dismisses the delete
     * dialog. Any other code gets only the base behaviour.
     */
    override fun resetState(state: Int) {
        super.resetState(state)
        when (state) {
            0 -> {
                adapter?.showSelected(false)
            }
            1 -> {
                rootFragment?.endSearch()
            }
            2 -> {
                dialog?.dismiss()
            }
        }
    }

    /**
     * The bar is recoloured on every hide or show, because card status may have changed meanwhile.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        changeCardInfoBg()
        super.onHiddenChanged(hidden)

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {

        super.onActivityCreated(savedInstanceState)
        changeCardInfoBg()
        // Card info is queried here as well as in initView.
        mPresenter?.querySimCardInfo(imsi)

    }

    /**
     * Recoloured on each start. The scroll offsets saved in onPause are reapplied after
     * super.onStart.
     */
    override fun onStart() {
        changeCardInfoBg()
        super.onStart()
        //滑动位置还原
        firstVisiblePosition?.let {  position ->
            firstVisiblePositionTop?.let{ top ->
                view!!.findViewById<ListView>(R.id.listView).setSelectionFromTop(position,top)
            }
        }
    }

    /**
     * Only cardStatus 0 gets the accent colour. A null activity or any other status turns grey.
     * Unlike initView, which greys only status 1, a status of 2 turns grey here.
     */
    private fun changeCardInfoBg() {

        val isOnlineCard = (parentActivity as HomeActivity?)?.let {
            it.cardStatus == 0
        }
        if (isOnlineCard == true) {
            view?.findViewById<RelativeLayout>(R.id.rlCardInfo)?.background = mContext?.getDrawable(R.color.colorAccent)
        } else {
            view?.findViewById<RelativeLayout>(R.id.rlCardInfo)?.background = mContext?.getDrawable(R.color.color_ff666666)
        }
    }

    /**
     * Set on each resume so that the first tick afterwards reloads messages from the presenter.
     */
    private var mRefreshDataRequired = true
    override fun onResume() {
        super.onResume()
        mRefreshDataRequired = true
        rescheduleDisplayUpdate()
    }
    override fun onPause() {
        super.onPause()
        saveListViewPositionAndTop()
    }
    override fun onStop() {
        super.onStop()
        // Ticks stop in onStop rather than onPause, so they keep running while the fragment is
        // paused but still started.
        cancelDisplayUpdate()
    }
    override fun onDestroy() {
        super.onDestroy()
        // A null token removes every pending message and callback on this handler.
        mDisplayUpdateHandler.removeCallbacksAndMessages(null)
        EventBusUtil.unregister(this)
    }

    private fun saveListViewPositionAndTop(){
        firstVisiblePosition = view!!.findViewById<ListView>(R.id.listView).firstVisiblePosition
        // The first child's top is its pixel offset, which may be negative when the row is partly
        // scrolled off. It is 0 when the list has no children.
        firstVisiblePositionTop = view!!.findViewById<ListView>(R.id.listView).getChildAt(0)?.top?:0
    }

    private fun rescheduleDisplayUpdate() {
        // This guard stops a second chain from starting when onResume runs while a tick is already
        // queued.
        if (!mDisplayUpdateHandler.hasMessages(EVENT_UPDATE_DISPLAY)) {
            val now = System.currentTimeMillis()
            // Delay to the next whole minute. At 45,000 ms into a minute the delay is 60,000 −
            // 45,000 = 15,000 ms.
            val next = MILLIS_IN_MINUTE - now % MILLIS_IN_MINUTE
            mDisplayUpdateHandler.sendEmptyMessageDelayed(EVENT_UPDATE_DISPLAY, next)
        }
    }

    private fun cancelDisplayUpdate() {
        mDisplayUpdateHandler.removeMessages(EVENT_UPDATE_DISPLAY)
    }

    /**
     * The first tick after a resume re-queries messages. Later ticks only redraw the existing
     * rows.
     */
    private fun refreshData() {
        if (mRefreshDataRequired) {
            mPresenter?.queryMessageByImsi(imsi)
            mRefreshDataRequired = false
        } else {
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * On a SIM refresh event, card info for this imsi is queried again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSimRefreshEvent(event: OnSimRefresh) {
        mPresenter?.querySimCardInfo(imsi)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPagerStatue(status: OnPagerStatue) {
        // Events for other cards are ignored. Only the online and outline states recolour the bar.
        if (status.imsi == imsi) {
            when(status.status) {
                MainHomePagerFragment.PagerStatue.STATUE_CARDS_ONLINE -> {
                    view?.findViewById<RelativeLayout>(R.id.rlCardInfo)?.background = mContext?.getDrawable(R.color.colorAccent)
                }
                MainHomePagerFragment.PagerStatue.STATUE_CARDS_OUTLINE -> {
                    view?.findViewById<RelativeLayout>(R.id.rlCardInfo)?.background = mContext?.getDrawable(R.color.color_ff666666)
                }
                else -> { }
            }
        }
    }

    /**
     * Recolours using HomeActivity.cardStatus rather than a status carried in the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPagerStatueChange(status: OnPagerStatueChange) {
        if (status.imsi == imsi) {
            changeCardInfoBg()
        }
    }

    /**
     * The name shows the last four digits of the phone. For example, 13800001234 displays as "Name
     * (1234)", and a number of four digits or fewer is shown whole.
     */
    fun showCardInfoView(sim: CardInfoModel) {
        view!!.findViewById<TextView>(R.id.tvCardName)?.text = sim.cardName
        var mPhone = sim.phone.toString()
        if (mPhone.isNotEmpty()) {
            if (mPhone.length > 4) {
                mPhone = mPhone.substring(mPhone.length - 4, mPhone.length)
            }
            view!!.findViewById<TextView>(R.id.tvCardName)?.text =
                sim.cardName + " (" + mPhone + ")"
        }
        // The region line appears only for cardStatus 0. Direction 0 shows the device name with a
        // one-based slot, so slotNo 0 shows as slot 1. Direction 1 shows the shared-card text, and
        // other directions keep the previous text.
        if (sim.cardStatus == 0) {
            view!!.findViewById<TextView>(R.id.tvRegion)?.visibility = View.VISIBLE
            when (sim.trafficShareDirection) {
                0 -> {
                    val useDeviceName = sim.useDeviceName
                    val useDeviceSlot = sim.slotNo.toString()

                    view!!.findViewById<TextView>(R.id.tvRegion)?.text = useDeviceName

                    if (useDeviceSlot.isNotEmpty()) {
                        view!!.findViewById<TextView>(R.id.tvRegion)?.text =
                            useDeviceName + "(" + getString(R.string.sim_slot) + (useDeviceSlot.toInt() + 1) + ")"
                    }
                }
                1 -> view!!.findViewById<TextView>(R.id.tvRegion)?.text = getString(R.string.share_sim_card)
            }
        } else {
            view!!.findViewById<TextView>(R.id.tvRegion)?.visibility = View.GONE
            view!!.findViewById<TextView>(R.id.tvRegion)?.text = ""
        }
    }

    /**
     * Opens only for cardStatus 0, and only when the activity's currentImei is non-null. The
     * dialog is prefilled with the activity's card name and phone.
     */
    fun showEditNewCardInfoDialog() {
        parentActivity?.let {
            if ((it as HomeActivity).cardStatus == 0) {
                val simboxCard: CardInfoModel = it.sim
                val editCardNameDialog = EditCardNameDialog(
                    it,
                    simboxCard.cardName, simboxCard.phone
                )
                editCardNameDialog.dialogTitle?.setText(R.string.edit_sim_message_title)
                editCardNameDialog.dialogTips?.visibility = View.GONE
                ifNotNull(it.currentImei, imsi) {
                        imei, imsi -> editCardNameDialog.show(imei, imsi)
                }
            }
        }
    }

    override fun needToolBar(): Boolean {
        return false
    }

    /**
     * The layout holding mRefreshLayout, rlCardInfo, listView and mContent, which are looked up
     * throughout this class.
     */
    override fun tellMeLayout(): Int {
        return R.layout.fragment_message_history_main
    }
}
