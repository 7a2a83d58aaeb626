/*
 * Decodes the first track of an audio file with MediaCodec, plays the PCM through an AudioTrack
 * and passes decoded buffers to an OnBufferOutListener. prepare() starts a worker thread that runs
 * run(). That thread opens the extractor and decoder, waits for start() or release(), then starts
 * an ExtractorRunnable thread that feeds compressed samples while the worker drains output. The
 * feeder holds its own lock for each pass and the worker holds this object's lock for each buffer,
 * so stop() and release() wait for work in progress before freeing. onStart and onComplete are
 * posted to the main thread, and onComplete is posted only at end of stream.
 */
package com.obrito.module.ai.util;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

import me.lake.librestreaming.tools.LogTools;

public class Mp3Decoder implements Runnable {

    /**
     * Milliseconds between the end of decoding and the onComplete callback on the main thread.
     */
    public static final long DELAY_TIME = 500L;
    private MediaFormat inputFormat;
    /**
     * Microseconds each dequeue call waits for a buffer: 50000 is 50 ms, so an idle loop goes back
     * to its stop checks about that often.
     */
    private long TIMEOUT_US = 50000;
    /**
     * Both fields are created by init() on the worker thread and used by both threads. They are
     * released and nulled either by run() at end of stream or by release().
     */
    private MediaCodec mDecoder;
    private MediaExtractor mExtractor;

    /**
     * run() reads this field for every output buffer, so a new listener takes effect from the next
     * buffer.
     */
    public void setOnBufferOutListener(OnBufferOutListener onBufferOutListener) {
        this.onBufferOutListener = onBufferOutListener;
    }

    private OnBufferOutListener onBufferOutListener;

    private String mp3Path;
    /**
     * Bound to the main looper, so status callbacks run on the UI thread whatever thread posts
     * them.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by start() and cleared by stop(). run() waits for true before playing and leaves its
     * drain loop when it turns false.
     */
    private boolean isRunning = false;
    /**
     * Set by release() so a worker still waiting for start() can return.
     */
    private boolean isReleased = false;

    /**
     * The input half of the pipeline. It runs on its own thread and moves samples from the
     * extractor into decoder input buffers.
     */
    private class ExtractorRunnable implements Runnable {

        synchronized void stop() {
            isStop = true;
        }

        /**
         * Also read by run() through feeder.isStop, so stopping the feeder ends the drain loop as
         * well.
         */
        private boolean isStop;

