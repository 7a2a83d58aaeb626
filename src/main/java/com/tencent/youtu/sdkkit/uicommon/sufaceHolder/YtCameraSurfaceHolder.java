/*
 * Links a SurfaceHolder's lifecycle to a BaseFragment's camera: surface creation opens the camera,
 * each surface change starts preview on it, and destruction unregisters this callback and closes
 * the camera.
 */
package com.tencent.youtu.sdkkit.uicommon.sufaceHolder;

import android.util.Log;
import android.view.SurfaceHolder;

import com.tencent.youtu.sdkkit.uicommon.fragment.BaseFragment;

public class YtCameraSurfaceHolder implements SurfaceHolder.Callback {

    private static final String  TAG                  = YtCameraSurfaceHolder.class.getSimpleName();

    private BaseFragment base;
    private SurfaceHolder mHolder;

    public YtCameraSurfaceHolder(BaseFragment base) {
        this.base = base;
    }

    /**
     * Must run before any callback, since surfaceChanged reads the stored holder.
     */
    public void setSurfaceHolder(SurfaceHolder mHolder) {
        this.mHolder = mHolder;
        this.mHolder.addCallback(this);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        Log.i(TAG, "surfaceChanged");
        // No surface means nothing to preview, so preview is skipped.
        if (mHolder.getSurface() == null) {
            return;
        }
        base.startPreview(holder);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.i(TAG, "surfaceCreated");
        base.openCamera();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.i(TAG, "surfaceDestroyed");
        // Unregistering stops this object from getting later callbacks from this holder.
        holder.removeCallback(this);
        base.closeCamera();
    }

}
