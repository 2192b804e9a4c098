/*
 * Runs the message history home page: it embeds MessageHistoryMainFragment in R.id.fl, wires the
 * compose, search, device-binding and card-info controls, and switches an EmptyView type and the
 * card bar colour as pager status changes. Search is a mode. showSearch(true) sets isSearch, shows
 * a mask and switches StateManager to STATE_SEARCH. search() then asks the presenter to query, and
 * results come back through setSearchDatas into a separate list adapter. Stick, mark-read, delete
 * and leaving selection are not done here; they are posted as MessageHistoryEvent on the event bus
 * with the current IMSI. A HomeActivity cardStatus of 1 greys the card bar, blocks search and is
 * sent to chats as isOffline.
 */
package com.ixvonia.simbox.view.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.adapter.MessageHistoryAdapter
import com.ixvonia.simbox.dbflow.models.CardInfoModel
import com.ixvonia.simbox.events.MessageHistoryEvent
import com.ixvonia.simbox.events.OnPagerStatue
import com.ixvonia.simbox.presenter.MessageHistoryPresenter
import com.ixvonia.simbox.state.StateManager
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.YellowPageInfo
import com.ixvonia.simbox.util.readyGo
import com.ixvonia.simbox.view.activity.HomeActivity
import com.ixvonia.simbox.view.activity.InputImeiBindDeviceActivity
import com.ixvonia.simbox.view.activity.MessageChatActivity
import com.ixvonia.simbox.view.custom.EmptyView
import com.ixvonia.simbox.view.custom.IndexButtonView
import com.ixvonia.simbox.view.custom.ToolBar
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * 信息首页，包含信息列表fragment
 */

class MessageHistoryFragment : MainHomePagerFragment<MessageHistoryFragment,MessageHistoryPresenter>() {
    /**
     * Gates search() and showSelectedView(); showSearch keeps it in step with the child fragment's
     * isSearching flag.
     */
    var isSearch = false
    private var searchAdapter:MessageHistoryAdapter? = null
    interface OnSerchStateChangeListener{
        fun onSerchStateChange(state : Boolean)
    }
    /**
     * The default is a no-op, so the search icon handler can call it without a null check;
     * setOnSerchStateChangeListener replaces it.
     */
    var mOnSerchStateChangeListener: OnSerchStateChangeListener = object : OnSerchStateChangeListener{
        override fun onSerchStateChange(state: Boolean) {

        }
    }

    fun setOnSerchStateChangeListener(listener : OnSerchStateChangeListener){
        mOnSerchStateChangeListener = listener
    }

    override fun getPresenterClass(): Class<MessageHistoryPresenter> = MessageHistoryPresenter::class.java

    override fun tellMeLayout(): Int  = R.layout.fragment_message_history

    override fun needToolBar() :Boolean {
        return false
    }

