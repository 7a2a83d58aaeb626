/*
 * Records audio through a RecordEngine and sends it for recognition over HTTP. Each audio buffer
 * the engine reports becomes an AudioChunk on a blocking queue, and run drains that queue, sending
 * each chunk as a multipart POST through a SliceTask on a fixed thread pool. Replies are parsed
 * into RecognizeResult and handled under the task's monitor. End-of-voice results are stored per
 * voiceId; once every voiceId in voiceIndexMap has one while the state is FINISH, the texts are
 * joined in registration order and given to the listener. Engine callbacks move the TaskState and
 * notify the listeners, while cancel and failTask stop recording, cancel pending tasks and shut
 * the pool down.
 */
package com.tencent.asr.engine.task;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import audio.record.engine.core.RecordCallback;
import audio.record.engine.core.RecordEngine;
import audio.record.engine.core.data.AudioBuffer;
import audio.record.engine.core.data.AudioCache;
import audio.record.engine.core.exception.RecordException;
import audio.record.engine.core.listener.AudioDataListener;
import com.qq.wx.voice.vad.AudioEncoder;
import com.tencent.asr.listener.ProgressListener;
import com.tencent.asr.listener.RecognizeListener;
import com.tencent.asr.listener.StateListener;
import com.tencent.asr.engine.TaskContext;
import com.tencent.asr.engine.chunk.AudioChunker;
import com.tencent.asr.engine.frame.FrameConfig;
import com.tencent.asr.engine.error.TaskException;
import com.tencent.asr.engine.error.ErrorCode;
import com.tencent.asr.engine.error.RecognizeError;
import com.tencent.asr.model.RecognizeRequest;
import com.tencent.asr.model.RecognizeResult;
import com.tencent.asr.model.param.VoiceParams;
import com.tencent.asr.network.HttpRequest;
import com.tencent.asr.network.api.ApiConfig;
import com.tencent.asr.network.exception.HttpException;
import com.tencent.asr.network.exception.HttpErrorCode;
import com.tencent.asr.network.parser.ResultParser;

/**
 * One task covers a whole recording session, from startRecognize through every voiceId the engine
 * reports, until success, failure or cancel.
 */
public class AudioRecognizeTask<T1, T2> extends RunnableTask{

    /**
     * Any of these listeners may stay null; every notification below checks for null before
     * calling.
     */
    private RecognizeListener listener ;
    private StateListener stateListener;
    private ProgressListener progressListener;

    /**
     * run stops once it sees CANCEL, or once it sees SUCCEED or FINISH after stopping with nothing
     * pending. failTask sets FAILED, but the cancel() it then calls replaces it with CANCEL.
     */
    public enum TaskState {
        WAITING, RECORDING, RECOGNIZING,FINISH, FAILED, SUCCEED, CANCEL
    }

    /**
     * Null until markRecording or another engine callback sets it.
     */
    private TaskState state;

    /**
     * Builds the HttpRequest that every chunk starts from: ApiConfig host and path, with the
     * scheme chosen by config.hasTail().
     */
    class RequestBuilder {
        /**
         * Needs either a template name or voice params. A non-empty template name takes
         * precedence, and the caller's paramsMap is merged last.
         */
        public HttpRequest buildRequest(RecognizeRequest request, Map<String, String> paramsMap, Map<String, String> header) throws HttpException  {
            StringBuilder urlBuilder = new StringBuilder();
            if (config.hasTail()) {
                urlBuilder.append(ApiConfig.httpsPrefix);
            } else {
                urlBuilder.append(ApiConfig.httpPrefix);
            }
            urlBuilder.append(ApiConfig.host);
            urlBuilder.append(ApiConfig.voicePath);
            String baseUrl = urlBuilder.toString();
            Log.d("RequestMessage", "RequestMessage=baseUrl: " + baseUrl);
            Map<String, String> paramValue = new HashMap<String, String>();

            String templateName = request.getTemplateName();
            VoiceParams voiceParams= request.getVoiceParams();
            // With neither a template name nor voice params the request cannot be described, so
            // REQUEST_PARA_ERROR is thrown; createRequest turns that into a cancel plus onFailure.
            if (TextUtils.isEmpty(templateName) && voiceParams == null) {
                throw new HttpException(HttpErrorCode.REQUEST_PARA_ERROR);
            }
            // When a template name is present, the four voice fields are not sent even if
            // voiceParams is set.
            if (!TextUtils.isEmpty(templateName)) {
                paramValue.put("template_name", templateName);
            } else {
                paramValue.put("sub_service_type", String.valueOf(voiceParams.getSubServiceType()));
                paramValue.put("engine_model_type", String.valueOf(voiceParams.getEngineModelType()));
                paramValue.put("result_text_format", String.valueOf(voiceParams.getResultTextFormat()));
                paramValue.put("res_type", String.valueOf(voiceParams.getResType()));
            }

            // timeout carries the frame config's buffer length; expired is the epoch-second value
            // that notifyVoiceProgress keeps one hour ahead.
            paramValue.put("timeout", String.valueOf(config.getBufferLength()));
            paramValue.put("source", String.valueOf(request.getSource()));
            paramValue.put("timestamp", String.valueOf(request.getTimestamp()));
            paramValue.put("expired", String.valueOf(expireTime));
            paramValue.put("nonce", String.valueOf(request.getNonce()));
            // Merged last, so a chunk's voice_id, seq and end overwrite any base key with the same
            // name.
            if (paramsMap != null && !paramsMap.isEmpty()) {
                paramValue.putAll(paramsMap);
            }

            HttpRequest httpRequest = new HttpRequest(baseUrl, paramValue, header);
            return httpRequest;

        }

    }

