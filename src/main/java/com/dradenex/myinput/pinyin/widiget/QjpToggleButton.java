package com.dradenex.myinput.pinyin.widiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * On/off switch of the sound and vibration panel.
 */
public class QjpToggleButton extends Switch {
    public QjpToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
