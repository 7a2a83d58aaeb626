/*
 * Part of the stand-in for Tencent Youtu's closed framework: the NV21 frames the states keep and
 * hand out (best_frame). A YuvImage whose compressToJpeg, where the platform's encoder gives nothing
 * (Robolectric's YuvImage), converts the frame to RGB and writes it through Bitmap.compress.
 */
package com.tencent.youtu.sdkkitframework.common;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.OutputStream;

public class YtYuvImage extends YuvImage {

    public YtYuvImage(byte[] nv21, int width, int height) {
        super(nv21, ImageFormat.NV21, width, height, null);
    }

    @Override
    public boolean compressToJpeg(Rect rect, int quality, OutputStream stream) {
        if (super.compressToJpeg(rect, quality, stream)) {
            return true;
        }
        int w = getWidth(), h = getHeight();
        byte[] yuv = getYuvData();
        int[] argb = new int[rect.width() * rect.height()];
        for (int y = rect.top; y < rect.bottom; y++) {
            for (int x = rect.left; x < rect.right; x++) {
                int lum = yuv[y * w + x] & 0xff;
                int c = w * h + (y / 2) * w + (x / 2) * 2;
                int v = (yuv[c] & 0xff) - 128, u = (yuv[c + 1] & 0xff) - 128;
                int r = clamp(lum + 1.402 * v), g = clamp(lum - 0.344 * u - 0.714 * v), b = clamp(lum + 1.772 * u);
                argb[(y - rect.top) * rect.width() + (x - rect.left)] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(argb, rect.width(), rect.height(), Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.JPEG, quality, stream);
    }

    private static int clamp(double v) {
        return (int) Math.max(0, Math.min(255, v));
    }
}
