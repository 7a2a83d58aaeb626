package com.obrito.lib.core.jsbridge;

import android.webkit.WebView;

import com.obrito.lib.core.jsbridge.util.JSUtil;

/**
 * A JS function of the page whose bridge call is running when this is made; apply calls it
 * there.
 */
public class JsCallBack {

    private final String function;
    private final WebView webView;

    public JsCallBack(String function) {
        this.function = function;
        this.webView = JsBridgeManager.getInstance().getCurrentWebView();
    }

    public void apply(String json) {
        JSUtil.callJSFunc(webView, function, json);
    }
}
