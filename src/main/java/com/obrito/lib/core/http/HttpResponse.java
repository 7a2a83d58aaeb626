package com.obrito.lib.core.http;

/** A reply: its HTTP status and its body as read. */
public class HttpResponse<T> {

    private final int code;
    private final T body;

    HttpResponse(int code, T body) {
        this.code = code;
        this.body = body;
    }

    public int code() {
        return code;
    }

    public T body() {
        return body;
    }
}
