/*
 * Lets the user enter plain text or a web address and turns it into a QR code. The mode tag from
 * CreateCodeActivity picks the title and whether the field starts as a URL. The title-bar right
 * button calls generateCode, which opens CodeResultActivity with the trimmed input.
 */
package com.dradenex.scan.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.dradenex.scan.R;

import common.support.base.BaseActivity;
import common.support.constant.ConstantValues;
import common.support.utils.ResUtil;
import common.support.utils.ToastUtils;

public class TextCodeActivity extends BaseActivity {

  private EditText text_suggestion;
  private TextView text_count;

  /**
   * Mode tag. Only "website" changes behavior; null, for an intent with no extra, falls to plain
   * text.
   */
  private String TYPE;

  @Override
  protected int getContentView() {
    return R.layout.activity_text;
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
  protected void titleBarLeftClick() {
    finish();
  }

  @Override
  protected void titleBarRightClick() {
    generateCode();
  }

  @Override
  protected void initViews() {
    Intent intent = getIntent();
    if (intent != null) {
      TYPE = intent.getStringExtra(ConstantValues.KEY_STRING);
    }

    text_suggestion = (EditText) findViewById(R.id.text_suggestion);
    text_count = (TextView) findViewById(R.id.text_count);

    if ("website".equals(TYPE)) {
      setTitleText(ResUtil.getString(this, R.string.website_info));
      text_suggestion.setText("http://");
      text_suggestion.setSelection(7);
    } else {
      setTitleText(ResUtil.getString(this, R.string.text_info));
    }
    setRightText("生成二维码");
    // rightTv is the right title-bar view from BaseActivity, styled here as a filled button.
    rightTv.setBackgroundResource(R.drawable.shape_btn);
    rightTv.setTextColor(ResUtil.getColor(this, R.color.white));
  }

  public void generateCode() {
    String codeInfo = text_suggestion.getText().toString().trim();
    if (TextUtils.isEmpty(codeInfo)) {
      ToastUtils.showToast(TextCodeActivity.this, "请输入内容");
    } else {
      Intent intent = new Intent(this, CodeResultActivity.class);
      intent.putExtra(ConstantValues.KEY_STRING, codeInfo);
      startActivity(intent);
    }
  }
}
