package com.obrito.module.ai.util;

/** A player of one script line's audio, as Mp3Player implements it. */
public interface IMediaPlayer {
    void prepare(String videoId, String url, String message, boolean isUi);

    void start();

    void stop();

    void complete();

    void release();

    long getDuration();
}
