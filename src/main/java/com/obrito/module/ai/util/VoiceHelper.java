/*
 * Turns raw PCM buffers into a volume level and passes it to a voice animation view on the UI
 * thread. start() and stop() show or hide the view and gate write, so buffers arriving outside
 * that window are ignored.
 */
package com.obrito.module.ai.util;

import android.view.View;

import com.obrito.lib.core.CRHAppCore;
import com.obrito.module.ai.view.DownTimeView2;

public class VoiceHelper {

    private DownTimeView2 voiceView;

    private boolean isStart;

    public VoiceHelper(DownTimeView2 voiceView) {
        this.voiceView = voiceView;
    }

    /**
     * Reads 16-bit little-endian samples, folds values at or above 0x8000 to 0xffff minus the
     * value, sums them, divides by the byte count and again by two, then returns 10·log10(mean+1).
     * Silence gives 0. bufferReadResult must be even, or i+1 runs past the sample data.
     */
    private double calculateVolume(byte[] audioData, int bufferReadResult) {
        double sum = 0;
        for (int i = 0; i < bufferReadResult; i += 2) {
            int v1 = audioData[i] & 0xFF;
            int v2 = audioData[i + 1] & 0xFF;
            int temp = v1 + (v2 << 8);// 小端
            if (temp >= 0x8000) {
                temp = 0xffff - temp;
            }
            sum += Math.abs(temp);
        }
        // 平均
        double volume = sum / bufferReadResult / 2.0;
        return Math.log10(volume + 1) * 10;
    }

    public void start() {
        voiceView.setVisibility(View.VISIBLE);
        isStart = true;
    }

    public void stop() {
        voiceView.setVisibility(View.GONE);
        isStart = false;
    }

    /**
     * Scales the level so 30 maps to 100 and 15 maps to 50, using integer division.
     */
    private void startAnim(final int volume) {
        CRHAppCore.runUIThread(new Runnable() {
            @Override
            public void run() {
                voiceView.setVoice(volume * 100 / 30);
            }
        });
    }

    public void write(byte[] audioData, int bufferReadResult) {
        if (!isStart) {
            return;
        }
        startAnim((int) calculateVolume(audioData, bufferReadResult));
    }
}
