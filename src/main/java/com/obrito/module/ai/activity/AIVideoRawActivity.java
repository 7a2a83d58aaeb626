/*
 * Drives the witness from player and recognizer callbacks: onCreate resets the shared record and
 * script and plays the first line, and each COMPLETE calls step. step then chooses the next tag, a
 * listening turn, the next line, or success. A listening turn owns an AudioRecord, a reader thread
 * and a timer, and stopListening must end them before the next MP3 plays.
 */
package com.obrito.module.ai.activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrito.module.ai.AiModule;
import com.obrito.module.ai.VideoConstants;
import com.obrito.module.ai.model.ConfigBean;
import com.obrito.module.ai.msc.OnRecognitionAudioListener;
import com.obrito.module.ai.msc.RecAudioInter;
import com.obrito.module.ai.msc.TxAsrGet;
import com.obrito.module.ai.util.CRHLogUtil;
import com.obrito.module.ai.util.Mp3Player;
import com.obrito.module.ai.util.PCMSaveUtil;
import com.obrito.module.ai.util.VideoConfigManager;
import com.obrito.module.ai.util.VoiceHelper;
import com.obrito.module.ai.util.ZGTimer;
import com.obrito.module.ai.video.VideoInfoManager;
import com.obrito.module.ai.view.DownTimeView2;

import java.io.IOException;
import java.util.Arrays;

/**
 * The AI video screen: walks VideoConfigManager's script (each line, then its tags), plays each
 * line's downloaded MP3, and where the line needs an answer listens through the recognizer fed
 * from the microphone, showing the level and saving the PCM, for at most ANSWER_SECONDS. An answer
 * moves on; a recognizer error or an empty answer replays the repeat MP3 and the line's tags and
 * listens again. At the end the record goes to the AiResultListener.
 */
