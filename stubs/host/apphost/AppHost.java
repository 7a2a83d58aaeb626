/*
 * Stand-in for the device and its user (host side, not app code): the start command's entry. Starts
 * the stand-in server, launches the manifest's launcher under Robolectric, taps the button named by
 * -Dtap (or makes the H5 page's bridge call in -Djs), plays the camera (-Dimage, comma-separated per
 * camera screen) and microphone (-Dwav), prints what the screen shows and writes -Dshot (PNG).
 * Run: mvn -B -o -q test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false -Dtap=ocridcardBtn -Dimage=card.png
 */
package apphost;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = DeviceSurfaceView.class)
public class AppHost {

    @Test
    public void run() throws Exception {
        HttpServer server = StubServer.start(Integer.getInteger("stub.port", 8765));
        try {
            Device device = new Device(RuntimeEnvironment.getApplication());
            String image = System.getProperty("image");
            String wav = System.getProperty("wav");
            String js = System.getProperty("js");
            String tap = System.getProperty("tap");
            File shot = new File(System.getProperty("shot", "target/screen.png")).getAbsoluteFile();
            shot.getParentFile().mkdirs();
            if (image != null) {
                device.images(image);
            }
            if (wav != null) {
                device.microphone(wav);
            }
            device.shots(shot);
            device.launch();
            device.step();
            if (js != null) {
                device.pageCall(js);
            }
            if (tap != null) {
                device.tap(tap);
            }
            boolean done = device.runUntil(Long.getLong("seconds", 60) * 1000, device::backHome);
            device.runUntil(1000, () -> false);
            System.out.println("==== " + (done ? "back on " : "timed out on ")
                    + device.top().getClass().getSimpleName());
            for (String t : Device.texts(device.top())) {
                System.out.println("screen: " + t);
            }
            for (String t : device.toasts) {
                System.out.println("toast: " + t);
            }
            for (String c : device.pageCalls()) {
                System.out.println("page function called: " + Device.cut(c));
            }
            for (String f : device.filesWritten()) {
                System.out.println("file written: " + f);
            }
            device.screenshot(shot);
        } finally {
            server.stop(0);
        }
    }
}
