package com.tencent.youtu.sdkkit;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.youtu.sdkkit.ytlivenessverify.FaceLivenessVerifyActivity;
import com.tencent.youtu.sdkkit.ytocrverify.OcrDetectActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry of the UI kit: holds the SDK and UI configs of each work mode and opens the mode's screen.
 */
public class YtSDKKit {

    /**
     * Work modes; each names its object in both config files and the screen that runs it.
     */
    public enum YtSDKKitWorkMode {
        YT_SDK_WM_OCR(OcrDetectActivity.class),
        YT_SDK_WM_ACTION_LIVENESS(FaceLivenessVerifyActivity.class),
        YT_SDK_WM_LIP_READ(FaceLivenessVerifyActivity.class),
        YT_SDK_WM_OCR_VIID(OcrDetectActivity.class);

        final Class<?> screen;

        YtSDKKitWorkMode(Class<?> screen) {
            this.screen = screen;
        }
    }

    public interface IYtSDKKitResultListener {
        void onProcessSucceed(HashMap<String, Object> result);

        void onProcessFailed(int errorCode, String errorMsg);
    }

    private static final String TAG = "YtSDKKit";
    private static final YtSDKKit instance = new YtSDKKit();

    private final HashMap<YtSDKKitWorkMode, JSONObject> sdkConfigs = new HashMap<>();
    private final HashMap<YtSDKKitWorkMode, JSONObject> uiConfigs = new HashMap<>();
    private YtSDKKitWorkMode currentMode;
    private IYtSDKKitResultListener resultListener;

    private YtSDKKit() {
    }

    public static YtSDKKit getInstance() {
        return instance;
    }

    /**
     * Reads each mode's object (named as the mode) from the settings and the UI config JSON.
     */
    public void initWithConfig(String settingsJson, String uiJson) throws JSONException {
        JSONObject settings = new JSONObject(settingsJson);
        JSONObject ui = new JSONObject(uiJson);
        for (YtSDKKitWorkMode mode : YtSDKKitWorkMode.values()) {
            JSONObject sdk = settings.optJSONObject(mode.name());
            JSONObject modeUi = ui.optJSONObject(mode.name());
            sdkConfigs.put(mode, sdk != null ? sdk : new JSONObject());
            uiConfigs.put(mode, modeUi != null ? modeUi : new JSONObject());
        }
    }

    public JSONObject getSDKConfig(YtSDKKitWorkMode mode) {
        if (!sdkConfigs.containsKey(mode)) {
            sdkConfigs.put(mode, new JSONObject());
        }
        return sdkConfigs.get(mode);
    }

    public void setSDKConfig(YtSDKKitWorkMode mode, JSONObject config) {
        sdkConfigs.put(mode, config);
    }

    public JSONObject getUIConfig(YtSDKKitWorkMode mode) {
        if (!uiConfigs.containsKey(mode)) {
            uiConfigs.put(mode, new JSONObject());
        }
        return uiConfigs.get(mode);
    }

    /**
     * Keeps the mode and the listener, then opens the mode's screen in a new task (the context may
     * be the application).
     */
    public void startProcesssWith(Context context, YtSDKKitWorkMode mode, IYtSDKKitResultListener listener) {
        Log.d(TAG, "start " + mode);
        currentMode = mode;
        resultListener = listener;
        context.startActivity(new Intent(context, mode.screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public YtSDKKitWorkMode getCurrentSDKKitWorkMode() {
        return currentMode;
    }

    /**
     * The framework's name of the current mode (YtSDKKitFrameworkWorkMode.valueOf takes it): the
     * mode's fw_work_mode setting.
     */
    public String getCurrentWorkMode() {
        return getSDKConfig(currentMode).optString("fw_work_mode");
    }

    public IYtSDKKitResultListener getSDKKitResultListener() {
        return resultListener;
    }
}
