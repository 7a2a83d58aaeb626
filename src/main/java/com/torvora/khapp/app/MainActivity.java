/*
 * The launcher screen. Each button first asks for the camera and microphone permissions, then
 * start dispatches on the button id. start launches OCR through the router, a bank-card scan, a
 * kit screen, the silent detection or the AI video. Every result or failure ends in show, which
 * writes the text to infoResult on the UI thread.
 */
package com.torvora.khapp.app;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obrito.lib.core.permission.PermissionListener;
import com.obrito.lib.core.permission.PermissionsUtil;
import com.obrito.lib.core.route.CRHRouter;
import com.obrito.lib.core.route.RouteEvent;
import com.obrito.lib.core.route.RouteType;
import com.obrito.lib.core.route.inter.IRouteCallBack;
import com.obrito.module.ai.AiModule;
import com.obrito.module.ai.activity.AIPrepareActivity;
import com.obrito.module.ai.video.VideoInfoManager;
import com.obrito.module.detect.R;
import com.obrito.module.detect.callback.BankCallback;
import com.obrito.module.detect.core.BankResultManager;
import com.obrito.module.detect.core.RecognizeOpenManager;
import com.obrito.module.detect.model.RecognizeResult;
import com.tencent.youtu.sdkkit.YtSDKKit;

import java.util.HashMap;
import java.util.List;

/**
 * The launcher: one button per flow; what a flow gives back is shown in infoResult.
 */
public class MainActivity extends Activity implements View.OnClickListener {

    /**
     * The one place every flow writes its outcome.
     */
    private TextView infoResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        infoResult = findViewById(R.id.infoResult);
        // The AI video button's id comes from the AI module's R, and the other ids from the detect
        // module's R.
        for (int id : new int[]{R.id.ocridcardBtn, R.id.ocrbankcardBtn, R.id.ocrviidBtn, R.id.silentDetectBtn,
                R.id.lipReadingBtn, com.obrito.module.ai.R.id.aiVideoBtn}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(final View v) {
        // Clears the last flow's output before a new one starts.
        infoResult.setText("");
        // Every flow films: ask for the camera (and the microphone for the AI video) first.
        PermissionsUtil.requestPermission(this, new PermissionListener() {
            @Override
            public void permissionGranted(String[] permissions) {
                // Runs the chosen flow only after both permissions are granted.
                start(v.getId());
            }

            @Override
            public void permissionDenied(String[] permissions) {
                // Shows a fixed message when either permission is refused. No flow starts.
                show("无法获得相机权限");
            }
        }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    private void start(int id) {
        if (id == R.id.ocridcardBtn) {
            HashMap<String, String> data = new HashMap<>();
            // Sends "type" = "front" with the START_OCR route. The route's callback string is
            // shown as it is.
            data.put("type", "front");
            CRHRouter.getInstance().post(new RouteEvent(RouteType.START_OCR, this, data, new IRouteCallBack() {
                @Override
                public void onCallBack(String result) {
                    show(result);
                }
            }));
        } else if (id == R.id.ocrbankcardBtn) {
            // The H5 pages' callback comes back once the card is read.
            final BankCallback h5Callback = BankResultManager.getInstance().getBankCallback();
            BankResultManager.getInstance().setBankCallback(new BankResultManager.BankBaseCallback() {
                @Override
                public void result(RecognizeResult result) {
                    // Puts the previous callback back before showing the result, so later scans
                    // from the H5 pages reach it again.
                    BankResultManager.getInstance().setBankCallback(h5Callback);
                    // A null result shows empty text. Otherwise it shows bank name, card name,
                    // card type and number, separated by spaces.
                    show(result == null ? "" : result.getStrBankName() + " " + result.getStrCardName() + " "
                            + result.getStrCardType() + " " + result.getStrNumbers());
                }
            });
            RecognizeOpenManager.getInstance().openBankIdScan(null, null, null);
        } else if (id == R.id.ocrviidBtn) {
            // The video ID-card screen runs through the UI kit with its result listener.
            startKit(YtSDKKit.YtSDKKitWorkMode.YT_SDK_WM_OCR_VIID);
        } else if (id == R.id.silentDetectBtn) {
            RecognizeOpenManager.getInstance().startTXDetect();
        } else if (id == R.id.lipReadingBtn) {
            startKit(YtSDKKit.YtSDKKitWorkMode.YT_SDK_WM_LIP_READ);
        } else {
            // The only remaining registered button is the AI video one, so this branch serves it.
            AiModule.getInstance().setAiResultListener(new AiModule.AiResultListener() {
                @Override
                public void onFailed(String msg, int code) {
                    show("失败" + code + " " + msg);
                }

                @Override
                public void onSuccess(List<VideoInfoManager.Info> record) {
                    StringBuilder text = new StringBuilder("成功");
                    for (VideoInfoManager.Info info : record) {
                        // One line per recorded video: its id, a colon, then its message.
                        text.append('\n').append(info.videoId).append(": ").append(info.message);
                    }
                    show(text.toString());
                }
            });
            AIPrepareActivity.start(this, false);
        }
    }

    private void startKit(YtSDKKit.YtSDKKitWorkMode mode) {
        // The kit keeps this listener and opens the mode's screen. The screen's outcome arrives
        // through the two callbacks below.
        YtSDKKit.getInstance().startProcesssWith(this, mode, new YtSDKKit.IYtSDKKitResultListener() {
            @Override
            public void onProcessSucceed(HashMap<String, Object> result) {
                // String.valueOf shows "null" when the result has no "info" entry.
                show(String.valueOf(result.get("info")));
            }

            @Override
            public void onProcessFailed(int errorCode, String errorMsg) {
                show("失败" + errorCode + " " + errorMsg);
            }
        });
    }

    private void show(final String text) {
        // Posting to the UI thread makes show usable from any thread. On the UI thread it runs at
        // once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                infoResult.setText(text);
            }
        });
    }
}
