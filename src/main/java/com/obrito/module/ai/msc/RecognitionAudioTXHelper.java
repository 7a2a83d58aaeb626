/*
 * Runs speech recognition through the com.tencent.asr AsrClient against a private server whose URL
 * comes from TencentAudioInfo. Audio arrives through write, or through onFrame when used as a
 * video filter, and is buffered in ByteUtil only while a session is started; the client pulls it
 * back through read as 16-bit samples. start submits recognition to a two-thread executor, and
 * stop and cancel send the matching request id to the client on that same executor. Slice results
 * are watched for text that stays the same, which stops the session early. The final text reaches
 * the listener once per session, on the UI thread, and failures report onError once. start, stop,
 * cancel and release depend on fields set by onCreate.
 */
package com.obrito.module.ai.msc;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.obrito.lib.core.CRHAppCore;
import com.obrito.lib.core.uti.CoreLogUtil;
import com.obrito.lib.core.uti.JsonUtil;
import com.obrito.lib.core.uti.TimerHelper;
import com.obrito.module.ai.AiModule;
import com.obrito.module.ai.model.TencentAudioInfo;
import com.obrito.module.ai.util.ByteUtil;
import com.obrito.module.ai.util.qlog.QLog;
import com.tencent.asr.config.RecognizeConfig;
import com.tencent.asr.engine.AsrClient;
import com.tencent.asr.engine.error.RecognizeError;
import com.tencent.asr.engine.error.TaskException;
import com.tencent.asr.engine.frame.FrameConfig;
import com.tencent.asr.listener.RecognizeListener;
import com.tencent.asr.model.RecognizeRequest;
import com.tencent.asr.model.RecognizeResult;
import com.tencent.asr.network.api.ApiConfig;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import audio.sdk.core.util.pcm.PcmConverter;
import audio.sdk.recorder.core.source.AudioSource;
import me.lake.librestreaming.filter.softvideofilter.BaseSoftVideoFilter;

public class RecognitionAudioTXHelper extends BaseSoftVideoFilter implements RecAudioInter, RecognizeListener , AudioSource {

    private Context mContext;
    private RecognizeRequest audioRecognizeRequest;
    private RecognizeConfig audioRecognizeConfiguration;
    private AsrClient aaiClient;
    private boolean haveResult = false;
    private OnRecognitionAudioListener mOnRecognitionAudioListener;
    /**
     * Client calls run on these two worker threads rather than on the caller's thread.
     */
    private Executor executor = Executors.newFixedThreadPool(2);
    /**
     * Latches the first failure of a session so that the listener gets onError only once; start
     * clears it.
     */
    private boolean isError = false;
    /**
     * Gates write, so audio is buffered only between start(Context) and stop or cancel.
     */
    private boolean isStart = false;

    public RecognitionAudioTXHelper(Context mContext, OnRecognitionAudioListener audioListener) {
        this.mContext = mContext;
        this.mOnRecognitionAudioListener = audioListener;
    }

    /**
     * lastTime and lastText record the latest slice text and when it first appeared; stop and
     * cancel reset them to 0 and "".
     */
    private long lastTime;
    private String lastText = "";

    private void startDown() {
    }

    /**
     * Stops the timer when one is set.
     */
    private void stopDown() {
        if (timerHelper != null)
            timerHelper.stopTimer();
    }

    private TimerHelper timerHelper;

    @Override
    public void cancel(Context context) {
        isStart = false;
        QLog.d("RecognitionAudio", "cancel ------------111");
        lastTime = 0;
        lastText = "";
        stopDown();

        // The id is read on the caller's thread and captured by the task, which runs later on a
        // pool thread.
        int requestId = audioRecognizeRequest.getRequestId();
        // The Thread is only used as a Runnable here: the executor calls its run method on a pool
        // thread and never starts it as a thread of its own.
        executor.execute(new Thread(new Runnable() {
            @Override
            public void run() {
                if (aaiClient != null)
                    aaiClient.cancelTask(requestId);
            }
        }));
        // Dropping buffered audio keeps stale bytes out of the next session.
        byteUtil.clear();
    }

    @Override
    public boolean isSetSaveAudioRecordFiles() {
        return false;
    }

    @Override
    public int maxLengthOnceRead() {
        // The client is told to read at most 512 per call; read treats its length argument as a
        // count of samples, at two bytes each.
        return 512;
    }

    private ByteUtil byteUtil;

