package com.obrito.module.detect.callback;

import com.obrito.module.detect.model.RecognizeResult;

/**
 * 获取身份信息回调
 */
public interface IDCardCallback {

    /**
     * Stores a recognition result, or null when the scan failed; a later upload call delivers
     * what was stored.
     */
    void onResult(RecognizeResult result);

    void upload();
}
