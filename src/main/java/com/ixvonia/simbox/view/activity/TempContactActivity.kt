/*
 * Shows one SIM identity's temporary contacts in a list with a letter side bar, and opens a
 * contact's detail or action sheet from it. The presenter owns the adapter, the imsi, the alphabet
 * and the last first visible row, and the activity reads them through mPresenter. Setup runs view
 * binding, then adapter creation and the presenter's loader, then the listeners. The presenter
 * calls back showData, showEmpty, setLetters and showError to update the screen. A long press asks
 * the presenter for the contact entity, and the sheet's delete action sends the imsi and contact
 * key back to the presenter.
 */
package com.ixvonia.simbox.view.activity

import kotlinx.android.synthetic.main.activity_temp_contact.lstContact
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.AbsListView
import android.widget.ListView
import android.widget.TextView
import com.ixvonia.sdk.common.utils.RxUtil
import com.ixvonia.simbox.R
import com.ixvonia.simbox.adapter.CustomContactAdapter
import com.ixvonia.simbox.dbflow.manager.CardInfoManager
import com.ixvonia.simbox.dbflow.models.ContactModel
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.TempContactPresenter
import com.ixvonia.simbox.util.StatusBarUtil
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.view.custom.EmptyView
import com.ixvonia.simbox.view.custom.ToolBar
import com.ixvonia.simbox.widget.ContactBottomSheetDialog
import com.ixvonia.simbox.widget.SideBar2
import io.reactivex.Observable

