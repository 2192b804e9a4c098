// A small replacement for omrecorder: the microphone source that audio is pulled from.
package omrecorder;

import android.media.AudioRecord;

public interface PullableSource {
    AudioRecordConfig config();

    /** Read buffer size in bytes. */
    int minimumBufferSize();

    /** Creates and starts the AudioRecord to read from. */
    AudioRecord preparedToBePulled();

    class Default implements PullableSource {
        private final AudioRecordConfig config;
        private final int minimumBufferSize;

        public Default(AudioRecordConfig config) {
            this.config = config;
            int min = AudioRecord.getMinBufferSize(config.frequency(), config.channelPositionMask(), config.audioEncoding());
            this.minimumBufferSize = min > 0 ? min : config.frequency() * config.channels() * config.bitsPerSample() / 8 / 10;
        }

        @Override public AudioRecordConfig config() { return config; }
        @Override public int minimumBufferSize() { return minimumBufferSize; }

        @Override
        public AudioRecord preparedToBePulled() {
            AudioRecord record = new AudioRecord(config.audioSource(), config.frequency(),
                    config.channelPositionMask(), config.audioEncoding(), minimumBufferSize);
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                record.release();
                throw new IllegalStateException("AudioRecord could not be initialised");
            }
            record.startRecording();
            return record;
        }
    }
}
