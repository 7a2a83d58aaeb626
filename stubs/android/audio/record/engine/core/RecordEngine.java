/*
 * Stand-in for the ASR SDK's recorder engine. On its own thread it reads the AudioSource (16 kHz
 * mono), cuts frames of the configured size and finds voices: a frame whose RMS is above
 * threshold x 100 starts a voice (a new id), and silence of the configured time ends it. Each
 * frame of a voice is cached and handed on with its seq; the frame that completes the silence (or
 * an empty one when the recording stops inside a voice) is the voice's end.
 * Callback order: onStart; per voice onNewVoiceId, onVoiceStart, then per frame onAudioData and
 * onVoiceProgress, and at its end onAudioEnd, onRecognizing, onSliceFinish(false); after the last
 * read onVoiceFinish(true) and onFinish(true when any voice was heard).
 */
package audio.record.engine.core;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.UUID;

import audio.record.engine.core.data.AudioBuffer;
import audio.record.engine.core.data.AudioCache;
import audio.record.engine.core.exception.RecordException;
import audio.record.engine.core.listener.AudioDataListener;
import audio.sdk.recorder.core.RecordConfig;
import audio.sdk.recorder.core.source.AudioSource;

public class RecordEngine {
    private static final int SAMPLE_RATE = 16000;
    private final RecordConfig config;
    private final AudioCache audioCache = new AudioCache();
    private RecordCallback callback;
    private AudioDataListener dataListener;
    private volatile boolean stopped;
    private Thread thread;
    private String voiceId;
    private int seq;
    private long silentSamples;
    private int voiceCount;
    private ByteArrayOutputStream saved;

    public RecordEngine(RecordConfig config) {
        this.config = config;
    }

    public AudioCache getAudioCache() {
        return audioCache;
    }

    public void setRecordCallback(RecordCallback callback) {
        this.callback = callback;
    }

    public void setAudioDataListener(AudioDataListener listener) {
        this.dataListener = listener;
    }

    public synchronized void startRecord() throws RecordException {
        if (config.getAudioSource() == null) {
            throw new RecordException(-1, "audio source is null");
        }
        if (thread != null) {
            throw new RecordException(-2, "recording already started");
        }
        callback.onStart();
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                record(config.getAudioSource());
            }
        }, "RecordEngine");
        thread.start();
    }

    /** Ends the recording after the current read; the end callbacks still come. */
    public void stopRecord() {
        stopped = true;
    }

    private void record(AudioSource source) {
        int frameSize = config.getFrameSize();
        short[] frame = new short[frameSize];
        short[] buffer = new short[Math.max(1, Math.min(source.maxLengthOnceRead(), frameSize))];
        int filled = 0;
        long recorded = 0;
        saved = source.isSetSaveAudioRecordFiles() ? new ByteArrayOutputStream() : null;
        try {
            source.start();
            while (!stopped) {
                int n = source.read(buffer, Math.min(buffer.length, frameSize - filled));
                if (n < 0) {
                    break;
                }
                if (n == 0) {
                    Thread.sleep(10);
                    continue;
                }
                System.arraycopy(buffer, 0, frame, filled, n);
                filled += n;
                recorded += n;
                if (filled == frameSize) {
                    onFrame(frame.clone());
                    filled = 0;
                    callback.onProgress((int) Math.min(100, recorded * 1000 * 100 / SAMPLE_RATE / config.getMaxDuration()));
                }
                long ms = recorded * 1000 / SAMPLE_RATE;
                if (ms >= config.getMaxDuration() || (config.isAutoStop() && voiceCount > 0 && voiceId == null)
                        || (config.isEnabled() && voiceCount == 0 && ms >= config.getStartTimeout())) {
                    break;
                }
            }
            if (filled > 0 && voiceId != null) {
                onFrame(Arrays.copyOf(frame, filled));
            }
            source.stop();
        } catch (RuntimeException | InterruptedException e) {
            callback.onError(new RecordException(-3, "audio source failed: " + e));
            return;
        }
        if (voiceId != null) {
            endVoice(new short[0]);
        }
        if (saved != null) {
            save(source);
        }
        callback.onVoiceFinish(true);
        callback.onFinish(voiceCount > 0);
    }

    private void onFrame(short[] frame) {
        double sum = 0;
        for (short s : frame) {
            sum += (double) s * s;
        }
        double rms = Math.sqrt(sum / frame.length);
        boolean loud = rms > config.getThreshold() * 100;
        if (config.isDebug()) {
            Log.d("RecordEngine", "frame rms=" + (int) rms + " voice=" + voiceId);
        }
        if (saved != null) {
            ByteBuffer bytes = ByteBuffer.allocate(frame.length * 2).order(ByteOrder.LITTLE_ENDIAN);
            bytes.asShortBuffer().put(frame);
            saved.write(bytes.array(), 0, frame.length * 2);
        }
        if (voiceId == null) {
            if (!loud) {
                return;
            }
            voiceId = UUID.randomUUID().toString();
            seq = 0;
            silentSamples = 0;
            voiceCount++;
            callback.onNewVoiceId(voiceId);
            callback.onVoiceStart(voiceId);
        }
        silentSamples = loud ? 0 : silentSamples + frame.length;
        if (silentSamples * 1000 / SAMPLE_RATE >= config.getSilenceTime()) {
            endVoice(frame);
        } else {
            audioCache.add(voiceId, frame);
            dataListener.onAudioData(voiceId, seq++, new AudioBuffer(frame));
            callback.onVoiceProgress(voiceId);
        }
    }

    private void endVoice(short[] last) {
        String id = voiceId;
        voiceId = null;
        if (last.length > 0) {
            audioCache.add(id, last);
        }
        dataListener.onAudioEnd(id, seq, new AudioBuffer(last));
        callback.onRecognizing(id);
        callback.onSliceFinish(false);
    }

    /** Writes what was recorded as .pcm and .wav in the temp folder and reports both paths. */
    private void save(AudioSource source) {
        byte[] pcm = saved.toByteArray();
        try {
            File pcmFile = File.createTempFile("record", ".pcm");
            File wavFile = new File(pcmFile.getPath().replace(".pcm", ".wav"));
            ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
            header.put("RIFF".getBytes()).putInt(36 + pcm.length).put("WAVEfmt ".getBytes()).putInt(16)
                    .putShort((short) 1).putShort((short) 1).putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2)
                    .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(pcm.length);
            try (FileOutputStream p = new FileOutputStream(pcmFile); FileOutputStream w = new FileOutputStream(wavFile)) {
                p.write(pcm);
                w.write(header.array());
                w.write(pcm);
            }
            source.savePcmFileCallBack(pcmFile.getPath());
            source.saveWaveFileCallBack(wavFile.getPath());
        } catch (IOException e) {
            callback.onError(new RecordException(-4, "saving the recording failed: " + e));
        }
    }
}
