package com.tencent.asr.engine.task;

import java.util.concurrent.ExecutorService;

import com.tencent.asr.engine.TaskContext;
import com.tencent.asr.engine.error.TaskException;
import com.tencent.asr.model.RecognizeRequest;
import com.tencent.asr.model.RecognizeResult;
import com.tencent.asr.network.HttpRequest;
import com.tencent.asr.network.NetworkTask;
import com.tencent.asr.network.RequestListener;
import com.tencent.asr.network.exception.HttpException;
import com.tencent.asr.network.parser.ResultParser;

import okhttp3.OkHttpClient;

/**
 * Base for tasks that run one HTTP call through NetworkTask and return the parsed T2 result.
 */
public abstract class StreamTask<T1 extends RecognizeRequest, T2 extends RecognizeResult> extends Task<T2>  {
    ExecutorService executor;
    OkHttpClient httpClient;
    protected final ResultParser<T2> parser;
    protected RequestListener<T2> listener;
    protected NetworkTask<T2> runner;
    StreamTask(T1 request, ResultParser<T2> parser, OkHttpClient httpClient, ExecutorService executor, TaskContext<Task> taskProvider) {
        super(taskProvider);
        this.executor = executor;
        this.parser = parser;
        this.httpClient = httpClient;

        // Forwards each NetworkTask callback to the matching abstract method; onFailure is routed
        // to onResponse, onSending to onProgress and onRetry to onFinish of the failed attempt.
        this.listener = new RequestListener<T2>() {

            @Override
            public void onFailure(HttpRequest request, HttpException exception) {
                StreamTask.this.onResponse(request, exception);
            }

            @Override
            public void onError(HttpRequest request, int code, String message) {
                StreamTask.this.onError(request, code, message);
            }

            @Override
            public void onCancel(HttpRequest request, boolean isRunning) {
                StreamTask.this.onCancel(request);
            }

            @Override
            public void onRetry(HttpRequest request, int times) {
                StreamTask.this.onFinish(request, false);
            }

            @Override
            public void onSending(HttpRequest request) {
                StreamTask.this.onProgress(request, 0);
            }

            @Override
            public void onSuccess(HttpRequest request, T2 result) {
                StreamTask.this.onSuccess(request, result);
            }
        };
    }

    /**
     * Only valid after execute() has created runner; before that, runner is null and this throws
     * NullPointerException.
     */
    public boolean isRunning() {
        return runner.isRunning();
    }

    /**
     * Cancels the HTTP call; false before execute() or when already cancelled.
     */
    public boolean cancel() {
        return runner != null && runner.cancel();
    }

    protected abstract HttpRequest createRequest();

    protected abstract void onError(final HttpRequest request, final int code, final String error);

    protected abstract void onFinish(final HttpRequest request, final boolean completed);

    protected abstract void onResponse(final HttpRequest request, final HttpException error);

    protected abstract void onSuccess(final HttpRequest request, final T2 result);

    protected abstract void onProgress(final HttpRequest request, final int percent);

    protected abstract void onCancel(final HttpRequest request);

    /**
     * Each call builds a fresh request and NetworkTask, replacing runner, and submits it to the
     * executor; the result comes to the listener.
     */
    public T2 execute() throws TaskException {
        HttpRequest request = createRequest();
        runner = new NetworkTask<T2>(executor, httpClient, request, parser);
        // Set before execute() so callbacks raised during the call reach this task.
        runner.setListener(listener);
        return runner.execute2();
    }
}
