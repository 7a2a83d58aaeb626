package com.obrito.lib.core.jsbridge;

import android.webkit.WebView;

import com.obrito.lib.core.jsbridge.annotation.JsApi;
import com.obrito.lib.core.jsbridge.annotation.Sign;
import com.obrito.lib.core.uti.CoreLogUtil;
import com.obrito.lib.core.uti.JsonUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the {@link JsApi} objects and calls their methods for H5 pages: the WebView goes to a
 * WebView parameter, the call's JSON, parsed into its type, to the {@link Sign} parameter.
 */
public class JsBridgeManager {

    private static final JsBridgeManager INSTANCE = new JsBridgeManager();

    private final List<Object> apis = new CopyOnWriteArrayList<>();
    private final ThreadLocal<WebView> currentWebView = new ThreadLocal<>();

    public static JsBridgeManager getInstance() {
        return INSTANCE;
    }

    public void registerJsApi(Object api) {
        if (!api.getClass().isAnnotationPresent(JsApi.class)) {
            throw new IllegalArgumentException(api.getClass().getName() + " is not a @JsApi");
        }
        apis.add(api);
    }

    /** The WebView whose call is running on this thread, or null. */
    WebView getCurrentWebView() {
        return currentWebView.get();
    }

    /** Calls the named method of the registered APIs; false when none has it or it fails. */
    public boolean invoke(WebView webView, String method, String json) {
        for (Object api : apis) {
            for (Method m : api.getClass().getMethods()) {
                if (m.getName().equals(method) && m.getDeclaringClass() != Object.class) {
                    currentWebView.set(webView);
                    try {
                        m.invoke(api, arguments(m, webView, json));
                        return true;
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        CoreLogUtil.e(e instanceof InvocationTargetException ? e.getCause() : e);
                        return false;
                    } finally {
                        currentWebView.remove();
                    }
                }
            }
        }
        CoreLogUtil.e("JsBridgeManager", "no JS API method " + method);
        return false;
    }

    private static Object[] arguments(Method m, WebView webView, String json) {
        Class<?>[] types = m.getParameterTypes();
        Annotation[][] annotations = m.getParameterAnnotations();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            if (types[i].isInstance(webView)) {
                args[i] = webView;
            }
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof Sign) {
                    args[i] = types[i] == String.class ? json : JsonUtil.jsonToObject(json, types[i]);
                }
            }
        }
        return args;
    }
}
