/*
 * Stand-in for librestreaming's log helper.
 */
package me.lake.librestreaming.tools;

import android.util.Log;

public final class LogTools {
    private LogTools() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
