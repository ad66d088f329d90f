/*
 * Lets a view be dragged with one finger within its parent's bounds and snaps it to the closer
 * left or right edge on release. onTouchEvent records the start position on down and moves the
 * view only once the finger passes the touch slop. On up it either reports a tap through
 * mMagnetViewListener or animates the snap.
 */
package common.support.widget.floatview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * View that follows the finger inside its parent and, on release, slides to the nearer side
 * edge. A touch that barely moves counts as a tap for mMagnetViewListener.
 */
public class FloatingMagnetView extends FrameLayout {

    /**
     * FloatingView assigns this directly; when it is null, taps are ignored.
     */
    protected MagnetViewListener mMagnetViewListener;
    private final int touchSlop;
    private float downRawX, downRawY, downX, downY;
    private boolean dragging;

    public FloatingMagnetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The platform's distance a finger may move before a touch counts as a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View parent = (View) getParent();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used so the deltas do not shift as the view itself
                // moves.
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = getX();
                downY = getY();
                dragging = false;
                // Stops any running snap so the drag starts from where the view is now.
                animate().cancel();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // Once dragging starts it stays on, even if the finger comes back near the start.
                if (!dragging && Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
                    break;
                }
                dragging = true;
                if (parent != null) {
                    // Keeps the view inside the parent; e.g. a parent 1080 wide and a view 100
                    // wide keep x within 0..980.
                    setX(clamp(downX + dx, parent.getWidth() - getWidth()));
                    setY(clamp(downY + dy, parent.getHeight() - getHeight()));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    if (mMagnetViewListener != null) {
                        mMagnetViewListener.onClick(this);
                    }
                } else if (parent != null) {
                    // Compares the view's centre with the parent's centre to choose the nearer
                    // side.
                    boolean left = getX() + getWidth() / 2f < parent.getWidth() / 2f;
                    animate().x(left ? 0 : parent.getWidth() - getWidth()).setDuration(200).start();
                }
                break;
            default:
                break;
        }
        // Consumes every event so that the move and up events keep coming here.
        return true;
    }

    private static float clamp(float value, float max) {
        // A negative max, from a view larger than its parent, pins the value to 0.
        return Math.max(0, Math.min(value, Math.max(0, max)));
    }
}
