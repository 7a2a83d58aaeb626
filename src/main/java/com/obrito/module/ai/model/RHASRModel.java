/*
 * Holds the three RxHui ids in one eagerly built instance; set replaces all three together, and
 * each getter returns null until set is first called.
 */
package com.obrito.module.ai.model;

/** The RxHui recognizer's ids, set through AiModule.setRxHuiAsr. */
public class RHASRModel {
    private static final RHASRModel instance = new RHASRModel();
    private String appId;
    private String appKey;
    private String appSecret;

    public static RHASRModel getInstance() {
        return instance;
    }

    /**
     * Null arguments are stored as given.
     */
    public void set(String appId, String appKey, String appSecret) {
        this.appId = appId;
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }
}
