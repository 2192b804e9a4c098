// A small replacement for omrecorder: the AudioRecord settings of a recording.
package omrecorder;

import android.media.AudioFormat;

public interface AudioRecordConfig {
    int audioSource();

    int audioEncoding();

    int channelPositionMask();

    int frequency();

    /** 16 for PCM_16BIT, else 8. */
    int bitsPerSample();

    /** 1 for a mono channel mask, else 2. */
    int channels();

    class Default implements AudioRecordConfig {
        private final int audioSource;
        private final int audioEncoding;
        private final int channelPositionMask;
        private final int frequency;

        public Default(int audioSource, int audioEncoding, int channelPositionMask, int frequency) {
            this.audioSource = audioSource;
            this.audioEncoding = audioEncoding;
            this.channelPositionMask = channelPositionMask;
            this.frequency = frequency;
        }

        @Override public int audioSource() { return audioSource; }
        @Override public int audioEncoding() { return audioEncoding; }
        @Override public int channelPositionMask() { return channelPositionMask; }
        @Override public int frequency() { return frequency; }

        @Override
        public int bitsPerSample() {
            return audioEncoding == AudioFormat.ENCODING_PCM_8BIT ? 8 : 16;
        }

        @Override
        public int channels() {
            return channelPositionMask == AudioFormat.CHANNEL_IN_MONO ? 1 : 2;
        }
    }
}