    /**
     * Turns an OkHttp response into a RecognizeResult. HTTP 200 maps to code 0 and any other
     * status to -1, with the HTTP message and the Set-Cookie header carried along.
     */
    class ResponseParser implements ResultParser<RecognizeResult> {

        @Override
        public RecognizeResult parse(Response response) throws HttpException {
            Log.d("AudioRecognizeTask", "AudioRecognizeResponseParser=response=" + response.toString());
            int code = response.code();
            String message = response.message();
            // Defaults to an empty string when the header is absent.
            String cookie = response.header("Set-Cookie", "");
            try {
                // The body is read once here; an IOException is reported below as
                // HTTP_BODY_READ_ERROR.
                String body = response.body().string();
                Log.d("AudioRecognizeTask", "AudioRecognizeResponseParser=body=" + body);
                if (TextUtils.isEmpty(body)) {
                    throw new HttpException(HttpErrorCode.HTTP_BODY_READ_ERROR);
                }
                JSONObject bodyObject = new JSONObject(body);
                int errorCode;
                String voiceId = "";
                int seq = -1;
                String text = "";
                if (code == 200) {
                    errorCode = 0;
                } else {
                    errorCode = -1;
                }

                // voice_id and seq are required, and a missing one raises JSONException, reported
                // as HTTP_BODY_PARA_NOT_EXIST. text is optional: a body of
                // {"voice_id":"a","seq":3} gives text "".
                voiceId = bodyObject.getString("voice_id");
                seq = bodyObject.getInt("seq");
                if (bodyObject.has("text")) {
                    text = bodyObject.getString("text");
                } else {
                    text = "";
                }

                RecognizeResult result = new RecognizeResult(voiceId, seq, text, errorCode, message, cookie);
                return result;
            } catch (IOException ex) {
                throw new HttpException(HttpErrorCode.HTTP_BODY_READ_ERROR);
            } catch(JSONException e) {
                throw new HttpException(HttpErrorCode.HTTP_BODY_PARA_NOT_EXIST);
            }

        }

    }

    /**
     * 分片传输音频任务
     * */
    class SliceTask extends StreamTask<RecognizeRequest, RecognizeResult> {
        /**
         * The chunk this request carries, and the cookie held for its voiceId when the task was
         * created; on code 107, onSuccess compares this cookie with the stored one.
         */
        AudioChunk slice;
        String cookie;


        public SliceTask(RecognizeRequest recognizeRequest, OkHttpClient okHttpClient, ExecutorService executorService, AudioChunk slice, String cookie) {

            // Every SliceTask gets its own ResponseParser and shares the task's HTTP client and
            // executor.
            super(recognizeRequest, new ResponseParser(), okHttpClient, executorService, null);
            this.slice = slice;
            this.cookie = cookie;
        }

