// A small replacement for omrecorder: pulls chunks from the source and writes them until stopped.
package omrecorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.OutputStream;

public interface PullTransport {
    /** Pulls and writes on the calling thread until stop() is called. */
    void start(OutputStream out) throws IOException;

    void stop();

    void pause(boolean paused);

    PullableSource pullableSource();

    interface OnAudioChunkPulledListener {
        /** Called on the main thread for every chunk read. */
        void onAudioChunkPulled(AudioChunk audioChunk);
    }

    abstract class AbstractPullTransport implements PullTransport {
        final PullableSource source;
        final OnAudioChunkPulledListener listener;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private volatile boolean pulling;
        private volatile boolean paused;

        AbstractPullTransport(PullableSource source, OnAudioChunkPulledListener listener) {
            this.source = source;
            this.listener = listener;
        }

        @Override
        public PullableSource pullableSource() {
            return source;
        }

        @Override
        public void start(OutputStream out) throws IOException {
            AudioRecord record = source.preparedToBePulled();
            pulling = true;
            try {
                boolean eightBit = source.config().audioEncoding() == AudioFormat.ENCODING_PCM_8BIT;
                int size = source.minimumBufferSize();
                short[] shorts = eightBit ? null : new short[Math.max(1, size / 2)];
                byte[] bytes = eightBit ? new byte[Math.max(1, size)] : null;
                while (pulling) {
                    int read = eightBit ? record.read(bytes, 0, bytes.length) : record.read(shorts, 0, shorts.length);
                    if (read < 0) {
                        throw new IOException("AudioRecord read failed: " + read);
                    }
                    if (read == 0 || paused) {
                        continue;
                    }
                    final AudioChunk chunk = eightBit ? new AudioChunk.Bytes(bytes.clone(), read)
                            : new AudioChunk.Shorts(shorts.clone(), read);
                    if (listener != null) {
                        handler.post(() -> listener.onAudioChunkPulled(chunk));
                    }
                    onChunk(chunk, out);
                }
            } finally {
                record.stop();
                record.release();
            }
        }

        abstract void onChunk(AudioChunk chunk, OutputStream out) throws IOException;

        void post(Runnable r) {
            handler.post(r);
        }

        @Override
        public void stop() {
            pulling = false;
        }

        @Override
        public void pause(boolean paused) {
            this.paused = paused;
        }
    }

    /** Writes every chunk. */
    class Default extends AbstractPullTransport {
        private final WriteAction writeAction;

        public Default(PullableSource source, OnAudioChunkPulledListener listener) {
            this(source, listener, new WriteAction.Default());
        }

        public Default(PullableSource source, OnAudioChunkPulledListener listener, WriteAction writeAction) {
            super(source, listener);
            this.writeAction = writeAction;
        }

        @Override
        void onChunk(AudioChunk chunk, OutputStream out) throws IOException {
            writeAction.execute(chunk, out);
        }
    }

    /**
     * Writes only chunks with sound in them. When sound comes back after a silence of at least
     * {@code silenceTimeThreshold} ms, the silence listener gets the silence's length.
     */
    class Noise extends AbstractPullTransport {
        /** Peak amplitude (16-bit scale) below which a chunk counts as silent. */
        static final double SILENCE_LEVEL = 1500;
        private final WriteAction writeAction;
        private final Recorder.OnSilenceListener silenceListener;
        private final long silenceTimeThreshold;
        private long silenceStart = -1;

        public Noise(PullableSource source, OnAudioChunkPulledListener listener, WriteAction writeAction,
                     Recorder.OnSilenceListener silenceListener, long silenceTimeThreshold) {
            super(source, listener);
            this.writeAction = writeAction;
            this.silenceListener = silenceListener;
            this.silenceTimeThreshold = silenceTimeThreshold;
        }

        @Override
        void onChunk(AudioChunk chunk, OutputStream out) throws IOException {
            double level = source.config().bitsPerSample() == 8 ? chunk.maxAmplitude() * 256 : chunk.maxAmplitude();
            long now = System.currentTimeMillis();
            if (level < SILENCE_LEVEL) {
                if (silenceStart < 0) silenceStart = now;
                return;
            }
            if (silenceStart >= 0) {
                final long silence = now - silenceStart;
                silenceStart = -1;
                if (silence >= silenceTimeThreshold && silenceListener != null) {
                    post(() -> silenceListener.onSilence(silence));
                }
            }
            writeAction.execute(chunk, out);
        }
    }
}
