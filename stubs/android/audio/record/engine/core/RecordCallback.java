/*
 * Stand-in for the ASR SDK's recorder callback (see RecordEngine for the order of the calls).
 */
package audio.record.engine.core;

import audio.record.engine.core.exception.RecordException;

public interface RecordCallback {
    void onStart();

    void onNewVoiceId(String voiceId);

    void onVoiceStart(String voiceId);

    void onVoiceProgress(String voiceId);

    void onRecognizing(String voiceId);

    void onSliceFinish(boolean isCallbackEnd);

    void onVoiceFinish(boolean isCallbackEnd);

    void onFinish(boolean isCallbackEnd);

    void onProgress(int progressRate);

    void onError(RecordException exception);
}
