/*
 * Receives ExoPlayer analytics callbacks and turns each one into a debug log line through
 * LogUtils.d. A player that registers it therefore shows its playback, loading, decoder, audio,
 * video and DRM events in the log. The class keeps no state and changes nothing in the player:
 * every override only logs, and onPlayerError also prints a stack trace. Most overrides write just
 * the class and callback name. Only onPlayerStateChanged and onTracksChanged put argument values
 * into the message, and onPlayerError prints the exception trace.
 */
package com.ixvonia.simbox.business.callrecording.player

import android.view.Surface
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.decoder.DecoderCounters
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.source.MediaSourceEventListener
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.ixvonia.simbox.util.LogUtils
import java.io.IOException

/**
 * Every parameter is typed nullable. The bodies either ignore an argument or reach it through a
 * safe call, so a null passed in by the player does not throw here.
 */
class AnalyticsProxy : AnalyticsListener{
    /**
     * This is the only callback here that writes the EventTime object, through its toString.
     * playbackState appears as the raw integer constant passed by the player, not as a readable
     * name.
     */
    override fun onPlayerStateChanged(eventTime: AnalyticsListener.EventTime?, playWhenReady: Boolean, playbackState: Int) {
        LogUtils.d("AnalyticsProxy onPlayerStateChanged eventTime = $eventTime , playWhenReady = $playWhenReady,playbackState = $playbackState")
    }

    /**
     * Neither the timeline nor the change reason is written, so this line only marks that a
     * timeline change was reported.
     */
    override fun onTimelineChanged(eventTime: AnalyticsListener.EventTime?, reason: Int) {
        LogUtils.d("AnalyticsProxy , onTimelineChanged")
    }

    override fun onPositionDiscontinuity(eventTime: AnalyticsListener.EventTime?, reason: Int) {
        LogUtils.d("AnalyticsProxy  onPositionDiscontinuity")
    }

    override fun onSeekStarted(eventTime: AnalyticsListener.EventTime?) {
        LogUtils.d("AnalyticsProxy  onSeekStarted")
    }

    override fun onSeekProcessed(eventTime: AnalyticsListener.EventTime?) {
        LogUtils.d("AnalyticsProxy  onSeekProcessed")
    }

    override fun onPlaybackParametersChanged(eventTime: AnalyticsListener.EventTime?, playbackParameters: PlaybackParameters?) {
        LogUtils.d("AnalyticsProxy   onPlaybackParametersChanged")
    }

    override fun onRepeatModeChanged(eventTime: AnalyticsListener.EventTime?, repeatMode: Int) {
        LogUtils.d("AnalyticsProxy   onRepeatModeChanged")
    }

    override fun onShuffleModeChanged(eventTime: AnalyticsListener.EventTime?, shuffleModeEnabled: Boolean) {
        LogUtils.d("AnalyticsProxy   onShuffleModeChanged")
    }

    override fun onLoadingChanged(eventTime: AnalyticsListener.EventTime?, isLoading: Boolean) {
        LogUtils.d("AnalyticsProxy  onLoadingChanged")
    }

    /**
     * This is the only error path in the class that shows more than the callback name.
     */
    override fun onPlayerError(eventTime: AnalyticsListener.EventTime?, error: ExoPlaybackException?) {
        LogUtils.d("AnalyticsProxy  onPlayerError")
        // printStackTrace writes to standard error rather than through LogUtils, so the trace has
        // no AnalyticsProxy prefix next to it; a null error prints nothing.
        error?.printStackTrace()
    }

    override fun onTracksChanged(eventTime: AnalyticsListener.EventTime?, trackGroups: TrackGroupArray?, trackSelections: TrackSelectionArray?) {
        // When trackGroups is null, trackGroups?.length yields null and string interpolation
        // writes the text null instead of failing. trackSelections is not read.
        LogUtils.d("AnalyticsProxy   onTracksChanged  , ${trackGroups?.length} , &{}")
    }

    /**
     * The four load callbacks (started, completed, canceled, error) each log only their name.
     * Neither loadEventInfo nor mediaLoadData is read, so no detail of the load reaches the log.
     */
    override fun onLoadStarted(eventTime: AnalyticsListener.EventTime?, loadEventInfo: MediaSourceEventListener.LoadEventInfo?, mediaLoadData: MediaSourceEventListener.MediaLoadData?) {
        LogUtils.d("AnalyticsProxy onLoadStarted")
    }

    override fun onLoadCompleted(eventTime: AnalyticsListener.EventTime?, loadEventInfo: MediaSourceEventListener.LoadEventInfo?, mediaLoadData: MediaSourceEventListener.MediaLoadData?) {
        LogUtils.d("AnalyticsProxy   onLoadCompleted")
    }

    override fun onLoadCanceled(eventTime: AnalyticsListener.EventTime?, loadEventInfo: MediaSourceEventListener.LoadEventInfo?, mediaLoadData: MediaSourceEventListener.MediaLoadData?) {
        LogUtils.d("AnalyticsProxy   onLoadCanceled")
    }

    /**
     * Neither the IOException nor wasCanceled is written. Unlike onPlayerError, no stack trace is
     * printed, so a failed load shows up only as this line.
     */
    override fun onLoadError(eventTime: AnalyticsListener.EventTime?, loadEventInfo: MediaSourceEventListener.LoadEventInfo?, mediaLoadData: MediaSourceEventListener.MediaLoadData?, error: IOException?, wasCanceled: Boolean) {
        LogUtils.d("AnalyticsProxy   onLoadError")
    }

    override fun onDownstreamFormatChanged(eventTime: AnalyticsListener.EventTime?, mediaLoadData: MediaSourceEventListener.MediaLoadData?) {
        LogUtils.d("AnalyticsProxy   onDownstreamFormatChanged")
    }

