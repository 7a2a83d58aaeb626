package com.obrito.lib.core.uti;

import java.util.Timer;

/** Owns a timer; stopTimer cancels it. */
public class TimerHelper {

    private Timer timer;

    public synchronized void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
