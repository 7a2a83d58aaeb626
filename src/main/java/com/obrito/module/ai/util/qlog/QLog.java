/*
 * Passes a tag and message straight to Android's debug log.
 */
package com.obrito.module.ai.util.qlog;

import android.util.Log;

public class QLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
