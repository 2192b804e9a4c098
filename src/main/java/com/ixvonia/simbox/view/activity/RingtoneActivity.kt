/*
 * Lists ringtones from the presenter, plays a preview when one is tapped, and saves the marked one
 * from the toolbar's save action. Previews go through the shared ExoPlayerManager and start only
 * when no SIP call is in progress; onPause releases that player so a preview stops once the screen
 * leaves the foreground. Saving hands only the marked ringtone's uri to the presenter.
 */
package com.ixvonia.simbox.view.activity

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.adapter.RingToneAdapter
import com.ixvonia.simbox.bean.RingTone
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.RingtonePresenter
import com.ixvonia.simbox.util.ExoPlayerManager
import com.ixvonia.simbox.util.SipPhoneUtil
import com.ixvonia.simbox.util.StatusBarUtil
import com.ixvonia.simbox.view.custom.ToolBar

/**
 * 设置铃声界面
 * **/
class RingtoneActivity : BaseMvpActivity<RingtoneActivity, RingtonePresenter>() {
    private var mAdapter : RingToneAdapter? = null

    override fun tellMeLayout(): Int {
        return R.layout.activity_ring_tone
    }

    override fun getPresenterClass(): Class<RingtonePresenter> {
        return RingtonePresenter::class.java
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.StatusBarLightMode(this)
        // 标题栏
        val mToolBar = findViewById<ToolBar>(R.id.mToolBar)
        val string = getString(R.string.call_ring)
        mToolBar?.let {
            it.showLeftImage(R.mipmap.back){
                onBackPressed()
            }
            it.setTitle(string)
            it.showRightTitle(R.string.save){
                // The marked ringtone is tracked by the adapter, not by this Activity.
                val checkedRingTone = mAdapter?.getMarkRingTone()
                // With nothing marked, save acts like back and stores nothing.
                if(checkedRingTone == null){
                    onBackPressed()
                }else{
                    mPresenter?.setRingTone(checkedRingTone.uri)
                    Timber.d("设置的铃声的  $checkedRingTone")
                }
            }
        }
        mAdapter = RingToneAdapter()
        findViewById<RecyclerView>(R.id.mRecyclerView)?.layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.mRecyclerView)?.adapter = mAdapter
        mAdapter?.setRingToneClickListener(object : RingToneAdapter.RingToneClickListener{
            override fun onClick(ringTone: RingTone?) {
                // No preview starts while SipPhoneUtil reports an active call.
                if(!SipPhoneUtil.isInCall()){
                    ExoPlayerManager.play(ringTone?.uri, null)
                }
            }
        })
        // Rows are set after the click listener is attached, from the presenter's ringtone query.
        mAdapter?.setNewData(mPresenter?.queryRingtone())
    }

    override fun onPause() {
        super.onPause()
        // Release runs on every pause, so a preview never keeps playing after the user leaves this
        // screen.
        ExoPlayerManager.release()
    }
}
