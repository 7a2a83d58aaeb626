/*
 * Cuts a PCM sample array into equal frames plus an optional shorter tail. Each piece is copied
 * into its own array and put on a shared blocking queue. Sizes and counts come from the SplitInfo
 * given at construction. cancel() sets a flag that splitAndEnqueue checks before each frame and
 * before the tail, so any later pieces are skipped.
 */
package com.tencent.asr.engine.chunk;

import audio.sdk.core.util.pcm.PcmChunk;
import audio.sdk.core.util.pcm.PcmSplitter;

import com.tencent.asr.engine.task.AudioRecognizeTask;

import java.util.concurrent.BlockingQueue;

public class AudioChunker {
    private final short[] samples;
    private final PcmSplitter.SplitInfo params;
    private final BlockingQueue<AudioRecognizeTask.AudioChunk> queue;
    private final String voiceId;
    private boolean cancelled;
    private int startIndex;
    private int frameCount;
    public AudioChunker(String voiceId, int startIndex, short[] samples, PcmSplitter.SplitInfo params, BlockingQueue<AudioRecognizeTask.AudioChunk> queue){
        this.voiceId = voiceId;
        this.samples = samples;
        this.params = params;
        this.queue = queue;
        this.cancelled = false;
        this.startIndex = startIndex;
        this.frameCount = params.getFrameCount();
    }

    public void cancel(){
        this.cancelled = true;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void splitAndEnqueue(){
        int frameCount = params.getFrameCount();
        int frameSize = params.getFrameSize();
        int tailSize = params.getTailSize();
        boolean hasTail = params.hasTail();

        int j;
        // put blocks while the queue is full, so splitting keeps pace with whatever drains the
        // queue.
        for (j = 0; j < frameCount && !cancelled; j++) {
            // Frame j starts at j * frameSize; for example, frameSize 3200 and j 2 give offset
            // 6400.
            long offset = j * frameSize;
            short[] data = new short[frameSize];
            System.arraycopy(samples, (int)offset, data, 0, data.length);
            PcmChunk onePart = new PcmChunk(data);
            try {
                queue.put(new AudioRecognizeTask.AudioChunk(voiceId, j, 0, onePart));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if(hasTail && !cancelled) {
            // j equals frameCount here, so the tail starts right after the last full frame and is
            // tagged 1 instead of the frames' 0; for example, 3 frames of 3200 samples put the
            // tail at offset 9600 with index 3.
            long offset = frameSize * j;
            short[] data = new short[tailSize];
            System.arraycopy(samples, (int)offset, data, 0, data.length);
            PcmChunk onePart = new PcmChunk(data);
            try {
                queue.put(new AudioRecognizeTask.AudioChunk(voiceId, j, 1, onePart));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
