/*
 * onDraw clips to an oval or a rounded square that fills the view, then fills two waves. Each wave
 * is a closed path from the bottom-left corner, along one sine period across the width, to the
 * bottom-right corner. WaveHelper only changes mShift; everything else is set by the public
 * setters.
 */
package com.dradenex.myinput.pinyin.widiget.wave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Water waving inside a circle or a rounded square, behind the toolbar's red packet: a back and a
 * front wave, half a period apart, shifted by WaveHelper.
 */
public class WaveProgress extends View {
    public enum ShapeType {
        CIRCLE, SQUARE_RAD
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final Path mClip = new Path();
    private final RectF mRect = new RectF();
    private ShapeType mShapeType = ShapeType.CIRCLE;
    /**
     * Both colours stay 0, fully transparent, until setWaveColor is called.
     */
    private int mBehindColor;
    private int mFrontColor;
    /**
     * False by default, so nothing is drawn until setShowWave(true).
     */
    private boolean mShowWave;
    private float mShift;

    public WaveProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShapeType(ShapeType shapeType) {
        mShapeType = shapeType;
        invalidate();
    }

    public void setWaveColor(int behindColor, int frontColor) {
        mBehindColor = behindColor;
        mFrontColor = frontColor;
        invalidate();
    }

    public void setShowWave(boolean showWave) {
        mShowWave = showWave;
        invalidate();
    }

    /** @param shift 0..1, the part of a wave length the waves have moved */
    void setWaveShift(float shift) {
        mShift = shift;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mShowWave || getWidth() == 0) {
            return;
        }
        mRect.set(0, 0, getWidth(), getHeight());
        mClip.reset();
        if (mShapeType == ShapeType.CIRCLE) {
            mClip.addOval(mRect, Path.Direction.CW);
        } else {
            // The corner radius is a fifth of the shorter side: a 100×80 view gets 16 px corners.
            float r = Math.min(getWidth(), getHeight()) / 5f;
            mClip.addRoundRect(mRect, r, r, Path.Direction.CW);
        }
        canvas.save();
        canvas.clipPath(mClip);
        // The back wave is drawn first so the front wave paints over it.
        drawWave(canvas, mBehindColor, mShift + 0.5f);
        drawWave(canvas, mFrontColor, mShift);
        canvas.restore();
    }

    private void drawWave(Canvas canvas, int color, float shift) {
        int w = getWidth();
        int h = getHeight();
        // The level is fixed at mid-height and the amplitude is a tenth of the height, so in an 80
        // px view the waves swing between 32 and 48 px.
        float level = h / 2f;
        float amplitude = h / 10f;
        mPath.reset();
        // Starting and ending at the bottom corners makes close() fill everything below the curve.
        mPath.moveTo(0, h);
        for (int x = 0; x <= w; x += 2) {
            // One full period spans the width. A shift of 0.25 moves the wave a quarter of the
            // width, and values of 1 or more wrap because sine is periodic.
            mPath.lineTo(x, (float) (level + amplitude * Math.sin(2 * Math.PI * ((float) x / w + shift))));
        }
        mPath.lineTo(w, h);
        mPath.close();
        mPaint.setColor(color);
        canvas.drawPath(mPath, mPaint);
    }
}
