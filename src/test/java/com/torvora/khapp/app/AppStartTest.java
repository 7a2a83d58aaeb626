/*
 * Boots the app under Robolectric with the DeviceSurfaceView shadow, after checking the
 * Application has already set up CRHAppCore. Through the apphost Device it confirms the launcher's
 * six entry buttons. It then queues a card-front image as camera input, taps ID-card OCR, and
 * waits up to 30 s for the launcher to return with the recognised fields in infoResult.
 */
package com.torvora.khapp.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.obrito.lib.core.CRHAppCore;
import com.obrito.module.detect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import apphost.Device;
import apphost.DeviceSurfaceView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceSurfaceView.class)
public class AppStartTest {

    @Test
    public void launcherTapOnIdCardOcrEndsWithTheCardInInfoResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, CRHAppCore.get());
        Device device = new Device(app);
        // Turns off the Device's own logging for this run.
        device.verbose = false;
        device.images("stubs/host/examples/idcard-front.png");
        Activity launcher = device.launch();
        for (int id : new int[]{R.id.ocridcardBtn, R.id.ocrbankcardBtn, R.id.ocrviidBtn, R.id.silentDetectBtn,
                R.id.lipReadingBtn, com.obrito.module.ai.R.id.aiVideoBtn}) {
            assertNotNull(launcher.findViewById(id));
        }

        // START_OCR reaches YoutuModule only through the router the Application registered it with.
        device.tap("ocridcardBtn");

        // runUntil keeps polling backHome, so infoResult is read only once the launcher is back in
        // front.
        assertTrue(device.runUntil(30000, device::backHome));
        String info = ((TextView) launcher.findViewById(R.id.infoResult)).getText().toString();
        // The text must start with type front and the name, and contain the ID number anywhere.
        assertTrue(info, info.startsWith("{\"type\":\"front\",\"username\":\"张三\""));
        assertTrue(info, info.contains("\"idNumber\":\"110101199001011234\""));
    }
}
