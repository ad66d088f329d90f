package com.dradenex.myinput.pinyin.widiget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A one-line text that shrinks, down to a least size, until it fits its width; text still too
 * wide then is cut with an ellipsis when asked.
 */
public class AutoResizeTextView extends TextView {
    private float mMaxSize;
    private float mMinSize;

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaxSize = getTextSize();
        mMinSize = mMaxSize;
    }

    /**
     * Sizes in sp: the size wanted when the text fits, the size to start shrinking from, the least.
     */
    public void setTextSize(int maxSize, int textSize, int minSize) {
        mMaxSize = sp(Math.min(maxSize, textSize));
        mMinSize = sp(minSize);
        fit(getWidth());
    }

    public void setAddEllipsis(boolean addEllipsis) {
        setEllipsize(addEllipsis ? TextUtils.TruncateAt.END : null);
    }

    private float sp(int size) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit(w);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fit(getWidth());
    }

    private void fit(int width) {
        if (mMaxSize <= 0) {
            return;
        }
        float size = mMaxSize;
        int room = width - getPaddingLeft() - getPaddingRight();
        if (room > 0) {
            while (size > mMinSize && getPaint().measureText(getText().toString()) * size / getPaint().getTextSize() > room) {
                size--;
            }
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(size, mMinSize));
    }
}
