/*
 * Shows a feedback screen built on the BaseActivity template: the overrides choose the layout,
 * full-screen mode and a title bar with only a left button, which closes the screen. The submit
 * button shows a thank-you toast and finishes without reading or sending any input. The soft
 * keyboard is toggled when the views are set up.
 */
package com.dradenex.panda.ui;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.dradenex.panda.R;

import common.support.base.BaseActivity;
import common.support.base.BaseApp;
import common.support.utils.ResUtil;
import common.support.utils.ToastUtils;

public class SuggestionActivity extends BaseActivity {

    private TextView btn_submit;

    @Override
    protected int getContentView() {
        return R.layout.activity_suggestion;
    }

    @Override
    protected boolean needFullScreen() {
        return true;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected boolean hasTitleBarLeftBtn() {
        return true;
    }

    @Override
    protected boolean hasTitleBarRightBtn() {
        return false;
    }

    @Override
    protected void titleBarLeftClick() {
        finish();
    }

    @Override
    protected void titleBarRightClick() {

    }

    @Override
    protected void initViews() {
        setTitleText(ResUtil.getString(this, R.string.suggestion));

        btn_submit = (TextView) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showToast(BaseApp.getContext(), "谢谢您的宝贵意见", android.widget.Toast.LENGTH_LONG);
                finish();
            }
        });

        // Called at the end of initViews, after the title and submit button are bound.
        openKeyboard();  //建议输入法处于打开状态
    }

    /**
     * Uses the application context's InputMethodManager. toggleSoftInput flips the current
     * keyboard state rather than forcing it open. Any exception is only printed, so view setup
     * still completes.
     */
    private static void openKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) BaseApp.getContext().getSystemService(INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.RESULT_UNCHANGED_SHOWN, InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {

    }

}
