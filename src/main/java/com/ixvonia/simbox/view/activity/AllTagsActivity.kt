/*
 * Shows the tags of one SIM card, chosen by the "imsi" intent extra, and passes user actions on
 * them to AllTagsPresenter. initView reads the extra, sets up the list and the
 * StatusLayoutManager, shows the loading layout and asks the presenter for the tags. showData,
 * showEmpty, showError and deleteTag are public entry points that update mData, the adapter and
 * the status layout. A tap opens TagContactActivity for the tapped tag. A long press offers delete
 * or rename, and each choice is confirmed in a dialog before the presenter is called.
 */
package com.ixvonia.simbox.view.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.adapter.AllTagsAdapter
import com.ixvonia.simbox.dbflow.querymodels.AllTagsModel
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.AllTagsPresenter
import com.ixvonia.simbox.util.LogUtils
import com.ixvonia.simbox.util.StatusBarUtil
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.view.dialog.AllTagsItemOnLongClickDialog
import com.ixvonia.simbox.view.dialog.EditNewTagDialog
import com.ixvonia.simbox.widget.RxDialogSureCancel
import com.ixvonia.simbox.widget.statuslayoutmanager.OnStatusChildClickListener
import com.ixvonia.simbox.widget.statuslayoutmanager.StatusLayoutManager

import kotlinx.android.synthetic.main.activity_all_tags.*

/**
 * Description: 所有标签页面
 */
class AllTagsActivity : BaseMvpActivity<AllTagsActivity, AllTagsPresenter>(), AllTagsAdapter.OnItemClickListener, View.OnClickListener {

    // IMSI of the card whose tags are shown. It is read once in initView and passed to every
    // presenter call and to TagContactActivity. If it is null, initView closes the page.
    var mCardImsi:String? = null
    private var mStatusLayoutManager: StatusLayoutManager? = null
    private var mAdapter: AllTagsAdapter? = null
    // AllTagsAdapter gets this list by reference, and the positions given to onClick and
    // onLongClick index into it. So it is only changed in place, always together with an adapter
    // notification.
    private val mData = ArrayList<AllTagsModel>()
    /** 新建标签对话框 */
    private var rxEditNewTagDialog: EditNewTagDialog? = null
    /** 重命名标签对话框 */
    private var rxRenameTagDialog: EditNewTagDialog? = null
    /** 删除标签对话框 */
    private var rxDeleteTagDialog: RxDialogSureCancel? = null

    // No toolbar from the base activity; the layout has its own back button, ivBack.
    override fun needToolBar(): Boolean {
        return false
    }

    override fun tellMeLayout(): Int {
        return R.layout.activity_all_tags
    }

    override fun getPresenterClass(): Class<AllTagsPresenter> {
        return AllTagsPresenter::class.java
    }

    override fun initView(savedInstanceState: Bundle?) {
        //改变状态栏为黑色字体
        StatusBarUtil.StatusBarLightMode(this)
        // getStringExtra gives null when the extra is missing; the end of this method handles that
        // case.
        mCardImsi = intent.getStringExtra("imsi")
        //返回按钮
        ivBack.setOnClickListener(this)
        //新建标签按钮
        tvNewTag.setOnClickListener(this)
        //列表适配器
        mAdapter = AllTagsAdapter(this,mData)
        mAdapter?.setOnItemClickListener(this)
        mRecyclerView.setHasFixedSize(true)
        mRecyclerView.adapter = mAdapter
        mRecyclerView.layoutManager = LinearLayoutManager(mActivity)
        //状态切换控制
        mStatusLayoutManager = StatusLayoutManager.Builder(mRecyclerView!!)
                .setDefaultEmptyText(R.string.no_tags)
                .setDefaultEmptyImg(R.mipmap.no_tags)
                .setDefaultEmptyClickViewVisible(false)
                .setOnStatusChildClickListener(object : OnStatusChildClickListener {
                    // Clicks on status-layout children are ignored; the empty view's click target
                    // is hidden above.
                    override fun onErrorChildClick(view: View) {
                    }

                    override fun onEmptyChildClick(view: View) {
                    }

                    override fun onCustomerChildClick(view: View) {
                    }

                })
                .build()
        // Loading stays visible until showData, showEmpty or deleteTag switches to another layout.
        mStatusLayoutManager?.showLoadingLayout()
        // Tags are only requested with a known IMSI; without one there is nothing to load, so the
        // page closes.
        if(null != mCardImsi) {
            mPresenter?.getAllTags(mCardImsi)
        }else{
            Timber.e("mCardImsi is null")
            //缺少IMSI时关闭页面
            finish()
        }
    }

