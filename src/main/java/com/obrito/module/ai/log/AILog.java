package com.obrito.module.ai.log;

import android.util.Log;

/** Key-value log lines of the AI module. */
public class AILog {
    public static void log(String key, String value) {
        Log.d("AILog", key + ": " + value);
    }
}
