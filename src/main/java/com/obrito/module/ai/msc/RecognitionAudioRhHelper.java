/*
 * Adapts the com.rxhui.voice speech recognizer to RecAudioInter and reports its events to an
 * OnRecognitionAudioListener. onCreate builds the recognizer from the app id, key and secret held
 * by RHASRModel, and registers this object as its state and result listener. start, stop and
 * cancel drive the recognizer, and write pushes raw audio bytes into it. Engine callbacks pass
 * speech begin, the final text and errors on to the listener, and errors also show a toast. start,
 * write and release use speechRecognizer without a null check, so onCreate must run before them.
 */
package com.obrito.module.ai.msc;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import com.obrito.lib.core.CRHAppCore;
import com.obrito.lib.core.uti.CoreLogUtil;
import com.obrito.module.ai.model.RHASRModel;
import com.rxhui.voice.IAsrStateAndResultListener;
import com.rxhui.voice.RecognizerResult;
import com.rxhui.voice.RhAsrConfig;
import com.rxhui.voice.RhAsrManager;
import com.rxhui.voice.SpeechRecognizer;

public class RecognitionAudioRhHelper implements RecAudioInter, IAsrStateAndResultListener {

    private Context context;
    /**
     * Both flags are only written here: start sets isStart and clears isReady, stop, cancel and
     * release clear isStart, and the engine's ready callback sets isReady.
     */
    private boolean isStart, isReady;
    private OnRecognitionAudioListener mOnRecognitionAudioListener;
    /**
     * Null until onCreate runs, and set back to null by release.
     */
    SpeechRecognizer speechRecognizer;

    public RecognitionAudioRhHelper(Context mContext, OnRecognitionAudioListener audioListener) {
        this.context = mContext;
        this.mOnRecognitionAudioListener = audioListener;

    }



    /**
     * Returns the mean square of the signed byte values in decibels; for example, 100 bytes of
     * value 10 give a mean of 100 and 10·log10(100) = 20 dB, an all-zero buffer gives negative
     * infinity, and an empty one gives NaN.
     */
    private double getVolume(byte[] buffer) {
        long v = 0;
        for (int i = 0; i < buffer.length; i++) {
            v += buffer[i] * buffer[i];
        }
        double mean = v / (double) buffer.length;
        double volume = 10 * Math.log10(mean);
        return volume;
    }



    @Override
    public void cancel(Context context) {
        isStart = false;
        if (speechRecognizer != null) {
            speechRecognizer.cancelRecognize();
        }
    }

    @Override
    public void onCreate() {
        RhAsrConfig config = new RhAsrConfig();
        config.setMandarinPunctuationControl(true);
        // The recognizer is registered on the application-wide context, and this object receives
        // every engine callback below.
        speechRecognizer = RhAsrManager.getInstance().initRecognizerWithAppId((Application) CRHAppCore.get(),
                RHASRModel.getInstance().getAppId(),  RHASRModel.getInstance().getAppKey(), RHASRModel.getInstance().getAppSecret()).initSpeechRecognizer(config, this);
    }

    @Override
    public void onRxHuiAsrBegin() {
        if (mOnRecognitionAudioListener != null) {
            // onVoice(true) is sent when the engine reports that recognition has begun.
            mOnRecognitionAudioListener.onVoice(true);
        }
    }

    @Override
    public void onRxHuiAsrExit() {

    }

    @Override
    public void onRxHuiAsrFinish(RecognizerResult recognizerResult) {

    }

    @Override
    public void onRxHuiAsrFinishError(int type, int errorCode, String etc, RecognizerResult recognizerResult) {
        if(mOnRecognitionAudioListener != null){
            CoreLogUtil.d("RecognitionAudio", "onRxHuiAsrFinishError ---" + recognizerResult.toString());
            String errorInfo = "";
            // Codes 6001 and 7001 give a no-sound message, 2000 gives a network-failure message,
            // and any other code gives a generic engine error; the code is added in brackets, so
            // 2000 shows as the network message followed by "(2000)".
            switch (errorCode){
                case 6001:
                case 7001:
                    errorInfo = "未检测到声音，请大声回答";
                    break;
                case 2000:
                    errorInfo = "网络连接失败，请重试！";
                    break;
                default:
                    errorInfo = "引擎出错，请重试！";
            }
            Toast.makeText(context,  errorInfo + "(" + errorCode + ")", Toast.LENGTH_SHORT).show();
            mOnRecognitionAudioListener.onError();
        }
    }


    @Override
    public void onRxHuiAsrFinishResult(String result) {
        if(mOnRecognitionAudioListener != null){
            mOnRecognitionAudioListener.onResult(result);
        }
    }

    @Override
    public void onRxHuiAsrPartialResult(String s) {

    }

    @Override
    public void onRxHuiAsrReady() {
        isReady = true;
    }

    @Override
    public void onRxHuiAudio(byte[] bytes, int offset, int length) {

    }

    @Override
    public void onRxHuiEvent(String name, String params) {

    }

    @Override
    public void release() {
        // cancel runs before the resources are destroyed, and the field is nulled, so onCreate
        // must run again before another start.
        cancel(null);
        isStart = false;

        speechRecognizer.destroyResource();
        speechRecognizer = null;
    }

    @Override
    public void start(Context context) {
        CoreLogUtil.d("Recognition", "start " );
        isStart = true;
        // isReady is cleared so that it reflects only the ready callback of this new session.
        isReady = false;
        speechRecognizer.startSpeechRecognition();
    }


    @Override
    public void stop(Context context) {
        CoreLogUtil.d("AIVideo", "stop ------------");
        isStart = false;

        if (speechRecognizer != null) {
            speechRecognizer.stopRecognize();
        }
    }

    @Override
    public void write(byte[] orginData) {
        // Bytes go straight to the engine's stream whether or not a session has been started.
        speechRecognizer.startOutputStreamByte(orginData);
    }
}
