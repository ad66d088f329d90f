/*
 * Shows the activity_classify layout full-size with no title bar and binds nothing to it; the init
 * hooks and title bar click handlers are left empty.
 */
package com.dradenex.shopping.ui.activity;

import com.dradenex.shopping.R;

import common.support.base.BaseActivity;

public class GoodsClassifyActivity extends BaseActivity{
    @Override
    protected int getContentView() {
        return R.layout.activity_classify;
    }

    @Override
    protected void titleBarLeftClick() {

    }

    /**
     * No views are looked up or filled, so the screen shows only what the layout itself defines.
     */
    @Override
    protected void initViews() {

    }



    @Override
    protected void initData() {

    }

    /**
     * @return 是否含有自定义标题
     */
    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    /**
     * @return 是否含有标题栏左侧按钮
     */
    @Override
    protected boolean hasTitleBarLeftBtn() {
        return false;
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
        return false;
    }

    @Override
    protected void titleBarRightClick() {

    }
}
