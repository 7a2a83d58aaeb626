package com.tencent.asr.listener;

import com.tencent.asr.model.RecognizeRequest;

/**
 * Recording and sending states; the int argument is the voice's index.
 */
public interface StateListener {
    void onRecordStart(RecognizeRequest request);

    void onRecordFinish(RecognizeRequest request);

    void onVoiceStart(RecognizeRequest request, int seq);

    void onVoiceProgress(RecognizeRequest request, int seq);

    void onSliceSent(RecognizeRequest request, int seq);

    void onRecognizing(RecognizeRequest request, int seq);

    void onProgress(RecognizeRequest request, int progressRate);
}