class TempContactActivity : BaseMvpActivity<TempContactActivity, TempContactPresenter>() {
    private var mBottomSheetDialog: ContactBottomSheetDialog? = null
    override fun initView(savedInstanceState: Bundle?) {
        // This order binds the list to the loading view before the adapter is created and the
        // presenter's loader is started.
        initView()
        initAdapter()
        initEvent()
    }
    private fun initView() {
        StatusBarUtil.StatusBarLightMode(this)
        findViewById<ToolBar>(R.id.mToolBar).showLeftImage(R.mipmap.back,
                View.OnClickListener {

                    onBackPressed()
                })
        findViewById<ToolBar>(R.id.mToolBar).setTitle(getString(R.string.temporary_contact))
        // The presenter's alphabet fills the side bar first, and setLetters can replace it later.
        findViewById<SideBar2>(R.id.sideBar).setLetters(mPresenter?.mAlphabetArray)
        findViewById<SideBar2>(R.id.sideBar).setTextView(findViewById<TextView>(R.id.mTvHint))
        varyViewHelper?.bindView(lstContact)
        // The loading view stays up until showData or showEmpty swaps in another view.
        varyViewHelper?.showLoadingView()
    }
    fun initAdapter(){
        // The adapter starts with no data, and the list and the side bar both read it through the
        // presenter.
        mPresenter?.adapter = CustomContactAdapter(mActivity, null)
        lstContact.adapter = mPresenter?.adapter
        mPresenter?.initLoaderManager()
    }
    fun initEvent() {
        findViewById<SideBar2>(R.id.sideBar).setOnTouchingLetterChangedListener { _, s ->
            val position = mPresenter?.adapter!!.getPositionForSection(s)
            // A position of -1 means no row exists for the touched letter, so the list does not
            // move.
            if (position != -1) {
                lstContact.setSelection(position)
            }
        }

        lstContact.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {

            }

            override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int,
                                  totalItemCount: Int) {
                if (mPresenter?.adapter == null) return

                val section = mPresenter?.adapter!!.getSectionForPosition(firstVisibleItem)
                // The side bar highlight changes only when the first visible row changes. If
                // scrolling stays on row 5, no new call is made.
                if (firstVisibleItem != mPresenter?.lastFirstVisibleItem) {
                    findViewById<SideBar2>(R.id.sideBar).setChoosePosition(section)
                }
                mPresenter?.lastFirstVisibleItem = firstVisibleItem
            }
        })

        lstContact.setOnItemClickListener { _, _, position, id ->
            // The click position counts header rows, so the header count is subtracted to get
            // the adapter index. For example, with one header, position 3 is adapter item 2. The
            // key is read on the main thread, where the cursor is swapped.
            val readKey = mPresenter?.adapter?.getItem(position - lstContact.headerViewsCount)?.toString()
            // The subscription is kept in mCompositeDisposable, and errors are only logged.
            mCompositeDisposable?.add(Observable.just(0).map {
                readKey
            }.compose(RxUtil.io_main()).subscribe({

                it?.let {
                    Log.d("mgg", "item:" + it)
                    val intent = Intent(mActivity, ContactDetail2Activity::class.java)
                    intent.putExtra(ContactDetail2Activity.TAGID, it)
                    // The flag is true when the presenter's imsi is in
                    // CardInfoManager.getLineImsis(false).
                    intent.putExtra(ContactDetail2Activity.IS_OFFLINE_CARD, CardInfoManager.getLineImsis(false).contains(mPresenter?.imsi))
                    // The imsi extra is added only when it is non-empty.
                    if (mPresenter?.imsi != null && !TextUtils.isEmpty(mPresenter?.imsi)) {
                        intent.putExtra("imsi", mPresenter?.imsi ?: null)
                    }
                    mActivity.startActivity(intent)
                }
            }, { e ->
                Log.e("mgg", "item click failed", e)
            }))
        }
        lstContact.setOnItemLongClickListener { _, _, position, id ->
            var item: Any? = null
            // For an imsi in that list, the press is consumed but no sheet opens. Returning true
            // also stops it from firing a click.
            if (CardInfoManager.getLineImsis(false).contains(mPresenter?.imsi)) {
                return@setOnItemLongClickListener true
            }
            // This uses the same header offset as a tap, so with one header, position 3 reads
            // adapter item 2.
            item = mPresenter?.adapter?.getItem(position - lstContact.headerViewsCount)
            item?.let {
                Log.d("mgg", "item:" + item)
                mPresenter?.getContactEntity(it.toString())
            }

            true
        }

    }
    @Synchronized
    fun showBottomSheetDialog(contactListEntity: ContactModel?) {
        // Any sheet that is showing is dismissed and dropped first, so at most one sheet is
        // tracked. A null model only closes the old one.
        if (mBottomSheetDialog != null && mBottomSheetDialog!!.isShowing) {
            mBottomSheetDialog?.dismiss()
            mBottomSheetDialog = null
        }
        contactListEntity?.let {
            mBottomSheetDialog = ContactBottomSheetDialog(mActivity, it, false)
            mBottomSheetDialog?.imsi = mPresenter?.imsi
            mBottomSheetDialog?.fromAllContact = false
            mBottomSheetDialog?.setMdelContact(object : ContactBottomSheetDialog.delContact {
                override fun onDel(model: ContactModel) {
                    // The sheet closes before the presenter deletes the entry by imsi and contact
                    // key.
                    mBottomSheetDialog?.dismiss()
                    mPresenter?.delete(mPresenter?.imsi!!, model.contactKey!!)
                }
            })
            mBottomSheetDialog?.show()
        }


    }
    override fun getPresenterClass(): Class<TempContactPresenter> = TempContactPresenter::class.java


    fun showError(msg: String) {
        // An empty message shows no toast.
        if (TextUtils.isEmpty(msg)) {
        } else {
            ToastUtils.makeToastOnUIShort(msg)
        }
    }


    fun setLetters(alphabets: ArrayList<String>) {
        findViewById<SideBar2>(R.id.sideBar).setLetters(alphabets.toTypedArray())
    }

    fun showEmpty() {
        // The side bar is hidden here, and showData makes it visible again.
        findViewById<SideBar2>(R.id.sideBar).visibility = View.GONE
        varyViewHelper?.emptyView?.changeType(EmptyView.Type.EMPTY_CONTACTS)
        varyViewHelper?.emptyView?.hidenContactAction()

        varyViewHelper?.showEmptyView()
        // The adapter is notified after the view swap so the list redraws with its current data.
        mPresenter?.adapter?.notifyDataSetChanged()
    }

    fun showData() {
        findViewById<SideBar2>(R.id.sideBar).visibility = View.VISIBLE
        // The list is made visible explicitly alongside the data view.
        lstContact.visibility = View.VISIBLE

        varyViewHelper?.showDataView()
        mPresenter?.adapter?.notifyDataSetChanged()
    }
    override fun tellMeLayout(): Int = R.layout.activity_temp_contact
}