    @Override
    public void onCreate() {
        // The buffer is created before any early return, so write, clear and release still have a
        // buffer if the URL check below fails.
        byteUtil = new ByteUtil();
        TencentAudioInfo tai = AiModule.getInstance().getTencentAudioInfo();
        // With no info or an empty URL, the method toasts and returns, which leaves the request,
        // the config and the client null.
        if (tai == null) {
            Toast.makeText(mContext, "腾讯语音私有云地址错误!", Toast.LENGTH_SHORT).show();
            return;
        }
        String url = tai.getPrivateUrl();
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(mContext, "腾讯语音私有云地址错误!", Toast.LENGTH_SHORT).show();
            return;
        }
        URL urlPrivate;
        boolean https = false;
        try {

            urlPrivate = new URL(url);
            // The port is added only when the URL has one: host "h" with port 8443 gives "h:8443",
            // and port -1 gives plain "h".
            ApiConfig.host = urlPrivate.getPort() != -1 ?urlPrivate.getHost() + ":" + urlPrivate.getPort() : urlPrivate.getHost();
            ApiConfig.backupHost = ApiConfig.host;
            ApiConfig.voicePath = urlPrivate.getPath();
            // HTTPS is chosen only when the protocol is exactly "https", and the flag is handed to
            // FrameConfig below.
            https = TextUtils.equals("https", urlPrivate.getProtocol());
            Log.d("PrivateHelper", "onCreate " + ApiConfig.host);
            Log.d("PrivateHelper", "onCreate " + ApiConfig.voicePath);
            Log.d("PrivateHelper", "onCreate " + TextUtils.equals("https", urlPrivate.getProtocol()));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // One recognition at a time, ten slices at once, 200 ms (3200 samples) a slice.
        FrameConfig frameConfig = new FrameConfig(1, 10, 3200, 3200, 3200, https);
        RecognizeRequest.Builder audioRecognizeRequestBuilder = new RecognizeRequest.Builder();
        // Registering this object as the AudioSource makes the client pull audio through read().
        audioRecognizeRequestBuilder.setAudioSource(this); // 设置请求回调
        audioRecognizeRequest = audioRecognizeRequestBuilder.build();
        RecognizeConfig.Builder audioRecognizeConfigurationBuilder = new RecognizeConfig.Builder();
        audioRecognizeConfigurationBuilder.setEnabled(false);
        audioRecognizeConfigurationBuilder.setConnectTimeout(500);
        audioRecognizeConfigurationBuilder.setStartTimeout(2000);
        audioRecognizeConfigurationBuilder.setThreshold(3.0F);
        audioRecognizeConfiguration = audioRecognizeConfigurationBuilder.build();
        try {
            aaiClient = new AsrClient(mContext, audioRecognizeConfiguration, frameConfig);
        } catch (RecognizeError clientError) {
            CoreLogUtil.e(clientError);
        }
    }

    @Override
    public void onFailure(RecognizeRequest request, RecognizeError clientException, final TaskException serverException) {
        if (request != null) {
            Log.d("RecognitionAudio", "onFailure3 ---" + JsonUtil.objectToJson(request));
        }
        if (serverException != null) {
            Log.d("RecognitionAudio", "onFailure1 -----" + serverException.getCause());
        }
        if (clientException != null) {
            Log.d("RecognitionAudio", "onFailure2-----" + clientException.getCause());
        }
        // Later failures in the same session are logged but not reported; the single onError is
        // posted to the UI thread.
        if (isError)
            return;
        isError = true;
        CRHAppCore.runUIThread(new Runnable() {
            @Override
            public void run() {
                if (mOnRecognitionAudioListener != null) {
                    mOnRecognitionAudioListener.onError();
                }
            }
        });
    }

    @Override
    public boolean onFrame(byte[] i420, byte[] nv21, long timestamp, int format) {
        // The i420 array is handed to write, so it is buffered only while a session is started;
        // returning false is the filter's result.
        write(i420);
        return false;
    }


    @Override
    public void onSegmentSuccess(RecognizeRequest request, RecognizeResult recognizeResult, int seq) {
        CoreLogUtil.d("RecognitionAudio", "onSegmentSuccess ------------------");
    }

