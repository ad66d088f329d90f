package com.dradenex.scan.ui;

import common.support.base.BaseActivity;

public class WifiCodeActivity extends BaseActivity {

  @Override
  protected int getContentView() {
    // Layout id 0 is returned and no title bar, views or data are set up, so this screen has no
    // content of its own.
    return 0;
  }

  @Override protected boolean hasTitleBar() {
    return false;
  }

  @Override protected boolean hasTitleBarLeftBtn() {
    return false;
  }

  @Override protected boolean hasTitleBarRightBtn() {
    return false;
  }

  @Override protected boolean needFullScreen() {
    return false;
  }

  @Override protected void initViews() {

  }

  @Override protected void initData() {

  }

  @Override protected void titleBarLeftClick() {

  }

  @Override protected void titleBarRightClick() {

  }
}
