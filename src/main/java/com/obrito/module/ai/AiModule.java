package com.obrito.module.ai;

import com.obrito.module.ai.model.TencentAudioInfo;

/**
 * The AI video witness module's settings.
 */
public class AiModule {
    private static final AiModule INSTANCE = new AiModule();
    private TencentAudioInfo tencentAudioInfo;

    public static AiModule getInstance() {
        return INSTANCE;
    }

    public TencentAudioInfo getTencentAudioInfo() {
        return tencentAudioInfo;
    }

    public void setTencentAudioInfo(TencentAudioInfo tencentAudioInfo) {
        this.tencentAudioInfo = tencentAudioInfo;
    }
}
