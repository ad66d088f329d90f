/*
 * Dialog form of the first-full-gold guide: a full-screen, dimmed dialog attached to another
 * view's window, with a coin image placed relative to an anchor view. Instances come only from
 * Builder, which sets the window type, token and flags and fills the listener and anchor before
 * onCreate runs. onCreate inflates the layout, wires the taps and positions the coin. Tapping the
 * coin fires the listener and then dismisses, while tapping elsewhere only dismisses. dismiss()
 * records the same is_full_gold_first flag that InputGuideHelper reads.
 */
package com.dradenex.myinput.pinyin.guide;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dradenex.inputmethod.R;

import common.support.base.BaseApp;
import common.support.base.BaseDialog;
import common.support.utils.DisplayUtil;
import common.support.utils.SPUtils;

public class KeyFirstFullGoldGuide extends BaseDialog {

    private Context mContext;
    private View mRootView;
    /**
     * May be null; the coin tap then only dismisses.
     */
    private IFirstGoldFullEvent _firstGoldFullEvent;
    /**
     * Read in onCreate, so it must be non-null and attached by the time the dialog is shown.
     */
    private View _anchorView;
    private ImageView ivGuideCoin;

    private KeyFirstFullGoldGuide(@NonNull Context context) {
        super(context, R.style.KeyboardDialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.layout_key_first_gold_guide, null);
        ivGuideCoin = mRootView.findViewById(R.id.ivGuideCoin);
        setContentView(mRootView);
        setLayoutFullScreen();
        ivGuideCoin.setOnClickListener(v -> {
            if (_firstGoldFullEvent != null) {
                _firstGoldFullEvent.onClickGoldEvent();
            }
            // The listener runs before dismiss, so it sees the dialog still open.
            this.dismiss();
        });
        mRootView.setOnClickListener(v -> this.dismiss());
        // Positioning happens once in onCreate, using the anchor's location at first show.
        showWithAnchor(_anchorView);
    }


    public void showWithAnchor(View anchorView) {
        int[] location = new int[2];
        anchorView.getLocationInWindow(location);
        // The cast holds only while ivGuideCoin's parent in the layout is a ConstraintLayout.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ivGuideCoin.getLayoutParams();
        // A quarter of the anchor's y in its window, minus dip2px(32). With y 800 and dip2px(32)
        // of 64, that is 200 - 64 = 136.
        layoutParams.topMargin = (location[1] / 4) - DisplayUtil.dip2px(32);
        ivGuideCoin.setLayoutParams(layoutParams);
    }

    private void setLayoutFullScreen() {
        if (this.getWindow() != null) {
            // MATCH_PARENT in both directions makes the dialog fill the window.
            this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void dismiss() {
        // Both tap paths end here, so the guide is marked seen whichever way the user closes it.
        super.dismiss();
        SPUtils.put(BaseApp.getContext(), "is_full_gold_first", true);
    }

    public static class Builder {

        /**
         * The application context is used, so the window token set in create is what attaches the
         * dialog.
         */
        private Context context = BaseApp.getContext();
        private IFirstGoldFullEvent mFirstGoldFullEvent;


        public Builder setClickGoldEvent(IFirstGoldFullEvent firstGoldFullEvent) {
            mFirstGoldFullEvent = firstGoldFullEvent;
            return Builder.this;
        }

        public KeyFirstFullGoldGuide create(View hintView, View anchorView) {
            KeyFirstFullGoldGuide tipsDialog = new KeyFirstFullGoldGuide(context);
            // Must run before setContentView in onCreate, since window features cannot be
            // requested after content is set.
            tipsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            Window dialogWindow = tipsDialog.getWindow();
            if (dialogWindow != null) {
                WindowManager.LayoutParams params = dialogWindow.getAttributes();
                // Attached-dialog type plus the hint view's token puts the dialog over that view's
                // window. hintView must already be attached, or its token is null.
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                params.token = hintView.getWindowToken();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                // Semi-transparent black behind the guide content.
                dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#b3000000")));
                dialogWindow.setAttributes(params);
                // Without FLAG_NOT_FOCUSABLE, this flag makes the focusable dialog not interact
                // with the input method.
                dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }
            // Outside touches do not close it. Because the root view fills the window, a tap on it
            // dismisses instead.
            tipsDialog.setCanceledOnTouchOutside(false);
            tipsDialog._firstGoldFullEvent = mFirstGoldFullEvent;
            tipsDialog._anchorView = anchorView;
            return tipsDialog;
        }
    }
}
