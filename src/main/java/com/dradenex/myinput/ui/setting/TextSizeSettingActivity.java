package com.dradenex.myinput.ui.setting;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.ViewGroup;

import com.dradenex.myinput.pinyin.widiget.popwindows.TextSizeSettingPopWindow;

import org.greenrobot.eventbus.EventBus;

/**
 * 候选字大小: the keyboard's text-size popup shown over this transparent screen. The popup saves
 * "wait_input_text_size_value", which the candidate bar reads; the screen closes with the popup.
 */
public class TextSizeSettingActivity extends AppCompatActivity {
    private TextSizeSettingPopWindow popWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popWindow = new TextSizeSettingPopWindow(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Replaces the popup's own dismiss listener (its EventBus unregister moves to onDestroy).
        popWindow.setOnDismissListener(this::finish);
        getWindow().getDecorView().post(() -> {
            if (!isFinishing()) {
                popWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            }
        });
    }

    @Override
    protected void onDestroy() {
        popWindow.dismiss();
        EventBus.getDefault().unregister(popWindow);
        super.onDestroy();
    }
}
