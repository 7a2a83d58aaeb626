/*
 * Stand-in for the device and its user (host side, not app code): the start command. Starts the
 * stand-in server, launches the manifest's launcher under Robolectric, taps the button named by
 * -Dtap (or makes the H5 page's bridge call in -Djs), plays the camera (-Dimage, comma-separated per
 * camera screen) and microphone (-Dwav), prints what the screen shows, writes -Dshot (PNG); -Dseconds
 * caps the wait (60).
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
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = DeviceSurfaceView.class, qualifiers = "w360dp-h760dp-xhdpi")
public class AppHost {

    @Test
    public void run() throws Exception {
        HttpServer server = StubServer.start(Integer.getInteger("stub.port", 8765));
        try {
            Device device = new Device(RuntimeEnvironment.getApplication());
            File shot = new File(System.getProperty("shot", "target/screen.png")).getAbsoluteFile();
            shot.getParentFile().mkdirs();
            device.images(System.getProperty("image"));
            device.microphone(System.getProperty("wav"));
            device.shots(shot);
            device.launch();
            device.step();
            device.pageCall(System.getProperty("js"));
            device.tap(System.getProperty("tap"));
            boolean done = device.runUntil(Long.getLong("seconds", 60) * 1000, device::backHome);
            device.runUntil(1000, () -> false);
            System.out.println("==== " + (done ? "back on " : "timed out on ")
                    + device.top().getClass().getSimpleName());
            print("screen: ", Device.texts(device.top()));
            print("toast: ", device.toasts);
            print("page function called: ", device.pageCalls);
            print("file written: ", device.filesWritten());
            device.screenshot(shot);
        } finally {
            server.stop(0);
        }
    }

    private static void print(String what, List<String> lines) {
        for (String line : lines) {
            System.out.println(what + Device.cut(line));
        }
    }
}
