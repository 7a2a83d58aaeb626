/*
 * Stand-in for the device and its user under Robolectric (host side, not app code): the system
 * (starts activities, hands results back, gives surfaces, runs the clock), the camera (an image
 * as NV21 frames), the microphone (a WAV), the MP3 player, taps and an H5 page's bridge calls;
 * reports the screen's texts, toasts, page functions called and files written.
 */
package apphost;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.AudioRecord;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.TextView;
import android.widget.Toast;

import com.obrito.lib.core.webview.JsWebView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

public class Device {

    /** An activity on the stack, its intent and request code. */
    private static final class Screen {
        ActivityController<? extends Activity> controller;
        Intent intent;
        int requestCode;
        boolean paused;
    }

    private final Application app;
    private final List<Screen> stack = new ArrayList<>();
    private final Set<SurfaceHolder.Callback> surfaces = Collections.newSetFromMap(new IdentityHashMap<>());
    private final List<BufferedImage> images = new ArrayList<>();
    private final Map<String, Long> filesBefore = new HashMap<>();
    private final Map<String, Long> media = new HashMap<>();
    public final List<String> pageCalls = new ArrayList<>();
    public final List<String> toasts = new ArrayList<>();
    private int cameraScreens = -1;
    private int started = -1;
    private boolean acted;
    private int frameCount;
    private long lastStep;
    private Object lastCamera;
    private BufferedImage preview;
    private String lastTexts = "";
    private File shotBase;
    public boolean verbose = true;

