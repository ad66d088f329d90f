/*
 * Entry screen that offers the ways to make a QR code, each starting another screen through
 * ConstantValues.KEY_STRING. Clipboard text goes straight to CodeResultActivity as the content to
 * encode. The text and website tiles open TextCodeActivity and use the same key to carry a mode
 * tag rather than content. The Wi-Fi tile opens WifiCodeActivity with no extra.
 */
package com.dradenex.scan.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.dradenex.scan.R;
import com.gyf.immersionbar.ImmersionBar;

import common.support.base.BaseActivity;
import common.support.constant.ConstantValues;
import common.support.utils.ResUtil;
import common.support.utils.ToastUtils;

/**
 * 二维码生成入口
 */
public class CreateCodeActivity extends BaseActivity {

  private LinearLayout layout_copyData;
  private LinearLayout layout_text;
  private LinearLayout layout_website;
  private LinearLayout layout_connect;
  private LinearLayout layout_wifi;

  @Override protected int getContentView() {
    return R.layout.activity_create_code;
  }

  @Override protected void titleBarLeftClick() {
    finish();
  }

  @Override protected void titleBarRightClick() {

  }

  @Override protected void initViews() {
    // Makes the status bar transparent and sets its color to the primary color used by the title
    // bar, so the header reads as one block. Dark status bar icons turn on automatically at the
    // 0.16 threshold.
    ImmersionBar.with(this)
            .transparentStatusBar()
            .statusBarDarkFont(true)
            .autoStatusBarDarkModeEnable(true, 0.16f)
            .barColor(R.color.colorPrimary)
            .init();
    setTitleText(ResUtil.getString(this, R.string.handler_code));
    setTitleTextColor(ResUtil.getColor(this, R.color.white));
    setLeftIcon(R.mipmap.ic_back_white);
    // titleBar comes from BaseActivity; giving it the same color keeps it matched to the status
    // bar set above.
    titleBar.setBackgroundResource(R.color.colorPrimary);

    layout_copyData = (LinearLayout) findViewById(R.id.layout_copyData);
    layout_text = (LinearLayout) findViewById(R.id.layout_text);
    layout_website = (LinearLayout) findViewById(R.id.layout_website);
    layout_connect = (LinearLayout) findViewById(R.id.layout_connect);
    layout_wifi = (LinearLayout) findViewById(R.id.layout_wifi);

    layout_copyData.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        copyData();
      }
    });

    layout_text.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // These tags must match the comparison in TextCodeActivity: "website" switches it to URL
        // mode, and any other value gives plain text.
        goText("text");
      }
    });

    layout_website.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        goText("website");
      }
    });

    layout_connect.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {

      }
    });

    layout_wifi.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        startActivity(new Intent(CreateCodeActivity.this, WifiCodeActivity.class));
      }
    });
  }

  @Override protected boolean hasTitleBar() {
    return true;
  }

  @Override protected boolean hasTitleBarLeftBtn() {
    return true;
  }

  @Override protected boolean hasTitleBarRightBtn() {
    return false;
  }

  @Override protected void initData() {

  }

  @Override protected boolean needFullScreen() {
    return true;
  }

  /**
   * Opens the result screen only when the clipboard holds non-empty text; a null or empty result
   * shows a toast instead.
   */
  public void copyData () {
    String copyData = getClipboardText(this);
    if (!TextUtils.isEmpty(copyData)) {
      Intent intent = new Intent(this, CodeResultActivity.class);
      intent.putExtra(ConstantValues.KEY_STRING, copyData);
      startActivity(intent);
    } else {
      ToastUtils.showToast(this, "剪切板目前没有内容");
    }
  }

  /**
   * Here KEY_STRING carries a mode tag, not the text to encode.
   */
  public void goText (String type) {
    Intent intent = new Intent(this, TextCodeActivity.class);
    intent.putExtra(ConstantValues.KEY_STRING, type);
    startActivity(intent);
  }

  /**
   * Returns the text of the first clip item only. It returns null when there is no clipboard
   * service, no primary clip, or a first item without text, for example a clip holding only a URI.
   */
  @Nullable
  public static String getClipboardText(Context context) {
    ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    String content = null;
    if (null != cmb) {
      ClipData clipData = cmb.getPrimaryClip();
      if (null != clipData) {
        //多条数据时候，拿第一个Item数据
        ClipData.Item item = clipData.getItemAt(0);
        if (null != item) {
          CharSequence charSequence = clipData.getItemAt(0).getText();
          if (null != charSequence) {
            content = charSequence.toString();
          }
        }
      }
    }
    return content;
  }
}
