/*
 * A plain container that inflates the template-loading layout into itself. VChangePanelView shows
 * it while the template list is fetched and hides it once templates are loaded or the request
 * fails.
 */
package com.dradenex.myinput.voice.vchange;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.dradenex.inputmethod.R;

/**
 * <pre>
 *     desc   : 语音模版加载界面出来区域
 * </pre>
 */

public class VoiceTemplateLoadingView extends RelativeLayout {
    private View mRootView;

    public VoiceTemplateLoadingView(Context context) {
        super(context);
        initView();
    }

    public VoiceTemplateLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VoiceTemplateLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating with this view as root makes the layout's children this view's own children.
        mRootView = View.inflate(getContext(), R.layout.voice_template_loading_view, this);
    }
}