    @Override
    public void onSliceSuccess(RecognizeRequest request, RecognizeResult recognizeResult, int seq) {
        // the same non-empty text held for over 500 ms ends the recognition
        if (TextUtils.equals(lastText, recognizeResult.getText()) && !TextUtils.isEmpty(recognizeResult.getText())) {
            // Example: text "ab" first seen at t=1000 and seen again at t=1600 gives 600 > 500, so
            // the session stops; the lastTime != 0 check skips a timestamp that was reset.
            if (System.currentTimeMillis() - lastTime > 500 && lastTime != 0) {
                haveResult = true;
                // lastText is non-empty at this point, so stop does not send an empty result; the
                // text arrives later through onSuccess.
                stop(mContext);
            }
        } else {
            // Any change of text, including to empty, restarts the 500 ms window.
            lastText = recognizeResult.getText();
            lastTime = System.currentTimeMillis();
        }
        CoreLogUtil.d("RecognitionAudio", "onSliceSuccess -------" + lastText);
    }

    @Override
    public void onSuccess(RecognizeRequest recognizeRequest, final String s) {
        CoreLogUtil.d("RecognitionAudio", "onSuccess ------------" + s);
        result(s);
    }

    @Override
    public int read(short[] samples, int length) {
        // Samples are 16-bit, so 512 samples ask for 1024 bytes.
        int byteLength = length * 2;
        byte[] buffer = new byte[byteLength];
        int readBytes = this.byteUtil.read(buffer, byteLength);
        // A negative byte count from the buffer is passed to the client as -1.
        if (readBytes < 0) {
            return -1;
        } else {
            short[] shorts = PcmConverter.toShorts(buffer, readBytes);
            if (shorts == null) {
                return -1;
            } else {
                System.arraycopy(shorts, 0, samples, 0, shorts.length);
                // The count returned is the length of the converted array, not the number of
                // samples requested.
                return shorts.length;
            }

        }
    }

    @Override
    public void release() {
        stopDown();
        // A running session is not cancelled first, and aaiClient must be non-null here.
        aaiClient.release();
        byteUtil.release();
    }

    /**
     * Reset by start(Context) so that each session can deliver exactly one result.
     */
    public boolean resultOnce = false;

    void result(final String s) {
        // The first call in a session wins, whether from onSuccess or from stop's empty result;
        // later calls are dropped.
        if (resultOnce) return;
        resultOnce = true;
        CRHAppCore.runUIThread(new Runnable() {
            @Override
            public void run() {
                if (mOnRecognitionAudioListener != null) {
                    // The Chinese full stop and comma are removed before the text reaches the
                    // listener.
                    String resultText = s.replace("。", "").replace("，", "" );
                    Log.d("RecognitionAudio", "result ----------------" + resultText);
                    mOnRecognitionAudioListener.onResult(resultText);
                }
            }
        });
    }

    @Override
    public void savePcmFileCallBack(String s) {

    }

    @Override
    public void saveWaveFileCallBack(String s) {

    }

    /**
     * The client's own start and stop hooks do nothing; sessions are driven by start(Context) and
     * stop(Context).
     */
    @Override
    public void start() {

    }

    @Override
    public void start(Context context) {
        QLog.d("RecognitionAudio", "start ---------------1");
        // The buffer is initialised before recognition is submitted, so the client has something
        // to read from.
        byteUtil.init();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                aaiClient.startRecognize(audioRecognizeRequest, RecognitionAudioTXHelper.this, null, null, audioRecognizeConfiguration, null); // 启动语音识别
            }
        });
        // These flags are reset on the caller's thread after the task is submitted, and writes are
        // only accepted once isStart becomes true.
        haveResult = false;
        isError = false;
        startDown();
        isStart = true;
        resultOnce = false;
        QLog.d("RecognitionAudio", "start ---------------2");
    }

    @Override
    public void stop() {
    }


    @Override
    public void stop(Context context) {
        isStart = false;
        QLog.d("RecognitionAudio", "stop ------------111");
        stopDown();
        int requestId = audioRecognizeRequest.getRequestId();
        executor.execute(new Thread(new Runnable() {
            @Override
            public void run() {
                if (aaiClient != null)
                    aaiClient.stopRecognize(requestId);
            }
        }));
        // With no slice text, an empty result is delivered so the listener still gets onResult;
        // otherwise the result comes from onSuccess.
        if (TextUtils.isEmpty(lastText))
            result("");
        lastTime = 0;
        lastText = "";
        byteUtil.clear();
    }

    @Override
    public void write(byte[] orginData) {
        if (!isStart)
            return;
        this.byteUtil.write(orginData);
    }
}
