/*
 * Shows a list of stored card records and lets the user delete one after a confirmation dialog, or
 * reorder them by dragging. initView builds the adapter around mItems, sets up a drag helper,
 * starts in normal mode and asks the presenter to load data, whose result arrives through
 * showContent. switch_ moves between normal and sort mode by changing the toolbar buttons, the
 * adapter's drag flag and whether the touch helper is attached. Confirming a sort hands mItems to
 * the presenter, and orderSucess refreshes the card cache, returns to normal mode and reloads.
 */
package com.ixvonia.simbox.view.activity

import android.os.Bundle

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixvonia.simbox.R
import com.ixvonia.simbox.adapter.PrimaryAndSecondaryCardSettingsAdapter
import com.ixvonia.simbox.dbflow.manager.CardInfoManager
import com.ixvonia.simbox.dbflow.models.CardInfoModel
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.PrimaryAndSecondaryCardSettingsPresenter
import com.ixvonia.simbox.util.StatusBarUtil
import com.ixvonia.simbox.view.custom.EmptyView
import com.ixvonia.simbox.widget.RxDialogSureCancel
import com.ixvonia.simbox.widget.helper.OnStartDragListener
import com.ixvonia.simbox.widget.helper.SimpleItemTouchHelperCallback

import kotlinx.android.synthetic.main.activity_primary_and_secondary_card_settings.*

class PrimaryAndSecondaryCardSettingsActivity : BaseMvpActivity<PrimaryAndSecondaryCardSettingsActivity, PrimaryAndSecondaryCardSettingsPresenter>(), OnStartDragListener, PrimaryAndSecondaryCardSettingsAdapter.OnItemClickListener {

    // 记录item 的数据
    private var mItems: ArrayList<CardInfoModel> = java.util.ArrayList()

    // 排序adapter
    var adapter: PrimaryAndSecondaryCardSettingsAdapter? = null

    // Created once in initView, but attached to the list only while in sort mode, so items can be
    // dragged only then.
    var mItemTouchHelper: ItemTouchHelper? = null
    // True only in sort mode; onClick reads it so that taps made while reordering do not open the
    // delete dialog.
    var orderBy = false
    // Kept as a field so that an earlier dialog can be dismissed before a new one opens, and again
    // in onDestroy.
    var rxDialogSureCancel: RxDialogSureCancel? = null

    override fun getPresenterClass(): Class<PrimaryAndSecondaryCardSettingsPresenter> {
        return PrimaryAndSecondaryCardSettingsPresenter::class.java
    }

    override fun tellMeLayout(): Int {
        return R.layout.activity_primary_and_secondary_card_settings
    }

    override fun initView(savedInstanceState: Bundle?) {
        // 状态栏浅色模式
        StatusBarUtil.StatusBarLightMode(this)
        mToolBar.setTitle(R.string.offline_card_setting)
        varyViewHelper?.bindView(mRecyclerView)
        varyViewHelper?.showLoadingView()
        // mItems is passed to the adapter, and showContent refills that same list in place rather
        // than assigning a new one.
        adapter = PrimaryAndSecondaryCardSettingsAdapter(this, this, mItems)
        adapter?.setOnItemClickListener(this)
        mRecyclerView.setHasFixedSize(true)
        mRecyclerView.adapter = adapter
        mRecyclerView.layoutManager = LinearLayoutManager(mActivity)
        val callback = SimpleItemTouchHelperCallback(adapter)
        mItemTouchHelper = ItemTouchHelper(callback)
        // Runs before loadData, so the toolbar shows the back and sort buttons and dragging is off
        // from the start.
        switch_(false)
        mPresenter?.loadData()
    }

    /**
     * 排序 或者 非排序
     * @param order true 排序，false 非排序
     */
    private fun switch_(order: Boolean) {
        if (order) {
            // 排序
            mToolBar.showLeftTitle(R.string.cancel) { switch_(false) }
            mToolBar.showRightTitle(R.string.confirm) { order() }
            mToolBar.hideLeftImage()
            adapter?.setDrag(true)
            // Attaching enables the drag callbacks, and the normal branch detaches the helper by
            // passing null.
            mItemTouchHelper?.attachToRecyclerView(mRecyclerView)
            orderBy = true
        } else {
            // 正常
            mToolBar.hidenLeftTitle()
            mToolBar.showLeftImage(R.mipmap.back) { onBackPressed() }
            mToolBar.showRightTitle(R.string.orderby) {
                // Sort mode is entered only when at least one item is present; on an empty list
                // the button does nothing.
                if (mItems.size > 0) switch_(true)
            }
            mToolBar.showLeftImage()
            adapter?.setDrag(false)
            mItemTouchHelper?.attachToRecyclerView(null)
            orderBy = false
        }
        // Rebinds every row so that each one picks up the new drag flag.
        adapter?.notifyDataSetChanged()
    }

    /**
     * 更新数据
     */
    fun showContent(cardInfoEntitys: List<CardInfoModel>?) {
        // A null list and an empty list are handled alike: mItems is cleared and the empty view is
        // shown.
        if (cardInfoEntitys != null && cardInfoEntitys.isNotEmpty()) {
            mItems.clear()
            mItems.addAll(cardInfoEntitys)

            varyViewHelper?.showDataView()
        } else {
            // 如果没有就更新图片
            mItems.clear()
            varyViewHelper?.emptyView?.changeType(EmptyView.Type.EMPTY_OFFLINE_SIM_MAIN)
            varyViewHelper?.showEmptyView()
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * 开始拖动listener 回调
     */
    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder?) {
        // A drag is started only when the callback supplies a non-null view holder.
        if (viewHolder != null)
            mItemTouchHelper?.startDrag(viewHolder)
    }

    override fun onClick(position: Int) {
        if (!orderBy) {
            isDelete(position)
        }
    }

    override fun onLongClick(position: Int) {
    }

    /**
     * 是否删除
     */
    fun isDelete(position: Int) {
        // If a dialog from an earlier tap is still showing, it is dismissed and dropped, so only
        // one is ever open.
        if (rxDialogSureCancel?.isShowing==true) {
            rxDialogSureCancel?.dismiss()
            rxDialogSureCancel=null
        }
        rxDialogSureCancel = RxDialogSureCancel(mContext)
        rxDialogSureCancel?.setContent(getString(R.string.delete_offlinecard_data_tip))
        rxDialogSureCancel?.setTitle("")
        rxDialogSureCancel?.sureView?.setOnClickListener {
            rxDialogSureCancel?.cancel()
            // The position is captured when the dialog opens. On confirm, the record at that index
            // is deleted by its imsi, and !! throws if imsi is null.
            mItems[position]?.let { mPresenter?.delete(it.imsi!!) }
        }
        rxDialogSureCancel?.cancelView?.setOnClickListener { rxDialogSureCancel?.cancel() }
        rxDialogSureCancel?.show()
    }

    /**
     * 排序
     */
    fun order() {
        // The list is passed in its current order, and orderSucess below completes the flow after
        // a successful sort.
        mPresenter?.order(mItems)
    }

    /**
     * 排序成功
     */
    fun orderSucess() {
        // The cache is refreshed before the reload, and the screen leaves sort mode first.
        CardInfoManager.updateCacheCards()
        switch_(false)
        mPresenter?.loadData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // A dialog still showing when the activity is destroyed is dismissed so that it does not
        // outlive its window.
        if (rxDialogSureCancel?.isShowing==true) {
            rxDialogSureCancel?.dismiss()
            rxDialogSureCancel=null
        }
    }
}
