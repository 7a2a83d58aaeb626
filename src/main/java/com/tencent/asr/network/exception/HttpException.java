/*
 * Exception carrying a numeric code and message, either given directly or copied from an
 * HttpErrorCode. getMessage is overridden because the superclass constructor never receives the
 * text.
 */
package com.tencent.asr.network.exception;

public class HttpException extends Exception {
    private final int code;
    private final String message;

    public HttpException(int code, String msg) {
        this.code = code;
        this.message = msg;
    }

    public HttpException(HttpErrorCode errorCode) {
        this.code = errorCode.code;
        this.message = errorCode.message;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return this.message;
    }

    @Override
    public String toString() {
        return String.format("NetworkException : code = %d, message = %s", new Object[]{this.code, this.message});
    }
}
