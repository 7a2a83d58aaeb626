/*
 * Returns a new RecognitionAudioTXHelper, typed as RecAudioInter, on every call.
 */
package com.obrito.module.ai.msc;

import android.content.Context;

public class TxAsrGet {

    public static RecAudioInter get(Context context, OnRecognitionAudioListener audioListener){
        return new RecognitionAudioTXHelper(context, audioListener);
    }
}
