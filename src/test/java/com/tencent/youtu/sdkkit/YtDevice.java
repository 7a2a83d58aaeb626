package com.tencent.youtu.sdkkit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpServer;
import com.obrito.lib.core.CRHAppCore;
import com.obrito.lib.core.route.CRHRouter;
import com.obrito.module.detect.R;
import com.obrito.module.detect.YoutuModule;
import com.obrito.module.detect.core.BankResultManager;
import com.obrito.module.detect.core.CardResultManager;
import com.tencent.youtu.sdkkit.uicommon.fragment.BaseFragment;
import com.tencent.youtu.sdkkitframework.framework.YtFSM;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

/** The device's part in the UI kit's tests: app start, cameras, the screen the kit opens, frames. */
public final class YtDevice {
    /** The fields of the test cards, as their QR codes carry them. */
    public static final String FRONT = "{\"name\":\"张三\",\"sex\":\"男\",\"nation\":\"汉\",\"birth\":\"1990-01-02\","
            + "\"address\":\"北京市东城区1号\",\"id\":\"110101199001021234\"}";
    public static final String BACK = "{\"authority\":\"北京市公安局\",\"valid_date\":\"2015.01.01-2035.01.01\"}";
    public static final String BANK = "{\"卡号\":\"6222020200112233445\",\"银行信息\":\"工商银行\",\"卡类型\":\"借记卡\",\"卡名字\":\"牡丹卡\"}";
    private YtDevice() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Starts the core and registers the detect module as the app does; a back and a front camera
     * mounted as on phones.
     * The result managers start afresh (a route run replaces their default callback).
     */
    public static void start() throws Exception {
        for (Class<?> c : new Class<?>[]{CardResultManager.class, BankResultManager.class}) {
            Constructor<?> k = c.getDeclaredConstructor();
            k.setAccessible(true);
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, k.newInstance());
        }
        CRHAppCore.init(app());
        CRHRouter.getInstance().register(new YoutuModule());
        ShadowCamera.clearCameraInfo();
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            info.orientation = 90 + 180 * id;
            ShadowCamera.addCameraInfo(id, info);
        }
    }

    /** Builds the screen the kit started last, lets its surface open the camera and start preview. */
    public static Activity openScreen() throws Exception {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        BaseFragment f = (BaseFragment) a.getFragmentManager().findFragmentById(R.id.yt_fragment_container);
        SurfaceView sv = a.findViewById(R.id.yt_ocr_surfaceview) != null
                ? a.findViewById(R.id.yt_ocr_surfaceview) : a.findViewById(R.id.yt_live_detection_preview);
        ShadowSurfaceView.FakeSurfaceHolder h = shadowOf(sv).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback c : new ArrayList<>(h.getCallbacks())) {
            c.surfaceCreated(h);
        }
        f.startPreview(h);
        idle();
        return a;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper and the network threads run until the condition holds (10 s at most). */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(condition.call());
    }

    /** One liveness try: no face, a face (pass), then three frames that move (two actions). */
    public static void livenessRound() {
        for (Integer seed : new Integer[]{null, 1, 2, 3, 4}) {
            frame(face(seed));
        }
    }

    /** Points the liveness modes at the stand-in Youtu cloud on this machine. */
    public static void useServer(HttpServer server) throws Exception {
        for (YtSDKKit.YtSDKKitWorkMode m : YtSDKKit.YtSDKKitWorkMode.values()) {
            JSONObject c = YtSDKKit.getInstance().getSDKConfig(m);
            if (c.has("result_api_url")) {
                c.put("result_api_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/youtu/liveness");
                YtSDKKit.getInstance().setSDKConfig(m, c);
            }
        }
    }

    public static Camera camera() {
        return YtFSM.getInstance().getContext().currentCamera;
    }

    /** Hands the NV21 frame to the preview callback and lets the screen handle what follows. */
    public static void frame(byte[] nv21) {
        shadowOf(camera()).invokePreviewCallback(nv21);
        idle();
    }

    private static byte[] blank(int luma) {
        Camera.Size s = camera().getParameters().getPreviewSize();
        byte[] f = new byte[s.width * s.height * 3 / 2];
        Arrays.fill(f, (byte) 128);
        Arrays.fill(f, 0, s.width * s.height, (byte) luma);
        return f;
    }

    /** A frame of the card whose QR code carries the fields (JSON); null: no card. */
    public static byte[] card(String fields) throws Exception {
        byte[] f = blank(200);
        if (fields != null) {
            int w = camera().getParameters().getPreviewSize().width;
            BitMatrix m = new QRCodeWriter().encode(fields, BarcodeFormat.QR_CODE, 200, 200,
                    Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
            for (int y = 0; y < 200; y++)
                for (int x = 0; x < 200; x++) f[(20 + y) * w + 20 + x] = (byte) (m.get(x, y) ? 0 : 255);
        }
        return f;
    }

    /** A face-like frame: textured luma from the seed (no seed: flat, nobody there). */
    public static byte[] face(Integer seed) {
        byte[] f = blank(120);
        if (seed != null) {
            Random r = new Random(seed);
            int n = f.length * 2 / 3;
            for (int i = 0; i < n; i++) f[i] = (byte) r.nextInt(256);
        }
        return f;
    }
}