public class AIVideoRawActivity extends BaseActivity implements OnRecognitionAudioListener,
        Mp3Player.onAIMediaPlayerStateChangeListener {
    /**
     * 16000 Hz mono 16-bit PCM is 32000 bytes a second, so each 1280-byte read holds 40 ms.
     */
    private static final int RATE = 16000;
    private static final int ANSWER_SECONDS = 5;
    private final VideoConfigManager manager = VideoConfigManager.getInstance();
    private final PCMSaveUtil pcmSaveUtil = new PCMSaveUtil();
    private Mp3Player player;
    private RecAudioInter recognizer;
    private VoiceHelper voiceHelper;
    private TextView messageView;
    /**
     * Volatile because the reader thread polls it; it also marks an open turn, and outside one
     * onResult and onError do nothing.
     */
    private volatile boolean listening;
    /**
     * Set once an answer is accepted so step moves on instead of listening again; cleared only
     * when the next line starts.
     */
    private boolean answered;
    private Thread recordThread;
    private ZGTimer answerTimer;

    public static void start(Context context) {
        context.startActivity(new Intent(context, AIVideoRawActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        messageView = new TextView(this);
        DownTimeView2 voiceView = new DownTimeView2(this);
        root.addView(messageView);
        root.addView(voiceView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 40));
        setContentView(root);
        voiceHelper = new VoiceHelper(voiceView);
        voiceHelper.stop();
        // Both singletons outlive the screen, so the record is cleared and the script rewound
        // before this run uses them.
        VideoInfoManager.getInstance().clear();
        player = new Mp3Player();
        player.setOnAIMediaPlayerStateChangeListener(this);
        recognizer = TxAsrGet.get(this, this);
        recognizer.onCreate();
        manager.reset();
        // With no lines the run succeeds at once with an empty record.
        if (manager.haveNextConfig()) {
            play(manager.next(), manager.getMp3Url());
        } else {
            succeed();
        }
    }

    private void play(ConfigBean bean, String path) {
        messageView.setText(bean.getText());
        player.prepare(bean.getVideoId(), path, bean.getText(), true);
    }

    /** After each MP3: the next tag, else listening where an answer is needed, else the next line. */
    private void step() {
        // Tags come first, so a line's tags, also after a retry, finish before listening starts.
        if (manager.haveNextTagConfig()) {
            ConfigBean tag = manager.nextTagConfig();
            play(tag, tag.getVideoPath());
        } else if (manager.isNeedAnswer() && !answered) {
            listen();
        } else if (manager.haveNextConfig()) {
            answered = false;
            play(manager.next(), manager.getMp3Url());
        } else {
            succeed();
        }
    }

    private void succeed() {
        AiModule.AiResultListener listener = AiModule.getInstance().getAiResultListener();
        if (listener != null) {
            listener.onSuccess(VideoInfoManager.getInstance().getInfos());
        }
        finish();
    }

    private void listen() {
        // The device minimum, but never below one 1280-byte read; AudioRecord gets twice that.
        int size = Math.max(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 1280);
        final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size * 2);
        // An open failure is only logged; recognition goes ahead without the saved PCM.
        try {
            pcmSaveUtil.open();
        } catch (IOException e) {
            CRHLogUtil.d("AIVideo", "pcm open failed " + e);
        }
        voiceHelper.start();
        recognizer.start(this);
        listening = true;
        record.startRecording();
        recordThread = new Thread(() -> {
            byte[] buffer = new byte[1280];
            while (listening) {
                int n = record.read(buffer, 0, buffer.length);
                if (n > 0) {
                    // The recognizer gets its own copy of exactly n bytes because buffer is
                    // refilled on the next read.
                    recognizer.write(Arrays.copyOf(buffer, n));
                    voiceHelper.write(buffer, n);
                    try {
                        pcmSaveUtil.write(buffer, n);
                    } catch (IOException e) {
                        CRHLogUtil.d("AIVideo", "pcm write failed " + e);
                    }
                }
            }
            // The reader thread owns the AudioRecord and releases it after the loop; stopListening
            // waits for this through join.
            record.stop();
            record.release();
        });
        recordThread.start();
        answerTimer = new ZGTimer(1000) {
            private int seconds;

            @Override
            public void onFinish() {
                // seconds is read before it grows, so the recognizer is stopped on the sixth call;
                // the turn itself ends only when a result or error arrives.
                if (seconds++ == ANSWER_SECONDS) {
                    cancel();
                    recognizer.stop(AIVideoRawActivity.this);
                }
            }
        }.start();
    }

    private void stopListening() {
        // Clearing the flag first lets the loop exit; join then ensures the last PCM write is done
        // before the file closes.
        listening = false;
        answerTimer.cancel();
        voiceHelper.stop();
        if (recordThread != null) {
            try {
                recordThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            recordThread = null;
        }
        try {
            pcmSaveUtil.close();
        } catch (IOException e) {
            CRHLogUtil.d("AIVideo", "pcm close failed " + e);
        }
    }

    @Override
    public void onStateChange(Mp3Player.State state) {
        // Completions after finish has begun are ignored, so a closing screen plays and listens no
        // further.
        if (state == Mp3Player.State.COMPLETE && !isFinishing()) {
            step();
        }
    }

    @Override
    public void onError(int errorCode) {
        CRHLogUtil.d("AIVideo", "player error " + errorCode);
    }

    @Override
    public void onVoice(boolean voice) {
    }

    @Override
    public void onResult(String result) {
        if (!listening) {
            return;
        }
        // An empty answer takes the same retry path as a recognizer failure.
        if (TextUtils.isEmpty(result)) {
            onError();
            return;
        }
        CRHLogUtil.d("AIVideo", "answer " + result);
        // Stopped before step so the next MP3 starts with microphone and timer shut down.
        stopListening();
        answered = true;
        step();
    }

    @Override
    public void onError() {
        if (!listening) {
            return;
        }
        stopListening();
        // answered stays false, so when the repeat MP3 completes, step plays any tags and then
        // listens again.
        manager.retry();
        messageView.setText(manager.getMessage());
        player.prepare(manager.getVideoId(), manager.getRepeatMp3Url(), manager.getMessage(), true);
    }

    @Override
    protected void onDestroy() {
        // Only an open turn needs stopping and cancelling; player and recognizer are released
        // either way.
        if (listening) {
            stopListening();
            recognizer.cancel(this);
        }
        player.release();
        recognizer.release();
        if (VideoConstants.mActivity != null) {
            VideoConstants.mActivity.finish();
        }
        super.onDestroy();
    }
}
