// A small replacement for the ExoPlayer 2.9-2.11 API (com.google.android.exoplayer2), on android.media.MediaPlayer: one media file or stream given by its Uri.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

import java.util.List;

public final class ExtractorMediaSource implements MediaSource {
    private final Uri uri;

    ExtractorMediaSource(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public void collectUris(List<Uri> out) {
        out.add(uri);
    }

    public static final class Factory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public ExtractorMediaSource createMediaSource(Uri uri) {
            return new ExtractorMediaSource(uri);
        }
    }
}
