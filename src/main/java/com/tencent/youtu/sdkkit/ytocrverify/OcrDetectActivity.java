package com.tencent.youtu.sdkkit.ytocrverify;

import android.app.Activity;
import android.os.Bundle;

import com.obrito.module.detect.R;

/**
 * Hosts the OCR screen (card OCR and video ID-card) in the kit's container layout.
 */
public class OcrDetectActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yt_base_activity_layout);
        getFragmentManager().beginTransaction()
                .add(R.id.yt_fragment_container, new OcrDetectFragment()).commit();
    }

    /**
     * The back key cancels as the screen's back button does, so the result listener is told.
     */
    @Override
    public void onBackPressed() {
        ((OcrDetectFragment) getFragmentManager().findFragmentById(R.id.yt_fragment_container)).onCancel();
    }
}
