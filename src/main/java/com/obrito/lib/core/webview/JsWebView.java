/*
 * Makes every loadUrl rebuild the user agent and query string from the params registered with
 * URLParamManager, and gives page scripts a bridge into JsBridgeManager. Both constructors run
 * init, which saves the default user agent and registers the bridge. loadUrl starts from that
 * saved text each time, so appended texts don't pile up over loads.
 */
package com.obrito.lib.core.webview;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.obrito.lib.core.CRHAppCore;
import com.obrito.lib.core.info.url.IURLParam;
import com.obrito.lib.core.info.url.URLParamManager;
import com.obrito.lib.core.jsbridge.JsBridgeManager;

import java.util.Map;

/**
 * The app's WebView. Pages call native methods through {@code jsBridge.call(method, json)};
 * the registered {@link IURLParam}s add user agent text and URL parameters.
 */
public class JsWebView extends WebView {

    public static final String BRIDGE_NAME = "jsBridge";

    private String baseUserAgent;

    public JsWebView(Context context) {
        super(context);
        init();
    }

    public JsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        baseUserAgent = settings.getUserAgentString();
        addJavascriptInterface(new Bridge(), BRIDGE_NAME);
    }

    @Override
    public void loadUrl(String url) {
        // A null default agent is treated as empty, so only the params' texts are sent.
        StringBuilder userAgent = new StringBuilder(baseUserAgent == null ? "" : baseUserAgent);
        Uri.Builder uri = Uri.parse(url).buildUpon();
        // Only URLs starting with http (so https too) or file get the query parameters; others,
        // such as javascript: URLs, load unchanged, though the user agent is still rebuilt.
        boolean web = url.startsWith("http") || url.startsWith("file");
        for (IURLParam param : URLParamManager.getInstance().getURLParams()) {
            if (param.withUseAgent() != null) {
                userAgent.append(param.withUseAgent());
            }
            Map<String, String> map = param.withUrlParamMap();
            if (map != null && web) {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    uri.appendQueryParameter(entry.getKey(), entry.getValue());
                }
            }
        }
        getSettings().setUserAgentString(userAgent.toString());
        super.loadUrl(web ? uri.build().toString() : url);
    }

    /** The object pages see as {@link #BRIDGE_NAME}; calls run on the main thread. */
    public class Bridge {
        @JavascriptInterface
        public void call(final String method, final String json) {
            // JavascriptInterface methods run on a WebView background thread, so the invoke is
            // posted to the UI thread.
            CRHAppCore.runUIThread(new Runnable() {
                @Override
                public void run() {
                    JsBridgeManager.getInstance().invoke(JsWebView.this, method, json);
                }
            });
        }
    }
}
