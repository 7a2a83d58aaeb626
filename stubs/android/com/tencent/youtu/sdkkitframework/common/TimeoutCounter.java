/*
 * Stand-in for Tencent Youtu's closed TimeoutCounter (sdkkitframework.common): a countdown that a
 * state starts and polls.
 */
package com.tencent.youtu.sdkkitframework.common;

public class TimeoutCounter {
    private final String name;
    private long timeoutMs;
    private boolean enabled;
    private long startTime = -1;

    public TimeoutCounter(String name) {
        this.name = name;
    }

    public void init(long timeoutMs, boolean enabled) {
        this.timeoutMs = timeoutMs;
        this.enabled = enabled;
        startTime = -1;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public long getTimeoutMs() {
        return timeoutMs;
    }

    public void start() {
        startTime = System.currentTimeMillis();
        YtLogger.d("TimeoutCounter", name + " started for " + timeoutMs + " ms");
    }

    /** True once an enabled, started counter has run its time. */
    public boolean isTimeout() {
        return enabled && startTime >= 0 && System.currentTimeMillis() - startTime >= timeoutMs;
    }
}
