/*
 * Runs the preparation step before a video recording: it fetches the video configuration from the
 * server and, when launched with both the LIVE and isYidaoLive flags, first runs a live face
 * detection screen and sends the best face frame for comparison. The config request starts in
 * onCreate on every launch, and the face branch runs alongside it. The isComplete and wait flags
 * join the two paths, so whichever comes last, config completion or a successful comparison, opens
 * the recording screen through rawStartVideo. Each failure reports to the module's result
 * listener, if one is set, and finishes the activity.
 */
package com.obrito.module.ai.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.obrito.lib.core.file.DataType;
import com.obrito.lib.core.file.FileManager;
import com.obrito.lib.core.http.ApiManager;
import com.obrito.lib.core.http.callback.ReqCallBack;
import com.obrito.lib.core.uti.BitmapUtil;
import com.obrito.lib.core.uti.ConvertUtil;
import com.obrito.module.ai.AIApi;
import com.obrito.module.ai.AiModule;
import com.obrito.module.ai.R;
import com.obrito.module.ai.VideoConstants;
import com.obrito.module.ai.model.CompareResult;
import com.obrito.module.ai.model.ConfigResult;
import com.obrito.module.ai.util.CRHLogUtil;
import com.obrito.module.ai.util.RSA;
import com.obrito.module.ai.util.VideoConfigManager;
import com.obrito.module.ai.util.ViewUtil;
import com.obrito.module.livedetect.activity.LiveActivity;

import java.io.File;

