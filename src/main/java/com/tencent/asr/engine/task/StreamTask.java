package com.tencent.asr.engine.task;

import java.util.concurrent.ExecutorService;

import com.tencent.asr.engine.TaskContext;
import com.tencent.asr.engine.error.TaskException;
import com.tencent.asr.http.HttpCall;
import com.tencent.asr.http.HttpListener;
import com.tencent.asr.http.HttpRequest;
import com.tencent.asr.http.error.HttpException;
import com.tencent.asr.http.parser.ResultParser;
import com.tencent.asr.model.BaseRequest;
import com.tencent.asr.model.BaseResult;

import okhttp3.OkHttpClient;

/**
 * Base for tasks that run one HTTP call through HttpCall and return the parsed T2 result.
 */
public abstract class StreamTask<T1 extends BaseRequest, T2 extends BaseResult> extends Task<T2>  {
    ExecutorService executor;
    OkHttpClient httpClient;
    protected final ResultParser<T2> connector;
    protected HttpListener<T2> listener;
    protected HttpCall<T2> runner;
    StreamTask(T1 request, ResultParser<T2> connector, OkHttpClient httpClient, ExecutorService executor, TaskContext<Task> taskProvider) {
        super(taskProvider);
        this.executor = executor;
        this.connector = connector;
        this.httpClient = httpClient;

        // Forwards each HttpCall callback to the matching abstract method; onException is routed
        // to onResponse.
        this.listener = new HttpListener<T2>() {

            @Override
            public void onException(HttpRequest request, HttpException exception) {
                StreamTask.this.onResponse(request, exception);
            }

            @Override
            public void onError(HttpRequest request, int code, String message) {
                StreamTask.this.onError(request, code, message);
            }

            @Override
            public void onCancel(HttpRequest request) {
                StreamTask.this.onCancel(request);
            }

            @Override
            public void onFinish(HttpRequest request, boolean success) {
                StreamTask.this.onFinish(request, success);
            }

            @Override
            public void onProgress(HttpRequest request, int percent) {
                StreamTask.this.onProgress(request, percent);
            }

            @Override
            public void onSuccess(HttpRequest request, T2 base) {
                StreamTask.this.onSuccess(request, base);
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

    protected abstract HttpRequest createRequest();

    protected abstract void onError(final HttpRequest request, final int code, final String error);

    protected abstract void onFinish(final HttpRequest request, final boolean completed);

    protected abstract void onResponse(final HttpRequest request, final HttpException error);

    protected abstract void onSuccess(final HttpRequest request, final T2 result);

    protected abstract void onProgress(final HttpRequest request, final int percent);

    protected abstract void onCancel(final HttpRequest request);

    /**
     * Each call builds a fresh request and HttpCall, replacing runner. HttpException is rethrown
     * as TaskException with the same code and message.
     */
    public T2 execute() throws TaskException {
        HttpRequest request = createRequest();
        runner = new HttpCall<T2>(executor, httpClient, request, connector);
        // Set before execute() so callbacks raised during the call reach this task.
        runner.setListener(listener);
        try{
            return runner.execute();
        } catch (HttpException e) {
            throw new TaskException(e.getCode(), e.getMessage());
        }
    }
}
