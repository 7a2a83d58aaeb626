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
     * Work modes: the key of the mode's config in both config files, the framework's work mode
     * name and the screen that runs it.
     */
    public enum YtSDKKitWorkMode {
        YT_SDK_WM_OCR("ocr", "YT_FW_OCR_TYPE", OcrDetectActivity.class),
        YT_SDK_WM_ACTION_LIVENESS("action_liveness", "YT_FW_ACTION_TYPE", FaceLivenessVerifyActivity.class),
        YT_SDK_WM_LIP_READ("lip_read", "YT_FW_LIPREAD_TYPE", FaceLivenessVerifyActivity.class),
        YT_SDK_WM_VIID_OCR("viid_ocr", "YT_FW_OCR_VIID_TYPE", OcrDetectActivity.class);

        final String key;
        final String frameworkMode;
        final Class<?> screen;

        YtSDKKitWorkMode(String key, String frameworkMode, Class<?> screen) {
            this.key = key;
            this.frameworkMode = frameworkMode;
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
     * Reads each mode's object (named by the mode's key) from the settings and the UI config JSON.
     */
    public void initWithConfig(String settingsJson, String uiJson) throws JSONException {
        JSONObject settings = new JSONObject(settingsJson);
        JSONObject ui = new JSONObject(uiJson);
        for (YtSDKKitWorkMode mode : YtSDKKitWorkMode.values()) {
            sdkConfigs.put(mode, settings.optJSONObject(mode.key) != null ? settings.getJSONObject(mode.key) : new JSONObject());
            uiConfigs.put(mode, ui.optJSONObject(mode.key) != null ? ui.getJSONObject(mode.key) : new JSONObject());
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
     * The framework's name of the current mode (YtSDKKitFrameworkWorkMode.valueOf takes it).
     */
    public String getCurrentWorkMode() {
        return currentMode.frameworkMode;
    }

    public IYtSDKKitResultListener getSDKKitResultListener() {
        return resultListener;
    }
}
