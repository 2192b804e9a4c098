/*
 * Lists call-forwarding settings in an expandable CallForwardAdapter, with a StateManager that
 * switches between a no-card state and the list. initView builds the state manager before initData
 * asks the presenter to load data. loadDataRusult then takes the loaded device items and picks the
 * state to show.
 */
package com.ixvonia.simbox.view.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.gyf.immersionbar.ImmersionBar
import com.ixvonia.simbox.R
import com.ixvonia.simbox.business.box.bean.DeviceInfoItem
import com.ixvonia.simbox.business.callforward.widget.CallForwardAdapter
import com.ixvonia.simbox.business.statemanager.loader.StateRepository
import com.ixvonia.simbox.business.statemanager.manager.StateManager
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.CallForwardSettingPresenter
import kotlinx.android.synthetic.main.activity_callforward_setting.*

class CallForwardSettingActivity : BaseMvpActivity<CallForwardSettingActivity, CallForwardSettingPresenter>() {

    private var mAdapter: CallForwardAdapter? = null

    override fun getPresenterClass(): Class<CallForwardSettingPresenter> = CallForwardSettingPresenter::class.java
    override fun tellMeLayout(): Int = R.layout.activity_callforward_setting

    // Set in initStateManager. Before that, the safe calls make showState in loadDataRusult do
    // nothing.
    var stateManager: StateManager? = null
    override fun initView(savedInstanceState: Bundle?) {
        initArgs(intent)
        initStateManager()
        initView()
        initData(savedInstanceState)
    }

    private fun initStateManager() {
        stateManager = StateManager.newInstance(this, StateRepository(this)).apply {
            setOverallView(parentView)
            setContentView(mRecyclerView)
        }
    }

    private fun initData(savedInstanceState: Bundle?) {
        mPresenter?.loadData()
    }

    private fun initView() {
        mToolBar?.showLeftImage(R.mipmap.back, View.OnClickListener { onBackPressed() })
        mToolBar?.setTitle(getString(R.string.call_tranform_setting))
        mToolBar.hiddenDivider()
        ImmersionBar.with(this).statusBarColor(R.color.color_fff8f8f8).statusBarDarkFont(true).init()
        mToolBar.setBackGround(resources.getColor(R.color.color_fff8f8f8))
        // Starts with an empty list, because listOfNotNull with no arguments returns one. Items
        // arrive only through setNewData.
        mAdapter = CallForwardAdapter(this, listOfNotNull<MultiItemEntity>())
        mRecyclerView?.layoutManager = LinearLayoutManager(this)
        mRecyclerView?.adapter = mAdapter
    }

    fun loadDataRusult(list: List<DeviceInfoItem>) {
        // An empty result shows the no-card state and leaves the adapter's previous data
        // untouched.
        if (list.isEmpty()) {
            stateManager?.showState("NoCardAvailableState")
        } else {
            stateManager?.showState("CoreState")
            // Data is replaced first so that collapseAll and expand(0) act on the new items. With
            // three devices, only the first starts expanded and the other two stay collapsed.
            mAdapter?.setNewData(list)
            mAdapter?.collapseAll()
            mAdapter?.expand(0, false)
        }
    }

    private fun initArgs(intent: Intent?) {}
}
