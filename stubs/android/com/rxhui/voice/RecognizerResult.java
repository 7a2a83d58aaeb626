/* Stands in for the RxHui speech SDK (com.rxhui.voice): one recognition's outcome. */
package com.rxhui.voice;

public class RecognizerResult {
    private final int errorCode;
    private final String text;

    RecognizerResult(int errorCode, String text) {
        this.errorCode = errorCode;
        this.text = text;
    }

    @Override
    public String toString() {
        return "RecognizerResult{errorCode=" + errorCode + ", text=" + text + "}";
    }
}
