/*
 * Before measuring children, resizes itself to the given long-to-short ratio by shrinking
 * whichever side is too long. Orientation follows the space offered: portrait when the height is
 * greater. The result is passed on as EXACTLY specs.
 */
package com.tencent.youtu.sdkkit.uicommon.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame for the camera preview that keeps the aspect ratio (long side / short side) it was given,
 * shrinking the side that is too long.
 */
public class PreviewFrameLayout extends FrameLayout {

    /**
     * Default ratio is 4:3, long side over short side.
     */
    private double aspectRatio = 4.0 / 3.0;

    public PreviewFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(double ratio) {
        // Relayouts only when the ratio actually changes.
        if (aspectRatio != ratio) {
            aspectRatio = ratio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // When either size is 0, as with an unspecified spec, the specs pass through unchanged.
        if (width > 0 && height > 0) {
            boolean portrait = height > width;
            int longSide = portrait ? height : width;
            int shortSide = portrait ? width : height;
            // With 1080x1920 at 4/3, 1920 > 1440, so the long side becomes 1440. With 1080x1200,
            // 1200 <= 1440, so the short side becomes (int)(1200 / 1.333...) = 900. The casts
            // truncate.
            if (longSide > shortSide * aspectRatio) {
                longSide = (int) (shortSide * aspectRatio);
            } else {
                shortSide = (int) (longSide / aspectRatio);
            }
            width = portrait ? shortSide : longSide;
            height = portrait ? longSide : shortSide;
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
