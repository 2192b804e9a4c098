// A small replacement for the ExoPlayer 2.9-2.11 API (com.google.android.exoplayer2), on android.media.MediaPlayer: plays the Uris of a MediaSource one after another with one MediaPlayer at a time; callbacks run on the main thread.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements ExoPlayer, ConcatenatingMediaSource.Listener {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final List<AnalyticsListener> analyticsListeners = new CopyOnWriteArrayList<>();
    private final List<Uri> windows = new ArrayList<>();

    private MediaSource source;
    private MediaPlayer mediaPlayer;
    private boolean mediaPrepared;
    private long pendingSeekMs;
    private int currentWindow;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private boolean released;

    SimpleExoPlayer(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void addAnalyticsListener(AnalyticsListener listener) {
        analyticsListeners.add(listener);
    }

    public void removeAnalyticsListener(AnalyticsListener listener) {
        analyticsListeners.remove(listener);
    }

    /** Starts loading the first item of {@code mediaSource}. */
    @Override
    public void prepare(MediaSource mediaSource) {
        if (released) return;
        if (source instanceof ConcatenatingMediaSource) {
            ((ConcatenatingMediaSource) source).removeListener(this);
        }
        source = mediaSource;
        if (mediaSource instanceof ConcatenatingMediaSource) {
            ((ConcatenatingMediaSource) mediaSource).addListener(this);
        }
        reloadWindows();
        currentWindow = 0;
        for (EventListener l : listeners) l.onTimelineChanged(getCurrentTimeline(), null, TIMELINE_CHANGE_REASON_PREPARED);
        if (windows.isEmpty()) {
            releaseMediaPlayer();
            setState(STATE_ENDED);
        } else {
            openWindow(0, 0);
        }
    }

    private void reloadWindows() {
        windows.clear();
        if (source != null) source.collectUris(windows);
    }

    private void openWindow(final int index, long positionMs) {
        releaseMediaPlayer();
        currentWindow = index;
        pendingSeekMs = positionMs;
        setState(STATE_BUFFERING);
        final MediaPlayer mp = new MediaPlayer();
        mediaPlayer = mp;
        mp.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
        mp.setOnPreparedListener(p -> {
            if (p != mediaPlayer) return;
            mediaPrepared = true;
            if (pendingSeekMs > 0) p.seekTo((int) pendingSeekMs);
            pendingSeekMs = 0;
            for (EventListener l : listeners) l.onTracksChanged(new TrackGroupArray(1), new TrackSelectionArray(1));
            if (playWhenReady) p.start();
            setState(STATE_READY);
        });
        mp.setOnCompletionListener(p -> {
            if (p != mediaPlayer) return;
            if (currentWindow + 1 < windows.size()) {
                openWindow(currentWindow + 1, 0);
                for (EventListener l : listeners) l.onPositionDiscontinuity(DISCONTINUITY_REASON_PERIOD_TRANSITION);
            } else {
                setState(STATE_ENDED);
            }
        });
        mp.setOnErrorListener((p, what, extra) -> {
            if (p == mediaPlayer) fail(new IOException("MediaPlayer error " + what + "/" + extra));
            return true;
        });
        try {
            mp.setDataSource(context, windows.get(index));
            mp.prepareAsync();
        } catch (IOException | RuntimeException e) {
            fail(e instanceof IOException ? (IOException) e : new IOException(e));
        }
    }

    private void fail(IOException cause) {
        releaseMediaPlayer();
        setState(STATE_IDLE);
        ExoPlaybackException error = ExoPlaybackException.createForSource(cause);
        for (EventListener l : listeners) l.onPlayerError(error);
    }

    private void releaseMediaPlayer() {
        MediaPlayer mp = mediaPlayer;
        mediaPlayer = null;
        mediaPrepared = false;
        if (mp != null) {
            try {
                mp.release();
            } catch (RuntimeException ignored) {
                // already released
            }
        }
    }

    private void setState(int state) {
        boolean changed = state != playbackState;
        playbackState = state;
        if (changed) {
            for (EventListener l : listeners) l.onPlayerStateChanged(playWhenReady, state);
        }
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) return;
        this.playWhenReady = playWhenReady;
        MediaPlayer mp = mediaPlayer;
        if (mp != null && mediaPrepared && playbackState == STATE_READY) {
            if (playWhenReady) mp.start();
            else if (mp.isPlaying()) mp.pause();
        }
        for (EventListener l : listeners) l.onPlayerStateChanged(playWhenReady, playbackState);
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void seekToDefaultPosition(int windowIndex) {
        if (windowIndex < 0 || windowIndex >= windows.size()) return;
        if (windowIndex != currentWindow || mediaPlayer == null) {
            openWindow(windowIndex, 0);
            for (EventListener l : listeners) l.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK);
            for (EventListener l : listeners) l.onSeekProcessed();
        } else {
            seekTo(0);
        }
    }

    /** Seeks in the current item; from the ended state this makes it ready again. */
    @Override
    public void seekTo(long positionMs) {
        MediaPlayer mp = mediaPlayer;
        if (mp != null && mediaPrepared) {
            mp.seekTo((int) Math.max(0, positionMs));
            if (playbackState == STATE_ENDED) {
                if (playWhenReady) mp.start();
                setState(STATE_READY);
            }
        } else {
            pendingSeekMs = Math.max(0, positionMs);
        }
        for (EventListener l : listeners) l.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK);
        for (EventListener l : listeners) l.onSeekProcessed();
    }

    @Override
    public int getCurrentWindowIndex() {
        return currentWindow;
    }

    @Override
    public long getCurrentPosition() {
        MediaPlayer mp = mediaPlayer;
        if (mp != null && mediaPrepared) {
            return mp.getCurrentPosition();
        }
        return pendingSeekMs;
    }

    @Override
    public long getDuration() {
        MediaPlayer mp = mediaPlayer;
        if (mp != null && mediaPrepared) {
            int d = mp.getDuration();
            return d < 0 ? C.TIME_UNSET : d;
        }
        return C.TIME_UNSET;
    }

    @Override
    public Timeline getCurrentTimeline() {
        return windows.isEmpty() ? Timeline.EMPTY : new Timeline(windows.size());
    }

    @Override
    public void stop() {
        releaseMediaPlayer();
        setState(STATE_IDLE);
    }

    @Override
    public void release() {
        released = true;
        handler.removeCallbacksAndMessages(null);
        if (source instanceof ConcatenatingMediaSource) {
            ((ConcatenatingMediaSource) source).removeListener(this);
        }
        releaseMediaPlayer();
        playbackState = STATE_IDLE;
        listeners.clear();
        analyticsListeners.clear();
    }

    // ---- the playlist changed ----

    @Override
    public void onSourceAdded(ConcatenatingMediaSource changed) {
        handler.post(() -> {
            if (released || changed != source) return;
            boolean wasEnded = playbackState == STATE_ENDED && windows.size() == 0;
            reloadWindows();
            for (EventListener l : listeners) l.onTimelineChanged(getCurrentTimeline(), null, TIMELINE_CHANGE_REASON_DYNAMIC);
            if (wasEnded && !windows.isEmpty()) openWindow(0, 0);
        });
    }

    /** Removing the playing item moves on to the item after it (or ends when there is none). */
    @Override
    public void onSourceRemoved(ConcatenatingMediaSource changed, int index) {
        handler.post(() -> {
            if (released || changed != source) return;
            reloadWindows();
            for (EventListener l : listeners) l.onTimelineChanged(getCurrentTimeline(), null, TIMELINE_CHANGE_REASON_DYNAMIC);
            if (index < 0 || windows.isEmpty()) {
                releaseMediaPlayer();
                currentWindow = 0;
                setState(STATE_ENDED);
            } else if (index < currentWindow) {
                currentWindow--;
            } else if (index == currentWindow) {
                if (currentWindow < windows.size()) {
                    openWindow(currentWindow, 0);
                    for (EventListener l : listeners) l.onPositionDiscontinuity(DISCONTINUITY_REASON_PERIOD_TRANSITION);
                } else {
                    releaseMediaPlayer();
                    currentWindow = windows.size() - 1;
                    setState(STATE_ENDED);
                }
            }
        });
    }
}
