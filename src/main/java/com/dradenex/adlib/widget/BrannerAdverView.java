/*
 * Plain FrameLayout subtype with no added behaviour; the banner request passes it to setAdverView.
 */
package com.dradenex.adlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BrannerAdverView extends FrameLayout {
    public BrannerAdverView(Context context) {
        super(context);
    }

    public BrannerAdverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
