package com.obrito.module.ai;

import com.obrito.module.ai.model.RHASRModel;
import com.obrito.module.ai.model.TencentAudioInfo;
import com.obrito.module.ai.video.VideoInfoManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host app's settings for the AI video witness, set before AIPrepareActivity.start: the
 * user token and business type sent to the backend, the backend's base URL, the values of the
 * TTS placeholders (NAME for %(clientName), PHONE for %(mobileTailNo), others by key), whether the
 * face must stay in frame, the Tencent private ASR URL, the RxHui ids, and the listener told how
 * the AI video ended.
 */
public class AiModule {
    public static String NAME;
    public static String PHONE;
    private static final AiModule instance = new AiModule();
    private String userToken;
    private String businessType;
    private String baseUrl = "http://127.0.0.1:8765/ai/";
    private boolean faceInFrame;
    private final Map<String, String> ttsValues = new HashMap<>();
    private AiResultListener aiResultListener;
    private TencentAudioInfo tencentAudioInfo;

    public interface AiResultListener {
        /** 2: the liveness failed; 4: the resources could not be had. */
        void onFailed(String msg, int code);

        /** The AI video played to its end; what each line played, in order. */
        void onSuccess(List<VideoInfoManager.Info> record);
    }

    public static AiModule getInstance() {
        return instance;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    /** The AI backend's base URL, ending in "/"; the calls add config, tts, facecompare. */
    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public boolean isFaceInFrame() {
        return faceInFrame;
    }

    public void setFaceInFrame(boolean faceInFrame) {
        this.faceInFrame = faceInFrame;
    }

    public String getTTSValue(String key) {
        return ttsValues.get(key);
    }

    public void setTTSValue(String key, String value) {
        ttsValues.put(key, value);
    }

    public void setRxHuiAsr(String appId, String appKey, String appSecret) {
        RHASRModel.getInstance().set(appId, appKey, appSecret);
    }

    public TencentAudioInfo getTencentAudioInfo() {
        return tencentAudioInfo;
    }

    public void setTencentAudioInfo(TencentAudioInfo tencentAudioInfo) {
        this.tencentAudioInfo = tencentAudioInfo;
    }

    public AiResultListener getAiResultListener() {
        return aiResultListener;
    }

    public void setAiResultListener(AiResultListener aiResultListener) {
        this.aiResultListener = aiResultListener;
    }
}
