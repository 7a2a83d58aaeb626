/*
 * Stores the results of splitting audio into packets and returns them unchanged through getters,
 * with no checks that the values agree with each other.
 */
package com.tencent.asr.engine.frame;

/**
 * 分包配置，包括分包后的包数，尾包大小，以及缓冲区大小
 */
public class FrameConfig {
    private final int frameCount;
    private final int tailSize;
    private final int bufferLength;
    private final boolean hasTail;
    private final int frameSize;

    /**
     * Arguments run tailSize, frameCount, bufferLength, frameSize, chunkSize, hasTail, which is
     * not the field order, so positional callers must follow this list.
     */
    public FrameConfig(int tailSize, int frameCount, int bufferLength, int frameSize, int chunkSize, boolean hasTail) {
        this.frameCount = frameCount;
        this.tailSize = tailSize;
        this.bufferLength = bufferLength;
        this.hasTail = hasTail;
        this.frameSize = frameSize;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public int getTailSize() {
        return tailSize;
    }

    public int getFrameSize() {
        return frameSize;
    }

    public int getBufferLength() {
        return bufferLength;
    }

    public boolean hasTail() {
        return hasTail;
    }
}
