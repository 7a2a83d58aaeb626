/*
 * Fixed set of engine errors, each pairing a negative code from -400 to -405 with a short text.
 * TaskException reads both package-private fields to build itself.
 */
package com.tencent.asr.engine.error;

public enum ErrorCode {
    REQUEST_PARA_ERROR(-400, "request para error"),
    OK_HTTP_CLIENT_INIT_FAILED(-401, "okHttpClient init failed"),
    AUDIO_RECOGNIZE_REQUEST_NULL(-402, "audio recognize request is null"),
    AUDIO_SOURCE_DATA_NULL(-403, "audio source is null"),
    HTTP_RESPONSE_FAILED(-404, "http response failed"),
    RETRY_VOICE_FLOW_TOO_MUCH(-405, "retry voice flow too much"),
    ;
    int code;
    String description;
    ErrorCode(int code, String description) {
        this.code = code;
        this.description = description;
    }
}
