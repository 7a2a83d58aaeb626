package com.obrito.lib.core.http;

import com.obrito.lib.core.CRHAppCore;
import com.obrito.lib.core.http.callback.ReqCallBack;
import com.obrito.lib.core.uti.JsonUtil;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** One request built by an {@link ApiManager} API; its reply body is JSON read into T. */
public class Call<T> {

    private final OkHttpClient client;
    private final Request request;
    private final Type resultType;

    Call(OkHttpClient client, Request request, Type resultType) {
        this.client = client;
        this.request = request;
        this.resultType = resultType;
    }

    Request getRequest() {
        return request;
    }

    /**
     * Sends the request; onReqSuccess gets the parsed body, onReqFailed a message on an I/O
     * error, a non-2xx reply or a body that isn't the expected JSON. Both run on the main thread.
     */
    public void request(final ReqCallBack<T> callBack) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                failed(callBack, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        failed(callBack, "HTTP " + response.code() + " " + response.message());
                        return;
                    }
                    final T result = JsonUtil.jsonToObject(body == null ? null : body.string(), resultType);
                    if (result == null) {
                        failed(callBack, "bad reply from " + request.url());
                        return;
                    }
                    CRHAppCore.runUIThread(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onReqSuccess(result);
                        }
                    });
                } catch (IOException e) {
                    failed(callBack, String.valueOf(e.getMessage()));
                }
            }
        });
    }

    private static void failed(final ReqCallBack<?> callBack, final String message) {
        CRHAppCore.runUIThread(new Runnable() {
            @Override
            public void run() {
                callBack.onReqFailed(message);
            }
        });
    }
}
