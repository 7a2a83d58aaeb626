/*
 * Sends one HTTP POST for a recognition request through OkHttp and turns the response into a
 * result with the supplied parser, reporting each step to an optional RequestListener. A TaskState
 * value guards call(): a task runs from WAITING, or from RETRY when retry() calls it again.
 * retry() follows a connection error or a non-2xx response, up to two retries. cancel() may come
 * from another thread, so it sets a volatile flag and cancels the live OkHttp call and the
 * executor future. execute2() submits the task and returns the result field, which that submission
 * has not yet filled; the outcome arrives through the listener.
 */
package com.tencent.asr.network;

import android.util.Log;

import com.tencent.asr.model.RecognizeResult;
import com.tencent.asr.network.exception.HttpErrorCode;
import com.tencent.asr.network.exception.HttpException;
import com.tencent.asr.network.parser.ResultParser;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class NetworkTask<T extends RecognizeResult> implements Callable<T> {
    private final OkHttpClient client;
    private final HttpRequest request;
    private final ResultParser<T> responseParser;
    /**
     * Volatile because cancel() reads it from another thread to abort the request in flight.
     */
    private volatile Call call;
    private Future<T> future;
    private T result;
    private RequestListener<T> listener;
    private volatile boolean cancelled = false;
    private final ExecutorService executor;
    private int retryCount = 0;
    private TaskState state;

    /**
     * The code and text passed to each constant are not stored; states are compared by identity
     * only.
     */
    enum TaskState {
        WAITING(0, "waiting"), SENDING(1, "sending"), SUCCEED(2, "succeed"), CANCEL(3, "cancel"), RETRY(4, "retry"), FAILED(5, "failed");
        TaskState(int code, String msg) {
        }
    }

    public NetworkTask(ExecutorService executor, final OkHttpClient client, HttpRequest request, ResultParser<T> responseParser) {
        this.executor = executor;
        this.client = client;
        this.request = request;
        this.responseParser = responseParser;
        this.state = TaskState.WAITING;
    }

    private void notifyCancel(boolean running) {
        state = TaskState.CANCEL;
        if (listener != null) {
            listener.onCancel(request, running);
        }
    }

    private void notifyFailure(HttpException exception) {
        state = TaskState.FAILED;
        if (listener != null) {
            listener.onFailure(request, exception);
        }
    }

    private void notifyError(int code, String msg) {
        state = TaskState.FAILED;
        if (listener != null) {
            listener.onError(request, code, msg);
        }
    }

    private void notifySucceed(T result) {
        state = TaskState.SUCCEED;
        if (listener != null) {
            listener.onSuccess(request, result);
        }
    }

    /**
     * The retry runs call() again on this thread, nested inside the failed attempt. The state
     * becomes RETRY so call() passes its guard without sending onSending again. The third failure
     * ends in onFailure. The retry's result is returned, null after the third failure.
     */
    private T retry(HttpException exception) {
        if (state != TaskState.RETRY) {
            state = TaskState.RETRY;
        }
        // Trace: the first failure sets retryCount to 1 and the second sets it to 2. The third
        // fails this check and calls notifyFailure, so there are three attempts in all.
        if (retryCount < 2 && result == null) {
            ++retryCount;
            if (listener != null) {
                listener.onRetry(request, retryCount);
            }
            return this.call();
        }
        notifyFailure(exception);
        return null;
    }

    private void notifySending() {
        state = TaskState.SENDING;
        if (listener != null) {
            listener.onSending(request);
        }
    }

    @Override
    public T call() {
        // A second call after success, failure or cancel returns null without sending.
        if (state != TaskState.WAITING && state != TaskState.RETRY) {
            return null;
        }
        if (state == TaskState.WAITING) {
            notifySending();
        }
        String url = request.getUrl();
        Headers headers = Headers.of(request.getHeaders());
        RequestBody body = request.getBody();
        Request okRequest = new Request.Builder().url(url).headers(headers).post(body).build();
        Response response = null;
        T t = null;
        try {
            call = client.newCall(okRequest);
            // A cancel() that came before the call existed is applied here.
            if (cancelled) {
                call.cancel();
            }
            response = call.execute();
            if (response == null) {
                return retry(new HttpException(HttpErrorCode.SERVER_CONNECT_FAILED));
            }
            Log.d("NetworkTask", "call:response= "+response.toString());
            if (!response.isSuccessful()) {
                // onError fires for every non-2xx response, retried or not. When the task is
                // cancelled, the method falls through and returns null.
                notifyError(response.code(), response.message());
                if (!cancelled) {
                    return retry(new HttpException(response.code(), response.message()));
                }
            } else {
                try {
                    // A parse error is reported once as a failure and is not retried.
                    t = this.responseParser.parse(response);
                } catch (HttpException httpException) {
                    notifyFailure(httpException);
                    return null;
                }
                this.notifySucceed(t);
            }
        } catch (IOException e) {
            // An IOException after cancel() comes from the aborted call and ends quietly with
            // null.
            if (!cancelled) {
                e.printStackTrace();
                return retry(new HttpException(HttpErrorCode.SERVER_CONNECT_FAILED));
            }
        } finally {
            // Body and response are closed on every path, including early returns into retry.
            if (response != null) {
                if (response.body() != null) {
                    response.body().close();
                }
                response.close();
            }
        }
        this.result = t;
        return t;
    }

    public boolean cancel() {
        // Only the first cancel takes effect; later ones return false.
        if (cancelled) {
            return false;
        }
        cancelled = true;
        if (call != null) {
            call.cancel();
        }
        boolean futureCancelled = false;
        if (future != null) {
            futureCancelled = future.cancel(true);
        }
        // The listener receives whether the future was cancelled, which is false if execute2 was
        // never used.
        notifyCancel(futureCancelled);
        if (future != null) {
            future.isCancelled();
        }
        return futureCancelled;
    }

    public boolean isRunning() {
        return state == TaskState.SENDING || state == TaskState.RETRY;
    }

    public void setListener(RequestListener<T> listener) {
        this.listener = listener;
    }

    public T execute2() {
        future = executor.submit(this);
        return result;
    }
}
