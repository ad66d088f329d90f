/*
 * Plain FrameLayout subtype with no added behaviour, used as the container for the full-screen
 * splash ad request.
 */
package com.dradenex.adlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SplashAdverView extends FrameLayout {
    public SplashAdverView(Context context) {
        super(context);
    }

    public SplashAdverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
