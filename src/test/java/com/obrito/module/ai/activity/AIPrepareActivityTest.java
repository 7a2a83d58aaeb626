/*
 * Drives the preparation screen under Robolectric against a StubServer on a free local port, with
 * AiModule pointed at it and a result listener that records each outcome as a string. Each test
 * starts the screen from a plain host activity, in some tests asking for liveness first. It then
 * checks either that the video screen is launched or which failure string reaches the listener.
 * Failures are recorded as message plus code, so "[...4]" is one message with code 4. The script
 * test also reads the shared VideoConfigManager singleton to check that the downloaded files
 * exist.
 */
package com.obrito.module.ai.activity;

import static com.obrito.module.ai.util.Mp3PlayerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;

import com.obrito.lib.core.CRHAppCore;
import com.obrito.module.ai.AiModule;
import com.obrito.module.ai.model.ConfigBean;
import com.obrito.module.ai.util.VideoConfigManager;
import com.obrito.module.ai.video.VideoInfoManager;
import com.obrito.module.livedetect.activity.LiveActivity;
import com.sun.net.httpserver.HttpServer;
import com.tencent.youtu.sdkkit.YtSDKKit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AIPrepareActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Outcomes in arrival order; onFailed appends message and code with no separator, and
     * onSuccess appends "success" and the record count.
     */
    private final List<String> results = new ArrayList<>();
    private HttpServer server;

    /** Settings as the host app makes them; the stand-in server answers the AI backend. */
    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from the server address to
        // build the base URL.
        server = StubServer.start(0);
        CRHAppCore.init(app);
        AiModule module = AiModule.getInstance();
        module.setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/ai/");
        module.setUserToken("token-1");
        module.setBusinessType("open");
        // A static field, so it carries over into later tests in the same process; the greeting
        // asserted below embeds this name.
        AiModule.NAME = "张三";
        module.setAiResultListener(new AiModule.AiResultListener() {
            @Override
            public void onFailed(String msg, int code) {
                results.add(msg + code);
            }

            @Override
            public void onSuccess(List<VideoInfoManager.Info> record) {
                results.add("success" + record.size());
            }
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * start() only records an intent on the host, so the intent is popped from the host's shadow
     * and replayed into a real controller, where setup() runs create, start and resume. With live
     * true the three-argument start is used, and the liveness tests rely on it to have a liveness
     * screen launched next.
     */
    private AIPrepareActivity prepare(boolean live) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        if (live) {
            AIPrepareActivity.start(host, true, true);
        } else {
            AIPrepareActivity.start(host, false);
        }
        return Robolectric.buildActivity(AIPrepareActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /** The config needs the license-code header (the server refuses it otherwise). */
    @Test
    public void preparesTheScriptAndStartsTheAiVideoScreen() throws Exception {
        prepare(false);
        // Waits on either outcome so a failure report also ends the poll, instead of letting it
        // run out the full wait.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null || !results.isEmpty());
        assertEquals(AIVideoRawActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        VideoConfigManager manager = VideoConfigManager.getInstance();
        // reset() rewinds the singleton's cursor so next() returns the first bean of the script
        // again.
        manager.reset();
        ConfigBean hello = manager.next();
        assertEquals("您好，张三，下面开始视频见证。", hello.getText());
        assertTrue(new File(hello.getVideoPath()).isFile());
        // The first main bean's tag bean also has its video file on disk.
        assertTrue(new File(manager.nextTagConfig().getVideoPath()).isFile());
        manager.next();
        // After moving to the second main bean, its repeat MP3 is a different file from its own
        // MP3, and both exist.
        assertNotEquals(manager.getMp3Url(), manager.getRepeatMp3Url());
        assertTrue(new File(manager.getRepeatMp3Url()).isFile());
        assertTrue(new File(manager.getMp3Url()).isFile());
    }

    @Test
    public void configThatFailsReportsNoResources() throws Exception {
        // A base path the server does not serve, so the config request fails.
        AiModule.getInstance().setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/none/");
        AIPrepareActivity activity = prepare(false);
        waitFor(() -> !results.isEmpty());
        // Exactly one failure report, with code 4, and nothing else.
        assertEquals("[获取资源失败4]", results.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void passedLivenessSendsTheFaceAndStartsTheAiVideoScreen() throws Exception {
        AIPrepareActivity activity = prepare(true);
        // The intent the preparation screen launched for liveness; receiveResult needs it to match
        // the pending request.
        Intent live = shadowOf(activity).getNextStartedActivity();
        Bitmap face = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        face.eraseColor(Color.GRAY);
        new Canvas(face).drawCircle(20, 20, 12, new Paint());
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        face.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // The extras mimic a passed liveness result: a pass flag, a reason string and the face as
        // JPEG bytes, wrapped under "result" with code 0.
        Bundle result = new Bundle();
        result.putBoolean("check_pass", true);
        result.putString("mRezion", "0");
        result.putByteArray("pic_result", jpeg.toByteArray());
        shadowOf(activity).receiveResult(live, Activity.RESULT_OK, new Intent().putExtra("code", 0).putExtra("result", result));
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null || !results.isEmpty());
        assertEquals(AIVideoRawActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedLivenessReportsAuthFailure() {
        AIPrepareActivity activity = prepare(true);
        ShadowActivity.IntentForResult forLive = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LiveActivity.class.getName(), forLive.intent.getComponent().getClassName());
        // The real liveness screen is created from the captured intent so that its own result code
        // and data can be fed back.
        LiveActivity live = Robolectric.buildActivity(LiveActivity.class, forLive.intent).setup().get();
        // the liveness screen reports its failure to the kit's listener
        YtSDKKit.getInstance().getSDKKitResultListener().onProcessFailed(1, "no face");
        assertTrue(live.isFinishing());
        // Forwards exactly what the liveness screen set as its result to the waiting preparation
        // screen.
        shadowOf(activity).receiveResult(forLive.intent, shadowOf(live).getResultCode(), shadowOf(live).getResultIntent());
        assertEquals("[认证失败2]", results.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backingOutOfLivenessReportsAuthFailure() {
        AIPrepareActivity activity = prepare(true);
        // A cancelled result with no data gets the same code 2 report as an explicit failure.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals("[认证失败2]", results.toString());
        assertTrue(activity.isFinishing());
    }
}
