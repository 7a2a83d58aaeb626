/*
 * Checked exception holding a numeric code and a message, built either directly or by copying an
 * ErrorCode's code and description. getMessage and toString report these stored values rather than
 * the superclass's own message.
 */
package com.tencent.asr.engine.error;

public class TaskException extends Exception {
    private final int errorCode;
    private final String message;

    public TaskException(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public TaskException(ErrorCode errorCode) {
        this(errorCode.code, errorCode.description);
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return String.format("TaskException : code = %d, message = %s", errorCode, message);
    }
}
