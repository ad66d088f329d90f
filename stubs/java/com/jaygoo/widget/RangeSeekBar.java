// Stand-in for Jay-Goo RangeSeekBar (com.jaygoo.widget), not served: a horizontal bar with one draggable thumb that shows its value while dragged.
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

public class RangeSeekBar extends View {
    private final SeekBar leftSeekBar = new SeekBar(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bubble = new RectF();
    private final float dp;
    private float min = 0;
    private float max = 100;
    /**
     * Number of equal steps from the layout's rsb_steps attribute; a released thumb snaps to the nearest one.
     */
    private int steps;
    private int progressColor = 0xFF4A90E2;
    private int progressDefaultColor = 0xFFD7D7D7;
    private int stepsColor = 0xFF9D9D9D;
    private boolean tracking;
    private OnRangeChangedListener listener;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp = getResources().getDisplayMetrics().density;
        // Only rsb_steps is read from the layout; the library's other rsb_ attributes, such as its
        // colours and mode, have no effect here.
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("rsb_steps".equals(attrs.getAttributeName(i))) {
                steps = attrs.getAttributeIntValue(i, 0);
            }
        }
    }

    /**
     * A max at or below min is accepted here, and onDraw then keeps the thumb at the line start;
     * the library throws on such a range.
     */
    public void setRange(float min, float max) {
        this.min = min;
        this.max = max;
        leftSeekBar.progress = Math.max(min, Math.min(max, leftSeekBar.progress));
        invalidate();
    }

    public void setProgress(float value) {
        setValue(value, false);
    }

    public SeekBar getLeftSeekBar() {
        return leftSeekBar;
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    public void setProgressColor(int color) {
        progressColor = color;
        invalidate();
    }

    public void setProgressDefaultColor(int color) {
        progressDefaultColor = color;
        invalidate();
    }

    public void setStepsColor(int color) {
        stepsColor = color;
        invalidate();
    }

    private void setValue(float value, boolean fromUser) {
        leftSeekBar.progress = Math.max(min, Math.min(max, value));
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, leftSeekBar.progress, leftSeekBar.progress, fromUser);
        }
    }

    private float radius() {
        return 10 * dp;
    }

    private float lineStart() {
        return getPaddingLeft() + radius();
    }

    private float lineEnd() {
        return getWidth() - getPaddingRight() - radius();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Room for the value bubble (22dp plus a 4dp gap) above the thumb.
        int height = (int) (26 * dp + 2 * radius()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = radius();
        float cy = getHeight() - getPaddingBottom() - r;
        float x0 = lineStart();
        float x1 = lineEnd();
        float x = max > min ? x0 + (x1 - x0) * (leftSeekBar.progress - min) / (max - min) : x0;
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3 * dp);
        paint.setColor(progressDefaultColor);
        canvas.drawLine(x0, cy, x1, cy, paint);
        paint.setColor(progressColor);
        canvas.drawLine(x0, cy, x, cy, paint);
        paint.setColor(stepsColor);
        for (int i = 0; steps > 0 && i <= steps; i++) {
            canvas.drawCircle(x0 + (x1 - x0) * i / steps, cy, 3 * dp, paint);
        }
        paint.setColor(Color.WHITE);
        canvas.drawCircle(x, cy, r, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp);
        paint.setColor(progressDefaultColor);
        canvas.drawCircle(x, cy, r, paint);
        if (tracking) {
            bubble.set(x - 16 * dp, cy - r - 26 * dp, x + 16 * dp, cy - r - 4 * dp);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(leftSeekBar.indicatorBackgroundColor);
            canvas.drawRoundRect(bubble, 4 * dp, 4 * dp, paint);
            paint.setColor(Color.WHITE);
            paint.setTextSize(12 * dp);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(String.format(Locale.US, "%.0f", leftSeekBar.progress), x, bubble.centerY() + 4 * dp, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tracking = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this, true);
                }
                // falls through: the thumb jumps to the touch point
            case MotionEvent.ACTION_MOVE:
                float x0 = lineStart();
                float fraction = Math.max(0, Math.min(1, (event.getX() - x0) / (lineEnd() - x0)));
                setValue(min + (max - min) * fraction, true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (steps > 0) {
                    float step = (max - min) / steps;
                    setValue(min + Math.round((leftSeekBar.progress - min) / step) * step, true);
                }
                tracking = false;
                invalidate();
                if (listener != null) {
                    listener.onStopTrackingTouch(this, true);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
