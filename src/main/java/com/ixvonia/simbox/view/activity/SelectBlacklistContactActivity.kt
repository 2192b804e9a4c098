/*
 * Lets the user pick contacts that have phone numbers, optionally only those linked to one SIM
 * identified by an "imsi" extra, and hands the picked set to the presenter to be added to a
 * blacklist. Startup reads the extra, wires the views and asks the presenter to load contacts
 * while a loading view is shown. The public show and setLetters methods are not called within this
 * class. showBlacklistData starts a cursor loader whose raw SQL result fills a multi-select
 * adapter. Selection state lives in the adapter's selectedMap, which row clicks and the select-all
 * checkbox change, and the Done button submits it after a confirm dialog.
 */
package com.ixvonia.simbox.view.activity

import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.adapter.MultiSelectBlacklistContactAdapter
import com.ixvonia.simbox.databases.DbHelper3
import com.ixvonia.simbox.loader.cursor.MultiCursorLoader
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.SelectBlacklistContactPresenter
import com.ixvonia.simbox.util.DialogUtil
import com.ixvonia.simbox.util.StatusBarUtil
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.view.custom.EmptyView
import com.ixvonia.simbox.widget.SideBar2
import java.util.ArrayList

/**
 * Acts as its own click listener for the select-all checkbox and Done button, as the row click
 * listener for the list, and as the callback for the contacts cursor loader.
 */