    public Device(Application app) {
        this.app = app;
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A phone's back (0) and front (1) cameras.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
            info.orientation = id == 0 ? 90 : 270;
            ShadowCamera.addCameraInfo(id, info);
        }
        listFiles(app.getDataDir(), filesBefore);
    }

    /** Camera images: the n-th camera screen sees the n-th (or last) image. */
    public void images(String paths) throws Exception {
        for (String p : paths == null ? new String[0] : paths.split(",")) {
            images.add(ImageIO.read(new File(p.trim())));
        }
    }

    /** Screenshots of screens as they leave go beside this file. */
    public void shots(File base) {
        shotBase = base;
    }

    /** A WAV (its first channel) as the microphone, in real time, then silence. */
    public void microphone(String path) throws Exception {
        if (path == null) {
            return;
        }
        AudioInputStream in = AudioSystem.getAudioInputStream(new File(path));
        AudioFormat f = in.getFormat();
        in = AudioSystem.getAudioInputStream(new AudioFormat(f.getSampleRate(), 16, f.getChannels(), true, false), in);
        ShortBuffer all = ByteBuffer.wrap(in.readAllBytes()).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
        short[] wav = new short[all.limit() / f.getChannels()];
        for (int i = 0; i < wav.length; i++) {
            wav[i] = all.get(i * f.getChannels());
        }
        int wavRate = (int) f.getSampleRate();
        // Robolectric asks for the source on each read: keep one per recording.
        Map<AudioRecord, ShadowAudioRecord.AudioRecordSource> sources = Collections.synchronizedMap(new WeakHashMap<>());
        ShadowAudioRecord.setSourceProvider(rec -> sources.computeIfAbsent(rec, record -> new ShadowAudioRecord.AudioRecordSource() {
            final long start = System.currentTimeMillis();
            long read;

            @Override
            public int readInShortArray(short[] out, int off, int n, boolean blocking) {
                int rate = record.getSampleRate();
                long due = start + (read + n) * 1000 / rate - System.currentTimeMillis();
                if (due > 0) {
                    try {
                        Thread.sleep(due);
                    } catch (InterruptedException e) {
                        return 0;
                    }
                }
                for (int i = 0; i < n; i++, read++) {
                    long k = read * wavRate / rate;
                    out[off + i] = k < wav.length ? wav[(int) k] : 0;
                }
                return n;
            }

            @Override
            public int readInByteArray(byte[] out, int off, int n, boolean blocking) {
                short[] s = new short[n / 2];
                int got = readInShortArray(s, 0, s.length, blocking);
                ByteBuffer.wrap(out, off, n).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(s, 0, got);
                return got * 2;
            }
        }));
    }

    /** Opens the manifest's launcher activity. */
    public Activity launch() throws Exception {
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /** Taps the view of this id name on the top screen. */
    public void tap(String idName) {
        if (idName == null) {
            return;
        }
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        View v = id == 0 ? null : top().findViewById(id);
        if (v == null) {
            throw new IllegalArgumentException("no view " + idName);
        }
        log("tap " + idName);
        acted = true;
        // The tap is performClick alone. Unlike a finger on a real screen, no touch events are
        // dispatched, so touch listeners and pressed states never see it.
        v.performClick();
    }

    /** An H5 page's call: the file's first line names the method, the rest is its JSON. */
    public void pageCall(String path) throws Exception {
        if (path == null) {
            return;
        }
        String text = new String(Files.readAllBytes(new File(path).toPath()), "UTF-8").trim();
        int nl = text.indexOf('\n');
        String method = nl < 0 ? text : text.substring(0, nl).trim();
        String json = nl < 0 ? "{}" : text.substring(nl + 1).trim();
        JsWebView page = new JsWebView(top()) {
            @Override
            public void evaluateJavascript(String script, ValueCallback<String> callback) {
                pageCalls.add(script);
                log("page function called: " + cut(script));
                super.evaluateJavascript(script, callback);
            }
        };
        Object bridge = shadowOf(page).getJavascriptInterface(JsWebView.BRIDGE_NAME);
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        log("page calls jsBridge.call(" + method + ", " + json + ")");
        acted = true;
        call.invoke(bridge, method, json);
    }

    /** Runs the device until done or ms pass. */
    public boolean runUntil(long ms, BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            step();
            if (done.getAsBoolean()) {
                step();
                return true;
            }
            Thread.sleep(40);
        }
        return false;
    }

    /** True once the tap's screens are gone again (at once without a tap). */
    public boolean backHome() {
        return stack.size() == 1 && (started > 0 || !acted);
    }

    public void step() throws Exception {
        mediaFiles();
        // The clock runs: delayed messages fall due in real time.
        long now = System.currentTimeMillis();
        // The main looper runs in one batch per step, covering the real time since the last step.
        // So a delayed message runs when the next step comes, not at the moment it falls due as on
        // a device.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(lastStep == 0 ? 0 : now - lastStep));
        lastStep = now;
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            ShadowActivity.IntentForResult forResult = shadowOf(top()).getNextStartedActivityForResult();
            start(next, forResult == null ? -1 : forResult.requestCode);
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen s = stack.get(i);
            if (s.controller.get().isFinishing()) {
                finish(s, i == stack.size() - 1);
            }
        }
        Activity top = top();
        if (top == null) {
            return;
        }
        surfaces(top, true);
        feedCamera(top);
        List<Toast> shown = shadowOf(app).getShownToasts();
        while (toasts.size() < shown.size()) {
            String t = ReflectionHelpers.getField(Shadow.extract(shown.get(toasts.size())), "text");
            toasts.add(t);
            log("toast: " + t);
        }
        String texts = top.getClass().getSimpleName() + ": " + String.join(" | ", texts(top));
        if (!texts.equals(lastTexts)) {
            lastTexts = texts;
            log("screen " + texts);
        }
    }

    private void start(Intent intent, int requestCode) throws Exception {
        mediaFiles();
        // Only the covered screen's pause runs here. On Android, an activity that an opaque
        // full-screen one covers is also stopped, but here the screen below stays started until it
        // is finished itself.
        pause(true);
        Screen s = new Screen();
        s.intent = intent;
        s.requestCode = requestCode;
        s.controller = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        stack.add(s);
        started++;
        log("start " + intent.getComponent().getShortClassName());
        s.controller.setup();
    }

    private void finish(Screen s, boolean wasTop) throws Exception {
        Activity a = s.controller.get();
        if (shotBase != null) {
            screenshot(new File(shotBase.getParentFile(), shotBase.getName().replaceFirst("\\.png$", "")
                    + "-" + a.getClass().getSimpleName() + ".png"));
        }
        surfaces(a, false);
        if (wasTop) {
            pause(true);
        }
        int at = stack.indexOf(s);
        stack.remove(s);
        s.controller.stop().destroy();
        log("finish " + a.getClass().getSimpleName());
        if (s.requestCode >= 0 && at > 0) {
            ShadowActivity shadow = shadowOf(a);
            shadowOf(stack.get(at - 1).controller.get()).receiveResult(s.intent, shadow.getResultCode(), shadow.getResultIntent());
        }
        if (wasTop) {
            pause(false);
        }
    }

    /** Gives the screen's surfaces to their callbacks, or takes them away. */
    private void surfaces(Activity a, boolean create) {
        for (SurfaceView v : views(a.getWindow().getDecorView(), SurfaceView.class)) {
            ShadowSurfaceView.FakeSurfaceHolder h = ((ShadowSurfaceView) Shadow.extract(v)).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback cb : new ArrayList<>(h.getCallbacks())) {
                if (!create && surfaces.remove(cb)) {
                    cb.surfaceDestroyed(h);
                } else if (create && surfaces.add(cb)) {
                    cb.surfaceCreated(h);
                    cb.surfaceChanged(h, PixelFormat.RGBA_8888, Math.max(v.getWidth(), 1), Math.max(v.getHeight(), 1));
                }
            }
        }
    }

    private void pause(boolean pause) {
        Screen s = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (s != null && s.paused != pause) {
            s.paused = pause;
            if (pause) {
                s.controller.pause();
            } else {
                s.controller.resume();
            }
        }
    }

    private void feedCamera(Activity top) throws Exception {
        Camera camera = null;
        List<Object> owners = new ArrayList<>(top.getFragmentManager().getFragments());
        owners.add(0, top);
        for (Object o : owners) {
            for (Class<?> c = o.getClass(); c != null && c != Object.class && camera == null; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (f.getType() == Camera.class) {
                        f.setAccessible(true);
                        camera = camera == null ? (Camera) f.get(o) : camera;
                    }
                }
            }
        }
        if (camera == null || images.isEmpty()) {
            return;
        }
        ShadowCamera shadow = Shadow.extract(camera);
        if (!shadow.isPreviewing()) {
            return;
        }
        if (camera != lastCamera) {
            lastCamera = camera;
            cameraScreens++;
        }
        // The user moves (turns the head, shifts the card) every tenth frame.
        Camera.Size size = camera.getParameters().getPreviewSize();
        int shift = ++frameCount % 10 == 0 ? size.width / 8 : 0;
        BufferedImage img = images.get(Math.min(Math.max(cameraScreens, 0), images.size() - 1));
        preview = img;
        // One frame goes out per step, so the frame rate follows the step pace (a step, then about
        // 40 ms of sleep in runUntil) instead of a camera's steady preview rate.
        shadow.invokePreviewCallback(nv21(img, size.width, size.height, shift));
    }

    /** MP3 files the app keeps play (MediaExtractor/MediaCodec shadows) as silence of their length. */
    private void mediaFiles() throws Exception {
        Map<String, Long> now = new HashMap<>();
        listFiles(app.getDataDir(), now);
        for (Map.Entry<String, Long> e : now.entrySet()) {
            if (!e.getKey().endsWith(".mp3") || e.getValue().equals(media.put(e.getKey(), e.getValue()))) {
                continue;
            }
            byte[] mp3 = Files.readAllBytes(new File(e.getKey()).toPath());
            int at = mp3.length > 10 && mp3[0] == 'I' && mp3[1] == 'D' && mp3[2] == '3'
                    ? 10 + ((mp3[6] & 127) << 21 | (mp3[7] & 127) << 14 | (mp3[8] & 127) << 7 | mp3[9] & 127) : 0;
            if (at + 4 > mp3.length || (mp3[at] & 255) != 255 || (mp3[at + 1] & 0xe0) != 0xe0) {
                continue;
            }
            int version = mp3[at + 1] >> 3 & 3; // 3: MPEG 1, 2: MPEG 2, 0: MPEG 2.5
            int[] kbps = version == 3 ? new int[]{0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320}
                    : new int[]{0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
            int bitrate = kbps[Math.min(mp3[at + 2] >> 4 & 15, 14)] * 1000;
            int rate = new int[]{44100, 48000, 32000, 0}[mp3[at + 2] >> 2 & 3] / (version == 3 ? 1 : version == 2 ? 2 : 4);
            int channels = (mp3[at + 3] >> 6 & 3) == 3 ? 1 : 2;
            if (bitrate == 0 || rate == 0) {
                continue;
            }
            long micros = (mp3.length - at) * 8_000_000L / bitrate;
            MediaFormat format = MediaFormat.createAudioFormat("audio/mpeg", rate, channels);
            format.setLong(MediaFormat.KEY_DURATION, micros);
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(e.getKey()), format,
                    new byte[(int) (micros * rate / 1_000_000) * channels * 2]);
            ShadowMediaCodec.addDecoder("audio/mpeg", new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in)));
        }
    }

    /** The image scaled to w x h, moved left by shift pixels, as NV21 (BT.601). */
    static byte[] nv21(BufferedImage img, int w, int h, int shift) {
        byte[] out = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int rgb = img.getRGB((x + shift) % w * img.getWidth() / w, y * img.getHeight() / h);
                int r = (rgb >> 16) & 255, g = (rgb >> 8) & 255, b = rgb & 255;
                out[y * w + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if ((x & 1) == 0 && (y & 1) == 0) {
                    int uv = w * h + (y / 2) * w + x;
                    out[uv] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    out[uv + 1] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                }
            }
        }
        return out;
    }

    /** The screen's shown texts. */
    public static List<String> texts(Activity a) {
        List<String> out = new ArrayList<>();
        for (TextView t : views(a.getWindow().getDecorView(), TextView.class)) {
            if (t.isShown() && t.getText().length() > 0) {
                out.add(cut(t.getText().toString()));
            }
        }
        return out;
    }

    static <T> List<T> views(View v, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) v).getChildAt(i), type));
            }
        }
        return out;
    }

    /** Draws the top screen into a PNG. */
    public void screenshot(File png) throws Exception {
        View root = top().getWindow().getDecorView();
        if (root.getWidth() == 0) {
            return;
        }
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // The camera preview shows on the surfaces as the image seen.
        List<SurfaceView> surfaceViews = preview == null ? new ArrayList<>() : views(root, SurfaceView.class);
        for (SurfaceView v : surfaceViews) {
            int[] argb = preview.getRGB(0, 0, preview.getWidth(), preview.getHeight(), null, 0, preview.getWidth());
            v.setWillNotDraw(false);
            v.setBackground(new BitmapDrawable(app.getResources(),
                    Bitmap.createBitmap(argb, preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        root.draw(new Canvas(bmp));
        for (SurfaceView v : surfaceViews) {
            v.setBackground(null);
            v.setWillNotDraw(true);
        }
        try (OutputStream os = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        log("screenshot " + png);
    }

    /** Files in the app's storage that are new or changed since the device started. */
    public List<String> filesWritten() throws Exception {
        Map<String, Long> now = new HashMap<>();
        listFiles(app.getDataDir(), now);
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, Long> e : now.entrySet()) {
            File f = new File(e.getKey());
            if (!e.getValue().equals(filesBefore.get(e.getKey()))) {
                String text = f.getName().endsWith(".txt") ? ": " + cut(new String(Files.readAllBytes(f.toPath()), "UTF-8")) : "";
                out.add(app.getDataDir().toPath().relativize(f.toPath()) + " (" + f.length() + " bytes)" + text);
            }
        }
        Collections.sort(out);
        return out;
    }

    private static void listFiles(File dir, Map<String, Long> out) {
        File[] files = dir.listFiles();
        for (File f : files == null ? new File[0] : files) {
            if (f.isDirectory()) {
                listFiles(f, out);
            } else {
                out.put(f.getPath(), f.lastModified() * 31 + f.length());
            }
        }
    }

    static String cut(String s) {
        return s.length() > 300 ? s.substring(0, 200) + "…(" + s.length() + " chars)…" + s.substring(s.length() - 60) : s;
    }

    private void log(String s) {
        if (verbose) {
            System.out.println("[device] " + s);
        }
    }
}