    override fun onClick(v: View?) {
        // Only the two views registered in initView are handled; any other id does nothing.
        when (v?.id) {
            //返回
            R.id.ivBack -> {
                finish()
            }
            //新建标签
            R.id.tvNewTag -> {
                newTagDialog()
            }
        }
    }

    /**
     * 弹出新建标签对话框
     */
    private fun newTagDialog(){
        // The dialog is reused while the field holds it, and a new one is built after either
        // button has dismissed it and cleared the field.
        if (rxEditNewTagDialog == null) {
            rxEditNewTagDialog = EditNewTagDialog(this)
        }
        rxEditNewTagDialog?.setTitle(getString(R.string.new_tag))
        // The listeners are set again on every call, replacing any set earlier on the same
        // instance.
        rxEditNewTagDialog?.sureView?.setOnClickListener {
            val dialog = rxEditNewTagDialog
            if (dialog != null) {
                // Trimmed input, so "  work " becomes "work" and "   " becomes empty. Empty input
                // creates no tag, but the dialog still closes.
                val tagName = rxEditNewTagDialog?.editText?.text?.trim().toString()
                if (!TextUtils.isEmpty(tagName)) {
                    mPresenter?.newTag(tagName)
                }
                // Clearing the field after dismiss makes the next newTagDialog call build a new
                // dialog.
                if (dialog.isShowing){
                    dialog.dismiss()
                    rxEditNewTagDialog = null
                }
            }
        }
        rxEditNewTagDialog?.cancelView?.setOnClickListener {
            if (rxEditNewTagDialog != null && rxEditNewTagDialog!!.isShowing
                    ) {
                rxEditNewTagDialog!!.dismiss()
                rxEditNewTagDialog = null
            }
        }
        rxEditNewTagDialog?.show()
    }


    /**
     * 标签Item点击
     */
    override fun onClick(position: Int) {
        // position comes from AllTagsAdapter and indexes mData directly.
        LogUtils.e("onClick($position: Int)" + mData[position].toString())
        var intent = Intent(mActivity,TagContactActivity::class.java)
        // Intent.putExtra only takes an object that is Serializable or Parcelable, so AllTagsModel
        // must be one of these.
        intent.putExtra("ITEM_DATA",mData[position])
        intent.putExtra("imsi",mCardImsi)
        mActivity.startActivity(intent)
    }

    /**
     * 标签Item长按
     */
    override fun onLongClick(position: Int) {
        LogUtils.e("onLongClick($position: Int)" + mData[position].toString())
        // Both callbacks capture position and read mData only when an option is chosen.
        AllTagsItemOnLongClickDialog(mActivity).setOnItemListener(object : AllTagsItemOnLongClickDialog.OnItemListener{
            // 删除联系人标签
            override fun onDelContactTag() {
                LogUtils.e("onDelContactTag($position: Int)" + mData[position].toString())
                deleteTagDialog(mData[position])
            }
            //重命名标签
            override fun onRenameContactTag() {
                LogUtils.e("onRenameContactTag($position: Int)" + mData[position].toString())
                renameContactTagDialog(mData[position])
            }
        })
    }

