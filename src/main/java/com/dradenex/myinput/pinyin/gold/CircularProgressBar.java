/*
 * Draws a progress ring. Each onDraw paints a faint full circle, then an opaque arc whose sweep is
 * progress over max, starting at twelve o'clock and running clockwise. Both setters store the
 * value and call invalidate, so the ring repaints on the next frame.
 */
package com.dradenex.myinput.pinyin.gold;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The typing ring round the coin: a faint full circle and the filled part of it, clockwise from
 * the top.
 */
public class CircularProgressBar extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mProgressMax = 150;
    private int mProgress;

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        // The 3 dp stroke is converted to pixels with the screen density.
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public int getProgressMax() {
        return mProgressMax;
    }

    public void setProgressMax(int progressMax) {
        mProgressMax = progressMax;
        invalidate();
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A stroke is centred on the oval's edge, so the oval is inset by half the stroke on every
        // side; otherwise the outer half would be clipped at the view's bounds.
        float inset = mPaint.getStrokeWidth() / 2;
        mRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        mPaint.setColor(0x33FF9800);
        canvas.drawOval(mRect, mPaint);
        if (mProgressMax > 0) {
            mPaint.setColor(0xFFFF9800);
            // Example: with max 150 and progress 75 the sweep is 360 * 75 / 150 = 180 degrees.
            // Progress above max is capped to a full circle, and the check above keeps a max of 0
            // from dividing by zero.
            canvas.drawArc(mRect, -90, 360f * Math.min(mProgress, mProgressMax) / mProgressMax, false, mPaint);
        }
    }
}
