/*
 * Shows the user's order list by placing a new OrderListFragment into the shared framed title
 * layout, with the my_order string as title and a left title button that finishes the activity.
 */
package com.dradenex.shopping.ui.activity;

import com.dradenex.shopping.R;
import com.dradenex.shopping.ui.fragment.OrderListFragment;

import common.support.base.BaseActivity;
import common.support.utils.ResUtil;

public class MyOrderActivity extends BaseActivity {

    /**
     * Assigned in initData; nothing else in this class reads it.
     */
    private OrderListFragment orderListFragment;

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
        setTitleText(ResUtil.getString(this,R.string.my_order));
    }



    @Override
    protected void initData() {
        orderListFragment = new OrderListFragment();
        // The fragment gets no arguments, so what it lists is decided inside it; replace keeps a
        // single fragment in the frame.
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_frame, orderListFragment).commit();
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
