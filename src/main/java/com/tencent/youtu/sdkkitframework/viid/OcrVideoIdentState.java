/*
 * Runs native card detection on camera frames, turns the return codes into UI prompts, and records
 * the frames between a start code and a finish code into an MP4. loadStateWith must run before
 * update: it reads config, copies model files in local mode, initialises the native model and
 * creates the encoder. update rotates a frame, recognizes it, and passes the code to parseAction,
 * which also drives the recording phase and its timestamps, and to parseTips. When recording
 * stops, the video bytes and timestamps go into stateData for the result-request state; codes 1000
 * to 1100 fail the process and move to idle.
 */
package com.tencent.youtu.sdkkitframework.viid;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.YuvImage;
import android.os.Environment;

import com.tencent.youtu.sdkkitframework.common.CommonUtils;
import com.tencent.youtu.sdkkitframework.common.FileUtils;
import com.tencent.youtu.sdkkitframework.common.TimeoutCounter;
import com.tencent.youtu.sdkkitframework.common.YtLogger;
import com.tencent.youtu.sdkkitframework.common.YtSDKStats;
import com.tencent.youtu.sdkkitframework.common.YtVideoEncoder;
import com.tencent.youtu.sdkkitframework.framework.YtFSM;
import com.tencent.youtu.sdkkitframework.framework.YtFSMBaseState;
import com.tencent.youtu.sdkkitframework.framework.YtSDKKitCommon;
import com.youtu.ocr.api.YoutuOcrJniApi;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OcrVideoIdentState extends YtFSMBaseState {
    private static String TAG = "OcrVideoIdentState";

    /**
     * parseAction moves to Encoding on code 10 and to StopEncoding on code 1; update moves
     * StopEncoding to Finished once it has read the file, after which frames are still recognized
     * but not recorded.
     */
    private enum State {
        Prepare,
        Encoding,
        StopEncoding,
        Finished,
    }

    private boolean isLoadResourceOnline = false;
    private String resourceDownloadPath = "";
    private TimeoutCounter countdowner = new TimeoutCounter("ocr viid timeout");

    // OCRTYPE_HKCARD03 = 1;
    // OCRTYPE_HKCARD18 = 2;
    // OCRTYPE_MYCARD = 3;
    private int cardType = 1;

    /**
     * Encoder defaults; each can be overridden by its video_* config key.
     */
    private int codecSettingBitRate = 2073600;
    private int codecSettingFrameRate = 30;
    private int codecSettingiFrameInterval = 1;

    /**
     * loadStateWith replaces this with video_path or the app files directory; the default stays
     * only if config parsing throws earlier.
     */
    private String innerMp4Path = Environment.getExternalStorageDirectory().getPath() + "/temp.mp4";
    /**
     * Frame times (the etime passed to update) captured by parseAction and published to stateData
     * when recording ends.
     */
    private long startRecordTimeStamp = 0;
    private long finishRecordTimeStamp = 0;
    private long startResetTimeStamp = 0;  // 矫正开始时间戳
    private long finishResetTimeStamp = 0;  // 矫正结算时间戳

    /**
     * Last action sent; reset() empties it so the first action after a reset is sent.
     */
    private String prevActionStr = "";
    private State innerState = State.Prepare;
    /**
     * Target of moveToNextState: the result-request state by default, switched to the idle state
     * on a fatal native code.
     */
    private YtSDKKitCommon.StateNameHelper.StateClassName nextState =
            YtSDKKitCommon.StateNameHelper.StateClassName.NET_VIID_REQ_RESULT_STATE;

    private YtVideoEncoder videoEncoder = null;

    /**
     * Maps a native return code to a UI action; codes 10, 1, 21/23 and 30 also capture the frame
     * time, and 10 and 1 change innerState. Returns null when no action applies or the action
     * repeats the previous one.
     */
    private String parseAction(int retCode, long timeStamp) {
        String action = null;

        switch (retCode) {
            case 0:
                action = "ocr_viid_normal";
                break;
            case 1:
                action = "ocr_viid_finish";
                finishRecordTimeStamp = timeStamp;
                innerState = State.StopEncoding;
                break;
            case 1107:
            case 1109:
                action = "ocr_viid_rightup";
                break;
            case 1108:
            case 1110:
                action = "ocr_viid_leftdown";
                break;
            case 10:
                // Code 10 starts recording; with cardType 1 the first prompt is leftdown, other
                // types start with rightup.
                action = (cardType != 1? "ocr_viid_rightup" : "ocr_viid_leftdown");
                startRecordTimeStamp = timeStamp;
                innerState = State.Encoding;
                break;
            case 21:
            case 23:
                action = "ocr_viid_reset";
                startResetTimeStamp = timeStamp;
                break;
            case 30:
                finishResetTimeStamp = timeStamp;
                break;
            default:
                // Codes 1000 to 1100 are fatal: the error is reported, a failed event sent, and
                // the FSM moved to the idle state from within this frame.
                if (retCode >= 1000 && retCode <= 1100) {
                    YtSDKStats.getInstance().reportError(4194304, "ocr viid failed: " + retCode);
                    YtFSM.getInstance().sendFSMEvent(new HashMap<String, Object>() {{
                        put("process_action", "failed");
                        put("error_code", 4194304);
                        put("message", CommonUtils.makeMessageJson(4194304,
                                "msg_param_error", "ocr viid failed: " + retCode));
                    }});
                    nextState = YtSDKKitCommon.StateNameHelper.StateClassName.IDLE_STATE;
                    moveToNextState();
                }
        }

        // no changes, no action sending.
        if (prevActionStr == action)
            return null;

        prevActionStr = action;
        return action;
    }

    /**
     * Maps a return code to a tip independently of parseAction, so one code can give both: 1107
     * gives action ocr_viid_rightup and tip ocr_viid_card_up. Codes not listed give null.
     */
    private String parseTips(int retCode, long timeStamp) {
        String tips = null;

        switch (retCode) {
            case 1:
                tips = (cardType != 1? "ocr_viid_card_left" : "ocr_viid_card_down");
                break;
            case 2:
                tips = "ocr_viid_finish";
                break;
            case 1101:
                tips = "ocr_viid_card_not_found";
                break;
            case 1102:
                tips = "ocr_viid_card_near_edge";
                break;
            case 1103:
                tips = "ocr_viid_card_too_far";
                break;
            case 1105:
                tips = "ocr_viid_card_keep_vert";
                break;
            case 1106:
                tips = "ocr_viid_card_revert";
                break;
            case 1107:
                tips = "ocr_viid_card_up";
                break;
            case 1108:
                tips = "ocr_viid_card_down";
                break;
            case 1109:
                tips = "ocr_viid_card_right";
                break;
            case 1110:
                tips = "ocr_viid_card_left";
                break;
            case 1111:
                // Any cardType other than 1, 2 or 3 leaves the tip null.
                if (cardType == 1) {
                    tips = "ocr_viid_not_card01";
                } else if (cardType == 2) {
                    tips = "ocr_viid_not_card02";
                } else if (cardType == 3) {
                    tips = "ocr_viid_not_card03";
                }
                break;
            case 10:
                tips = (cardType != 1? "ocr_viid_card_right" : "ocr_viid_card_up");
                break;
            case 21:
            case 23:
                tips = "ocr_viid_card_revert";
                break;
            case 30:
                tips = "ocr_viid_card_revertdone";
                break;
            default:
        }

        return tips;
    }

    @Override
    public void enterFirst() {
    }

    @Override
    public void enter() {
        super.enter();
    }

    @Override
    public void reset() {
        super.reset();
        prevActionStr = "";
    }

    @Override
    public void unload() {
        super.unload();

        // An unfinished recording is aborted before the encoder is dropped, and the native model
        // is destroyed after that.
        if (videoEncoder != null)
            videoEncoder.abortEncoding();
        videoEncoder = null;

        YoutuOcrJniApi.destroy();
    }

    @Override
    public void loadStateWith(String uiStateName, JSONObject jsonConfig) {
        super.loadStateWith(uiStateName, jsonConfig);

        try {
            // 是否支持在线资源
            if (jsonConfig.has("resource_online")) {
                isLoadResourceOnline = jsonConfig.getBoolean("resource_online");
            }

            if (jsonConfig.has("resource_download_path")) {
                resourceDownloadPath = jsonConfig.getString("resource_download_path");
            }

            // 超时倒计时时间
            if (jsonConfig.has("timeout_countdown_ms")) {
                int autoTimeoutMs = jsonConfig.getInt("timeout_countdown_ms");
                // Clamped to 0..30000 ms: 45000 becomes 30000 and -5 becomes 0.
                autoTimeoutMs = Math.max(0, autoTimeoutMs);
                autoTimeoutMs = Math.min(30000, autoTimeoutMs);
                countdowner.init(autoTimeoutMs, true);
            }

            // 这里ocrtype表明你是哪种卡证(OCRTYPE_HKCARD03,OCRTYPE_HKCARD18,OCRTYPE_MYCARD)
            if (jsonConfig.has("ocrtype")) {
                String OCRTYPEStr = jsonConfig.getString("ocrtype");
                // Strings not listed keep the previous cardType, initially 1.
                if (OCRTYPEStr.equals("hkcard03")) {
                    cardType = 1;
                } else if (OCRTYPEStr.equals("hkcard18")) {
                    cardType = 2;
                } else if (OCRTYPEStr.equals("mycard")) {
                    cardType = 3;
                }
            }

            // 录制视频的保存地址，请根据自己的需求修改
            if (jsonConfig.has("video_path"))
                innerMp4Path = jsonConfig.getString("video_path");
            else
                innerMp4Path = YtFSM.getInstance().getContext().currentAppContext.getFilesDir() + "/temp.mp4";

            if (jsonConfig.has("video_bitrate"))
                codecSettingBitRate = jsonConfig.getInt("video_bitrate");
            if (jsonConfig.has("video_framerate"))
                codecSettingFrameRate = jsonConfig.getInt("video_framerate");
            if (jsonConfig.has("video_iframeinterval"))
                codecSettingiFrameInterval = jsonConfig.getInt("video_iframeinterval");

        } catch (JSONException e) {
            e.printStackTrace();
            YtLogger.e(TAG, "Failed to parse json:" + e.getLocalizedMessage());
        }

        // In local mode the native library is loaded here; in online mode this state does not load
        // it.
        if (!isLoadResourceOnline) {
            FileUtils.loadLibrary("YoutuOcrJniApi");
        }

        // copy model文件从Asset都内置Files目录
        Context ctx = YtFSM.getInstance().getContext().currentAppContext;
        final String appFolederPath = ctx.getFilesDir().getAbsolutePath();
        String libDir;
        if (isLoadResourceOnline) {
            libDir = resourceDownloadPath;
            YtLogger.i(TAG, "Use online path:" + libDir);
        } else {
            libDir = appFolederPath;
            YtLogger.i(TAG, "Use local path:" + libDir);
        }

        String[] ocrResList = new String[] {
                "DocDetectV15.tnnmodel",
                "haarcascade_frontalface_alt2.xml"};

        // Local mode copies each model from assets into the files directory, the same directory
        // used as libDir; online mode reads the models from resourceDownloadPath.
        if (!isLoadResourceOnline) {
            for (String resName : ocrResList) {
                String dstPath = appFolederPath + "/" + resName;
                FileUtils.copyAsset(ctx.getAssets(), "models/OcrModels/" + resName, dstPath);
            }
        }

        // 初始化模型
        int initRet = YoutuOcrJniApi.init_model((libDir + "/").getBytes(), cardType, 1);
        // A failed init sends a failed event but loading continues and the encoder is still
        // created.
        if (initRet != 0) {
            YtLogger.e(TAG, "Ocr JNI ini failed " + initRet);
            YtSDKStats.getInstance().reportError(300101, "模式初始化失败");
            YtFSM.getInstance().sendFSMEvent(new HashMap<String, Object>() {{
                put("process_action", "failed");
                put("error_code", 3145728);
                put("message", CommonUtils.makeMessageJson(3145728, "msg_param_error", "Ocr JNI ini failed " + initRet));
            }});
        }

        // 当然也要把VideoEncoder初始化一下
        videoEncoder = new YtVideoEncoder(null, true);
    }

    // 切换到nextState指定的状态
    @Override
    public void moveToNextState() {
        super.moveToNextState();
        YtFSM.getInstance().transitNow(YtSDKKitCommon.StateNameHelper.classNameOfState(nextState));
    }

    @Override
    public void update(byte[] data, int width, int height, int rotated, long etime) {
        super.update(data, width, height, rotated, etime);

        // The rotation comes from the FSM context, not from the rotated argument, and the same
        // value is passed to RotateYUV.
        int frameRotated = YtFSM.getInstance().getContext().currentRotateState;
        YtLogger.d(TAG, "yuv size:" + width + " " + height + " rotated:" + frameRotated);

        byte[] rotatedData = YoutuOcrJniApi.RotateYUV(data, width, height, YtFSM.getInstance().getContext().currentRotateState);

        YtLogger.d(TAG, "yuv rotated size:" + width + " " + height);

        // 旋转后宽高互换
        YuvImage picYuv = new YuvImage(rotatedData, ImageFormat.NV21, height, width, null);

        // After rotation the frame is height wide and width tall, so the dimensions are swapped
        // here and in the YuvImage above; etime goes to the recognizer as a string.
        int retCode = YoutuOcrJniApi.recognize(rotatedData, data.length, height, width, cardType, String.valueOf(etime), false, false);

        YtLogger.d(TAG, "rec ret " + retCode);
        // parseAction runs first because it may change innerState, which the recording branch
        // below reads in this same frame.
        String action = parseAction(retCode, etime);
        String tip = parseTips(retCode, etime);
        HashMap<String, Object> info = new HashMap<String, Object>();
        if (action != null) info.put("ui_action", action);
        if (tip != null) info.put("ui_tips", tip);
        // An event goes out only when there is a new action or a tip.
        if (!info.isEmpty())
            YtFSM.getInstance().sendFSMEvent(info);

        if (innerState == State.Encoding) {
            // The encoder starts on the first recorded frame, with the swapped dimensions and the
            // configured bit rate, frame rate and key-frame interval.
            if (!videoEncoder.isEncodingStarted()) {
                videoEncoder.startEncoding(height, width, new File(innerMp4Path),
                        codecSettingBitRate, codecSettingFrameRate, codecSettingiFrameInterval);
            }
            // 将图片塞到录屏里
            videoEncoder.queueFrame(picYuv);
            videoEncoder.encode();
        } else if (innerState == State.StopEncoding) {
            // Finished is set first so later frames skip both branches and the file is read only
            // once.
            innerState = State.Finished;
            videoEncoder.stopEncoding();
            byte[] videoByte = null;
            YtLogger.d(TAG, "Begin stop encoding");

            try {
                File videoFile = new File(innerMp4Path);
                FileInputStream fin = new FileInputStream(videoFile);
                // The buffer is sized from available(); an empty file leaves videoByte null.
                if (fin.available() != 0) {
                    videoByte = new byte[fin.available()];
                }
                if (videoByte != null) {
                    fin.read(videoByte);
                }
                fin.close();
            } catch (IOException e) {
                YtLogger.e(TAG, "Failed fetch video " + e.getLocalizedMessage());
            }
            if (videoByte == null) {
                YtLogger.e(TAG, "Failed to fetch video data");
            }

            // A null video is still stored, and the request state then fails while composing.
            // rec_start_expose_ts gets the same start time as rec_start_ts.
            stateData.put("video_data", videoByte);
            stateData.put("orth_ts", startResetTimeStamp);
            stateData.put("rec_start_ts", startRecordTimeStamp);
            stateData.put("rec_start_expose_ts", startRecordTimeStamp);
            stateData.put("rec_end_ts", finishRecordTimeStamp);

            // Set again so that ending a recording always hands off to the request state.
            nextState = YtSDKKitCommon.StateNameHelper.StateClassName.NET_VIID_REQ_RESULT_STATE;
            moveToNextState();
        }
    }


}
