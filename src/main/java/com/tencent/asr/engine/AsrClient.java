/*
 * Drives speech recognition jobs. Each startRecognize call checks the request and config, builds a
 * recorder configuration, and wraps it with the shared HTTP client in an AudioRecognizeTask. It
 * then lists the task and runs it on a fixed pool sized by the frame config's tail size. Task
 * callbacks take the task off the list when it ends successfully, is cancelled or reports success.
 * The HTTP client is static and built once, so every AsrClient shares the first one's timeouts and
 * request limit.
 */
package com.tencent.asr.engine;

import android.content.Context;
import android.util.Log;

import audio.record.engine.core.RecordEngine;
import audio.sdk.recorder.core.RecordConfig;
import audio.sdk.recorder.core.source.AudioSource;

import com.tencent.asr.engine.error.ErrorCode;
import com.tencent.asr.engine.error.TaskException;
import com.tencent.asr.engine.frame.FrameConfig;
import com.tencent.asr.engine.listener.TaskListener;
import com.tencent.asr.engine.task.AudioRecognizeTask;
import com.tencent.asr.engine.error.RecognizeError;
import com.tencent.asr.listener.AudioPostProcessor;
import com.tencent.asr.listener.ProgressListener;
import com.tencent.asr.listener.RecognizeListener;
import com.tencent.asr.listener.StateListener;
import com.tencent.asr.model.RecognizeRequest;
import com.tencent.asr.config.RecognizeConfig;
import com.tencent.asr.network.api.ApiConfig;

import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

public final class AsrClient {

	/**************************
	 * 		基本属性数据变量
	 **************************/
	private FrameConfig frameConfig;

	/**
	 * Static, so it is shared across instances; createHttpClient builds it only while it is still
	 * null.
	 */
	private static OkHttpClient httpClient;
	private final ExecutorService executor;
	/**
	 * Vector synchronizes each add and remove. Entries are added in startRecognize and removed by
	 * cancelTask and the task listener callbacks.
	 */
	private final Vector<AudioRecognizeTask> tasks;
	private RecognizeConfig config;

	private AudioRecognizeTask currentTask;


	public AsrClient(Context context, RecognizeConfig config, FrameConfig frameConfig) throws RecognizeError {
		this.config = config;
		this.frameConfig = frameConfig;
		try {
			// A TaskException from client setup is rethrown as a RecognizeError with the same code
			// and message.
			httpClient = this.createHttpClient();
		} catch (TaskException e) {
			e.printStackTrace();
			throw new RecognizeError(e.getErrorCode(), e.getMessage());
		}
		// newFixedThreadPool throws IllegalArgumentException if the tail size is zero or less.
		executor = Executors.newFixedThreadPool(frameConfig.getTailSize());
		tasks = new Vector<>();
	}

	private OkHttpClient createHttpClient() throws TaskException {
		if (httpClient == null) {
			OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder().followRedirects(false).followSslRedirects(false).retryOnConnectionFailure(false).cache(null).hostnameVerifier(new HostnameVerifier() {
				@Override
				public boolean verify(String hostname, SSLSession session) {
					return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
				}
			});
			Dispatcher dispatcher = new Dispatcher();

			try {
				// OkHttp rejects a limit below 1 with IllegalArgumentException, which is turned
				// here into OK_HTTP_CLIENT_INIT_FAILED. For example, 4 frames times a tail size of
				// 2 allows 8 requests at once.
				dispatcher.setMaxRequests(frameConfig.getFrameCount() * frameConfig.getTailSize());
			} catch (IllegalArgumentException e) {
				throw new TaskException(ErrorCode.OK_HTTP_CLIENT_INIT_FAILED);
			}
			// The write timeout reuses the read timeout value.
			httpClientBuilder.connectTimeout(config.getConnectTimeout(), TimeUnit.MILLISECONDS).readTimeout(config.getReadTimeout(), TimeUnit.MILLISECONDS).writeTimeout(config.getReadTimeout(), TimeUnit.MILLISECONDS).dispatcher(dispatcher);
			httpClient = httpClientBuilder.build();
		}
		return httpClient;
	}

	/**
	 * Linear search by unique id; returns null when no task matches.
	 */
	private AudioRecognizeTask findTask(int taskId) {
		for (AudioRecognizeTask task : tasks) {
			if (task.getUniqueId() == taskId) {
				return task;
			}
		}
		return null;
	}

