/*
 * Draws the current SoftKeyboard as rounded keys with labels and corner hints, and turns touches
 * into press, cancel and release calls on its SkbContainer. Keys are laid out in the content area
 * inside the padding, both when a keyboard is set and on each layout pass. Touch coordinates are
 * shifted by the same padding, so hit tests match the drawing. setContainer has to come before the
 * first draw, since drawing reads the container's InputModeSwitcher.
 */
package com.dradenex.myinput.pinyin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.dradenex.inputmethod.R;

/**
 * Draws a SoftKeyboard as rounded key rectangles with their labels and reports touches to its
 * SkbContainer: the key under the finger when it goes down, and that key again when it comes up.
 */
public class SoftKeyboardView extends View {
    /** This view's position inside its SkbContainer. */
    public int[] mOffsetToSkbContainer = new int[2];
    private SoftKeyboard mSoftKeyboard;
    private SkbContainer mContainer;
    /**
     * Key under the finger since ACTION_DOWN, drawn in the pressed color; null when nothing is
     * pressed.
     */
    private SoftKey mPressed;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final int mMarginX;
    /**
     * Inset on each side of a key's cell, used only when drawing; mMarginY also goes to
     * SoftKeyboard.layout, where the container reads it back to fit the syllable column between
     * the key margins.
     */
    private final int mMarginY;
    private final float mRadius;

    public SoftKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMarginX = getResources().getDimensionPixelSize(R.dimen.ime_key_margin_x);
        mMarginY = getResources().getDimensionPixelSize(R.dimen.ime_key_margin_y);
        mRadius = getResources().getDimension(R.dimen.ime_key_radius);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    void setContainer(SkbContainer container) {
        mContainer = container;
    }

    public SoftKeyboard getSoftKeyboard() {
        return mSoftKeyboard;
    }

    void setSoftKeyboard(SoftKeyboard softKeyboard) {
        mSoftKeyboard = softKeyboard;
        // A press on the old layout is dropped, so it is neither drawn nor released on the new
        // one.
        mPressed = null;
        layoutKeys();
        invalidate();
    }

    void releasePress() {
        mPressed = null;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mOffsetToSkbContainer[0] = left;
        mOffsetToSkbContainer[1] = top;
        layoutKeys();
    }

    private void layoutKeys() {
        // Before the first layout the width is 0 and nothing is placed; onLayout places the keys
        // then. Sizes exclude padding: a view 1080 px wide with 8 px padding on each side gives
        // the keys 1064 px.
        if (mSoftKeyboard != null && getWidth() > 0) {
            mSoftKeyboard.layout(getWidth() - getPaddingLeft() - getPaddingRight(),
                    getHeight() - getPaddingTop() - getPaddingBottom(), mMarginY);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mSoftKeyboard == null) {
            return;
        }
        InputModeSwitcher switcher = mContainer.getInputModeSwitcher();
        boolean upper = switcher.isEnglishUpperCaseWithSkb();
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        for (SoftKey key : mSoftKeyboard.getKeys()) {
            int code = key.getKeyCode();
            // Mode keys (negative codes), delete and enter get the function background.
            boolean function = key.isUserDefKey() || code == KeyEvent.KEYCODE_DEL || code == KeyEvent.KEYCODE_ENTER;
            // Shift stays drawn down while the switcher reports upper case.
            boolean down = key == mPressed || (code == InputModeSwitcher.KEYCODE_SHIFT && upper);
            mRect.set(key.mLeft + mMarginX, key.mTop + mMarginY, key.mRight - mMarginX, key.mBottom - mMarginY);
            mPaint.setColor(color(down ? R.color.ime_key_pressed_bg : function ? R.color.ime_key_function_bg : R.color.ime_key_bg));
            canvas.drawRoundRect(mRect, mRadius, mRadius, mPaint);

            String label = code == KeyEvent.KEYCODE_ENTER ? switcher.getEnterLabel() : key.getKeyLabel();
            if (label == null) {
                continue;
            }
            if (upper && label.length() == 1) {
                label = label.toUpperCase();
            }
            mPaint.setColor(color(R.color.ime_key_text));
            // A key drawn 100 px high gets a 42 px single character, or 30 px text for longer
            // labels.
            mPaint.setTextSize(mRect.height() * (label.length() > 1 ? 0.3f : 0.42f));
            // Ascent is negative, so shifting by half of ascent plus descent puts the middle of
            // the text on the key's center.
            canvas.drawText(label, mRect.centerX(), mRect.centerY() - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
            if (key.mHint != null) {
                mPaint.setColor(color(R.color.ime_key_hint_text));
                mPaint.setTextSize(mRect.height() * 0.22f);
                // The hint sits in the top right corner: it is centered 0.18 key heights left of
                // the right edge, with its top about 0.06 heights below the key's top.
                canvas.drawText(key.mHint, mRect.right - mRect.height() * 0.18f, mRect.top - mPaint.ascent() + mRect.height() * 0.06f, mPaint);
            }
        }
        canvas.restore();
    }

    private int color(int id) {
        return ContextCompat.getColor(getContext(), id);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mSoftKeyboard == null || mContainer == null) {
            return false;
        }
        int x = (int) event.getX() - getPaddingLeft();
        int y = (int) event.getY() - getPaddingTop();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Null over gaps and padding, where a touch does nothing.
                mPressed = mSoftKeyboard.getKey(x, y);
                if (mPressed != null) {
                    mPressed.pressX = x;
                    mPressed.pressY = y;
                    mContainer.onKeyPressed(mPressed);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Sliding onto another key or a gap cancels the press for good; the new key is not
                // pressed until the finger goes down again.
                if (mPressed != null && mSoftKeyboard.getKey(x, y) != mPressed) {
                    mContainer.onKeyCancelled();
                    mPressed = null;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mPressed != null) {
                    SoftKey key = mPressed;
                    mPressed = null;
                    mContainer.onKeyReleased(key);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mContainer.onKeyCancelled();
                mPressed = null;
                break;
            default:
                break;
        }
        // Every event is consumed so the view keeps receiving the gesture, and the redraw shows
        // the changed press state.
        invalidate();
        return true;
    }
}
