/*
 * Callbacks that let a caller follow a recognition request through start, status changes, end and
 * cancellation, with finish flags on status and end.
 */
package com.tencent.asr.engine.listener;

import com.tencent.asr.model.RecognizeRequest;

public interface TaskListener {
    void onStart(final RecognizeRequest request);
    void onEnd(final RecognizeRequest request, final boolean isFinish);
    void onCancel(final RecognizeRequest request);
    void onStatusChanged(final RecognizeRequest request, boolean isFinish);
}
