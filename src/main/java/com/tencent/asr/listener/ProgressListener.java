/*
 * Callbacks reporting progress of a request: a voice finished, a slice finished.
 */
package com.tencent.asr.listener;

import com.tencent.asr.model.RecognizeRequest;

public interface ProgressListener {
    void onVoiceFinish(RecognizeRequest request);

    void onSliceFinish(RecognizeRequest request);
}
