package com.dradenex.myinput.pinyin.widiget.arttxt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

/**
 * Text written on a picture: a given size, colour, typeface and style, with an optional outline
 * drawn under it. Subclasses say where each character goes.
 */
abstract class ArtTextView extends View {
    final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    String mText = "";
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mShowStroke;
    private int mWidth;
    private int mHeight;

    ArtTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStrokePaint.setStyle(Paint.Style.STROKE);
    }

    public void setWidthAndHeight(int width, int height) {
        mWidth = width;
        mHeight = height;
        requestLayout();
    }

    public void setText(String text) {
        mText = text == null ? "" : text;
        invalidate();
    }

    public void setTextColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public void setTextSize(int px) {
        mPaint.setTextSize(px);
        mStrokePaint.setTextSize(px);
        invalidate();
    }

    public void setIsShowStroke(boolean showStroke) {
        mShowStroke = showStroke;
        invalidate();
    }

    public void setStrokeWidth(int width) {
        mStrokePaint.setStrokeWidth(width);
        invalidate();
    }

    public void setStrokeColor(int color) {
        mStrokePaint.setColor(color);
        invalidate();
    }

    public void setTextStyle(int style) {
        mPaint.setFakeBoldText((style & Typeface.BOLD) != 0);
        mStrokePaint.setFakeBoldText(mPaint.isFakeBoldText());
        invalidate();
    }

    public void setTypeface(Typeface typeface) {
        mPaint.setTypeface(typeface);
        mStrokePaint.setTypeface(typeface);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mWidth > 0 && mHeight > 0) {
            setMeasuredDimension(mWidth, mHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /** Draws one character with its baseline at (x, y). */
    void drawChar(Canvas canvas, String c, float x, float y) {
        if (mShowStroke) {
            canvas.drawText(c, x, y, mStrokePaint);
        }
        canvas.drawText(c, x, y, mPaint);
    }
}
