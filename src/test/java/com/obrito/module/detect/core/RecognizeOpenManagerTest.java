/*
 * Covers native liveness through RecognizeOpenManager and the OCR settings of the core's OCR
 * service. liveness starts detection, opens the screen and runs one round. It then waits for a
 * file in the private video directory named from the manager's logTime plus a suffix, and returns
 * its UTF-8 text. A passing round writes a success file with live_status passed and no
 * compare_image, and toasts 成功. With no retries and a wrong secret key, the failed file starts
 * with 1001 on its own line, and the toast carries that code. The service test checks that the
 * setters land in OCRService's static flags and that a JsWebView user agent contains youtuPrivate.
 */
package com.obrito.module.detect.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obrito.lib.core.file.DataType;
import com.obrito.lib.core.file.FileManager;
import com.obrito.lib.core.sdk.CRHServiceCore;
import com.obrito.lib.core.sdk.impl.CRHOCRServiceImpl;
import com.obrito.lib.core.webview.JsWebView;
import com.sun.net.httpserver.HttpServer;
import com.tencent.youtu.sdkkit.YtDevice;
import com.tencent.youtu.sdkkit.YtSDKKit;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Native face liveness (its response files) and the OCR options the module's onInit registers. */
@RunWith(RobolectricTestRunner.class)
public class RecognizeOpenManagerTest {
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        YtDevice.start();
        server = StubServer.start(0);
        YtDevice.useServer(server);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Runs native liveness once; the text of the response file with the suffix. */
    private String liveness(String suffix) throws Exception {
        RecognizeOpenManager.getInstance().startTXDetect();
        YtDevice.openScreen();
        YtDevice.livenessRound();
        final File file = new File(FileManager.getVideoFile(DataType.Private,
                RecognizeOpenManager.getInstance().logTime + suffix));
        YtDevice.await(file::exists);
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void livenessWritesTheSuccessOrTheFailureFile() throws Exception {
        JSONObject saved = new JSONObject(liveness("_response_success.txt"));
        assertEquals("passed", saved.getString("live_status"));
        assertFalse(saved.has("compare_image"));
        assertEquals("成功", ShadowToast.getTextOfLatestToast());

        // max_retry_count 0 together with the wrong key lets one round end in failure and write
        // the failed file.
        YtSDKKit.getInstance().getUIConfig(YtSDKKit.YtSDKKitWorkMode.YT_SDK_WM_ACTION_LIVENESS).put("max_retry_count", 0);
        YtSDKKit.getInstance().getSDKConfig(YtSDKKit.YtSDKKitWorkMode.YT_SDK_WM_ACTION_LIVENESS).put("secret_key", "wrong");
        assertTrue(liveness("_response_failed.txt").startsWith("1001\n"));
        assertEquals("失败1001", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ocrServiceSetsTheFlagsAndTheWebViewCarriesTheUserAgent() {
        CRHOCRServiceImpl service = CRHServiceCore.getInstance().getCRHOCRService();
        service.openOcr(false);
        service.openRecOcr(true);
        service.setIsPreview(true);
        service.setIsShadow(false);
        // Each setter acts on its own flag: openOcr(false) leaves isOpen false, while
        // openRecOcr(true) sets isRec.
        assertFalse(OCRService.isOpen);
        assertTrue(OCRService.isRec && OCRService.isPreview);
        assertFalse(OCRService.isShadow);

        JsWebView web = new JsWebView(YtDevice.app());
        // The user agent is checked after loading a local asset page.
        web.loadUrl("file:///android_asset/index.html");
        assertTrue(web.getSettings().getUserAgentString().contains(" youtuPrivate "));
    }
}
