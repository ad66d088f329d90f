/*
 * Shows the 猜您喜欢 list by handing a search key and a GoodsBean from the launching intent to a
 * GoodsListFragment placed in the shared framed title layout.
 */
package com.dradenex.shopping.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dradenex.shopping.R;
import com.dradenex.shopping.bean.GoodsBean;
import com.dradenex.shopping.ui.fragment.GoodsListFragment;

import common.support.base.BaseActivity;
import common.support.constant.ConstantValues;

/**
 * 猜您喜欢
 */
public class GoodsLikeActivity extends BaseActivity {
    private GoodsListFragment goodsListFragment;
    /**
     * Both fields are filled from the intent in initViews and only read in initData, so they reach
     * the fragment only if initViews runs first; a missing extra leaves them null.
     */
    private String searchKey;
    private GoodsBean goodsBean;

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
        Intent intent = getIntent();
        if (intent != null) {
            searchKey = intent.getStringExtra(ConstantValues.KEY_SEARCH);
            goodsBean = intent.getParcelableExtra(ConstantValues.KEY_OBJECT);
        }
        setTitleText("猜您喜欢");
    }

    @Override
    protected void initData() {
        // Unlike GoodsListActivity, this bundle carries the goods object under KEY_OBJECT and has
        // no category id and no KEY_BOOLEAN flag.
        Bundle bundle = new Bundle();
        bundle.putString(ConstantValues.KEY_SEARCH, searchKey);
        bundle.putParcelable(ConstantValues.KEY_OBJECT,goodsBean);
        goodsListFragment = new GoodsListFragment();
        goodsListFragment.setArguments(bundle);
        // replace rather than add, so if initData runs again the old fragment is swapped out
        // instead of stacked.
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_frame, goodsListFragment).commit();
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
