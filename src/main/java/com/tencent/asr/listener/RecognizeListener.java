package com.tencent.asr.listener;

import com.tencent.asr.engine.error.RecognizeError;
import com.tencent.asr.engine.error.TaskException;
import com.tencent.asr.model.RecognizeRequest;
import com.tencent.asr.model.RecognizeResult;

/**
 * Results of a recognition: a slice's partial text, a voice's final text (seq is the voice's index)
 * and the texts of all voices joined in voice order. onFailure gets the client error or the task
 * error, the other one null.
 */
public interface RecognizeListener {
    void onSliceSuccess(RecognizeRequest request, RecognizeResult result, int seq);

    void onSegmentSuccess(RecognizeRequest request, RecognizeResult result, int seq);

    void onSuccess(RecognizeRequest request, String result);

    void onFailure(RecognizeRequest request, RecognizeError clientException, TaskException serverException);
}
