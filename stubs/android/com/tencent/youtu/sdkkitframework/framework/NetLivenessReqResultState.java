/*
 * Part of the stand-in for Tencent Youtu's closed framework: the liveness request state. It posts
 * ACTION_STATE's result to result_api_url: {app_id, session_id, image (best frame, base64 JPEG),
 * action_seq or lip_digits (+ voice, base64, from the host's getVoiceData), begin_ts, end_ts, sign}
 * (the sign rides in the body: the host sets its own Authorization header), and turns the reply
 * into process_action succeed (message: the reply) or failed (error_code: its errorcode).
 * Config: app_id, secret_id, secret_key (required), user_id, result_api_url, jpeg_quality.
 */
package com.tencent.youtu.sdkkitframework.framework;

import android.graphics.Rect;
import android.graphics.YuvImage;
import android.util.Base64;

import com.tencent.youtu.sdkkitframework.common.CommonUtils;
import com.tencent.youtu.sdkkitframework.common.YtLogger;
import com.tencent.youtu.sdkkitframework.framework.YtSDKKitCommon.StateNameHelper;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class NetLivenessReqResultState extends YtFSMBaseState {
    private static final String TAG = "NetLivenessReqResult";
    private String appId;
    private String secretId;
    private String secretKey;
    private String userId;
    private String resultUrl;
    private int jpegQuality;

    @Override
    public void loadStateWith(String uiStateName, JSONObject jsonConfig) {
        super.loadStateWith(uiStateName, jsonConfig);
        appId = YtSDKKitConfigHelper.getConfigStringBy(jsonConfig, "app_id", true);
        secretId = YtSDKKitConfigHelper.getConfigStringBy(jsonConfig, "secret_id", true);
        secretKey = YtSDKKitConfigHelper.getConfigStringBy(jsonConfig, "secret_key", true);
        userId = YtSDKKitConfigHelper.getConfigStringBy(jsonConfig, "user_id", false);
        resultUrl = YtSDKKitConfigHelper.getConfigStringBy(jsonConfig, "result_api_url", true);
        jpegQuality = Math.max(50, Math.min(99, jsonConfig.optInt("jpeg_quality", 80)));
    }

    @Override
    public void enter() {
        super.enter();
        YtFSM.getInstance().sendFSMEvent(new HashMap<String, Object>() {{
            put("ui_action", "network_request");
        }});
        YtFSMBaseState action = YtFSM.getInstance().getStateByName(
                StateNameHelper.classNameOfState(StateNameHelper.StateClassName.ACTION_STATE));
        JSONObject request = new JSONObject();
        try {
            YuvImage best = (YuvImage) action.getStateDataBy("best_frame");
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            best.compressToJpeg(new Rect(0, 0, best.getWidth(), best.getHeight()), jpegQuality, jpeg);
            request.put("app_id", appId);
            request.put("session_id", UUID.randomUUID().toString());
            request.put("image", Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP));
            request.putOpt("action_seq", action.getStateDataBy("action_seq"));
            request.putOpt("lip_digits", action.getStateDataBy("lip_digits"));
            YtSDKKitFramework.IYTBaseFunctionListener functions = YtFSM.getInstance().getContext().baseFunctionListener;
            byte[] voice = functions == null || action.getStateDataBy("lip_digits") == null ? null : functions.getVoiceData();
            if (voice != null) {
                request.put("voice", Base64.encodeToString(voice, Base64.NO_WRAP));
            }
            request.put("begin_ts", action.getStateDataBy("begin_ts"));
            request.put("end_ts", action.getStateDataBy("end_ts"));
            request.put("sign", CommonUtils.getYoutuOpenAppSign(appId, secretId, secretKey, userId));
        } catch (Exception e) {
            YtLogger.e(TAG, "compose request failed " + e);
            finish(false, 4194304, CommonUtils.makeMessageJson(4194304, "rst_failed", String.valueOf(e.getLocalizedMessage())));
            return;
        }
        YtFSM.getInstance().sendNetworkRequest("net_reporting", resultUrl, request.toString(), null,
                new YtSDKKitFramework.IYtSDKKitNetResponseParser() {
                    @Override
                    public void onNetworkResponseEvent(HashMap<String, String> response, Exception e) {
                        handleResponse(response, e);
                    }
                });
    }

    private void handleResponse(HashMap<String, String> response, Exception e) {
        if (e != null) {
            finish(false, 4194304, CommonUtils.makeMessageJson(4194304, "rst_failed", e.getLocalizedMessage()));
            return;
        }
        String body = response.get("response");
        try {
            JSONObject reply = new JSONObject(body);
            int errorcode = reply.getInt("errorcode");
            if (errorcode == 0) {
                finish(true, 0, body);
            } else {
                finish(false, errorcode, CommonUtils.makeMessageJson(errorcode, reply.optString("errormsg"), body));
            }
        } catch (JSONException e1) {
            finish(false, 4194304, CommonUtils.makeMessageJson(4194304, "rst_failed", body));
        }
    }

    /** Ends the run: process_action succeed or failed. */
    static void finish(final boolean succeed, final int code, final String message) {
        YtFSM.getInstance().sendFSMEvent(new HashMap<String, Object>() {{
            put("ui_action", "process_finished");
            put("ui_tips", succeed ? "rst_succeed" : "rst_failed");
            put("process_action", succeed ? "succeed" : "failed");
            put("error_code", code);
            put("message", message);
        }});
    }
}
