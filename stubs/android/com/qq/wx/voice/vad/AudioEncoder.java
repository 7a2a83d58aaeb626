/*
 * Stand-in for WeChat's voice encoder: no codec is at hand, so the PCM goes on as it is (a copy).
 */
package com.qq.wx.voice.vad;

public class AudioEncoder {
    public byte[] encode(byte[] pcm) {
        return pcm.clone();
    }
}
