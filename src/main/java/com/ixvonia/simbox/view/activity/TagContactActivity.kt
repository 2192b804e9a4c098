/*
 * Shows the contacts carrying one tag in an indexed list with a letter side bar, keeping its data
 * and state in the presenter. initView sets up the back button, the side bar and the loading
 * state. initAdapter puts a new adapter on the presenter and starts its loader. initEvent links
 * the side bar and the list in both directions, opens contact screens on tap, and wires the
 * per-contact and per-tag dialogs. The presenter holds the adapter, the imsi, the current tag
 * model and the last top row, which the listeners read and write.
 */
package com.ixvonia.simbox.view.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.TextView
import com.ixvonia.sdk.common.utils.RxUtil
import com.ixvonia.simbox.R
import com.ixvonia.simbox.adapter.TagContactAdapter
import com.ixvonia.simbox.dbflow.manager.CardInfoManager
import com.ixvonia.simbox.dbflow.querymodels.AllTagsModel
import com.ixvonia.simbox.entity.ContactEntity
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.TagContactPresenter
import com.ixvonia.simbox.util.StatusBarUtil
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.view.custom.EmptyView
import com.ixvonia.simbox.view.dialog.AllTagsItemOnLongClickDialog
import com.ixvonia.simbox.view.dialog.EditNewTagDialog
import com.ixvonia.simbox.view.dialog.TagContactItemOnLongClickDialog
import com.ixvonia.simbox.widget.RxDialogSureCancel
import com.ixvonia.simbox.widget.SideBar2
import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_tag_contact.*

class TagContactActivity : BaseMvpActivity<TagContactActivity, TagContactPresenter>() {
    // Delete-tag confirmation; reset to null whenever its sure or cancel button dismisses it.
    private var rxDeleteTagDialog: RxDialogSureCancel? = null
    // Rename dialog; kept and reused between calls until its sure or cancel button dismisses it
    // and clears this field.
    private var rxRenameTagDialog: EditNewTagDialog? = null

    // No base toolbar; the layout's own mTvTitle carries the title through setToolBarTitle.
    override fun needToolBar(): Boolean {
        return false
    }

    override fun getPresenterClass(): Class<TagContactPresenter> {
        return TagContactPresenter::class.java
    }

    override fun tellMeLayout(): Int {
        return R.layout.activity_tag_contact
    }

    // The loading view is shown before initAdapter starts the loader, so the list shows loading
    // until showData or showEmpty switches it.
    override fun initView(savedInstanceState: Bundle?) {
        initView()
        initAdapter()
        initEvent()
    }