	public void cancelAll() {
		for (AudioRecognizeTask task : tasks) {
			task.cancel();
		}
	}

	/**
	 * Returns false when no listed task has that id; otherwise it cancels the task and drops it
	 * from the list.
	 */
	public boolean cancelTask(int taskId) {
		AudioRecognizeTask task = findTask(taskId);
		if (task != null) {
			task.cancel();
			tasks.remove(task);
			return true;
		} else {
			return false;
		}
	}

	public void release() {
		cancelAll();
		executor.shutdown();
	}

	/**
	 * The config argument, not the one given to the constructor, supplies the timeouts, packet
	 * size, threshold and flags for this task. The frame size still comes from the constructor's
	 * frame config.
	 */
	public void startRecognize(RecognizeRequest request, RecognizeListener requestListener, StateListener stateListener, ProgressListener progressListener
			, RecognizeConfig config, AudioPostProcessor processor) {
		if (request == null) {
			requestListener.onFailure(request, new RecognizeError(ErrorCode.AUDIO_RECOGNIZE_REQUEST_NULL), null);
			return;
		}
		AudioSource source = request.getAudioSource();
		if (source == null) {
			requestListener.onFailure(request, new RecognizeError(ErrorCode.AUDIO_SOURCE_DATA_NULL), null);
		} else if (config.getConnectTimeout() > 0 && config.getReadTimeout() > 0 && config.getStartTimeout() > 0 && config.getPacketSize() > 0) {
			int frameSize = frameConfig.getFrameSize();
			RecordConfig.Builder builder = new RecordConfig.Builder();
			builder.setStartTimeout(config.getStartTimeout());
			builder.setReadTimeout(config.getReadTimeout());
			builder.setConnectTimeout(config.getConnectTimeout());
			builder.setPacketSize(config.getPacketSize());
			builder.setEnabled(config.isEnabled());
			builder.setDebug(config.isDebug());
			builder.setAutoStop(config.isAutoStop());
			// Recording length is unbounded and the silence time is fixed at 200, whatever the
			// config says.
			builder.setMaxDuration(Integer.MAX_VALUE);
			builder.setFrameSize(frameSize);
			builder.setSilenceTime(200);
			builder.setThreshold(config.getThreshold());
			builder.setAudioSource(source);
			RecordConfig cfg = builder.build();
			// 任务结束后从任务列表中移除
			TaskListener taskListener = new TaskListener() {
				@Override
				public void onStart(RecognizeRequest recognizeRequest) {
					// AudioRecognizeTask calls onStart once the task has succeeded, not when it
					// starts running.
					tasks.remove(findTask(recognizeRequest.getRequestId()));
				}

				@Override
				public void onEnd(RecognizeRequest recognizeRequest, boolean success) {
					if (success) {
						tasks.remove(findTask(recognizeRequest.getRequestId()));
					}
				}

				@Override
				public void onCancel(RecognizeRequest recognizeRequest) {
					tasks.remove(findTask(recognizeRequest.getRequestId()));
				}

				@Override
				public void onStatusChanged(RecognizeRequest recognizeRequest, boolean success) {
					if (success) {
						tasks.remove(findTask(recognizeRequest.getRequestId()));
					}
				}
			};
			this.currentTask = new AudioRecognizeTask<>(request, new RecordEngine(cfg), taskListener, httpClient, null,frameConfig,processor);

			this.currentTask.setRecognizeListener(requestListener);
			this.currentTask.setStateListener(stateListener);
			this.currentTask.setProgressListener(progressListener);
			// Added before submit so that cancelTask can find the task as soon as it can run.
			this.tasks.add(this.currentTask);
			executor.submit(this.currentTask);
		} else {
			requestListener.onFailure(request, new RecognizeError(ErrorCode.REQUEST_PARA_ERROR), null);
		}
	}

	/**
	 * 停止当前的识别任务
	 */
	public boolean stopRecognize(int requestId) {
		// The id only appears in the log; the most recently started task is stopped even if
		// another id was passed.
		AudioRecognizeTask task = this.currentTask;
		if (task != null) {
			task.stopRecording();
			Log.i("debug", "stop a request, request id = " + requestId);
			return true;
		} else {
			Log.i("debug", "force stop the request, request id = " + requestId + " is not exist.");
			return false;
		}
	}

}
