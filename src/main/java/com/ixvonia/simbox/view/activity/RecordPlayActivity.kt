/*
 * Plays a list of call recordings passed in through the launching Intent, starting at a chosen
 * index, and lets the user share or delete the recording that is currently playing. The "list" and
 * "position" extras feed initPlay, which builds one ExoPlayer over a concatenated source with one
 * window per Audio, so the player's window index matches the index into playList. Each track
 * change refreshes the name, size and time labels from that index. A toolbar button pauses
 * playback and opens a bottom sheet that leads to export or to a delete confirmation. Playback
 * follows onStart and onStop, and the player is released in onDestroy.
 */
package com.ixvonia.simbox.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.gyf.immersionbar.ImmersionBar
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.business.callrecording.models.Audio
import com.ixvonia.simbox.business.callrecording.player.EventProxy
import com.ixvonia.simbox.business.callrecording.share.Share
import com.ixvonia.simbox.business.callrecording.share.ShareUtil
import com.ixvonia.simbox.events.OnDeleteRecordEvent
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.RecordPlayPresenter
import com.ixvonia.simbox.util.DialogUtil
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.FileUtils
import com.ixvonia.simbox.util.TimeUtils
import com.ixvonia.simbox.util.Utils
import com.ixvonia.simbox.view.custom.ToolBar

import java.io.File

/**
 * 录音播放的 Activity
 * */
class RecordPlayActivity : BaseMvpActivity<RecordPlayActivity, RecordPlayPresenter>(), View.OnClickListener {

    /**
     * Time in ms of the last accepted click; starting at 0 lets the first click always pass the
     * 500 ms check.
     */
    private var lastClick : Long = 0
    /**
     * Recordings in playback order; initPlay adds one media source per entry in this order, so
     * these indices are the player's window indices.
     */
    var playList: ArrayList<Audio>? = null
    private var mPlay: SimpleExoPlayer? = null
    /**
     * Kept so deleteCurrentAudio can remove the entry at the same index the player reports.
     */
    private var concatenatingMediaSource : ConcatenatingMediaSource? = null
    var defaultPosition : Int = 0

    override fun tellMeLayout(): Int {
        return R.layout.call_record_play_activity
    }


    override fun getPresenterClass(): Class<RecordPlayPresenter> {
        return RecordPlayPresenter::class.java
    }

    /**
     * Order matters: initArgs must fill playList and defaultPosition before initPlay reads them.
     */
    override fun initView(savedInstanceState: Bundle?) {
        initArgs(intent)
        initView()
        initPlay(defaultPosition)
    }

    private fun initArgs(intent: Intent?) {
        playList = intent?.getParcelableArrayListExtra<Audio>("list")
        // A null Intent or a missing extra both give 0, the first recording.
        defaultPosition = intent?.getIntExtra("position", 0)?:0
        Timber.d("RecordPlayActivity ,playList.size = ${playList?.size} , playPosition = $defaultPosition")
    }

    private fun initView() {
        // title
        ImmersionBar.with(this).statusBarColor(R.color.color_f3).flymeOSStatusBarFontColor(R.color.white).init()
        val mToolBar = findViewById<ToolBar>(R.id.mToolBar)
        mToolBar?.let {
            it.showLeftImage(R.mipmap.back_white) {
                onBackPressed()
            }
            it.setBackGround(it.resources.getColor(R.color.color_f3))
            it.hiddenDivider()
            it.showRightImageTwo(R.mipmap.more_white) {
                showBottomDialog()
            }
        }
    }

    fun initPlay(position: Int) {
        mPlay = ExoPlayerFactory.newSimpleInstance(this, DefaultTrackSelector())
        val dataSourceFactory = DefaultDataSourceFactory(this, "audio/mpeg")
        concatenatingMediaSource = ConcatenatingMediaSource()
        playList?.forEach {
            // Each Audio's uri becomes one window; a null or empty list leaves the concatenated
            // source empty.
            val mediaSource = ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(it.uri)
            concatenatingMediaSource?.addMediaSource(mediaSource)
        }
        mPlay?.prepare(concatenatingMediaSource)
        findViewById<PlayerControlView>(R.id.playControl).player =mPlay
        // A timeout of 0 keeps the controls on screen instead of hiding them after inactivity.
        findViewById<PlayerControlView>(R.id.playControl).showTimeoutMs = 0
        // onTracksChanged also fires when playback moves to another window, so the labels follow
        // the current recording, including auto-advance to the next one.
        mPlay?.addListener(object : EventProxy(){
            override fun onTracksChanged(trackGroups: TrackGroupArray?, trackSelections: TrackSelectionArray?) {
                super.onTracksChanged(trackGroups, trackSelections)
                mPlay?.let{
                    updateAudioInfo(it.currentWindowIndex)
                }
                Timber.d("currentWindowIndex =  ${mPlay?.currentWindowIndex}")
            }
        })
        // A null source counts as size 0, so only position 0 passes then.
        if(concatenatingMediaSource?.size?:0 >= position){
            mPlay?.seekToDefaultPosition(position)
        }
        mPlay?.playWhenReady = true
    }

