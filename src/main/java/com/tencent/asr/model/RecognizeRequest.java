/*
 * Every field of a request is fixed when Builder.build runs, except the contents of extraHeaders.
 * The id comes from a random UUID's hash. The timestamp is whole seconds. The nonce is a
 * non-negative random int.
 */
package com.tencent.asr.model;

import java.util.HashMap;
import java.util.Random;
import java.util.UUID;

import audio.sdk.recorder.core.source.AudioSource;

import com.tencent.asr.model.param.VoiceParams;

/**
 * One recognition request: the audio source, the engine parameters sent with every slice and the
 * signing values (timestamp, nonce). Instances come only from Builder.
 */
public class RecognizeRequest {
    /**
     * A hash of a random UUID, so two requests can, rarely, share an id. getUniqueId returns the
     * same value.
     */
    private final int requestId;
    /**
     * transient keeps the audio source out of Java serialization of the request.
     */
    private final transient AudioSource audioSource;
    private final String templateName;
    private final VoiceParams voiceParams;
    /**
     * Always 0: the field is final and initialised here.
     */
    private final int source = 0;
    private final long timestamp;
    private final int nonce;
    private final HashMap<String, String> extraHeaders = new HashMap<String, String>();

    private RecognizeRequest(AudioSource audioSource, String templateName, VoiceParams voiceParams) {
        this.requestId = UUID.randomUUID().hashCode();
        this.audioSource = audioSource;
        this.templateName = templateName;
        this.voiceParams = voiceParams;
        // Taken once at build time in seconds since the epoch, so every later use of this request
        // sees the same timestamp.
        this.timestamp = System.currentTimeMillis() / 1000;
        // nextInt(Integer.MAX_VALUE) gives 0 to Integer.MAX_VALUE - 1, so the nonce is never
        // negative.
        this.nonce = new Random().nextInt(Integer.MAX_VALUE);
    }

    public int getRequestId() {
        return requestId;
    }

    /**
     * The task takes this as its own id, so AsrClient finds the task by the request id.
     */
    public int getUniqueId() {
        return requestId;
    }

    public AudioSource getAudioSource() {
        return audioSource;
    }

    public String getTemplateName() {
        return templateName;
    }

    public VoiceParams getVoiceParams() {
        return voiceParams;
    }

    public int getSource() {
        return source;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getNonce() {
        return nonce;
    }

    /**
     * Returns the live map itself, so callers add headers by putting into it.
     */
    public HashMap<String, String> getExtraHeaders() {
        return extraHeaders;
    }

    /**
     * Only the audio source can be set, so a built request has a null templateName and the default
     * VoiceParams below.
     */
    static public class Builder {
        AudioSource audioSource;
        String templateName;
        /**
         * Default engine values: subServiceType 0, model "16k_0", resultTextFormat 0, resType 0.
         */
        VoiceParams voiceParams = new VoiceParams(0, "16k_0", 0, 0);

        public RecognizeRequest build() {
            return new RecognizeRequest(audioSource, templateName, voiceParams);
        }

        public Builder setAudioSource(AudioSource audioSource) {
            this.audioSource = audioSource;
            return this;
        }
    }
}
