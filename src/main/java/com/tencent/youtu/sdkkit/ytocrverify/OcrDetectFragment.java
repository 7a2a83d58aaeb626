/*
 * Drives the camera side of an OCR card-detection screen. It opens a back-facing camera,
 * configures it, starts YtSDKKitFramework with a listener, and feeds each preview frame into the
 * framework. Framework events are posted to the main thread, where they turn into tip text, border
 * colours, focus requests, a countdown, or the final success or failure callback followed by
 * finishing the activity. setFragmentView reads config before it builds views, onCreate creates
 * the surface holder, and onStart hands the surface to it. startPreview does nothing unless
 * openCamera has already set currentCamera, and closeCamera shuts the framework down before it
 * releases the camera.
 */
package com.tencent.youtu.sdkkit.ytocrverify;

import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrito.module.detect.R;
import com.obrito.module.detect.core.RecognizeOpenManager;
import com.tencent.youtu.sdkkit.YtSDKKit;
import com.tencent.youtu.sdkkit.uicommon.component.PreviewFrameLayout;
import com.tencent.youtu.sdkkit.uicommon.fragment.BaseFragment;
import com.tencent.youtu.sdkkit.uicommon.sufaceHolder.YtCameraSurfaceHolder;
import com.tencent.youtu.sdkkitframework.common.YtCameraSetting;
import com.tencent.youtu.sdkkitframework.common.YtLogger;
import com.tencent.youtu.sdkkitframework.framework.YtSDKKitConfigHelper;
import com.tencent.youtu.sdkkitframework.framework.YtSDKKitFramework;
import com.tencent.youtu.sdkkitframework.net.YtSDKKitNetHelper;
import com.tencent.ytcommon.util.YTCommonInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OcrDetectFragment extends BaseFragment {

    /**
     * Tag for every YtLogger call in this fragment; it takes OcrDetectActivity's simple name.
     */
    private static final String TAG = OcrDetectActivity.class.getSimpleName();
    /**
     * Last display orientation in degrees pushed to the camera. Starting at -1 means the first
     * accepted sensor reading always differs and gets applied.
     */
    private int currentOrientation = -1;
    private int currentCameraId = 0;
    /**
     * Only assigned on the multi-camera path of openCamera; with a single camera it keeps its
     * previous value, 0 by default.
     */
    private int currentRotate;
    /**
     * Null before openCamera and after closeCamera. The flash, focus and event handlers
     * dereference it directly, so they assume the camera is open.
     */
    private Camera currentCamera;
    private OrientationEventListener mOrientationListener;

    private PreviewFrameLayout previewLayout;
    private SurfaceView mPreview;
    private ImageButton flashButton;
    private ImageButton takePhotoButton;
    private RelativeLayout promptLayout;
    private TextView tipTextView;
    private ImageView promptImageView;

    /**
     * Ensures only one autoFocus cycle runs at a time. It is set before autoFocus, cleared in the
     * focus callback, and reset by openCamera.
     */
    private boolean isFocusing = false;

    //超时倒计时
    private RelativeLayout timeoutRl;
    private TextView timeoutTv;
    private ProgressBar timeoutPgrBar;
    /**
     * Only one countdown is kept; a new timeout_count_begin cancels the previous timer before
     * replacing it.
     */
    private CountDownTimer cdTimer = null;

    private boolean needShowTips = true;
    private boolean isFlashOn = false;
    /**
     * In manual mode, preview frames reach the framework only when the shutter button has armed
     * isTakingPhoto.
     */
    private boolean isManualMode = false;
    private boolean isTakingPhoto = false;

    /**
     * Border drawables picked by initType for white (card not found), red (not passed) and blue
     * (passed) states.
     */
    private int whiteResId;
    private int redResId;
    private int blueResId;

    private YtCameraSurfaceHolder cameraSurfaceHolder;


    /**
     * From config "video_quality": 0 selects 480P, 1 selects 720P, and any other value selects
     * 1080P in openCamera.
     */
    private int mVideoQuality = 0;

    /**
     * Does nothing if the fragment is already detached from its activity.
     */
    private void finishSelf() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Handles one framework event dictionary, which may come from a non-UI thread, by posting the
     * work to the main looper. One dictionary can carry several keys; they are handled in order
     * ui_tips, ui_action, then process_action, so a tip update and a final result can arrive
     * together.
     */
    @SuppressWarnings("unchecked")
    private void handleEvents(final  HashMap<String, Object> eventDict) {

        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                // By the time the runnable runs the fragment may be detached; the resource lookups
                // below need an activity.
                if (getActivity() == null) {
                    return;
                }
                if (eventDict.containsKey("ui_tips")) {
                    final String ui_tips = (String) eventDict.get("ui_tips");
                    String packageName = getActivity().getPackageName();
                    // Resolves the tip by resource name. An unknown name gives id 0, and
                    // getString(0) then throws Resources.NotFoundException.
                    int ui_tips_id = getResources().getIdentifier(ui_tips, "string", packageName);
                    tipTextView.setText(getResources().getString(ui_tips_id));
                }
                if (eventDict.containsKey("ui_action")) {
                    try {
                        YtSDKKit.getInstance().getSDKConfig(YtSDKKit.getInstance().getCurrentSDKKitWorkMode()).getString("ocrtype");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // need_focus is ignored while a previous focus cycle is still running.
                    if (eventDict.get("ui_action").equals("need_focus")) {
                        if (!isFocusing) {
                            isFocusing = true;
                            currentCamera.cancelAutoFocus();
                            Camera.Parameters parameters = currentCamera.getParameters();
                            List<String> focusModes = parameters.getSupportedFocusModes();
                            // Continuous-video focus is preferred. Plain auto focus is the
                            // fallback, and only then is a focus area set.
                            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                            } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);

                                Camera.Size size = parameters.getPreviewSize();
                                // Builds a 20x20 box around the preview centre; a 640x480 preview
                                // gives x=320, y=240 and a rect of (310,230)-(330,250).
                                int x = size.width / 2;
                                int y = size.height / 2;
                                int w = 10;
                                List<Camera.Area> areas = new ArrayList<Camera.Area>();
                                Rect r = new Rect(x - w, y - w, x + w, y + w);
                                // 1000 is the highest weight the Camera.Area API accepts.
                                Camera.Area area = new Camera.Area(r, 1000);
                                areas.add(area);
                                parameters.setFocusAreas(areas);
                            }
                            currentCamera.setParameters(parameters);

                            String packageName = getActivity().getPackageName();
                            int ui_tips_id = getResources().getIdentifier("ocr_cam_begin_focus", "string", packageName);
                            // setText(int) here takes the resource id directly rather than a
                            // resolved string.
                            tipTextView.setText(ui_tips_id);
                            YtLogger.d(TAG, "开始聚焦。。。");
                            // The callback clears isFocusing whether or not focus succeeded, so a
                            // failed focus does not block the next request.
                            currentCamera.autoFocus(new Camera.AutoFocusCallback() {
                                @Override
                                public void onAutoFocus(boolean success, Camera camera) {
                                    isFocusing = false;
                                    YtLogger.d(TAG, "聚焦结束。。。" + success);
                                }
                            });
                        }
                    } else if (eventDict.get("ui_action").equals("network_request")) {
                    } else if (eventDict.get("ui_action").equals("not_pass")) {
                        // Failed check: red tip text and red card border.
                        tipTextView.setTextColor(Color.parseColor("#e94b2c"));
                        promptImageView.setImageResource(redResId);
                    } else if (eventDict.get("ui_action").equals("pass")) {
                        // Passed check: blue tip text and blue card border.
                        tipTextView.setTextColor(Color.parseColor("#409eff"));
                        promptImageView.setImageResource(blueResId);
                    } else if ((eventDict.get("ui_action").equals("card_not_found"))) {
                        // No card found: white text and white border.
                        tipTextView.setTextColor(Color.parseColor("#ffffff"));
                        promptImageView.setImageResource(whiteResId);
                    } else if ((eventDict.get("ui_action").equals("ocr_start_manual_mode"))) {
                        // Switches to manual capture: the shutter button appears and the countdown
                        // is hidden.
                        isManualMode = true;
                        takePhotoButton.setVisibility(View.VISIBLE);
                        timeoutRl.setVisibility(View.GONE);
                    } else if ((eventDict.get("ui_action").equals("timeout_count_begin"))) {
                        if (cdTimer != null) {
                            cdTimer.cancel();
                        }
                        timeoutRl.setVisibility(View.VISIBLE);
                        // The framework must supply countdown_time as a Long; another boxed type
                        // makes this cast throw ClassCastException.
                        final long timeMs = (long) eventDict.get("countdown_time");
                        // Ticks every 100 ms, so the progress bar moves smoothly while the seconds
                        // text changes once per second.
                        cdTimer = new CountDownTimer(timeMs, 100) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // Shows whole seconds left, truncated; 7500 ms remaining displays
                                // "7".
                                timeoutTv.setText(millisUntilFinished / 1000 + "");
                                // Elapsed share as a percentage; with timeMs 10000 and 7500 left,
                                // the result is 2500*100/10000 = 25.
                                timeoutPgrBar.setProgress((int)(timeMs - millisUntilFinished) * 100 / (int)timeMs);
                            }

                            @Override
                            public void onFinish() {

                            }
                        };
                        cdTimer.start();
                    }
                }
                if (eventDict.containsKey("process_action")) {
                    // On success the activity is finished first, then the listener receives the
                    // framework's message under the key "info".
                    if (eventDict.get("process_action").equals("succeed")) {
                        finishSelf();
                        // Double-brace initialisation creates an anonymous HashMap subclass
                        // holding that single entry.
                        YtSDKKit.getInstance().getSDKKitResultListener().onProcessSucceed(new HashMap<String, Object>(){{
                            put("info", eventDict.get("message"));
                        }});
                    } else if (eventDict.get("process_action").equals("failed")) {
                        // error_code must be an Integer, or the unboxing cast throws.
                        int errorCode = (int) eventDict.get("error_code");
                        String errorMsg = (String) eventDict.get("message");
                        finishSelf();
                        YtSDKKit.getInstance().getSDKKitResultListener().onProcessFailed(errorCode, errorMsg);
                    }
                }

            }
        };
        // All UI and camera calls above therefore run on the main thread.
        mainHandler.post(myRunnable);
    }

    /**
     * Must run after setView, because it looks up views in the inflated layout. The 4:3 ratio
     * holds only until openCamera replaces it with the camera's preview ratio.
     */
    private void initFragmentView() {
        previewLayout = $(R.id.yt_ocr_preview);
        previewLayout.setAspectRatio(4.0 / 3.0); // default ratio
        mPreview = $(R.id.yt_ocr_surfaceview);
        promptLayout = $(R.id.yt_ocr_prompt_image_layout);
        tipTextView = $(R.id.yt_ocr_tips);
        promptImageView = $(R.id.yt_ocr_prompt_imageview);
        flashButton = $(R.id.yt_flash_button);
        takePhotoButton = $(R.id.yt_take_photo_button);
        // The shutter stays hidden until the ocr_start_manual_mode event shows it.
        takePhotoButton.setVisibility(View.INVISIBLE);

        // needShowTips has already been read by initParams, which setFragmentView calls before
        // this method.
        if (!needShowTips) {
            promptLayout.setVisibility(View.INVISIBLE);
        }

        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the flash. Turning it on sets torch if torch is supported and not
                // already active; if torch is already active, it switches to FLASH_MODE_ON
                // instead. Turning it off always sets FLASH_MODE_OFF. The icon shows the opposite
                // action.
                isFlashOn = !isFlashOn;
                Camera.Parameters parameters = currentCamera.getParameters();
                List<String> supportedFlashModes = parameters.getSupportedFlashModes();
                String now = parameters.getFlashMode();
                if (isFlashOn) {
                    flashButton.setImageResource(R.drawable.yt_flash_light_off);

                    if(!Camera.Parameters.FLASH_MODE_TORCH.equals(now)) {
                        if (supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        }
                    } else {
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                    }
                } else {
                    flashButton.setImageResource(R.drawable.yt_flash_light_on);
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                }
                currentCamera.setParameters(parameters);
            }
        });
        takePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only arms a capture; the next preview frame forwards itself to the framework and
                // clears this flag.
                isTakingPhoto = true;
            }
        });
        promptImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In manual mode, tapping the card outline forces auto focus on the same centred
                // 20x20 area used for need_focus, and it skips the supported-mode check.
                if (isManualMode && !isFocusing) {
                    isFocusing = true;
                    Camera.Parameters parameters = currentCamera.getParameters();
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);

                    Camera.Size size = parameters.getPreviewSize();
                    int x = size.width / 2;
                    int y = size.height / 2;
                    int w = 10;
                    List<Camera.Area> areas = new ArrayList<>();
                    Rect r = new Rect(x - w, y - w, x + w, y + w);
                    Camera.Area area = new Camera.Area(r, 1000);
                    areas.add(area);
                    parameters.setFocusAreas(areas);

                    currentCamera.setParameters(parameters);

                    currentCamera.autoFocus(new Camera.AutoFocusCallback() {
                        @Override
                        public void onAutoFocus(boolean success, Camera camera) {
                            isFocusing = false;
                            YtLogger.d(TAG, "聚焦结束。。。" + success);
                        }
                    });
                }
            }
        });

        // Countdown views start hidden and appear on timeout_count_begin.
        timeoutRl = $(R.id.yt_timeout_rl);
        timeoutTv = $(R.id.yt_timeout_prg_text);
        timeoutPgrBar = $(R.id.yt_timeout_prg_bar);
        timeoutRl.setVisibility(View.GONE);
    }

    /**
     * Reads UI and SDK config for the current work mode. A missing show_prompt_tips throws and is
     * logged, leaving needShowTips true. video_quality is read only when present, otherwise it
     * stays 0.
     */
    private void initParams() {
        JSONObject uiConfig = YtSDKKit.getInstance().getUIConfig(YtSDKKit.getInstance().getCurrentSDKKitWorkMode());
        try {
            needShowTips = uiConfig.getBoolean("show_prompt_tips");
        } catch (JSONException e) {
            YtLogger.e(TAG, "Parse json failed " + e.getLocalizedMessage());
        }

        JSONObject config = YtSDKKit.getInstance().getSDKConfig(YtSDKKit.getInstance().getCurrentSDKKitWorkMode());
        try {
            if (config.has("video_quality")) {
                mVideoQuality = config.getInt("video_quality");
            }
        } catch (JSONException e) {
            YtLogger.e(TAG, "Parse json failed" + e.getLocalizedMessage());
        }
    }

    /**
     * Chooses border drawables from RecognizeOpenManager's type. "front" and "all" share the front
     * borders, "back" uses the back borders, and any other string maps to -1 and falls to the
     * credit-card borders. A null type throws NullPointerException in the string switch.
     */
    private void initType(){
        String type = RecognizeOpenManager.getInstance().type;
        int positionValue = -1;
        switch (type){
            case "front":
                positionValue = 0;
                break;
            case "all":
                positionValue = 1;
                break;
            case "back":
                positionValue = 2;
                break;
        }

        switch (positionValue){
            case 0:
            case 1:
                whiteResId = R.drawable.yt_idcard_front_border_white;
                redResId = R.drawable.yt_idcard_front_border_red;
                blueResId = R.drawable.yt_idcard_front_border_blue;
                break;
            case 2:
                whiteResId = R.drawable.yt_idcard_back_border_white;
                redResId = R.drawable.yt_idcard_back_border_red;
                blueResId = R.drawable.yt_idcard_back_border_blue;
                break;
            default:
                whiteResId = R.drawable.yt_creditcard_front_border_white;
                redResId = R.drawable.yt_creditcard_front_border_red;
                blueResId = R.drawable.yt_creditcard_front_border_blue;
                break;
        }
    }

    private void initYoutuInstance() {
        // The holder receives this fragment; onStart later gives it the SurfaceView's holder.
        cameraSurfaceHolder = new YtCameraSurfaceHolder(this);
    }

    @Override
    public void closeCamera() {
        YtSDKKitFramework.getInstance().deInit();
        YtSDKKitFramework.clearInstance();

        if (currentCamera != null) {
            try {
                currentCamera.cancelAutoFocus();
                currentCamera.stopPreview();
                currentCamera.setPreviewCallback(null);
                YtLogger.d(TAG, "stop preview, not previewing");
            } catch (Exception e) {
                e.printStackTrace();
                YtLogger.d(TAG, "Error setting camera preview: " + e.toString());
            }
            try {
                currentCamera.release();
                currentCamera = null;
            } catch (Exception e) {
                e.printStackTrace();
                YtLogger.d(TAG, "Error setting camera preview: " + e.toString());
            } finally {
                currentCamera = null;
            }
        }
    }

    @Override
    public void onCancel() {
        closeCamera();
        finishSelf();
        final String packageName = getActivity().getPackageName();
        int msg_user_cancel_id = getResources().getIdentifier("msg_user_cancel", "string", packageName);
        YtSDKKit.getInstance().getSDKKitResultListener().onProcessFailed(6291457, getString(msg_user_cancel_id));
    }

    @Override
    public void onClick(View view) {
        // Only the top-left back area is handled; other registered clicks are ignored.
        if (view.getId() == R.id.yt_back_relativelayout) {
            YtLogger.d(TAG, "左上角返回键：用户验证中取消");
            onCancel();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        YtLogger.setLogLevel(android.util.Log.INFO);

        mOrientationListener = new OrientationEventListener(getActivity(),
                SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Only the 80–100 and 260–280 ranges allow a change: 90 gives 180 degrees and 270
                // gives 0. Readings near 0 or 180 compute degrees but are discarded.
                boolean allowDetect = false;
                int degrees = 0;
                if (orientation > 350 || orientation < 10) {
                    degrees = 0;
                } else if (orientation > 80 && orientation < 100) {
                    degrees = 180;
                    allowDetect = true;
                } else if (orientation > 170 && orientation < 190) {
                    degrees = 180;
                } else if (orientation > 260 && orientation < 280) {
                    degrees = 0;
                    allowDetect = true;
                }

                if (allowDetect) {
                    if (currentCamera != null) {
                        // setDisplayOrientation is called only when the value changes and a camera
                        // is open.
                        if (currentOrientation != degrees) {
                            currentOrientation = degrees;
                            YtLogger.d(TAG, "use orientation " + currentOrientation);

                            currentCamera.setDisplayOrientation(currentOrientation);
                        }
                    }
                }
            }
        };

        // The listener is enabled only when the device can report orientation.
        boolean canDetectOrientation = mOrientationListener.canDetectOrientation();
        if (canDetectOrientation) {
            YtLogger.d(TAG, "Can detect orientation");
            mOrientationListener.enable();
        } else {
            YtLogger.d(TAG, "Cannot detect orientation");
            mOrientationListener.disable();
        }

        YtLogger.d(TAG, "Auth success. auth end timestamp: " + YTCommonInterface.getEndTime());

        initYoutuInstance();
    }

    @Override
    public void onDestroy() {
        YtLogger.d(TAG, "onDestroy");
        super.onDestroy();
        // Stops sensor callbacks so they no longer touch the camera after the fragment is gone.
        mOrientationListener.disable();
    }

    @Override
    public void onStart() {
        YtLogger.d(TAG, "onStart");
        super.onStart();
        if (cameraSurfaceHolder != null) {
            SurfaceHolder holder = mPreview.getHolder();
            // Keeps the screen on while the preview is shown.
            holder.setKeepScreenOn(true); // 顾名思义，表示在预览时保持屏幕不关闭
            cameraSurfaceHolder.setSurfaceHolder(holder);
        }
    }

    @Override
    public void openCamera() {
        try {

            isFocusing = false;

            int numberOfCameras = Camera.getNumberOfCameras();
            if (numberOfCameras < 1) {
                YtLogger.e(TAG, "no camera device found");
            } else {
                if (1 == numberOfCameras) {
                    YtLogger.d(TAG, "只有一个可旋转摄像头There is only one revolving camera.");
                    currentCamera = Camera.open(0);
                    currentCameraId = 0;
                } else {  // 有前后置摄像头
                    Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                    for (int cameraId = 0; cameraId < numberOfCameras; ++cameraId) {
                        Camera.getCameraInfo(cameraId, cameraInfo);
                        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                            currentCamera = Camera.open(cameraId);
                            currentCameraId = cameraId;
                            currentRotate = YtCameraSetting.getRotate(getActivity().getApplicationContext(), currentCameraId, 1);
                            break;
                        }
                    }
                }
            }

            if (currentCamera == null) {
                popTip("No available camera", "", null);
            } else {
                // Translates mVideoQuality into a CamcorderProfile level for
                // YtCameraSetting.initCamera.
                int quality = android.media.CamcorderProfile.QUALITY_720P;
                switch (mVideoQuality) {
                    case 0:
                        quality = android.media.CamcorderProfile.QUALITY_480P;
                        break;
                    case 1:
                        quality = android.media.CamcorderProfile.QUALITY_720P;
                        break;
                    default:
                        quality = android.media.CamcorderProfile.QUALITY_1080P;
                }
                int ret = YtCameraSetting.initCamera(getActivity().getApplicationContext(), currentCamera, currentCameraId, quality);
                // Matches the preview layout to the chosen preview size; a desired 1280x720 gives
                // about 1.78.
                double ratio = (double) YtCameraSetting.getDesiredPreviewWidth() / YtCameraSetting.getDesiredPreviewHeight();

                previewLayout.setAspectRatio(ratio);

                // initCamera returning 0 is the only path that starts the framework.
                if (ret == 0) {
                    YtSDKKitFramework.getInstance().setDetectRect(new Rect(160, 140, 447, 310));

                    YtSDKKitFramework.getInstance().setPreviewRect(new Rect(0, 0, 640, 480));

                    // Platform context handed to the framework: camera, its id and rotation, and
                    // the application context.
                    YtSDKKitFramework.YtSDKPlatformContext context = new YtSDKKitFramework.YtSDKPlatformContext();
                    context.currentCamera = currentCamera;
                    context.currentCameraId = currentCameraId;
                    context.currentRotateState = currentRotate;
                    context.reflectLayout = null;
                    context.currentAppContext = getActivity().getApplicationContext();
                    // The framework is initialised with the work-mode SDK config and the pipeline
                    // state names for that mode. Its events go to handleEvents, and network
                    // requests are forwarded to YtSDKKitNetHelper together with the framework's
                    // response parser.
                    YtSDKKitFramework.getInstance().init(context, YtSDKKit.getInstance().getSDKConfig(YtSDKKit.getInstance().getCurrentSDKKitWorkMode()), YtSDKKitFramework.YtSDKKitFrameworkWorkMode.valueOf(YtSDKKit.getInstance().getCurrentWorkMode()), YtSDKKitConfigHelper.getPipleStateNames(YtSDKKitFramework.YtSDKKitFrameworkWorkMode.valueOf(YtSDKKit.getInstance().getCurrentWorkMode())),new YtSDKKitFramework.IYtSDKKitFrameworkEventListener() {
                        @Override
                        public void onFrameworkEvent(HashMap<String, Object> eventDict) {
                            handleEvents(eventDict);
                        }

                        @Override
                        public void onNetworkRequestEvent(String urlPath, String reqStr, HashMap<String, String> headerDict, YtSDKKitFramework.IYtSDKKitNetResponseParser parser) {
                            YtSDKKitNetHelper.getInstance().sendNetworkRequest(urlPath, reqStr, headerDict, parser);
                        }
                    });

                    return;
                } else {
                    popTip("Camera setting failed", "", null);
                    return;
                }
            }
        } catch (Exception e) {
            popTip("Open camera failed", e+"", null);
        }
    }

    @Override
    public void setFragmentView() {
        YtLogger.d(TAG, "setFragmentView");

        initParams();
        setView(R.layout.yt_ocr_fragment_layout);
        setTitleGone();
        $$(R.id.yt_back_relativelayout);

        initFragmentView();
        initType();
    }

    @Override
    public void startPreview(SurfaceHolder holder) {
        try {
            if (currentCamera != null) {
                YtLogger.d(TAG, "start preview, is previewing");
                currentCamera.setPreviewCallback(new Camera.PreviewCallback() {
                    @Override
                    public void onPreviewFrame(byte[] data, Camera camera) {
                        // Equivalent to !isManualMode || isTakingPhoto: every frame is forwarded
                        // in automatic mode, but only one frame per shutter press in manual mode.
                        if (!isManualMode || (isManualMode && isTakingPhoto)) {
                            if (isTakingPhoto) {
                                isTakingPhoto = false;
                            }
                            // Reads the preview size on every frame and passes it with the raw
                            // frame bytes to the framework.
                            Camera.Size size = camera.getParameters().getPreviewSize();
                            YtSDKKitFramework.getInstance().updateWithFrameData(data, size.width, size.height, 1);
                        }
                    }
                });
                currentCamera.setPreviewDisplay(holder);
                currentCamera.startPreview();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
