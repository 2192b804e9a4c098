/*
 * Logs ExoPlayer Player.EventListener callbacks through LogUtils.d, writing the reason, mode or
 * state value for several of them, and prints the stack trace of any player error. The class is
 * open and holds no state. A subclass can override only the callbacks it needs and call super to
 * keep the log line.
 */
package com.ixvonia.simbox.business.callrecording.player

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.ixvonia.simbox.util.LogUtils

open class EventProxy : Player.EventListener{
    override fun onTimelineChanged(timeline: Timeline?, manifest: Any?, reason: Int) {
        // timeline and manifest are written through their toString; if either is null, it shows as
        // the text null.
        LogUtils.d("EventProxy  onTimelineChanged  timeline = $timeline, manifest = $manifest , reson = $reason")
    }

    override fun onTracksChanged(trackGroups: TrackGroupArray?, trackSelections: TrackSelectionArray?) {
        LogUtils.d("EventProxy  onTracksChanged")
    }

    /**
     * playbackState is written as the raw integer passed by the player.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        LogUtils.d("EventProxy  onLoadingChanged  playWhenReady = $playWhenReady, playbackState = $playbackState")
    }

    override fun onRepeatModeChanged(repeatMode: Int) {
        LogUtils.d("EventProxy  onRepeatModeChanged , repeatMode = $repeatMode")
    }

    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
        LogUtils.d("EventProxy  onShuffleModeEnabledChanged  = $shuffleModeEnabled")
    }

    override fun onPlayerError(error: ExoPlaybackException?) {
        LogUtils.d("EventProxy  onPlayerError")
        // A null error prints nothing. The trace goes to standard error, not through LogUtils.
        error?.printStackTrace()
    }

    override fun onPositionDiscontinuity(reason: Int) {
        LogUtils.d("EventProxy  onPositionDiscontinuity  reason = $reason")
    }

    /**
     * The new parameters are not written, so this line only marks that they changed.
     */
    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters?) {
        LogUtils.d("EventProxy  onPlaybackParametersChanged")
    }

    override fun onSeekProcessed() {
        LogUtils.d("EventProxy  onSeekProcessed")
    }
}
