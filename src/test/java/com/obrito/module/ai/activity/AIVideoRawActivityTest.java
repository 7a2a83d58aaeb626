/*
 * Runs the recorded video screen end to end against StubServer. setUp fetches the script config,
 * waits until its MP3s are downloaded, and registers each file with Robolectric's media shadows so
 * it can be decoded. A fake microphone then feeds audio in real time, and the listener records the
 * overall outcome plus the videoId and file name of every played item. One test checks that the
 * full script reports success in the expected playback order. The other breaks the recognizer URL
 * and checks that the question's repeat MP3 is played instead.
 */
package com.obrito.module.ai.activity;

import static com.obrito.module.ai.util.Mp3PlayerTest.feed;
import static com.obrito.module.ai.util.Mp3PlayerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.obrito.lib.core.CRHAppCore;
import com.obrito.module.ai.AIApi;
import com.obrito.module.ai.AiModule;
import com.obrito.module.ai.model.ConfigBean;
import com.obrito.module.ai.model.ConfigResult;
import com.obrito.module.ai.model.TencentAudioInfo;
import com.obrito.module.ai.util.VideoConfigManager;
import com.obrito.module.ai.video.VideoInfoManager;
import com.obrito.lib.core.http.ApiManager;
import com.obrito.lib.core.http.callback.ReqCallBack;
import com.obrito.module.ai.util.PCMSaveUtil;
import com.obrito.module.ai.util.RSA;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AIVideoRawActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> results = new ArrayList<>();
    /**
     * Filled only on success, one "videoId:fileName" per record item, in record order.
     */
    private final List<String> played = new ArrayList<>();
    private HttpServer server;

    /** The stand-in server's script (hello + notice, q1 needing an answer, end), downloaded. */
    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        String host = "http://127.0.0.1:" + server.getAddress().getPort();
        CRHAppCore.init(app);
        AiModule module = AiModule.getInstance();
        module.setBaseUrl(host + "/ai/");
        module.setUserToken("token-1");
        // The recognizer's private URL points at the same server's voice endpoint; the second test
        // overrides it.
        TencentAudioInfo asr = new TencentAudioInfo();
        asr.setPrivateUrl(host + "/voice.cgi");
        module.setTencentAudioInfo(asr);
        module.setAiResultListener(new AiModule.AiResultListener() {
            @Override
            public void onFailed(String msg, int code) {
                results.add(msg + code);
            }

            @Override
            public void onSuccess(List<VideoInfoManager.Info> record) {
                for (VideoInfoManager.Info info : record) {
                    played.add(info.videoId + ":" + Paths.get(info.url).getFileName());
                }
                results.add("success");
            }
        });
        // The config request is sent with the license-code header, encoded with the built-in
        // public key.
        ApiManager.ready().addHeader("license-code", RSA.encodeUseUrl("1", RSA.PUBLIC_KEY));
        AIApi.api.config("token-1", "open").request(new ReqCallBack<ConfigResult>() {
            @Override
            public void onReqSuccess(ConfigResult result) {
                // The listener must be set before setConfigBeans, which starts the downloads and
                // then reports "ready" or "failed".
                VideoConfigManager.getInstance().setOnCompleteListener(new VideoConfigManager.OnCompleteListener() {
                    @Override
                    public void onComplete() {
                        results.add("ready");
                    }

                    @Override
                    public void onFailed() {
                        results.add("failed");
                    }
                });
                VideoConfigManager.getInstance().setConfigBeans(result.getConfigBeans());
            }

            @Override
            public void onReqFailed(String errorMsg) {
                results.add(errorMsg);
            }
        });
        // setUp itself asserts that the downloads finished, so a broken config fails every test
        // here before it starts.
        waitFor(() -> !results.isEmpty());
        assertEquals("[ready]", results.toString());
        // Cleared so each test sees only the outcomes of its own run.
        results.clear();
        for (ConfigBean bean : result()) {
            // The downloaded file's own bytes are registered as 16 kHz mono samples, so decoding
            // yields them unchanged.
            feed(bean.getVideoPath(), 16000, 1, Files.readAllBytes(Paths.get(bean.getVideoPath())));
            if (bean.getRepeatMp3Path() != null) {
                // 3200 zero bytes is 100 ms of silence at 16 kHz 16-bit mono (3200 / 32 bytes per
                // ms).
                feed(bean.getRepeatMp3Path(), 16000, 1, new byte[3200]);
            }
        }
    }

    /**
     * Flattens the script into main beans, each followed by its tag beans. The manager is reset
     * before the walk and again after it, so the screen later starts from the first bean.
     */
    private List<ConfigBean> result() {
        List<ConfigBean> all = new ArrayList<>();
        VideoConfigManager manager = VideoConfigManager.getInstance();
        manager.reset();
        while (manager.haveNextConfig()) {
            all.add(manager.next());
            if (manager.getTagConfig() != null) {
                all.addAll(manager.getTagConfig());
            }
        }
        manager.reset();
        return all;
    }

    @After
    public void tearDown() {
        server.stop(0);
        // The audio source provider is static shadow state, so it is cleared to keep it out of
        // other tests.
        ShadowAudioRecord.clearSource();
    }

    /** The microphone of each recording: speech (a 300 Hz tone) for the first second, then silence, in real time. */
    private static void microphone() {
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            // Counts samples across the reads of one recording, so the tone stops after 16000
            // samples, one second at 16 kHz.
            private int samples;

            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                // Writes little-endian 16-bit samples two bytes at a time; an odd last byte is
                // left untouched.
                for (int i = 0; i + 1 < size; i += 2, samples++) {
                    short s = samples < 16000 ? (short) (9000 * Math.sin(samples * 2 * Math.PI * 300 / 16000)) : 0;
                    buffer[offset + i] = (byte) s;
                    buffer[offset + i + 1] = (byte) (s >> 8);
                }
                try {
                    // Sleeps 1 ms per 32 bytes, the data rate of 16 kHz 16-bit mono, so a
                    // 3200-byte read takes 100 ms.
                    Thread.sleep(size / 32);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                // Always reports the full requested size as read.
                return size;
            }
        });
    }

    @Test
    public void playsTheScriptHearsTheAnswerAndReportsSuccess() throws Exception {
        microphone();
        ActivityController<AIVideoRawActivity> screen = Robolectric.buildActivity(AIVideoRawActivity.class).setup();
        waitFor(() -> !results.isEmpty());
        assertEquals("[success]", results.toString());
        // The four items in playback order, each with the file name of the MP3 that was actually
        // played.
        assertEquals("[hello:hello.mp3, notice:notice.mp3, q1:q1.mp3, end:end.mp3]", played.toString());
        // At least one second of 16 kHz 16-bit mono audio, 32000 bytes, was saved from the
        // microphone.
        assertTrue(new File(new PCMSaveUtil().getPath()).length() >= 32000);
        screen.destroy();
    }

    @Test
    public void aRecognizerErrorReplaysTheRepeatMp3() throws Exception {
        microphone();
        // A path the server does not serve, so recognition of the answer fails.
        AiModule.getInstance().getTencentAudioInfo().setPrivateUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/none.cgi");
        ActivityController<AIVideoRawActivity> screen = Robolectric.buildActivity(AIVideoRawActivity.class).setup();
        waitFor(() -> VideoInfoManager.getInstance().getInfos().size() > 3);
        // The fourth played item, after hello, notice and q1, is q1 again, this time played from
        // its repeat MP3.
        VideoInfoManager.Info info = VideoInfoManager.getInstance().getInfos().get(3);
        assertEquals("q1:repeat.mp3", info.videoId + ":" + Paths.get(info.url).getFileName());
        screen.destroy();
    }
}
