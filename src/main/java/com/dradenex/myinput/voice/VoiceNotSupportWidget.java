/*
 * Inflates voice_not_support_view into itself from each of the three constructors and adds no
 * behaviour; its content comes only from that layout. Nothing else happens in this class, so the
 * view stays static after construction.
 */
package com.dradenex.myinput.voice;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dradenex.inputmethod.R;

public class VoiceNotSupportWidget extends LinearLayout {
    private View mRootView;

    public VoiceNotSupportWidget(Context context) {
        super(context);
        initView();
    }

    public VoiceNotSupportWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VoiceNotSupportWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The widget itself is the parent, so the inflated layout becomes its child.
        mRootView=View.inflate(getContext(), R.layout.voice_not_support_view,this);
    }
}
