/*
 * Client-side network error codes, each paired with a fixed message. The fields are
 * package-private so HttpException can copy them directly.
 */
package com.tencent.asr.network.exception;

public enum HttpErrorCode {
    REQUEST_PARA_ERROR(-300, "request para error"),// 客户端请求参数错误
    SERVER_CONNECT_FAILED(-301, "server connect failed"),  // 客户端网络异常
    HTTP_BODY_READ_ERROR(-302, "http body read error"), // 读取http协议的body部分错误
    HTTP_BODY_PARA_NOT_EXIST(-303, "http body para not exist"); // http协议的body部分参数不存在

    int code;
    String message;

    HttpErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