    override fun initView(savedInstanceState: Bundle?){
        // The list fragment is bound into R.id.fl before the base class's initView runs.
        bindLayout(R.id.fl, MessageHistoryMainFragment::class.java)
        super.initView(savedInstanceState)
        // The compose button opens a chat on the current IMSI.
        requireView().findViewById<RelativeLayout>(R.id.msgEdit).setOnClickListener {
            val intent = Intent(mContext, MessageChatActivity::class.java)
            intent.putExtra("imsi", currentImsi)
            // This cast requires the parent activity to be a HomeActivity; other handlers here use
            // a safe cast instead.
            intent.putExtra("isOffline", (parentActivity as HomeActivity).cardStatus == 1)
            mContext?.startActivity(intent)
        }

        // Tapping the dimmed mask closes the keyboard and leaves search mode.
        requireView().findViewById<View>(R.id.maskView).setOnClickListener {
            (parentActivity as? HomeActivity)?.findViewById<ToolBar>(R.id.mToolBar)?.hideSoftInput()
            showSearch(false)
        }
        initSearchMessageAdapter()
        // The first callback starts a camera scan through HomeActivity; the second opens manual
        // IMEI entry.
        requireView().findViewById<EmptyView>(R.id.emptyView).bindDeviceInMainWithScan ({
            (parentActivity as? HomeActivity)?.requestCameraToBindDevice()
        }){
            activity?.readyGo(Intent(activity, InputImeiBindDeviceActivity::class.java))
        }

        // The "set SIMs" action simulates a click on the personal tab.
        requireView().findViewById<EmptyView>(R.id.emptyView).setSims{
            (parentActivity as? HomeActivity)?.findViewById<IndexButtonView>(R.id.personal)?.performClick()
        }
        requireView().findViewById<ImageView>(R.id.mIvSerach).setOnClickListener {
            // Search cannot be entered while cardStatus is 1.
            if((parentActivity as HomeActivity).cardStatus == 1){
                return@setOnClickListener
            }
            showSearch(true)
            mOnSerchStateChangeListener.onSerchStateChange(true)
        }

        requireView().findViewById<RelativeLayout>(R.id.rlCardInfo).setOnClickListener {
            showEditNewCardInfoDialog()
        }

        // Initial card bar colour: grey for cardStatus 1, accent otherwise. onPagerStatusChanged
        // repaints it for the online and offline statuses.
        if((parentActivity as HomeActivity).cardStatus == 1){
            requireView().findViewById<RelativeLayout>(R.id.rlCardInfo).background = mContext?.getDrawable(R.color.color_ff666666)
        }else{
            requireView().findViewById<RelativeLayout>(R.id.rlCardInfo).background = mContext?.getDrawable(R.color.colorAccent)
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        //去掉默认的延迟加载
        mNeedLazyInitView = false
        super.onViewCreated(view, savedInstanceState)
    }

    fun search(content: String){
        // Calls outside search mode are ignored.
        if(!isSearch){
            return
        }
        // A blank query such as "  " trims to empty, so the normal list and the mask return and no
        // query runs.
        if(TextUtils.isEmpty(content.trim())){
            requireView().findViewById<EmptyView>(R.id.emptyView).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.rlContent).visibility = View.VISIBLE
            requireView().findViewById<ListView>(R.id.searchListView).visibility = View.GONE
            requireView().findViewById<View>(R.id.maskView).visibility = View.VISIBLE
            return
        }
        // Results arrive later through setSearchDatas. currentImsi must be non-null here or the !!
        // throws.
        mPresenter?.queryMessageBySearch(content, currentImsi!!)
    }

    private fun initSearchMessageAdapter(){
        // The adapter starts empty and is only filled by setSearchDatas.
        val list = ArrayList<Map<String, String>>()
        searchAdapter = MessageHistoryAdapter(mContext!!, list)
        requireView().findViewById<ListView>(R.id.searchListView).onItemClickListener =
            object : AdapterView.OnItemClickListener {
                override fun onItemClick(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    if(searchAdapter == null){
                        return
                    }
                    // Search mode is closed before the chat is opened, so returning from the chat
                    // shows the normal list.
                    showSearch(false)
                    // Each result row is a string map; the keys read below (normalizedNumber,
                    // contactKey, contactName, number, imsi, rowid) are copied into the chat
                    // intent.
                    val m = searchAdapter?.getItem(position) as Map<String, String>
                    mainScope.launch {
                        // async followed by an immediate await just suspends on mainScope until
                        // the directory lookup by normalizedNumber finishes.
                        val number = async {
                            YellowPageInfo.getInstance().getPhoneNumberName(null, null, m["normalizedNumber"])
                        }.await()

                        val i = Intent(mContext, MessageChatActivity::class.java)
                        i.putExtra("contactKey", m["contactKey"])
                        // With a contactKey, the stored contactName is used. Without one, the
                        // looked-up name wins, and contactName is the fallback when the lookup
                        // returns null.
                        if (m["contactKey"].isNullOrEmpty()) {
                            if (number != null) {
                                i.putExtra("contactName", number)
                            } else {
                                i.putExtra("contactName", m["contactName"])
                            }
                        } else {
                            i.putExtra("contactName", m["contactName"])
                        }
                        i.putExtra("number", m["number"])
                        i.putExtra("imsi", m["imsi"])
                        i.putExtra("rowid", m["rowid"])
                        // cardStatus is read when the coroutine resumes, not when the row was
                        // tapped.
                        i.putExtra("isOffline", (parentActivity as HomeActivity).cardStatus == 1)
                        startActivity(i)
                    }
                }

            }
        requireView().findViewById<ListView>(R.id.searchListView).adapter = searchAdapter

    }

