// A small replacement for the ExoPlayer 2.9-2.11 API (com.google.android.exoplayer2), on android.media.MediaPlayer: chooses tracks; MediaPlayer plays the default track.
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
