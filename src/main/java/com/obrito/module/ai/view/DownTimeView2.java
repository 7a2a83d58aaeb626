/*
 * Keeps one clamped level and redraws a green bar from it; setVoice is the only method that
 * changes it.
 */
package com.obrito.module.ai.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Draws the voice level it is given (0..100) as a bar filling the view from the left. */
public class DownTimeView2 extends View {
    private final Paint paint = new Paint();
    private int voice;

    public DownTimeView2(Context context) {
        this(context, null);
    }

    public DownTimeView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GREEN);
    }

    public void setVoice(int voice) {
        // Clamped, so 130 draws as 100 and -5 as 0; invalidate schedules onDraw.
        this.voice = Math.max(0, Math.min(100, voice));
        invalidate();
    }

    public int getVoice() {
        return voice;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // At level 40 on a 500-pixel-wide view the bar spans 0 to 200 pixels.
        canvas.drawRect(0, 0, getWidth() * voice / 100f, getHeight(), paint);
    }
}
