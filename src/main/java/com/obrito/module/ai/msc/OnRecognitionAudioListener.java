package com.obrito.module.ai.msc;

/**
 * What a recognizer reports: a voice heard, the recognized text, or a failure.
 */
public interface OnRecognitionAudioListener {
    void onVoice(boolean voice);

    void onResult(String result);

    void onError();
}
