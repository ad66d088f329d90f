/*
 * Draws the text as a centred, wrapping StaticLayout inside a box whose size comes from
 * setWidthAndHeight, offset by the left and top padding. Each setter stores its value in a field
 * or in one of the two paints and then invalidates. onDraw shrinks the text paint one pixel at a
 * time until the layout's height fits. It draws the stroke copy before the fill so the fill lands
 * on top, and then puts the configured size back. PlumbTextView reuses the paints, the box fields
 * and syncStroke.
 */
package com.dradenex.myinput.pinyin.widiget.arttxt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

/**
 * 表情上的横排文字：在 (paddingLeft, paddingTop) 起、宽高为 setWidthAndHeight 的框内居中绘制，放不下时逐步缩小字号，可带描边。
 */
public class HorizonTextView extends View {
    /**
     * Holds the configured size between draws; onDraw lowers it only for the length of one draw.
     */
    protected final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Its size, typeface and bold flag are copied from textPaint by syncStroke before each use, so
     * only its width and colour are its own.
     */
    protected final TextPaint strokePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    protected String text = "";
    /**
     * Both stay 0 until setWidthAndHeight is called, and onDraw draws nothing while either is 0 or
     * less.
     */
    protected int boxWidth;
    protected int boxHeight;
    protected boolean showStroke;

    public HorizonTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    public void setWidthAndHeight(int width, int height) {
        boxWidth = width;
        boxHeight = height;
        invalidate();
    }

    public void setPaddingLeftAndTop(int left, int top) {
        // Also resets the right and bottom padding to 0.
        setPadding(left, top, 0, 0);
    }

    public void setText(String text) {
        // A null is stored as an empty string, so onDraw's isEmpty check skips it rather than
        // failing.
        this.text = text == null ? "" : text;
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    /** 字号，单位px */
    public void setTextSize(float size) {
        textPaint.setTextSize(size);
        invalidate();
    }

    public void setIsShowStroke(boolean showStroke) {
        this.showStroke = showStroke;
        invalidate();
    }

    public void setStrokeWidth(int width) {
        strokePaint.setStrokeWidth(width);
        invalidate();
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidate();
    }

    /** Typeface.BOLD 为粗体，其余为常规 */
    public void setTextStyle(int style) {
        textPaint.setFakeBoldText(style == Typeface.BOLD);
        invalidate();
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        invalidate();
    }

    /** 描边画笔与文字画笔同字号同字体 */
    protected TextPaint syncStroke() {
        // Called after onDraw has shrunk textPaint, so the stroke gets the shrunk size and breaks
        // into the same lines as the fill.
        strokePaint.setTextSize(textPaint.getTextSize());
        strokePaint.setTypeface(textPaint.getTypeface());
        strokePaint.setFakeBoldText(textPaint.isFakeBoldText());
        return strokePaint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (TextUtils.isEmpty(text) || boxWidth <= 0 || boxHeight <= 0) {
            return;
        }
        // Kept so it can be restored at the end; otherwise each draw would start from the last
        // shrunk size and the text would stay small after the box grows or the text gets shorter.
        final float configuredSize = textPaint.getTextSize();
        float size = configuredSize;
        StaticLayout layout = new StaticLayout(text, textPaint, boxWidth, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
        // Each pass lowers the size by 1 px and rebuilds the layout. The loop stops at 1 px even
        // if the text still overflows the box.
        while (layout.getHeight() > boxHeight && size > 1) {
            textPaint.setTextSize(--size);
            layout = new StaticLayout(text, textPaint, boxWidth, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
        }
        canvas.save();
        // Centres the layout vertically in the box. For example, a 100 px box with a 60 px layout
        // starts 20 px below paddingTop; the offset turns negative if the text still overflows at
        // 1 px.
        canvas.translate(getPaddingLeft(), getPaddingTop() + (boxHeight - layout.getHeight()) / 2f);
        if (showStroke) {
            // A fresh layout is built with the stroke paint, at the same width, so its lines match
            // the fill layout drawn over it.
            new StaticLayout(text, syncStroke(), boxWidth, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false).draw(canvas);
        }
        layout.draw(canvas);
        canvas.restore();
        textPaint.setTextSize(configuredSize);
    }
}
