/*
 * Lets the user tick contacts from a ContactProvider query and passes the chosen row ids, with the
 * "imsi" intent extra, to the presenter's bindContactsToCards. initView reads the extra, wires the
 * letter side bar, the click handlers and the progress dialog. It then either loads the list, when
 * the groupContact table count is not "0", or shows an empty view whose action requests contact
 * permissions and starts a presenter sync. Selection state lives in the adapter: selectedMap is
 * keyed by list position, and selectContactsIdSet holds row-id strings. The header checkbox, row
 * clicks and the count label all read or write these two. The presenter calls back through
 * showContent, showProgressLoading, hideProgressLoading and showError.
 */
package com.ixvonia.simbox.view.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.database.Cursor
import android.database.MergeCursor
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.adapter.FastContactAdapter
import com.ixvonia.simbox.adapter.MultiSelectContactAdapter
import com.ixvonia.simbox.databases.DbHelper3
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.MultiSelectContactPresenter
import com.ixvonia.simbox.provider.ContactProvider
import com.ixvonia.simbox.util.PermissionUtil
import com.ixvonia.simbox.util.StatusBarUtil
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.view.custom.EmptyView
import com.ixvonia.simbox.widget.SideBar2

class MultiSelectContactActivity : BaseMvpActivity<MultiSelectContactActivity, MultiSelectContactPresenter>(),
    View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Stays null until refreshData runs, and is replaced on every refresh, so each refresh starts
     * from a fresh adapter.
     */
    private var adapter: MultiSelectContactAdapter? = null
    /**
     * Kept so the query cursor can be closed before the next refresh and in onDestroy.
     */
    private var cursor: Cursor? = null
    internal var mProgressDialog: ProgressDialog? = null
    /**
     * Sent to the presenter together with the selected ids when Done is pressed.
     */
    var imsi: String = ""

    override fun getPresenterClass(): Class<MultiSelectContactPresenter> {
        return MultiSelectContactPresenter::class.java
    }

    override fun tellMeLayout(): Int {
        return R.layout.contacts_multi_select_activity
    }

    override fun needToolBar(): Boolean {
        return false
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.StatusBarLightMode(this)
        // Runs first so imsi is set before any handler that reads it is attached.
        initData()

        findViewById<SideBar2>(R.id.mSideBar2).setTextView(findViewById<TextView>(R.id.mTvHint))
        // Maps a side-bar letter index to the first list position of that section. A result of -1
        // means no contact falls under that letter, and the list is left where it is. In the empty
        // case the side bar is set to GONE.
        findViewById<SideBar2>(R.id.mSideBar2).setOnTouchingLetterChangedListener { _, index ->
            val pos = adapter!!.getPositionForSection(index)
            Timber.d("onChooseLetter:%s", pos)
            if (pos != -1) {
                findViewById<ListView>(R.id.mListview).setSelection(pos)
            }
        }

        findViewById<TextView>(R.id.mTvSelectedCancel).setOnClickListener { finish() }

        getVaryViewHelper()?.bindView(findViewById<RelativeLayout>(R.id.mRlContent))
        initProgressDialog()
        initEvent()
        // The count comes back as text and is compared as text, so any other value, such as "12",
        // loads the list.
        var contactCount = DbHelper3.getInstance().getTableNum("groupContact")
        if (contactCount != "0") {
            refreshData()
            getVaryViewHelper()?.showDataView()
        } else {
            showEmptyView()
        }
    }

    private fun initEvent() {
        findViewById<ListView>(R.id.mListview).setOnItemClickListener(this)
        findViewById<TextView>(R.id.tvDone).setOnClickListener(this)
        findViewById<CheckBox>(R.id.mTvSelect).setOnClickListener(this)
        // The empty view's action starts the permission request and the local sync.
        getVaryViewHelper()?.emptyView?.processContacts { localSyncContact() }
        initProgressDialog()
    }

    private fun initData() {
        imsi = intent.getStringExtra("imsi")
    }

    private fun showEmptyView() {
        findViewById<SideBar2>(R.id.mSideBar2).visibility = View.GONE
        getVaryViewHelper()?.emptyView?.changeType(EmptyView.Type.EMPTY_CONTACTS)
        getVaryViewHelper()?.showEmptyView()
    }

    @SuppressLint("SetTextI18n", "Recycle")
    private fun refreshData() {
        findViewById<SideBar2>(R.id.mSideBar2).visibility = View.VISIBLE
        // The index given to the side-bar listener is the position in this array: "#" is 0 and "A"
        // is 1.
        findViewById<SideBar2>(R.id.mSideBar2).setLetters(
            arrayOf("#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z")
        )
        // The old cursor is closed before it is replaced.
        cursor?.close()
        // Only rows with a non-null sortKey are returned, ordered by sortKey, so the letter
        // sections follow the list order.
        cursor = contentResolver.query(ContactProvider.CONTACT_URI, FastContactAdapter.COLUMNS, "sortKey NOT NULL ", null, "sortKey")
        val mergeCursor = MergeCursor(arrayOf(cursor))
        adapter = MultiSelectContactAdapter(this, mergeCursor)
        findViewById<ListView>(R.id.mListview).setAdapter(adapter)
        // The label shows the size of selectContactsIdSet, not the size value passed into the
        // callback.
        adapter!!.setOnItemClickListener(object : MultiSelectContactAdapter.OnItemClickListener {
            override fun onClickSize(size: Int) {
                findViewById<TextView>(R.id.mTvSelected).text = String.format(getString(R.string.message_checked_count), adapter!!.selectContactsIdSet.size)
            }
        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            // The checkbox's checked state after the click decides between selecting all and
            // clearing all.
            R.id.mTvSelect -> if (adapter != null) {
                if (findViewById<CheckBox>(R.id.mTvSelect).isChecked) {
                    // Each position is marked true, the cursor is moved to that row, and its
                    // "rowid" column is added as a string. Because it is a set, pressing
                    // select-all twice leaves the count unchanged.
                    for (i in 0 until adapter!!.count) {
                        adapter!!.selectedMap[i] = true
                        adapter?.cursor?.moveToPosition(i)
                        // the selection set holds contact row ids as strings
                        adapter?.selectContactsIdSet?.add(adapter!!.cursor.getInt(adapter!!.cursor.getColumnIndex("rowid")).toString())
                    }
                    findViewById<CheckBox>(R.id.mTvSelect).text = getString(R.string.cancel_select_all)
                    findViewById<TextView>(R.id.tvDone).isEnabled = true
                } else {
                    for (i in 0 until adapter!!.count) {
                        adapter!!.selectedMap[i] = false
                    }
                    adapter!!.selectContactsIdSet.clear()
                    findViewById<TextView>(R.id.tvDone).isEnabled = false
                    findViewById<CheckBox>(R.id.mTvSelect).text = getString(R.string.select_all)
                }
                adapter!!.notifyDataSetChanged()
                findViewById<TextView>(R.id.mTvSelected).text = String.format(getString(R.string.message_checked_count), adapter!!.selectContactsIdSet.size)
            }
            // The id set and imsi go to the presenter only when at least one id is selected.
            R.id.tvDone -> if (adapter != null) {
                if (adapter!!.selectContactsIdSet!!.isNotEmpty()) {
                    if (adapter!!.selectContactsIdSet!!.isNotEmpty()) {
                        mPresenter!!.bindContactsToCards(adapter!!.selectContactsIdSet, imsi)
                    } else {
                        ToastUtils.makeToastOnUIShort(getString(R.string.choose_contact_tip))
                    }
                }
            }
        }
    }

    @SuppressLint("SetTextI18n", "NotifyDataSetChanged")
    override fun onItemClick(arg0: AdapterView<*>, view: View, position: Int, l: Long) {
        // Expects each row view's tag to be the adapter's Holder.
        val holder = view.tag as MultiSelectContactAdapter.Holder
        holder.cbSelected.toggle()
        adapter!!.selectedMap.put(position, holder.cbSelected.isChecked)
        adapter!!.notifyDataSetChanged()
        // The header checkbox is checked only when no position in selectedMap is false. Example:
        // with three rows and positions 0, 1 and 2 all true, it is checked and the label shows 3.
        if (!adapter!!.selectedMap.containsValue(false)) {
            findViewById<CheckBox>(R.id.mTvSelect).isChecked = true
            findViewById<CheckBox>(R.id.mTvSelect).text = getString(R.string.cancel_select_all)
            findViewById<TextView>(R.id.mTvSelected).text = String.format(getString(R.string.message_checked_count), adapter!!.count)
        } else {
            findViewById<CheckBox>(R.id.mTvSelect).isChecked = false
            findViewById<CheckBox>(R.id.mTvSelect).text = getString(R.string.select_all)
            findViewById<TextView>(R.id.mTvSelected).text = String.format(getString(R.string.message_checked_count), 0)
        }
        // Done is enabled while any position is true.
        findViewById<TextView>(R.id.tvDone).isEnabled = adapter!!.selectedMap.containsValue(true)
        adapter!!.notifyDataSetChanged()
        // This final label, taken from the id-set size, replaces the text set in either branch
        // above.
        findViewById<TextView>(R.id.mTvSelected).text = String.format(getString(R.string.message_checked_count), adapter!!.selectContactsIdSet.size)
    }


    fun localSyncContact() {
        Timber.d("localSyncContact")
        // Permissions are requested through the application instance. A grant starts the
        // presenter's onLocalSync, and a denial does nothing.
        PermissionUtil.requestPermissions(SimboxApp.getInstance(), arrayOf(Manifest.permission.READ_CONTACTS,
            Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_CONTACTS),
            object : PermissionUtil.PermissionCallback {
                override fun onPermissionSuccess(grantPermissions: List<String>?) {
                    mPresenter?.onLocalSync()
                }

                override fun onPermissionFail(grantPermissions: List<String>?) {
                }
            })
    }

    /**
     * Empty messages produce no toast.
     */
    fun showError(msg: String) {
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.makeToastOnUIShort(msg)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the query cursor held by this activity.
        cursor?.close()
    }

    fun showContent() {
        refreshData()
        getVaryViewHelper()?.showDataView()
    }

    private fun initProgressDialog() {
        // The spinner cannot be dismissed by the back key or an outside tap. It stays until
        // hideProgressLoading cancels it.
        mProgressDialog = ProgressDialog(mActivity)
        mProgressDialog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        mProgressDialog!!.setCancelable(false)
        mProgressDialog!!.setCanceledOnTouchOutside(false)
        mProgressDialog!!.setMessage(getString(R.string.sync_contacts))
    }

    fun hideProgressLoading() {
        if (mProgressDialog != null) {
            if (mProgressDialog!!.isShowing) {
                mProgressDialog!!.cancel()
            }
        }
    }

    fun showProgressLoading(num: Int) {
        // Posts to the UI thread so the presenter may call this from any thread.
        mActivity.runOnUiThread { setDialogMessage(num, true) }
    }

    private fun setDialogMessage(num: Int, show: Boolean) {
        // The message depends on num: above 5000, for example 5001, it uses sync_contacts_more,
        // while 5000 or less uses sync_contacts.
        hideLoading()
        if (mProgressDialog != null) {
            if (num > 5000) {
                mProgressDialog!!.setMessage(getString(R.string.sync_contacts_more))
            } else {
                mProgressDialog!!.setMessage(getString(R.string.sync_contacts))
            }
        }
        // The dialog is shown only if it is not already showing, so repeated progress calls just
        // update the message.
        if (show) {
            if (!mProgressDialog!!.isShowing) {
                mProgressDialog!!.show()
            }
        }
    }
}
