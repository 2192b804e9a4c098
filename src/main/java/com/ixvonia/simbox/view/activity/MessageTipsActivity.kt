/*
 * Lists message tip tones in a RecyclerView, plays a tapped tone's audio as a preview, and saves
 * the chosen tone through the presenter. initView wires the toolbar and adapter and asks the
 * presenter for data; setData or setError then replaces the loading view. The url field and the
 * shared ExoPlayerManager player together decide whether a tap starts new audio or toggles the
 * current one. The player is released on playback errors and when the activity is destroyed, so a
 * later tap on the same tone rebuilds it from scratch.
 */
package com.ixvonia.simbox.view.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.exoplayer2.ExoPlaybackException
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.business.callrecording.player.EventProxy
import com.ixvonia.simbox.business.callsecretary.adapter.MessageTipsAdapter
import com.ixvonia.simbox.business.callsecretary.bean.MessageTips
import com.ixvonia.simbox.business.callsecretary.bean.Url
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.MessageTipsPresenter
import com.ixvonia.simbox.util.ExoPlayerManager
import com.ixvonia.simbox.util.StatusBarUtil

import kotlinx.android.synthetic.main.activity_message_tips.*

class MessageTipsActivity : BaseMvpActivity<MessageTipsActivity, MessageTipsPresenter>() {

    override fun tellMeLayout(): Int = R.layout.activity_message_tips

    override fun getPresenterClass(): Class<MessageTipsPresenter> {
        return MessageTipsPresenter::class.java
    }

    private var mAdapter: MessageTipsAdapter?=null
    private var url: Url?=null
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.StatusBarLightMode(this)
        mToolBar?.apply {
            setTitle(R.string.message_voice_tip)
            showLeftImage(R.mipmap.back, object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onBackPressed()
                }
            })
            showRightTitle(R.string.confirm, object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Inside apply, a non-null toneCode on the checked item overrides its key; if
                    // both are null, or nothing is checked, nothing is saved.
                    val checked = mAdapter?.getChecked()
                    checked?.apply {
                        var toneCode: String?=null
                        if(key!=null){
                            toneCode = key
                        }
                        if(this.toneCode!=null){
                            toneCode = this.toneCode
                        }
                        if(toneCode!=null)  mPresenter?.saveData(toneCode!!)
                    }
                }
            })
            // The confirm action starts hidden and is shown later by setTitleVisiable or by the
            // adapter's click callback.
            findViewById<TextView>(R.id.rightTitle)?.setVisibility(View.GONE)
        }
        initAdapter()
        llCustomTipSound.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {

            }
        })
        varyViewHelper?.bindView(recyclerView)
        mPresenter?.getData()
        // The confirm action is visible only when the presenter's lang equals the empty string; a
        // null or non-empty lang hides it.
        setTitleVisiable("".equals(mPresenter?.lang))
        varyViewHelper?.showLoadingView()
    }

    // Also called from outside this class, so the confirm action can be toggled by the same
    // isChange rule the adapter callback uses.
    fun setTitleVisiable(isChange:Boolean){
        mToolBar?.findViewById<TextView>(R.id.rightTitle)?.setVisibility(if(isChange) View.VISIBLE else View.GONE)
    }
    private fun initAdapter() {
        mAdapter = MessageTipsAdapter()
        mAdapter?.setMessageTipsClickListener(object :MessageTipsAdapter.MessageTipClickListener{
            override fun onClick(isChange:Boolean,messageTips: MessageTips) {
                // Each tap re-decides the confirm action's visibility from isChange, even when the
                // tip has no url and nothing plays.
                mToolBar?.findViewById<TextView>(R.id.rightTitle)?.setVisibility(if(isChange) View.VISIBLE else View.GONE)
                messageTips.url?.apply {
                    // Tapping the tone that was last previewed: if a player still exists it flips
                    // between pause and play; if it was released, the same url is played again
                    // from its start.
                    if(this@MessageTipsActivity.url!=null && this@MessageTipsActivity.url==messageTips.url){
                        ExoPlayerManager.player?.apply {
                            if(ExoPlayerManager.isPlaying()) ExoPlayerManager.playWhenReady(false)
                            else ExoPlayerManager.playWhenReady(true)
                        } ?: kotlin.run {
                            ExoPlayerManager.play(messageTips.url!!.start,object :EventProxy(){
                                override fun onPlayerError(error: ExoPlaybackException?) {
                                    super.onPlayerError(error)
                                    error?.apply {
                                        Timber.e("MessageTips:"+messageTips.toString() + ":"+error.message!!)
                                    }
                                    ExoPlayerManager.release()
                                }
                            })
                        }
                        // The early return keeps the stored url unchanged, so repeated taps on one
                        // tone keep toggling instead of restarting.
                        return
                    }
                    // A different tone replaces the remembered url before playback, so the next
                    // tap on it takes the toggle path above.
                    this@MessageTipsActivity.url = messageTips.url
                    ExoPlayerManager.play(messageTips.url!!.start,object :EventProxy(){
                        override fun onPlayerError(error: ExoPlaybackException?) {
                            super.onPlayerError(error)
                            error?.apply {
                                Timber.e("MessageTips:"+messageTips.toString() + ":"+error.message!!)
                                // In this branch the player is released only when an error object
                                // is present.
                                ExoPlayerManager.release()
                            }
                        }
                    })
                }
            }
        })
        recyclerView.setLayoutManager(LinearLayoutManager(this))
        recyclerView.setAdapter(mAdapter)
    }

    fun setData(datas:List<MessageTips>,lang: String?){
        varyViewHelper?.showDataView()
        // lang is passed along with the list so the adapter can use it when building its rows.
        mAdapter?.setNewData(datas, lang)
    }

    fun setError(code:String,message:String){
        // code and message are not shown; only the generic error view appears, and its retry leads
        // to onRetry.
        varyViewHelper?.showErrorView()
    }

    override fun onRetry() {
        super.onRetry()
        // Retry repeats the same presenter request that initView made.
        mPresenter?.getData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releasing the shared player here stops any preview once the screen is gone.
        ExoPlayerManager.release()
    }
}
