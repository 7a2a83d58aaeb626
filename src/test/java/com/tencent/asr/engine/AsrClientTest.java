/*
 * Runs AsrClient against the local server, with ApiConfig's host set to the server's port and its
 * voice path set to AsrCloud.PATH. pcm builds 16 kHz tones, and Source plays them once or loops
 * them at real-time pace. Listener collects slices, per-seq segments, final texts and failure
 * codes in concurrent collections, which the test thread polls through await. The tests cover
 * per-voice segments joined in order, argument and config checks failing with fixed codes, and an
 * HTTP error reply. They also cover a NetworkTask retry after a 500, three attempts against a
 * server that closes connections, cancel versus stop, and dropping a slice reply that arrives
 * after cancel.
 */
package com.tencent.asr.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.tencent.asr.config.RecognizeConfig;
import com.tencent.asr.engine.error.RecognizeError;
import com.tencent.asr.engine.error.TaskException;
import com.tencent.asr.engine.frame.FrameConfig;
import com.tencent.asr.listener.RecognizeListener;
import com.tencent.asr.model.RecognizeRequest;
import com.tencent.asr.model.RecognizeResult;
import com.tencent.asr.network.HttpRequest;
import com.tencent.asr.network.NetworkTask;
import com.tencent.asr.network.api.ApiConfig;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import audio.sdk.recorder.core.source.AudioSource;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import stubserver.AsrCloud;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AsrClientTest {
    private HttpServer server;
    private AsrClient client;
    private Listener listener = new Listener();

    /** Pairs of (Hz, seconds) as 16 kHz PCM, Hz 0 being silence. */
    public static short[] pcm(double... hzSeconds) {
        // The first pass sums the sample count, each seconds value times 16000, truncated:
        // pcm(1500, 0.6, 0, 0.6) gives 9600 + 9600 = 19200.
        int n = 0;
        for (int i = 1; i < hzSeconds.length; i += 2) n += (int) (hzSeconds[i] * 16000);
        short[] out = new short[n];
        for (int i = 0, pos = 0; i < hzSeconds.length; i += 2) {
            for (int k = 0; k < (int) (hzSeconds[i + 1] * 16000); k++) {
                // Amplitude 8000 keeps the sine within short range. k restarts at 0 for each tone,
                // and 0 Hz gives sin(0) = 0, which is silence.
                out[pos++] = (short) (8000 * Math.sin(2 * Math.PI * hzSeconds[i] * k / 16000));
            }
        }
        return out;
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 10 ms for at most 1000 tries, about ten seconds, then asserts once more so a
        // timeout fails the test.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) Thread.sleep(10);
        assertTrue(done.getAsBoolean());
    }

    /** Plays the PCM once, or loops it at real-time pace when live. */
    static class Source implements AudioSource {
        final short[] pcm;
        final boolean live;
        /**
         * pos is the next sample to copy; reads counts every call, including the final -1.
         */
        int pos;
        /**
         * Volatile because the thread calling read or stop writes these fields while the test
         * thread polls them.
         */
        volatile int reads;
        volatile boolean stopped;

        Source(short[] pcm, boolean live) {
            this.pcm = pcm;
            this.live = live;
        }

        public void start() {}
        public void stop() { stopped = true; }
        public int maxLengthOnceRead() { return 512; }
        public boolean isSetSaveAudioRecordFiles() { return false; }
        public void savePcmFileCallBack(String s) {}
        public void saveWaveFileCallBack(String s) {}

        public int read(short[] samples, int length) {
            reads++;
            // A one-shot source returns -1 once every sample is used; a live source never ends.
            if (pos == pcm.length && !live) return -1;
            int n = Math.min(length, pcm.length - pos);
            System.arraycopy(pcm, pos, samples, 0, n);
            // In live mode pos wraps to 0, so pcm(700, 1) repeats every 16000 samples; otherwise
            // it only advances.
            pos = live ? (pos + n) % pcm.length : pos + n;
            // At 16 samples per millisecond, n / 16 is real time: 512 samples sleep 32 ms.
            if (live) SystemClockSleep(n / 16);
            return n;
        }

        private static void SystemClockSleep(long ms) {
            try { Thread.sleep(ms); } catch (InterruptedException ignored) {}
        }
    }

    static class Listener implements RecognizeListener {
        final List<String> slices = new CopyOnWriteArrayList<>();
        final Map<Integer, String> segments = new ConcurrentHashMap<>();
        final List<String> successes = new CopyOnWriteArrayList<>();
        final List<Integer> failures = new CopyOnWriteArrayList<>();

        /**
         * Slices keep every partial text, while segments are keyed by seq, so a repeated seq
         * overwrites the earlier text.
         */
        public void onSliceSuccess(RecognizeRequest r, RecognizeResult result, int seq) { slices.add(result.getText()); }
        public void onSegmentSuccess(RecognizeRequest r, RecognizeResult result, int seq) { segments.put(seq, result.getText()); }
        public void onSuccess(RecognizeRequest r, String text) { successes.add(text); }
        public void onFailure(RecognizeRequest r, RecognizeError client, TaskException task) {
            // Records the client error's code when there is one, otherwise the task exception's
            // code.
            failures.add(client != null ? client.getErrorCode() : task.getErrorCode());
        }
    }

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        // ApiConfig's fields are static, so each test's port and path replace the previous test's.
        ApiConfig.host = "127.0.0.1:" + server.getAddress().getPort();
        ApiConfig.voicePath = AsrCloud.PATH;
        client = new AsrClient(RuntimeEnvironment.getApplication(), new RecognizeConfig.Builder().build(),
                new FrameConfig(1, 10, 3200, 3200, 3200, false));
    }

    @After
    public void tearDown() {
        client.release();
        server.stop(0);
    }

    private RecognizeRequest start(AudioSource source) {
        RecognizeRequest request = new RecognizeRequest.Builder().setAudioSource(source).build();
        client.startRecognize(request, listener, null, null, new RecognizeConfig.Builder().build(), null);
        return request;
    }

    @Test
    public void streamsEachVoiceAndJoinsTheTextsInVoiceOrder() throws Exception {
        // Tones at 1500 Hz and 200 Hz, split by 0.6 s of silence and played once, so two segments
        // are expected.
        start(new Source(pcm(1500, 0.6, 0, 0.6, 200, 0.6), false));
        await(() -> listener.segments.size() == 2 && !listener.successes.isEmpty());
        assertFalse(listener.slices.isEmpty());
        // Segment 0 holds the first voice's text and segment 1 the second's; the last final text
        // is the two joined.
        assertEquals("高音0.8秒，响亮。", listener.segments.get(0));
        assertEquals("低音0.6秒，响亮。", listener.segments.get(1));
        assertEquals("高音0.8秒，响亮。低音0.6秒，响亮。", listener.successes.get(listener.successes.size() - 1));
        assertTrue(listener.failures.isEmpty());
    }

    @Test
    public void badRequestsAndTimeoutsFailWithTheirCodes() {
        // Four calls give four codes in order: -402 for a null request, -403 for a missing audio
        // source, and -400 for a zero connect timeout or a negative start timeout. The assertion
        // follows with no wait, so all four are reported before startRecognize returns.
        client.startRecognize(null, listener, null, null, new RecognizeConfig.Builder().build(), null);
        start(null);
        RecognizeRequest request = new RecognizeRequest.Builder().setAudioSource(new Source(pcm(440, 1), false)).build();
        client.startRecognize(request, listener, null, null, new RecognizeConfig.Builder().setConnectTimeout(0).build(), null);
        client.startRecognize(request, listener, null, null, new RecognizeConfig.Builder().setStartTimeout(-1).build(), null);
        assertEquals(List.of(-402, -403, -400, -400), listener.failures);
    }

    @Test
    public void httpErrorReplyFailsTheTask() throws Exception {
        ApiConfig.voicePath = "/no-such-path";
        // A live source keeps audio coming, so the 300 ms pause checks that the 404 is reported
        // only once.
        start(new Source(pcm(440, 1), true));
        await(() -> !listener.failures.isEmpty());
        Thread.sleep(300);
        assertEquals(List.of(-404), listener.failures);
    }

    @Test
    public void aRetryThatSucceedsReturnsItsResult() throws Exception {
        AtomicInteger sends = new AtomicInteger();
        server.createContext("/flaky", ex -> {
            // The first request gets 500 and later ones 200, with no body (-1).
            ex.sendResponseHeaders(sends.incrementAndGet() == 1 ? 500 : 200, -1);
            ex.close();
        });
        HttpRequest request = new HttpRequest("http://" + ApiConfig.host + "/flaky", Map.of(), Map.of());
        request.setBody(RequestBody.create(null, new byte[0]));
        RecognizeResult ok = new RecognizeResult("v", 0, "ok", 0, "", "");
        // The parser ignores the response and returns ok, so equality with ok plus two sends shows
        // that one retry's result came back.
        assertEquals(ok, new NetworkTask<>(null, new OkHttpClient(), request, response -> ok).call());
        assertEquals(2, sends.get());
    }

    @Test
    public void serverThatDropsConnectionsIsTriedThreeTimes() throws Exception {
        Map<String, Integer> attempts = new ConcurrentHashMap<>();
        // A bare socket server that accepts a connection, reads the request line and closes
        // without replying; attempts counts hits per request line.
        try (ServerSocket down = new ServerSocket(0)) {
            new Thread(() -> {
                while (true) {
                    try (Socket s = down.accept()) {
                        attempts.merge(new BufferedReader(new InputStreamReader(s.getInputStream())).readLine(), 1, Integer::sum);
                    } catch (Exception e) {
                        // Closing down when the try block ends makes accept throw, which ends this
                        // thread.
                        return;
                    }
                }
            }).start();
            ApiConfig.host = "127.0.0.1:" + down.getLocalPort();
            start(new Source(pcm(440, 0.2), false));
            await(() -> !listener.failures.isEmpty());
        }
        assertEquals(-301, (int) listener.failures.get(0));
        // The busiest request line was seen three times before the task failed with -301.
        assertEquals(3, (int) attempts.values().stream().max(Integer::compare).get());
    }

    @Test
    public void cancelStopsTheTaskAndStopDeliversTheTextHeardSoFar() throws Exception {
        Source cancelled = new Source(pcm(700, 1), true);
        RecognizeRequest request = start(cancelled);
        await(() -> !listener.slices.isEmpty());
        // After cancel the source must be stopped and read nothing more within 300 ms, with no
        // segment or final text delivered.
        assertTrue(client.cancelTask(request.getRequestId()));
        await(() -> cancelled.stopped);
        int reads = cancelled.reads;
        Thread.sleep(300);
        assertEquals(reads, cancelled.reads);
        assertTrue(listener.successes.isEmpty() && listener.segments.isEmpty());

        // A fresh Listener and AsrClient keep the cancelled run's callbacks out of the stop case.
        listener = new Listener();

        client = new AsrClient(RuntimeEnvironment.getApplication(), new RecognizeConfig.Builder().build(),
                new FrameConfig(1, 10, 3200, 3200, 3200, false));
        Source stopped = new Source(pcm(700, 1), true);
        request = start(stopped);
        await(() -> !listener.slices.isEmpty());
        // Unlike cancel, stop still delivers a final text, which equals segment 0 and starts with
        // the text for the 700 Hz tone.
        assertTrue(client.stopRecognize(request.getRequestId()));
        await(() -> !listener.successes.isEmpty());
        assertTrue(stopped.stopped);
        assertTrue(listener.successes.get(0).startsWith("中音"));
        assertEquals(listener.segments.get(0), listener.successes.get(0));
    }

    @Test
    public void cancelDropsTheSliceInFlight() throws Exception {
        CountDownLatch arrived = new CountDownLatch(1);
        CountDownLatch answer = new CountDownLatch(1);
        // The handler signals arrival, then blocks until released, so the slice's reply is held
        // while cancel runs.
        server.createContext("/held", ex -> {
            arrived.countDown();
            try { answer.await(); } catch (InterruptedException ignored) {}
            byte[] body = "{\"voice_id\":\"v\",\"seq\":0,\"text\":\"late\"}".getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        ApiConfig.voicePath = "/held";
        RecognizeRequest request = start(new Source(pcm(700, 1), true));
        assertTrue(arrived.await(10, TimeUnit.SECONDS));
        assertTrue(client.cancelTask(request.getRequestId()));
        // The reply is released only after cancel returns, and its late text must not reach
        // onSliceSuccess.
        answer.countDown();
        Thread.sleep(300);
        assertTrue(listener.slices.isEmpty());
    }
}
