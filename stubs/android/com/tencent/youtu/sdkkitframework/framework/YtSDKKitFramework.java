/*
 * Stand-in for Tencent Youtu's closed YtSDKKitFramework (sdkkitframework.framework): the entry the
 * UI kit's screens drive. It holds the platform context, builds the mode's pipeline in YtFSM and
 * hands it the camera frames and the screens' events.
 */
package com.tencent.youtu.sdkkitframework.framework;

import android.content.Context;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;
import android.hardware.Camera;

import com.tencent.youtu.sdkkitframework.common.YtLogger;
import com.tencent.youtu.ytagreflectlivecheck.ui.YTReflectLayout;

import java.util.HashMap;

import org.json.JSONObject;

public class YtSDKKitFramework {
    private static final String TAG = "YtSDKKitFramework";
    private static YtSDKKitFramework instance;

    /** What the host gives the framework: the camera, its rotation (degrees), the app context. */
    public static class YtSDKPlatformContext {
        public Camera currentCamera;
        public int currentCameraId;
        public int currentRotateState;
        public YTReflectLayout reflectLayout;
        public IYTReflectListener reflectListener;
        public IYTBaseFunctionListener baseFunctionListener;
        public Context currentAppContext;
    }

    /** The pipelines, see YtSDKKitConfigHelper.getPipleStateNames. */
    public enum YtSDKKitFrameworkWorkMode {
        YT_FW_OCR_TYPE,
        YT_FW_ACTION_TYPE,
        YT_FW_LIPREAD_TYPE,
        YT_FW_OCR_VIID_TYPE,
    }

    public enum YtFrameworkFireEventType {
        YT_EVENT_TRIGGER_BEGIN_LIVENESS,
        YT_EVENT_TRIGGER_CANCEL_LIVENESS,
    }

    public interface IYtSDKKitFrameworkEventListener {
        void onFrameworkEvent(HashMap<String, Object> eventDict);

        void onNetworkRequestEvent(String url, String request, HashMap<String, String> headers,
                                   IYtSDKKitNetResponseParser parser);
    }

    /** Gets the reply body under "response", or the transport error. */
    public interface IYtSDKKitNetResponseParser {
        void onNetworkResponseEvent(HashMap<String, String> response, Exception e);
    }

    public interface IYTReflectListener {
        void onReflectStart(long reflectTime);

        void onReflectEvent(ColorMatrixColorFilter colorMatrixColorFilter, float brightness);

        float onGetAppBrightness();
    }

    public interface IYTBaseFunctionListener {
        HashMap<String, Integer> getFrameResult(Object data);

        byte[] getVoiceData();

        void detectActionDone(int actionID);

        String base64Encode(byte[] data, int flag);
    }

    private final YtSDKPlatformContext platformContext = new YtSDKPlatformContext();
    private Rect detectRect;
    private Rect previewRect;
    private int networkTimeoutMs = 30000;
    private boolean paused;
    private long lastFrameTime;

    public static synchronized YtSDKKitFramework getInstance() {
        if (instance == null) {
            instance = new YtSDKKitFramework();
        }
        return instance;
    }

    public static synchronized void clearInstance() {
        instance = null;
    }

    public YtSDKPlatformContext getPlatformContext() {
        return platformContext;
    }

    /**
     * Builds the named states, loads each with the mode's config and enters the first. Returns 0,
     * or -1 when the arguments can't make a pipeline.
     */
    public int init(YtSDKPlatformContext context, JSONObject config, YtSDKKitFrameworkWorkMode mode,
                    String[] stateNames, IYtSDKKitFrameworkEventListener listener) {
        if (context == null || config == null || stateNames == null || stateNames.length == 0) {
            YtLogger.e(TAG, "init with missing arguments");
            return -1;
        }
        networkTimeoutMs = config.optInt("net_request_timeout_ms", 30000);
        paused = false;
        return YtFSM.getInstance().start(context, config, mode, stateNames, listener);
    }

    public void deInit() {
        YtFSM.getInstance().stop();
    }

    public void setDetectRect(Rect rect) {
        detectRect = rect;
    }

    public void setPreviewRect(Rect rect) {
        previewRect = rect;
    }

    /** One NV21 camera frame to the current state; its time stamp is kept strictly increasing. */
    public void updateWithFrameData(byte[] data, int width, int height, int rotateTag) {
        if (paused || data == null) {
            return;
        }
        long now = System.currentTimeMillis();
        lastFrameTime = Math.max(now, lastFrameTime + 1);
        YtFSM.getInstance().update(data, width, height, rotateTag, lastFrameTime);
    }

    public void fireEvent(YtFrameworkFireEventType type, Object data) {
        YtFSM.getInstance().handleEvent(type, data);
    }

    /** Resets every state and starts the pipeline again from its first state. */
    public void reset() {
        YtFSM.getInstance().reset();
    }

    public void doPause() {
        paused = true;
    }

    public void doResume() {
        paused = false;
    }

    public int getNetworkRequestTimeoutMS() {
        return networkTimeoutMs;
    }
}
