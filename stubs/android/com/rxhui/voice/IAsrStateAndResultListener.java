/* Stands in for the RxHui speech SDK (com.rxhui.voice): the recognizer's callbacks. */
package com.rxhui.voice;

public interface IAsrStateAndResultListener {
    void onRxHuiAsrBegin();

    void onRxHuiAsrExit();

    void onRxHuiAsrFinish(RecognizerResult recognizerResult);

    void onRxHuiAsrFinishError(int type, int errorCode, String etc, RecognizerResult recognizerResult);

    void onRxHuiAsrFinishResult(String result);

    void onRxHuiAsrPartialResult(String s);

    void onRxHuiAsrReady();

    void onRxHuiAudio(byte[] bytes, int offset, int length);

    void onRxHuiEvent(String name, String params);
}
