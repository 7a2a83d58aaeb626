/*
 * Stand-in for Tencent Youtu's closed YtCameraSetting (sdkkitframework.common): the frame rotation
 * of a camera, and the preview size picked from the camera's own sizes.
 */
package com.tencent.youtu.sdkkitframework.common;

import android.content.Context;
import android.hardware.Camera;
import android.graphics.ImageFormat;
import android.media.CamcorderProfile;
import android.view.Surface;
import android.view.WindowManager;

import java.util.List;

public class YtCameraSetting {
    private static final String TAG = "YtCameraSetting";
    private static int desiredPreviewWidth = 640;
    private static int desiredPreviewHeight = 480;

    /**
     * Degrees (0, 90, 180, 270) to turn the camera's frames clockwise to stand upright on the
     * display. The facing comes from the camera's info, else from cameraFacing.
     */
    public static int getRotate(Context context, int cameraId, int cameraFacing) {
        int orientation = 90;
        int facing = cameraFacing;
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            orientation = info.orientation;
            facing = info.facing;
        } catch (RuntimeException e) {
            YtLogger.w(TAG, "no camera info for " + cameraId);
        }
        int degrees = 0;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            switch (wm.getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_90: degrees = 90; break;
                case Surface.ROTATION_180: degrees = 180; break;
                case Surface.ROTATION_270: degrees = 270; break;
                default: degrees = 0;
            }
        }
        if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (orientation + degrees) % 360;
        }
        return (orientation - degrees + 360) % 360;
    }

    /** initCamera for a 640x480 preview. */
    public static int initCamera(Context context, Camera camera, int cameraId) {
        return setPreview(camera, 640, 480);
    }

    /** Picks the preview size nearest the CamcorderProfile quality's; 0, or -1 on failure. */
    public static int initCamera(Context context, Camera camera, int cameraId, int quality) {
        switch (quality) {
            case CamcorderProfile.QUALITY_1080P:
                return setPreview(camera, 1920, 1080);
            case CamcorderProfile.QUALITY_720P:
                return setPreview(camera, 1280, 720);
            default:
                return setPreview(camera, 640, 480);
        }
    }

    private static int setPreview(Camera camera, int width, int height) {
        try {
            Camera.Parameters params = camera.getParameters();
            List<Camera.Size> sizes = params.getSupportedPreviewSizes();
            if (sizes != null && !sizes.isEmpty()) {
                Camera.Size best = sizes.get(0);
                for (Camera.Size s : sizes) {
                    if (Math.abs(s.width * s.height - width * height) < Math.abs(best.width * best.height - width * height)) {
                        best = s;
                    }
                }
                width = best.width;
                height = best.height;
            }
            params.setPreviewSize(width, height);
            params.setPreviewFormat(ImageFormat.NV21);
            camera.setParameters(params);
            desiredPreviewWidth = width;
            desiredPreviewHeight = height;
            return 0;
        } catch (RuntimeException e) {
            YtLogger.e(TAG, "camera setting failed " + e.getLocalizedMessage());
            return -1;
        }
    }

    public static int getDesiredPreviewWidth() {
        return desiredPreviewWidth;
    }

    public static int getDesiredPreviewHeight() {
        return desiredPreviewHeight;
    }
}
