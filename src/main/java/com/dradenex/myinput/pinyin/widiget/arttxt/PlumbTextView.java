/*
 * Sets characters top to bottom in columns of boxHeight / charHeight characters each, with columns
 * running left to right and each column one character-height wide. The text paint is shrunk 1 px
 * at a time until the total column width fits boxWidth, and it is restored after drawing. Each
 * character is drawn on its own, stroke first.
 */
package com.dradenex.myinput.pinyin.widiget.arttxt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * 表情上的竖排文字：从左到右按列排字，每列在框内竖直居中，列宽超出框宽时逐步缩小字号。
 */
public class PlumbTextView extends HorizonTextView {

    public PlumbTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (TextUtils.isEmpty(text) || boxWidth <= 0 || boxHeight <= 0) {
            return;
        }
        float size = textPaint.getTextSize();
        float configuredSize = size;
        // For example, a 60×100 box with a 25 px character height gives 4 characters per column,
        // so 10 characters need 3 columns, 75 px wide, and the size keeps dropping.
        while (columns(textPaint) * charHeight(textPaint) > boxWidth && size > 1) {
            textPaint.setTextSize(--size);
        }
        Paint stroke = syncStroke();
        int step = charHeight(textPaint);
        // At least 1, so a box shorter than one character still gets a column and the division at
        // the next lines never divides by 0.
        int perColumn = Math.max(1, boxHeight / step);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        for (int i = 0; i < text.length(); i++) {
            int column = i / perColumn;
            // The last column can be short (10 characters at 4 per column leave 2), and this count
            // lets that column be centred as well.
            int inColumn = Math.min(perColumn, text.length() - column * perColumn);
            float x = getPaddingLeft() + column * step + (step - textPaint.measureText(text, i, i + 1)) / 2f;
            // The cell's top plus -ascent gives the baseline, because ascent is negative.
            float y = getPaddingTop() + (boxHeight - inColumn * step) / 2f + (i % perColumn) * step - fm.ascent;
            if (showStroke) {
                canvas.drawText(text, i, i + 1, x, y, stroke);
            }
            canvas.drawText(text, i, i + 1, x, y, textPaint);
        }
        textPaint.setTextSize(configuredSize);
    }

    private int columns(Paint paint) {
        int perColumn = Math.max(1, boxHeight / charHeight(paint));
        // Ceiling division: 10 characters at 4 per column gives 3 columns.
        return (text.length() + perColumn - 1) / perColumn;
    }

    private static int charHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Rounded up so each cell is at least as tall as a drawn character.
        return (int) Math.ceil(fm.descent - fm.ascent);
    }
}
