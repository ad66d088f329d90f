/*
 * Displays a skin-aware tip image, records one display through CountUtil, and closes on a tap on
 * the content view or when stopped.
 */
package com.dradenex.myinput.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dradenex.inputmethod.R;

import common.support.utils.CountUtil;

import skin.support.content.res.SkinCompatResources;

/**
 * 辅助功能使用提示
 */
@Route(path = "/inputmethod/assist/openhint")
public class AssistOpenHintActivity extends Activity {

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_assist_open);
    findViewById(R.id.content).setOnClickListener((view)->{finish();});

    ImageView tipIv = (ImageView) findViewById(R.id.iv_tip);
    // Loaded through SkinCompatResources so the active skin can supply its own tip image.
    tipIv.setImageDrawable(SkinCompatResources.getDrawable(this, R.mipmap.ic_kaiqiyindao));
    //显示tip统计
    CountUtil.doShow(this, 9, 196);
  }

  @Override protected void onStop() {
    super.onStop();
    // Leaving the screen ends it rather than keeping it in the back stack.
    finish();
  }
}