        /**
         * SliceTask的创建请求 rawData
         * */
        @Override
        protected HttpRequest createRequest() {
            // Builds the multipart body for one chunk. It returns null when buildRequest throws,
            // after cancelling the whole task and calling onFailure.
            HttpRequest httpRequest = null;
            Map<String,String> paramValue = new HashMap<String,String>();
            Map<String,String> header = new HashMap<String,String>();
            int seq = slice.seq;
            // seq_type is 0 for seq 0, and endFlag + 1 otherwise. So seq 5 with endFlag 0 gives 1,
            // and seq 5 with endFlag 1 gives 2.
            int seqType = 0;
            if (seq != 0) {
                seqType = slice.endFlag + 1;
            }
            //获取音频数据speexData
            byte[] speexData = slice.getEncodedAudio();
            // An empty chunk still produces a well-formed body with an empty data part.
            if (speexData == null) {
                speexData = new byte[0];
            }
            //获取md5
            try {
                String md5Hex = bytesToHex(MessageDigest.getInstance("MD5").digest(speexData));
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            Log.d("AudioRecognizeTask", "getRequestMessage: speexData=" +speexData.length);
            // The same boundary must appear in the body separators and in both content-type
            // values.
            String boundary = "----WebKitFormBoundarybS1Fvrpes3yfBSvu";
            String cmdTag = "id_0";

            // voice_id, seq and end go into the query parameters; onSuccess reads end back from
            // there.
            paramValue.put("voice_id", slice.voiceId);
            paramValue.put("seq", String.valueOf(seq));
            paramValue.put("end", String.valueOf(slice.endFlag));

            // A Cookie header is sent only when an earlier reply for this voiceId stored one.
            if (!TextUtils.isEmpty(cookie)) {
                header.put("Cookie", cookie);
            }

            String pageID = "55555";
            int cmd = 0;
            // JSON descriptor for the first form part; seq and seq_type repeat the values computed
            // above.
            String para = "{" +
                    "\"cmd\":" + cmd + "," +
                    "\"case_id\":\"" + cmdTag + "\"," +
                    "\"voice_id\":\"" + slice.voiceId + "\"," +
                    "\"model_type\":0," +
                    "\"client_info\":\"" + pageID + "\"," +
                    "\"seq\":" + seq + "," +
                    "\"seq_type\":" + seqType + "," +
                    "\"voice_file_type\":1," +
                    "\"voice_encode_type\":1" + "}";

            header.put("Content-type", "multipart/form-data;boundary=" + boundary + "\r\n");

            // voiceid is set on the map returned by getExtraHeaders before that map is merged into
            // this request's headers.
            HashMap<String, String> extHeader = AudioRecognizeTask.this.request.getExtraHeaders();
            if (extHeader != null) {
                extHeader.put("voiceid", slice.voiceId);
                header.putAll(extHeader);
            }

            //构建参数
            String parastring = "--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"para\"" + "\r\n"
                    + "Content-Type: application/octet-stream" + "\r\n"
                    + "\r\n"
                    + para
                    + "\r\n"
                    + "--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"data\"\r\n"
                    + "Content-Type: application/octet-stream\r\n\r\n";

            byte[] parastringData = parastring.getBytes();
            byte[] lastData = ("\r\n" + "--" + boundary + "--" + "\r\n\r\n").getBytes();
            // The three arrays are copied end to end. With 200 header bytes, 640 audio bytes and
            // 48 trailer bytes, the message is 888 bytes long and the audio starts at offset 200.
            byte[] requestMessage = new byte[parastringData.length + speexData.length + lastData.length];
            System.arraycopy(parastringData, 0, requestMessage, 0, parastringData.length);
            System.arraycopy(speexData, 0, requestMessage, parastringData.length, speexData.length);
            System.arraycopy(lastData, 0, requestMessage, parastringData.length + speexData.length, lastData.length);
            try {
                httpRequest = new RequestBuilder().buildRequest(AudioRecognizeTask.this.request, paramValue, header);
                byte[] requestMessageSend = null;
                // An optional post-processor may replace the whole body; a null return keeps the
                // original bytes.
                if (postProcessor != null) {
                    requestMessageSend = postProcessor.process(requestMessage);
                }
                if (requestMessageSend != null) {
                    requestMessage = requestMessageSend;
                }
                httpRequest.setBody(RequestBody.create(MediaType.parse("multipart/form-data; boundary=" + boundary + "\r\n"), requestMessage));
            } catch (HttpException e) {
                AudioRecognizeTask.this.cancel();
                if (AudioRecognizeTask.this.listener != null) {
                    AudioRecognizeTask.this.listener.onFailure(AudioRecognizeTask.this.request, new RecognizeError(e.getCode(), e.getMessage()), null);
                }
            }
            return httpRequest;
        }

        /**
         * Dispatches on the result code. 0 records progress or the final result. 110 re-chunks the
         * voice from the cache when the returned seq lies outside the active chunker's range. 107
         * drops a matching stale cookie and requeues the chunk. Any other code fails the task.
         */
        @Override
        protected void onSuccess(HttpRequest httpRequest, RecognizeResult recognizeResult) {
            // Replies of all chunks are handled under one lock, as they share the task's maps and
            // counters.
            synchronized (AudioRecognizeTask.this) {
                if (recognizeResult == null) {
                    return;
                }
                // The end flag is read back from the request parameters, so it reflects the chunk that
                // was actually sent. isEnd belongs to this chunk alone, as chunks return concurrently.
                String endFlag = httpRequest.getParams().get("end");
                boolean isEnd = "1".equals(endFlag);

                int httpRetCode = recognizeResult.getCode();
                if (httpRetCode == 0) {
                    // Any successful reply ends re-chunking for this voice by dropping its chunker
                    // entry.
                    vadSegmenters.remove(slice.voiceId);
                    if (isEnd) {
                        //标记结束分片
                        engine.getAudioCache().markVoiceEnd(recognizeResult.getVoiceId());
                        //标记分片结束
                        notifySliceSuccess(recognizeResult.getVoiceId());
                    }
                    // An end reply records the last finished voice and drops its cookie. Otherwise
                    // the first non-empty cookie seen for the voice is kept, and later cookies do
                    // not replace it.
                    if (isEnd) {
                        endVoiceId = recognizeResult.getVoiceId();
                        //删除cookie
                        if (cookieMap.containsKey(slice.voiceId)) {
                            cookieMap.remove(slice.voiceId);
                        }
                    } else {
                        String cookie = recognizeResult.getCookie();
                        if (!TextUtils.isEmpty(cookie)) {
                            if (!cookieMap.containsKey(recognizeResult.getVoiceId())) {
                                cookieMap.put(recognizeResult.getVoiceId(), cookie);
                            }
                        }
                    }
                    // Removing the task before handleResult keeps allTasksEmpty accurate for run's
                    // exit test.
                    removeSliceTask(slice.voiceId, this);
                    handleResult(recognizeResult, isEnd);

                    Log.i("AsrEngine", "---currentVoiceId===" + endVoiceId + "---isVoiceEnd====" + isEnd + "----audioRecognizeTaskState====" + String.valueOf(state));


                    /* 当isEnd 为true 的时候则层结束状态，否者为等待状态，当结果回来的时候，如果是 isEnd 确定不为空和判断 这个endVoiceId 是不是为最后一个语音的 */
                    if (results.size() == voiceIndexMap.size() && isEnd && state == TaskState.FINISH) {
                        // Success is declared only when every voiceId reported by the engine, the most
                        // recent included, has its end result, whatever order the results come in.
                        markSucceeded();
                    }
                    // Each success resets the counter, so the limit counts 110 replies that arrive
                    // with no successful reply between them.
                    retryCount = 0;
                } else if (httpRetCode == 110) {
                    // With the default maximum of 10, failTask runs on the twelfth such reply,
                    // when retryCount is 11.
                    if (retryCount > maxRetryCount) {
                        failTask(null, new TaskException(ErrorCode.RETRY_VOICE_FLOW_TOO_MUCH));
                    }
                    retryCount++;
                    //返回的序号不在当前切分范围内时，取消该语音的任务并从缓存重新切分发送
                    AudioChunker vadSegmenter = vadSegmenters.get(slice.voiceId);
                    // The empty branch covers a returned seq inside [startIndex, frameCount] of
                    // the active chunker, so nothing is resent. For example, with start 4 and
                    // frameCount 20, seq 7 does nothing.
                    if (vadSegmenter != null
                            && (recognizeResult.getSeq() >= vadSegmenter.getStartIndex() && recognizeResult.getSeq() <= vadSegmenter
                            .getFrameCount())) {

                    } else {
                        // Otherwise the voice's in-flight chunks are cancelled. A new AudioChunker
                        // then starts at the returned seq over the whole cached audio, which is
                        // blockCount*blockSize+tailSize samples (for example 10*320+100 = 3300),
                        // and feeds sliceQueue for run to send.
                        if (vadSegmenter != null) {
                            vadSegmenter.cancel();
                        }
                        cancelVoiceTasks(slice.voiceId);
                        AudioCache.RecordParams params = engine.getAudioCache().getRecordParams(slice.voiceId);

                        short[] audio = engine.getAudioCache().getAudio(slice.voiceId, 0,
                                params.getBlockCount() * params.getBlockSize() + params.getTailSize());

                        vadSegmenter = new AudioChunker(slice.voiceId, recognizeResult.getSeq(), audio, params, sliceQueue);
                        vadSegmenters.put(slice.voiceId, vadSegmenter);
                        vadSegmenter.splitAndEnqueue();
                    }
                } else if (httpRetCode == 107) {
                    //cookie 失效后恢复使用
                    if (!TextUtils.isEmpty(cookie)) {
                        String storedCookie = cookieMap.get(slice.voiceId);
                        if (!TextUtils.isEmpty(storedCookie) && storedCookie.equals(cookie)) {
                            cookieMap.remove(slice.voiceId);
                        }
                        try {
                            sliceQueue.put(slice);
                        } catch (InterruptedException e) {
                        }
                    } else {
                        failTask(null, new TaskException(recognizeResult.getCode(), recognizeResult.getMessage()));
                    }

                } else {
                    failTask(null, new TaskException(recognizeResult.getCode(), recognizeResult.getMessage()));
                }
            }
        }

        @Override
        protected synchronized void onCancel(HttpRequest httpRequest) {
            // Reached under taskLock from cancelVoiceTasks, so it must not wait for the lock the
            // replies are handled under.
        }

        /**
         * A transport-level HttpException fails the whole task under the same monitor as
         * onSuccess.
         */
        @Override
        public void onResponse(HttpRequest httpRequest, HttpException e) {
            synchronized (AudioRecognizeTask.this) {
                failTask(null, new TaskException(e.getCode(), e.getMessage()));
            }
        }

        @Override
        public synchronized void onFinish(HttpRequest httpRequest, boolean isSuccess) {

        }

        @Override
        public synchronized void onProgress(HttpRequest httpRequest, int progressRate) {
        }

        /**
         * Any error callback fails the task with HTTP_RESPONSE_FAILED, and the given code and
         * message are not passed on.
         */
        @Override
        public void onError(HttpRequest httpRequest, int errorCode, String message) {
            synchronized (AudioRecognizeTask.this) {
                failTask(null, new TaskException(ErrorCode.HTTP_RESPONSE_FAILED));
            }
        }
    }

