/*
 * Stand-in for the ASR SDK's recorder audio buffer: the samples of one frame.
 */
package audio.record.engine.core.data;

public class AudioBuffer {
    private final short[] data;

    public AudioBuffer(short[] data) {
        this.data = data;
    }

    public short[] getData() {
        return data;
    }
}
