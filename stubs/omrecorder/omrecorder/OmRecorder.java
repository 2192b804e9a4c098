// A small replacement for omrecorder: records microphone audio into a WAV file.
package omrecorder;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public final class OmRecorder {
    private OmRecorder() {
    }

    /** A recorder writing 16/8-bit PCM with a WAV header into {@code file}. */
    public static Recorder wav(PullTransport transport, File file) {
        return new WavRecorder(transport, file);
    }

    static final class WavRecorder implements Recorder {
        private final PullTransport transport;
        private final File file;
        private Thread thread;
        private OutputStream out;
        private volatile IOException failure;

        WavRecorder(PullTransport transport, File file) {
            this.transport = transport;
            this.file = file;
        }

        @Override
        public synchronized void startRecording() {
            if (thread != null) return;
            try {
                out = new BufferedOutputStream(new FileOutputStream(file));
                // room for the header, written when the recording stops
                out.write(new byte[44]);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot write " + file, e);
            }
            thread = new Thread(() -> {
                try {
                    transport.start(out);
                } catch (IOException | RuntimeException e) {
                    failure = e instanceof IOException ? (IOException) e : new IOException(e);
                }
            }, "omrecorder");
            thread.start();
        }

        @Override
        public synchronized void stopRecording() {
            if (thread == null) return;
            transport.stop();
            try {
                thread.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            thread = null;
            try {
                out.close();
                writeWavHeader();
            } catch (IOException e) {
                throw new IllegalStateException("Cannot finish " + file, e);
            }
            if (failure != null) {
                throw new IllegalStateException("Recording failed", failure);
            }
        }

        @Override
        public void pauseRecording() {
            transport.pause(true);
        }

        @Override
        public void resumeRecording() {
            transport.pause(false);
        }

        private void writeWavHeader() throws IOException {
            AudioRecordConfig config = transport.pullableSource().config();
            long dataSize = file.length() - 44;
            int channels = config.channels();
            int bits = config.bitsPerSample();
            long sampleRate = config.frequency();
            long byteRate = sampleRate * channels * bits / 8;
            try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
                raf.seek(0);
                raf.write(wavHeader(dataSize, sampleRate, channels, byteRate, bits));
            }
        }
    }

    static byte[] wavHeader(long dataSize, long sampleRate, int channels, long byteRate, int bits) {
        long riffSize = dataSize + 36;
        return new byte[]{
                'R', 'I', 'F', 'F',
                (byte) (riffSize & 0xff), (byte) ((riffSize >> 8) & 0xff), (byte) ((riffSize >> 16) & 0xff), (byte) ((riffSize >> 24) & 0xff),
                'W', 'A', 'V', 'E',
                'f', 'm', 't', ' ',
                16, 0, 0, 0,
                1, 0,
                (byte) channels, 0,
                (byte) (sampleRate & 0xff), (byte) ((sampleRate >> 8) & 0xff), (byte) ((sampleRate >> 16) & 0xff), (byte) ((sampleRate >> 24) & 0xff),
                (byte) (byteRate & 0xff), (byte) ((byteRate >> 8) & 0xff), (byte) ((byteRate >> 16) & 0xff), (byte) ((byteRate >> 24) & 0xff),
                (byte) (channels * bits / 8), 0,
                (byte) bits, 0,
                'd', 'a', 't', 'a',
                (byte) (dataSize & 0xff), (byte) ((dataSize >> 8) & 0xff), (byte) ((dataSize >> 16) & 0xff), (byte) ((dataSize >> 24) & 0xff)
        };
    }
}
