/*
 * Draws a background ring with bgPaint on every frame. While an animator exists, it also draws a
 * quarter-circle arc with progressPaint. The arc's start angle comes from the animator through
 * startAngle. Colours are set by the setters, and startLoading and stopLoading create and drop the
 * animator.
 */
package com.tencent.youtu.sdkkit.uicommon;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Ring around the face preview: a background ring in one colour and, while loading, an arc in the
 * progress colour that turns once per period.
 */
public class CircleBarView extends View {

    /**
     * Stroke width in pixels. It is also the inset of the ring's radius.
     */
    private static final float STROKE = 12f;

    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private ValueAnimator loader;
    private float startAngle;

    public CircleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(STROKE);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(STROKE);
    }

    public void setBgColor(int color) {
        bgPaint.setColor(color);
        invalidate();
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    /** Turns the progress arc, one turn per {@code periodMs}, until stopLoading. */
    public void startLoading(int periodMs) {
        // Cancels any earlier animator first, so calling startLoading twice leaves only one
        // running.
        stopLoading();
        loader = ValueAnimator.ofFloat(0f, 360f);
        loader.setDuration(periodMs);
        // Infinite repeats with a linear interpolator give a constant turning speed. For example,
        // 1000 ms means one full turn per second.
        loader.setRepeatCount(ValueAnimator.INFINITE);
        loader.setInterpolator(new LinearInterpolator());
        loader.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                startAngle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        loader.start();
    }

    public void stopLoading() {
        if (loader != null) {
            loader.cancel();
            loader = null;
        }
        // Redraws so the progress arc disappears at once.
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the animator so it no longer invalidates a view that has left the window.
        stopLoading();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the shorter side minus STROKE. For 200x300 that is 100 - 12 = 88. The stroke is
        // centred on the path, so the ring's outer edge lies at 94, which is 6 px inside the view.
        float r = Math.min(getWidth(), getHeight()) / 2f - STROKE;
        oval.set(getWidth() / 2f - r, getHeight() / 2f - r, getWidth() / 2f + r, getHeight() / 2f + r);
        canvas.drawArc(oval, 0, 360, false, bgPaint);
        // The arc is drawn only while loading, that is, while loader is non-null.
        if (loader != null) {
            // A 90-degree arc. Android measures angle 0 at three o'clock, so subtracting 90 makes
            // startAngle 0 begin at twelve o'clock.
            canvas.drawArc(oval, startAngle - 90, 90, false, progressPaint);
        }
    }
}
