/*
 * Stand-in for the ASR SDK's PCM helper: 16-bit little-endian bytes to samples.
 */
package audio.sdk.core.util.pcm;

public final class PcmConverter {
    private PcmConverter() {
    }

    /** The first length bytes as samples (an odd last byte is dropped); null when length is out of range. */
    public static short[] toShorts(byte[] bytes, int length) {
        if (bytes == null || length < 0 || length > bytes.length) {
            return null;
        }
        short[] samples = new short[length / 2];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (short) ((bytes[2 * i] & 0xFF) | (bytes[2 * i + 1] << 8));
        }
        return samples;
    }
}
