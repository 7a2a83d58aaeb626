/*
 * Describes one POST. The URL, query parameters and headers are fixed at construction. The body is
 * attached later through setBody. getUrl rebuilds the full URL on each call.
 */
package com.tencent.asr.network;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.RequestBody;

/**
 * One POST: the base URL, its query parameters, the headers and the body.
 */
public class HttpRequest {
    private final String baseUrl;
    private final Map<String, String> params;
    private final Map<String, String> headers;
    /**
     * Not final and null until setBody is called.
     */
    private RequestBody body;

    public HttpRequest(String baseUrl, Map<String, String> params, Map<String, String> headers) {
        this.baseUrl = baseUrl;
        this.params = params;
        this.headers = headers;
    }

    /**
     * The base URL with the parameters as its query.
     */
    public String getUrl() {
        // HttpUrl.get throws IllegalArgumentException when baseUrl is not a well-formed http or
        // https URL. addQueryParameter percent-encodes each key and value. Parameters follow the
        // map's iteration order, so a base ending in /voice with a=1 becomes .../voice?a=1.
        HttpUrl.Builder builder = HttpUrl.get(baseUrl).newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public RequestBody getBody() {
        return body;
    }

    public void setBody(RequestBody body) {
        this.body = body;
    }
}
