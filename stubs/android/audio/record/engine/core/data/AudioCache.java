/*
 * Stand-in for the ASR SDK's recorder cache: keeps each voice's audio until the voice is marked
 * ended, so its slices can be cut and sent again.
 */
package audio.record.engine.core.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import audio.sdk.core.util.pcm.PcmSplitter;

public class AudioCache {
    private final Map<String, List<short[]>> voices = new HashMap<>();

    /** A voice's audio as full blocks of blockSize samples and a shorter tail. */
    public static class RecordParams implements PcmSplitter.SplitInfo {
        private final int blockCount;
        private final int blockSize;
        private final int tailSize;

        RecordParams(int blockCount, int blockSize, int tailSize) {
            this.blockCount = blockCount;
            this.blockSize = blockSize;
            this.tailSize = tailSize;
        }

        public int getBlockCount() {
            return blockCount;
        }

        public int getBlockSize() {
            return blockSize;
        }

        @Override
        public int getTailSize() {
            return tailSize;
        }

        @Override
        public int getFrameCount() {
            return blockCount;
        }

        @Override
        public int getFrameSize() {
            return blockSize;
        }

        @Override
        public boolean hasTail() {
            return tailSize > 0;
        }
    }

    public synchronized void add(String voiceId, short[] frame) {
        List<short[]> frames = voices.get(voiceId);
        if (frames == null) {
            voices.put(voiceId, frames = new ArrayList<>());
        }
        frames.add(frame);
    }

    /** Null when the voice is not cached (unknown or already ended). */
    public synchronized RecordParams getRecordParams(String voiceId) {
        List<short[]> frames = voices.get(voiceId);
        if (frames == null || frames.isEmpty()) {
            return null;
        }
        int blockSize = frames.get(0).length;
        int last = frames.get(frames.size() - 1).length;
        return last == blockSize ? new RecordParams(frames.size(), blockSize, 0)
                : new RecordParams(frames.size() - 1, blockSize, last);
    }

    /** length samples of the voice from start (fewer when the voice is shorter). */
    public synchronized short[] getAudio(String voiceId, int start, int length) {
        List<short[]> frames = voices.get(voiceId);
        int total = 0;
        for (short[] f : frames) {
            total += f.length;
        }
        short[] all = new short[total];
        int pos = 0;
        for (short[] f : frames) {
            System.arraycopy(f, 0, all, pos, f.length);
            pos += f.length;
        }
        int end = Math.min(total, start + length);
        short[] out = new short[Math.max(0, end - start)];
        System.arraycopy(all, start, out, 0, out.length);
        return out;
    }

    /** The server has the whole voice: its audio is dropped. */
    public synchronized void markVoiceEnd(String voiceId) {
        voices.remove(voiceId);
    }
}