        @Override
        public void run() {
            // Feeds the decoder until end of stream or stop(). Exceptions are printed and the loop
            // retries on the next pass. Each pass holds the lock stop() takes, so once stop()
            // returns no read or queue call is running and release() may free the extractor and
            // decoder.
            while (!isStop) {
                synchronized (this) {
                    if (isStop) {
                        break;
                    }
                    try {
                        ByteBuffer[] inputBuffers = mDecoder.getInputBuffers();
                        int index = mDecoder.dequeueInputBuffer(TIMEOUT_US);
                        if (index >= 0) {
                            ByteBuffer buffer = inputBuffers[index];
                            // readSampleData returns a negative size once no samples remain, which
                            // selects the end-of-stream branch below.
                            int size = mExtractor.readSampleData(buffer, 0);

                            // The time is read before advance() so it belongs to the sample just
                            // copied into the buffer.
                            long presentationTimeUs = mExtractor.getSampleTime();
                            if (size >= 0) {
                                mDecoder.queueInputBuffer(index, 0, size, presentationTimeUs, 0);
                                mExtractor.advance();
                            } else { // 没得可读了
                                // The empty buffer carries the end-of-stream flag to the output
                                // side, where run() sees a nonzero info.flags and finishes. The
                                // feeder thread ends here.
                                mDecoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    /**
     * Holds the feeder of the current run so stop() can reach it. It stays null until run() has
     * passed the start wait.
     */
    private ExtractorRunnable extractorRunnable;

    /**
     * Each call starts a new worker thread and returns true at once, because the file is opened
     * later on that thread.
     */
    public boolean prepare(String mp3Path) {
        this.mp3Path = mp3Path;
        new Thread(this).start();
        return true;
    }

    /**
     * Returns false on an IOException or when the MIME type of track 0 does not start with
     * "audio". In that case no decoder is created.
     */
    private boolean init(String path) {
        Log.d("MediaAudioMuxEncoder4", "init -------------" + path);
        mExtractor = new MediaExtractor();
        try {
            mExtractor.setDataSource(path);
            // 设置数据源解析出的轨道
            mExtractor.selectTrack(0);
            // 获取音频格式相关数据 MediaFormat类是用于封装音频或者视频的格式信息
            inputFormat = mExtractor.getTrackFormat(0);
            // 主要是开头这字符 如："audio/"
            String mime = inputFormat.getString(MediaFormat.KEY_MIME);

            if (mime.startsWith("audio")) {
                // The duration is in microseconds. getDuration() divides it by 1000, so 3,500,000
                // gives 3500 ms.
                duration = inputFormat.getLong(MediaFormat.KEY_DURATION);
                // 创建一个指定类型的解码器
                mDecoder = MediaCodec.createDecoderByType(inputFormat.getString(MediaFormat.KEY_MIME));
                // channelCount and sampleRate decide in run() whether PCM goes to onData or only
                // doubleChannel() is called.
                channelCount = inputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                sampleRate = inputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                LogTools.d("MediaAudioMuxEncoder", "prepare inputFormat:" + inputFormat);
                // 配置解码器信息
                mDecoder.configure(inputFormat, null, null, 0);
                // 启动解码
                mDecoder.start();
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * Acts only while running. The run() loop sees the cleared flag on its next pass, and the
     * feeder thread has left the decoder when this returns.
     */
    public void stop() {
        if (!isRunning) {
            return;
        }
        isRunning = false;
        if (extractorRunnable != null) {
            extractorRunnable.stop();
            this.extractorRunnable = null;
        }
    }

    /**
     * This only sets the flag. The worker polls every 200 ms, so playback can start up to about
     * 200 ms later. If start() runs before the worker reaches its wait, the wait is skipped.
     */
    public void start() {
        isRunning = true;
    }

    /**
     * Both stay 0 until init() reads the track format.
     */
    private int channelCount = 0;
    private int sampleRate = 0;

    private void complete() {
        // The listener is read when the post runs, not when it is queued.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (onStatusChangeListener != null) {
                    onStatusChangeListener.onComplete();
                }
            }
        }, DELAY_TIME);
    }

    /**
     * Total bytes of PCM written to the track in this run. It is only logged, at end of stream.
     */
    private int lengh = 0;

    @Override
    public void run() {
        // The file is opened here on the worker thread, not in prepare(). A file that does not
        // open as audio ends the worker.
        if (!init(mp3Path)) {
            return;
        }
        // 等待 start() 被调用
        while (!isRunning) {
            if (isReleased) {
                return;
            }
            sleep(200);
        }
        // Input is queued only after start(), so nothing is decoded before playback is requested.
        // This run ends once its own feeder is stopped, even if start() is called again at once.
        ExtractorRunnable feeder = extractorRunnable = new ExtractorRunnable();
        new Thread(feeder).start();
        try {
            // Builds a track and pauses 500 ms, repeating until the track is initialized. An
            // exception from initAudioTrack is printed. If no track was ever built, the getState()
            // call throws and the outer catch ends the worker.
            do {
                try {
                    initAudioTrack(inputFormat);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sleep(500);
            } while (mAudioTrack.getState() != AudioTrack.STATE_INITIALIZED);
            // play() must come before the first write(), and startPlay() posts onStart once
            // playback has begun.
            mAudioTrack.play();
            startPlay();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Fetched on the first pass and fetched again whenever the codec reports
        // INFO_OUTPUT_BUFFERS_CHANGED.
        ByteBuffer[] codecOutputBuffer = null;
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // 开始解码
        long t = 0;
        lengh = 0;
        // Leaving this loop through stop() ends the run without calling complete(), so onComplete
        // is not posted.
        while (isRunning && !feeder.isStop) {
            // release() takes the same lock, so it cannot free the decoder or the track while a
            // buffer is being handled.
            synchronized (this) {
                try {
                    if (codecOutputBuffer == null) {
                        codecOutputBuffer = mDecoder.getOutputBuffers();
                    }
                    int outputIndex = mDecoder.dequeueOutputBuffer(info, TIMEOUT_US);
                    switch (outputIndex) {
                        case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                            LogTools.d("Mp3Decoder", "run INFO_OUTPUT_BUFFERS_CHANGED");
                            codecOutputBuffer = mDecoder.getOutputBuffers();
                            break;
                        case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                            LogTools.d("Mp3Decoder", "run INFO_OUTPUT_FORMAT_CHANGED");
                            MediaFormat format = mDecoder.getOutputFormat();
                            // The track was built from the input format, so its playback rate is
                            // set to the rate the decoder actually outputs.
                            mAudioTrack.setPlaybackRate(format.getInteger(MediaFormat.KEY_SAMPLE_RATE));
                            break;
                        case MediaCodec.INFO_TRY_AGAIN_LATER:
                            LogTools.d("Mp3Decoder", "run INFO_TRY_AGAIN_LATER");
                            break;
                        default:
                            // A nonnegative index names a filled buffer, and info.size bytes of
                            // PCM are copied out of it.
                            final ByteBuffer buffer = codecOutputBuffer[outputIndex];
                            // 将数据搬到相关数据中
                            byte[] outData = new byte[info.size];
                            buffer.get(outData);

                            // 清除缓存
                            buffer.clear();
                            t = info.presentationTimeUs;
                            //回调数据
                            if (onBufferOutListener != null) {
                                // For example, a stereo 44100 Hz file reaches the listener only
                                // through doubleChannel() calls, one for each buffer, and gets no
                                // data.
                                if (channelCount == 1 && sampleRate == 16000) {
                                    onBufferOutListener.onData(outData, info.presentationTimeUs);
                                } else {
                                    onBufferOutListener.doubleChannel();
                                }
                            }
                            lengh += info.size;
                            // In MODE_STREAM this write blocks until the track has room, which
                            // keeps decoding at playback speed.
                            mAudioTrack.write(outData, 0, info.size);
                            // Returns the buffer to the codec. Without this the codec would run
                            // out of output buffers and stall.
                            mDecoder.releaseOutputBuffer(outputIndex, false);
                            break;
                    }
                } catch (Exception e) {
                    // The error is printed and the loop retries after one second. The lock is
                    // still held during that pause, so release() waits for it.
                    e.printStackTrace();
                    sleep(1000);
                }
            }

            // 任何非零标志都结束解码
            if (info.flags != 0) {
                String TAG = "Mp3Decoder";
                // Takes the lock so release() cannot free the decoder and extractor a second time.
                // The AudioTrack is left for release().
                synchronized (this) {
                    if (null != mDecoder) {
                        mDecoder.release();
                        mDecoder = null;
                    }
                    if (mExtractor != null) {
                        mExtractor.release();
                        mExtractor = null;
                    }
                }
                Log.d(TAG, "run ----------l:" + lengh);
                Log.d(TAG, "run ----------t:" + t);
                if (channelCount == 1 && sampleRate == 16000) {
                    int muteSize = 0;
                    Log.d(TAG, "muteSize -----------------------" + muteSize);
                    // 14000 zero bytes are 7000 silent 16-bit samples, about 437 ms at 16 kHz
                    // mono. They are timestamped 500,000 µs after the last buffer.
                    byte[] muteData = new byte[14000];
                    if (onBufferOutListener != null) {
                        onBufferOutListener.onData(muteData, t + 1000 * 500);
                    }
                }
                // Posts onComplete after DELAY_TIME, and the return ends the worker thread.
                complete();
                return;
            }
        }
    }

    /**
     * onData receives mono 16 kHz PCM with its presentation time in microseconds. doubleChannel()
     * is called instead for every buffer in any other format.
     */
    public interface OnBufferOutListener {
        void onData(byte[] data, long pt);

        void doubleChannel();
    }


    private static final int SAMPLES_PER_FRAME = 1024;
    private static final int FRAMES_PER_BUFFER = 25;
    private AudioTrack mAudioTrack;
    /**
     * The minimum buffer for the chosen rate and channel layout. The track is given twice this
     * size.
     */
    private int mAudioMinBufSize;

    /**
     * The track is 16-bit PCM at the input sample rate and channel count (mono or stereo), with
     * twice the minimum buffer size. The track made before it is released first.
     */
    private void initAudioTrack(MediaFormat mediaFormat) {
        int sampleRate = mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        // Any channel count other than 2 selects mono. channelCount comes from init(), so init()
        // must already have run.
        int channelConfig = channelCount == 2
                ? AudioFormat.CHANNEL_CONFIGURATION_STEREO : AudioFormat.CHANNEL_CONFIGURATION_MONO;

        mAudioMinBufSize = AudioTrack.getMinBufferSize(sampleRate,
                channelConfig, AudioFormat.ENCODING_PCM_16BIT);

        // Releases the track left by the previous attempt before a new one is built.
        if (mAudioTrack != null) {
            mAudioTrack.release();
        }
        mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
                channelConfig
                , AudioFormat.ENCODING_PCM_16BIT,
                mAudioMinBufSize * 2, AudioTrack.MODE_STREAM);
    }

    /**
     * An interrupt is printed and otherwise ignored, and the caller carries on.
     */
    private void sleep(int time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void startPlay() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onStatusChangeListener != null) {
                    onStatusChangeListener.onStart();
                }
            }
        });
    }

    private long duration;

    /**
     * Returns milliseconds. The value is 0 until the worker has opened the file.
     */
    public long getDuration() {
        //单位毫秒
        return duration / 1000;
    }

    private OnStatusChangeListener onStatusChangeListener;

    public void setOnStatusChangeListener(OnStatusChangeListener onStatusChangeListener) {
        this.onStatusChangeListener = onStatusChangeListener;
    }

    public interface OnStatusChangeListener {

        // 开始播放
        void onStart();

        //完成
        void onComplete();

    }

    // 停止解码
    public void release() {
        // stop() runs first so the loops end. The lock then waits for any buffer in progress to
        // finish before freeing resources. Clearing the listener drops any onStart or onComplete
        // still queued on the handler, and a worker still waiting for start() ends.
        stop();
        synchronized (this) {
            if (null != mDecoder) {
                // The codec is stopped before it is released, unlike the end-of-stream path in
                // run(), which only releases it.
                mDecoder.stop();
                mDecoder.release();
                mDecoder = null;
            }
            if (mAudioTrack != null) {
                mAudioTrack.release();
                mAudioTrack = null;
            }
            if (null != mExtractor) {
                mExtractor.release();
                mExtractor = null;
            }
            onStatusChangeListener = null;
            isReleased = true;
        }
    }
}
