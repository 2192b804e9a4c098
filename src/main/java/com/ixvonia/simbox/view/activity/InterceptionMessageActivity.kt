/*
 * Shows the messages intercepted from one number on one SIM line, identified by imsi and
 * normalizedNumber, and lets the user copy, delete, reply or call. initView reads the intent
 * extras, builds the list, then asks the presenter to query the messages.
 * queryInterceptionMessageSuccess takes each fresh list, diffs it against the adapter's current
 * data and updates the list. A long press or the back key toggles edit mode, and isEditMode
 * decides what the two bottom buttons do. A delete runs in a database transaction off the main
 * thread and then re-queries, and a list that becomes empty closes the screen.
 */
package com.ixvonia.simbox.view.activity

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager

import com.gyf.immersionbar.ImmersionBar
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.business.interception.adapter.InterceptionMessageItemAdapter
import com.ixvonia.simbox.dbflow.manager.CardInfoManager
import com.ixvonia.simbox.dbflow.models.ContactModel_Table
import com.ixvonia.simbox.dbflow.models.InterceptionMessageModel
import com.ixvonia.simbox.dbflow.models.InterceptionMessageModel_Table
import com.ixvonia.simbox.databases.DbHelper3
import com.ixvonia.simbox.events.OnInterceptionMessageEmptyEvent
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.InterceptionMessagePresenter
import com.ixvonia.simbox.util.ActivityUtils
import com.ixvonia.simbox.util.ClipboardUtils
import com.ixvonia.simbox.util.DialogUtil
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.LogUtils
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.util.Utils

