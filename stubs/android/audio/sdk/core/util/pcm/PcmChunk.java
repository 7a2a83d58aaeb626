/*
 * Stand-in for the ASR SDK's PCM chunk: a slice of samples cut from cached audio.
 */
package audio.sdk.core.util.pcm;

import audio.record.engine.core.data.AudioBuffer;

public class PcmChunk extends AudioBuffer {
    public PcmChunk(short[] data) {
        super(data);
    }
}
