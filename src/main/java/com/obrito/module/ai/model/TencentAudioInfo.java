package com.obrito.module.ai.model;

/**
 * Where the Tencent speech recognition private cloud is, e.g. "http://127.0.0.1:8765/voice.cgi".
 */
public class TencentAudioInfo {
    private String privateUrl;

    public String getPrivateUrl() {
        return privateUrl;
    }

    public void setPrivateUrl(String privateUrl) {
        this.privateUrl = privateUrl;
    }
}
