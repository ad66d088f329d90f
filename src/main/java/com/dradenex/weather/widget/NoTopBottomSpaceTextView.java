/*
 * Text view that measures itself to the glyphs' height instead of the font's full line height,
 * then scrolls its content so the text stays vertically centred in the smaller box. onMeasure
 * works out the trimmed height once per text and size and caches it along with the original
 * height. onDraw scrolls by half their difference.
 */
package com.dradenex.weather.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

public class NoTopBottomSpaceTextView extends AppCompatTextView {
    // 去掉上下留白后返回的Text高度
    private int retHeight = 0;
    // 原生字体高度
    private int originHeight = 0;
    /**
     * Text seen at the previous measure; a different text clears both cached heights.
     */
    private String lastText = null;

    public NoTopBottomSpaceTextView(Context context) {
        super(context);
    }

    public NoTopBottomSpaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 设置居中
        this.setGravity(this.getGravity() | Gravity.CENTER_VERTICAL);
        // 关键点，去掉anrdoid布局中TextView的割补空间
        this.setIncludeFontPadding(false);
    }

    public NoTopBottomSpaceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        Paint p = this.getPaint();
        FontMetrics fm = p.getFontMetrics();
        if (fm != null) {
            // Scroll by half the trimmed amount; e.g. origin 60 and trimmed 44 scroll by 8, and an
            // odd difference loses its half pixel to integer division.
            if (this.getScrollY() != (originHeight - retHeight) / 2) {
                this.setScrollY((originHeight - retHeight) / 2);
            }
        }
        super.onDraw(canvas);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Paint p = this.getPaint();
        FontMetrics fm = p.getFontMetrics();
        // 文字变化之后清空
        if (lastText != null && !lastText.equals(this.getText().toString())) {
            originHeight = 0;
            retHeight = 0;
        }
        lastText = this.getText().toString();
        if (fm != null) {
            // Sum of the gap above the ascent and the gap below the descent, i.e. the font's own
            // top and bottom padding.
            int fontTextHeight = (int) Math.abs(fm.top - fm.ascent)
                    + (int) Math.abs(fm.bottom - fm.descent);// 用FontMetrics得到字体上下留白高度
            int textWidth = getMeasuredWidth();
            int textHeight = getMeasuredHeight();
            // Recomputed on every measure, since size or constraints may change, except when the
            // parent hands back exactly the height this view returned, which is trimmed already.
            boolean echoed = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                    && retHeight != 0 && MeasureSpec.getSize(heightMeasureSpec) == retHeight;
            if (!echoed) {
                originHeight = 0;
                retHeight = 0;
            }
            if (originHeight == 0) {
                originHeight = textHeight;
            }
            if (retHeight == 0) {
                // Strings made only of digits, '.' or '|' also lose the descent below the
                // baseline. Text with a g, y, p or j keeps it for the descenders. Any other text
                // loses a further tenth of the text size, e.g. 4px at size 40.
                if (this.getText().toString().matches("^[0-9|.]+$")) {
                    retHeight = (textHeight - fontTextHeight - (int) descToBaselineDistance(getPaint()));
                } else if (this.getText().toString().contains("g") || this.getText().toString().contains("y")
                        || this.getText().toString().contains("p") || this.getText().toString().contains("j")) {
                    retHeight = (textHeight - fontTextHeight);
                } else {
                    retHeight = (textHeight - fontTextHeight - (int) (this.getTextSize() * 0.1));
                }
            }
            setMeasuredDimension(textWidth, retHeight);
        }
    }

    private float getBaseline(Paint paint) {
        FontMetrics fontMetrics = paint.getFontMetrics();
        return Math.abs((fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent);
    }

    private float destToMidDistance(Paint paint) {
        FontMetrics fontMetrics = paint.getFontMetrics();
        return Math.abs((fontMetrics.descent - fontMetrics.ascent) / 2);
    }

    /**
     * Works out to the descent whenever it is under half the glyph height; e.g. ascent -30,
     * descent 8: half 19, baseline gap |19 - 8| = 11, result |19 - 11| = 8.
     */
    private float descToBaselineDistance(Paint paint) {
        return Math.abs(destToMidDistance(paint) - getBaseline(paint));
    }
}
