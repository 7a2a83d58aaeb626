/*
 * Exercises the H5 bridge of JsWebView. call invokes the bridge interface the way page script
 * does. got reads the last script the view evaluated, checks that it calls the named function and
 * decodes its one JSON string argument. Each test starts YtDevice and a local server on a free
 * port that YtDevice uses, and stops the server afterwards. The ID-card test covers a front read
 * and a cancel that yields fn(null). It also covers type all, where a callback registered on
 * CardResultManager gets one merged JSON only after both sides, and null on cancel. The bank-card
 * test checks that a userName gives full JSON and its absence gives just the number, while a
 * result without card fields gives null. Liveness tests count the rounds until the page is
 * answered.
 */
package com.obrito.module.detect.core;

import static com.tencent.youtu.sdkkit.YtDevice.BACK;
import static com.tencent.youtu.sdkkit.YtDevice.BANK;
import static com.tencent.youtu.sdkkit.YtDevice.FRONT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.google.gson.Gson;
import com.obrito.lib.core.jsbridge.JsCallBack;
import com.obrito.lib.core.webview.JsWebView;
import com.obrito.module.detect.R;
import com.sun.net.httpserver.HttpServer;
import com.tencent.youtu.sdkkit.YtDevice;
import com.tencent.youtu.sdkkit.YtSDKKit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The H5 requests: a page calls the bridge, the flow ends in the page's function. */
@RunWith(RobolectricTestRunner.class)
public class RecognizeApiTest {
    private JsWebView page;
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        YtDevice.start();
        page = new JsWebView(YtDevice.app());
        server = StubServer.start(0);
        YtDevice.useServer(server);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** The page calls method(json) on the bridge as an H5 page does. */
    private void call(String method, String json) {
        ((JsWebView.Bridge) shadowOf(page).getJavascriptInterface(JsWebView.BRIDGE_NAME)).call(method, json);
        // Idling runs the bridge's posted main-thread work before the test inspects the page.
        YtDevice.idle();
    }

    /** The text the page's function fn got last, or null. */
    private String got(String fn) {
        // Null while the view has evaluated nothing, which the liveness loop relies on to keep
        // trying.
        String script = shadowOf(page).getLastEvaluatedJavascript();
        if (script == null) {
            return null;
        }
        assertTrue(script, script.startsWith(fn + "("));
        // Strips "fn(" and the final ")" and parses the rest as a JSON string literal, so
        // onCard("{...}") gives {...}, and onCard(null) gives null from Gson.
        return new Gson().fromJson(script.substring(fn.length() + 1, script.length() - 1), String.class);
    }

    @Test
    public void idCardGoesToThePageAndAllWaitsForBothSides() throws Exception {
        call("openExOcr", "{\"type\":\"front\",\"callback\":\"onCard\"}");
        YtDevice.openScreen();
        YtDevice.frame(YtDevice.card(FRONT));
        JSONObject front = new JSONObject(got("onCard"));
        assertEquals("张三", front.getString("username"));
        assertTrue(front.getString("imageJsonStr").length() > 100);
        call("openExOcr", "{\"type\":\"front\",\"callback\":\"onCard\"}");
        // Clicking yt_back_relativelayout leaves the screen without a card, which the page sees as
        // onCard(null).
        YtDevice.openScreen().findViewById(R.id.yt_back_relativelayout).performClick();
        YtDevice.idle();
        assertEquals("onCard(null)", shadowOf(page).getLastEvaluatedJavascript());

        final List<String> sent = new ArrayList<>();
        // Registered directly, so the all-type output lands in sent rather than in the page's
        // script.
        CardResultManager.getInstance().setIDCardCallback(new IDCardTypeAllCallback(new JsCallBack("onAll") {
            @Override
            public void apply(String json) {
                sent.add(json);
            }
        }, "all"));
        call("openExOcr", "{\"type\":\"all\",\"callback\":\"onAll\"}");
        YtDevice.openScreen();
        YtDevice.frame(YtDevice.card(FRONT));
        // After the front side alone nothing is sent; the merged result waits for the back.
        assertTrue(sent.isEmpty());
        call("openExOcr", "{\"type\":\"all\",\"callback\":\"onAll\"}");
        YtDevice.openScreen();
        YtDevice.frame(YtDevice.card(BACK));
        assertEquals(1, sent.size());
        JSONObject all = new JSONObject(sent.get(0));
        assertEquals("all", all.getString("type"));
        assertEquals("张三", all.getString("username"));
        assertEquals("北京市公安局", all.getString("issueAuthority"));
        // imageJsonStr and imageJsonStr2 each carry one side's image.
        assertTrue(all.getString("imageJsonStr").length() > 100 && all.getString("imageJsonStr2").length() > 100);
        call("openExOcr", "{\"type\":\"all\",\"callback\":\"onAll\"}");
        YtDevice.openScreen().findViewById(R.id.yt_back_relativelayout).performClick();
        // Cancelling a later all run appends null after the earlier merged result.
        assertEquals(Arrays.asList(sent.get(0), null), sent);
    }

