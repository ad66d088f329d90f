/*
 * Draws the line as 4 px segments of a sine wave whose envelope, sin(πx/w), pins both ends at
 * mid-height. The phase advances with time since mStart, and the amplitude grows by 1 px per 100
 * ms up to half the view's height. While shown, the view redraws every 40 ms. reset restarts the
 * clock, so the wave drops back to nearly flat and grows again.
 */
package com.dradenex.myinput.pinyin.widiget.spark;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The line across a voice panel, waving while it is shown; reset puts it back to a calm line.
 */
public class VoiceLineView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long mStart = System.currentTimeMillis();

    public VoiceLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 2 dp wide, converted to pixels with the screen density.
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mPaint.setColor(0xFF4A90E2);
    }

    public void reset() {
        mStart = System.currentTimeMillis();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        float mid = getHeight() / 2f;
        float phase = (System.currentTimeMillis() - mStart) / 300f;
        // For example, 500 ms after reset the amplitude is 6 px; a 60 px tall view caps it at 30
        // px.
        float amplitude = Math.min(mid, 1 + (System.currentTimeMillis() - mStart) / 100f);
        float prevY = mid;
        for (int x = 4; x <= w; x += 4) {
            float y = (float) (mid + amplitude * Math.sin(x / 20f + phase) * Math.sin(Math.PI * x / w));
            canvas.drawLine(x - 4, prevY, x, y, mPaint);
            prevY = y;
        }
        // The redraw loop stops once the view is no longer shown and resumes with the next draw.
        if (isShown()) {
            postInvalidateDelayed(40);
        }
    }
}