    /**
     * 音频编码对象
     * */
    public static class AudioChunk {
        String voiceId;
        int seq;
        int endFlag;
        AudioBuffer audio;
        /**
         * Each chunk gets its own encoder instance.
         */
        AudioEncoder vadEncoder;
        /**
         * 音频片段的构造函数
         * @param voiceId 当前的voiceId
         * @param seq 当前音频的序号
         * @param endFlag 当前是否是结束片段
         * @param audio 音频对应的buffer数据
         * */
        public AudioChunk(String voiceId, int seq, int endFlag, AudioBuffer audio) {
            this.voiceId = voiceId;
            this.seq = seq;
            this.endFlag = endFlag;
            this.audio = audio;
            this.vadEncoder = new AudioEncoder();
        }

        /**
         * Converts 16-bit samples to little-endian bytes, low byte first, so sample 0x1234 becomes
         * 0x34, 0x12. The array passed to vadEncoder.encode is the one returned.
         */
        public byte[] getEncodedAudio() {
            if (audio != null && audio.getData() != null) {
                short[] shorts = audio.getData();
                byte[] bs = new byte[shorts.length * 2];

                int index = 0;
                for(int i = 0;i < shorts.length; i ++) {
                    bs[index] = (byte) (shorts[i] & 0xFF);
                    bs[index + 1] = (byte) ((shorts[i] >> 8) & 0xFF);
                    index += 2;
                }
                vadEncoder.encode(bs);
                return bs;
            }
            // A null buffer or null data yields an empty array.
            return new byte[0];
        }
    }

