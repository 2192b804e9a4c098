// A small replacement for the ExoPlayer 2.9-2.11 API (com.google.android.exoplayer2), on android.media.MediaPlayer: timed metadata (carried by analytics callbacks).
package com.google.android.exoplayer2.metadata;

public final class Metadata {
}