class SelectBlacklistContactActivity : BaseMvpActivity<SelectBlacklistContactActivity, SelectBlacklistContactPresenter>(),
    View.OnClickListener, AdapterView.OnItemClickListener ,
    LoaderManager.LoaderCallbacks<Cursor> {

    private var adapter: MultiSelectBlacklistContactAdapter? = null
    /**
     * Read from the launching intent, and decides which of the two queries onCreateLoader runs.
     */
    private var imsi:String?=null

    var num: String =
        "10000000000"

    /**
     * The same id is passed to initLoader and destroyLoader, so both refer to one loader.
     */
    private val LOADER_BLACKLIST_CONTACTS = 1

    override fun getPresenterClass(): Class<SelectBlacklistContactPresenter> {
        return SelectBlacklistContactPresenter::class.java
    }

    override fun tellMeLayout(): Int {
        return R.layout.activity_blacklist_contact
    }

    override fun needToolBar(): Boolean {
        return false
    }

    /**
     * Arguments are read before loadData because loadData passes imsi to the presenter.
     */
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.StatusBarLightMode(this)
        initArgs(intent)
        initView()
        initEvent()
        loadData()
    }

    private fun initArgs(intent: Intent?) {
        imsi = intent?.getStringExtra("imsi")
    }

    private fun initView(){
        val mSideBar2 = findViewById<SideBar2>(R.id.mSideBar2)
        val mTvHint = findViewById<TextView>(R.id.mTvHint)
        mSideBar2.setTextView(mTvHint)
        // Binding the helper to the content layout lets the loading, empty and data states switch
        // what mRlContent shows.
        varyViewHelper?.bindView(findViewById<RelativeLayout>(R.id.mRlContent))
    }

    private fun initEvent(){
        findViewById<TextView>(R.id.mTvSelectedCancel).setOnClickListener {
            onFinish()
        }

        val mListView = findViewById<ListView>(R.id.mListview)
        mListView.onItemClickListener = this
        findViewById<TextView>(R.id.tvDone).setOnClickListener(this)
        findViewById<CheckBox>(R.id.mTvSelect).setOnClickListener(this)
        // the empty view's contact action does nothing on this screen
        varyViewHelper?.emptyView?.processContacts {

        }
        // Maps a touched sidebar letter to a list row through the adapter's section index; before
        // the first load the adapter is null and the touch is ignored.
        findViewById<SideBar2>(R.id.mSideBar2).setOnTouchingLetterChangedListener { s, i ->
            val position = adapter?.getPositionForSection(i) ?: return@setOnTouchingLetterChangedListener
            // A position of -1 means no row starts with that letter, so the list is not moved.
            if (position != -1) {
                findViewById<ListView>(R.id.mListview).setSelection(position)
            }

        }
    }

    private fun loadData(){
        varyViewHelper?.showLoadingView()
        // The loading view stays until a load result replaces it with the data or empty view.
        mPresenter?.loadContacts(imsi!!)
    }

    fun showEmpty() {
        varyViewHelper?.emptyView?.changeType(EmptyView.Type.EMPTY_BLACKLIST_CONTACTS)
        varyViewHelper?.showEmptyView()
        varyViewHelper?.emptyView?.hidenContactAction()
    }

    fun showBlacklistData() {
        // If a loader with this id already exists, LoaderManager reuses it instead of calling
        // onCreateLoader again.
        supportLoaderManager.initLoader(LOADER_BLACKLIST_CONTACTS, null, this)
    }

    fun showError(msg: String) {
        // Empty messages produce no toast.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.makeToastOnUIShort(msg)
        }
    }

    /**
     * The same letter array goes to the sidebar and the adapter's alpha indexer, so sidebar
     * sections and list sections line up; with no adapter yet only the sidebar is updated.
     */
    fun setLetters(alphabets: ArrayList<String>) {
        val letters = alphabets.toTypedArray()
        findViewById<SideBar2>(R.id.mSideBar2).setLetters(letters)
        Timber.e("alphabets：$alphabets")
        adapter?.swapAlphaIndexerCursor(letters)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // By the time the click listener runs, CheckBox has already toggled itself, so
            // isChecked is the new state: checked selects every contact, unchecked clears them.
            R.id.mTvSelect -> {
                if (adapter == null)
                    return
                adapter?.apply {
                    if (findViewById<CheckBox>(R.id.mTvSelect).isChecked) {
                        addAllContacts()
                        findViewById<CheckBox>(R.id.mTvSelect).text =
                            getString(R.string.cancel_select_all)
                        findViewById<TextView>(R.id.tvDone).isEnabled = true
                    } else {
                        removeAllContacts()
                        findViewById<TextView>(R.id.tvDone).isEnabled = false
                        findViewById<CheckBox>(R.id.mTvSelect).text =
                            getString(R.string.select_all)
                    }
                    notifyDataSetChanged()
                    // The count label is refreshed from the adapter after either branch.
                    findViewById<TextView>(R.id.mTvSelected).text =
                        java.lang.String.format(
                            getString(R.string.message_checked_count),
                            this.getSelectCount()
                        )
                }
            }
            R.id.tvDone -> {
                adapter?.apply {
                    // With nothing selected the click does nothing.
                    if (selectedMap.isEmpty()) {
                        return
                    }
                    if(selectedMap.isEmpty()){
                        ToastUtils.makeToastOnUIShort(getString(R.string.choose_contact_tip))
                    } else {
                        Timber.e("selectContactsIdSet:${selectedMap.toString()}")
                        // The number of selected entries goes into the confirm dialog text.
                        save(selectedMap.size)
                    }
                }
            }
        }
    }

    /**
     * Shows a confirm dialog; the presenter saves only after the user confirms, and it receives
     * the adapter's selectedMap as it is at that moment.
     */
    private fun save(num:Int){

        DialogUtil.createConfirmDialog(this,
            getString(R.string.add_blank),
            String.format(getString(R.string.blacklist_add_confirm_with_num),num),
            null,
            object : DialogUtil.OnClickYesListener {
                override fun onClickYes() {
                    mPresenter?.saveBlacklist(adapter!!.selectedMap)
                }
            },
            true,
            true
        )
    }

    /**
     * The row's view tag holds the adapter holder, so toggling its checkbox and then adding or
     * removing the position keeps the visible box and selectedMap in step.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, l: Long) {
        val holder: MultiSelectBlacklistContactAdapter.Holder =
            view?.tag as MultiSelectBlacklistContactAdapter.Holder
        holder.cb_selected.toggle()
        if (holder.cb_selected.isChecked)
            adapter!!.addContact(position)
        else
            adapter!!.removeContact(position)

        // Keeps the select-all checkbox consistent with the rows: with 5 rows and 4 selected it is
        // unchecked, and with all 5 selected it is checked and labelled as cancel.
        if (adapter!!.selectedMap.size < adapter!!.count) {
            findViewById<CheckBox>(R.id.mTvSelect).isChecked = false
            findViewById<CheckBox>(R.id.mTvSelect).text =
                getString(R.string.select_all)
            findViewById<TextView>(R.id.mTvSelected).text =
                java.lang.String.format(getString(R.string.message_checked_count), 0)

        } else if (adapter!!.selectedMap.size == adapter!!.count) {
            findViewById<CheckBox>(R.id.mTvSelect).isChecked = true
            findViewById<CheckBox>(R.id.mTvSelect).text =
                getString(R.string.cancel_select_all)

            findViewById<TextView>(R.id.mTvSelected).text =
                java.lang.String.format(
                    getString(R.string.message_checked_count),
                    adapter!!.count
                )
        }
        // Done stays enabled only while at least one contact is selected.
        findViewById<TextView>(R.id.tvDone).isEnabled = !adapter!!.selectedMap.isEmpty()
        adapter!!.notifyDataSetChanged()
        // This final update sets the label from getSelectCount, so with 4 of 5 selected it shows
        // 4.
        findViewById<TextView>(R.id.mTvSelected).text =
            java.lang.String.format(
                getString(R.string.message_checked_count),
                adapter!!.getSelectCount()
            )
    }

    /**
     * Builds one of two queries. Both join contacts to phones and card links, drop rows whose
     * number is the SYSTEM_CUSTOMER_NUMBER literal or null, and sort by sortKey. With an imsi the
     * query keeps only rows linked to that card, and the imsi is bound as a parameter.
     */
    override fun onCreateLoader(i: Int, args: Bundle?): Loader<Cursor> {
        var selectionArgs: Array<String?>? = null
        // Only a non-null, non-empty imsi selects the filtered query.
        val sql =if(null!=imsi&&!TextUtils.isEmpty(imsi)&&""!=imsi){
            selectionArgs = arrayOf(imsi)
            """
                    SELECT *
                    FROM   (SELECT
                                   [A].[contactName],
                                   [A].[sortKey],
                                   [A].[spellFirstChar],
                                   [A].[photoName],
                                   [A].[spell],
                                   [C].[imsi],
                                   [B].[contactKey] AS [contactKey],
                                   [B].[number] AS [number],
                                   [B].[countryCode] AS [countryCode],
                                   [B].[normalizedNumber]
                            FROM   [contact] [A]
                                   LEFT JOIN [phone] [B] ON [A].[contactKey] = [B].[contactKey]
                                   LEFT JOIN [cardContact] [C] ON [A].[contactKey] = [C].[contactKey]
                            WHERE  [B].[number] != 'SYSTEM_CUSTOMER_NUMBER'
                                   AND [imsi] = ?
                            ORDER  BY [A].[contactKey]) AS C
                    WHERE  [C].[number] IS NOT NULL
                    ORDER  BY [sortKey];
            """.trimIndent()
        }else {
            """
               SELECT *
               FROM   (SELECT
                              [A].[contactName],
                              [A].[sortKey],
                              [A].[spellFirstChar],
                              [A].[photoName],
                              [A].[spell],
                              [B].[contactKey] AS [contactKey],
                              [B].[number] AS [number],
                              [B].[countryCode] AS [countryCode],
                              [B].[normalizedNumber]
                       FROM   [contact] [A]
                              LEFT JOIN [phone] [B] ON [A].[contactKey] = [B].[contactKey]
                              LEFT JOIN [cardContact] [C] ON [A].[contactKey] = [C].[contactKey]
                       WHERE  [B].[number] != 'SYSTEM_CUSTOMER_NUMBER'
                       ORDER  BY [A].[contactKey]) AS C
               WHERE  [C].[number] IS NOT NULL
               ORDER  BY [sortKey];""".trimIndent()
        }
        // The query runs here when the loader is created, and the open cursor is handed to
        // MultiCursorLoader; selectionArgs stays null for the unfiltered SQL, which has no
        // placeholder.
        val query = DbHelper3.getInstance().databaseWrapper.rawQuery(sql, selectionArgs)
        return MultiCursorLoader(mActivity, query)
    }

    /**
     * A non-null, open cursor with at least one row shows the list and enables select-all in
     * green. Anything else shows the blacklist empty view, hides its contact action and disables
     * select-all in grey.
     */
    override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor?) {
        if (cursor!=null&&cursor.count > 0 && !cursor.isClosed) {
            findViewById<CheckBox>(R.id.mTvSelect).isEnabled = true
            findViewById<CheckBox>(R.id.mTvSelect).setTextColor(resources.getColor(R.color.green_text_color))
            // Positions the cursor on its first row before the adapter reads it.
            cursor.moveToFirst()
            // The first load creates the adapter with the alpha indexer and checkboxes and
            // attaches it to the list; later loads only swap in the new cursor.
            if (adapter != null) {
                adapter?.swapCursor(cursor)
            } else {
                adapter = MultiSelectBlacklistContactAdapter(mActivity, cursor)
                adapter?.setUseAlphaIndexer(true)
                adapter?.setUseCheckBox(true)
                findViewById<ListView>(R.id.mListview).adapter = adapter
                findViewById<TextView>(R.id.mTvSelected).text =
                    java.lang.String.format(
                        getString(R.string.message_checked_count),
                        adapter!!.getSelectCount()
                    )
            }
            findViewById<SideBar2>(R.id.mSideBar2).visibility = View.VISIBLE
            varyViewHelper?.showDataView()
            adapter?.notifyDataSetChanged()
        } else {
            varyViewHelper?.emptyView?.changeType(EmptyView.Type.EMPTY_BLACKLIST_CONTACTS)
            findViewById<CheckBox>(R.id.mTvSelect).isEnabled = false
            findViewById<CheckBox>(R.id.mTvSelect).setTextColor(resources.getColor(R.color.text_Grey))
            varyViewHelper?.showEmptyView()
            varyViewHelper?.emptyView?.hidenContactAction()
        }
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
        // Releases the adapter's cursor, if an earlier load created the adapter.
        adapter?.swapCursor(null)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the loader started by showBlacklistData once the activity is destroyed.
        supportLoaderManager.destroyLoader(LOADER_BLACKLIST_CONTACTS)
    }

    /**
     * Called by the cancel button to close the screen without saving.
     */
    fun onFinish() {
        finish()
    }
}
