package com.ixvonia.simbox.view.activity

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvonia.simbox.R
import com.ixvonia.simbox.business.callrecording.constants.RecordConstant
import com.ixvonia.simbox.business.callrecording.models.Audio
import com.ixvonia.simbox.business.callrecording.models.EmptyRecordState
import com.ixvonia.simbox.business.statemanager.loader.StateRepository
import com.ixvonia.simbox.business.statemanager.manager.StateManager
import com.ixvonia.simbox.events.OnDeleteRecordEvent
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.RecordingManagerPresenter
import com.ixvonia.simbox.util.DialogUtil
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.FileUtils
import com.ixvonia.simbox.util.PathUtils
import com.ixvonia.simbox.util.TimeUtils
import com.ixvonia.simbox.view.custom.ToolBar
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The call recordings of one SIM card (extra "imsi"), newest first. A tap plays the list from
 * that entry in RecordPlayActivity; a long press deletes the entry and its file.
 */
class RecordingManagerActivity : BaseMvpActivity<RecordingManagerActivity, RecordingManagerPresenter>() {
    var imsi: String? = null
    var stateManager: StateManager? = null
    private val audios = ArrayList<Audio>()
    private val adapter = RecordAdapter()

    override fun getPresenterClass(): Class<RecordingManagerPresenter> = RecordingManagerPresenter::class.java

    override fun tellMeLayout(): Int = R.layout.activity_recording_manager

    override fun initView(savedInstanceState: Bundle?) {
        imsi = intent?.getStringExtra("imsi")
        findViewById<ToolBar>(R.id.mToolBar)?.apply {
            showLeftImage(R.mipmap.back, View.OnClickListener { onBackPressed() })
            setTitle(R.string.setting_call_recording)
        }
        val recycler = findViewById<RecyclerView>(R.id.recyclerRecord)
        recycler.layoutManager = LinearLayoutManager(this)
        recycler.adapter = adapter
        stateManager = StateManager.newInstance(this, StateRepository(this))
        stateManager?.setOverallView(findViewById<FrameLayout>(R.id.recordParentView))
        stateManager?.setContentView(recycler)
        stateManager?.addState(EmptyRecordState())
        EventBusUtil.register(this)
        loadRecords()
    }

    private fun loadRecords() {
        mPresenter?.updateRecordDate(PathUtils.getExternalCallRecordPath(), listOf(RecordConstant.DEFAULT_SUFFIX_NAME))
    }

    fun updateData(list: List<Audio>) {
        audios.clear()
        audios.addAll(list)
        adapter.notifyDataSetChanged()
    }

    /** RecordPlayActivity deleted the file at that index of the list it was given. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOnDeleteRecordEvent(event: OnDeleteRecordEvent) {
        if (event.deleted && event.index in audios.indices) {
            mPresenter?.deleteAudio(audios[event.index])
        }
        loadRecords()
    }

    private fun play(position: Int) {
        val intent = Intent(this, RecordPlayActivity::class.java)
        intent.putParcelableArrayListExtra("list", ArrayList(audios))
        intent.putExtra("position", position)
        startActivity(intent)
    }

    private fun delete(audio: Audio) {
        DialogUtil.createConfirmDialog(this, "", getString(R.string.setting_record_delete_tip), null,
            object : DialogUtil.OnClickYesListener {
                override fun onClickYes() {
                    mPresenter?.deleteAudio(audio)
                    FileUtils.delete(audio.urlPath)
                    loadRecords()
                }
            }, true, true)
    }

    override fun onDestroy() {
        EventBusUtil.unregister(this)
        super.onDestroy()
    }

    private inner class RecordAdapter : RecyclerView.Adapter<RecordAdapter.Holder>() {
        inner class Holder(v: View) : RecyclerView.ViewHolder(v) {
            val name: TextView = v.findViewById(R.id.tvRecordName)
            val time: TextView = v.findViewById(R.id.tvRecordTime)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_recording_manager, parent, false))

        override fun getItemCount(): Int = audios.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val audio = audios[position]
            holder.name.text = if (audio.contactName.isNullOrEmpty()) audio.phoneNumber else audio.contactName
            holder.time.text = TimeUtils.getDefaultFormatNoSecend().format(audio.startTime.toLong())
            holder.itemView.setOnClickListener { play(holder.adapterPosition) }
            holder.itemView.setOnLongClickListener { delete(audio); true }
        }
    }
}
