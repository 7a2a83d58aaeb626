package com.obrito.lib.core.http.callback;

/** Result of {@link com.obrito.lib.core.http.Call#request}, on the main thread. */
public interface ReqCallBack<T> {

    void onReqSuccess(T result);

    void onReqFailed(String errorMsg);
}
