// A small replacement for the ExoPlayer 2.9-2.11 API (com.google.android.exoplayer2), on android.media.MediaPlayer: the tracks of the playing item (MediaPlayer gives one audio track).
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
    public static final TrackGroupArray EMPTY = new TrackGroupArray(0);

    public final int length;

    public TrackGroupArray(int length) {
        this.length = length;
    }
}