    /**
     * Latest voiceId announced through onNewVoiceId.
     */
    private String lastVoiceId;
    /**
     * voiceId of the most recent end reply; it is only logged.
     */
    private String endVoiceId;

    /**
     * Unbounded queue, filled by the audio listener, by the 107 requeue and by the AudioChunker it
     * is passed to, and drained by run.
     */
    private BlockingQueue<AudioChunk> sliceQueue;
    /**
     * taskLock guards pendingTasks, and stateLock guards stopped and the send-and-exit step in
     * run. Reply handling uses the task object's own monitor instead.
     */
    private final Object taskLock = new Object();
    private final Object stateLock = new Object();
    /**
     * Fixed pool sized by config.getFrameCount(). All SliceTasks share it, and cancel or the end
     * of run shuts it down.
     */
    private final ExecutorService executor;
    private com.tencent.asr.listener.AudioPostProcessor postProcessor;

    /**
     * 根据voiceId获取当前的 (Integer)index key
     *
     * @param voiceId 当前语音的ID
     * @return index
     */
    private int getSequence(String voiceId) {
        // Returns the voiceId's position in registration order, or -1 for a voiceId that
        // onNewVoiceId never registered. The third registered voiceId gives 2.
        String indexStr = this.voiceIndexMap.get(voiceId);
        return TextUtils.isEmpty(indexStr) ? -1 : Integer.parseInt(indexStr);
    }

    /**
     * 添加一个切片任务
     *
     * @param voiceId    语音的ID号
     * @param sliceTask  任务对象
     */
    private void addSliceTask(String voiceId, SliceTask sliceTask){
        // The voiceId's list is registered with its first task, so cancelVoiceTasks and
        // cancelAllTasks reach every task started.
        synchronized (taskLock) {
            List<SliceTask> taskList = this.pendingTasks.get(voiceId);
            if (taskList == null) {
                taskList = new ArrayList<SliceTask>();
                this.pendingTasks.put(voiceId, taskList);
            }
            taskList.add(sliceTask);
        }
    }
    /**
     * 移除一个切片任务
     *
     * @param voiceId    语音的ID号
     * @param sliceTask  任务对象
     */
    private void removeSliceTask(String voiceId, SliceTask sliceTask){
        // Emptied lists stay in the map, and allTasksEmpty treats them as done.
        synchronized (taskLock) {
            List<SliceTask> taskList = this.pendingTasks.get(voiceId);
            if (taskList != null) {
                taskList.remove(sliceTask);
            }
        }
    }

    /**
     * byte转hex
     * @param b 要转换的字节
     * @return hex字符
     */
    public String byteToHex(byte b) {
        // Writes the high nibble first, with lowercase digits from Character.forDigit. Byte -1
        // gives "ff" and byte 10 gives "0a".
        char[] destChars = new char[2];
        int nibble = (b >> 4) & 0xf;
        destChars[0] = Character.forDigit(nibble, 16);
        nibble = b & 0xf;
        destChars[1] = Character.forDigit(nibble, 16);
        return new String(destChars);
    }
    /**
     * byte转hex
     * @param bytes 要转换的字节
     * @return hex字符
     */
    public String bytesToHex(byte[] bytes) {
        // Two characters per byte, so a 16-byte digest yields 32 characters.
        StringBuffer md5str = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            md5str.append(byteToHex(bytes[i]));
        }
        return md5str.toString();
    }
    public int getUniqueId() {
        return uniqueId;
    }

    /**
     * Inverts voiceIndexMap into an array indexed by registration position, then joins each
     * voice's stored end text in that order. For example, {b:1, a:0} gives keys [a, b] and the
     * text of a followed by b. Its only caller is markSucceeded, which runs after results.size()
     * equals voiceIndexMap.size().
     */
    private String buildResultText() {
        StringBuffer text = new StringBuffer();
        int size = voiceIndexMap.size();
        String[] keys = new String[size];
        for (Map.Entry<String, String> entry : voiceIndexMap.entrySet()) {
            keys[Integer.parseInt(entry.getValue())] = entry.getKey();
        }
        for (int i=0; i < size; i++) {
            text.append(results.get(keys[i]).getText());
        }
        return text.toString();
    }

