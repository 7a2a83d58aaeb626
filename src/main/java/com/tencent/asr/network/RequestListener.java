/*
 * Callbacks NetworkTask uses to report each request's progress: sending once, each retry with its
 * count, success with the parsed result, cancel, HTTP errors and final failure.
 */
package com.tencent.asr.network;

import com.tencent.asr.model.RecognizeResult;
import com.tencent.asr.network.exception.HttpException;

public interface RequestListener<T extends RecognizeResult> {
    void onSending(HttpRequest request);
    void onRetry(HttpRequest request, int times);
    void onSuccess(HttpRequest request, T t);
    void onCancel(HttpRequest request, boolean isRunning);
    void onError(HttpRequest request, int code, String error);
    void onFailure(HttpRequest request, HttpException exception);
}
