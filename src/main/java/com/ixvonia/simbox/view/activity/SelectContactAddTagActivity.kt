/*
 * Shows contacts from a Cursor in a list with a letter side bar, lets the user tick them, and
 * passes the chosen contact ids to the presenter so a tag can be saved. The presenter holds the
 * adapter, the alphabet and the last first-visible row, and the activity reads all of these from
 * it. The adapter exists only after initAdapter is called with a cursor, so every listener checks
 * for it before use. showEmpty and showData switch the bound content area between the empty view
 * and the list.
 */
package com.ixvonia.simbox.view.activity

import android.database.Cursor
import android.os.Bundle
import android.view.View
import android.widget.AbsListView
import android.widget.AdapterView
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.adapter.SelectContactAddTagAdapter
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.SelectContactAddTagPresenter
import com.ixvonia.simbox.util.StatusBarUtil
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.view.custom.EmptyView
import com.ixvonia.simbox.widget.SideBar2
import kotlinx.android.synthetic.main.activity_select_contact_add_tag.*

class SelectContactAddTagActivity : BaseMvpActivity<SelectContactAddTagActivity, SelectContactAddTagPresenter>(), View.OnClickListener, AdapterView.OnItemClickListener {
    // Runs the private setup first, then starts loading through the presenter, and finally
    // attaches listeners.
    override fun initView(bundle: Bundle?) {
        StatusBarUtil.StatusBarLightMode(this)
        initView()
        initData()
        initEvent()
    }

    // The side bar starts with the presenter's alphabet, and setLetters can replace it later;
    // binding mRlContent lets showEmpty and showData swap that area.
    private fun initView() {
        mSideBar2.letters = mPresenter?.mAlphabetArray
        mSideBar2.setTextView(mTvHint)
        if(varyViewHelper!=null){
            varyViewHelper!!.bindView(mRlContent)
        }
    }

    fun initData() {
        mPresenter?.initLoaderManager()
    }

    // The adapter is stored on the presenter so the listeners, onClick and onItemClick all work on
    // the same instance.
    fun initAdapter(data: Cursor) {
        mPresenter?.mAdapter = SelectContactAddTagAdapter(mActivity, data)
        mListview.adapter = mPresenter?.mAdapter
        mPresenter?.mAdapter!!.setOnItemClickListener(object : SelectContactAddTagAdapter.OnItemClickListener {
            override fun onClickSize(size: Int) {
                // The count comes from the size of selectContactsIdSet, not from the size argument
                // of the callback.
                mTvSelected.text = String.format(getString(R.string.message_checked_count), mPresenter?.mAdapter!!.selectContactsIdSet.size)
            }
        })
    }
    override fun tellMeLayout(): Int {
        return R.layout.activity_select_contact_add_tag
    }

    override fun needToolBar(): Boolean {
        return false
    }

