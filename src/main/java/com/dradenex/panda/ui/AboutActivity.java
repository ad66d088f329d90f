/*
 * Shows the about screen: a title bar whose back button closes the activity, and the app's version
 * name read through DeviceUtils.
 */
package com.dradenex.panda.ui;

import android.widget.TextView;

import com.dradenex.panda.R;

import common.support.base.BaseActivity;
import common.support.utils.DeviceUtils;
import common.support.utils.ResUtil;

public class AboutActivity extends BaseActivity {

    private TextView text_version, text_phone;

    @Override
    protected int getContentView() {
        return R.layout.activity_about;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected boolean needFullScreen() {
        return true;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        setTitleText(ResUtil.getString(this,R.string.about_us));
        text_version = findViewById(R.id.text_version);
        text_phone = findViewById(R.id.text_phone);
        try {
            // The version name gets a "V" prefix, so "1.2.0" shows as "V1.2.0"; if the lookup
            // throws, the trace is printed and the version view keeps its layout text.
            text_version.setText("V" + DeviceUtils.getVersionName(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean hasTitleBarLeftBtn() {
        return true;
    }

    @Override
    protected void titleBarLeftClick() {
        finish();
    }

    @Override
    protected boolean hasTitleBarRightBtn() {
        return false;
    }

    @Override
    protected void titleBarRightClick() {

    }
}
