/*
 * Shows a reward page supplied by the Emar fragment inside the shared framed title layout, titled
 * 权益中心, with a left button that closes the screen. initData creates the fragment and puts it into
 * the frame, and onKeyDown then asks that same instance to handle Back before the superclass does.
 */
package com.dradenex.shopping.ui.activity;

import android.view.KeyEvent;

import com.dradenex.shopping.R;
import com.emar.reward.ads.EmarFragment;

import common.support.base.BaseActivity;

/**
 * Hosts the EmarFragment in the shared framed layout and gives it the first chance to handle Back
 * key presses.
 */
public class GoldShopActivity extends BaseActivity {
    /**
     * Set in initData and read by onKeyDown, so a Back press reaches the fragment only after
     * initData has assigned it.
     */
    private EmarFragment emarFragment;

    @Override
    protected int getContentView() {
        return R.layout.activity_frame_title;
    }

    @Override
    protected void titleBarLeftClick() {
        finish();
    }

    @Override
    protected void initViews() {
        setTitleText("权益中心");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only when the fragment's onBackPressed returns true; any other key, or
        // a Back the fragment declines, goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && emarFragment.onBackPressed()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initData() {
        emarFragment = EmarFragment.newInstance("YOUR_EMAR_APP_ID", "3650");
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_frame, emarFragment).commit();
    }

    /**
     * @return 是否含有自定义标题
     */
    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    /**
     * @return 是否含有标题栏左侧按钮
     */
    @Override
    protected boolean hasTitleBarLeftBtn() {
        return true;
    }

    /**
     * @return 是否含有头部标题栏右侧按钮
     */
    @Override
    protected boolean hasTitleBarRightBtn() {
        return false;
    }

    /**
     * @return 是否需要全屏
     */
    @Override
    protected boolean needFullScreen() {
        return true;
    }

    @Override
    protected void titleBarRightClick() {

    }

}
