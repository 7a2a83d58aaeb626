/*
 * Runs a face liveness check screen: it reads UI and SDK config, opens a camera, wires the
 * YtSDKKitFramework to it, and turns the framework's events into tips, circle colors, timers and a
 * final result. onCreate parses the config and creates the camera surface holder. openCamera picks
 * and sets up a camera, fills the framework's platform context and starts the framework with an
 * event listener. startPreview then sends every preview frame to the framework. handleEvents posts
 * each event to the main thread; on success, or on failure once retries run out, it finishes the
 * activity and calls the SDK kit's result listener. Network requests from the framework go either
 * to YtSDKKitNetHelper or to a plain HttpURLConnection thread defined here, and closeCamera stops
 * the sensor, then the framework, then the camera.
 */
package com.tencent.youtu.sdkkit.ytlivenessverify;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrito.lib.core.file.DataType;
import com.obrito.lib.core.file.FileManager;
import com.obrito.module.detect.R;
import com.obrito.module.detect.core.RecognizeOpenManager;
import com.obrito.module.detect.view.SaveUtil;
import com.tencent.youtu.sdkkit.YtSDKKit;
import com.tencent.youtu.sdkkit.uicommon.CircleBarView;
import com.tencent.youtu.sdkkit.uicommon.CircleMaskSurfaceView;
import com.tencent.youtu.sdkkit.uicommon.SensorShower;
import com.tencent.youtu.sdkkit.uicommon.component.CustomDialog;
import com.tencent.youtu.sdkkit.uicommon.component.PreviewFrameLayout;
import com.tencent.youtu.sdkkit.uicommon.fragment.BaseFragment;
import com.tencent.youtu.sdkkit.uicommon.sufaceHolder.YtCameraSurfaceHolder;
import com.tencent.youtu.sdkkitframework.common.YtCameraSetting;
import com.tencent.youtu.sdkkitframework.common.YtLogger;
import com.tencent.youtu.sdkkitframework.framework.YtSDKKitConfigHelper;
import com.tencent.youtu.sdkkitframework.framework.YtSDKKitFramework;
import com.tencent.youtu.sdkkitframework.net.YtSDKKitNetHelper;
import com.tencent.youtu.ytagreflectlivecheck.ui.YTReflectLayout;
import com.tencent.ytcommon.util.YTCommonInterface;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*******
 * 通过调用youtu framework中的检测参数设置连接youtu sdk
 ********/
public class FaceLivenessVerifyFragment extends BaseFragment {
    private static final String TAG = FaceLivenessVerifyFragment.class.getSimpleName();

    //datetime format
    private static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss.SSS");
    /**
     * A single worker thread shared by every instance because it is static, so PNG writes from any
     * instance are queued and run one at a time.
     */
    private static ExecutorService mExecutorService = Executors.newSingleThreadExecutor();

    // refection layout
    private YTReflectLayout mYTReflectLayout;
    // preview layout
    private PreviewFrameLayout previewLayout;
    // camera preview view
    private CircleMaskSurfaceView mPreview;
    // liveness prompt text
    private TextView mFaceCommandTv;
    // ambient light prompt text
    private TextView mLuxTv;
    /**
     * The pool is rebuilt on each playVoice call, and soundId holds the sample loaded into it.
     * releaseVoiceUnloop acts only when the pool is set and soundId is positive.
     */
    private SoundPool soundPool;
    private int soundId;

    // work mode
    private YtSDKKit.YtSDKKitWorkMode workMode;

    //cancel dialog
    private CustomDialog mDialog;

    /**
     * When true, a pass event waits for the number button before liveness starts. Set from the SDK
     * config key manual_trigger.
     */
    private boolean mManualTrigger = false;
    /**
     * Rotation from YtCameraSetting. It is set only when a camera is chosen by facing among
     * several; with a single camera it keeps its current value, which starts at 0.
     */
    private int mRotate;

    //circel view
    CircleBarView circleBarView;

    /**
     * Timeout views, shown on timeout_count_begin: the text gives whole seconds left and the bar
     * gives the percent of time elapsed.
     */
    private RelativeLayout timeoutRl;
    private TextView timeoutTv;
    private ProgressBar timeoutPgrBar;

    /**
     * Lip read views. mNumTipView and numView are looked up only in startLiveness in lip read
     * mode, so they can still be null when process_action hides them; that step runs inside a try
     * to catch this.
     */
    TextView mNumTipView;
    TextView numView;
    Button numTipButton;

    /**
     * Set true when openCamera starts and false as soon as a network_request action arrives.
     */
    private boolean canRecord;
    private boolean mNeedRequestLog = false;     // 记录网络请求log
    private boolean mNeedPng = false;     // 可将图片保存到本地

    /**
     * A random UUID per fragment instance, used as the subdirectory for dumped PNGs so each
     * session's images stay separate.
     */
    private String mSessionId = UUID.randomUUID().toString();

    /**
     * Handler for camera error tips. OK finishes the activity and stops the circle loading on the
     * main looper.
     */
    private BaseFragment.IPopTipHandler popTipHandler;

    /**
     * Circle colors: faceOk marks a pass, faceNo marks the initial and not-passed states, and
     * faceClear has alpha 0, so it draws nothing.
     */
    private int faceOk = Color.rgb(0, 255, 0);
    private int faceNo = Color.rgb(255, 0, 0);
    private int faceClear = Color.argb(0, 0, 0, 0);

