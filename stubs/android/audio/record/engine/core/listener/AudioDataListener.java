/*
 * Stand-in for the ASR SDK's recorder data listener: each frame of a voice, seq from 0; the last
 * one comes through onAudioEnd.
 */
package audio.record.engine.core.listener;

import audio.record.engine.core.data.AudioBuffer;

public interface AudioDataListener {
    void onAudioData(String voiceId, int seq, AudioBuffer audioData);

    void onAudioEnd(String voiceId, int seq, AudioBuffer audioData);
}
