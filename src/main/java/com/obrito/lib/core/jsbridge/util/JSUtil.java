package com.obrito.lib.core.jsbridge.util;

import android.webkit.WebView;

import com.google.gson.Gson;
import com.obrito.lib.core.CRHAppCore;

public class JSUtil {

    private static final Gson GSON = new Gson();

    /** The script calling fn with the text as one JS string argument. */
    public static String script(String fn, String json) {
        return fn + "(" + GSON.toJson(json) + ")";
    }

    /** Runs fn(json) in the WebView on the main thread; the page gets json as a string. */
    public static void callJSFunc(final WebView webView, String fn, String json) {
        if (webView == null || fn == null || fn.isEmpty()) {
            return;
        }
        final String script = script(fn, json);
        CRHAppCore.runUIThread(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(script, null);
            }
        });
    }
}