    fun initEvent() {
        mSideBar2!!.setOnTouchingLetterChangedListener(object : SideBar2.OnTouchingLetterChangedListener {
            override fun onTouchingLetterChanged(s: String, index: Int) {
                // Touching a letter maps its index to the list position where that section starts;
                // a result of -1 is ignored, so the list does not move.
                val section = mPresenter?.mAdapter?.getPositionForSection(index) ?: return
                if (section != -1) {
                    mListview.setSelection(section)
                }
            }
        })
        mListview!!.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
            }

            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                //让侧边栏跟随首个可见项所在的字母
                if (mPresenter?.mAdapter == null) {
                    return
                }
                // The side bar's highlighted letter is moved only when the first visible row
                // differs from the one stored on the presenter, so scrolling within the same row
                // does not reset it.
                var section = mPresenter?.mAdapter!!.getSectionForPosition(firstVisibleItem)
                if (mPresenter == null || firstVisibleItem != mPresenter!!.lastFirstVisibleItem) {
                    mSideBar2!!.setChoosePosition(section)
                }
                if (mPresenter != null) {
                    mPresenter!!.lastFirstVisibleItem = firstVisibleItem
                }
            }
        })
        mListview.onItemClickListener = this
        tvDone.setOnClickListener(this)
        mTvSelect.setOnClickListener(this)
        if(varyViewHelper!=null ){
            // The empty view's contacts action gets a listener that does nothing.
            varyViewHelper!!.emptyView?.processContacts(View.OnClickListener {  })
        }
        mTvSelectedCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The checkbox state after the tap decides the action: checked selects every row,
            // enables Done and offers cancel; unchecked clears every row and disables Done.
            R.id.mTvSelect -> {//勾选全部. 取消全部
                if (mPresenter?.mAdapter != null) {
                    if (mTvSelect.isChecked) {
                        mPresenter?.mAdapter!!.setCheckedAll(true)
                        mTvSelect.text = getString(R.string.cancel_select_all)
                        tvDone.isEnabled = true
                    } else {
                        mPresenter?.mAdapter!!.setCheckedAll(false)
                        tvDone.isEnabled = false
                        mTvSelect.text = getString(R.string.select_all)
                    }
                    mPresenter?.mAdapter!!.notifyDataSetChanged()
                    mTvSelected.text = String.format(getString(R.string.message_checked_count), mPresenter?.mAdapter!!.selectContactsIdSet.size)
                }
            }
            R.id.tvDone -> {//完成选择,保存联系人标签
                if (mPresenter?.mAdapter != null) {
                    // Saving goes ahead only when at least one contact id is selected, and the
                    // whole id set is passed to saveContactTag.
                    if (!mPresenter?.mAdapter!!.selectContactsIdSet.isEmpty()) {
                        val canDeal = (mPresenter!=null)&&(mPresenter?.mAdapter!=null) && (!mPresenter?.mAdapter!!.selectContactsIdSet.isEmpty())
                        if(canDeal) {
                            Timber.e("selectContactsIdSet:" + mPresenter?.mAdapter!!.selectContactsIdSet.toString())
                            if (mPresenter != null) {
                                mPresenter?.saveContactTag(mPresenter!!.mAdapter!!.selectContactsIdSet)
                            }
                        }else{
                            ToastUtils.makeToastOnUIShort(getString(R.string.choose_contact_tip))
                        }
                    }
                }
            }
        }
    }


    // The row's view holder is toggled and its checked state is stored in selectedMap under the
    // row position. The select-all and Done controls are then set from that map.
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val holder  = view?.tag as SelectContactAddTagAdapter.Holder

        holder.cbSelected.toggle()
        mPresenter?.mAdapter?.selectedMap!!.put(position, holder.cbSelected.isChecked)

        if(mPresenter!=null){
            mPresenter?.mAdapter?.notifyDataSetChanged()
        }

        // Select-all shows as checked only when no entry in selectedMap is false. For example,
        // with 3 of 5 rows ticked it reads "select all", and Done is enabled because some entry is
        // true.
        if(mPresenter!!.mAdapter!!.selectedMap.containsValue(false)){
            mTvSelect.isChecked = false
            mTvSelect.text = getString(R.string.select_all)
            mTvSelected.text = String.format(getString(R.string.message_checked_count), 0)
        }else{
            mTvSelect.isChecked = true
            mTvSelect.text = getString(R.string.cancel_select_all)
            mTvSelected.text = String.format(getString(R.string.message_checked_count), mPresenter?.mAdapter?.count)
        }
        tvDone.isEnabled = mPresenter?.mAdapter!!.selectedMap.containsValue(true)

        if(mPresenter!=null){
            mPresenter?.mAdapter?.notifyDataSetChanged()
        }
        // This final line overwrites the count set in either branch above, so the label always
        // ends up showing the size of selectContactsIdSet.
        mTvSelected.setText(String.format(getString(R.string.message_checked_count), mPresenter?.mAdapter?.selectContactsIdSet!!.size))
    }

    // Replaces the side bar's letters with the given list.
    fun setLetters(alphabets: MutableList<String>) {
        mSideBar2!!.letters = alphabets.toTypedArray()
    }
    // Hides the side bar and shows the contacts-type empty view with its action hidden.
    fun showEmpty(){
        mSideBar2?.visibility = View.GONE
        if(varyViewHelper!=null){
            varyViewHelper?.emptyView?.changeType(EmptyView.Type.EMPTY_CONTACTS)
            varyViewHelper?.emptyView?.hidenContactAction()
            varyViewHelper?.showEmptyView()
        }
        mPresenter?.mAdapter?.notifyDataSetChanged()
    }
    // Makes the side bar and list visible again and swaps the content area back to the data view.
    fun showData(){
        mSideBar2.visibility = View.VISIBLE
        mListview.visibility = View.VISIBLE
        varyViewHelper?.showDataView()
        mPresenter?.mAdapter?.notifyDataSetChanged()
    }

    // Tells the base activity which presenter class to use.
    override fun getPresenterClass(): Class<SelectContactAddTagPresenter> {
        return SelectContactAddTagPresenter::class.java
    }
}
