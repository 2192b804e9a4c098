/*
 * Shows the voice package expense records in a paged list with pull-to-refresh and load-more at
 * the bottom. getRecords(true) loads the first page or refreshes, and getRecords(false) asks for
 * the next page. The presenter answers through showBuyRecord, whose refresh flag chooses between
 * replace and append, or through showError. Both answers stop the refresh spinner and clear the
 * adapter's loading flag. BottomScroll checks that flag so it does not send a second page request
 * while one is pending.
 */
package com.ixvonia.simbox.view.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ixvonia.simbox.R
import com.ixvonia.simbox.adapter.VoicePackageRecordAdapter
import com.ixvonia.simbox.entity.VIPPackageExpenseRecordEntity
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.PackageExpenseRecordPresenter
import com.ixvonia.simbox.util.StatusBarUtil
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.view.PackageExpenseRecordView

class VoicePackageExpenseRecordActivity : BaseMvpActivity<PackageExpenseRecordView,
        PackageExpenseRecordPresenter>(),
    PackageExpenseRecordView {

    /**
     * Set in initView before the scroll listener is attached. BottomScroll dereferences it with
     * !!.
     */
    private var mAdapter: VoicePackageRecordAdapter?= null

    /**
     * refresh = true replaces the list, for the first load or a pull-to-refresh. false appends a
     * page from load-more.
     */
    override fun showBuyRecord(recordList: List<VIPPackageExpenseRecordEntity>?, refresh: Boolean) {
        if (refresh) {
            mAdapter?.setData(recordList)
        } else
            mAdapter?.addData(recordList)
        // Clearing the loading flag lets BottomScroll ask for another page.
        mAdapter?.showLoading(false)
        findViewById<SwipeRefreshLayout>(R.id.srl).apply {
            isRefreshing = false
        }
    }

    override fun showError(message: String) {
        findViewById<SwipeRefreshLayout>(R.id.srl).apply {
            isRefreshing = false
        }
        mAdapter?.showLoading(false)
        // The presenter's message is not shown. The user always sees the generic network error
        // string.
        ToastUtils.makeToastOnUIShort(getString(R.string.error_network))
    }

    /**
     * The layout has its own title text and back image, wired in initView, instead of the base
     * toolbar.
     */
    override fun needToolBar(): Boolean {
        return false
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.StatusBarLightModeWithColor(this, R.color.color_fff5f5f5)
        val title = getString(R.string.expense_record)
        findViewById<TextView>(R.id.tvTitle)?.apply {
            // Drops the last character of the expense_record string. A five-character title, for
            // example, shows its first four. The resource must not be empty, because substring(0,
            // -1) throws.
            text = title.substring(0, title.length - 1)
        }
        findViewById<ImageView>(R.id.ivBack).apply {
            setOnClickListener {
                onBackPressed()
            }
        }
        mAdapter = VoicePackageRecordAdapter(arrayListOf(), this@VoicePackageExpenseRecordActivity)
        findViewById<RecyclerView>(R.id.rvExpenseRecord).apply {
            adapter = mAdapter
        }
        findViewById<RecyclerView>(R.id.rvExpenseRecord).apply {
            layoutManager = LinearLayoutManager(mContext
            )
            addItemDecoration(DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL))
            addOnScrollListener(BottomScroll())
        }
        // apply returns the layout, so the isRefreshing = true after it shows the spinner for the
        // first load started below.
        findViewById<SwipeRefreshLayout>(R.id.srl).apply {
            setOnRefreshListener {
                mPresenter?.getRecords(true)
            }
        }.isRefreshing = true
        // The first load uses refresh = true, so its records replace the empty list the adapter
        // was built with.
        mPresenter?.getRecords(true)
    }

    override fun getPresenterClass() = PackageExpenseRecordPresenter::class.java

    override fun tellMeLayout() = R.layout.act_package_expense_record

    private inner class BottomScroll : RecyclerView.OnScrollListener() {
        private var preY = 0

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            //scrollListener停止滚动时
            if (newState == RecyclerView.SCROLL_STATE_IDLE && !mAdapter!!.isLoading()) {
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                // 获取最后一个可见view的索引
                val lastPosition = layoutManager.findLastVisibleItemPosition()
                val lastView = layoutManager.findViewByPosition(lastPosition)
                // Both checks must hold: the last adapter position is visible and the list is not
                // empty. With 20 items, lastPosition must be 19.
                if (lastPosition == mAdapter!!.itemCount - 1 && !mAdapter!!.isEmpty()) {
                    // The last row must also be fully scrolled in, with its bottom equal to the
                    // RecyclerView's bottom. A partly visible last row does not trigger loading.
                    if (lastView != null && lastView.bottom == recyclerView.bottom) {
                        mPresenter?.getRecords(false)
                        // Setting the loading flag blocks further idle events from requesting
                        // again until showBuyRecord or showError clears it.
                        mAdapter?.showLoading(true)
                    }
                }

            }
        }
    }
}
