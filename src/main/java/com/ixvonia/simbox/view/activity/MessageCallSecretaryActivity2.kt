/*
 * Lists the call-secretary voice messages for one SIM, whose imsi comes from the launching intent,
 * through a cursor loader feeding MessageCallSecretaryAdapter3. The adapter reports user actions
 * back to this screen: call back, play or stop a recording, mark read, and enter edit mode.
 * Playback runs through ExoPlayerManager, with voiceParams remembering the message currently
 * playing. A proximity sensor, a proximity wake lock and headset plug events choose between
 * speaker, receiver and headset. The presenter handles deletion, read marking and the duration
 * ticks that refreshData turns into progress.
 */
package com.ixvonia.simbox.view.activity

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.os.PowerManager
import android.util.Log
import android.view.View
import android.widget.ListView
import android.widget.TextView

import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.business.callrecording.player.EventProxy
import com.ixvonia.simbox.business.callsecretary.adapter.MessageCallSecretaryAdapter3
import com.ixvonia.simbox.business.callsecretary.bean.VoiceParams
import com.ixvonia.simbox.dbflow.manager.MessageManager
import com.ixvonia.simbox.events.OnClickMessage
import com.ixvonia.simbox.events.OnReceiveMessage
import com.ixvonia.simbox.events.OnUnReadMsg
import com.ixvonia.simbox.linphone.GCallAudioManager
import com.ixvonia.simbox.listener.HeadsetPlugReceiverObserverManager
import com.ixvonia.simbox.loader.cursor.MultiCursorLoader
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.MessageCallSecretaryPresenter2
import com.ixvonia.simbox.util.DialogUtil
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.ExoPlayerManager
import com.ixvonia.simbox.util.FileUtils
import com.ixvonia.simbox.util.Guid
import com.ixvonia.simbox.util.JumpUtils
import com.ixvonia.simbox.util.SipPhoneUtil
import com.ixvonia.simbox.util.StatusBarUtil
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.util.notification.SimboxNotificationManager
import com.ixvonia.simbox.view.custom.EditView
import com.ixvonia.simbox.view.custom.EmptyView
import com.ixvonia.simbox.view.custom.ToolBar

import java.io.File
import java.util.HashMap

/**
 * The activity registers itself as the loader callback, the headset plug observer and the
 * proximity sensor listener, so each of those registrations must be undone in onDestroy.
 */