    private fun initView() {
        StatusBarUtil.StatusBarLightMode(this)
        mIvBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                this@TagContactActivity.onBackPressed()
            }
        })
        // The starting letters come from the presenter; setLetters can replace them later.
        sideBar.setLetters(mPresenter?.mAlphabetArray)
        sideBar.setTextView(findViewById<View>(R.id.mTvHint) as TextView)
        // varyViewHelper switches the area of lstContact between loading, empty and data views.
        varyViewHelper?.bindView(lstContact)
        varyViewHelper?.showLoadingView()
    }

    fun setToolBarTitle(msg: String) {
        val mTvTitle = findViewById<View>(R.id.mTvTitle) as TextView
        mTvTitle.text = msg
    }

    fun initAdapter() {
        mPresenter?.let {
            // The adapter starts with null as its second argument and is filled by the loader
            // started below.
            mPresenter!!.adapter = TagContactAdapter(mActivity, null)
        }

        lstContact.setAdapter(mPresenter?.adapter)

        mPresenter?.initLoaderManager()
    }

    fun initEvent() {

        // Touching a letter jumps the list to that section's first row; -1 means no row for the
        // letter, so the list stays put.
        sideBar.setOnTouchingLetterChangedListener { s, section ->
            val position = mPresenter?.adapter!!.getPositionForSection(section)!!
            if (position != -1) {
                lstContact.setSelection(position)
            }
        }

        lstContact.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {

            }

            // Moves the side bar highlight to follow the list's top row.
            override fun onScroll(
                view: AbsListView?,
                firstVisibleItem: Int,
                visibleItemCount: Int,
                totalItemCount: Int
            ) {
                //  scroll view-->sidebar

                if (mPresenter?.adapter == null) {
                    return
                }
                // Section of the top visible row, which picks the side bar letter.
                val section = mPresenter?.adapter!!.getSectionForPosition(firstVisibleItem)

                // The highlight changes only when the top row differs from the last callback; if
                // row 12 is reported twice, the second call skips it.
                if (mPresenter == null || firstVisibleItem != mPresenter?.lastFirstVisibleItem) {
                    sideBar.setChoosePosition(section)
                }

                // Stored on the presenter so the next callback can compare against it.
                mPresenter?.lastFirstVisibleItem = firstVisibleItem
            }
        })

        lstContact.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(
                parent: AdapterView<*>,
                view: View,
                position: Int,
                id: Long
            ) {

                // The item lookup happens in map and the detail screen is opened in subscribe; the
                // disposable goes into mCompositeDisposable.
                mCompositeDisposable?.add(Observable.just(0)
                    .map {
                        var tagID: String? = null
                        if (mPresenter?.adapter != null) {
                            val contactEntity: Any? =
                                mPresenter?.adapter!!.getItem(position - lstContact.headerViewsCount)
                            if (contactEntity != null) {
                                // The item's string form is used as the tag ID handed to the
                                // detail screen.
                                tagID = contactEntity.toString()
                            }
                        }
                        // A null result is an error in RxJava 2, which reaches the empty error
                        // handler, so no screen opens.
                        tagID
                    }
                    .compose(RxUtil.io_main<String?>())
                    .subscribe({ item ->
                        if (item != null) {
                            Log.d("mgg", "item:$item")
                            val details = Intent(mActivity, ContactDetail2Activity::class.java)
                            details.putExtra(ContactDetail2Activity.TAGID, item)
                            // The card counts as offline when the presenter's imsi is among
                            // CardInfoManager.getLineImsis(false).
                            var imsiS = CardInfoManager.getLineImsis(false)
                            if (imsiS.contains(mPresenter?.imsi )) {
                                details.putExtra(ContactDetail2Activity.IS_OFFLINE_CARD, true)
                            } else {
                                details.putExtra(ContactDetail2Activity.IS_OFFLINE_CARD, false)
                            }

                            // The imsi extra is added only when it is neither null nor empty.
                            if (mPresenter?.imsi != null) {
                                if (!TextUtils.isEmpty(mPresenter?.imsi)) {
                                    details.putExtra("imsi", mPresenter?.imsi)
                                }
                            }

                            mActivity.startActivity(details)
                        }
                    }, {}))
            }
        })

        // 联系人item长按删除，编辑
        lstContact.setOnItemLongClickListener(object : AdapterView.OnItemLongClickListener {
            // Always returns true, so the long press is consumed; for a card whose imsi is in the
            // line list, no dialog is built and its contacts cannot be changed here.
            override fun onItemLongClick(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ): Boolean {
                var imsiS = CardInfoManager.getLineImsis(false)
                if (imsiS.contains(mPresenter?.imsi)) {
                    return true
                }
                // Same header offset as in the tap handler; here the adapter must be non-null or
                // the !! throws.
                val contactEntity: Any? =
                    mPresenter?.adapter!!.getItem(position - lstContact.headerViewsCount)
                if (contactEntity != null) {
                    val tagContactItemOnLongClickDialog =
                        TagContactItemOnLongClickDialog(mActivity)
                    tagContactItemOnLongClickDialog.setOnItemListener(object :
                        TagContactItemOnLongClickDialog.OnItemListener {
                        override fun onDelTagContact() {

                            // A one-element list so the presenter's batch cancel removes just this
                            // contact from the tag.
                            val contactIds = ArrayList<String>()
                            contactIds.add(contactEntity.toString())

                            mPresenter?.cancelContactTag(contactIds)
                        }

                        override fun onEditTagContact() {

                            if (contactEntity != null) {
                                val contactDetailIntent =
                                    Intent(mActivity, OperContactActivity::class.java)
                                val bundle = Bundle()
                                if (mPresenter?.imsi != null) {
                                    if (!TextUtils.isEmpty(mPresenter?.imsi)) {
                                        bundle.putString("imsi", mPresenter?.imsi)
                                    }
                                }
                                // The edit screen reads its arguments from this bundle, stored
                                // under the "OperContactActivity" key with Edit set to true.
                                bundle.putString(ContactEntity.TAGID, contactEntity.toString())
                                bundle.putBoolean("Edit", true)
                                contactDetailIntent.putExtra("OperContactActivity", bundle)
                                startActivity(contactDetailIntent)
                            }
                        }

                    })
                }
                return true
            }
        })

        // Passes the current tag model and the imsi to the screen that picks contacts to add to
        // this tag.
        this@TagContactActivity.tvSelectContactAddTag.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                val selectContactAddTagIntent =
                    Intent(mActivity, SelectContactAddTagActivity::class.java)
                selectContactAddTagIntent.putExtra(
                    "ITEM_DATA",
                    mPresenter?.mAllTagsModel
                )
                selectContactAddTagIntent.putExtra("imsi", mPresenter?.imsi)
                mActivity.startActivity(selectContactAddTagIntent)
            }
        })

        // Hooks the tag-level delete and rename actions to the dialogs below, both working on the
        // presenter's current tag model.
        this@TagContactActivity.tvContactTagActionMore.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                val allTagsItemOnLongClickDialog =
                    AllTagsItemOnLongClickDialog(mActivity)
                allTagsItemOnLongClickDialog.setOnItemListener(object :
                    AllTagsItemOnLongClickDialog.OnItemListener {
                    override fun onDelContactTag() {

                        deleteTagDialog(mPresenter?.mAllTagsModel)
                    }

                    override fun onRenameContactTag() {
                        renameContactTagDialog(mPresenter?.mAllTagsModel)
                    }
                })
            }
        })
    }

    //删除标签dialog
    fun deleteTagDialog(data: AllTagsModel?) {

        if (rxDeleteTagDialog == null) {
            rxDeleteTagDialog = RxDialogSureCancel(mActivity)
        }

        // A new dialog is built on every call, replacing any kept one, so the listeners below
        // belong to this instance.
        rxDeleteTagDialog = RxDialogSureCancel(mContext)
        rxDeleteTagDialog?.setContent(getString(R.string.delete_the_tag))
        rxDeleteTagDialog?.setBlodTitle("")

        // deleteTag runs whether or not the dialog is showing; only dismissal and clearing the
        // field depend on it.
        rxDeleteTagDialog?.sureView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                rxDeleteTagDialog?.let {
                    mPresenter?.deleteTag()

                    if (it.isShowing) {
                        it.dismiss()
                        rxDeleteTagDialog = null
                    }
                }
            }
        })

        // Cancel only closes the dialog and clears the field; nothing is deleted.
        rxDeleteTagDialog?.cancelView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (rxDeleteTagDialog != null && rxDeleteTagDialog!!.isShowing) {
                    rxDeleteTagDialog!!.dismiss()
                    rxDeleteTagDialog = null
                }
            }
        })

        rxDeleteTagDialog?.show()
    }

    // Reuses the kept dialog when one exists, so listeners set here replace the earlier ones.
    fun renameContactTagDialog(data: AllTagsModel?) {

        if (rxRenameTagDialog == null) {
            rxRenameTagDialog = EditNewTagDialog(this@TagContactActivity)
        }

        rxRenameTagDialog?.setTitle(getString(R.string.rename_contact_tag_tip))

        // Prefills the edit box with the current tag name when there is one.
        if (mPresenter?.mAllTagsModel != null && mPresenter?.mAllTagsModel?.tagName != null) {
            rxRenameTagDialog?.setEditTextMsg(mPresenter?.mAllTagsModel?.tagName!!);
        }


        rxRenameTagDialog?.sureView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                rxRenameTagDialog?.let {
                    // Input is trimmed, so "  work " becomes "work"; blank input skips the rename
                    // but the dialog still closes.
                    val s = rxRenameTagDialog?.editText?.text?.trim().toString()
                    if (!TextUtils.isEmpty(s)) {

                        mPresenter?.renameContactTag(s)
                    }

                    // Clearing the field makes the next call build a fresh dialog.
                    if (it.isShowing) {
                        it.dismiss()
                        rxRenameTagDialog = null
                    }
                }
            }
        })

        rxRenameTagDialog?.cancelView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (rxRenameTagDialog != null && rxRenameTagDialog!!.isShowing) {
                    rxRenameTagDialog!!.dismiss()
                    rxRenameTagDialog = null
                }
            }
        })

        rxRenameTagDialog?.show()
    }


    // Replaces the side bar letters, as after a reload with different initials.
    fun setLetters(alphabets: ArrayList<String>) {
        sideBar.setLetters(alphabets.toTypedArray())
    }

    // Empty messages make no toast.
    fun showError(msg: String) {
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.makeToastOnUIShort(msg)
        }
    }

    // Hides the side bar and shows the contacts empty view with its contact action hidden, then
    // refreshes the adapter so rows already drawn are redrawn.
    fun showEmpty() {
        sideBar.setVisibility(View.GONE)

        varyViewHelper?.emptyView?.changeType(EmptyView.Type.EMPTY_CONTACTS)
        varyViewHelper?.emptyView?.hidenContactAction()

        varyViewHelper?.showEmptyView()

        if (mPresenter?.adapter != null) {
            mPresenter?.adapter!!.notifyDataSetChanged()
        }

    }

    // Brings back the side bar and list that showEmpty hid, switches to the data view and
    // refreshes the rows.
    fun showData() {
        sideBar.setVisibility(View.VISIBLE)
        lstContact.setVisibility(View.VISIBLE)

        varyViewHelper?.showDataView()

        if (mPresenter?.adapter != null) {
            mPresenter?.adapter!!.notifyDataSetChanged()
        }
    }

}
