/*
 * Sends the card video recorded by the OCR video state to a result API and turns the reply into an
 * FSM event that finishes the process. loadStateWith reads the credentials, the result URL of the
 * chosen ocrtype and optional request options from config. enter announces a network request,
 * builds a JSON body from the video bytes and timestamps in the OCR state's data, signs it and
 * posts it. The network callback hands the reply to handleResponse. Composing, signing, transport
 * and parsing failures each end in a process_finished event with rst_failed.
 */
package com.tencent.youtu.sdkkitframework.viid;

import android.util.Base64;

import com.tencent.youtu.sdkkitframework.common.CommonUtils;
import com.tencent.youtu.sdkkitframework.common.YtLogger;
import com.tencent.youtu.sdkkitframework.framework.YtFSM;
import com.tencent.youtu.sdkkitframework.framework.YtFSMBaseState;
import com.tencent.youtu.sdkkitframework.framework.YtSDKKitCommon;
import com.tencent.youtu.sdkkitframework.framework.YtSDKKitConfigHelper;
import com.tencent.youtu.sdkkitframework.framework.YtSDKKitFramework;

import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetOcrReqResultState extends YtFSMBaseState {
    private static final String TAG = "NetOcrReqResultState";

    /**
     * Credentials read in loadStateWith; all three go to the signer in sendRequest.
     */
    private String appId;
    private String secretKey;
    private String secretId;
    /**
     * Stays empty if loadStateWith returns before reading user_id.
     */
    private String userId = "";
    private String resultUrl;
    private String ocrtype;
    /**
     * Clamped to 50..99 in loadStateWith, and 80 when not configured.
     */
    private int jpegQuality;
    /**
     * Optional request_options object of the selected ocrtype; null when absent, in which case
     * sendRequest adds nothing to the body.
     */
    private JSONObject requestOptions = null;

    /**
     * A transport error fails with 4194304. Errorcode 0 succeeds with the raw body as the message.
     * Any other errorcode fails with that code and the server's errormsg. A body that does not
     * parse, or lacks errorcode or errormsg, fails as a transport error does.
     */
    private void handleResponse(final HashMap<String, String> response, final Exception e) {
        // Transport errors, composing failures (response is null then) and JSON parse failures all
        // arrive through this branch, so it must not read response.
        if (e != null) {
            YtFSM.getInstance().sendFSMEvent(
                    new HashMap<String, Object>() {{
                        put("ui_action", "process_finished");
                        put("ui_tips", "rst_failed");
                        put("process_action", "failed");
                        put("error_code", 4194304);
                        put("message", CommonUtils.makeMessageJson(4194304,
                                "rst_failed", e.getLocalizedMessage()));
                    }});
            return;
        }

        try {
            // The body is the "response" entry of the map the network layer hands back.
            JSONObject jsonObject = new JSONObject(response.get("response"));
            int errorcode = jsonObject.getInt("errorcode");

            if (errorcode == 0) {
                YtFSM.getInstance().sendFSMEvent(
                        new HashMap<String, Object>() {{
                            put("ui_action", "process_finished");
                            put("ui_tips", "rst_succeed");
                            put("process_action", "succeed");
                            put("error_code", 0);
                            put("message", CommonUtils.makeMessageJson(0,
                                    "rst_succeed", response.get("response")));
                        }});
            } else {
                YtFSM.getInstance().sendFSMEvent(
                        new HashMap<String, Object>() {{
                            put("ui_action", "process_finished");
                            put("ui_tips", "rst_failed");
                            put("process_action", "failed");
                            put("error_code", errorcode);
                            put("message", CommonUtils.makeMessageJson(errorcode,
                                    jsonObject.getString("errormsg"),
                                    response.get("response")));
                        }});
            }
        } catch (JSONException e1) {
            YtLogger.e(TAG, "json parse error " + e1.getLocalizedMessage());
            // Re-enters with the parse exception so the failure is reported through the
            // transport-error branch; that branch returns before parsing, so the recursion stops
            // after one level.
            handleResponse(response, e1);
        }
    }

    /**
     * 组装录制的视频数据并请求后台识别结果
     */
    private void onRequestOcrViidResult() {
        JSONObject requestJson = new JSONObject();

        // The recording state keeps its results in its state data, and this state reads them by
        // key.
        YtFSMBaseState ocrViidState = YtFSM.getInstance().getStateByName(
                YtSDKKitCommon.StateNameHelper.classNameOfState(
                        YtSDKKitCommon.StateNameHelper.StateClassName.OCR_VIID_STATE));

        // A failure while composing (no video data or timestamps) ends the state as failed and
        // sends no request.
        try {
            byte[] videoByteData = (byte[]) ocrViidState.getStateDataBy("video_data");
            // NO_WRAP keeps the Base64 text on one line so it fits in a JSON string value.
            byte[] base64EncodeCont = Base64.encode(videoByteData, Base64.NO_WRAP);

            requestJson.put("app_id", appId);
            requestJson.put("session_id", UUID.randomUUID().toString());
            requestJson.put("image", new String(base64EncodeCont));

            // Timestamps are sent relative to rec_start_ts: with orth_ts 800, rec_start_ts 1000,
            // rec_start_expose_ts 1000 and rec_end_ts 4000 the array is [0, -200, 0, 3000]. The
            // recording state stores the same value for both start keys, so the third entry comes
            // out 0.
            JSONArray jsonArray = new JSONArray();
            // Each cast unboxes a stored Long; a missing key or a value of another type throws and
            // is caught below.
            long t0 = (long) ocrViidState.getStateDataBy("orth_ts");
            long t1 = (long) ocrViidState.getStateDataBy("rec_start_ts");
            long t2 = (long) ocrViidState.getStateDataBy("rec_start_expose_ts");
            long t3 = (long) ocrViidState.getStateDataBy("rec_end_ts");

            jsonArray.put(0);
            jsonArray.put(t0 - t1);
            jsonArray.put(t2 - t1);
            jsonArray.put(t3 - t1);
            requestJson.put("timestamps", jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
            YtLogger.e(TAG, "Compose content failed:" + e.getLocalizedMessage());
            handleResponse(null, e);
            return;
        }

        // With false, the options go under an "options" key rather than being merged.
        sendRequest(requestJson, false);
    }

    private void sendRequest(JSONObject requestJson, boolean optionsMergePath) {
        // either merge the request_options into the request json, or attach them under "options"
        if (optionsMergePath) {
            if (requestOptions != null) {

                for (Iterator<String> iterator = requestOptions.keys(); iterator.hasNext(); ) {
                    String key = iterator.next();
                    try {
                        requestJson.put(key, requestOptions.get(key));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            if (requestOptions != null) {
                try {
                    requestJson.put("options", requestOptions);
                } catch (JSONException e) {
                    YtLogger.e(TAG, "lipread net request parse json failed " + e.getLocalizedMessage());
                }
            }
        }

        String sign = "";
        try {
            // The signature is built from the credentials only, not from the body, and is sent as
            // the Authorization header.
            sign = CommonUtils.getYoutuOpenAppSign(appId, secretId, secretKey, userId);
        } catch (Exception e) {
            YtLogger.e(TAG, "Failed to compose sign " + e.getLocalizedMessage());
            YtFSM.getInstance().sendFSMEvent(
                    new HashMap<String, Object>() {{
                        put("ui_action", "process_finished");
                        put("ui_tips", "rst_failed");
                        put("process_action", "failed");
                        put("error_code", 4194304);
                        put("message", CommonUtils.makeMessageJson(4194304,
                                "rst_failed", e.getLocalizedMessage()));
                    }});
            // No request is sent without a signature.
            return;
        }
        final String authString = sign;

        // The reply arrives later through the parser callback, which passes both the data and any
        // error to handleResponse.
        YtFSM.getInstance().sendNetworkRequest("net_reporting", resultUrl, requestJson.toString(), new HashMap<String, String>() {{
            put("Context-Type", "text/json");
            put("Host", "api.youtu.qq.com");
            put("Authorization", authString);
        }}, new YtSDKKitFramework.IYtSDKKitNetResponseParser() {
            @Override
            public void onNetworkResponseEvent(HashMap<String, String> recvData, Exception e) {
                YtLogger.d(TAG, "Parse ocr response");
                handleResponse(recvData, e);
            }
        });
    }

    @Override
    public void enter() {
        super.enter();

        // The network_request event goes out before composing, so even a composing failure is
        // followed by a process_finished event.
        YtFSM.getInstance().sendFSMEvent(
                new HashMap<String, Object>() {{
                    put("ui_action", "network_request");
                }});

        onRequestOcrViidResult();
    }

    @Override
    public void enterFirst() {
    }

    @Override
    public void exit() {
        super.exit();
    }

    @Override
    public void loadStateWith(String uiStateName, JSONObject jsonConfig) {
        super.loadStateWith(uiStateName, jsonConfig);

        try {
            // 必须先读取到各种id，否则后面无法生成签名
            appId = YtSDKKitConfigHelper.getConfigStringBy(jsonConfig, "app_id", true);
            // A missing id returns without a failure event, leaving the later fields, including
            // resultUrl, at their previous values.
            if (appId == null) {
                return;
            }
            secretKey = YtSDKKitConfigHelper.getConfigStringBy(jsonConfig, "secret_key", true);
            if (secretKey == null) {
                return;
            }
            secretId = YtSDKKitConfigHelper.getConfigStringBy(jsonConfig, "secret_id", true);
            if (secretId == null) {
                return;
            }

            userId = YtSDKKitConfigHelper.getConfigStringBy(jsonConfig, "user_id", false);

            if (jsonConfig.has("jpeg_quality")) {
                jpegQuality = jsonConfig.getInt("jpeg_quality");
                // Example: 30 becomes 50 and 120 becomes 99.
                jpegQuality = Math.max(jpegQuality, 50);
                jpegQuality = Math.min(jpegQuality, 99);
            } else {
                jpegQuality = 80;
            }

            // 这里ocrtype表明你是哪种卡证(OCRTYPE_HKCARD03,OCRTYPE_HKCARD18,OCRTYPE_MYCARD)，对应请求结果resultapi
            String OCRTYPE = jsonConfig.getString("ocrtype");
            ocrtype = OCRTYPE;
            // The ocrtype value names a nested object in the same config; with ocrtype "hkcard03"
            // the URL is read from jsonConfig["hkcard03"]["result_api_url"]. A missing object or
            // URL throws to the catch below.
            final JSONObject info = jsonConfig.getJSONObject(OCRTYPE);

            // 结果resultapi
            resultUrl = info.getString("result_api_url");

            // 请求配置字段，可选
            requestOptions = jsonConfig.getJSONObject(OCRTYPE).optJSONObject("request_options");

        } catch (JSONException e) {
            YtLogger.e(TAG, e.getMessage());
            // A config error ends the process with 3145729 and the exception text as its message.
            YtFSM.getInstance().sendFSMEvent(
                    new HashMap<String, Object>() {{
                        put("ui_action", "process_finished");
                        put("ui_tips", "rst_failed");
                        put("process_action", "failed");
                        put("error_code", 3145729);
                        put("message", CommonUtils.makeMessageJson(3145729,
                                e.getMessage(), ""));
                    }});
        }
    }

}