class MessageCallSecretaryActivity2 : BaseMvpActivity<MessageCallSecretaryActivity2, MessageCallSecretaryPresenter2>(),
        LoaderManager.LoaderCallbacks<Cursor>, HeadsetPlugReceiverObserverManager.OnHeadsetPlugListener,
        SensorEventListener {

    private val TAG: String = javaClass.name

    /**
     * Read from the intent in initView and passed to both the adapter and JumpUtils.
     */
    var isOffline: Boolean = false
    /**
     * Used as the loader's query key through toString(), so a missing extra queries with the text
     * "null"; it is also the payload of OnReceiveMessage after a delete.
     */
    var imsi: String? = ""

    override fun getPresenterClass(): Class<MessageCallSecretaryPresenter2> = MessageCallSecretaryPresenter2::class.java

    private var mAdapter: MessageCallSecretaryAdapter3? = null

    /**
     * All three loader callbacks accept only this id and throw UnsupportedOperationException for
     * any other.
     */
    private var loaderManagerId = 1

    override fun tellMeLayout(): Int = R.layout.activity_message_call_secretary2

    override fun initView(savedInstanceState: Bundle?) {
        // The id must be set before initAdapter, because initAdapter calls initLoader with it.
        loaderManagerId = Guid.getInstance().getRandomNumber(3)
        imsi = intent.getStringExtra("imsi")
        isOffline = intent.getBooleanExtra("isOffline", false)
        StatusBarUtil.StatusBarLightMode(this)
        val mToolBar = findViewById<ToolBar>(R.id.mToolBar)
        if (mToolBar != null) {
            // Back goes through onBackPressed, which leaves edit mode first instead of closing the
            // screen.
            mToolBar.showLeftImage(R.mipmap.back, object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onBackPressed()
                }
            })
            mToolBar.showLeftEditTitle(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    toNormal()
                }
            })
            mToolBar.showRightEditTitle(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The label is the only selection state consulted here; notifyChecked sets it
                    // to message_checked_none once all rows are checked, so the next tap unchecks
                    // all and any other label checks all.
                    val rightEditTitle = findViewById<ToolBar>(R.id.mToolBar)?.findViewById<TextView>(R.id.rightEditTitle)
                    if (rightEditTitle?.text == getString(R.string.message_checked_none)) {
                        mAdapter?.setAllChecked(false);
                    } else {
                        mAdapter?.setAllChecked(true);
                    }
                }
            })
            mToolBar.setTitle(getString(R.string.call_secretary_title2))
            mToolBar.setEditTitle(getString(R.string.call_secretary_title2))
        }

        // Posted as sticky so subscribers registered later still receive it.
        EventBusUtil.postSticky(OnClickMessage())

        findViewById<TextView>(R.id.tvDelete).setOnClickListener { showDeleteMsgDialog() }
        // The empty view is bound before the adapter exists; showView later switches between it
        // and the list.
        varyViewHelper?.bindAndSetEmptyView(findViewById<ListView>(R.id.listView), EmptyView.Type.EMPTY_CALL_SECRETARY_MESSAGE)
        initAdapter()
        SimboxNotificationManager.cancelSecretaryMessages()
        HeadsetPlugReceiverObserverManager.getInstance().register(this)
        registerSensor()
        powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        // setScreenOn discards this lock and setScreenOff recreates it when needed.
        wakeLock = powerManager?.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, TAG)
    }

    private fun registerSensor() {
        sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        // Proximity readings arrive in onSensorChanged at the normal delay until onDestroy
        // unregisters the listener.
        sensor = sensorManager!!.getDefaultSensor(Sensor.TYPE_PROXIMITY)
        sensorManager?.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Only the query is rerun; imsi and isOffline keep the values read in initView.
        reload()
    }

    private fun initAdapter() {
        // Starts without a cursor; onLoadFinished supplies it.
        mAdapter = MessageCallSecretaryAdapter3(this, null, true)
        mAdapter?.isOffline = isOffline
        findViewById<ListView>(R.id.listView).adapter = mAdapter
        mAdapter?.setListener(object : MessageCallSecretaryAdapter3.OnCheckedListener {
            override fun notifyChecked(totalCount: Int, checkedCount: Int, checkedAll: Boolean) {
                val mToolBar = findViewById<ToolBar>(R.id.mToolBar)
                // Keeps the right toolbar label in step with the selection, which the right-title
                // click handler relies on.
                mToolBar?.findViewById<TextView>(R.id.rightEditTitle)?.setText(if (checkedAll) R.string.message_checked_none else R.string.select_all)
            }

            override fun onEnterEditor() {
                toEditor()
            }
        })

        mAdapter?.setOnClickItemContactKeyisNullOrEmpty(object : MessageCallSecretaryAdapter3.OnClickItemContactKeyisNullOrEmpty {
            override fun onItemClick(normalizedNumber: String?, number: String?, countryCode: String?, imsi: String?) {
                JumpUtils.setOnClickItemContactKeyisNullOrEmptyPhoneNumberInfo(mContext, normalizedNumber, number, countryCode, imsi, isOffline)
            }
        })

        mAdapter?.setEventListener(object : MessageCallSecretaryAdapter3.OnEventListener {
            override fun onLeftClick(param: HashMap<String, String>, needUpdateMessage: Boolean) {
                // Any playing message is stopped and its row reset before the presenter is asked
                // to place the call.
                if (ExoPlayerManager.isPlaying()) {
                    ExoPlayerManager.stop()
                    endVoice()
                }
                mPresenter?.checkAndCall(param, needUpdateMessage)
            }

            override fun onRightClick(params: VoiceParams, currentPlaying: Boolean) {
                // The click toggles: a row already playing is stopped, otherwise playback starts
                // unless a SIP call is active.
                if (currentPlaying) {
                    mAdapter?.voicePlayState(0F, false, params)
                    ExoPlayerManager.stop()
                } else {
                    if (SipPhoneUtil.isInCall()) {
                        ToastUtils.makeToastOnUIShort(getString(R.string.dialing_again_with_one_doing_tip))
                    } else {
                        // Stored before playback starts so the player callbacks, refreshData and
                        // deleteMessages refer to this message.
                        voiceParams = params
                        val path = voiceParams.path
                        if (path != null && path.isNotEmpty() && FileUtils.isFileExists(path)) {
                            val media = Uri.fromFile(File(path))
                            ExoPlayerManager.play(media, voiceCallBack)
                            mAdapter?.voicePlayState(0F, true, params)
                            mPresenter?.startComputeDuration()
                            // Reloads after starting playback so the list is rerun from the
                            // database.
                            reload()
                        } else {
                            Timber.e("path is null or file is not exists")
                            ToastUtils.makeToastOnUIShort("path is null or file is not exists")
                        }
                    }

                }
            }

            override fun onUpdateRead(token: String) {
                mPresenter?.updateMessageRead(token)
            }
        })
        // The footer is added before the loader starts, so it is in place when the first cursor
        // arrives.
        val footView = View.inflate(this, R.layout.item_message_call_secretary_bottom, null)
        findViewById<ListView>(R.id.listView).addFooterView(footView)
        supportLoaderManager.initLoader(loaderManagerId, null, this)


    }

    override fun onBackPressed() {
        if (isEditor()) {
            toNormal()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Edit mode is not kept in a field; it is read from the visibility of the toolbar's EditView,
     * which toEditor shows.
     */
    private fun isEditor() = findViewById<ToolBar>(R.id.mToolBar).findViewById<EditView>(R.id.editView)?.visibility == View.VISIBLE

    private fun toNormal() {
        mAdapter?.setShowEditor(false)
        findViewById<ToolBar>(R.id.mToolBar)?.showActionBar()
        findViewById<TextView>(R.id.tvDelete).visibility = View.GONE
    }

    private fun toEditor() {
        findViewById<ToolBar>(R.id.mToolBar)?.showEditView()
        findViewById<TextView>(R.id.tvDelete).visibility = View.VISIBLE
    }

    private fun showView(cursor: Cursor?) {
        if (cursor != null && cursor.count > 0) {
            varyViewHelper?.showDataView()
        } else {
            varyViewHelper?.showEmptyView()
        }
    }

    fun deleteMessages(tokens: List<String>) {
        // If a deleted message is the one playing, the player is released and the duration ticks
        // stop, so progress is not pushed to a row that no longer exists.
        if (tokens.any { it == voiceParams.token }) {
            ExoPlayerManager.release()
            mPresenter?.stopComputeDuration()
        }
        toNormal()
        reload()
        // Tells other screens that this imsi's messages changed.
        EventBusUtil.post(OnReceiveMessage(imsi))

    }


    fun showDeleteMsgDialog() {
        // A missing adapter and an empty selection both produce the same tip toast, and no dialog
        // opens.
        if (mAdapter == null) {
            ToastUtils.makeToastOnUIShort(SimboxApp.getInstance().getString(R.string.message_delete_tip));
            return
        }
        val tokens = mAdapter!!.getCheckedToken()
        if (tokens.isEmpty()) {
            ToastUtils.makeToastOnUIShort(SimboxApp.getInstance().getString(R.string.message_delete_tip))
            return
        }
        DialogUtil.createConfirmDialog(this, 0, R.string.message_delete_confirm, null, DialogUtil.OnClickYesListener {
            // Deletion is done by the presenter only after the user confirms.
            mPresenter?.deleteMessages(tokens)
        }, true, true)
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        when (id) {
            loaderManagerId -> {
                // The message cursor is fetched synchronously at loader creation and wrapped, so
                // every reload reruns this query.
                val cursor = MessageManager.syncGetCallSecretaryMessage(imsi.toString())
                return MultiCursorLoader(this, cursor, null)
            }
            else -> throw UnsupportedOperationException("Unknown loader id: $id")
        }
    }

    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
        when (loader.id) {
            loaderManagerId -> {
                Timber.e("onLoadFinished   ${data?.count}")
                // The new cursor replaces the adapter's old one before showView picks the data or
                // empty view from its row count.
                mAdapter?.swapCursor(data)
                showView(data)
            }
            else -> throw UnsupportedOperationException("Unknown loader id: ${loader.id}")
        }
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
        when (loader.id) {
            loaderManagerId -> {
                // Drops the adapter's reference so it stops reading a cursor the loader is
                // discarding.
                mAdapter?.swapCursor(null)
            }
            else -> throw UnsupportedOperationException("Unknown loader id: ${loader.id}")
        }
    }

    fun reload() {
        SimboxNotificationManager.cancelSecretaryMessages()
        // restartLoader discards the existing loader and calls onCreateLoader again, so the query
        // picks up new, deleted and read messages.
        supportLoaderManager.restartLoader(loaderManagerId, null, this)
    }

    override fun onConnected() {
        // A plugged headset takes audio output; unplugging sends it back to the speaker.
        ExoPlayerManager.changeToHeadset()
    }

    override fun onDisConnected() {
        ExoPlayerManager.changeToSpeaker()
    }

    override fun onDestroy() {
        super.onDestroy()
        HeadsetPlugReceiverObserverManager.getInstance().unregister(this)
        // Releases the player and any audio focus still held, then stops sensor callbacks to this
        // finished activity.
        ExoPlayerManager.release()
        abandonAudioFocus()
        if (sensorManager != null) {
            sensorManager!!.unregisterListener(this)
        }
    }

    override fun onSensorChanged(event: SensorEvent) {
        // Events with a zero timestamp are ignored.
        if (event.timestamp == 0L) {
            return
        }

        // Routing by proximity applies only without a wired headset and once the player is
        // prepared.
        if (!ExoPlayerManager.isWiredHeadsetOn && ExoPlayerManager.isPrepared()) {
            val distance = event.values[0]
            if (ExoPlayerManager.isPlaying()) {
                // Only a reading equal to maximumRange counts as far. With a range of 5, a reading
                // of 5 picks the speaker with the screen on; 0 or 3 during playback picks the
                // earpiece and turns the screen off.
                if (distance == sensor?.maximumRange) {
                    ExoPlayerManager.changeToSpeaker()
                    setScreenOn()
                } else {
                    ExoPlayerManager.changeToReceiver()
                    setScreenOff()
                }
            } else {
                // While not playing, only a far reading acts, restoring the speaker and screen
                // without stopping the player; near readings are ignored.
                if (distance == sensor?.maximumRange) {
                    if (ExoPlayerManager.isPlaying()) {
                        ExoPlayerManager.changeToSpeaker()
                    } else {
                        //not playing, change to speaker but not stop
                        ExoPlayerManager.changeToSpeakerNoStop()
                    }
                    setScreenOn()
                }
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }

    override fun onStop() {
        super.onStop()
        // Releases any proximity wake lock so the screen is not left off after the activity stops.
        setScreenOn()
        // Posted with an empty string on every stop.
        EventBusUtil.post(OnUnReadMsg(""))
    }

    private var powerManager: PowerManager? = null
    private var wakeLock: PowerManager.WakeLock? = null
    private var sensor: Sensor? = null
    private var sensorManager: SensorManager? = null

    private fun setScreenOff() {
        // setScreenOn nulls the lock, so it is rebuilt here before acquiring.
        if (wakeLock == null) {
            wakeLock = powerManager?.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, TAG)
        }
        // The acquire times out after 1000 * 60 * 10 = 600000 ms, ten minutes, even if setScreenOn
        // never runs.
        wakeLock?.acquire(1000 * 60 * 10L)
    }

    private fun setScreenOn() {
        if (wakeLock != null) {
            // Turning off reference counting makes one release() free the lock however many times
            // setScreenOff acquired it during repeated near readings.
            wakeLock?.setReferenceCounted(false)
            wakeLock?.release()
            wakeLock = null
        }
    }

    /**
     * Starts as an empty VoiceParams until the first playback, so deleteMessages compares tokens
     * against that default's token.
     */
    private var voiceParams = VoiceParams()

    fun refreshData() {
        val duration = ExoPlayerManager.duration
        val currentDuration = ExoPlayerManager.currentPosition
        Log.e("info", "duration  =   " + duration + "     currentDuration  =  " + currentDuration)
        // Progress is a percentage of the track: a duration of 40000 ms at position 10000 ms gives
        // 25.0, and a zero duration gives 0 rather than dividing by zero.
        val progress: Float = if (duration != 0L) currentDuration * 100F / duration else 0F
        mAdapter?.voicePlayProgress(progress, ExoPlayerManager.isPlaying(), voiceParams)
        // Duration ticks stop only when playback is not running during a SIP call.
        if (!ExoPlayerManager.isPlaying() && SipPhoneUtil.isInCall())
            mPresenter?.stopComputeDuration()
    }

    private var voiceCallBack: EventProxy = object : EventProxy() {
        override fun onPlayerError(error: ExoPlaybackException?) {
            super.onPlayerError(error)
            // On a player error the row is reset, the ticks stop and audio focus is returned, as
            // in endVoice.
            mAdapter?.voicePlayState(0F, false, voiceParams)
            mPresenter?.stopComputeDuration()
            Timber.e("onPlayerError   $error")
            ToastUtils.makeToastOnUIShort(error.toString())
            abandonAudioFocus()
        }

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            super.onPlayerStateChanged(playWhenReady, playbackState)
            // READY with playWhenReady requests focus; READY while paused ends the voice; ENDED,
            // or any other state without playWhenReady, also ends it. Buffering while set to play
            // changes nothing.
            if (playbackState == Player.STATE_READY) {
                if (playWhenReady) {
                    requestAudioFocus()
                } else {
                    endVoice()
                }
            } else if (playbackState == Player.STATE_ENDED || !playWhenReady) {
                endVoice()
            }
        }
    }

    private fun endVoice() {
        // Resets the row's progress to 0, stops the duration ticks and returns audio focus.
        mAdapter?.voicePlayState(0F, false, voiceParams)
        mPresenter?.stopComputeDuration()
        abandonAudioFocus()
    }

    // request the audio focus
    private var hadRequest: Boolean = false

    private fun requestAudioFocus() {
        // The flag is set before the request, so a later abandon runs even if the request was not
        // granted.
        hadRequest = true
        GCallAudioManager.getInstance(this)
                .requestAudioFocus(AudioManager.STREAM_MUSIC, "message_call_secretary")
    }

    // abandon the audio focus
    fun abandonAudioFocus(): Int {
        // Returns 0 without contacting GCallAudioManager when nothing is held; otherwise returns
        // the manager's result and clears the flag, so repeated calls from endVoice, onPlayerError
        // and onDestroy abandon only once.
        if (!hadRequest) return 0
        val abandonAudioFocus = GCallAudioManager.getInstance(this)
                .abandonAudioFocus("message_call_secretary")
        hadRequest = false
        return abandonAudioFocus
    }


}
