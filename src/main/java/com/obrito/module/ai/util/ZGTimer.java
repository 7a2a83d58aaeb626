/*
 * Repeating timer built on a Handler. start() posts an immediate message, and each handled message
 * calls onFinish and reschedules itself one interval later. cancel() sets the flag and removes
 * pending messages. The no-argument Handler binds to the creating thread's Looper, so the timer
 * must be built on a Looper thread, and onFinish runs there.
 */
package com.obrito.module.ai.util;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

public abstract class ZGTimer {

    private static final int MSG = 1;

    private final long mCountdownInterval;

    private boolean mCancelled = false;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Holds the same lock as start and cancel, so a cancel cannot slip between the flag
            // check and the reschedule.
            synchronized (ZGTimer.this) {
                if (mCancelled) {
                    return;
                }
                onFinish();
                sendMessageDelayed(obtainMessage(MSG), mCountdownInterval);
            }
        }
    };

    public ZGTimer(long mCountdownInterval) {
        this.mCountdownInterval = mCountdownInterval;
    }

    /**
     * The first onFinish runs right away, not after one interval.
     */
    public final synchronized ZGTimer start() {
        mCancelled = false;
        mHandler.sendMessage(mHandler.obtainMessage(MSG));
        return this;
    }

    public final synchronized void cancel() {
        mCancelled = true;
        mHandler.removeMessages(MSG);
    }

    public abstract void onFinish();
}
