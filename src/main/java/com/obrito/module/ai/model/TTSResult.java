package com.obrito.module.ai.model;

/** The tts call's answer: the text with its placeholders filled and the audio made from it. */
public class TTSResult {
    private String text;
    private String mp3Url;
    private String mp4Url;

    public String getText() {
        return text;
    }

    public String getMp3Url() {
        return mp3Url;
    }

    public String getMp4Url() {
        return mp4Url;
    }
}
