/*
 * Shows the contacts stored for one SIM card (identified by the "imsi" intent extra) as a
 * checkable, letter-indexed list and deletes the chosen ones after confirmation. Startup reads the
 * extra, wires listeners and asks the presenter to load contacts. The presenter answers through
 * the public callbacks such as showEmpty, showContentView, setLetters, showError and delSuccessed.
 * showContentView starts a cursor loader whose query feeds BatchDeletionAdapter. Selection state
 * lives in the adapter, and the select-all CheckBox, the selected-count label and the Done button
 * are kept in step with it on every click.
 */
package com.ixvonia.simbox.view.activity

import android.database.Cursor
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.ListView
import android.widget.TextView

import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader

import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.adapter.BatchDeletionAdapter
import com.ixvonia.simbox.databases.DbHelper3
import com.ixvonia.simbox.events.ContactBatchDeletionEvent
import com.ixvonia.simbox.loader.cursor.MultiCursorLoader
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.ContactBatchDeletionPresenter
import com.ixvonia.simbox.util.DialogUtil
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.LogUtils
import com.ixvonia.simbox.util.StatusBarUtil
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.util.ifNotNull
import com.ixvonia.simbox.view.custom.EmptyView
import com.ixvonia.simbox.widget.SideBar2

import java.util.ArrayList

