/*
 * Stand-in for Tencent Youtu's closed YTReflectLayout (ytagreflectlivecheck.ui): the layout the
 * reflection liveness colours; it draws its children through the colour filter it is given.
 */
package com.tencent.youtu.ytagreflectlivecheck.ui;

import android.content.Context;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YTReflectLayout extends FrameLayout {
    public YTReflectLayout(Context context) {
        super(context);
    }

    public YTReflectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YTReflectLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Draws the layout through the filter (null: no filter). */
    public void setColorMatrixColorFilter(ColorMatrixColorFilter filter) {
        Paint paint = new Paint();
        paint.setColorFilter(filter);
        setLayerType(filter == null ? LAYER_TYPE_NONE : LAYER_TYPE_SOFTWARE, filter == null ? null : paint);
        invalidate();
    }
}
