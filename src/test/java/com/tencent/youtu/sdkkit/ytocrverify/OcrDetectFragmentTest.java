/*
 * Exercises the OCR screen under Robolectric. open sets the card side and ocrtype, starts the kit
 * with a shared listener and builds the screen. Tests then push QR-coded card frames or taps and
 * check icons, the camera flash mode, dialogs and the results list. The listener appends one
 * string per outcome: the info field on success, or code and message on failure. Tests that open
 * several screens read results by index, in the order the runs ended. The last test sends the
 * video ID-card mode's upload to a local stub HTTP server and waits for its reply.
 */
package com.tencent.youtu.sdkkit.ytocrverify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrito.module.detect.R;
import com.obrito.module.detect.core.RecognizeOpenManager;
import com.tencent.youtu.sdkkit.YtDevice;
import com.tencent.youtu.sdkkit.YtSDKKit;
import com.tencent.youtu.sdkkit.uicommon.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The OCR screen: borders by side, flash, manual mode, back; the video ID-card on it. */
@RunWith(RobolectricTestRunner.class)
public class OcrDetectFragmentTest {
    /**
     * Shared by every screen a test opens; entries follow the order of outcomes.
     */
    private final List<String> results = new ArrayList<>();
    private final YtSDKKit.IYtSDKKitResultListener listener = new YtSDKKit.IYtSDKKitResultListener() {
        @Override
        public void onProcessSucceed(HashMap<String, Object> result) {
            // Only the info field is kept; other keys of the result map are dropped.
            results.add((String) result.get("info"));
        }

        @Override
        public void onProcessFailed(int errorCode, String errorMsg) {
            results.add(errorCode + " " + errorMsg);
        }
    };
    /**
     * The OCR mode's config from setUp. open writes ocrtype into it before each start, and tests
     * add further keys.
     */
    private JSONObject config;

    @Before
    public void setUp() throws Exception {
        YtDevice.start();
        config = YtSDKKit.getInstance().getSDKConfig(YtSDKKit.YtSDKKitWorkMode.YT_SDK_WM_OCR);
    }

    /**
     * The side goes into RecognizeOpenManager and the card kind into the config. Both must be set
     * before startProcesssWith, whose launched screen openScreen then builds.
     */
    private Activity open(String side, String ocrtype) throws Exception {
        RecognizeOpenManager.getInstance().type = side;
        config.put("ocrtype", ocrtype);
        YtSDKKit.getInstance().startProcesssWith(YtDevice.app(), YtSDKKit.YtSDKKitWorkMode.YT_SDK_WM_OCR, listener);
        return YtDevice.openScreen();
    }

