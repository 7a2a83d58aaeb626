/*
 * Sends lines to the Android log, at debug or error level, under the caller's tag or the fixed tag
 * CRHCore.
 */
package com.obrito.lib.core.uti;

import android.util.Log;

/** Logging through android.util.Log. */
public class CoreLogUtil {

    private static final String TAG = "CRHCore";

    public static void d(String tag, String msg) {
        // String.valueOf logs a null message as the text "null".
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }
}
