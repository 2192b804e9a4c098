/*
 * Shows the blacklisted numbers in a list and lets the user add numbers or delete several at once.
 * initView sets up the screen, greys the edit button and asks the presenter to load contacts. The
 * public showBlacklistData and reloadBlacklistData start or restart loader 1. onCreateLoader runs
 * the blacklist query, and onLoadFinished binds the cursor to the adapter or shows the empty view.
 * The screen switches between a normal toolbar mode and an edit mode with checkboxes, tracked by
 * isEditStatus. The selection is kept in the adapter's selectedDataMap, and the delete
 * confirmation hands that map to the presenter's delBlacklist.
 */
package com.ixvonia.simbox.view.activity

import android.app.Dialog
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.adapter.BlackListAdapter
import com.ixvonia.simbox.databases.DbHelper3
import com.ixvonia.simbox.loader.cursor.MultiCursorLoader
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.BlacklistManagePresenter
import com.ixvonia.simbox.util.DialogUtil
import com.ixvonia.simbox.util.StatusBarUtil
import com.ixvonia.simbox.util.readyGo
import com.ixvonia.simbox.view.custom.EmptyView
import kotlinx.android.synthetic.main.activity_blacklist_manage.*

/**
 * Blacklist manager
 */
class BlacklistManageActivity : BaseMvpActivity<BlacklistManageActivity, BlacklistManagePresenter>(), View.OnClickListener
        , AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks<Cursor> {
    // Read from the "imsi" extra. When it is non-empty, the dialog offers "choose from contact",
    // and it is passed on to both add screens.
    private var imsi: String? = null
    private var typeshow: Boolean = false
    // True once loader 1 has been created, so later calls restart it instead of creating it again.
    // onDestroy resets it.
    private var initLoader: Boolean = false
    // True while checkboxes are shown. onLoadFinished reads it to decide which mode to restore
    // after new data arrives.
    private var isEditStatus: Boolean = false
    private var blackListAdapter: BlackListAdapter? = null//adapter

    override fun getPresenterClass(): Class<BlacklistManagePresenter> {
        return BlacklistManagePresenter::class.java
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.StatusBarLightMode(this)
        varyViewHelper?.bindView(findViewById(R.id.mBlacklistLv))
        blackListAdapter = BlackListAdapter(mActivity,null)
        initArgs(intent)
        initView()
        initEvent()
        loadData()
    }

    private fun initArgs(intent: Intent?) {
        imsi = intent?.getStringExtra("imsi")
        // Read with the SHOWCHOOSECONTACT key, defaulting to false when the extra is absent.
        typeshow = intent!!.getBooleanExtra(SHOWCHOOSECONTACT, false)
    }

    private fun initView() {
        // Resets to normal mode. reloadBlacklistData relies on this, so after a reload
        // onLoadFinished restores the toolbar mode rather than edit mode.
        isEditStatus = false
        mToolBar.visibility = View.VISIBLE
        mToolBar.showLeftImage(R.mipmap.back, View.OnClickListener {
            onBackPressed()
        })
        mToolBar.setTitle(R.string.setting_black_list)
        llBlacklistOperate.visibility = View.VISIBLE
        rlEditTitleLayout.visibility = View.GONE
        tvDelete.visibility = View.GONE

    }

    private fun initToolbarStatusView() {
        initView()
        blackListAdapter?.setUseCheckBox(false)
        blackListAdapter?.notifyDataSetChanged()
    }

    // Switches to checkbox mode. It returns early when the adapter has no rows, so edit mode
    // cannot open on an empty list. When the adapter is null, it still switches.
    private fun initEditStatusView() {
        if (blackListAdapter != null) {
            if (blackListAdapter!!.count == 0) {
                return
            }
        }
        isEditStatus = true
        mToolBar.visibility = View.GONE
        llBlacklistOperate.visibility = View.GONE
        rlEditTitleLayout.visibility = View.VISIBLE
        tvDelete.visibility = View.VISIBLE
        blackListAdapter?.setUseCheckBox(true)
        blackListAdapter?.notifyDataSetChanged()
    }

    private fun initEvent() {
        // Cancel leaves edit mode and clears the selection, so the count label shows the adapter's
        // now-empty selectCount and the select-all control is unchecked.
        mTvCancel.setOnClickListener(View.OnClickListener {
            initToolbarStatusView()
            blackListAdapter?.selectedDataMap?.clear()
            mTvSelected.text = String.format(getString(R.string.message_checked_count), blackListAdapter?.selectCount)
            mTvSelect.isChecked = false
            mTvSelect.text = getString(R.string.select_all)
        })
        tvDelete.setOnClickListener(this)
        mTvSelect.setOnClickListener(this)
        mTvBlacklistEdit.setOnClickListener(View.OnClickListener {
            initEditStatusView()
        })
        mTvBlacklistAdd.setOnClickListener(View.OnClickListener {
            showChoiceDialog()
        })
        mBlacklistLv?.setOnItemClickListener(this)
    }

    private fun loadData() {
        // The edit button stays greyed until onLoadFinished finds at least one row.
        initEditBtnNoData()
        mPresenter?.loadContacts()
    }

    private fun showEmpty() {
        initEditBtnNoData()
        varyViewHelper?.emptyView?.changeType(EmptyView.Type.EMPTY_BLACKLIST)
        varyViewHelper?.showEmptyView()
    }

    private fun initEditBtnNoData() {
        // setCompoundDrawables draws with each drawable's own bounds, so setBounds to the
        // intrinsic minimum size must run first or the icon would have no size.
        mTvBlacklistEdit.setTextColor(this.resources.getColor(R.color.gray))
        var drawable = this.resources.getDrawable(R.mipmap.blacklist_not_edit)
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        mTvBlacklistEdit.setCompoundDrawables(null, drawable, null, null)
    }

    private fun initEditBtnExistData() {
        mTvBlacklistEdit.setTextColor(this.resources.getColor(R.color.color_ff333333))
        var drawable = this.resources.getDrawable(R.mipmap.edit_message)
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        mTvBlacklistEdit.setCompoundDrawables(null, drawable, null, null)
    }

    fun showBlacklistData() {
        // Every load uses loader id 1, the same id onDestroy destroys. A restart makes
        // onCreateLoader run the query again, so the list picks up added or deleted numbers.
        if (!initLoader) {
            supportLoaderManager.initLoader(1, null, this)
            initLoader = true
        } else {
            supportLoaderManager.restartLoader(1, null, this)
        }
        Timber.e("showBlacklistData")
    }
    // Leaves edit mode and clears the selection before reloading. Otherwise entries from the old
    // cursor would stay in selectedDataMap.
    fun reloadBlacklistData(){
        initView()
        quitEditStatus()
        showBlacklistData()
    }

    private fun quitEditStatus() {
        blackListAdapter?.selectedDataMap?.clear()
        mTvSelected.text = String.format(getString(R.string.message_checked_count), blackListAdapter?.selectCount)
        mTvSelect.isChecked = false
        mTvSelect.text = getString(R.string.select_all)
    }

    private fun showChoiceDialog() {
        var dialog1: Dialog = Dialog(this, R.style.Dialog)
        dialog1.setContentView(R.layout.add_blacklist_choice_dialog)
        dialog1.setCanceledOnTouchOutside(true)
        var tvAdd = dialog1.findViewById<TextView>(R.id.tvInputNumManual)
        var llChooseFromContact = dialog1.findViewById<LinearLayout>(R.id.llChooseFromContact)
        // The contact-choice row is shown only for a non-null, non-empty imsi. Manual entry is
        // always offered.
        if (imsi != null && !TextUtils.isEmpty(imsi) && imsi != "") {
            llChooseFromContact?.visibility = View.VISIBLE
        } else {
            llChooseFromContact?.visibility = View.GONE
        }
        tvAdd?.setOnClickListener(View.OnClickListener {
            dialog1.dismiss()
            val intent = Intent(mContext, BlacklistAddActivity::class.java)
            intent.putExtra("imsi",imsi)
            readyGo(this, intent)
        })
        var tvChooseFromContact = dialog1.findViewById<TextView>(R.id.tvChooseFromContact)
        tvChooseFromContact?.setOnClickListener(View.OnClickListener {
            dialog1.dismiss()
            val intent = Intent(mContext, SelectBlacklistContactActivity::class.java)
            val bundle = Bundle()
            bundle.putString("imsi",imsi)
            intent.putExtras(bundle); //使用intent传递数据
            readyGo(this, intent)
        })

        // Places the dialog at the bottom of the screen, full width and only as tall as its
        // content.
        val window = dialog1.window!!
        val lp = window.attributes
        window.setGravity(Gravity.BOTTOM)
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = lp
        dialog1.show()
    }

    override fun onClick(v: View?) {
        //select all or cancel select all
        //delete selected
        when (v?.id) {
            // Reads the control's checked state at click time. Checked selects every row, enables
            // delete and offers "cancel select all". Unchecked clears all rows and disables
            // delete.
            R.id.mTvSelect ->
                if (blackListAdapter != null) {
                    if (mTvSelect != null && mTvSelect.isChecked) {
                        blackListAdapter?.addAllContacts()
                        mTvSelect?.text = getString(R.string.cancel_select_all)
                        tvDelete?.isEnabled = true
                    } else {
                        blackListAdapter?.removeAllContacts()
                        tvDelete?.isEnabled = false
                        mTvSelect?.text = getString(R.string.select_all)
                    }
                    blackListAdapter?.notifyDataSetChanged()
                    mTvSelected.setText(String.format(getString(R.string.message_checked_count), blackListAdapter?.selectCount))
                }
            R.id.tvDelete ->
                if (blackListAdapter != null) {
                    // Delete acts only when something is selected. selectCount fills the number
                    // into the confirmation message.
                    if (!blackListAdapter!!.selectedDataMap.isEmpty()) {
                        Timber.e("selectContactsIdSet:${blackListAdapter!!.selectedDataMap.toString()}")
                        delete(blackListAdapter!!.selectCount)
                    }
                }
        }
    }

    private fun delete(num: Int) {
        DialogUtil.createConfirmDialog(
                this, getString(R.string.dialing_history_remove_from_black),
                String.format(getString(R.string.blacklist_del_confirm_with_num),num),
                null, object : DialogUtil.OnClickYesListener {
            override fun onClickYes() {
                // Sends the whole selection map to the presenter only after the user confirms.
                mPresenter?.delBlacklist(blackListAdapter!!.selectedDataMap)
            }
        }, true, true)
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Taps are ignored outside edit mode. In edit mode the row's holder, stored as the view
        // tag, gives access to the row's checkbox.
        if (!isEditStatus) return
        var holder = view?.tag as BlackListAdapter.Holder
        holder.cb_selected.toggle()
        if (holder.cb_selected.isChecked) {
            blackListAdapter!!.addContact(position)
        } else {
            blackListAdapter!!.removeContact(position)
        }
        // Keeps select-all in step with manual picks. With 3 rows, picking the third makes size 3
        // equal count 3, so the control is checked and reads "cancel select all". Unpicking one
        // gives 2 < 3, so it is unchecked again.
        if (blackListAdapter!!.selectedDataMap.size < blackListAdapter!!.count) {
            mTvSelect.isChecked = false
            mTvSelect.text = getString(R.string.select_all)
            mTvSelected.setText(String.format(getString(R.string.message_checked_count), 0))
        } else if (blackListAdapter!!.selectedDataMap.size == blackListAdapter!!.count) {
            mTvSelect.isChecked = true
            mTvSelect.text = getString(R.string.cancel_select_all)
            mTvSelected.setText(String.format(getString(R.string.message_checked_count), blackListAdapter!!.selectedDataMap.size))
        }
        // Delete is enabled exactly when at least one row remains selected.
        tvDelete.isEnabled = !blackListAdapter!!.selectedDataMap.isEmpty()
        blackListAdapter!!.notifyDataSetChanged()
        mTvSelected.text = String.format(getString(R.string.message_checked_count), blackListAdapter!!.selectCount)
    }

    override fun onCreateLoader(i: Int, args: Bundle?): Loader<Cursor> {
        Timber.d( "blacklist imsi = ${imsi}")
        val dbHelper = DbHelper3.getInstance()
        // The LEFT JOINs keep blacklisted numbers that have no matching phone, contact or card
        // entry, leaving the contact columns null. GROUP BY normalizedNumber collapses several
        // matching phone or card rows into one row per number. Rows are returned in ascending
        // blackList rowid.
        var sql = "SELECT\n" +
                "       [A].[countryCode],\n" +
                "       [A].[number],\n" +
                "       [A].[normalizedNumber],\n" +
                "       [A].[rowid],\n" +
                "       [C].[contactKey],\n" +
                "       [C].[contactName],\n" +
                "       [C].[photoName],\n" +
                "       [D].[imsi],\n" +
                "       [C].[spell],\n" +
                "       [C].[simplifiedSpell]\n" +
                "FROM   [blackList] AS [A]\n" +
                "       LEFT JOIN [phone] AS [B] USING([normalizedNumber])\n" +
                "       LEFT JOIN [contact] AS [C] USING([contactKey])\n" +
                "       LEFT JOIN [cardContact] AS [D] USING([contactKey])\n" +
                "GROUP  BY [normalizedNumber]\n" +
                "ORDER  BY [A].[rowid];"
        // The query runs here on the calling thread, and the resulting cursor is handed to
        // MultiCursorLoader.
        val cursor = dbHelper.databaseWrapper.rawQuery(sql,null)
        Timber.d("BlackList cursor Count = "+cursor.count)
        return MultiCursorLoader(
                mActivity, cursor)
    }

    override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor?) {
        // Data is bound only for a non-null, open cursor with at least one row. Anything else
        // shows the empty blacklist view and greys the edit button.
        if (cursor != null && cursor.count > 0 && !cursor.isClosed) {
            initEditBtnExistData()
            cursor.moveToFirst()
            blackListAdapter!!.swapCursor(cursor)
            blackListAdapter!!.setUseCheckBox(false)
            mBlacklistLv.setAdapter(blackListAdapter)
            mTvSelected.text = String.format(getString(R.string.message_checked_count), blackListAdapter!!.selectCount)
            varyViewHelper?.showDataView()
            // Restores the mode that was active before the load. The adapter was just reset to no
            // checkboxes, so edit mode has to be re-entered to show them again.
            if (isEditStatus) {
                initEditStatusView()
            } else {
                initToolbarStatusView()
            }
        } else {
            showEmpty()
        }
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
        // Detaches the cursor when the loader is reset, so the adapter no longer reads from it.
        blackListAdapter!!.swapCursor(null)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Exceptions from tearing down the loader are caught and printed so they cannot escape
        // onDestroy. initLoader is cleared afterwards, so a later showBlacklistData creates the
        // loader again.
        try {
            supportLoaderManager.destroyLoader(1)
            if (supportLoaderManager.getLoader<Cursor>(1) != null) {
                supportLoaderManager.destroyLoader(1)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        initLoader = false
    }

    override fun tellMeLayout(): Int {
        return R.layout.activity_blacklist_manage
    }

    companion object {
        val TAG = BlacklistManageActivity::class.java.simpleName
        /**
         * Intent extra key for the boolean that initArgs reads into typeshow.
         */
        var SHOWCHOOSECONTACT = "ChooseFromContact"
    }
}
