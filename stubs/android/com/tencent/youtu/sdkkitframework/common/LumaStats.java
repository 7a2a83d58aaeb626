/*
 * Part of the stand-in for Tencent Youtu's closed face detection: plain measures of an NV21
 * frame's luma plane, sampled on a grid of every STEP-th pixel.
 */
package com.tencent.youtu.sdkkitframework.common;

public class LumaStats {
    private static final int STEP = 4;

    /** Standard deviation of the luma: near 0 for a flat frame (nothing in front of the camera). */
    public static double contrast(byte[] nv21, int width, int height) {
        double sum = 0, sq = 0;
        int n = 0;
        for (int y = 0; y < height; y += STEP) {
            for (int x = 0; x < width; x += STEP) {
                int v = nv21[y * width + x] & 0xff;
                sum += v;
                sq += v * v;
                n++;
            }
        }
        double mean = sum / n;
        return Math.sqrt(Math.max(0, sq / n - mean * mean));
    }

    /** Mean absolute luma difference of two frames of one size: the movement between them. */
    public static double motion(byte[] a, byte[] b, int width, int height) {
        double sum = 0;
        int n = 0;
        for (int y = 0; y < height; y += STEP) {
            for (int x = 0; x < width; x += STEP) {
                int i = y * width + x;
                sum += Math.abs((a[i] & 0xff) - (b[i] & 0xff));
                n++;
            }
        }
        return sum / n;
    }

    /** Mean absolute gradient of the luma: the higher, the sharper the frame. */
    public static double sharpness(byte[] nv21, int width, int height) {
        double sum = 0;
        int n = 0;
        for (int y = 0; y < height - 1; y += STEP) {
            for (int x = 0; x < width - 1; x += STEP) {
                int i = y * width + x;
                int v = nv21[i] & 0xff;
                sum += Math.abs(v - (nv21[i + 1] & 0xff)) + Math.abs(v - (nv21[i + width] & 0xff));
                n++;
            }
        }
        return n == 0 ? 0 : sum / n;
    }
}
