package com.ixvonia.simbox.rxandroidaudio;

import android.media.MediaPlayer;

/**
 * The app's one audio player for short sounds (ringback and prompt tones): one MediaPlayer at a time,
 * stopped and released by {@link #stopPlay()} (the call screen stops it when a call connects or ends).
 */
public final class RxAudioPlayer {
    private static final RxAudioPlayer INSTANCE = new RxAudioPlayer();
    private MediaPlayer player;

    private RxAudioPlayer() {
    }

    public static RxAudioPlayer getInstance() {
        return INSTANCE;
    }

    /** Plays the given player's sound, stopping the one before. */
    public synchronized void play(MediaPlayer mediaPlayer) {
        stopPlay();
        player = mediaPlayer;
        if (player != null) player.start();
    }

    public synchronized boolean stopPlay() {
        if (player == null) return false;
        try {
            if (player.isPlaying()) player.stop();
        } catch (IllegalStateException e) {
            // already stopped
        }
        player.release();
        player = null;
        return true;
    }
}