    /**
     * 删除标签对话框
     */
    fun deleteTagDialog(data: AllTagsModel){
        if (rxDeleteTagDialog == null) {
            //绑定对话框
            rxDeleteTagDialog = RxDialogSureCancel(mActivity)
        }
        rxDeleteTagDialog = RxDialogSureCancel(mContext)
        rxDeleteTagDialog?.setContent(getString(R.string.delete_the_tag))
        rxDeleteTagDialog?.setBlodTitle("")
        rxDeleteTagDialog?.sureView?.setOnClickListener {
            val dialog = rxDeleteTagDialog
            if (dialog != null) {
                // This only sends the request. The row leaves the list when deleteTag(data) is
                // called, not on this click.
                mPresenter?.deleteTag(mCardImsi,data)
                if (dialog.isShowing) {
                    dialog.dismiss()
                    rxDeleteTagDialog = null
                }
            }
        }
        rxDeleteTagDialog?.cancelView?.setOnClickListener {
            if (rxDeleteTagDialog != null && rxDeleteTagDialog!!.isShowing
                    ) {
                rxDeleteTagDialog!!.dismiss()
                rxDeleteTagDialog = null
            }
        }
        rxDeleteTagDialog?.show()
    }

    /**
     * 重命名标签对话框
     */
    fun renameContactTagDialog(data: AllTagsModel){
        if (rxRenameTagDialog == null) {
            rxRenameTagDialog = EditNewTagDialog(this)
        }
        rxRenameTagDialog?.setTitle(getString(R.string.rename_contact_tag_tip))
        // The current name fills the edit text; the !! throws if the model has no tagName.
        rxRenameTagDialog?.setEditTextMsg(data.tagName!!)
        rxRenameTagDialog?.sureView?.setOnClickListener {
            val dialog = rxRenameTagDialog
            if (dialog != null) {
                val newName = rxRenameTagDialog?.editText?.text?.trim().toString()
                if (!TextUtils.isEmpty(newName)) {
                    // Empty trimmed names are ignored. The original model goes to the presenter
                    // together with the new name.
                    mPresenter?.renameContactTag(mCardImsi,newName,data)
                }
                if (dialog.isShowing){
                    dialog.dismiss()
                    rxRenameTagDialog = null
                }
            }
        }
        rxRenameTagDialog?.cancelView?.setOnClickListener {
            if (rxRenameTagDialog != null && rxRenameTagDialog!!.isShowing
            ) {
                rxRenameTagDialog!!.dismiss()
                rxRenameTagDialog = null
            }
        }
        rxRenameTagDialog?.show()
    }

    /**
     * 显示错误提示
     */
    fun showError(msg: String) {
        // An empty message shows no toast.
        if(!TextUtils.isEmpty(msg)){
            ToastUtils.makeToastOnUIShort(msg)
        }
    }

    /**
     * 显示空页面
     */
    fun showEmpty() {
        // Replaces whatever layout is showing, loading included, with the no_tags empty view set
        // up in initView.
        mStatusLayoutManager?.showEmptyLayout()
    }

    /**
     * 删除标签
     */
    fun deleteTag(data:AllTagsModel){
        if(null != mData) {
            // Finding the row relies on AllTagsModel equality. With rows [A,B,C] and data equal to
            // B, index 1 is removed, notifyItemRemoved(1) drops that row, and
            // notifyItemRangeChanged(0,2) rebinds the remaining rows with their new positions.
            if (mData.contains(data)){
                val index = mData.indexOf(data)
                mData.remove(data)
                mAdapter?.notifyItemRemoved(index)
                mAdapter?.notifyItemRangeChanged(0,mData.size)
            }
            // The layout is chosen again even when data was not in the list.
            if (mData.isNotEmpty()) {
                mStatusLayoutManager?.showSuccessLayout()
            } else {
                mStatusLayoutManager?.showEmptyLayout()
            }
        }
    }

    /**
     * 显示标签列表
     */
    fun showData(data: List<AllTagsModel>) {
        //设置数据
        mData.clear()
        // The contents are copied into mData instead of replacing the list, because the adapter
        // holds this same list.
        mData.addAll(data)
        //更新Adapter
        mAdapter?.notifyDataSetChanged()
        // For example, an empty data list switches the page from loading to the empty layout.
        if (mData.isNotEmpty()) {
            mStatusLayoutManager?.showSuccessLayout()
        } else {
            mStatusLayoutManager?.showEmptyLayout()
        }
        mAdapter?.notifyItemRangeChanged(0,data.size)
    }
}
