/*
 * Lists the SIM cards under each device in an expandable list, with a voicemail switch per card. A
 * switch toggle goes to the presenter. On success the choice is stored in shared preferences and a
 * toast is shown. On failure the card's flag is reverted and the list is redrawn. A StateManager
 * wraps the RecyclerView and switches between the content, empty and error states. An error-state
 * event triggers a reload, so loadDataResult can be called more than once.
 */
package com.ixvonia.simbox.view.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.gyf.immersionbar.ImmersionBar
import com.ixvonia.simbox.R
import com.ixvonia.simbox.adapter.VoiceMessageAdapter
import com.ixvonia.simbox.business.box.bean.DeviceInfoItem
import com.ixvonia.simbox.business.statemanager.loader.StateRepository
import com.ixvonia.simbox.business.statemanager.manager.StateEventListener
import com.ixvonia.simbox.business.statemanager.manager.StateManager
import com.ixvonia.simbox.business.statistics.StatisticsManager
import com.ixvonia.simbox.dbflow.models.CardInfoModel
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.VoiceMessageSettingPresenter
import com.ixvonia.simbox.util.LogUtils
import com.ixvonia.simbox.util.SharedPreferencesUtils
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.view.custom.ToolBar

/**
 * description 语音信箱设置界面
 **/
@Deprecated("包含在了小秘书功能中，暂时先废弃。确认无用之后可删除相关代码")
class VoiceMessageSettingActivity : BaseMvpActivity<VoiceMessageSettingActivity,
        VoiceMessageSettingPresenter>() {
    private var mAdapter: VoiceMessageAdapter? = null
    /**
     * Created in initStateManager. Until then every stateManager?. call in loadDataResult does
     * nothing.
     */
    var stateManager: StateManager? = null
   var  data = arrayListOf<Map<String, String>>()
    val datas: MutableList<DeviceInfoItem> = ArrayList()

    override fun getPresenterClass() = VoiceMessageSettingPresenter::class.java
    override fun tellMeLayout() = R.layout.activity_voice_message_setting

    override fun initView(savedInstanceState: Bundle?) {
        initArgs(intent)
        initView()
        // Runs after initView, so the adapter and state manager exist before any result reaches
        // loadDataResult.
        mPresenter?.loadData()
    }
    private fun initView() {
        //取消分割线
        findViewById<ToolBar>(R.id.mToolBar).hiddenDivider()
        // 设置状态栏为浅色模式/黑色字体
        ImmersionBar.with(this)
            .statusBarColor(R.color.color_fff8f8f8)
            .statusBarDarkFont(true)
            .init()
        //返回上一级操作
        findViewById<ToolBar>(R.id.mToolBar)
            .showLeftImage(R.mipmap.back, View.OnClickListener { this.onBackPressed() })
        findViewById<ToolBar>(R.id.mToolBar).setTitle(getString(R.string.voice_message_setting))
        LogUtils.d( StatisticsManager.voiceSwitch)
        // listOfNotNull with no arguments yields an empty list, so the adapter starts with no rows
        // until loadDataResult supplies them.
        mAdapter = VoiceMessageAdapter(context = this, list = listOfNotNull<MultiItemEntity>()).apply {
            setSwitchListener(object : VoiceMessageAdapter.SwitchListener {
                override fun switch_(
                    cardInfo: CardInfoModel,
                    imsi: String,
                    open: Boolean
                ) {
                    //调用接口进行设置
                    mPresenter?.updateVoiceMessageSetting(
                        imsi, open, object : VoiceMessageSettingPresenter.VoiceMessageSettingCallback {
                            override fun success() {
                                // The key is per card, e.g. an imsi of 123 gives the key
                                // Voice_Setting_123, so each card's last successful choice is kept
                                // separately.
                                SharedPreferencesUtils.putBoolean(this@VoiceMessageSettingActivity, "Voice_Setting_" + imsi, open)
                                ToastUtils.showShort(getString(R.string.voice_message_setting_success))
                            }

                            override fun failure() {
                                ToastUtils.showShort(getString(R.string.voice_message_setting_error))
                                // Undo for a failed request: if the user switched voicemail on
                                // (open = true), the card goes back to false. notifyDataSetChanged
                                // then redraws every row, so the switch shows the old value again.
                                cardInfo.voiceMailInd = !open
                                mAdapter?.notifyDataSetChanged()
                            }
                        })
                }
            })
        }
        findViewById<RecyclerView>(R.id.mRecyclerView)?.layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.mRecyclerView)?.adapter = mAdapter
        initStateManager()
    }
    private fun initStateManager() {
        // The overall view is the FrameLayout parent, and the content view is the RecyclerView
        // that the states replace or cover.
        stateManager = StateManager.newInstance(this, StateRepository(this))
        stateManager?.setOverallView(findViewById<FrameLayout>(R.id.parentView))
        stateManager?.setContentView(findViewById<RecyclerView>(R.id.mRecyclerView))
        stateManager?.setStateEventListener(object : StateEventListener {
            override fun onEventListener(state: String?, root: View?) {
                // Only ExceptionState is handled, as a retry that reloads the whole list. Any
                // other state event is ignored.
                when(state) {
                    "ExceptionState" -> {
                        mPresenter?.loadData()
                    }
                }
            }
        })
    }
    /**
     * 加载SimBox设备下盒子绑卡信息
     */
    fun loadDataResult(list: List<DeviceInfoItem>) {
        // An empty result shows the no-card state. The adapter keeps whatever rows it held before.
        if (list.isEmpty()) {
            stateManager?.showState("NoCardAvailableState")
        } else {
            stateManager?.showState("CoreState")
            // setNewData replaces all rows. The collapse-all and expand(0) that follow leave only
            // the first device open, however the list was expanded before.
            mAdapter?.setNewData(list)
            //展开操作
            mAdapter?.collapseAll()
            //默认第一展开
            mAdapter?.expand(0, false)
        }
    }

    private fun initArgs(intent: Intent?) {
    }

}
