/*
 * Shows the contacts of one SIM card, picked by the "imsi" and "position" arguments, as an indexed
 * list with a side letter bar, a card-info header strip and an optional row of shortcut entries
 * above the list. Contact rows come from a loader that merges a marked-contacts cursor ahead of an
 * all-contacts cursor. Each finished load asks the presenter for the alphabet, which arrives back
 * in setLetters. EventBus events for this card restart that loader or recolour the card strip,
 * with subscription limited to the span between view creation and view destruction. The host
 * HomeActivity's card status gates most actions: status 1 hides adding, long-press and import,
 * while status 0 enables them.
 */
package com.ixvonia.simbox.view.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.database.Cursor
import android.database.MergeCursor
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.AbsListView
import android.widget.TextView

import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader

import com.ixvonia.sdk.common.utils.RxUtil
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.adapter.CustomContactAdapter
import com.ixvonia.simbox.business.synccontact.util.CheckOperate
import com.ixvonia.simbox.constants.Constants
import com.ixvonia.simbox.dbflow.manager.CardInfoManager
import com.ixvonia.simbox.dbflow.manager.ContactsManager
import com.ixvonia.simbox.dbflow.models.CardInfoModel
import com.ixvonia.simbox.dbflow.models.ContactModel
import com.ixvonia.simbox.events.ContactBatchDeletionEvent
import com.ixvonia.simbox.events.FireGlobalEvent
import com.ixvonia.simbox.events.OnPagerStatue
import com.ixvonia.simbox.events.OnPagerStatueChange
import com.ixvonia.simbox.events.OnSimRefresh
import com.ixvonia.simbox.loader.cursor.MultiCursorLoader
import com.ixvonia.simbox.mvp.BaseMvpFragment
import com.ixvonia.simbox.presenter.OneSimContactPresenter
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.Guid
import com.ixvonia.simbox.util.PermissionUtil
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.util.ifNotNull
import com.ixvonia.simbox.view.activity.AllTagsActivity
import com.ixvonia.simbox.view.activity.BlacklistManageActivity
import com.ixvonia.simbox.view.activity.ContactDetail2Activity
import com.ixvonia.simbox.view.activity.HomeActivity
import com.ixvonia.simbox.view.activity.OperContactActivity
import com.ixvonia.simbox.view.activity.SelectSysContactActivity
import com.ixvonia.simbox.view.activity.TempContactActivity
import com.ixvonia.simbox.view.custom.EmptyView
import com.ixvonia.simbox.view.dialog.EditCardNameDialog
import com.ixvonia.simbox.view.fragment.contact.DataChange
import com.ixvonia.simbox.view.fragment.contact.PageChange
import com.ixvonia.simbox.widget.ContactBottomSheetDialog
import com.ixvonia.simbox.widget.SideBar2

import io.reactivex.Observable

import kotlinx.android.synthetic.main.fragment_onesim_contact.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

/**
 * Acts as both the MVP view for OneSimContactPresenter and the loader callback owner; each
 * instance tracks a single loader id, so callbacks for any other id throw.
 */