    /**
     * This is a no-op during search. isShow hides the compose button, false shows it again, and
     * the card bar is hidden either way.
     */
    fun showSelectedView(isShow:Boolean){
        if(isSearch){
            return
        }
        requireView().findViewById<RelativeLayout>(R.id.msgEdit)?.visibility = if(isShow) View.GONE else View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.rlCardInfo)?.visibility = View.GONE
    }

    /**
     * Tells subscribers to leave selection (SELECTED with false) and then restores the compose
     * button.
     */
    fun hiddenSelectedView(){
        EventBusUtil.post(MessageHistoryEvent(MessageHistoryEvent.Type.SELECTED, false, currentImsi))
        showSelectedView(false)
    }

     fun showSearch(isShow:Boolean){
        isSearch = isShow
        // The flag is mirrored onto the current child fragment, if there is one.
        getCurrentFragment()?.isSearching = isShow
        if(!isShow){
            // Leaving search resets the global state first, then restores the views.
            StateManager.switchState(StateManager.State.STATE_NORMAL)
            endSearch()
        }else if(isShow){
           requireView().findViewById<View>(R.id.maskView)?.visibility = View.VISIBLE
            StateManager.switchState(StateManager.State.STATE_SEARCH)
        }
    }

    /**
     * Returns to the plain list. It also hides any EmptyView that onPagerStatusChanged may have
     * shown.
     */
    fun endSearch(){
        requireView().findViewById<RelativeLayout>(R.id.rlContent).visibility = View.VISIBLE
        requireView().findViewById<ListView>(R.id.searchListView).visibility = View.GONE
        requireView().findViewById<View>(R.id.maskView).visibility = View.GONE
        requireView().findViewById<EmptyView>(R.id.emptyView).visibility = View.GONE
    }

    /**
     * After the base handling, the card name and region views are filled for the selected SIM.
     * cardStatus is null if the parent is not a HomeActivity.
     */
    override fun onPageSelected(position: Int, sim: CardInfoModel) {
        super.onPageSelected(position, sim)
        requireView().findViewById<TextView>(R.id.tvCardName).let {
            tv ->  requireView().findViewById<TextView>(R.id.tvRegion).let {
                tv2 -> showCardInfo(tv, tv2, (parentActivity as? HomeActivity)?.cardStatus, sim)
            }
        }
    }

    fun showRlCardInfoVisible(visible:Boolean){
        requireView().findViewById<RelativeLayout>(R.id.rlCardInfo).visibility = if(visible) View.VISIBLE else View.GONE
    }

    override fun onPagerStatusChanged(status: PagerStatue) {
        super.onPagerStatusChanged(status)
        // Any exception view is cleared first, so each status starts from a clean EmptyView.
        requireView().findViewById<EmptyView>(R.id.emptyView).apply {
            hideExceptionView()
        }
        when(status){
            PagerStatue.STATUE_NO_SIMS ->{
                Timber.d("change STATUE_NO_SIMS MessageHistoryFragment onPagerStatusChanged")
                requireView().findViewById<EmptyView>(R.id.emptyView).apply{
                    changeType(EmptyView.Type.EMPTY_SIMS_MAIN)
                    visibility = View.VISIBLE
                }
            }
            PagerStatue.STATUE_NO_DEVICE ->{
                requireView().findViewById<EmptyView>(R.id.emptyView).apply{
                    changeType(EmptyView.Type.EMPTY_DEVICE_MAIN)
                    visibility = View.VISIBLE
                }
            }

            PagerStatue.STATUE_NO_DEVICE_ONLINE -> {
                requireView().findViewById<EmptyView>(R.id.emptyView).apply{
                    changeType(EmptyView.Type.EMPTY_ONLINE_DEVICE_MAIN)
                    visibility = View.VISIBLE
                }
            }

            PagerStatue.STATUE_HAD_SIMS_NO_USED -> {
                requireView().findViewById<EmptyView>(R.id.emptyView).apply{
                    changeType(EmptyView.Type.EMPTY_SIMS_USED_MAIN)
                    visibility = View.VISIBLE
                }
            }

            // With SIMs present, the empty view is simply hidden.
            PagerStatue.STATUE_HAD_SIMS -> {
                requireView().findViewById<EmptyView>(R.id.emptyView).apply{
                    visibility = View.GONE
                }

            }
            PagerStatue.STATUE_CARDS_ONLINE ->{
                // Posted sticky so subscribers that register later still receive the last online
                // or offline status. currentImsi must be set.
                EventBusUtil.postSticky(OnPagerStatue(status, currentImsi!!))
                requireView().findViewById<RelativeLayout>(R.id.msgEdit).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.rlCardInfo).background =
                    mContext?.getDrawable(R.color.colorAccent)
            }
            PagerStatue.STATUE_CARDS_OUTLINE ->{
                EventBusUtil.postSticky(OnPagerStatue(status, currentImsi!!))
                requireView().findViewById<RelativeLayout>(R.id.msgEdit).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.rlCardInfo).background =
                    mContext?.getDrawable(R.color.color_ff666666)
            }
            else -> {}
        }
        // Toolbar edit mode wins over the status handling, so compose stays hidden even after
        // STATUE_CARDS_ONLINE showed it.
        if((parentActivity as? HomeActivity)?.findViewById<ToolBar>(R.id.mToolBar)?.state == ToolBar.State.EDITORS){
            requireView().findViewById<RelativeLayout>(R.id.msgEdit).visibility = View.GONE
        }
    }

    /**
     * This only hides the empty view; the list data itself lives in the child fragment.
     */
    fun setDatas(){
        requireView().findViewById<EmptyView>(R.id.emptyView).visibility = View.GONE
    }

    /**
     * Like markUpReadMessage and deleteMessage, this only posts an event for the current IMSI; the
     * work is left to bus subscribers.
     */
    fun stickMessage(){
        EventBusUtil.post(MessageHistoryEvent(MessageHistoryEvent.Type.STICK, true, currentImsi))
    }

    fun markUpReadMessage(){
        EventBusUtil.post(MessageHistoryEvent(MessageHistoryEvent.Type.MARKUP_READ, true, currentImsi))
    }

    fun deleteMessage(){
        EventBusUtil.post(MessageHistoryEvent(MessageHistoryEvent.Type.DELETED, true, currentImsi))
    }

    /**
     * The SIM name is shown on the toolbar's left checkbox. Nothing happens if the parent is not a
     * HomeActivity.
     */
    fun setSimName(name: String){
        (parentActivity as? HomeActivity)?.findViewById<ToolBar>(R.id.mToolBar)?.findViewById<CheckBox>(
            R.id.leftCheckBox
        )?.text = name
    }

    fun setSearchDatas( datas: List<Map<String, String>>, content: String) {
        // For non-empty results, the content and mask are hidden and the adapter gets the query
        // text along with the rows.
        if(datas.isNotEmpty()){
            requireView().findViewById<EmptyView>(R.id.emptyView).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.rlContent).visibility = View.GONE
            requireView().findViewById<ListView>(R.id.searchListView).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.maskView).visibility = View.GONE
            searchAdapter?.setSearchDatas(true, content, datas)
        }else{
            // For no results, the "nothing found" EmptyView is shown. The list, content and mask
            // visibilities are left as they were.
            requireView().findViewById<EmptyView>(R.id.emptyView).changeType(EmptyView.Type.EMPTY_FIND_MESSAGE_HISTORY)
            requireView().findViewById<EmptyView>(R.id.emptyView).visibility = View.VISIBLE
        }
    }
}
