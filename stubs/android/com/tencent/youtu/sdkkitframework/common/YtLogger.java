/*
 * Stand-in for Tencent Youtu's closed YtLogger (sdkkitframework.common): android.util.Log with a
 * level below which messages are dropped.
 */
package com.tencent.youtu.sdkkitframework.common;

import android.util.Log;

public class YtLogger {
    private static volatile int level = Log.DEBUG;

    /** android.util.Log levels (VERBOSE 2 .. ERROR 6). */
    public static void setLogLevel(int logLevel) {
        level = logLevel;
    }

    public static void d(String tag, String msg) {
        if (level <= Log.DEBUG) Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (level <= Log.INFO) Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (level <= Log.WARN) Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (level <= Log.ERROR) Log.e(tag, msg);
    }
}
