/*
 * Stand-in for the ASR SDK's PCM splitter types: how a piece of audio is cut into slices.
 */
package audio.sdk.core.util.pcm;

public final class PcmSplitter {
    private PcmSplitter() {
    }

    /** frameCount full frames of frameSize samples, then, when hasTail, tailSize samples. */
    public interface SplitInfo {
        int getFrameCount();

        int getFrameSize();

        int getTailSize();

        boolean hasTail();
    }
}
