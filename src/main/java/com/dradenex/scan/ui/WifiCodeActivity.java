/*
 * Collects a Wi-Fi network name and password and turns them into the Wi-Fi text that phones read
 * from a QR code. The title-bar right button builds that text and opens CodeResultActivity with it
 * in the ConstantValues.KEY_STRING extra, so the same result screen renders and saves it.
 */
package com.dradenex.scan.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import com.dradenex.scan.R;

import common.support.base.BaseActivity;
import common.support.constant.ConstantValues;
import common.support.utils.ResUtil;
import common.support.utils.ToastUtils;

public class WifiCodeActivity extends BaseActivity {

  private EditText edit_ssid;
  private EditText edit_password;

  @Override
  protected int getContentView() {
    return R.layout.activity_wifi;
  }

  @Override protected boolean hasTitleBar() {
    return true;
  }

  @Override protected boolean hasTitleBarLeftBtn() {
    return true;
  }

  @Override protected boolean hasTitleBarRightBtn() {
    return true;
  }

  @Override protected boolean needFullScreen() {
    return true;
  }

  @Override protected void initViews() {
    setTitleText(ResUtil.getString(this, R.string.scan_wifi_info));
    setRightText("生成二维码");
    rightTv.setBackgroundResource(R.drawable.shape_btn);
    rightTv.setTextColor(ResUtil.getColor(this, R.color.white));
    edit_ssid = (EditText) findViewById(R.id.edit_ssid);
    edit_password = (EditText) findViewById(R.id.edit_password);
  }

  @Override protected void initData() {

  }

  @Override protected void titleBarLeftClick() {
    finish();
  }

  /**
   * Builds the Wi-Fi network text phones read from a code (WIFI:T:..;S:..;P:..;;), special characters
   * escaped with a backslash; no password means an open network.
   */
  @Override protected void titleBarRightClick() {
    String ssid = edit_ssid.getText().toString();
    String password = edit_password.getText().toString();
    // The emptiness check trims the name, but the untrimmed name is encoded, so leading and
    // trailing spaces are kept in the code.
    if (TextUtils.isEmpty(ssid.trim())) {
      ToastUtils.showToast(this, "请输入WiFi名称");
      return;
    }
    // Any non-empty password marks the network as WPA. For example, name Home;1 with password a:b
    // gives WIFI:T:WPA;S:Home\;1;P:a\:b;;
    String code = "WIFI:T:" + (password.isEmpty() ? "nopass" : "WPA") + ";S:" + escape(ssid) + ";P:" + escape(password) + ";;";
    Intent intent = new Intent(this, CodeResultActivity.class);
    intent.putExtra(ConstantValues.KEY_STRING, code);
    startActivity(intent);
  }

  /**
   * Puts a backslash before each backslash, semicolon, comma, colon or double quote. For example,
   * a"b,c becomes a\"b\,c, so these characters cannot end a field early.
   */
  private static String escape(String s) {
    return s.replaceAll("([\\\\;,:\"])", "\\\\$1");
  }
}
