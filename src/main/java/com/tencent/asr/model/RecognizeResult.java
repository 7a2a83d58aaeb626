package com.tencent.asr.model;

/**
 * The server's answer to one slice: the voice it belongs to, the sequence number, the text
 * recognized so far for that voice, and the cookie the server wants for the voice's next slices.
 */
public class RecognizeResult {
    private final String voiceId;
    private final int seq;
    private final String text;
    private final int code;
    private final String message;
    private final String cookie;

    public RecognizeResult(String voiceId, int seq, String text, int code, String message, String cookie) {
        this.voiceId = voiceId;
        this.seq = seq;
        this.text = text;
        this.code = code;
        this.message = message;
        this.cookie = cookie;
    }

    public String getVoiceId() {
        return voiceId;
    }

    public int getSeq() {
        return seq;
    }

    public String getText() {
        return text;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getCookie() {
        return cookie;
    }
}
