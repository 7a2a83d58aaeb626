/*
 * Stand-in for Tencent Youtu's closed native OCR library (com.youtu.ocr.api.YoutuOcrJniApi), which
 * guides the recording of a card video. Here a card is a QR code in the frame (CardCodeReader):
 * recognize gives 1101 while no card is seen, 10 on the first card frame (recording starts), 0 for
 * each recorded frame with the card (1101 without), and 1 once RECORD_FRAMES frames were recorded.
 */
package com.youtu.ocr.api;

import com.tencent.youtu.sdkkitframework.common.CardCodeReader;
import com.tencent.youtu.sdkkitframework.common.YtLogger;

import java.io.File;
import java.nio.charset.StandardCharsets;

public class YoutuOcrJniApi {
    private static final String TAG = "YoutuOcrJniApi";
    /** The model files init_model needs in its folder. */
    public static final String[] MODEL_FILES = {"DocDetectV15.tnnmodel", "haarcascade_frontalface_alt2.xml"};
    public static final int RECORD_FRAMES = 6;
    public static final int ERR_NOT_INITED = 1001;

    private static boolean inited;
    private static boolean recording;
    private static int recordedFrames;

    /** 0 when every model file is in the folder (non-empty), else -1. */
    public static synchronized int init_model(byte[] folder, int cardType, int flag) {
        String dir = new String(folder, StandardCharsets.UTF_8);
        for (String name : MODEL_FILES) {
            File f = new File(dir, name);
            if (!f.isFile() || f.length() == 0) {
                YtLogger.e(TAG, "model missing: " + f);
                inited = false;
                return -1;
            }
        }
        inited = true;
        recording = false;
        return 0;
    }

    public static synchronized void destroy() {
        inited = false;
        recording = false;
    }

    /** The NV21 frame turned clockwise by degrees (0, 90, 180, 270). */
    public static byte[] RotateYUV(byte[] src, int width, int height, int degrees) {
        byte[] dst = new byte[src.length];
        int frame = width * height;
        int rot = ((degrees % 360) + 360) % 360;
        // Luma, then the half-size plane of interleaved V/U pairs.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                dst[target(x, y, width, height, rot)] = src[y * width + x];
            }
        }
        int cw = width / 2, ch = height / 2;
        for (int y = 0; y < ch; y++) {
            for (int x = 0; x < cw; x++) {
                int t = frame + 2 * target(x, y, cw, ch, rot);
                int s = frame + 2 * (y * cw + x);
                dst[t] = src[s];
                dst[t + 1] = src[s + 1];
            }
        }
        return dst;
    }

    private static int target(int x, int y, int w, int h, int rot) {
        switch (rot) {
            case 90: return x * h + (h - 1 - y);
            case 180: return (h - 1 - y) * w + (w - 1 - x);
            case 270: return (w - 1 - x) * h + y;
            default: return y * w + x;
        }
    }

    /** See the class comment; timeStamp and the two flags are not used by the stand-in. */
    public static synchronized int recognize(byte[] data, int length, int width, int height, int cardType,
                                             String timeStamp, boolean debug, boolean fastMode) {
        if (!inited) {
            return ERR_NOT_INITED;
        }
        boolean card = CardCodeReader.read(data, width, height) != null;
        if (!recording) {
            if (!card) {
                return 1101;
            }
            recording = true;
            recordedFrames = 0;
            return 10;
        }
        if (++recordedFrames >= RECORD_FRAMES) {
            recording = false;
            return 1;
        }
        return card ? 0 : 1101;
    }
}
