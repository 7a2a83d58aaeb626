/*
 * Drives the liveness screen under Robolectric. Each test starts the kit in a work mode and builds
 * the screen it launched with YtDevice.openScreen. It then feeds FSM events, light readings, key
 * events or camera frames and checks the views or the result listener. setUp remounts the cameras
 * and resets the result managers before every test, so open must run after it. The screen field
 * always holds the latest screen opened, and text reads from it.
 */
package com.tencent.youtu.sdkkit.ytlivenessverify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.obrito.module.detect.R;
import com.tencent.youtu.sdkkit.YtDevice;
import com.tencent.youtu.sdkkit.YtSDKKit;
import com.tencent.youtu.sdkkitframework.framework.SilentLivenessState;
import com.tencent.youtu.sdkkitframework.framework.YtFSM;

import java.time.Duration;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

/** The liveness screen: tips, the start of liveness, the lip-read number, the light level, the timeout. */
@RunWith(RobolectricTestRunner.class)
public class FaceLivenessVerifyFragmentTest {
    /**
     * These are the action prompts, separated by spaces. Tests match the shown tip with contains,
     * so any one prompt passes (so would any substring of this line).
     */
    private static final String ACTION_TIPS = "请眨眨眼 请张张嘴 请点点头 请摇摇头";
    /**
     * Set by open and replaced on every reopen, so text always reads the most recent screen.
     */
    private Activity screen;

    /**
     * Runs before each test so the cameras exist and the result managers are fresh before the kit
     * opens anything.
     */
    @Before
    public void setUp() throws Exception {
        YtDevice.start();
    }

    /**
     * The kit is started with no result listener. startProcesssWith must come first because
     * openScreen builds the activity from the last started intent.
     */
    private void open(YtSDKKit.YtSDKKitWorkMode mode) throws Exception {
        YtSDKKit.getInstance().startProcesssWith(YtDevice.app(), mode, null);
        screen = YtDevice.openScreen();
    }

    /**
     * Assumes the id names a TextView on the current screen; a missing view throws
     * NullPointerException here.
     */
    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void tipWithExtraTipAndTheLightLevel() throws Exception {
        // The light sensor is added before open, so it is present while the screen is being built.
        SensorManager sensors = (SensorManager) YtDevice.app().getSystemService(Context.SENSOR_SERVICE);
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        shadowOf(sensors).addSensor(light);
        open(YtSDKKit.YtSDKKitWorkMode.YT_SDK_WM_ACTION_LIVENESS);
        // A tip and an extra tip arrive in one event; the assert below expects both on two lines,
        // the tip first.
        YtFSM.getInstance().sendFSMEvent(new HashMap<String, Object>() {{
            put("ui_tips", "fl_no_face");
            put("ui_extra_tips", "fl_pose_keep");
        }});
        // The event is handled on the main looper, which must be drained before the text is read.
        YtDevice.idle();
        assertEquals("请把脸移入框内\n请保持姿势", text(R.id.yt_live_tip_textview));
        // A reading of 300 shows the too-bright message, and a later 80 switches it to normal.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(light, new float[]{300}).build());
        assertEquals("光线太亮", text(R.id.yt_live_lux_textview));
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(light, new float[]{80}).build());
        assertEquals("光线正常", text(R.id.yt_live_lux_textview));
    }

    /**
     * Covers both start paths. Without manual_trigger, a face frame starts an action at once. With
     * it, the screen shows a keep-still tip until the number button is tapped.
     */
    @Test
    public void passStartsLivenessOrShowsTheNumberButton() throws Exception {
        open(YtSDKKit.YtSDKKitWorkMode.YT_SDK_WM_ACTION_LIVENESS);
        // Seed 1 fills the luma plane with texture, which counts as a face being present.
        YtDevice.frame(YtDevice.face(1));
        assertTrue(ACTION_TIPS.contains(text(R.id.yt_live_tip_textview)));

        // manual_trigger is set before reopening, so the second run waits for the tap.
        YtSDKKit.getInstance().getSDKConfig(YtSDKKit.YtSDKKitWorkMode.YT_SDK_WM_ACTION_LIVENESS).put("manual_trigger", true);
        open(YtSDKKit.YtSDKKitWorkMode.YT_SDK_WM_ACTION_LIVENESS);
        YtDevice.frame(YtDevice.face(1));
        assertEquals("请保持姿势", text(R.id.yt_live_tip_textview));
        View button = screen.findViewById(R.id.buttonNum);
        // Runs main-looper tasks due within the next two seconds; the button is only expected to
        // be visible after that.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, button.getVisibility());
        // The tap both starts an action prompt and hides the button.
        button.performClick();
        YtDevice.idle();
        assertTrue(ACTION_TIPS.contains(text(R.id.yt_live_tip_textview)));
        assertEquals(View.GONE, button.getVisibility());
    }

    /**
     * In lip-read mode one face frame shows both the number prompt and a four-digit number.
     */
    @Test
    public void lipReadingShowsTheNumberToRead() throws Exception {
        open(YtSDKKit.YtSDKKitWorkMode.YT_SDK_WM_LIP_READ);
        YtDevice.frame(YtDevice.face(1));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.yt_live_num_tip_textview).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.yt_live_num_textview).getVisibility());
        assertTrue(text(R.id.yt_live_num_textview).matches("[0-9]{4}"));
    }

    /**
     * With a 300 ms countdown, two rounds of no-face frames around 350 ms sleeps end in the
     * timeout code. A second run then checks the back key.
     */
    @Test
    public void noFaceFailsOnceTheRetryTimesOutAndTheBackKeyCancels() throws Exception {
        YtSDKKit.YtSDKKitWorkMode mode = YtSDKKit.YtSDKKitWorkMode.YT_SDK_WM_ACTION_LIVENESS;
        // Shortened so each 350 ms sleep outlasts the countdown.
        YtSDKKit.getInstance().getSDKConfig(mode).put("timeout_countdown_ms", 300);
        // A one-element array lets the anonymous listener store the code; 0 means no failure yet.
        final int[] failedCode = {0};
        YtSDKKit.IYtSDKKitResultListener listener = new YtSDKKit.IYtSDKKitResultListener() {
            @Override
            public void onProcessSucceed(HashMap<String, Object> result) {
            }

            @Override
            public void onProcessFailed(int errorCode, String errorMsg) {
                failedCode[0] = errorCode;
            }
        };
        YtSDKKit.getInstance().startProcesssWith(YtDevice.app(), mode, listener);
        screen = YtDevice.openScreen();
        // The countdown panel is visible as soon as the screen opens.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.yt_timeout_rl).getVisibility());
        // The check at the top of the second round proves the first expiry did not fail the
        // process; only the second one reports failure.
        for (int run = 0; run < 2; run++) {
            assertEquals(0, failedCode[0]);
            YtDevice.frame(YtDevice.face(null));
            // A real sleep longer than the countdown; the frame after it is where the expiry is
            // noticed.
            Thread.sleep(350);
            YtDevice.frame(YtDevice.face(null));
        }
        assertEquals(SilentLivenessState.TIMEOUT_ERROR_CODE, failedCode[0]);
        assertTrue(screen.isFinishing());

        // Reuses the same listener. The back key, dispatched to the fragment's root view, ends the
        // run with the code below and closes the screen.
        YtSDKKit.getInstance().startProcesssWith(YtDevice.app(), mode, listener);
        screen = YtDevice.openScreen();
        screen.getFragmentManager().findFragmentById(R.id.yt_fragment_container).getView()
                .dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(6291457, failedCode[0]);
        assertTrue(screen.isFinishing());
    }
}