    public void setRecognizeListener(RecognizeListener recognizeListener) {
        this.listener = recognizeListener;
    }
    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }
    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * Starts recording, then loops: each poll waits at most 50 ms and any chunk is sent unless the
     * task is cancelled. The loop ends on CANCEL, or once stopped with no pending SliceTask, an
     * empty queue and state SUCCEED or FINISH.
     */
    @Override
    public void run() {

        // A nonzero return means failTask has already run, so no polling starts.
        if ((Integer)startRecognize() != 0) {
            return;
        }
        // 任务结束或取消之前，持续取出音频分片并发送
        while (!finished) {
            AudioChunk slice = null;
            try {
                // 50ms 未取到认为无新数据
                slice = sliceQueue.poll(50, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
            }
            // Sending and the exit test share stateLock, so stopped cannot change between them.
            synchronized (stateLock) {
                if (slice != null) {
                    if (state != TaskState.CANCEL) {
                        startSliceTask(slice);
                    }
                }
                if ((stopped && allTasksEmpty() && sliceQueue.isEmpty() && (state==TaskState.SUCCEED || state == TaskState.FINISH)) || state == TaskState.CANCEL) {
                    finished = true;
                    continue;
                }
            }
        }
        if (this.executor != null) {
            this.executor.shutdown();
        }
    }

    /**
     * 退出的时候用于取消所有的任务
     * */
    private void cancelAllTasks() {
        synchronized (taskLock) {
            Iterator it = pendingTasks.keySet().iterator();
            while (it.hasNext()) {
                String voiceId = (String)it.next();
                cancelVoiceTasks(voiceId);
            }
        }
    }

    /**
     * 根据voiceId去取消语音的任务
     *
     * @param voiceId 语音的ID号
     */
    private void cancelVoiceTasks(String voiceId) {
        // Each task is cancelled and removed from its list. The list stays registered, so a later
        // addSliceTask for the same voice reuses it.
        synchronized (taskLock) {
            List<SliceTask> tasks = pendingTasks.get(voiceId);
            if (tasks!=null) {
                Iterator<SliceTask> it = tasks.iterator();
                while(it.hasNext()) {
                    SliceTask task = it.next();
                    task.cancel();
                    it.remove();
                }
            }
        }
    }

    /**
     * voiceId to the SliceTasks started for it and not yet removed by a successful reply or a
     * cancel.
     */
    private Map<String, List<SliceTask>> pendingTasks;
    /**
     * End result per voiceId, filled by handleResult.
     */
    private Map<String, RecognizeResult> results;
    /**
     * Active re-chunker per voiceId, created after a 110 reply.
     */
    private Map<String, AudioChunker> vadSegmenters;

    /**
     * Read by run's loop and set only inside run.
     */
    private volatile boolean finished = false;
    /**
     * Set by stopRecording and cancel under stateLock.
     */
    private boolean stopped = false;
    /**
     * Epoch seconds one hour ahead: a current time of 1,000,000 s gives 1,003,600.
     */
    private long expireTime;
    private int maxRetryCount = 10;
    private int retryCount = 0;
    /**
     * voiceId to a cookie from an earlier reply, attached to that voice's later chunks.
     */
    private Map<String, String> cookieMap;
    
    // 次序管理, 识别结果按次序输出
    /**
     * voice的ID和自增的index key
     * */
    private Map<String, String> voiceIndexMap;

    private com.tencent.asr.engine.listener.TaskListener taskCallback;

    private RecognizeRequest request;

    /**
     * Supplies the pool size, the URL scheme and the timeout parameter.
     */
    private final FrameConfig config;

    private OkHttpClient httpClient;

    private RecordEngine engine ;

    /**
     * 创建一个识别任务
     *
     * @param request 识别的请求
     * @param engine 底层的识别引擎
     */
    public AudioRecognizeTask(RecognizeRequest request, RecordEngine engine, com.tencent.asr.engine.listener.TaskListener taskCallback, OkHttpClient httpClient, TaskContext context, FrameConfig config, com.tencent.asr.listener.AudioPostProcessor postProcessor) {
        // config must be non-null, because the pool size is read from it here.
        super(context);
        this.request = request;
        this.engine = engine;
        this.taskCallback = taskCallback;
        this.httpClient = httpClient;

        this.config = config;
        this.executor = Executors.newFixedThreadPool(this.config.getFrameCount());
        sliceQueue = new LinkedBlockingDeque<AudioChunk>();
        cookieMap = new HashMap<String, String>();
        pendingTasks = new HashMap<String, List<SliceTask>>();
        // 用于存放结果和提交次序
        results = new HashMap<String, RecognizeResult>();
        voiceIndexMap = new HashMap<String, String>();
        vadSegmenters = new HashMap<String, AudioChunker>();


        this.uniqueId = request.getUniqueId();
        // Starts the expiry one hour past the current time in epoch seconds.
        expireTime = System.currentTimeMillis() / 1000 + 60 * 60;

        this.postProcessor = postProcessor;
    }

    /**
     * 收到结束音频片段时调用，当前不做处理。
     *
     * @param voiceId 音频片段对应的语音的ID
     */
    private void onSliceStart(String voiceId) {
    }

    /**
     *  当前音频分片发送结束返回成功的时候
     *
     *  @param voiceId 当前的语音对应ID号
     * */
    private void notifySliceSuccess(String voiceId) {
        // Reports the voice's registration index after its end chunk succeeds.
        if (stateListener != null) {
            stateListener.onSliceSent(request, getSequence(voiceId));
        }
    }

    /**
     * 标识为正在识别的通知。
     *
     * @param voiceId 当前语音的ID号
     */
    private void markRecognizing(String voiceId){
        // Engine callback: sets RECOGNIZING and reports the voice's index.
        this.state = TaskState.RECOGNIZING;
        if (stateListener != null) {
            stateListener.onRecognizing(request, getSequence(voiceId));
        }
    }
    /**
     * 通知当前上传数据的进度
     *
     *  @param progressRate 进度
     * */
    private void notifyProgressRate(int progressRate) {
        if (stateListener != null) {
            stateListener.onProgress(request, progressRate);
        }
    }

    /**
     * 标识开始录音，并通知状态监听器。
     * */
    private void markRecording(){
        this.state = TaskState.RECORDING;
        if (stateListener != null) {
            stateListener.onRecordStart(request);
        }
    }

    /**
     * 标识引擎成功识别
     * */
    private void markSucceeded(){
        // Runs under the task monitor from onSuccess. It notifies taskCallback.onStart, then
        // passes the joined text to the listener's onSuccess.
        state = TaskState.SUCCEED;
        if (taskCallback != null) {
            taskCallback.onStart(request);
        }
        if (listener != null) {
            listener.onSuccess(request, buildResultText());

        }
    }

    /**
     * 标识识别流程结束
     * */
    private void markFinished() {
        // onSuccess needs FINISH to declare success, and run needs SUCCEED or FINISH to exit.
        this.state = TaskState.FINISH;
        if (stateListener != null) {
            stateListener.onRecordFinish(request);
        }
        if (state == TaskState.CANCEL) {
            if (taskCallback != null) {
                taskCallback.onStart(request);
            }
        }
    }

    /**
     * 标识引擎取消
     * */
    public boolean cancel() {
        // CANCEL is marked first so the audio listener and run stop queuing and sending. Then the
        // engine stops, stopped is set, every SliceTask is cancelled, the map is cleared and the
        // pool is shut down. Returns true in every case.
        markCancelled();
        //尽快停止录音
        engine.stopRecord();
        synchronized (stateLock) {
            stopped = true;
        }
        //取消所有的任务
        cancelAllTasks();
        // Clearing after cancelAllTasks leaves allTasksEmpty true for run's exit test.
        pendingTasks.clear();
        //关闭任务线程对象
        executor.shutdown();
        return true;
    }

    /**
     * 触发停止录音
     * */
    public boolean stopRecording() {
        // Stops the engine and sets stopped without touching pending tasks. In-flight replies are
        // still handled, and run exits only after they finish.
        Log.i("debug","AudioRecoginizeTask stop task");
        engine.stopRecord();
        synchronized (stateLock) {
            stopped = true;
        }
        return true;
    }

    private void markCancelled() {
        this.state = TaskState.CANCEL;
    }

    /**
     * 标记失败的方法
     *
     * @param exception      识别的异常对象
     * @param error          错误对象
     */
    private void failTask(RecognizeError exception, TaskException error) {
        // cancel() overwrites FAILED with CANCEL, so run ends on its next pass. The listener
        // receives whichever error object was given, with the other one null.
        state = TaskState.FAILED;
        cancel();
        if (listener != null) {
            listener.onFailure(request, exception, error);
        }

        if (taskCallback != null) {
            taskCallback.onCancel(request);
        }
    }

    /**
     * True when every list is empty, which includes a map with no keys.
     */
    private boolean allTasksEmpty() {
        synchronized (taskLock) {
            boolean allEmpty = true;
            Iterator<String> it = pendingTasks.keySet().iterator();
            while (it.hasNext()) {
                if (!pendingTasks.get(it.next()).isEmpty()) {
                    allEmpty = false;
                    break;
                }
            }
            return allEmpty;
        }
    }

    private void startSliceTask(AudioChunk slice) {
        // The cookie is read when the task is created, so a cookie stored by a later reply reaches
        // only chunks sent after it. A TaskException from execute fails the whole task.
        SliceTask sliceTask = new SliceTask(request, httpClient, executor, slice, cookieMap.get(slice.voiceId));
        addSliceTask(slice.voiceId, sliceTask);
        try {
            sliceTask.execute();
        } catch (TaskException e) {
            failTask(null, new TaskException(e.getErrorCode(), e.getMessage()));
        }
    }

    /** 标识录音结束
     * @param isCallbackEnd 是否将任务置为结束并停止录音
     * notifyVoiceFinished  的调用是在引擎内部
     * */
    private void notifyVoiceFinished(boolean isCallbackEnd) {
        // isCallbackEnd true sets FINISH and stops recording. Either way,
        // progressListener.onVoiceFinish and taskCallback.onEnd are called.
        if (isCallbackEnd) {
            this.state = TaskState.FINISH;
            this.stopRecording();
        }
        if (this.progressListener != null) {
            this.progressListener.onVoiceFinish(request);
        }
        if (this.taskCallback != null) {
            this.taskCallback.onEnd(request, isCallbackEnd);
        }
    }

    /** 标识片段录音结束
     * @param isCallbackEnd 是否将任务置为结束并停止录音
     * notifySliceFinished  的调用是在引擎内部
     * */
    private void notifySliceFinished(boolean isCallbackEnd) {
        // Same as notifyVoiceFinished, but reports through onSliceFinish and onStatusChanged.
        if (isCallbackEnd) {
            this.state = TaskState.FINISH;
            this.stopRecording();
        }
        if (this.progressListener != null) {
            this.progressListener.onSliceFinish(request);
        }
        if (this.taskCallback != null) {
            this.taskCallback.onStatusChanged(request, isCallbackEnd);
        }
    }

    /**
     * 开始录音
     *
     * @return 0 表示成功，-1 表示失败
     */
    public Object startRecognize() {
        // Registers the record callback and the audio listener before startRecord, so no callback
        // or buffer is missed. Returns 0, or -1 after failTask when the engine throws, boxed as
        // Object so run casts it back.
        int errorCode = 0;
        synchronized (stateLock) {
            try {
                engine.setRecordCallback(new RecordCallback() {
                    @Override
                    public void onVoiceProgress(String voiceId) {
                        notifyVoiceProgress(voiceId);
                    }

                    @Override
                    public void onVoiceFinish(boolean isCallbackEnd) {
                        notifyVoiceFinished(isCallbackEnd);
                    }

                    @Override
                    public void onVoiceStart(String voiceId) {
                        notifyVoiceStart(voiceId);
                    }

                    // Registration here fixes each voice's output position; results for an
                    // unregistered voice report index -1.
                    @Override
                    public void onNewVoiceId(String voiceId) {
                        setLastVoiceId(voiceId);
                    }

                    @Override
                    public void onError(RecordException recordException) {
                        failTask(new RecognizeError(recordException.getCode(), recordException.getMessage()), null);
                    }

                    @Override
                    public void onProgress(int progressRate) {
                        notifyProgressRate(progressRate);
                    }

                    @Override
                    public void onSliceFinish(boolean isCallbackEnd) {
                        notifySliceFinished(isCallbackEnd);
                    }

                    @Override
                    public void onRecognizing(String voiceId) {
                        markRecognizing(voiceId);
                    }

                    // markFinished sets FINISH; with isCallbackEnd false, the listener also gets
                    // an empty success text.
                    @Override
                    public void onFinish(boolean isCallbackEnd) {
                        markFinished();
                        if (isCallbackEnd == false && listener != null) {
                            listener.onSuccess(request, "");
                        }

                    }

                    @Override
                    public void onStart() {
                        markRecording();
                    }
                });

                /**
                 * 注册音频数据的监听
                 * */
                engine.setAudioDataListener(new AudioDataListener() {
                    // Chunks are dropped once the state is CANCEL. put on the unbounded queue does
                    // not wait for space.
                    @Override
                    public void onAudioData(String voiceId, int seq, AudioBuffer audioData) {
                        AudioChunk slice = new AudioChunk(voiceId, seq, 0, audioData);
                        try {
                            if (state != TaskState.CANCEL) {
                                sliceQueue.put(slice);
                            }
                        } catch (InterruptedException e1) {
                        }
                    }

                    @Override
                    public void onAudioEnd(String voiceId, int seq, AudioBuffer audioData) {
                        onSliceStart(voiceId);
                        AudioChunk slice = new AudioChunk(voiceId, seq, 1, audioData);
                        try {
                            if (state != TaskState.CANCEL) {
                                sliceQueue.put(slice);
                            }
                        } catch (InterruptedException e1) {
                        }
                    }
                });
                /**
                 * 开始录音
                 * */
                engine.startRecord();

            } catch (RecordException recordException) {
                failTask(new RecognizeError(recordException.getCode(), recordException.getMessage()), null);
                return -1;
            }

        }
        return errorCode;
    }

    /**
     * An end result is stored and reported as a segment, state becomes FINISH when a listener
     * exists, and the voice's cookie is dropped. Any other result with non-null text goes to
     * onSliceSuccess.
     */
    private void handleResult(RecognizeResult recognizeResult, boolean isSliceEnd) {
        if (recognizeResult == null) {
            return;
        }
        if (isSliceEnd) {
            results.put(recognizeResult.getVoiceId(), recognizeResult);
        }

        if (isSliceEnd) {
            if (listener != null) {
                listener.onSegmentSuccess(request, recognizeResult, getSequence(recognizeResult.getVoiceId()));
                state = TaskState.FINISH;
            }

            if (cookieMap.containsKey(recognizeResult.getVoiceId())) {
                cookieMap.remove(recognizeResult.getVoiceId());
            }
        } else {
            if (listener != null &&  recognizeResult.getText() != null) {
                listener.onSliceSuccess(request, recognizeResult, getSequence(recognizeResult.getVoiceId()));
            }
        }
    }

    /**
     * 此处返回的是 index 字段的key，SetLastVoiceID的目的就是要知道 什么时候才是结束语音。
     * @param lastVoiceId 最新的语音ID
     * */
    private void setLastVoiceId(String lastVoiceId) {

        // A repeated voiceId keeps its first index, and a new one gets the current map size: after
        // a and b, c gets 2.
        if (!voiceIndexMap.containsKey(lastVoiceId)) {

            voiceIndexMap.put(lastVoiceId, String.valueOf(voiceIndexMap.size()));
        }
        this.lastVoiceId = lastVoiceId;
    }

    private void notifyVoiceStart(String voiceId) {
        if (stateListener != null) {
            stateListener.onVoiceStart(request, getSequence(voiceId));
        }
    }

    /**
     * 通知当前进度
     * @param voiceId 还在录音的voiceId
     * */
    private void notifyVoiceProgress(String voiceId) {
        if (stateListener != null) {
            stateListener.onVoiceProgress(request, getSequence(voiceId));
        }
        // Each progress callback pushes the expiry one hour past now, for use by requests built
        // afterwards.
        expireTime = System.currentTimeMillis() /1000 + 60 * 60;
    }


}
