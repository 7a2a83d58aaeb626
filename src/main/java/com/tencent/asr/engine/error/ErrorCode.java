package com.tencent.asr.engine.error;

public enum ErrorCode {
    REQUEST_PARA_ERROR(-400, "request para error"),
    OK_HTTP_CLIENT_INIT_FAILED(-401, "okHttpClient init failed"),
    ;
    /**
     * Package-private, so TaskException in the same package reads these directly.
     */
    int code;
    String description;
    ErrorCode(int code, String description) {
        this.code = code;
        this.description = description;
    }
}
