package com.obrito.module.livedetect.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Bundle;

import com.tencent.youtu.sdkkit.YtSDKKit;
import com.tencent.youtu.sdkkitframework.framework.YtFSM;
import com.tencent.youtu.sdkkitframework.framework.YtSDKKitCommon;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

/**
 * The liveness step of the AI module: runs the app's face liveness (the UI kit's action liveness)
 * and answers extra "code" 0 and bundle "result" with check_pass, mRezion (the failure code, "0"
 * on success) and pic_result (the best face frame as JPEG bytes).
 */
public class LiveActivity extends Activity implements YtSDKKit.IYtSDKKitResultListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            YtSDKKit.getInstance().startProcesssWith(this, YtSDKKit.YtSDKKitWorkMode.YT_SDK_WM_ACTION_LIVENESS, this);
        }
    }

    @Override
    public void onProcessSucceed(HashMap<String, Object> result) {
        Object frame = YtFSM.getInstance().getStateByName(YtSDKKitCommon.StateNameHelper.classNameOfState(
                YtSDKKitCommon.StateNameHelper.StateClassName.ACTION_STATE)).getStateDataBy("best_frame");
        if (!(frame instanceof YuvImage)) {
            answer(false, "-1", null);
            return;
        }
        YuvImage image = (YuvImage) frame;
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        image.compressToJpeg(new Rect(0, 0, image.getWidth(), image.getHeight()), 90, os);
        answer(true, "0", os.toByteArray());
    }

    @Override
    public void onProcessFailed(int errorCode, String errorMsg) {
        answer(false, String.valueOf(errorCode), null);
    }

    private void answer(boolean pass, String reason, byte[] picture) {
        Bundle result = new Bundle();
        result.putBoolean("check_pass", pass);
        result.putString("mRezion", reason);
        result.putByteArray("pic_result", picture);
        setResult(RESULT_OK, new Intent().putExtra("code", 0).putExtra("result", result));
        finish();
    }
}
