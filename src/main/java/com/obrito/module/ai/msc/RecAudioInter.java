package com.obrito.module.ai.msc;

import android.content.Context;

/**
 * A speech recognizer the AI video witness feeds with audio: onCreate once, then start, write the
 * audio, stop (or cancel), and release at the end.
 */
public interface RecAudioInter {
    void onCreate();

    void start(Context context);

    void stop(Context context);

    void cancel(Context context);

    void write(byte[] orginData);

    void release();
}
