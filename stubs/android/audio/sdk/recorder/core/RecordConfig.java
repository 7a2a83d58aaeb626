/*
 * Stand-in for the ASR SDK's recorder settings: frame size in samples (16 kHz), voice threshold
 * (1 to 5) and silence time, start timeout, maximum duration, auto stop, and the audio source.
 */
package audio.sdk.recorder.core;

import audio.sdk.recorder.core.source.AudioSource;

public class RecordConfig {
    private final int startTimeout;
    private final boolean enabled;
    private final boolean debug;
    private final boolean autoStop;
    private final int maxDuration;
    private final int frameSize;
    private final int silenceTime;
    private final float threshold;
    private final AudioSource audioSource;

    private RecordConfig(Builder b) {
        startTimeout = b.startTimeout;
        enabled = b.enabled;
        debug = b.debug;
        autoStop = b.autoStop;
        maxDuration = b.maxDuration;
        frameSize = b.frameSize;
        silenceTime = b.silenceTime;
        threshold = b.threshold;
        audioSource = b.audioSource;
    }

    /** Milliseconds to wait for the first voice, when enabled. */
    public int getStartTimeout() {
        return startTimeout;
    }

    /** Whether the start timeout is in force. */
    public boolean isEnabled() {
        return enabled;
    }

    public boolean isDebug() {
        return debug;
    }

    /** When true, recording stops after the first voice. */
    public boolean isAutoStop() {
        return autoStop;
    }

    /** Milliseconds of recording at most. */
    public int getMaxDuration() {
        return maxDuration;
    }

    /** Samples per frame. */
    public int getFrameSize() {
        return frameSize;
    }

    /** Milliseconds of silence that end a voice. */
    public int getSilenceTime() {
        return silenceTime;
    }

    public float getThreshold() {
        return threshold;
    }

    public AudioSource getAudioSource() {
        return audioSource;
    }

    public static class Builder {
        int startTimeout = 1500;
        boolean enabled = true;
        boolean debug;
        boolean autoStop;
        int maxDuration = 60000;
        int frameSize = 3200;
        int silenceTime = 200;
        float threshold = 3.0f;
        AudioSource audioSource;

        public RecordConfig build() {
            return new RecordConfig(this);
        }

        public Builder setStartTimeout(int startTimeout) {
            this.startTimeout = startTimeout;
            return this;
        }

        /** The network values (timeouts, packet size) are not the recorder's: it takes and drops them. */
        public Builder setReadTimeout(int readTimeout) {
            return this;
        }

        public Builder setConnectTimeout(int connectTimeout) {
            return this;
        }

        public Builder setPacketSize(int packetSize) {
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setAutoStop(boolean autoStop) {
            this.autoStop = autoStop;
            return this;
        }

        public Builder setMaxDuration(int maxDuration) {
            this.maxDuration = maxDuration;
            return this;
        }

        public Builder setFrameSize(int frameSize) {
            this.frameSize = frameSize;
            return this;
        }

        public Builder setSilenceTime(int silenceTime) {
            this.silenceTime = silenceTime;
            return this;
        }

        public Builder setThreshold(float threshold) {
            this.threshold = threshold;
            return this;
        }

        public Builder setAudioSource(AudioSource audioSource) {
            this.audioSource = audioSource;
            return this;
        }
    }
}
