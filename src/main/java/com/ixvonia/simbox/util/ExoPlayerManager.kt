/*
 * Plays one audio item at a time through a shared SimpleExoPlayer and moves the output between
 * speaker, headset and earpiece. Each play call builds a new player, starts it at once and
 * attaches the caller's EventProxy as its listener. The last Uri and listener are kept so the
 * earpiece switch can restart the same item. While no player exists, queries return 0 or
 * STATE_IDLE.
 */
package com.ixvonia.simbox.util

import android.content.Context
import android.media.AudioManager
import android.net.Uri

import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.ixvonia.sdk.common.utils.PhoneRomUtil
import com.ixvonia.sdk.common.utils.PlayerManager
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.business.callrecording.player.EventProxy
import com.ixvonia.simbox.business.callsecretary.playercache.HttpProxyCacheUtil

/**
 * 通话秘书播放器
 */
object ExoPlayerManager {
    /**
     * Last Uri handed to play; changeToReceiver replays it when it has to restart playback.
     */
    private var uri: Uri? = null
    private var mPlay: SimpleExoPlayer? = null
    private var concatenatingMediaSource: ConcatenatingMediaSource?=null
    private val audioManager = SimboxApp.instance.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private var eventProxy: EventProxy?=null

    fun play(uri: Uri?, eventProxy: EventProxy?) {
        this.uri = ipReplaceURL(uri)
        prepare(uri, eventProxy)
        this.eventProxy = eventProxy
    }

    fun play(url: String?, eventProxy: EventProxy?) {
        // The URL is first mapped through the cache proxy's getProxyUrl, so playback reads the
        // address that call returns rather than the raw one.
        val cachedUrl = ipReplaceURL(HttpProxyCacheUtil.getVideoProxy().getProxyUrl(ipReplaceURL(url)))
        val parsedUri = Uri.parse(cachedUrl)
        uri = ipReplaceURL(parsedUri)
        prepare(parsedUri, eventProxy)
        this.eventProxy = eventProxy
    }

    private fun prepare(mUri: Uri?, eventProxy: EventProxy?) {
        if (mUri == null) {
            return
        }
        // Tears down any existing player first, so at most one SimpleExoPlayer exists. release()
        // tells the earlier item's listener that it ended and clears the field; play() stores the
        // new listener after this returns.
        release()
        mPlay = ExoPlayerFactory.newSimpleInstance(  SimboxApp.instance, DefaultTrackSelector())
        // The second argument is the user-agent string that the factory's HTTP source sends.
        val factory = DefaultDataSourceFactory(  SimboxApp.instance, "audio/mpeg")
        concatenatingMediaSource = ConcatenatingMediaSource()

        val mediaSourceFactory = ExtractorMediaSource.Factory(factory)
        val mediaSource = mediaSourceFactory.createMediaSource(
            ipReplaceURL(mUri)
        )
        concatenatingMediaSource?.addMediaSource(mediaSource)
        // Set before prepare so playback begins as soon as the source is ready, with no separate
        // start call.
        mPlay?.playWhenReady = true
        mPlay?.prepare(concatenatingMediaSource)
        // 添加事件监听器
        if (eventProxy != null) {
            mPlay?.addListener(eventProxy)
        }

    }

    val player: SimpleExoPlayer?
        get() = mPlay

    val currentPosition: Long
        get() = if (mPlay != null) mPlay!!.currentPosition else 0

    /**
     * Returns 0 when no player exists; with a player, the value follows ExoPlayer and can be
     * C.TIME_UNSET until the length is known.
     */
    val duration: Long
        get() = if (mPlay != null) mPlay!!.duration else 0

    /**
     * Only pauses: the player and its source stay alive, so isPrepared stays true and
     * playWhenReady(true) resumes from the same position.
     */
    fun stop() {
        if (mPlay != null) {
            mPlay!!.playWhenReady = false
        }
    }

    fun playWhenReady(state:Boolean) {
        if (mPlay != null) {
            mPlay!!.playWhenReady = state
        }
    }

    @Synchronized
    fun isPlaying(): Boolean {
        // Counts as playing only while READY or BUFFERING with playWhenReady set; a paused READY
        // player or an ENDED one reports false.
        if (mPlay == null || (mPlay!!.playbackState != Player.STATE_READY && mPlay!!.playbackState != Player.STATE_BUFFERING)) {
            return false
        } else {
            return mPlay!!.playWhenReady
        }
    }

    fun isPrepared(): Boolean {
        return mPlay != null
    }

    fun release() {
        // The listener hears STATE_ENDED before teardown, even when no player exists, and is then
        // dropped, so each later play must pass its listener again.
        eventProxy?.onPlayerStateChanged(false, Player.STATE_ENDED)
        if(concatenatingMediaSource!=null)
            concatenatingMediaSource!!.clear()
        concatenatingMediaSource=null
        if (mPlay != null) {
            mPlay!!.release()
            mPlay = null
        }
        eventProxy=null
    }

    val playBackState: Int
        get() = if (mPlay != null) mPlay!!.playbackState else Player.STATE_IDLE

    @Synchronized
    fun changeToSpeaker() {
        if (mPlay != null ) {
            changeToSpeakerNoStop()
        }
    }

    @Synchronized
    fun changeToSpeakerNoStop() {
        if (mPlay != null ) {
            // 切换到扬声器播放
            audioManager.mode = AudioManager.MODE_NORMAL
            audioManager.setSpeakerphoneOn(true)
        }
        printVolume()
    }

    @Synchronized
    fun changeToHeadset() {
        if (mPlay != null ) {
            audioManager.setSpeakerphoneOn(false)
        }
        printVolume()
    }

    @Synchronized
    fun changeToReceiver() {
        if (mPlay != null ) {
            // Only on the device vendors PhoneRomUtil checks, and only while the other
            // PlayerManager is playing, does this stop that player and restart this one.
            val needStopVoicePlayer = (PhoneRomUtil.isSamsungPhone() || PhoneRomUtil.isHuaweiPhone()) && PlayerManager.isPlaying()

            // 切换到听筒播放
            if (needStopVoicePlayer) {
                PlayerManager.stop()
                changeToReceiverNoStop()
                // Restarts from the stored Uri and listener: prepare's release sends STATE_ENDED
                // to this same listener, which play then stores again, and the new player starts
                // from the beginning.
                play(uri, eventProxy)
            } else {
                changeToReceiverNoStop()
            }
        }
        printVolume()
    }

    @Synchronized
    fun changeToReceiverNoStop() {
        // Read before the mode change and written back after it, so a STREAM_MUSIC level of 7 is
        // set to 7 again in MODE_IN_COMMUNICATION; flag 0 shows no volume UI.
        val current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)

        if (mPlay != null ) {
            audioManager.setSpeakerphoneOn(false)
            audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, current, 0)
        }
        printVolume()
    }

    val isWiredHeadsetOn: Boolean
        get() = audioManager.isWiredHeadsetOn

    private fun ipReplaceURL(url: Uri?): Uri? {
        return url
    }

    private fun ipReplaceURL(url: String?): String? {
        return url
    }


    private fun printVolume() {}
}
