/*
 * Stand-in for Tencent Youtu's closed YtSDKStats (sdkkitframework.common): the SDK's error report,
 * here written to the log.
 */
package com.tencent.youtu.sdkkitframework.common;

public class YtSDKStats {
    private static final YtSDKStats instance = new YtSDKStats();

    public static YtSDKStats getInstance() {
        return instance;
    }

    public void reportError(int code, String msg) {
        YtLogger.e("YtSDKStats", "error " + code + ": " + msg);
    }
}
