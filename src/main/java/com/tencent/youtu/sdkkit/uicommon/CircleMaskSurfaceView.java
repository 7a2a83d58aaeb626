/*
 * Clips everything this view draws to a circle centred in the view, with a radius of half its
 * shorter side.
 */
package com.tencent.youtu.sdkkit.uicommon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * Camera preview surface shown through a centred circle.
 */
public class CircleMaskSurfaceView extends SurfaceView {

    private final Path circle = new Path();

    public CircleMaskSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        circle.reset();
        circle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // The clip is set before super.draw, so everything the superclass draws on this canvas is
        // limited to the circle.
        canvas.clipPath(circle);
        super.draw(canvas);
    }
}
