package com.dradenex.myinput.pinyin;

/**
 * One key of a soft keyboard layout. A positive code is sent as a key event, a negative one is a
 * mode key for InputModeSwitcher, and code 0 commits the label as text.
 */
public class SoftKey {
    final int mKeyCode;
    final String mLabel;
    /** Small text in the key's corner: the T9 digit, or the symbol a long press types. */
    final String mHint;
    final boolean mHintOnLongPress;
    final boolean mRepeat;
    final float mWidth;
    public int mLeft;
    public int mTop;
    public int mRight;
    public int mBottom;
    public int pressX;
    public int pressY;

    SoftKey(int keyCode, String label, String hint, boolean hintOnLongPress, boolean repeat, float width) {
        mKeyCode = keyCode;
        mLabel = label;
        mHint = hint;
        mHintOnLongPress = hintOnLongPress;
        mRepeat = repeat;
        mWidth = width;
    }

    public int getKeyCode() {
        return mKeyCode;
    }

    public String getKeyLabel() {
        return mLabel;
    }

    public boolean isKeyCodeKey() {
        return mKeyCode > 0;
    }

    public boolean isUserDefKey() {
        return mKeyCode < 0;
    }

    public boolean isUniStrKey() {
        return mKeyCode == 0 && mLabel != null;
    }

    /** A gap in a row: it has neither code nor label and is neither drawn nor touched. */
    boolean isSpacer() {
        return mKeyCode == 0 && mLabel == null;
    }
}
