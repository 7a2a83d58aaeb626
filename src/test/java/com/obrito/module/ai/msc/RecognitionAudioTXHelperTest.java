/*
 * Builds the Tencent recognizer through TxAsrGet, with the private URL set on AiModule first. One
 * test streams audio to StubServer's voice endpoint, the other checks the empty-URL path. Results
 * and errors go to one list. Polling alternates short real sleeps with draining the main looper,
 * because recognition runs off the main thread and posts its callbacks back.
 */
package com.obrito.module.ai.msc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.obrito.module.ai.AiModule;
import com.obrito.module.ai.model.TencentAudioInfo;
import com.sun.net.httpserver.HttpServer;
import com.tencent.asr.engine.AsrClientTest;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RecognitionAudioTXHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> results = new ArrayList<>();
    /**
     * onVoice is ignored, while results and "error" share one list so the test can assert the
     * complete sequence.
     */
    private final OnRecognitionAudioListener listener = new OnRecognitionAudioListener() {
        public void onVoice(boolean voice) {}
        public void onResult(String result) { results.add(result); }
        public void onError() { results.add("error"); }
    };
    private HttpServer server;

    /**
     * The URL must be set on AiModule before TxAsrGet.get is called, and onCreate runs before
     * anything else.
     */
    private RecAudioInter create(String url) {
        TencentAudioInfo info = new TencentAudioInfo();
        info.setPrivateUrl(url);
        AiModule.getInstance().setTencentAudioInfo(info);
        RecAudioInter recognizer = TxAsrGet.get(app, listener);
        recognizer.onCreate();
        return recognizer;
    }

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
    }

    @Test
    public void recognizesTheWrittenAudioOnceWithoutFullWidthPunctuation() throws Exception {
        server = StubServer.start(0);
        RecAudioInter recognizer = create("http://127.0.0.1:" + server.getAddress().getPort() + "/voice.cgi");
        recognizer.start(app);
        short[] pcm = AsrClientTest.pcm(1500, 0.6, 0, 0.6);
        // The short samples are laid out little-endian in the byte array handed to write.
        ByteBuffer bytes = ByteBuffer.allocate(pcm.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        bytes.asShortBuffer().put(pcm);
        recognizer.write(bytes.array());
        // Polls up to 1000 times, 10 ms each, for the first callback.
        for (int i = 0; i < 1000 && results.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After stopping, a further wait and idle let any late second callback arrive, so the
        // single-element assert proves the result came only once.
        recognizer.stop(app);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("高音0.8秒响亮"), results);
        recognizer.release();
    }

    @Test
    public void emptyPrivateUrlEndsInTheToastAndNoClient() throws Exception {
        RecAudioInter recognizer = create("");
        assertEquals("腾讯语音私有云地址错误!", ShadowToast.getTextOfLatestToast());
        // The client field is private, so it is read by reflection; null shows that no client was
        // built for the empty URL.
        java.lang.reflect.Field client = RecognitionAudioTXHelper.class.getDeclaredField("aaiClient");
        client.setAccessible(true);
        assertNull(client.get(recognizer));
    }
}