class OneSimContactFragment : BaseMvpFragment<OneSimContactFragment, OneSimContactPresenter>(),
        LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Cursor-backed list adapter, created in initData and fed only by onLoadFinished and
     * onLoaderReset.
     */
    private var adapter: CustomContactAdapter? = null
    /**
     * The shortcut header currently attached to lstContact, or null; removeHeadView relies on it
     * to detach the same view it added.
     */
    private var headerView: View? = null
    /**
     * Zero-based page index from the arguments, used only to build the default card name.
     */
    private var position = 0
    /**
     * Id of this fragment's loader, replaced in initView by a value from Guid; every loader
     * callback compares against it.
     */
    private var loaderManagerId = 1

    /**
     * Card key from the arguments; it scopes the cursors, the presenter queries, every launched
     * activity and the filtering of incoming events.
     */
    var imsi: String? = null

    /**
     * At most one bottom sheet is kept; showBottomSheetDialog dismisses any showing sheet before
     * it builds a new one.
     */
    private var mBottomSheetDialog: ContactBottomSheetDialog? = null
    //当前是否有数据
    private var hasData = false

    /**
     * 记录最上层的当前的卡名
     */
    private var mCurrentCardName = ""

    override fun getPresenterClass(): Class<OneSimContactPresenter> {
        return OneSimContactPresenter::class.java
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mNeedLazyInitView = false
        super.onViewCreated(view, savedInstanceState)
        // Registration pairs with the unregister in onDestroyView, so event handlers only run
        // while the view hierarchy exists.
        EventBusUtil.register(this)
    }
    override fun initView(savedInstanceState: Bundle?) {
        imsi = arguments!!["imsi"].toString()
        // The loader id must be set before initLoader below and before any event can call
        // restartLoader.
        loaderManagerId = Guid.getInstance().getRandomNumber(3)
        imsi?.let { mPresenter?.querySimCardInfo(it) }
        initView()
        // Status 1 hides both the floating add button and the empty view's action, matching the
        // offline rules applied elsewhere.
        val mActivity = parentActivity as HomeActivity?
        if (mActivity != null) {
            if (mActivity.getCardStatus() == 1) {
                ivAddContact.visibility = View.GONE
                getVaryViewHelper()?.getEmptyView()?.hidenContactAction()
            }
        }
        // initData creates the adapter, which must exist before initLoader because loaded cursors
        // are handed straight to it.
        initData()
        // LoaderManager负责启用调度器，这样LoaderManager就可以开始运行Loader。这个函数是异步返回的，所以它可能返回一个比之前初始化的Loader。
        // 在任何情况下，在onCreate()里面或者其他有LoaderManager.LoaderCallbacks需要处理的地方去初始化Loader。
        loaderManager.initLoader(loaderManagerId, null, this)
    }

    /**
     * sidebar 回调字母出来
     */
    fun setLetters(alphabets: ArrayList<String> ,imsi: String){
        // Pages for several cards can receive alphabet results, so letters are applied only when
        // the imsi matches this page.
        Timber.e("alphabets：${alphabets.toString()} imsi:$imsi this.imis${this.imsi}")
        if(imsi == this.imsi) {
            sideBar.visibility = View.VISIBLE

            // The same array drives both the visible bar and the adapter's section indexer, which
            // keeps the bar's positions aligned with the adapter's sections.
            val letters = alphabets.toTypedArray()
            sideBar.setLetters(letters)
            adapter?.swapAlphaIndexerCursor(letters)
            adapter?.notifyDataSetChanged()
        }
    }


    private fun initView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            lstContact.isNestedScrollingEnabled = true
        }
        sideBar.setTextView(mTvHint)
        sideBar.setOnTouchingLetterChangedListener { s , positionSideBar->
            val sectionPosition = adapter?.getPositionForSection(positionSideBar)
            if (sectionPosition != null && sectionPosition != -1) {
                // List positions include header rows, so the header count is added; for example, a
                // section that starts at adapter row 5 with one header selects list row 6.
                lstContact.setSelection(sectionPosition + lstContact.headerViewsCount)
            }
        }
        // A negative position from the bar means the touch fell above the letters, so the list
        // jumps to the very top.
        sideBar.setOnTouchingNoLetterChangedListener { position ->
            if (position < 0) {
                lstContact.setSelection(0)
                lstContact.smoothScrollToPosition(0)
            }
        }

        // Pulling only plays the refresh animation and ends it after 50; no data is reloaded here.
        mRefreshLayout.setOnRefreshListener { refreshlayout ->
            refreshlayout.finishRefresh(50)
        }

        //开启后Content就可以滚动到Header的底部了
        mRefreshLayout.setEnableHeaderTranslationContent(true)

        /**
         * 卡信息布局点击事件
         */
        rlCardInfo.setOnClickListener {
            showEditNewCardInfoDialog()
        }
        // Any status other than 1 gets the accent colour here, while changeCardInfoBg gives the
        // accent only to status 0.
        val mActivity = parentActivity as HomeActivity
       if( mActivity.getCardStatus() != 1) {
            rlCardInfo.background = mContext?.getDrawable(R.color.colorAccent)
       }else{

           rlCardInfo.background = mContext?.getDrawable(R.color.color_ff666666)

       }

        // The loading view covers the refresh layout until onLoadFinished switches to the data
        // view or showEmpty switches to the empty view.
        getVaryViewHelper()?.bindView(mRefreshLayout)
        getVaryViewHelper()?.showLoadingView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }
    override fun onHiddenChanged(hidden: Boolean) {
        // Each show or hide recolours the card strip, because the card status may have changed
        // while the page was hidden.
        changeCardInfoBg()
        super.onHiddenChanged(hidden)
    }
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        changeCardInfoBg()
        // The card info is queried again at this point, as it also is in initView and after a SIM
        // refresh.
        imsi?.let { mPresenter?.querySimCardInfo(it) }
    }
    override fun onStart() {
        changeCardInfoBg()
        super.onStart()
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // The presenter's visibility flag is kept in step with the page: set true on visible and
        // false on invisible.
        mPresenter?.mVisibale = true
        mPresenter?.checkRefreshEnable()
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        mPresenter?.mVisibale = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBusUtil.unregister(this)
    }

    private fun changeCardInfoBg() {
        // The id check runs before the synthetic rlCardInfo is touched, so the recolour is skipped
        // when the layout lacks that view.
        if (requireView().findViewById<View>(R.id.rlCardInfo) != null) {
            val mActivity = parentActivity as HomeActivity?
            if (mActivity != null && mActivity.getCardStatus() == 0) {
                rlCardInfo?.background = mContext?.getDrawable(R.color.colorAccent)
            } else rlCardInfo?.background = mContext?.getDrawable(R.color.color_ff666666)
        }
    }

    /**
     * 所有数据初始化
     */
    private fun initData() {
        imsi = arguments!!["imsi"].toString()
        position = arguments!!["position"] as Int
        // Builds the default name from the zero-based position, so position 0 yields "SIM1".
        mCurrentCardName = "SIM" + (position + 1)
        if (imsi!= null && !TextUtils.isEmpty(imsi)){
            Timber.e("initData()：imsi$imsi")
        }
        // Starts the alphabet query and the tagged-contact check before the first load arrives.
        imsi?.run {
            // 初始化搜索的数据
            mPresenter?.getContactByImsiAlphabetArray(this)
            /**
             * 判断是否存标签联系人需要暴露的接口需要的参数
             */
            mPresenter?.hasTagContact(this)
        }
        // The adapter starts with a null cursor; rows appear only once the loader delivers.
        adapter = CustomContactAdapter(activity, null, true)
        lstContact.adapter = adapter
    }

    /**
     * 点击事件
     */
    override fun initEvent() {
        /**
         * 读取联系人数据
         */
        getVaryViewHelper()?.getEmptyView()?.processContacts(View.OnClickListener {
            // Contact import from the empty view runs only for status 0; while CheckOperate
            // reports an operation in progress, a message is shown instead.
            val mActivity = parentActivity as HomeActivity?
            if (mActivity != null && mActivity.getCardStatus() == 0) {
                if (CheckOperate.isOperate()) {
                    showError(SimboxApp.instance.getString(R.string.sync_contact_action))
                } else {

                    localSyncContact()

                }
            }
        })
        /**
         * 新建联系人
         */
        ivAddContact?.setOnClickListener {
            val mActivity = parentActivity as HomeActivity?
            if (mActivity != null && mActivity.getCardStatus() == 1) {
                return@setOnClickListener
            } else {
                // The imsi travels both as a direct extra and inside the bundle stored under the
                // "OperContactActivity" key, and is left out entirely when empty.
                val intent = Intent(mContext, OperContactActivity::class.java)
                val bundle = Bundle()
                if (!TextUtils.isEmpty(imsi)) {
                    intent.putExtra("imsi", imsi)
                    bundle.putString("imsi", imsi)
                }
                intent.putExtra("OperContactActivity", bundle)
                mContext?.startActivity(intent)
            }
        }
        /**
         * 联系人详情
         */
        lstContact.setOnItemClickListener { _, _, i, l ->
            startContactDetail2Activity(i)
        }
        /**
         * 长按
         */
        lstContact.setOnItemLongClickListener { _, _, i, l ->
            val mActivity = parentActivity as HomeActivity?
            if (mActivity != null && mActivity.getCardStatus() == 1) { //离线卡不支持长按行为
                // Returning true consumes the long press, so an offline card gets no click
                // follow-up and no sheet.
                return@setOnItemLongClickListener true
            }
            // Header rows shift list indices, so they are subtracted before reading the adapter;
            // the item's string form is used as the contact key.
            val item = adapter?.getItem(i - lstContact.headerViewsCount)
            if (item != null) {
                mPresenter?.getContactEntity(item.toString())
            }
            true
        }
        /**
         * lstContact 的滚动回调
         */
        lstContact?.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                if (adapter == null)  return

                // Header rows are removed and the result is clamped at 0; with one header and
                // firstVisibleItem 0, the lookup uses position 0 instead of -1.
                val headerCount = lstContact?.headerViewsCount ?: 0
                val lastCharIndex = adapter?.getSectionForPosition((firstVisibleItem - headerCount).coerceAtLeast(0))

                // The bar is only updated when the top row changes; because lastFirstVisibleItem
                // starts at -1, the first scroll callback always updates it.
                if (firstVisibleItem != lastFirstVisibleItem && lastCharIndex != null) {
                    sideBar?.setChoosePosition(lastCharIndex)
                }
                lastFirstVisibleItem = firstVisibleItem
            }

            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {

            }
        })
        mFlInsertContact.setOnClickListener {
            // Unlike the other handlers, this one casts without a null check, so a missing parent
            // activity throws here.
            val mActivity = parentActivity!! as HomeActivity
            if (mActivity.getCardStatus() == 1) { //离线卡不支持此操作
                return@setOnClickListener
            }
            if (CheckOperate.isOperate()) {
                showError(SimboxApp.instance.getString(R.string.sync_contact_action))
            } else {
                localSyncContact()
            }
        }

    }

    /**
     * 详情
     * @param  i int
     */
    private fun startContactDetail2Activity(i: Int) {

        // The contact key is read on the main thread before the stream. A null key opens nothing,
        // and the empty error handler drops any failure.
        val readKey = (adapter?.getItem(i - lstContact.headerViewsCount))?.toString()
        // The key is captured before the stream, so the io_main scheduling only delays the launch,
        // which happens on the main thread.
        val disposable = Observable.just(0).map {
            readKey
        }.compose(RxUtil.io_main()).subscribe({ contactKey: String? ->
            contactKey?.let { it ->
                val contactDetailIntent = Intent(context, ContactDetail2Activity::class.java)
                contactDetailIntent.putExtra(ContactDetail2Activity.TAGID, it)
                /**
                 * 判断是否为离线卡
                 */
                val mActivity = parentActivity as HomeActivity?
                val isOfflineCard = mActivity?.getCardStatus() == 1
                // The detail screen receives the offline flag computed at the moment of the click,
                // so status 1 opens it as an offline card.
                contactDetailIntent.putExtra(ContactDetail2Activity.IS_OFFLINE_CARD, isOfflineCard)

                if (!TextUtils.isEmpty(imsi)) {
                    contactDetailIntent.putExtra("imsi", imsi)
                }
                contactDetailIntent.let { context?.startActivity(it) }
            }
        }, { })
        addSubscribe(disposable)
    }

    private fun setNotSyncContactView(isShow: Boolean, msg: String) {
        try {
            // requireView throws once the view is gone; the surrounding catch turns that, and any
            // cast failure, into a printed stack trace.
            if (requireView().findViewById<View>(R.id.mTvNotSyncContact) != null) {
                mTvNotSyncContact?.text = msg
                if (isShow) (requireView().findViewById<View>(R.id.mTvNotSyncContact) as TextView).visibility = View.VISIBLE
                else {
                    (requireView().findViewById<View>(R.id.mTvNotSyncContact) as TextView).visibility = View.GONE
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setSyncContactView(isShow: Boolean, msg: String) {
        try {
            // Same guarded pattern as setNotSyncContactView, but only the text and visibility of
            // the sync label are changed.
            if (requireView().findViewById<View>(R.id.mTvSyncContact) != null) {
                mTvSyncContact?.text = msg
                if (isShow) mTvSyncContact?.visibility = View.VISIBLE
                else mTvSyncContact?.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getNotSyncContactView(): TextView {
        // Returns the synthetic view reference directly, so it is only valid while the layout is
        // attached.
        return mTvNotSyncContact
    }

    fun showEmpty() {
        Timber.e("showEmpty() ：显示空页面")
        // The letter bar is hidden because an empty list has no sections to jump to.
        sideBar?.visibility = View.GONE
        getVaryViewHelper()?.getEmptyView()?.changeType(EmptyView.Type.EMPTY_CONTACTS)
        //离线卡无添加功能

        val mActivity = parentActivity as HomeActivity?
        if (mActivity != null && mActivity.getCardStatus() == 0) {
            ivAddContact?.visibility = View.VISIBLE
            getVaryViewHelper()?.getEmptyView()?.showContactAction()
        } else {
            getVaryViewHelper()?.getEmptyView()?.hidenContactAction()
            ivAddContact?.visibility = View.GONE
        }
        val message = getString(R.string.menu_select_simcard_contacts)
        getVaryViewHelper()?.getEmptyView()?.changeContactActionTip(message)
        getVaryViewHelper()?.showEmptyView()
        if (imsi != null && !TextUtils.isEmpty(imsi)) {
            // With a non-empty imsi, the presenter is asked for the card's contact count even
            // though the list is empty.
            mPresenter!!.querySimCardContactsNums(imsi!!)
        } else {
            Timber.e( "showEmpty() ：imsi is null ")
        }
        setNotSyncContactView(false, "")
    }

    fun refreshData() {
        // Restarting discards the current loader and runs onCreateLoader again, so both cursors
        // are queried afresh.
        loaderManager?.restartLoader(loaderManagerId, null, this)
    }

    fun showError(msg: String) {
        // Empty messages are dropped, so callers can pass an empty string without a toast
        // appearing.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.makeToastOnUIShort(msg)
        }
    }

    /**
     * Calls are serialised on the fragment instance; a null model only dismisses any showing sheet
     * and opens nothing.
     */
    @Synchronized
    fun showBottomSheetDialog(contactListEntity: ContactModel?) {
        if (mBottomSheetDialog != null
                && (mBottomSheetDialog?.isShowing == true)) {
            mBottomSheetDialog?.dismiss()
            mBottomSheetDialog = null
            isEditorPrePare = false
        }
        contactListEntity?.run {
            mBottomSheetDialog = ContactBottomSheetDialog(requireActivity(), this)
            mBottomSheetDialog?.imsi = this@OneSimContactFragment.imsi
            mBottomSheetDialog?.setFromAllContact(false)
            // Deleting dismisses the sheet first, then asks the presenter to delete by imsi and
            // contact key; both are force-unwrapped.
            mBottomSheetDialog?.setMdelContact(object : ContactBottomSheetDialog.delContact {
                override fun onDel(model: ContactModel) {
                    mBottomSheetDialog?.dismiss()
                    mPresenter?.delete(this@OneSimContactFragment.imsi!!, model.contactKey!!)
                }
            })
            mBottomSheetDialog?.show()
            // While the sheet is open the host's scan scrolling is turned off and isEditorPrePare
            // is set; the dismiss listener below reverses both.
            isEditorPrePare = true
            (parentActivity as HomeActivity?)?.setScanScroll(false)
            mBottomSheetDialog?.setOnDismissListener {
                isEditorPrePare = false
                (parentActivity as HomeActivity?)?.setScanScroll(true)
            }
        }
    }

    override fun tellMeLayout() = R.layout.fragment_onesim_contact

    override fun needToolBar() = false

    private fun localSyncContact() {
        Timber.d("localSyncContact")
        // The intent is built up front but is started only if READ_CONTACTS is granted; a denial
        // does nothing.
        val intent = Intent(activity, SelectSysContactActivity::class.java)
        intent.putExtra("imsi", imsi)
        PermissionUtil.requestPermissions(
                activity
                , arrayOf(Manifest.permission.READ_CONTACTS)
                , object : PermissionUtil.PermissionCallback {
            override fun onPermissionSuccess(grantPermissions: MutableList<String>?) {
                activity?.startActivity(intent)
            }

            override fun onPermissionFail(grantPermissions: MutableList<String>?) {
            }
        })


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFireGlobalEvent(event: FireGlobalEvent) {
        // Only the "updateContact" key is handled: it reloads the list and rechecks refresh; every
        // other key is ignored.
        when (event.key) {
            "updateContact" -> {
                if (loaderManager != null && imsi != null) {
                    loaderManager?.restartLoader(loaderManagerId, null, this)
                    mPresenter?.checkRefreshEnable()
                }
            }
        }
    }

    /**
     * Top visible list row from the previous scroll callback, starting at -1 so the first callback
     * always counts as a change.
     */
    private var lastFirstVisibleItem = -1

    /**
     * 在这里处理DataChange的事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDataChangeDataChangeSwitch(event: DataChange.DataChangeSwitch?) {
        if (event != null) {
            mPresenter?.checkRefreshEnable()
            // Every branch, including unknown values, reloads the list the same way; only a null
            // event is ignored.
            when (event.dataChange) {
                DataChange.REFRESH -> refreshData()
                DataChange.DELETE -> refreshData()
                DataChange.MODIFY -> refreshData()
                else -> {
                    refreshData()
                }
            }
        }
    }

    /**
     * 这里处理pageChange的事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPageChange(event: PageChange) {
        // Page switches re-apply the card-state rules and dismiss the letter hint if the bar
        // exists.
        notifyCardState(cardState)
        if (requireView().findViewById<View>(R.id.sideBar) != null) (requireView().findViewById<View>(R.id.sideBar) as SideBar2)?.setTextDialogGone()
    }

    override fun onCreateLoader(i: Int, args: Bundle?): Loader<Cursor> {
        return if (i == loaderManagerId) {
            //判断是否有标记联系人
            val markCardContactCursor = ContactsManager.markCardContactCursor(imsi!!)
            //所有的联系人
            val allCardContactCursor = ContactsManager.allCardContactCursor(imsi!!)
            // showMark tells the presenter whether any marked contact exists, based on the marked
            // cursor having at least one row.
            mPresenter?.showMark = markCardContactCursor != null && markCardContactCursor.count > 0
            val cursors = arrayOf(
                    markCardContactCursor,
                    allCardContactCursor
            )
            // Rows are read in array order, so with 2 marked and 10 total contacts the merged
            // cursor holds 12 rows, marked ones at positions 0 and 1.
            val cursor = MergeCursor(cursors)
            MultiCursorLoader(activity, cursor, null)
        } else {
            throw UnsupportedOperationException("Unknown loader id: $i")
        }
    }

    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
        Timber.e("imsi:$imsi-----loaderManagerId:$loaderManagerId")
        if (loader.id == loaderManagerId) {
            // A null, empty or closed cursor takes the empty path, which also clears the adapter's
            // cursor.
            if (data != null && data.count > 0 && !data.isClosed) {
                Timber.e("has data:${data.count}")
                data.moveToFirst()
                adapter?.changeCursor(data)
                val mActivity = parentActivity as HomeActivity?
                if (mActivity != null && mActivity.getCardStatus() == 0) {
                    ivAddContact?.visibility = View.VISIBLE
                } else {
                    ivAddContact?.visibility = View.GONE
                }
                lstContact?.visibility = View.VISIBLE
                getVaryViewHelper()?.showDataView()
                hasData = true
            } else {
                showEmpty()
                adapter?.changeCursor(null)
                Timber.e("no data:0")
                hasData = false
            }
            //开始查询全部的联系人数据
            mPresenter?.getContactByImsiAlphabetArray(imsi!!)
        } else {
            throw UnsupportedOperationException("Unknown loader id: " + loader.id)
        }
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
        if (loader.id == loaderManagerId) {
            // On reset the adapter's cursor is dropped so no rows read from a cursor the loader is
            // releasing.
            adapter?.changeCursor(null)
        } else {
            throw UnsupportedOperationException("Unknown loader id: " + loader.id)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Timber.e("onDestroy")
        // The loader with this page's id is destroyed so it stops delivering to a fragment that is
        // going away.
        loaderManager?.destroyLoader(loaderManagerId)
    }

    override fun notifyCardState(cardState: Int?) {
        super.notifyCardState(cardState)
        val mActivity = parentActivity as HomeActivity?
        if (mActivity != null && mActivity.getCardStatus() == 1) {
            //离线卡无添加功能
            ivAddContact?.visibility = View.GONE
            getVaryViewHelper()?.getEmptyView()?.hidenContactAction()
        } else {

            ivAddContact?.visibility = View.VISIBLE
            getVaryViewHelper()?.getEmptyView()?.showContactAction()
        }

    }

    /**
     * Only state 2 acts, by dismissing the bottom sheet; states 0 and 1 change nothing here.
     */
    override fun resetState(state: Int) {
        super.resetState(state)
        when(state){
            0->{
            }
            1->{
            }
            2->{
                mBottomSheetDialog?.dismiss()
            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPagerStatue(status: OnPagerStatue) {
        // Status events for other cards are ignored; online uses the accent colour, outline uses
        // grey, and other states leave the colour unchanged.
        if (status.imsi == imsi) {
            when (status.status) {
                MainHomePagerFragment.PagerStatue.STATUE_CARDS_ONLINE ->
                    rlCardInfo.background = mContext?.getDrawable(R.color.colorAccent)
                MainHomePagerFragment.PagerStatue.STATUE_CARDS_OUTLINE ->
                    rlCardInfo.background = mContext?.getDrawable(R.color.color_ff666666)
                else -> {}
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPagerStatueChange(status: OnPagerStatueChange) {
        if (status.imsi == imsi) {
            // Rather than using the event's payload, the colour is re-derived from the host's
            // current card status.
            changeCardInfoBg()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onContactBatchDeletionEvent(event: ContactBatchDeletionEvent) {
        if (event.isSuccess) {
            // Only a successful batch deletion reloads the list; the empty Bundle passed here is
            // not read by onCreateLoader.
            loaderManager?.restartLoader(loaderManagerId, Bundle(), this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSimRefreshEvent(event: OnSimRefresh) {
        val imsis = CardInfoManager.getLineImsis(false)
        // The header is added when this imsi is absent from getLineImsis(false) and removed when
        // it is present; the card info is re-queried either way.
        val has = imsis.contains(imsi)
        if (requireView().findViewById<View>(R.id.lstContact) != null) {
            if(!has) {
                addHeadView()
            } else {
                removeHeadView()
            }
        }
        imsi?.let { mPresenter?.querySimCardInfo(it) }
    }
    @SuppressLint("SetTextI18n")
    fun showCardInfoView(sim: CardInfoModel) {
        tvCardName?.text = sim.cardName
        var simPhone = sim.phone.toString()
        if (simPhone.isNotEmpty()) {
            // Only the last four characters are shown; for phone "13812345678" and name "SIM1" the
            // label reads "SIM1 (5678)".
            if (simPhone.length > 4) {
                simPhone = simPhone.substring(simPhone.length - 4, simPhone.length)
            }
            tvCardName?.text = sim.cardName + " (" + simPhone + ")"
        }
        Timber.d("showCardInfo")

        if (sim.cardStatus == 0) {
            tvRegion?.visibility = View.VISIBLE

            Timber.d("showCardInfo  = " + sim.trafficShareDirection.toString())

            // Direction 1 shows the shared-card label; direction 0 shows the device name plus a
            // one-based slot, so slotNo 0 shows slot 1; other values keep the previous text.
            when (sim.trafficShareDirection) {
                1 -> tvRegion?.text = getString(R.string.share_sim_card)
                0 -> {
                    val slot = sim.slotNo.toString()
                    val useDeviceName = sim.useDeviceName
                    tvRegion?.text = useDeviceName
                    if (slot.isNotEmpty()) {
                        tvRegion?.text = "$useDeviceName(${getString(R.string.sim_slot)}${slot.toInt() + 1})"
                    }
                }
            }
        } else {

            // The region label is hidden and cleared for any status other than 0, so stale device
            // text does not reappear later.
            tvRegion?.visibility = View.GONE
            tvRegion?.text = ""
        }

    }
    /**
     * 添加头部
     */
    @SuppressLint("InflateParams")
    fun addHeadView() {
        // Removing first keeps at most one header attached, because this method runs on every SIM
        // refresh that lacks the imsi.
        removeHeadView()
        val layoutInflater = activity?.layoutInflater
        headerView = layoutInflater?.inflate(R.layout.item_mark_contact, null, false) as View
        headerView?.findViewById<ViewStub>(R.id.VMarkTagContact)?.let {
            (it.inflate() as? View)?.run {
                // The tag entry and its divider line are hidden when Constants.isSAAS1Glocalme()
                // is true; the other two entries are always shown.
                if (Constants.isSAAS1Glocalme()) {
                    visibility = View.GONE
                    headerView?.findViewById<View>(R.id.lineVMarkTagContact)?.visibility = View.GONE
                } else {
                    visibility = View.VISIBLE
                    headerView?.findViewById<View>(R.id.lineVMarkTagContact)?.visibility = View.VISIBLE
                }
                setOnClickListener {
                    val intent = Intent(this@OneSimContactFragment.context, AllTagsActivity::class.java)
                    intent.putExtra("imsi", imsi)

                    this@OneSimContactFragment.context?.startActivity(intent)
                }
            }
        }
        headerView?.findViewById<ViewStub>(R.id.VMarkTempContact)?.let {
            (it.inflate() as? View)?.run {
                visibility = View.VISIBLE
                setOnClickListener {
                    requireActivity().startActivity<TempContactActivity>("imsi" to imsi)
                }
            }
        }
        headerView?.findViewById<ViewStub>(R.id.VMarkBlackContact)?.let {
            (it.inflate() as? View)?.run {
                visibility = View.VISIBLE
                setOnClickListener {
                    requireActivity().startActivity<BlacklistManageActivity>("imsi" to imsi,
                            BlacklistManageActivity.SHOWCHOOSECONTACT to true)
                }
            }
        }
        // The header is added as non-selectable, so taps are handled by its own entry listeners
        // rather than by the list's item click.
        lstContact.addHeaderView(headerView, null, false)
        lstContact.setHeaderDividersEnabled(false)

    }

    /**
     * 移除头部
     */
    private fun removeHeadView() {
        // The null check makes repeated calls harmless, and clearing the field lets addHeadView
        // start fresh.
        if (headerView != null) {
            lstContact.removeHeaderView(headerView)
            headerView = null
        }
    }
    /**
     * 在线卡的卡修改弹框
     */
    private fun showEditNewCardInfoDialog() {
        val mActivity = parentActivity as HomeActivity?
        if (mActivity != null && mActivity.getCardStatus() == 0) {
            val sim = mActivity.getSim()
            val cardName = sim.cardName
            val phone = sim.phone
            val dialog = EditCardNameDialog(mActivity, cardName, phone )
            dialog.dialogTitle.let { it.setText(R.string.edit_sim_message_title) }
            dialog.dialogTips.let { it.visibility = View.GONE }
            // The dialog is opened through ifNotNull with the host's currentImei and this page's
            // imsi as its two values.
            ifNotNull(mActivity.currentImei,imsi){
                imei, imsi ->  dialog.show(imei, imsi)
            }
        }
    }
}