    @Test
    public void bankCardGivesFullJsonWithANameElseTheNumber() throws Exception {
        // This method's key is callBack, unlike the callback key openExOcr uses.
        call("openBankIdScan", "{\"callBack\":\"onBank\",\"userName\":\"张三\"}");
        YtDevice.openScreen();
        YtDevice.frame(YtDevice.card(BANK));
        JSONObject full = new JSONObject(got("onBank"));
        assertEquals("6222020200112233445", full.getString("cardNum"));
        assertEquals("工商银行", full.getString("bankName"));
        assertEquals("借记卡", full.getString("cardType"));
        assertTrue(full.getString("base64Image").length() > 100);

        call("openBankIdScan", "{\"callBack\":\"onNumber\"}");
        YtDevice.openScreen();
        YtDevice.frame(YtDevice.card(BANK));
        // Without userName the page gets only the card number, still passed as a JSON string.
        assertEquals("6222020200112233445", got("onNumber"));

        call("openBankIdScan", "{\"callBack\":\"onBroken\"}");
        // Feeds the SDK's result listener a map whose only entry is info, with no card fields, so
        // the bridge answers null.
        YtSDKKit.getInstance().getSDKKitResultListener().onProcessSucceed(new HashMap<String, Object>() {{
            put("info", "not a card");
        }});
        YtDevice.idle();
        assertEquals("onBroken(null)", shadowOf(page).getLastEvaluatedJavascript());
    }

    /** Liveness until the page is told; the number of tries it took. */
    private int liveness() throws Exception {
        shadowOf(YtDevice.app()).grantPermissions(Manifest.permission.CAMERA);
        call("startTXDetect", "{\"callback\":\"onLive\"}");
        final android.widget.TextView tip = YtDevice.openScreen().findViewById(R.id.yt_live_tip_textview);
        int tries = 0;
        // At most three rounds. Each waits until the page is answered or the tip shows 验证失败, so a
        // failed round leads into the next.
        while (got("onLive") == null && tries < 3) {
            tries++;
            YtDevice.livenessRound();
            YtDevice.await(() -> got("onLive") != null || "验证失败".contentEquals(tip.getText()));
        }
        return tries;
    }

    @Test
    public void livenessGivesCodeOneAndTheBestFace() throws Exception {
        // A passing check answers the page in the first round.
        assertEquals(1, liveness());
        JSONObject result = new JSONObject(got("onLive"));
        assertEquals("1", result.getString("code"));
        assertTrue(result.getString("bestFaceImg").length() > 100);
    }

    @Test
    public void refusedLivenessGivesMinusElevenAfterTheRetries() throws Exception {
        JSONObject c = YtSDKKit.getInstance().getSDKConfig(YtSDKKit.YtSDKKitWorkMode.YT_SDK_WM_ACTION_LIVENESS);
        // A wrong secret_key in the liveness SDK config makes the check fail; the page is then
        // answered in round two with code -11 and no bestFaceImg.
        c.put("secret_key", "wrong");
        assertEquals(2, liveness());
        JSONObject result = new JSONObject(got("onLive"));
        assertEquals("-11", result.getString("code"));
        assertNull(result.opt("bestFaceImg"));
    }
}
