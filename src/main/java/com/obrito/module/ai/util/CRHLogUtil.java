package com.obrito.module.ai.util;

import android.util.Log;

/** Debug log of the AI module. */
public class CRHLogUtil {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
