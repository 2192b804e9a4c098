// A small replacement for the ExoPlayer 2.9-2.11 API (com.google.android.exoplayer2), on android.media.MediaPlayer:
// playback controls (previous, play/pause, next, position, seek bar, duration) for a Player.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;

import java.util.Locale;

public class PlayerControlView extends FrameLayout {
    public static final int DEFAULT_SHOW_TIMEOUT_MS = 5000;
    private static final int PROGRESS_UPDATE_MS = 200;

    private final ImageButton previousButton;
    private final ImageButton playPauseButton;
    private final ImageButton nextButton;
    private final TextView positionView;
    private final TextView durationView;
    private final SeekBar seekBar;
    private final LinearLayout bar;
    private Player player;
    private int showTimeoutMs = DEFAULT_SHOW_TIMEOUT_MS;
    private boolean dragging;
    private boolean attached;

    private final Player.EventListener listener = new Player.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            updateAll();
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            updateAll();
        }

        @Override
        public void onTimelineChanged(com.google.android.exoplayer2.Timeline timeline, Object manifest, int reason) {
            updateAll();
        }
    };
    private final Runnable updateProgress = this::updateProgressAndRepost;
    private final Runnable hideAction = this::hide;

    public PlayerControlView(Context context) {
        this(context, null);
    }

    public PlayerControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        previousButton = button(context, android.R.drawable.ic_media_previous);
        playPauseButton = button(context, android.R.drawable.ic_media_play);
        nextButton = button(context, android.R.drawable.ic_media_next);
        positionView = new TextView(context);
        durationView = new TextView(context);
        seekBar = new SeekBar(context);
        bar.addView(previousButton);
        bar.addView(playPauseButton);
        bar.addView(nextButton);
        bar.addView(positionView);
        bar.addView(seekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(durationView);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        playPauseButton.setOnClickListener(v -> {
            if (player == null) return;
            if (player.getPlaybackState() == Player.STATE_ENDED) {
                player.seekTo(0);
                player.setPlayWhenReady(true);
            } else {
                player.setPlayWhenReady(!player.getPlayWhenReady());
            }
            resetHideTimer();
        });
        previousButton.setOnClickListener(v -> {
            if (player == null) return;
            int index = player.getCurrentWindowIndex();
            if (index > 0 && player.getCurrentPosition() < 3000) {
                player.seekToDefaultPosition(index - 1);
            } else {
                player.seekTo(0);
            }
            resetHideTimer();
        });
        nextButton.setOnClickListener(v -> {
            if (player == null) return;
            int index = player.getCurrentWindowIndex();
            if (index + 1 < player.getCurrentTimeline().getWindowCount()) {
                player.seekToDefaultPosition(index + 1);
            }
            resetHideTimer();
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser) positionView.setText(format(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                dragging = true;
                removeCallbacks(hideAction);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                dragging = false;
                if (player != null) player.seekTo(bar.getProgress());
                resetHideTimer();
            }
        });
        updateAll();
    }

    private static ImageButton button(Context context, int icon) {
        ImageButton b = new ImageButton(context);
        b.setImageResource(icon);
        b.setBackground(null);
        return b;
    }

    public Player getPlayer() {
        return player;
    }

    public void setPlayer(Player player) {
        if (this.player == player) return;
        if (this.player != null) this.player.removeListener(listener);
        this.player = player;
        if (player != null) player.addListener(listener);
        updateAll();
    }

    public int getShowTimeoutMs() {
        return showTimeoutMs;
    }

    /** Time without interaction after which the controls hide; 0 or less keeps them shown. */
    public void setShowTimeoutMs(int showTimeoutMs) {
        this.showTimeoutMs = showTimeoutMs;
        if (isVisible()) resetHideTimer();
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    public void show() {
        setVisibility(VISIBLE);
        updateAll();
        resetHideTimer();
    }

    public void hide() {
        setVisibility(GONE);
        removeCallbacks(hideAction);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) resetHideTimer();
        return super.dispatchTouchEvent(ev);
    }

    private void resetHideTimer() {
        removeCallbacks(hideAction);
        if (showTimeoutMs > 0 && attached) postDelayed(hideAction, showTimeoutMs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        resetHideTimer();
        updateAll();
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        removeCallbacks(updateProgress);
        removeCallbacks(hideAction);
        super.onDetachedFromWindow();
    }

    private void updateAll() {
        boolean playing = player != null && player.getPlayWhenReady()
                && player.getPlaybackState() != Player.STATE_ENDED && player.getPlaybackState() != Player.STATE_IDLE;
        playPauseButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        int windows = player == null ? 0 : player.getCurrentTimeline().getWindowCount();
        int index = player == null ? 0 : player.getCurrentWindowIndex();
        previousButton.setEnabled(player != null);
        nextButton.setEnabled(index + 1 < windows);
        playPauseButton.setEnabled(player != null);
        updateProgressAndRepost();
    }

    private void updateProgressAndRepost() {
        removeCallbacks(updateProgress);
        long duration = player == null ? C.TIME_UNSET : player.getDuration();
        long position = player == null ? 0 : player.getCurrentPosition();
        if (!dragging) {
            seekBar.setMax(duration == C.TIME_UNSET ? 0 : (int) duration);
            seekBar.setProgress((int) position);
            positionView.setText(format(position));
        }
        durationView.setText(duration == C.TIME_UNSET ? format(0) : format(duration));
        if (attached && player != null && player.getPlaybackState() != Player.STATE_IDLE
                && player.getPlaybackState() != Player.STATE_ENDED) {
            postDelayed(updateProgress, PROGRESS_UPDATE_MS);
        }
    }

    static String format(long ms) {
        long total = Math.max(0, ms) / 1000;
        long h = total / 3600;
        long m = (total / 60) % 60;
        long s = total % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }
}