import kotlinx.android.synthetic.main.activity_interception_message.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class InterceptionMessageActivity : BaseMvpActivity<InterceptionMessageActivity, InterceptionMessagePresenter>() {

    private var linearLayoutManager: LinearLayoutManager? = null
    var mAdapter: InterceptionMessageItemAdapter? = null

    /**
     * True while items can be selected; decides whether the bottom buttons copy text and delete or
     * copy the number and reply, and whether a long press enters selection.
     */
    var isEditMode: Boolean = false
    private var number: String? = null
    private var imsi: String? = null
    private var countryCode: String? = null
    private var contactName: String? = null
    private var contactKey: String? = null
    private var normalizedNumber: String? = null
    private var position = -1   //从哪个下标个的item跳转过来的
    /**
     * Defaults to -1 when the extra is missing; it is sent back with position in the empty event
     * so the caller can locate its entry.
     */
    private var rowid = -1

    override fun getPresenterClass(): Class<InterceptionMessagePresenter> {
        return InterceptionMessagePresenter::class.java
    }

    /**
     * The order matters: initArgs fills number, contactName, imsi and normalizedNumber, which
     * initView shows and initData passes to the query.
     */
    override fun initView(savedInstanceState: Bundle?) {
        initArgs(intent)
        initView()
        initData()
        initViewListener()
    }

    private fun initArgs(intent: Intent?) {
        // The extra keys are the raw DBFlow column names, so whoever starts this screen must put
        // its extras under those same names.
        imsi = intent?.getStringExtra(InterceptionMessageModel_Table.imsi.nameAlias.nameRaw())
        number = intent?.getStringExtra(InterceptionMessageModel_Table.number.nameAlias.nameRaw())
        countryCode = intent?.getStringExtra(InterceptionMessageModel_Table.countryCode.nameAlias.nameRaw())
        normalizedNumber = intent?.getStringExtra(InterceptionMessageModel_Table.normalizedNumber.nameAlias.nameRaw())
        contactName = intent?.getStringExtra(ContactModel_Table.contactName.nameAlias.nameRaw())
        contactKey = intent?.getStringExtra(ContactModel_Table.contactKey.nameAlias.nameRaw())
        // A missing extra and a null intent both end as -1.
        position = intent?.getIntExtra("position", -1) ?: -1
        rowid = intent?.getIntExtra(InterceptionMessageModel_Table.rowid.nameAlias.nameRaw(), -1) ?: -1
        LogUtils.d("imsi = $imsi, number = $number, countryCode = $countryCode, normalizedNumber = $normalizedNumber, contactName = $contactName, contactKey = $contactKey  ," +
                InterceptionMessageModel_Table.imsi.nameAlias.nameRaw())
        // The presenter gets normalizedNumber before initData starts the query.
        mPresenter?.normalizedNumber = normalizedNumber
        refreshBottomView()
    }

    private fun initView() {
        ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true).init()
        mToolBar.visibility = View.GONE

        linearLayoutManager = LinearLayoutManager(mContext)
        mRecyclerView?.layoutManager = linearLayoutManager
        mAdapter = InterceptionMessageItemAdapter(this, ArrayList())
        mRecyclerView?.adapter = mAdapter

        // Without a contact name the number is shown as the title and the second line is hidden;
        // with one, the name is the title and the number goes below it.
        if (contactName.isNullOrEmpty()) {
            tvPhone.visibility = View.GONE
            tvContactName.text = number
        } else {
            tvPhone.visibility = View.VISIBLE
            tvContactName.text = contactName
            tvPhone.text = number
        }
        mTvSelect?.text = if (mTvSelect.isChecked) getString(R.string.cancel_select_all) else getString(R.string.select_all)
    }

    fun initData() {
        queryInterceptionMessage()
    }

    fun queryInterceptionMessage() {
        mPresenter?.queryInterceptionMessage(imsi, normalizedNumber)
    }

    private fun initViewListener() {
        // A tap only flips the checked state of the tapped item.
        mAdapter?.setOnItemClickListener { _, _, position ->
            val item = mAdapter?.getItem(position)
            item?.let { mAdapter?.setItemChecked(position, !it.isChecked) }
        }
        // A long press enters edit mode only from normal mode, first marking the pressed item
        // checked. In edit mode it still returns true, so the press is consumed and does nothing.
        mAdapter?.setOnItemLongClickListener { _, _, position ->
            if (!isEditMode) {
                val item = mAdapter?.getItem(position)!!
                mAdapter?.setData(position, item.apply { isChecked = true })
                changeMode()
            }
            true
        }
        // The label is set from the current checked state, then every item is selected or cleared
        // to match.
        mTvSelect?.setOnClickListener {
            val check = mTvSelect.isChecked
            if (check) {
                mTvSelect.text = getString(R.string.cancel_select_all)
            } else {
                mTvSelect.text = getString(R.string.select_all)
            }
            mAdapter?.selectAll(check)
        }
        mTvSelectedCancel?.setOnClickListener {
            mAdapter?.selectAll(false)
            changeMode()
        }
        imgBack.setOnClickListener {
            finish()
        }
        // Both bottom buttons do one of two things, chosen by isEditMode, and changeMode keeps
        // their labels in step.
        tvBottomLeft?.setOnClickListener {
            if (isEditMode) {
                copyText()
            } else {
                copyNumber()
            }
        }
        tvBottomRight?.setOnClickListener {
            if (isEditMode) {
                deleteMessage()
            } else {
                replyMessage()
            }
        }
        imgCall?.setOnClickListener {
            mPresenter?.dialNumber(imsi, number)
        }
        imgMore?.setOnClickListener {
            mPresenter?.turnToConcact(this, number, contactKey, imsi, normalizedNumber, countryCode, true)
        }
    }

    /**
     * Toggles between normal and edit mode, swapping the title bars and the bottom button labels.
     * It hands the first and last visible positions to the adapter. In both directions it resets
     * select-all to unchecked.
     */
    fun changeMode() {
        if (isEditMode) {
            isEditMode = false
            mAdapter?.changeToNormalMode(linearLayoutManager?.findFirstVisibleItemPosition(), linearLayoutManager?.findLastVisibleItemPosition())
            LLEdit.visibility = View.GONE
            clNormalTitleBar.visibility = View.VISIBLE
            tvBottomLeft.text = getString(R.string.dialing_history_copy_number)
            tvBottomRight.text = getString(R.string.reply_message)
        } else {
            isEditMode = true
            LLEdit.visibility = View.VISIBLE
            clNormalTitleBar.visibility = View.GONE
            mAdapter?.changeToEditMode(linearLayoutManager?.findFirstVisibleItemPosition(), linearLayoutManager?.findLastVisibleItemPosition())

            tvBottomLeft.text = getString(R.string.copy_text)
            tvBottomRight.text = getString(R.string.delete)
        }
        mTvSelect?.isChecked = false
        mTvSelect?.text = getString(R.string.select_all)
    }

    /**
     * Joins the selected texts with three spaces and no trailing separator, so "a", "b", "c"
     * become "a   b   c"; with nothing selected an empty string is copied. A clipboard error is
     * only logged, and edit mode is left in either case.
     */
    private fun copyText() {
        val selectMessage = mAdapter?.getSelectMessage()
        var targetString = StringBuilder()
        selectMessage?.forEachIndexed { index, interceptionMessageModel ->
            if (index == selectMessage.size - 1) {
                targetString.append(interceptionMessageModel.text)
            } else {
                targetString.append(interceptionMessageModel.text).append("   ")
            }
        }
        try {
            ClipboardUtils.copyText(targetString.toString())
            ToastUtils.showShort(R.string.copy_clipe_ok)
        } catch (e: Exception) {
            Timber.d("InterceptionMessageActivity copyText error , message = ${e.message}")
        }
        changeMode()
    }

    /**
     * With nothing selected it returns silently and edit mode stays on. Otherwise a confirm dialog
     * shows the count, and only a yes runs the delete.
     */
    private fun deleteMessage() {
        val rowIds: List<Int>? = mAdapter?.getSelectMessage()?.map { it.rowid }
        if (rowIds.isNullOrEmpty()) {
            return
        }
        LogUtils.d(rowIds)
        DialogUtil.createConfirmDialog(this, null, Utils.getApp().getString(R.string.confirm_delete_interception_message, rowIds.size.toString()),
                object : DialogUtil.OnClickNoListener {
                    override fun onClickNo() {
                    }
                }, object : DialogUtil.OnClickYesListener {
            override fun onClickYes() {
                GlobalScope.launch {
                    doAsync {
                        Timber.d("interceptionMessage deleteMessage start")
                        val dbHelper: DbHelper3 = DbHelper3.getInstance()
                        val databaseWrapper = dbHelper.databaseWrapper
                        databaseWrapper.beginTransaction()
                        // If execute throws, setTransactionSuccessful is skipped, so
                        // endTransaction below rolls back and no row is deleted.
                        try {
                            SQLite.delete(InterceptionMessageModel::class.java)
                                    .where(InterceptionMessageModel_Table.rowid.`in`(rowIds))
                                    .execute(databaseWrapper)
                            databaseWrapper.setTransactionSuccessful()
                            Timber.d("interceptionMessage deleteMessage success")

                        } catch (e: Exception) {
                            Timber.d("interceptionMessage deleteMessage error , message = ${e.message}")
                        }
                        // endTransaction runs on both paths; it sits outside the try so the
                        // transaction is always closed.
                        databaseWrapper.endTransaction()
                        Timber.d("interceptionMessage deleteMessage end")
                        // Re-querying sends the reduced list through
                        // queryInterceptionMessageSuccess, which closes the screen if nothing is
                        // left.
                        uiThread {
                            initData()
                            changeMode()
                        }
                    }
                }
            }

        }, false, true)

    }

    /**
     * A null number copies nothing, yet the success toast is still shown.
     */
    private fun copyNumber() {
        number?.apply {
            ClipboardUtils.copyText(this)
        }
        ToastUtils.showShort(R.string.copy_clipe_ok)
    }

    /**
     * Unlike initArgs, these extras use plain string keys, and the chat screen is opened with
     * cardStatus and isForward set to true.
     */
    private fun replyMessage() {
        val bundle = Bundle()
        bundle.putString("imsi", imsi)
        bundle.putString("number", number)
        bundle.putString("countryCode", countryCode)
        bundle.putString("contactKey", contactKey)
        bundle.putString("contactName", contactName)
        bundle.putBoolean("cardStatus", true)
        bundle.putBoolean("isForward", true)
        ActivityUtils.startActivity(bundle, MessageChatActivity::class.java)
    }

    override fun tellMeLayout(): Int {
        return R.layout.activity_interception_message
    }

    /**
     * The diff is computed off the main thread with move detection on and is applied on the UI
     * thread before setDataes replaces the adapter data. Then the list scrolls to its last item,
     * so 5 messages scroll to position 4.
     */
    fun queryInterceptionMessageSuccess(newData: List<InterceptionMessageModel>) {
        try {
            GlobalScope.launch {
                doAsync {
                    var oldData = mAdapter?.data ?: ArrayList<InterceptionMessageModel>()
                    val diffUtils = DiffUtil.calculateDiff(MyCallback(oldData, newData), true)
                    // This happens only when messages were shown before and none remain; an empty
                    // first load simply shows an empty list.
                    if (oldData.isNotEmpty() && newData.isEmpty()) {   //会话已全部删除，通知并关闭界面
                        EventBusUtil.post(OnInterceptionMessageEmptyEvent(position, rowid, normalizedNumber))
                        finish()
                        return@doAsync
                    }
                    uiThread {
                        mAdapter?.let {
                            diffUtils.dispatchUpdatesTo(it)
                        }
                        mAdapter?.setDataes(newData)
                        mAdapter?.data?.size?.apply {
                            LogUtils.d(this)
                            mRecyclerView.scrollToPosition(this - 1)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.d("InterceptionMessageActivity queryInterceptionMessageSuccess error, message = ${e.message}")
        }
    }

    /**
     * When imsi is among the line IMSIs from CardInfoManager, the copy, reply and call controls
     * are all shown; otherwise only the copy button stays visible.
     */
    fun refreshBottomView() {
        if (CardInfoManager.getLineImsis(true).contains(imsi)) {
            tvBottomLeft.visibility = View.VISIBLE
            mBottomViewLine.visibility = View.VISIBLE
            tvBottomRight.visibility = View.VISIBLE
            imgCall.visibility = View.VISIBLE
        } else {
            tvBottomLeft.visibility = View.VISIBLE
            mBottomViewLine.visibility = View.GONE
            tvBottomRight.visibility = View.GONE
            imgCall.visibility = View.GONE
        }

        // This check runs last, so for an anonymous sender it hides the bottom bar, call and more
        // buttons whatever the line check decided.
        if (number == "anonymous") { //无法回到号码
            bottomBar.visibility = View.GONE
            imgCall.visibility = View.GONE
            imgMore.visibility = View.GONE
        }
    }

    /**
     * Back first leaves edit mode and closes the screen only from normal mode. Other keys return
     * false, so this override does not handle them.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isEditMode) {
                changeMode()
            } else {
                finish()
            }
            return true
        }
        return false
    }

    /**
     * Items count as the same when their rowid matches, and as unchanged when the models are
     * equal, so an edited message with the same rowid is updated in place.
     */
    inner class MyCallback(private val oldList: List<InterceptionMessageModel>, private val newList: List<InterceptionMessageModel>) : DiffUtil.Callback() {
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList[oldItemPosition]
            val newItem = newList[newItemPosition]
            return oldItem.rowid == newItem.rowid
        }

        override fun getOldListSize(): Int {
            return oldList.size
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition] == newList[newItemPosition]
        }
    }
}
