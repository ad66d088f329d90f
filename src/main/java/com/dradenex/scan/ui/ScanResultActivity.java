/*
 * Displays the decoded scan text passed in the ConstantValues.KEY_STRING extra under a scan result
 * title; the back button closes the screen.
 */
package com.dradenex.scan.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.dradenex.scan.R;

import common.support.base.BaseActivity;
import common.support.constant.ConstantValues;

/**
 * 扫描结果
 */
public class ScanResultActivity extends BaseActivity {

  private TextView text_info;
  /**
   * Null when the intent has no such extra.
   */
  private String info;

  @Override
  protected int getContentView() {
    return R.layout.activity_result;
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
    Intent intent = getIntent();
    if (intent != null) {
      info = intent.getStringExtra(ConstantValues.KEY_STRING);
    }
    setTitleText(getResources().getString(R.string.scan_result));
    text_info = (TextView) findViewById(R.id.text_info);
    // For null or empty text the view keeps whatever the layout sets.
    if (!TextUtils.isEmpty(info)) {
      text_info.setText(info);
    }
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
  protected void initData() {

  }

  @Override
  protected boolean needFullScreen() {
    return true;
  }
}
