/*
 * Stand-in for Tencent Youtu's closed YtSDKKitNetHelper (sdkkitframework.net): posts a framework
 * request with its headers (okhttp) and hands the reply body to the parser under "response".
 */
package com.tencent.youtu.sdkkitframework.net;

import com.tencent.youtu.sdkkitframework.common.YtLogger;
import com.tencent.youtu.sdkkitframework.framework.YtSDKKitFramework;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class YtSDKKitNetHelper {
    private static final String TAG = "YtSDKKitNetHelper";
    private static final YtSDKKitNetHelper instance = new YtSDKKitNetHelper();
    private final OkHttpClient client = new OkHttpClient();

    public static YtSDKKitNetHelper getInstance() {
        return instance;
    }

    /** POSTs body to url; the parser gets {"response": body} on HTTP 200, else the error. */
    public void sendNetworkRequest(String url, String body, HashMap<String, String> headers,
                                   final YtSDKKitFramework.IYtSDKKitNetResponseParser parser) {
        int timeout = YtSDKKitFramework.getInstance().getNetworkRequestTimeoutMS();
        OkHttpClient timed = client.newBuilder().connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS).build();
        Request.Builder request;
        try {
            request = new Request.Builder().url(url)
                    .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body));
            if (headers != null) {
                for (Map.Entry<String, String> h : headers.entrySet()) {
                    request.header(h.getKey(), h.getValue());
                }
            }
        } catch (RuntimeException e) {
            parser.onNetworkResponseEvent(null, e);
            return;
        }
        timed.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                YtLogger.e(TAG, "request failed " + e.getLocalizedMessage());
                parser.onNetworkResponseEvent(null, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body() == null ? "" : response.body().string();
                response.close();
                if (response.code() != 200) {
                    parser.onNetworkResponseEvent(null, new IOException("HTTP " + response.code()));
                    return;
                }
                HashMap<String, String> reply = new HashMap<>();
                reply.put("response", text);
                parser.onNetworkResponseEvent(reply, null);
            }
        });
    }
}
