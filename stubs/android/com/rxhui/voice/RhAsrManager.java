/* Stands in for the RxHui speech SDK (com.rxhui.voice): the entry that makes recognizers. */
package com.rxhui.voice;

import android.app.Application;

public class RhAsrManager {
    private static final RhAsrManager instance = new RhAsrManager();

    public static RhAsrManager getInstance() {
        return instance;
    }

    public RhAsrManager initRecognizerWithAppId(Application app, String appId, String appKey, String appSecret) {
        return this;
    }

    public SpeechRecognizer initSpeechRecognizer(RhAsrConfig config, IAsrStateAndResultListener listener) {
        return new SpeechRecognizer(config, listener);
    }
}
