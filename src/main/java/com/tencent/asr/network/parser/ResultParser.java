/*
 * Turns an OkHttp response into a recognition result, or throws HttpException when it cannot.
 */
package com.tencent.asr.network.parser;

import com.tencent.asr.model.RecognizeResult;
import com.tencent.asr.network.exception.HttpException;

import okhttp3.Response;

public interface ResultParser<T extends RecognizeResult> {
    T parse(Response response) throws HttpException;
}