class ContactBatchDeletionActivity : BaseMvpActivity<ContactBatchDeletionActivity, ContactBatchDeletionPresenter>(), View.OnClickListener,
        AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks<Cursor>{

    /**
     * Created on the first non-empty load and reused afterwards; many handlers do nothing while it
     * is still null.
     */
    private var adapter: BatchDeletionAdapter? = null
    var imsi: String? = null
    /**
     * Letters for the side bar before the presenter supplies the real ones through setLetters: "#"
     * followed by A to Z, 27 entries.
     */
    var defaultLetters: Array<String> = arrayOf("#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L"
            , "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z")

    override fun tellMeLayout(): Int =R.layout.activity_contact_batch_deletion

    override fun getPresenterClass(): Class<ContactBatchDeletionPresenter> = ContactBatchDeletionPresenter::class.java

    /**
     * Order matters here: imsi must be set before loadData passes it to the presenter and before
     * the loader query binds it.
     */
    override fun initView(savedInstanceState: Bundle?) {
        imsi = intent.getStringExtra("imsi")
        StatusBarUtil.StatusBarLightMode(this)
        initView()
        initEvent()
        loadData()
    }

    private fun initView() {
        findViewById<SideBar2>(R.id.mSideBar2)?.setTextView(findViewById(R.id.mTvHint))
        // Hands the content area to the helper that switches it between the loading, empty and
        // data views.
        varyViewHelper?.bindView(findViewById(R.id.mRlContent))
        // Done stays disabled until at least one contact is selected.
        findViewById<TextView>(R.id.tvDone).isEnabled = false
    }

    private fun initEvent() {
        findViewById<TextView>(R.id.mTvSelectedCancel).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                this@ContactBatchDeletionActivity.finish()
            }
        })
        findViewById<ListView>(R.id.mListview).setOnItemClickListener(this)
        findViewById<TextView>(R.id.tvDone).setOnClickListener(this)
        findViewById<CheckBox>(R.id.mTvSelect).setOnClickListener(this)
        varyViewHelper?.emptyView?.processContacts (object : View.OnClickListener{
            override fun onClick(v: View?) {

            }
        })
        findViewById<SideBar2>(R.id.mSideBar2).setOnTouchingLetterChangedListener(object : SideBar2.OnTouchingLetterChangedListener {
            override fun onTouchingLetterChanged(
                    s: String?,
                    index: Int
            ) {
                // Maps the touched side-bar index to the first list row of that section, and the
                // -1 check skips scrolling when that section has no row.
                val position = adapter?.getPositionForSection(index)!!
                if (position != -1) {
                    findViewById<ListView>(R.id.mListview).setSelection(position)
                }
            }
        })
    }

    private fun loadData() {
        varyViewHelper?.showLoadingView()
        mPresenter?.loadContacts(imsi!!)
    }

    fun showEmpty() {
        varyViewHelper?.emptyView?.changeType(EmptyView.Type.EMPTY_FIND_CONTACTS)
        varyViewHelper?.showEmptyView()
    }

    fun showContentView() {
        // Uses the same loader id as destroyLoader in onLoadFinished and onDestroy, so a repeated
        // call reuses the existing loader instead of creating a second one.
        supportLoaderManager.initLoader(cursorId,null , this)
    }

    val cursorId   = 0x17427

    /**
     * Replaces the side-bar letters with the ones present in the data and gives the same array to
     * the adapter's alphabet index, so side-bar indexes and adapter sections line up.
     */
    fun setLetters(alphabets: ArrayList<String>) {
        val alphaArray = alphabets.toTypedArray()
        findViewById<SideBar2>(R.id.mSideBar2).setLetters(alphaArray)
        Timber.e("alphabets：${alphabets.toString()}")
        adapter?.swapAlphaIndexerCursor(alphaArray)
    }

    fun showError(msg: String) {
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.makeToastOnUIShort(msg)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The CheckBox has already flipped its checked state when this runs, so isChecked is
            // the new state: checked selects every row and enables Done, unchecked clears the
            // selection and disables it.
            R.id.mTvSelect -> {
                if (adapter != null) {
                    findViewById<CheckBox>(R.id.mTvSelect)?.isChecked?.let { checked ->
                        if (checked){
                            adapter?.addAllContacts()
                            findViewById<CheckBox>(R.id.mTvSelect)?.text = getString(R.string.cancel_select_all)
                            findViewById<TextView>(R.id.tvDone).isEnabled = true
                        }else{
                            adapter?.removeAllContacts()
                            findViewById<TextView>(R.id.tvDone).isEnabled = false
                            findViewById<CheckBox>(R.id.mTvSelect)?.text = getString(R.string.select_all)
                        }
                    }
                    adapter?.notifyDataSetChanged()
                    findViewById<TextView>(R.id.mTvSelected).text = String.format(getString(R.string.message_checked_count), adapter?.selectCount)
                }
            }
            R.id.tvDone -> {
                if (adapter == null || adapter!!.array.size() < 0){
                    ToastUtils.makeToastOnUIShort(this.getString(R.string.choose_contact_tip))
                    return
                }

                Timber.e("selectContactsIdSet:${adapter?.array.toString()}")
                // The number of selected entries is passed only to fill in the confirmation text.
                batchDeletion(adapter!!.array.size())
            }

        }
    }

    private fun batchDeletion(num: Int) {
        // Captures the IMSI when the dialog opens, so the confirm callback deletes for that value.
        val finalImsi = imsi
        LogUtils.d(finalImsi, adapter?.array)
        DialogUtil.createConfirmDialog(this, getString(R.string.batch_deletion), String.format(getString(R.string.should_you_want_to_delete_contacts), num), null,
                object : DialogUtil.OnClickYesListener {
                    override fun onClickYes() {
                        ifNotNull(adapter,finalImsi){ adapter, imsi ->
                            findViewById<CheckBox>(R.id.mTvSelect)?.isChecked?.let { checked ->
                                if (checked){
                                    mPresenter?.batchDeletionContact(imsi)
                                }else{
                                    mPresenter?.batchDeletionContact(adapter.array, imsi)
                                }
                            }
                        }
                    }
                }, true, true
        )
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The row's tag holds the adapter's view holder, and toggling its CheckBox decides whether
        // the position is added to or removed from the selection.
        val holder = (view?.tag as BatchDeletionAdapter.Holder)
        holder.cb_selected.toggle()
        if (holder.cb_selected.isChecked) {
            adapter?.addContact(position)
        } else {
            adapter?.removeContact(position)
        }
        // Syncs the select-all box with the selection size. With 10 rows, 9 selected unchecks it
        // and 10 selected checks it again.
        if (adapter!!.array.size() < adapter!!.count) {
            findViewById<CheckBox>(R.id.mTvSelect)?.isChecked = false
            findViewById<CheckBox>(R.id.mTvSelect)?.text = getString(R.string.select_all)

            findViewById<TextView>(R.id.mTvSelected)?.apply {
                text = String.format(getString(R.string.message_checked_count), 0)
            }
        } else if (adapter?.array?.size() == adapter?.count) {
            findViewById<CheckBox>(R.id.mTvSelect)?.isChecked = true
            findViewById<CheckBox>(R.id.mTvSelect)?.text = getString(R.string.cancel_select_all)

            findViewById<TextView>(R.id.mTvSelected)?.apply {
                text = String.format(getString(R.string.message_checked_count), adapter!!.count)
            }
        }

        findViewById<TextView>(R.id.tvDone)?.isEnabled = adapter != null && adapter!!.array.size() >= 0
        adapter?.notifyDataSetChanged()
        // Done is enabled only while selectCount is positive, and the label below shows that same
        // count.
        findViewById<TextView>(R.id.tvDone).isEnabled = adapter?.selectCount!! > 0
        findViewById<TextView>(R.id.mTvSelected)?.apply {
            text = String.format(getString(R.string.message_checked_count), adapter?.selectCount)
        }

    }



    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        // Reads the contacts linked through cardContact to this IMSI, keeping only rows with a
        // sortKey and ordering by it so the alphabet sections follow each other. The query runs
        // right here and the finished cursor is wrapped in the loader.
        var cursor = DbHelper3.getInstance().dbFlowDbManager.databaseWrapper.rawQuery("" +
                "SELECT\n" +
                "\tspellFirstChar,\n" +
                "\tsortKey,\n" +
                "\tcontactName,\n" +
                "\tphotoName,\n" +
                "\tA.contactKey \n" +
                "FROM\n" +
                "\tcontact A\n" +
                "\tLEFT OUTER JOIN cardContact B ON A.contactKey = B.contactKey \n" +
                "WHERE\n" +
                "\tsortKey NOT NULL \n" +
                "\tAND B.imsi = ? \n" +
                "ORDER BY\n" +
                "\tsortKey;", arrayOf(imsi.toString()))
        return  MultiCursorLoader(this,cursor!!, null)
    }

    override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor?) {
        // A null, empty or closed cursor closes the screen, since there is nothing left to delete,
        // and drops the loader.
        if (null == cursor || cursor.count <= 0 || cursor.isClosed) {
            finish()
            supportLoaderManager.destroyLoader(cursorId)
            return
        }
        cursor.moveToFirst()
        // Later loads only swap the cursor, which keeps the existing adapter and its selection
        // object. The first load builds the adapter with alphabet sections and checkboxes and puts
        // the default letters on the side bar.
        if (null != adapter) {
            adapter!!.swapCursor(cursor)
        }else {
            adapter = BatchDeletionAdapter(mActivity, cursor)
            adapter!!.setUseAlphaIndexer(true)
            adapter!!.setUseCheckBox(true)
            findViewById<ListView>(R.id.mListview)?.adapter = adapter

            findViewById<SideBar2>(R.id.mSideBar2)?.setLetters(defaultLetters)
            findViewById<TextView>(R.id.mTvSelected).apply {
                text = String.format(getString(R.string.message_checked_count), adapter?.selectCount)
            }
        }
        findViewById<SideBar2>(R.id.mSideBar2).visibility = View.VISIBLE
        varyViewHelper?.showDataView()
        adapter!!.notifyDataSetChanged()
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
        // Removes the adapter's reference to the cursor when the loader is reset.
        adapter?.swapCursor(null)
    }

    override fun onDestroy() {
        super.onDestroy()
        supportLoaderManager.destroyLoader(cursorId)
    }

    /**
     * Clears the selection and resets the controls, closes the screen, and posts
     * ContactBatchDeletionEvent(true) so other listeners can react to the deletion.
     */
    fun delSuccessed() {
        adapter?.removeAllContacts()
        findViewById<TextView>(R.id.tvDone).isEnabled = false
        findViewById<CheckBox>(R.id.mTvSelect)?.text = getString(R.string.select_all)
        finish()
        EventBusUtil.post(ContactBatchDeletionEvent(true))
    }

    override fun needToolBar(): Boolean = false

}
