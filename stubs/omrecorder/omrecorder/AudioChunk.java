// A small replacement for omrecorder: one buffer of recorded PCM audio.
package omrecorder;

public interface AudioChunk {
    /** Peak absolute sample value of the chunk. */
    double maxAmplitude();

    /** The samples as little-endian PCM bytes. */
    byte[] toBytes();

    /** 16-bit samples. */
    final class Shorts implements AudioChunk {
        private final short[] shorts;
        private final int length;

        public Shorts(short[] shorts, int length) {
            this.shorts = shorts;
            this.length = length;
        }

        @Override
        public double maxAmplitude() {
            int max = 0;
            for (int i = 0; i < length; i++) {
                int v = Math.abs((int) shorts[i]);
                if (v > max) max = v;
            }
            return max;
        }

        @Override
        public byte[] toBytes() {
            byte[] out = new byte[length * 2];
            for (int i = 0; i < length; i++) {
                out[2 * i] = (byte) (shorts[i] & 0xff);
                out[2 * i + 1] = (byte) ((shorts[i] >> 8) & 0xff);
            }
            return out;
        }
    }

    /** 8-bit unsigned samples. */
    final class Bytes implements AudioChunk {
        private final byte[] bytes;
        private final int length;

        public Bytes(byte[] bytes, int length) {
            this.bytes = bytes;
            this.length = length;
        }

        @Override
        public double maxAmplitude() {
            int max = 0;
            for (int i = 0; i < length; i++) {
                int v = Math.abs((bytes[i] & 0xff) - 128);
                if (v > max) max = v;
            }
            return max;
        }

        @Override
        public byte[] toBytes() {
            byte[] out = new byte[length];
            System.arraycopy(bytes, 0, out, 0, length);
            return out;
        }
    }
}