    override fun onUpstreamDiscarded(eventTime: AnalyticsListener.EventTime?, mediaLoadData: MediaSourceEventListener.MediaLoadData?) {
        LogUtils.d("AnalyticsProxy   onUpstreamDiscarded")
    }

    override fun onMediaPeriodCreated(eventTime: AnalyticsListener.EventTime?) {
        LogUtils.d("AnalyticsProxy   onMediaPeriodCreated")
    }

    override fun onMediaPeriodReleased(eventTime: AnalyticsListener.EventTime?) {
        LogUtils.d("AnalyticsProxy   onMediaPeriodReleased")
    }

    override fun onReadingStarted(eventTime: AnalyticsListener.EventTime?) {
        LogUtils.d("AnalyticsProxy   onReadingStarted")
    }

    /**
     * The load time, byte total and bitrate estimate are not written, so this line only marks when
     * an estimate was reported.
     */
    override fun onBandwidthEstimate(eventTime: AnalyticsListener.EventTime?, totalLoadTimeMs: Int, totalBytesLoaded: Long, bitrateEstimate: Long) {
        LogUtils.d("AnalyticsProxy   onBandwidthEstimate")
    }

    override fun onSurfaceSizeChanged(eventTime: AnalyticsListener.EventTime?, width: Int, height: Int) {
        LogUtils.d("AnalyticsProxy   onSurfaceSizeChanged")
    }

    override fun onMetadata(eventTime: AnalyticsListener.EventTime?, metadata: Metadata?) {
        LogUtils.d("AnalyticsProxy   onMetadata")
    }

    /**
     * The four decoder callbacks log only their name. trackType, the decoder name, the format and
     * the DecoderCounters are not written, so these lines cannot tell an audio decoder from a
     * video one.
     */
    override fun onDecoderEnabled(eventTime: AnalyticsListener.EventTime?, trackType: Int, decoderCounters: DecoderCounters?) {
        LogUtils.d("AnalyticsProxy   onDecoderEnabled")
    }

    override fun onDecoderInitialized(eventTime: AnalyticsListener.EventTime?, trackType: Int, decoderName: String?, initializationDurationMs: Long) {
        LogUtils.d("AnalyticsProxy   onDecoderInitialized")
    }

    override fun onDecoderInputFormatChanged(eventTime: AnalyticsListener.EventTime?, trackType: Int, format: Format?) {
        LogUtils.d("AnalyticsProxy   onDecoderInputFormatChanged")
    }

    override fun onDecoderDisabled(eventTime: AnalyticsListener.EventTime?, trackType: Int, decoderCounters: DecoderCounters?) {
        LogUtils.d("AnalyticsProxy   onDecoderDisabled")
    }

    override fun onAudioSessionId(eventTime: AnalyticsListener.EventTime?, audioSessionId: Int) {
        LogUtils.d("AnalyticsProxy   onAudioSessionId")
    }

    override fun onAudioAttributesChanged(eventTime: AnalyticsListener.EventTime?, audioAttributes: AudioAttributes?) {
        LogUtils.d("AnalyticsProxy   onAudioAttributesChanged")
    }

    /**
     * The new volume value is not included, only the fact that it changed.
     */
    override fun onVolumeChanged(eventTime: AnalyticsListener.EventTime?, volume: Float) {
        LogUtils.d("AnalyticsProxy   onVolumeChanged")
    }

    /**
     * The buffer sizes and elapsed time are not written, so repeated underruns show as identical
     * lines.
     */
    override fun onAudioUnderrun(eventTime: AnalyticsListener.EventTime?, bufferSize: Int, bufferSizeMs: Long, elapsedSinceLastFeedMs: Long) {
        LogUtils.d("AnalyticsProxy   onAudioUnderrun")
    }

    override fun onDroppedVideoFrames(eventTime: AnalyticsListener.EventTime?, droppedFrames: Int, elapsedMs: Long) {
        LogUtils.d("AnalyticsProxy   onDroppedVideoFrames")
    }

    /**
     * Width, height, rotation and pixel ratio are not logged; only the callback name appears.
     */
    override fun onVideoSizeChanged(eventTime: AnalyticsListener.EventTime?, width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
        LogUtils.d("AnalyticsProxy   onVideoSizeChanged")
    }

    override fun onRenderedFirstFrame(eventTime: AnalyticsListener.EventTime?, surface: Surface?) {
        LogUtils.d("AnalyticsProxy   onRenderedFirstFrame")
    }

    /**
     * The DRM callbacks mark key and session events by name only.
     */
    override fun onDrmKeysLoaded(eventTime: AnalyticsListener.EventTime?) {
        LogUtils.d("AnalyticsProxy   onDrmKeysLoaded")
    }

    override fun onDrmKeysRemoved(eventTime: AnalyticsListener.EventTime?) {
        LogUtils.d("AnalyticsProxy   onDrmKeysRemoved")
    }

    override fun onDrmKeysRestored(eventTime: AnalyticsListener.EventTime?) {
        LogUtils.d("AnalyticsProxy   onDrmKeysRestored")
    }

    override fun onDrmSessionAcquired(eventTime: AnalyticsListener.EventTime?) {
        LogUtils.d("AnalyticsProxy   onDrmSessionAcquired")
    }

    /**
     * The exception is neither logged nor printed, unlike onPlayerError, so this line carries only
     * the callback name.
     */
    override fun onDrmSessionManagerError(eventTime: AnalyticsListener.EventTime?, error: Exception?) {
        LogUtils.d("AnalyticsProxy   onDrmSessionManagerError")
    }

    override fun onDrmSessionReleased(eventTime: AnalyticsListener.EventTime?) {
        LogUtils.d("AnalyticsProxy   onDrmSessionReleased")
    }
}
