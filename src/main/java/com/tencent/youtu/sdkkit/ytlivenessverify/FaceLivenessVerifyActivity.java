package com.tencent.youtu.sdkkit.ytlivenessverify;

import android.app.Activity;
import android.os.Bundle;

import com.obrito.module.detect.R;

/**
 * Hosts the face liveness screen (action liveness and lip reading) in the kit's container layout.
 */
public class FaceLivenessVerifyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yt_base_activity_layout);
        getFragmentManager().beginTransaction()
                .add(R.id.yt_fragment_container, new FaceLivenessVerifyFragment()).commit();
    }
}