    /**
     * 显示当前录音的名称、文件大小和时间
     */
    fun updateAudioInfo(position : Int){
        // The position is the player's currentWindowIndex, which lines up with playList.
        val currentAudio = playList?.get(position)
        // Name falls back from contact name to phone number, and a number of "anonymous" shows the
        // localized unknown-number text instead.
        if (currentAudio?.contactName.isNullOrEmpty()) {
            if ("anonymous" == currentAudio?.phoneNumber) {
                findViewById<TextView>(R.id.tv_name)?.text = getString(R.string.unknown_number)
            } else {
                findViewById<TextView>(R.id.tv_name)?.text = currentAudio?.phoneNumber
            }
        }else{
            findViewById<TextView>(R.id.tv_name)?.text = currentAudio?.contactName
        }
        findViewById<TextView>(R.id.tv_file_size)?.text = FileUtils.getFileSize(currentAudio?.urlPath)
        // startTime is converted to a Long and formatted with
        // TimeUtils.getDefaultFormatNoSecend(); a null startTime sets the text to null.
        findViewById<TextView>(R.id.tv_time)?.text = currentAudio?.startTime?.let { TimeUtils.getDefaultFormatNoSecend().format(it.toLong()) }
    }

    override fun onStart() {
        super.onStart()
        // Resumes in onStart and pauses in onStop, so playback halts while the screen is hidden
        // but keeps its position.
        mPlay?.playWhenReady = true
    }

    override fun onStop() {
        super.onStop()
        mPlay?.playWhenReady = false
    }

    override fun onDestroy() {
        super.onDestroy()
        relesePlayer()
        EventBusUtil.unregister(this)
    }


    /**
     * Nulling mPlay after release turns later mPlay?. calls into no-ops.
     */
    fun relesePlayer() {
        mPlay?.release()
        mPlay = null
    }

    override fun onClick(v: View?) {
        if (!isFasterClick()) {
            onViewClicked(v)
        }
    }

    /**
     * Returns true for a click under 500 ms after the last accepted one; only accepted clicks move
     * lastClick. Clicks at t, t+300 and t+600 give: accepted, rejected (300 < 500), accepted (600
     * >= 500).
     */
    private fun isFasterClick(): Boolean {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastClick >= 500) {
            lastClick = currentTime
            return false
        }
        return true
    }

    private fun onViewClicked(v: View?) {
    }

    /**
     * 底部dialog
     * */
    inner class RecordPlayerDialog(context: Context) : BottomSheetDialog(context) {
        init {
            setContentView(layoutInflater.inflate(R.layout.bottom_dialog_record_player, null))
            // Makes the sheet's container transparent so the inflated layout's own background
            // shows.
            delegate.findViewById<View>(R.id.design_bottom_sheet)?.setBackgroundColor(Utils.getApp().resources.getColor(R.color.transparent))
            findViewById<TextView>(R.id.tvExport)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Export and delete leave playback paused; only Cancel here or No in the
                    // delete dialog resume it.
                    dismiss()
                    exportAudio()
                }
            })
            findViewById<TextView>(R.id.tvDelete)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    dismiss()
                    showDeleteAudioDialog()
                }
            })
            findViewById<TextView>(R.id.tvCancel)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    cancel()
                    // Resumes the playback that showBottomDialog paused.
                    mPlay?.playWhenReady = true
                }
            })
        }
    }

    /**
     * 导出音频
     * */
    fun exportAudio() {
        // The window index selects the recording currently loaded in the player.
        val position = mPlay?.currentWindowIndex
        val audio = playList?.get(position?:throw NullPointerException())
        audio?.let {
            var  shareFile: File = FileUtils.getFileByPath(it.urlPath)
            // Builds a share request for the file's uri from ShareUtil and hands it to the system
            // share sheet.
            Share.Builder(this)
                .setContentType("audio/*")
                .setShareFileUri(ShareUtil.getFileUri(this,"audio/*",shareFile))
                .setTitle(getString(R.string.share_record))
                .build().shareBySystem()
        }
    }

    /**
     * 显示删除音频 dialog
     * */
    fun showDeleteAudioDialog() {
        // No resumes playback; Yes deletes the current recording and closes the screen.
        DialogUtil.createConfirmDialog(
            this,
            "",
            getString(R.string.delete_single_record),
            DialogUtil.OnClickNoListener {
                mPlay?.playWhenReady = true
                Timber.d("录音文件取消删除")
            }, DialogUtil.OnClickYesListener {
                deleteCurrentAudio()
                Timber.d("录音文件确认删除")
            }, true,true)
    }

    /**
     * 删除当前音频
     * */
    private fun deleteCurrentAudio() {
        // -1 when the player has already been released.
        val indexToDelete = mPlay?.currentWindowIndex?:-1
        if(indexToDelete >= 0){
            playList?.drop(indexToDelete)
            concatenatingMediaSource?.removeMediaSource(indexToDelete)
            FileUtils.delete(playList?.get(indexToDelete)?.urlPath)
            // Posts the deleted index so other screens can update their lists, then closes this
            // one.
            EventBusUtil.post(OnDeleteRecordEvent(indexToDelete,true))
            finish()
        }else{
            Timber.d("delete record error , delete index = $indexToDelete")
        }
    }

    private fun showBottomDialog() {
        // Paused before the sheet opens; Cancel in the sheet resumes it.
        mPlay?.playWhenReady = false
        RecordPlayerDialog(this).show()
    }
}
