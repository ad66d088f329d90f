/*
 * Price text view that draws a horizontal line across its full width on top of the normal text.
 */
package com.dradenex.shopping.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
/**
 * @detail 商品价格优惠文本框(绘制删除线)
 */
public class PriceTextView extends TextView {

    private int measureWidth = 0;
    private int measureHeight = 0;
    private Paint paint;

    public PriceTextView(Context context) {
        super(context);
    }

    public PriceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Draws after super.onDraw so the line sits over the text. It uses a 2px stroke in the current
     * text color at half the measured height, shifted by the bottom padding offset. A new Paint is
     * built on every draw.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        measureHeight = getMeasuredHeight();
        measureWidth = getMeasuredWidth();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2);
        paint.setColor(getCurrentTextColor());
        canvas.drawLine(0, measureHeight / 2.0F + getBottomPaddingOffset(), measureWidth, measureHeight / 2.0F + getBottomPaddingOffset(), paint);
    }
}
