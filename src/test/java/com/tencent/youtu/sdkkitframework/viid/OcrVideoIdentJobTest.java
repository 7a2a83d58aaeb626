/*
 * Runs the framework's video ID-card pipeline directly, with no UI. setUp starts a local stub HTTP
 * server and loads the OCR_VIID section of the bundled settings, rewritten to the server's port.
 * init builds the framework with that config and a listener that records every event and forwards
 * network requests to YtSDKKitNetHelper. runJob feeds a fixed frame sequence and waits for the
 * event carrying process_action. tearDown deinitialises and clears the framework singleton and
 * stops the server.
 */
package com.tencent.youtu.sdkkitframework.viid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpServer;
import com.tencent.youtu.sdkkitframework.common.FileUtils;
import com.tencent.youtu.sdkkitframework.framework.YtSDKKitConfigHelper;
import com.tencent.youtu.sdkkitframework.framework.YtSDKKitFramework;
import com.tencent.youtu.sdkkitframework.framework.YtSDKKitFramework.YtSDKKitFrameworkWorkMode;
import com.tencent.youtu.sdkkitframework.net.YtSDKKitNetHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The video ID-card job: frames through the framework's viid pipeline, the request to the Youtu cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OcrVideoIdentJobTest {
    /**
     * Frame size passed with every frame; the QR code drawn by frame has to fit inside it.
     */
    private static final int W = 240, H = 160;
    private HttpServer server;
    private JSONObject config;
    /**
     * Filled by the listener and read by the test. The synchronized list, plus the lock taken in
     * values, keeps reads consistent while iterating.
     */
    private final List<HashMap<String, Object>> events = Collections.synchronizedList(new ArrayList<>());
    /**
     * Released by the first event that has a process_action key, whether it reports success or
     * failure.
     */
    private final CountDownLatch finished = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        // Every ":8765/" in the settings text becomes the stub server's port, so URLs on port 8765
        // reach this server.
        config = new JSONObject(FileUtils.readAssetFile(RuntimeEnvironment.getApplication(), "configs/YtSDKSettings.json")
                .toString().replace(":8765/", ":" + server.getAddress().getPort() + "/")).getJSONObject("YT_SDK_WM_OCR_VIID");
    }

    @After
    public void tearDown() {
        // deInit comes before clearInstance, so the running instance is shut down before the
        // singleton is dropped.
        YtSDKKitFramework.getInstance().deInit();
        YtSDKKitFramework.clearInstance();
        server.stop(0);
    }

    /**
     * Uses rotation 90 and the OCR_VIID mode with its pipeline state names. The config is read
     * here, so tests must change it before init or runJob.
     */
    private void init() {
        YtSDKKitFramework.YtSDKPlatformContext ctx = new YtSDKKitFramework.YtSDKPlatformContext();
        ctx.currentAppContext = RuntimeEnvironment.getApplication();
        ctx.currentRotateState = 90;
        YtSDKKitFrameworkWorkMode mode = YtSDKKitFrameworkWorkMode.YT_FW_OCR_VIID_TYPE;
        YtSDKKitFramework.getInstance().init(ctx, config, mode, YtSDKKitConfigHelper.getPipleStateNames(mode),
                new YtSDKKitFramework.IYtSDKKitFrameworkEventListener() {
                    @Override
                    public void onFrameworkEvent(HashMap<String, Object> event) {
                        events.add(event);
                        // Any event with process_action ends the wait, success or failure.
                        if (event.containsKey("process_action")) finished.countDown();
                    }

                    @Override
                    public void onNetworkRequestEvent(String url, String req, HashMap<String, String> headers,
                                                      YtSDKKitFramework.IYtSDKKitNetResponseParser parser) {
                        // Requests go out through the net helper to the URL taken from the config,
                        // here the stub server.
                        YtSDKKitNetHelper.getInstance().sendNetworkRequest(url, req, headers, parser);
                    }
                });
    }

    /** An NV21 frame, grey, with the card's QR code drawn into the luma plane when card is given. */
    private static byte[] frame(String card) throws Exception {
        // NV21 layout: W*H luma bytes plus half as many chroma bytes, 240*160*3/2 = 57600. Chroma
        // is 128 and luma 200.
        byte[] f = new byte[W * H * 3 / 2];
        Arrays.fill(f, (byte) 128);
        Arrays.fill(f, 0, W * H, (byte) 200);
        if (card != null) {
            // The 130x130 code sits at x 55..184, y 15..144, inside the 240x160 luma plane. Dark
            // modules become 0 and light ones 255.
            BitMatrix m = new QRCodeWriter().encode(card, BarcodeFormat.QR_CODE, 130, 130);
            for (int y = 0; y < 130; y++)
                for (int x = 0; x < 130; x++) f[(15 + y) * W + 55 + x] = (byte) (m.get(x, y) ? 0 : 255);
        }
        return f;
    }

    /** No card, card (recording starts), card, then no card until the recorder's frame count is reached. */
    private HashMap<String, Object> runJob() throws Exception {
        // init runs here so each test's config changes are already in place.
        init();
        byte[] blank = frame(null), card = frame("{\"name\":\"CHAN TAI MAN\",\"id\":\"A123456(7)\"}");
        for (byte[] f : new byte[][]{blank, card, card, card, blank, blank, blank, blank}) {
            YtSDKKitFramework.getInstance().updateWithFrameData(f, W, H, 1);
        }
        // Fails if no process_action event arrives within 20 s; otherwise the latest event is
        // returned as the outcome.
        assertTrue(finished.await(20, TimeUnit.SECONDS));
        return events.get(events.size() - 1);
    }

    /**
     * Collects one key's values from all events in arrival order, skipping events that lack the
     * key.
     */
    private List<Object> values(String key) {
        List<Object> out = new ArrayList<>();
        synchronized (events) {
            for (HashMap<String, Object> e : events) if (e.containsKey(key)) out.add(e.get(key));
        }
        return out;
    }

    /**
     * UI actions must appear in exactly this order, while tips are only checked for presence. The
     * server's reply sits as a JSON string in extra_info inside message, and it reports 6 frames
     * for the 8 sent.
     */
    @Test
    public void cardVideoIsRecordedSentAndAccepted() throws Exception {
        HashMap<String, Object> last = runJob();
        assertEquals(Arrays.asList("ocr_viid_leftdown", "ocr_viid_normal", "ocr_viid_finish", "network_request",
                "process_finished"), values("ui_action"));
        assertTrue(values("ui_tips").containsAll(Arrays.asList("ocr_viid_card_not_found", "ocr_viid_card_up",
                "ocr_viid_card_down", "rst_succeed")));
        assertEquals("succeed", last.get("process_action"));
        assertEquals(0, last.get("error_code"));
        JSONObject reply = new JSONObject(new JSONObject((String) last.get("message")).getString("extra_info"));
        assertEquals(0, reply.getInt("errorcode"));
        assertEquals("CHAN TAI MAN", reply.getJSONObject("card_info").getString("name"));
        assertEquals(6, reply.getInt("frame_count"));
    }

    @Test
    public void wrongSecretEndsInTheServersError() throws Exception {
        // The server rejects this key; its errorcode 1001 becomes the framework's error_code and
        // also appears in message.
        config.put("secret_key", "not-the-secret");
        HashMap<String, Object> last = runJob();
        assertEquals("failed", last.get("process_action"));
        assertEquals(1001, last.get("error_code"));
        assertEquals(1001, new JSONObject((String) last.get("message")).getInt("errorcode"));
    }

    @Test
    public void missingModelFilesFailTheInit() throws Exception {
        // With online resources and this download path, init fails at once. The first event
        // already carries the failure, and no frames are sent.
        config.put("resource_online", true);
        config.put("resource_download_path", RuntimeEnvironment.getApplication().getCacheDir().getPath());
        init();
        HashMap<String, Object> first = events.get(0);
        assertEquals("failed", first.get("process_action"));
        assertEquals(3145728, first.get("error_code"));
        assertEquals(3145728, new JSONObject((String) first.get("message")).getInt("errorcode"));
    }

    @Test
    public void aReplyThatIsNotJsonFails() throws Exception {
        // A route answering 200 with the 4-byte body "busy"; the declared length matches the bytes
        // written.
        server.createContext("/busy", ex -> {
            ex.sendResponseHeaders(200, 4);
            ex.getResponseBody().write("busy".getBytes());
            ex.close();
        });
        // Only hkcard03's upload URL is redirected. A reply that is not JSON ends the run with
        // 4194304.
        config.getJSONObject("hkcard03").put("result_api_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/busy");
        HashMap<String, Object> last = runJob();
        assertEquals("failed", last.get("process_action"));
        assertEquals(4194304, last.get("error_code"));
    }
}