public class AIPrepareActivity extends BaseActivity {
    private ViewUtil mViewUtil;
    /**
     * Read from the LIVE extra. Together with isYidaoLive it decides whether face detection runs,
     * and it later decides whether the OpenCV recording screen may be used.
     */
    private boolean isSkipLive = false;
    public static final String LIVE = "LIVE";
    private boolean isYidaoLive = false;//是否是亿道
    /**
     * Becomes true once VideoConfigManager reports that its configuration is complete. A face
     * comparison that succeeds before then leaves the start to onComplete.
     */
    private boolean isComplete = false;
    /**
     * When true, config completion opens the recording screen at once. It starts true when no face
     * detection will run and false when it will. It is set true when the comparison succeeds
     * before config completes.
     */
    private boolean wait = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start);
        mViewUtil = new ViewUtil(this);
        isSkipLive = getIntent().getBooleanExtra(LIVE, false);
        isYidaoLive = getIntent().getBooleanExtra("isYidaoLive", false);
        // Publishes this activity in a static field, which onDestroy clears.
        VideoConstants.mActivity = this;
        isComplete = false;
        if (isSkipLive && isYidaoLive) {
            wait = false;
            startFace();
        } else {
            wait = true;
        }

        // The current time in milliseconds as text is encoded by RSA.encodeUseUrl with the
        // embedded string and added as a license-code header through ApiManager before the config
        // request is made.
        String licenseCode = System.currentTimeMillis() + "";
        ApiManager.ready().addHeader("license-code", RSA.encodeUseUrl(licenseCode,
                "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAvnQlBlOJ2Q2JzTWPFkd5lRUd5MWoUFXITGIY63OT8RPVghC8Y1x4DTE6tHoH+UUCdgB/voqHiXMx3Z9nmaq2kxVs4qCOXcF2KLaBsiG2dkDtpvrdzAkbsqMFXri91tlZJKX+gspnqWskmE8AutZNLexTsgMesvERHlVA0t31SOlBZ5rZ5yKoxpg9uT8F5XEXsmbxrbp4PAFY1YQivuuf/a24THZwmwuTr1P2TP/Wt2RwcXn97rE5hUhJA+BGgb9+ZSPWwiptfDDG1vdC06m4p9Upf0IFao5lvgjlf9nMhr9avg9twaPg28fSXo4Qep+WE6aNhPPr2WTmHAjDVluuHQIDAQAB"));
        // Runs on every launch, including when startFace has already been called above.
        getConfig();
    }

    /**
     * Sets only the LIVE extra, so isYidaoLive reads false and the face detection step is skipped.
     * The recording screen then opens once configuration completes.
     */
    public static void start(Context context, boolean isLive) {
        Intent intent = new Intent(context, AIPrepareActivity.class);
        intent.putExtra(LIVE, isLive);
        context.startActivity(intent);
    }

    public static void start(Context context, boolean isLive, boolean isYidaoLive) {
        Intent intent = new Intent(context, AIPrepareActivity.class);
        intent.putExtra(LIVE, isLive);
        intent.putExtra("isYidaoLive", isYidaoLive);
        context.startActivity(intent);
    }


    /**
     * Launches LiveActivity for a result, with its settings packed in a bundle under
     * comprehensive_set. The action list, action count and per-action time are passed as strings,
     * and the outcome returns through onActivityResult.
     */
    private void startFace() {
        Intent intent = new Intent(this, LiveActivity.class);
        Bundle bundle = new Bundle();
        boolean isRandomable = true;
        String actions = "013";
        String selectActionsNum = "2";
        String singleActionDectTime = "10";
        boolean isWaterable = false;
        final boolean openSound = true;
        bundle.putBoolean("isRandomable", isRandomable);
        bundle.putString("actions", actions);
        bundle.putString("selectActionsNum", selectActionsNum);
        bundle.putString("singleActionDectTime", singleActionDectTime);
        bundle.putBoolean("isWaterable", isWaterable);//水印
        bundle.putBoolean("openSound", openSound);
        intent.putExtra("comprehensive_set", bundle);
        startActivityForResult(intent, 8858);
    }

    /**
     * Maps the detection code to a message: 1 means no face, 2 means several faces, 3 and 4 mean a
     * non-conforming action, and 5 means a timeout. Any other value gets a general failure
     * message, and ConvertUtil.toInt decides what a non-numeric code becomes.
     */
    private String getReson(String code) {
        String reson = "";
        switch (ConvertUtil.toInt(code)) {
            case 1:
                reson = "未检测到人脸";
                break;
            case 2:
                reson = "检测到多张人脸";
                break;
            case 3:
            case 4:
                reson = "动作不符合规范";
                break;
            case 5:
                reson = "检测超时";
                break;
            default:
                reson = "人脸检测失败";
                break;
        }
        return reson;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Backing out of the face detection screen returns no data; it counts as a failure.
        int intentCode = data == null ? -1 : data.getIntExtra("code", 0);
        // A code of 0 means the detection screen finished. Any other code, including -1 for
        // missing data, reports failure code 2 and closes this screen.
        if (intentCode == 0) {
            onFaceDetectResult(data);
        } else {
            if (AiModule.getInstance().getAiResultListener() != null) {
                AiModule.getInstance().getAiResultListener().onFailed("认证失败", 2);
            }
            mViewUtil.dismissProgressDialog();
            finish();
        }
    }

    /**
     * Reads the result bundle and saves the returned picture as bestFace.png in the private pic
     * directory. The picture is sent for comparison only when check_pass is true; otherwise
     * failure code 2 is reported and the screen finishes.
     */
    private void onFaceDetectResult(Intent data) {
        Bundle bundle = data.getBundleExtra("result");
        final String mRezion = bundle.getString("mRezion");
        final boolean check_pass = bundle.getBoolean("check_pass");
        byte[] pic_result = bundle.getByteArray("pic_result");
        Bitmap bitmap = BitmapUtil.decodeByteArray(pic_result, 1280, 1280);
        String filePath = FileManager.getFile(DataType.Private, "pic", "bestFace.png");
        BitmapUtil.saveBitmapPNG(filePath, bitmap);
        getReson(mRezion);
        if (check_pass) {
            startVideo(filePath);
        } else {
            if (AiModule.getInstance().getAiResultListener() != null) {
                AiModule.getInstance().getAiResultListener().onFailed("认证失败", 2);
            }
            finish();
        }
    }

    /**
     * Uploads the saved face image with the user token for comparison. The CompareResult content
     * is not inspected, so success alone lets the flow continue.
     */
    private void startVideo(String pic) {
        AIApi.api.facecompare(new File(pic),
                AiModule.getInstance().getUserToken())
                .request(new ReqCallBack<CompareResult>() {
                    @Override
                    public void onReqFailed(String msg) {
                        mViewUtil.dismissProgressDialog();
                        if (AiModule.getInstance().getAiResultListener() != null) {
                            AiModule.getInstance().getAiResultListener().onFailed("获取资源失败", 4);
                        }
                        finish();
                    }

                    @Override
                    public void onReqSuccess(CompareResult data) {
                        // If config is already complete, recording opens now. Otherwise wait is
                        // set so the pending onComplete opens it, and the dialog message changes
                        // in the meantime.
                        if (isComplete) {
                            rawStartVideo();
                            mViewUtil.dismissProgressDialog();
                        } else {
                            mViewUtil.setMessage("正在获取资源,请稍等");
                            wait = true;
                        }
                    }
                });
    }

    private void rawStartVideo() {
        // The OpenCV recording screen is used only for a live launch where the module reports the
        // face in frame. Every other case uses the raw recording screen.
        if (isSkipLive && AiModule.getInstance().isFaceInFrame()) {
            AIVideoOpenCvActivity.start(this);
        } else {
            AIVideoRawActivity.start(this);
        }
    }


    /**
     * Shows the progress dialog, which stays up until recording opens or a failure closes the
     * screen. It then requests the config for the user token and business type.
     */
    public void getConfig() {
        mViewUtil.showProgressDialog("稍后将进行视频录制....");
        AIApi.api.config(AiModule.getInstance().getUserToken(), AiModule.getInstance().getBusinessType())
                .request(new ReqCallBack<ConfigResult>() {
                    @Override
                    public void onReqFailed(String msg) {
                        mViewUtil.dismissProgressDialog();
                        if (AiModule.getInstance().getAiResultListener() != null) {
                            AiModule.getInstance().getAiResultListener().onFailed("获取资源失败", 4);
                        }
                        finish();
                    }

                    @Override
                    public void onReqSuccess(ConfigResult data) {
                        // The listener is registered on the singleton before the config beans are
                        // handed over, so it is in place when the manager reports back.
                        VideoConfigManager.getInstance().setOnCompleteListener(new VideoConfigManager.OnCompleteListener() {
                            @Override
                            public void onComplete() {
                                CRHLogUtil.d("VideoConfigManager", "onComplete +++++");
                                isComplete = true;
                                // When wait is not set, the start is left to the face comparison
                                // callback, which checks isComplete.
                                if (wait) {
                                    rawStartVideo();
                                    mViewUtil.dismissProgressDialog();
                                }
                            }

                            @Override
                            public void onFailed() {
                                mViewUtil.dismissProgressDialog();
                                if (AiModule.getInstance().getAiResultListener() != null) {
                                    AiModule.getInstance().getAiResultListener().onFailed("获取资源失败", 4);
                                }
                                finish();
                            }
                        });
                        VideoConfigManager.getInstance().setConfigBeans(data.getConfigBeans());
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Clears the static activity reference and the singleton's listener, so later config
        // callbacks no longer reach this finished activity through it.
        VideoConstants.mActivity = null;
        mViewUtil.dismissProgressDialog();
        VideoConfigManager.getInstance().setOnCompleteListener(null);
        super.onDestroy();
    }

}
