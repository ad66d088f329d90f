/*
 * Wubi input settings screen with two toggles, each mirrored to its own SharedPreferences key that
 * defaults to true. initViews finds the buttons and initData loads and wires them, so initData
 * depends on initViews having run first. Every change is written straight away, with no separate
 * save step.
 */
package com.dradenex.myinput.ui.setting;

import com.dradenex.inputmethod.R;

import common.support.base.BaseActivity;
import common.support.base.BaseApp;
import common.support.utils.SPUtils;
import common.support.widget.AppToggleButton;

public class WbSettingActivity extends BaseActivity {

    private AppToggleButton mAppToggleButtonFirst;
    private AppToggleButton mAppToggleButtonSecond;


    @Override
    protected int getContentView() {
        return R.layout.activity_wb_setting;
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
    protected boolean needFullScreen() {
        return true;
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
        setTitleText("五笔输入");
        mAppToggleButtonFirst = (AppToggleButton) findViewById(R.id.toggleVibration_first);
        // The second toggle is the layout view with id toggleVibration.
        mAppToggleButtonSecond = (AppToggleButton) findViewById(R.id.toggleVibration);
    }

    @Override
    protected void initData() {
        // An unset key reads as true, so both options start switched on.
        boolean status = (boolean) SPUtils.get(BaseApp.getContext(), "KEY_SETTING_SWITCH_WB_CODE_TOAST", true);
        mAppToggleButtonFirst.setChecked(status);
        boolean status_wb_pinyin = (boolean) SPUtils.get(BaseApp.getContext(), "KEY_SETTING_SWITCH_WB_AND_PINYIN", true);
        mAppToggleButtonSecond.setChecked(status_wb_pinyin);

        // The listeners are attached after the initial setChecked calls, so loading the saved
        // states does not write them back.
        mAppToggleButtonFirst.setOnCheckedChangeListener((toggleButton, isChecked) -> SPUtils.put(BaseApp.getContext(), "KEY_SETTING_SWITCH_WB_CODE_TOAST", isChecked));
        mAppToggleButtonSecond.setOnCheckedChangeListener((toggleButton, isChecked) -> SPUtils.put(BaseApp.getContext(), "KEY_SETTING_SWITCH_WB_AND_PINYIN", isChecked));
    }
}
