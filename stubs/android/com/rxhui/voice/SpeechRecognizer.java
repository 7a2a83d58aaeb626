/*
 * Stands in for the RxHui speech SDK (com.rxhui.voice): a plain recognizer over the 16 kHz mono
 * 16-bit PCM it is given. 20 ms frames louder than an energy threshold are speech. After speech,
 * 800 ms of silence (or stopRecognize) ends in onRxHuiAsrFinishResult with a text computed from the
 * speech heard (its length and pitch); 5 s without speech (or stopRecognize) ends in
 * onRxHuiAsrFinishError with 6001. Callbacks run on the main looper.
 */
package com.rxhui.voice;

import android.os.Handler;
import android.os.Looper;

public class SpeechRecognizer {
    private static final int FRAME = 320, THRESHOLD = 500, END_SILENCE_MS = 800, NO_SPEECH_MS = 5000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final RhAsrConfig config;
    private IAsrStateAndResultListener listener;
    private boolean running;
    private int totalMs, silenceMs, speechSamples, crossings;

    SpeechRecognizer(RhAsrConfig config, IAsrStateAndResultListener listener) {
        this.config = config;
        this.listener = listener;
    }

    public synchronized void startSpeechRecognition() {
        running = true;
        totalMs = silenceMs = speechSamples = crossings = 0;
        post(() -> listener.onRxHuiAsrReady());
    }

    public synchronized void startOutputStreamByte(byte[] pcm) {
        for (int off = 0; running && off + FRAME * 2 <= pcm.length; off += FRAME * 2) {
            long energy = 0;
            int frameCrossings = 0;
            short last = 0;
            for (int i = 0; i < FRAME; i++) {
                short s = (short) ((pcm[off + 2 * i] & 0xFF) | (pcm[off + 2 * i + 1] << 8));
                energy += (long) s * s;
                if (i > 0 && (s >= 0) != (last >= 0)) {
                    frameCrossings++;
                }
                last = s;
            }
            totalMs += FRAME / 16;
            if (Math.sqrt(energy / (double) FRAME) > THRESHOLD) {
                if (speechSamples == 0) {
                    post(() -> listener.onRxHuiAsrBegin());
                }
                speechSamples += FRAME;
                crossings += frameCrossings;
                silenceMs = 0;
            } else if ((silenceMs += FRAME / 16) >= END_SILENCE_MS && speechSamples > 0
                    || speechSamples == 0 && totalMs >= NO_SPEECH_MS) {
                finish();
            }
        }
    }

    public synchronized void stopRecognize() {
        if (running) {
            finish();
        }
    }

    public synchronized void cancelRecognize() {
        running = false;
    }

    public synchronized void destroyResource() {
        running = false;
        listener = null;
    }

    private void finish() {
        running = false;
        if (speechSamples == 0) {
            RecognizerResult result = new RecognizerResult(6001, "");
            post(() -> listener.onRxHuiAsrFinishError(1, 6001, "no speech", result));
        } else {
            int ms = speechSamples / 16;
            int hz = crossings * 16000 / speechSamples / 2;
            String text = "说话" + ms + "毫秒" + hz + "赫兹" + (config.punctuation ? "。" : "");
            post(() -> listener.onRxHuiAsrFinishResult(text));
        }
        post(() -> listener.onRxHuiAsrExit());
    }

    private void post(Runnable r) {
        handler.post(() -> {
            if (listener != null) {
                r.run();
            }
        });
    }
}
