package com.tencent.asr.engine.error;

/**
 * The client-side error handed to RecognizeListener.onFailure and thrown by AsrClient's constructor.
 */
public class RecognizeError extends TaskException {
    public RecognizeError(int errorCode, String message) {
        super(errorCode, message);
    }

    public RecognizeError(ErrorCode errorCode) {
        super(errorCode);
    }
}
