/*
 * Custom toggle switch. The checked state is kept in one field and shown through invalidate and
 * onDraw. A user tap goes through performClick, which flips the state, reports it, and then lets
 * View run its own click handling.
 */
package common.support.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Switch drawn as a rounded track with a round knob. A tap flips it and tells the listener;
 * setChecked only changes the state shown.
 */
public class AppToggleButton extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean checked;
    private int checkedColor = Color.parseColor("#FF5A5A");
    private OnCheckedChangeListener listener;

    public AppToggleButton(Context context) {
        this(context, null);
    }

    public AppToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public void setCheckedColor(int color) {
        this.checkedColor = color;
        invalidate();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        // The state is flipped before the listener runs, so the listener receives the new value.
        setChecked(!checked);
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
        // Calling super keeps any OnClickListener and accessibility click events working.
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The default size is 48 by 28 dp. resolveSize keeps exact sizes from the layout and caps
        // the default under AT_MOST.
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // A radius of half the height gives the track fully round ends.
        float radius = h / 2;
        rect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + w, getPaddingTop() + h);
        // setColor also resets alpha, so the disabled alpha must be applied after it. Setting
        // white below resets alpha again, which keeps the knob opaque.
        paint.setColor(checked ? checkedColor : Color.parseColor("#DDDDDD"));
        paint.setAlpha(isEnabled() ? 255 : 120);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(Color.WHITE);
        // The knob sits at the right end when checked and at the left end otherwise.
        float cx = checked ? rect.right - radius : rect.left + radius;
        // The knob radius is h/2 - h/12. With h = 84, the track radius is 42 and the knob 35,
        // leaving a 7 px white-free ring of track around it.
        canvas.drawCircle(cx, rect.centerY(), radius - h / 12, paint);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(AppToggleButton toggleButton, boolean isChecked);
    }
}