    //不通过，重试的次数统计
    private int retryCount = 0;
    //最大的重试次数
    private int maxRetryCount = 0;
    /**
     * Kept in fields so later events can cancel them: cdTimer is replaced on each
     * timeout_count_begin, and lipTimer is cancelled on not_pass.
     */
    private CountDownTimer cdTimer = null;
    private CountDownTimer lipTimer = null;

    /**
     * Defaults to the front camera and is overridden by camera_facing. It is used only when the
     * device has more than one camera.
     */
    private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;

    boolean isAuthStart = true;
    /**
     * Reset to 0 on every process_action; a pass in manual mode starts the number button countdown
     * only while it is 0.
     */
    private int numShowCount = 0;

    /******************************system implement**************************/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        YtLogger.setLogLevel(Log.INFO);
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        // pop tip handler
        popTipHandler = new BaseFragment.IPopTipHandler() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onOK() {
                // Finishes first, then posts stopLoading to the main looper, so the circle view is
                // touched on the main thread whatever thread calls onOK.
                finishSelf();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        circleBarView.stopLoading();
                    }
                });
            }
        };

        Log.i(TAG, "Auth success. auth end timestamp: " + YTCommonInterface.getEndTime());

        // Creates the surface holder here, so onStart, which runs after onCreate, finds it
        // non-null and can attach the preview surface.
        initYoutuInstance();

        // get configurations
        JSONObject uiConfig = YtSDKKit.getInstance().getUIConfig(YtSDKKit.getInstance().getCurrentSDKKitWorkMode());
        // Both configs belong to the SDK kit's current work mode; openCamera reads the SDK config
        // again when it starts the framework.
        JSONObject sdkConfig = YtSDKKit.getInstance().getSDKConfig(YtSDKKit.getInstance().getCurrentSDKKitWorkMode());

        try {
            // Each key is optional, and a missing key keeps the field's default. For example,
            // maxRetryCount left at 0 makes the first failure final.
            if (uiConfig.has("max_retry_count")) {
                maxRetryCount = uiConfig.getInt("max_retry_count");
            }

            if (sdkConfig.has("need_request_log")) {
                mNeedRequestLog = sdkConfig.getBoolean("need_request_log");
            }

            if (sdkConfig.has("need_png")) {
                mNeedPng = sdkConfig.getBoolean("need_png");
            }
            if (sdkConfig.has("manual_trigger")) {
                mManualTrigger = sdkConfig.getBoolean("manual_trigger");
            }

            if (sdkConfig.has("camera_facing")) {
                cameraFacing = sdkConfig.getInt("camera_facing");
            }

            // Draws 2 distinct values from 0..3 and stores them shifted to 1..4. For example,
            // random returning {3,0} gives action_default_seq [4,1].
            int count = 2;
            int[] numbers = random(count, 4);

            JSONArray sequence = new JSONArray();

            for (int i = 0; i < numbers.length; i++) {
                sequence.put(numbers[i] + 1);
            }

            // put replaces any action_default_seq already in this config object.
            sdkConfig.put("action_default_seq", sequence);

        } catch (JSONException e) {
            // A value of the wrong type throws at its key, which skips the later keys and the
            // random sequence, but onCreate goes on to start the light sensor.
            Log.e(TAG, e.getLocalizedMessage());
        }


        SensorShower.getInstance().start(getActivity().getApplicationContext(), new SensorShower.OnGetValue() {
            @Override
            public void onGetValue(float lux) {
                // Picks the light message from the reading: below 0 is dark, above 175 is bright,
                // and anything else is normal. For example, 200 gives msg_light_bright and exactly
                // 175 gives msg_light_norm.
                int id = 0;
                if (lux < 0) {
                    id = getResources().getIdentifier("msg_light_dark", "string", getActivity().getPackageName());
                } else if (lux > 175) {
                    id = getResources().getIdentifier("msg_light_bright", "string", getActivity().getPackageName());
                } else {
                    id = getResources().getIdentifier("msg_light_norm", "string", getActivity().getPackageName());
                }

                mLuxTv.setText(getString(id));
            }
        });

    }

    /**
     * Runs on whatever thread the framework calls from. Only canRecord is changed on that thread;
     * all view work is posted to the main looper.
     */
    private void handleEvents(final HashMap<String, Object> eventDict) {

        if(eventDict.containsKey("ui_action")){
            Log.d(TAG, "ui action :" + eventDict.get("ui_action"));
            // Done before the post, so canRecord drops at once when a network request starts, not
            // when the main thread gets to the runnable.
            if (eventDict.get("ui_action").equals("network_request")) {
                canRecord = false;

            }
        }
        // post execute event in main thread
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Tips, ui_action and process_action are checked in separate blocks, so a single event map
        // can trigger more than one of them.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (eventDict.containsKey("ui_tips")) {
                    Log.d(TAG, "tips:" + eventDict.get("ui_tips"));
                    try {
                        String packageName = getActivity().getBaseContext().getPackageName();
                        // Tip values are string resource names, resolved by name in the app's
                        // package.
                        int id = getResources().getIdentifier((String) eventDict.get("ui_tips"), "string", packageName);

                        if (eventDict.get("ui_tips") == "fl_pose_not_in_rect" && mManualTrigger) {
                            YtLogger.d(TAG, "send cancel.....");
                            YtSDKKitFramework.getInstance().fireEvent(YtSDKKitFramework.YtFrameworkFireEventType.YT_EVENT_TRIGGER_CANCEL_LIVENESS, null);
                        }
                        String message = FaceLivenessVerifyFragment.this.getResources().getString(id);
                        String extraMessage = "";

                        // The extra tip is also a resource name; its text is placed on a new line
                        // after the main tip.
                        if (eventDict.containsKey("ui_extra_tips")) {
                            extraMessage = (String) eventDict.get("ui_extra_tips");
                            if (extraMessage != "") {
                                int extraId = getResources().getIdentifier((String) eventDict.get("ui_extra_tips"), "string", packageName);
                                extraMessage = "\n" + FaceLivenessVerifyFragment.this.getResources().getString(extraId);
                            }
                        }

                        // Both spans run from the end of the main message to the end of the
                        // combined text, so only the extra line is half size and red.
                        SpannableString span = new SpannableString(message + extraMessage);
                        if (extraMessage != "") {
                            span.setSpan(new RelativeSizeSpan(0.5f),
                                    message.length(),
                                    message.length() + extraMessage.length(),
                                    0);

                            span.setSpan(new ForegroundColorSpan(Color.RED),
                                    message.length(),
                                    message.length() + extraMessage.length(),
                                    0);
                        }


                        mFaceCommandTv.setText(span);
                    } catch (Exception e) {
                        // If a lookup fails, for example because the name has no resource and
                        // getString(0) throws, the raw tip key is shown instead.
                        Log.e(TAG, e.getLocalizedMessage());
                        mFaceCommandTv.setText((String) eventDict.get("ui_tips"));
                    }
                }

                if(eventDict.containsKey("ui_action")) {
                    Log.d(TAG, "ui action :" + eventDict.get("ui_action"));
                    if (eventDict.get("ui_action").equals("network_request")) {
                        // Network request: the background is cleared, the progress turns green,
                        // and the loading animation starts with 1000.
                        circleBarView.setBgColor(faceClear);
                        circleBarView.setProgressColor(faceOk);
                        circleBarView.startLoading(1000);
                    } else if (eventDict.get("ui_action").equals("not_pass")) {
                        // Not passed: the circle background turns red with no progress, and a
                        // pending lip timer is cancelled and the number button hidden.
                        mFaceCommandTv.setTextColor(Color.parseColor("#e94b2c"));
                        circleBarView.setBgColor(faceNo);
                        circleBarView.setProgressColor(faceClear);
                        if (lipTimer != null) {
                            lipTimer.cancel();
                            numTipButton.setVisibility(View.GONE);
                        }
                    } else if (eventDict.get("ui_action").equals("pass")) {
                        mFaceCommandTv.setTextColor(Color.parseColor("#409eff"));
                        circleBarView.setBgColor(faceOk);
                        circleBarView.setProgressColor(faceClear);

                        // In manual mode with numShowCount at 0, the user must tap the number
                        // button to start liveness; otherwise liveness starts at once.
                        if (mManualTrigger && numShowCount == 0) {
                            numShowCount = 0;
                            // Runs 200 * 10 = 2000 ms with empty 100 ms ticks, then shows the
                            // number button.
                            lipTimer = new CountDownTimer(200 * 10, 100) {
                                @Override
                                public void onTick(long millisUntilFinished) {

                                }

                                @Override
                                public void onFinish() {
                                    numTipButton.setVisibility(View.VISIBLE);
                                }
                            };
                            lipTimer.start();
                        } else {
                            startLiveness();
                        }

                    } else if (eventDict.get("ui_action").equals("process_finished")) {
                        circleBarView.stopLoading();
                    } else if (eventDict.get("ui_action").equals("timeout_count_begin")) {
                        // Cancels any running countdown first, so two timers never update the same
                        // views.
                        if (cdTimer != null) {
                            cdTimer.cancel();
                        }
                        timeoutRl.setVisibility(View.VISIBLE);
                        // countdown_time must be a boxed Long. A missing key or another type
                        // throws here, and this block has no try.
                        final long timeout = (Long) eventDict.get("countdown_time");
                        cdTimer = new CountDownTimer(timeout, 100) {

                            @Override
                            public void onTick(long millisUntilFinished) {
                                timeoutTv.setText(millisUntilFinished / 1000 + "");
                                // Example: with timeout 5000 and 2000 left, the text shows 2 and
                                // the bar shows (3000 * 100) / 5000 = 60.
                                timeoutPgrBar.setProgress((int) (timeout - millisUntilFinished) * 100 / (int) timeout);
                            }

                            @Override
                            public void onFinish() {
                            }
                        };
                        cdTimer.start();
                    } else if (eventDict.get("ui_action").equals("ui_number_update")) {
                        // Shows the framework's message in the number view.
                        String message = (String) eventDict.get("message");
                        TextView textView = $(R.id.yt_live_num_textview);
                        textView.setText(message);
                    }
                }

                if (eventDict.containsKey("process_action")) {
                    // Any process outcome resets numShowCount and hides the lip read views.
                    numShowCount = 0;

                    try {
                        numTipButton.setVisibility(View.GONE);
                        mNumTipView.setVisibility(View.GONE);
                        numView.setVisibility(View.GONE);
                    } catch (Exception e) {
                        YtLogger.e(TAG, e.getLocalizedMessage());
                    }

                    if (eventDict.get("process_action").equals("succeed")) {
                        // Finishes before reporting. The extra text holds the comparison message
                        // and score only when cmp_message is present, and in that case cmp_score
                        // must be an Integer.
                        finishSelf();

                        String cmpInfo = "";
                        if (eventDict.containsKey("cmp_message")) {
                            cmpInfo = "\n比对结果：" + (String) eventDict.get("cmp_message") + " 分数:" + ((Integer) eventDict.get("cmp_score")).intValue();
                        }

                        HashMap<String, Object> result = new HashMap<>();
                        result.put("info", eventDict.get("message"));
                        result.put("extra", cmpInfo);

                        YtSDKKit.getInstance().getSDKKitResultListener().onProcessSucceed(result);

                    } else if (eventDict.get("process_action").equals("failed")) {

                        // Example with maxRetryCount 2: failures 1 and 2 reset the framework for
                        // another try, and the third finishes the activity and reports the error.
                        retryCount++;
                        if (retryCount <= maxRetryCount) {
                            YtSDKKitFramework.getInstance().reset();
                        } else {
                            // failed
                            int errCode = (Integer) eventDict.get("error_code");
                            String errMsg = (String) eventDict.get("message");
                            String extraMsg = "";

                            finishSelf();

                            // ui_error, when present, is appended directly to the message with no
                            // separator.
                            if ((String) eventDict.get("ui_error") != null) {
                                extraMsg = (String) eventDict.get("ui_error");
                            }

                            YtSDKKit.getInstance().getSDKKitResultListener().onProcessFailed(errCode, errMsg + extraMsg);
                        }

                    }

                }
            }
        });
    }

    private void finishSelf() {
        // getActivity is null once the fragment is detached; in that case nothing is finished.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    private void getFocus() {
        // The root view must take focus for its key listener to receive the back key; onResume
        // calls this each time.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts on ACTION_UP only, so one back press cancels once, as the back button does.
                // Returning true keeps the key from reaching the activity.
                if (event.getAction() == KeyEvent.ACTION_UP
                        && keyCode == KeyEvent.KEYCODE_BACK) {
                    // back
                    onCancel();
                    // onCancel has already finished the activity and reported the failure; this
                    // only dismisses and drops any open dialog.
                    if (mDialog != null) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    return true;
                }
                return false;
            }
        });
    }

    private void init() {

        // Must run after setView has inflated the layout, because every view is looked up in it.
        mYTReflectLayout = $(R.id.yt_reflect_layout);
        previewLayout = $(R.id.yt_live_preview_layout);
        // Keeps the preview frame at a 4:3 aspect ratio.
        previewLayout.setAspectRatio(4.0 / 3);

        // camera preview
        mPreview = $(R.id.yt_live_detection_preview);

        // live detection message
        mFaceCommandTv = $(R.id.yt_live_tip_textview);
        mLuxTv = $(R.id.yt_live_lux_textview);

        circleBarView = $(R.id.yt_circle_view);
        // Starts red with no progress until a pass event arrives.
        circleBarView.setBgColor(faceNo);
        circleBarView.setProgressColor(faceClear);

        // 处理超时的textview
        timeoutRl = $(R.id.yt_timeout_rl);
        timeoutTv = $(R.id.yt_timeout_prg_text);
        timeoutPgrBar = $(R.id.yt_timeout_prg_bar);
        // Stays hidden until timeout_count_begin.
        timeoutRl.setVisibility(View.GONE);

        numTipButton = $(R.id.buttonNum);
        // Used in manual mode: the tap starts liveness, and startLiveness hides the button again.
        numTipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLiveness();
            }
        });
    }

    private void startLiveness() {

        // In lip read mode it looks up and shows the number views, then fires the begin-liveness
        // event. It is called directly on a pass, or from the number button.
        if (YtSDKKit.getInstance().getCurrentSDKKitWorkMode() == YtSDKKit.YtSDKKitWorkMode.YT_SDK_WM_LIP_READ) {
            mNumTipView = $(R.id.yt_live_num_tip_textview);
            numView = $(R.id.yt_live_num_textview);
            YtLogger.d(TAG, "yt_live_num_textview content: " + numView.getText());

            numView.setVisibility(View.VISIBLE);
            mNumTipView.setVisibility(View.VISIBLE);
        }
        YtSDKKitFramework.getInstance().fireEvent(YtSDKKitFramework.YtFrameworkFireEventType.YT_EVENT_TRIGGER_BEGIN_LIVENESS, null);

        numTipButton.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.i(TAG, "onDestroy");
        // Sound is released on pause, stop and destroy; each call after the first does nothing
        // because the pool is gone.
        releaseVoiceUnloop();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");

        // Takes focus again on every resume so the back key keeps working, then resumes the
        // framework.
        getFocus();
        preview();
        YtSDKKitFramework.getInstance().doResume();
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
        releaseVoiceUnloop();
        // Stops any playing sound before the framework pauses.
        YtSDKKitFramework.getInstance().doPause();
    }

    @Override
    public void setFragmentView() {
        Log.d(TAG, "setFragmentView");
        // setView must come before init, which looks up views in this layout.
        setView(R.layout.yt_liveness_fragment_layout);
        setTitleGone();

        $$(R.id.yt_back_relativelayout);

        /*********** init camera ***********/
        init();
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");
        super.onStart();

        // Hands the preview's surface to the holder created in onCreate and keeps the screen on
        // while that surface is showing.
        if (mCameraSurfaceHolder != null) {
            SurfaceHolder holder = mPreview.getHolder();
            holder.setKeepScreenOn(true);
            mCameraSurfaceHolder.setSurfaceHolder(holder);
        }
    }

    @Override
    public void onStop() {
        Log.i(TAG, "onStop");

        super.onStop();

        releaseVoiceUnloop();
    }

    @Override
    public void onDestroyView() {
        Log.i(TAG, "---> onDestroy");
        super.onDestroyView();
    }

    // Callback for click event. Use this function to handle click event in the fragment layout
    @Override
    public void onClick(View v) {
        // The back area in the layout cancels the check the same way the back key does.
        if (v.getId() == R.id.yt_back_relativelayout) {
            YtLogger.i(TAG, "左上角返回键：用户验证中取消");
            onCancel();
        }
    }

    @Override
    public void onCancel() {
        // Finishes the activity and reports failure with the user-cancel message and the code
        // shown here; used by both back paths.
        finishSelf();

        String packageName = getActivity().getPackageName();
        int id = getResources().getIdentifier("msg_user_cancel", "string", packageName);

        YtSDKKit.getInstance().getSDKKitResultListener().onProcessFailed(6291457, FaceLivenessVerifyFragment.this.getString(id));
    }

    private void preview() {
        Log.i(TAG, "preview");

        // Only drops the dialog reference; the dialog is not dismissed here.
        if (mDialog != null) {
            mDialog = null;
        }
    }


    /*******************************private implement **************************/
    private void setBrightness(float brightness) {
        // Sets the window brightness override, which ranges from 0 to 1, or a negative value to
        // follow the system setting. Errors such as a null activity are logged and ignored.
        try {
            Window localWindow = getActivity().getWindow();
            WindowManager.LayoutParams params = localWindow.getAttributes();
            params.screenBrightness = brightness;
            localWindow.setAttributes(params);
        } catch (Exception e) {
            YtLogger.e(TAG, e.getLocalizedMessage());
        }
    }

    private float getBrightness() {
        // The framework reads the current override through onGetAppBrightness. There is no try
        // here, so the fragment must be attached.
        return getActivity().getWindow().getAttributes().screenBrightness;
    }

    /**
     * Static, so the listener holds no reference to the fragment. It plays the id given at
     * construction, not sampleId, at full volume on both channels with priority 1, no loop and
     * normal rate, whatever the load status is.
     */
    private static final class LoadListener implements SoundPool.OnLoadCompleteListener {
        private int soundId;

        public LoadListener(int soundId){
            this.soundId = soundId;
        }

        @Override
        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
            Log.d(TAG, "PlayVoice BEGIN");
            soundPool.play(soundId, 1, 1, 1, 0, 1);
        }
    }

    public void playVoice(int audioId) {
        Log.d(TAG, "PlayVoice IN");
        // A new single-stream pool per call. A pool left from an earlier call is released first,
        // and none is made while the fragment is detached.
        releaseVoiceUnloop();
        if(getActivity() == null){
            return;
        }
        // Allows at most one stream at a time, on the system stream.
        soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 1);
        soundId = soundPool.load(getActivity().getApplicationContext(), audioId, 1);
        // The listener is set after load; playback starts only when loading completes.
        soundPool.setOnLoadCompleteListener(new LoadListener(soundId));
    }

    private void releaseVoiceUnloop(){
        // Stops the stream, releases the pool and forgets it. Without a pool or a positive sample
        // id it does nothing, so repeated lifecycle calls are fine.
        if(soundPool != null && soundId > 0) {
            soundPool.stop(soundId);
            soundPool.release();
            soundPool.setOnLoadCompleteListener(null);
            soundPool = null;
        }

    }

    /*****************************tools*******************************************/

    public static void base64ToFile(String base64, String path) {
        // Decodes with Base64.DEFAULT and writes the bytes to path, replacing any existing file.
        // Decode and write errors are printed and swallowed, and both streams are closed in
        // finally.
        byte[] data = null;
        FileOutputStream fos = null;
        OutputStream os = null;
        try {
            data = Base64.decode(base64, Base64.DEFAULT);
            File file = new File(path);
            fos = new FileOutputStream(file);
            os = new BufferedOutputStream(fos);
            os.write(data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Returns n distinct values from 0..m-1, filling the array from the last index down. Example
     * with n=2, m=4: a[1] gets 2, a draw of 2 for a[0] is rejected and redrawn, then 0 fits,
     * giving {0,2}.
     */
    public static int[] random(int n, int m) {
        // More than m slots cannot all hold distinct values from 0..m-1, so this throws up front.
        if (n > m)
            throw new ArrayStoreException("The amount of array element must smallar than the maximum value !");

        int[] a = new int[n];
        for (int i = 0; i < n; i++) {
            // -1 marks an empty slot; it lies outside 0..m-1, so a draw can never match it.
            a[i] = -1;
        }
        Random r = new Random();
        for (int i = n - 1; i >= 0; i--) {
            int t = r.nextInt(m);
            // Checks slots i through n-1. The i++ cancels the loop's i--, so slot i is drawn
            // again.
            if (exist(t, a, i - 1))
                i++;
            else
                a[i] = t;
        }
        return a;
    }

    private static boolean exist(int x, int[] a, int n) {
        // True when x occurs in a at any index greater than n.
        for (int i = a.length - 1; i > n; i--) {
            if (x == a[i])
                return true;
        }
        return false;
    }

    public static Bitmap readBitmapFromFile(AssetManager manager, String filename) {
        // If the asset cannot be opened, the stream stays null and the result is whatever
        // decodeStream returns for a null stream.
        InputStream isReturn = null;
        try {
            isReturn = manager.open(filename);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap b = BitmapFactory.decodeStream(isReturn);
        if (isReturn != null) {
            try {
                isReturn.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return b;
    }

    /**
     * The camera opened by openCamera and its index. Both go into the framework's platform
     * context, and closeCamera releases the camera and clears the field.
     */
    Camera mOpenedCamera;
    int mOpenedCameraId = 0;
    YtCameraSurfaceHolder mCameraSurfaceHolder = null;

    private void initYoutuInstance() {
        // The holder is given this fragment; onStart later passes it the preview surface.
        mCameraSurfaceHolder = new YtCameraSurfaceHolder(this);
    }

    @Override
    public void openCamera() {

        canRecord = true;

        try {

            int cameraCount = 0;

            // With one camera, index 0 is used whatever its facing, and mRotate is not computed.
            // With several, the first camera matching cameraFacing is used, and if none matches
            // mOpenedCamera stays null.
            cameraCount = Camera.getNumberOfCameras(); // get cameras number
            if (cameraCount < 1) {
                Log.e(TAG, "no camera device found");
            } else if (1 == cameraCount) {
                Log.i(TAG, "只有一个可旋转摄像头There is only one revolving camera.");
                mOpenedCamera = Camera.open(0); // use default camera
                mOpenedCameraId = 0;
            } else {

                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                //find the camera id by cameraFacing
                for (int camIdx = 0; camIdx < cameraCount; ++camIdx) {
                    Camera.getCameraInfo(camIdx, cameraInfo);
                    if (cameraInfo.facing == this.cameraFacing) {
                        mOpenedCamera = Camera.open(camIdx);
                        mOpenedCameraId = camIdx;
                        mRotate = YtCameraSetting.getRotate(getActivity().getApplicationContext(), mOpenedCameraId, cameraInfo.facing);
                        break;
                    }
                }
            }

            // No camera opened, whether because none exist or none match the facing; a tip is
            // shown, and OK finishes the activity.
            if (mOpenedCamera == null) {
                // no camera
                popTip("No available camera", "", this.popTipHandler);
            } else if (YtCameraSetting.initCamera(getActivity().getApplicationContext(), mOpenedCamera, mOpenedCameraId) == 0) {

                // The platform context is filled in before init, which receives it along with the
                // SDK config, the work mode and its pipeline state names.
                YtSDKKitFramework.YtSDKPlatformContext platformContext = YtSDKKitFramework.getInstance().getPlatformContext();
                platformContext.currentCamera = mOpenedCamera;
                platformContext.currentCameraId = mOpenedCameraId;
                platformContext.currentRotateState = mRotate;

                //Reflection params
                platformContext.reflectLayout = null;
                // Reflection events may come from any thread. The color filter and brightness are
                // applied directly on the main thread and posted to it otherwise.
                platformContext.reflectListener = new YtSDKKitFramework.IYTReflectListener() {

                    @Override
                    public void onReflectStart(long reflectTime) {
                        YtLogger.d(TAG, "on reflection start " + reflectTime);
                    }

                    @Override
                    public void onReflectEvent(final ColorMatrixColorFilter colorMatrixColorFilter, final float brightness) {
                        YtLogger.d(TAG, "on reflection event");

                        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                            mYTReflectLayout.setColorMatrixColorFilter(colorMatrixColorFilter);
                            setBrightness(brightness);
                        } else {
                            // post execute event in main thread
                            Handler mainHandler = new Handler(Looper.getMainLooper());
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mYTReflectLayout.setColorMatrixColorFilter(colorMatrixColorFilter);
                                    setBrightness(brightness);
                                }
                            });
                        }
                    }

                    @Override
                    public float onGetAppBrightness() {
                        return getBrightness();
                    }

                };

                // Only getVoiceData does real work; getFrameResult and base64Encode return null
                // and detectActionDone does nothing.
                platformContext.baseFunctionListener = new YtSDKKitFramework.IYTBaseFunctionListener() {

                    @Override
                    public HashMap<String, Integer> getFrameResult(Object data) {
                        return null;
                    }

                    @Override
                    public byte[] getVoiceData() {
                        Log.i(TAG, "begin get voice data");

                        byte[] data = null;

                        // Reads the asset in one read into a buffer sized by available().
                        // try-with-resources closes the stream; an exception is logged and data is
                        // returned as it stands.
                        try (InputStream inputStream = getResources().getAssets().open("readnum6098.spx")) {

                            if (inputStream.available() != 0) {
                                data = new byte[inputStream.available()];
                            }

                            inputStream.read(data);
                        } catch (Exception e) {
                            Log.e(TAG, "get voice failed " + e.getLocalizedMessage());
                        }

                        return data;
                    }

                    @Override
                    public void detectActionDone(int actionID) {
                    }


                    @Override
                    public String base64Encode(byte[] data, int flag) {
                        return null;
                    }
                };

                platformContext.currentAppContext = getActivity().getApplicationContext();

                // get current work mode
                YtSDKKitFramework.YtSDKKitFrameworkWorkMode mode =
                        YtSDKKitFramework.YtSDKKitFrameworkWorkMode.valueOf(YtSDKKit.getInstance().getCurrentWorkMode());

                // init youtu framework
                YtSDKKitFramework.getInstance().init(platformContext,
                        YtSDKKit.getInstance().getSDKConfig(YtSDKKit.getInstance().getCurrentSDKKitWorkMode()),
                        // live detection pipeline
                        mode,
                        YtSDKKitConfigHelper.getPipleStateNames(mode),
                        // setup framework event listener
                        new YtSDKKitFramework.IYtSDKKitFrameworkEventListener() {
                            @Override
                            public void onFrameworkEvent(HashMap<String, Object> eventDict) {
                                // Every framework event goes through handleEvents, which posts the
                                // UI work to the main thread.
                                FaceLivenessVerifyFragment.this.handleEvents(eventDict);
                            }

                            @Override
                            public void onNetworkRequestEvent(final String getJson, final String postJson,
                                                              HashMap<String, String> httpHeaders, final YtSDKKitFramework.IYtSDKKitNetResponseParser responseParser) {

                                YtLogger.d(TAG, "request content size:" + postJson.length());
                                // When need_request_log is set, the body is appended to a new
                                // timestamped file under RequestLog.
                                if (mNeedRequestLog) {
                                    // log to file
                                    writeFile(createRequestFile(), postJson);
                                }
                                // A null header map is replaced so the Authorization header can be
                                // added below.
                                if (httpHeaders == null) {
                                    httpHeaders = new HashMap<>();
                                }

                                // The request body is also saved to a file named after
                                // RecognizeOpenManager's logTime.
                                SaveUtil.writeString2File(postJson, FileManager.getVideoFile(DataType.Private, RecognizeOpenManager.getInstance().logTime + "_request.txt"));
                                httpHeaders.put("Authorization", "YOUR_AUTHORIZATION_SIGNATURE");

                                // https请求交给NetHelper，其余自行发送
                                if (!TextUtils.isEmpty(getJson) && getJson.contains("https")) {
                                    // Any non-empty URL containing https goes to
                                    // YtSDKKitNetHelper. Any other URL, including an empty one,
                                    // goes to startNetworkRequest; an empty one fails there and
                                    // reaches the parser as an error.
                                    YtSDKKitNetHelper.getInstance().sendNetworkRequest(getJson, postJson, httpHeaders, responseParser);
                                } else {
                                    startNetworkRequest(getJson, postJson, httpHeaders, responseParser);
                                }
                            }

                        });

            } else {
                // camera setting error
                popTip("Camera setting failed", "", this.popTipHandler);
            }

        } catch (Exception e) {
            // Any exception during setup, for example from Camera.open, shows a tip, finishes the
            // activity and reports the camera error message.
            popTip("Open camera failed", "" + e, this.popTipHandler);

            finishSelf();

            String packageName = getActivity().getPackageName();
            int id = getResources().getIdentifier("msg_cam_error", "string", packageName);
            YtSDKKit.getInstance().getSDKKitResultListener().onProcessFailed(3145730, FaceLivenessVerifyFragment.this.getString(id));
        }
    }

    /**
     * Posts reqContent as UTF-8 from a new named thread, and calls completion from that thread:
     * with a map under the key response on HTTP 200, or with null and an exception otherwise.
     */
    public void startNetworkRequest(final String url, final String reqContent, final HashMap<String, String> reqHeader, final YtSDKKitFramework.IYtSDKKitNetResponseParser completion) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    // The body is written below; the JVM's connection (the host here) needs this for it.
                    connection.setDoOutput(true);
                    // Only the connect timeout comes from the framework; no read timeout is set.
                    connection.setConnectTimeout(YtSDKKitFramework.getInstance().getNetworkRequestTimeoutMS());


                    if (reqHeader != null) {
                        for (Map.Entry<String, String> entry : reqHeader.entrySet()) {
                            connection.addRequestProperty(entry.getKey(), entry.getValue());
                        }
                    }

                    //写数据
                    YtLogger.d(TAG, "Write buffer");
                    // The body is written and the streams closed before getResponseCode, which
                    // waits for the reply.
                    OutputStream out = connection.getOutputStream();
                    BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
                    bw.write(reqContent);
                    bw.flush();
                    bw.close();
                    out.close();

                    //获得响应
                    YtLogger.d(TAG, "Wait response");
                    int responseStatus = connection.getResponseCode();
                    YtLogger.d(TAG, "Get response");
                    // Only the first line of the response body is kept.
                    if (responseStatus == HttpURLConnection.HTTP_OK) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                        StringBuffer response = new StringBuffer("");
                        String readBuffer = in.readLine();

                        if (readBuffer != null) {
                            response.append(readBuffer);
                        }
                        in.close();

                        HashMap<String, String> jsonContents = new HashMap<String, String>();
                        jsonContents.put("response", response.toString());

                        completion.onNetworkResponseEvent(jsonContents, null);
                    } else {
                        YtLogger.e(TAG, "Network response failed " + responseStatus);
                        // A non-200 status gives the parser no data and an exception naming the
                        // status.
                        completion.onNetworkResponseEvent(null, new Exception("Https Response Failed with code:" + responseStatus));
                    }
                    connection.disconnect();
                } catch (IOException e) {
                    YtLogger.e(TAG, "Network response failed " + e.getLocalizedMessage());
                    // An IOException, such as a malformed URL or a connect timeout, reaches the
                    // parser as the error; other exception types are not caught here.
                    completion.onNetworkResponseEvent(null, e);
                }
            }
        });

        t.setName("YtNetworkHttpRequestThread");
        t.start();
    }

    @Override
    public void startPreview(final SurfaceHolder holder) {
        try {
            // Does nothing until openCamera has opened a camera.
            if (mOpenedCamera != null) {
                Log.i(TAG, "start preview, is previewing");

                // The callback is registered before the preview starts, so the first frame onward
                // reaches the framework. The preview size is read from the camera on every frame.
                mOpenedCamera.setPreviewCallback(new Camera.PreviewCallback() {
                    @Override
                    public void onPreviewFrame(byte[] data, Camera camera) {
                        Log.i(TAG, "on preview frame");
                        Camera.Size sz = camera.getParameters().getPreviewSize();
                        YtSDKKitFramework.getInstance().updateWithFrameData(data, sz.width, sz.height, 1);
                    }
                });
                mOpenedCamera.setPreviewDisplay(holder);
                mOpenedCamera.startPreview();


            }
        } catch (Exception e) {
            e.printStackTrace();
            // A preview failure finishes the activity and reports the same camera error as
            // openCamera.
            finishSelf();

            String packageName = getActivity().getPackageName();
            int id = getResources().getIdentifier("msg_cam_error", "string", packageName);
            YtSDKKit.getInstance().getSDKKitResultListener().onProcessFailed(3145730, FaceLivenessVerifyFragment.this.getString(id));
        }
    }

    @Override
    public void closeCamera() {
        Log.i(TAG, "closeCamera start");

        // The sensor and the framework are stopped, and the framework instance cleared, before the
        // camera is released.
        SensorShower.getInstance().stop();
        YtSDKKitFramework.getInstance().deInit();
        YtSDKKitFramework.clearInstance();

        if (mOpenedCamera != null) {
            try {
                mOpenedCamera.stopPreview();
                // After stopping, the frame callback is removed so the camera holds no reference
                // to the framework path.
                mOpenedCamera.setPreviewCallback(null);
                Log.i(TAG, "stop preview, not previewing");
            } catch (Exception e) {
                e.printStackTrace();
                Log.i(TAG, "Error setting camera preview: " + e.toString());
            }

            try {
                mOpenedCamera.release();
                mOpenedCamera = null;
            } catch (Exception e) {
                e.printStackTrace();
                Log.i(TAG, "Error setting camera preview: " + e.toString());
            } finally {
                // finally nulls the field even if release throws, so a later call skips the
                // camera.
                mOpenedCamera = null;
            }
        }

    }

    //将网络请求追加写入文件
    protected void writeFile(final File file, final String text) {
        // Appends text plus a line break in append mode. A null file from createRequestFile makes
        // FileWriter throw; the error is printed and swallowed.
        PrintWriter out = null;
        try {
            out = new PrintWriter(new BufferedWriter(new FileWriter(file, true)));
            out.println(text);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    protected File createRequestFile() {
        // Creates RequestLog under external storage if it is missing, and returns null if that
        // fails. Files are named with the millisecond timestamp pattern, so requests in different
        // milliseconds get separate files.
        File dir = new File(Environment.getExternalStorageDirectory() + File.separator
                + "RequestLog" + File.separator);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return null;
            }
        }
        String fileName = dateFormat.format(new Date()) + ".txt";
        String absolutePathString = dir.getPath() + File.separator + fileName;

        final File file = new File(absolutePathString);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * 创建用于保存png图片的文件
     */
    protected File createPNG() {
        // Works like createRequestFile, but under DumpImage in a subdirectory named by the session
        // id, with a png suffix.
        File dir = new File(Environment.getExternalStorageDirectory() + File.separator
                + "DumpImage" + File.separator + mSessionId + File.separator);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return null;
            }
        }
        String fileName = dateFormat.format(new Date()) + ".png";
        String absolutePathString = dir.getPath() + File.separator + fileName;

        final File file = new File(absolutePathString);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return file;
    }


    private void writePNG(final Bitmap bmp) {
        // Queued on the shared single-thread executor, so the caller never waits on disk. PNG
        // ignores the quality value of 100 because it is lossless, and any failure is dropped
        // silently.
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    File pngFile = createPNG();
                    FileOutputStream out = new FileOutputStream(pngFile);

                    bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.close();
                    out.flush();

                } catch (Exception e) {
                }
            }
        });


    }
}
