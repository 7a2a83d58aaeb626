/*
 * Stand-in for Tencent Youtu's closed YtSDKKitConfigHelper (sdkkitframework.framework): the pipeline
 * of each work mode and the reading of config strings.
 */
package com.tencent.youtu.sdkkitframework.framework;

import com.tencent.youtu.sdkkitframework.common.YtLogger;
import com.tencent.youtu.sdkkitframework.framework.YtSDKKitCommon.StateNameHelper.StateClassName;

import org.json.JSONObject;

import static com.tencent.youtu.sdkkitframework.framework.YtSDKKitCommon.StateNameHelper.classNameOfState;

public class YtSDKKitConfigHelper {
    private static final String TAG = "YtSDKKitConfigHelper";

    /** The state names of the mode's pipeline, the first state first. */
    public static String[] getPipleStateNames(YtSDKKitFramework.YtSDKKitFrameworkWorkMode mode) {
        StateClassName[] pipe;
        switch (mode) {
            case YT_FW_OCR_TYPE:
                pipe = new StateClassName[]{StateClassName.OCR_CARD_STATE, StateClassName.IDLE_STATE};
                break;
            case YT_FW_ACTION_TYPE:
            case YT_FW_LIPREAD_TYPE:
                pipe = new StateClassName[]{StateClassName.SILENT_STATE, StateClassName.ACTION_STATE,
                        StateClassName.NET_LIVENESS_REQ_RESULT_STATE};
                break;
            default:
                pipe = new StateClassName[]{StateClassName.OCR_VIID_STATE,
                        StateClassName.NET_VIID_REQ_RESULT_STATE, StateClassName.IDLE_STATE};
        }
        String[] names = new String[pipe.length];
        for (int i = 0; i < pipe.length; i++) {
            names[i] = classNameOfState(pipe[i]);
        }
        return names;
    }

    /**
     * The key's value as a string. A missing key gives null when required (and is logged), else "".
     */
    public static String getConfigStringBy(JSONObject config, String key, boolean required) {
        if (config != null && config.has(key) && !config.isNull(key)) {
            return config.optString(key);
        }
        if (required) {
            YtLogger.e(TAG, "missing required config " + key);
            return null;
        }
        return "";
    }
}
