/*
 * Shows goods for a category or a search term by reading both from the launching intent, choosing
 * a title from them, and passing them as arguments to a GoodsListFragment in the shared framed
 * title layout.
 */
package com.dradenex.shopping.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dradenex.shopping.R;
import com.dradenex.shopping.ui.fragment.GoodsListFragment;

import common.support.base.BaseActivity;
import common.support.constant.ConstantValues;

/**
 * 商品列表页
 */
public class GoodsListActivity extends BaseActivity {

    private GoodsListFragment goodsListFragment;
    private String catagrayId;
    private String catagrayName;
    private String searchKey;// 搜索关键字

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
            catagrayId = intent.getStringExtra(ConstantValues.KEY_ID);
            searchKey = intent.getStringExtra(ConstantValues.KEY_SEARCH);
            catagrayName = intent.getStringExtra(ConstantValues.KEY_STRING);
        }
        // Title priority is category name, then search key, then the fixed 打折馆 label; a launch
        // from GoodSearchActivity carries only a search key such as 口红, so that becomes the title.
        if (!TextUtils.isEmpty(catagrayName)) {
            setTitleText(catagrayName);
        } else if (!TextUtils.isEmpty(searchKey)) {
            setTitleText(searchKey);
        } else {
            setTitleText("打折馆");
        }

    }

    @Override
    protected void initData() {
        Bundle bundle = new Bundle();
        // The category id is re-keyed here: it came in under KEY_ID but is stored under
        // KEY_STRING, the key that held the name in the intent.
        bundle.putString(ConstantValues.KEY_STRING, catagrayId);
        bundle.putString(ConstantValues.KEY_SEARCH, searchKey);
        // The flag is always false here, whatever the intent carried under that key.
        bundle.putBoolean(ConstantValues.KEY_BOOLEAN, false);
        goodsListFragment = new GoodsListFragment();
        goodsListFragment.setArguments(bundle);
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