    /**
     * Returns the resource id the ImageView's drawable was created from, so icons compare directly
     * with R.drawable ids.
     */
    private static int icon(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void bordersFollowTheSideAndTheCard() throws Exception {
        // Each row holds a side, an ocrtype, and the white border expected while no card is in
        // view.
        Object[][] sides = {{"front", "idcard", R.drawable.yt_idcard_front_border_white},
                {"back", "idcard", R.drawable.yt_idcard_back_border_white},
                {"bank", "creditcard", R.drawable.yt_creditcard_front_border_white}};
        for (Object[] s : sides) {
            Activity a = open((String) s[0], (String) s[1]);
            // A blank frame with no QR code leaves the border white.
            YtDevice.frame(YtDevice.card(null));
            assertEquals(s[0] + "", s[2], icon(a, R.id.yt_ocr_prompt_imageview));
        }
        // The three earlier runs only saw blank frames and produced no result. So this bank card
        // run, which turns the border blue and finishes the screen, supplies results entry 0 with
        // the card number.
        Activity a = open("bank", "creditcard");
        YtDevice.frame(YtDevice.card(YtDevice.BANK));
        assertEquals(R.drawable.yt_creditcard_front_border_blue, icon(a, R.id.yt_ocr_prompt_imageview));
        assertTrue(a.isFinishing());
        assertTrue(results.get(0).contains("6222020200112233445"));
    }

    @Test
    public void flashTogglesTheIconAndTheTorch() throws Exception {
        Activity a = open("front", "idcard");
        Camera.Parameters p = YtDevice.camera().getParameters();
        // Torch and off are declared supported before the first tap.
        shadowOf(p).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
        ImageButton flash = a.findViewById(R.id.yt_flash_button);
        // The first tap turns the torch on and shows the light-off icon; the second tap reverses
        // both.
        flash.performClick();
        assertEquals(R.drawable.yt_flash_light_off, icon(a, R.id.yt_flash_button));
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, YtDevice.camera().getParameters().getFlashMode());
        flash.performClick();
        assertEquals(R.drawable.yt_flash_light_on, icon(a, R.id.yt_flash_button));
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, YtDevice.camera().getParameters().getFlashMode());
    }

    /**
     * With a 1 ms countdown, the first frame switches the screen to manual mode: the take-photo
     * button shows and the countdown panel hides. From then on, a tap covers only the next frame.
     */
    @Test
    public void manualModeTakesOneFramePerTapAndBackCancels() throws Exception {
        config.put("timeout_countdown_ms", 1);
        Activity a = open("front", "idcard");
        assertEquals(View.VISIBLE, a.findViewById(R.id.yt_timeout_rl).getVisibility());
        // Lets the 1 ms countdown run out before the first frame.
        Thread.sleep(5);
        YtDevice.frame(YtDevice.card(null));
        View take = a.findViewById(R.id.yt_take_photo_button);
        assertEquals(View.VISIBLE, take.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.yt_timeout_rl).getVisibility());
        // A card frame before any tap is ignored.
        YtDevice.frame(YtDevice.card(YtDevice.FRONT));
        take.performClick();
        // The tap is spent on this empty frame, so the card frame after it is ignored and results
        // stays empty.
        YtDevice.frame(YtDevice.card(null));
        YtDevice.frame(YtDevice.card(YtDevice.FRONT));
        assertTrue(results.isEmpty());
        take.performClick();
        YtDevice.frame(YtDevice.card(YtDevice.FRONT));
        assertTrue(results.get(0).contains("张三"));

        // The layout's back button and the system back key each cancel with the same code and
        // message, as the second and third results.
        open("front", "idcard").findViewById(R.id.yt_back_relativelayout).performClick();
        assertEquals("6291457 用户取消", results.get(1));
        open("front", "idcard").onBackPressed();
        assertEquals("6291457 用户取消", results.get(2));
    }

    @Test
    public void eachTipShowsItsOwnTitle() throws Exception {
        // Two tips in a row; the last dialog shown must carry the second title.
        BaseFragment f = (BaseFragment) open("front", "idcard").getFragmentManager().findFragmentById(R.id.yt_fragment_container);
        f.popTip("No available camera", "", null);
        f.popTip("Camera setting failed", "", null);
        YtDevice.idle();
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.wbcf_avd_dialog_title);
        assertEquals("Camera setting failed", title.getText().toString());
    }

    @Test
    public void videoIdCardRunsOnTheOcrScreen() throws Exception {
        // Port 0 lets the system pick a free port, and the mode's hkcard03 upload URL is pointed
        // at it.
        HttpServer server = StubServer.start(0);
        YtSDKKit.getInstance().getSDKConfig(YtSDKKit.YtSDKKitWorkMode.YT_SDK_WM_OCR_VIID).getJSONObject("hkcard03")
                .put("result_api_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/youtu/viid");
        YtSDKKit.getInstance().startProcesssWith(YtDevice.app(), YtSDKKit.YtSDKKitWorkMode.YT_SDK_WM_OCR_VIID, listener);
        YtDevice.openScreen();
        // Blank, three card frames, then blanks: the same sequence as the framework job test,
        // where the card starts the recording and the blanks carry it to its end.
        byte[] none = YtDevice.card(null), card = YtDevice.card("{\"name\":\"CHAN TAI MAN\"}");
        for (byte[] f : new byte[][]{none, card, card, card, none, none, none, none}) {
            YtDevice.frame(f);
        }
        // The upload finishes off the main thread, so await polls, idling the main looper, for up
        // to 10 s until a result arrives.
        YtDevice.await(() -> !results.isEmpty());
        server.stop(0);
        // The full result string is the assert message, so a failure shows what came back.
        assertTrue(results.get(0), results.get(0).contains("CHAN TAI MAN"));
    }
}
