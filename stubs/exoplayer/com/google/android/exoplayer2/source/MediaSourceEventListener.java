// A small replacement for the ExoPlayer 2.9-2.11 API (com.google.android.exoplayer2), on android.media.MediaPlayer: media loading events (carried by analytics callbacks).
package com.google.android.exoplayer2.source;

public interface MediaSourceEventListener {
    final class LoadEventInfo {
        public final long bytesLoaded;

        public LoadEventInfo(long bytesLoaded) {
            this.bytesLoaded = bytesLoaded;
        }
    }

    final class MediaLoadData {
        public final int dataType;

        public MediaLoadData(int dataType) {
            this.dataType = dataType;
        }
    }
}
