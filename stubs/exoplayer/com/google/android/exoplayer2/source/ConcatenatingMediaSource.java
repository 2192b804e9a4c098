// A small replacement for the ExoPlayer 2.9-2.11 API (com.google.android.exoplayer2), on android.media.MediaPlayer: sources played one after another; a player that plays it follows changes to the list.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ConcatenatingMediaSource implements MediaSource {
    /** Told of a removal, with the index of the removed source (-1 for clear). */
    public interface Listener {
        void onSourceRemoved(ConcatenatingMediaSource source, int index);

        void onSourceAdded(ConcatenatingMediaSource source);
    }

    private final List<MediaSource> sources = new ArrayList<>();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public ConcatenatingMediaSource(MediaSource... mediaSources) {
        for (MediaSource s : mediaSources) sources.add(s);
    }

    public synchronized void addMediaSource(MediaSource mediaSource) {
        sources.add(mediaSource);
        for (Listener l : listeners) l.onSourceAdded(this);
    }

    public synchronized void removeMediaSource(int index) {
        sources.remove(index);
        for (Listener l : listeners) l.onSourceRemoved(this, index);
    }

    public synchronized void clear() {
        sources.clear();
        for (Listener l : listeners) l.onSourceRemoved(this, -1);
    }

    public synchronized int getSize() {
        return sources.size();
    }

    public synchronized MediaSource getMediaSource(int index) {
        return sources.get(index);
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public synchronized void collectUris(List<Uri> out) {
        for (MediaSource s : sources) s.collectUris(out);
    }
}
