/*
 * Shows a titled screen whose body is a CouponListFragment placed in R.id.layout_frame. The title
 * bar's back button closes the screen, and no right button is shown.
 */
package com.dradenex.coupon.ui.activity;

import android.os.Bundle;

import com.dradenex.coupon.R;
import com.dradenex.coupon.ui.fragment.CouponListFragment;

import common.support.base.BaseActivity;
import common.support.constant.ConstantValues;

public class CouponActivity extends BaseActivity {
    private CouponListFragment couponFragment;

    @Override
    protected int getContentView() {
        return R.layout.activity_frame_title;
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
        return false;
    }

    @Override
    protected boolean needFullScreen() {
        return true;
    }

    @Override
    protected void titleBarLeftClick() {
        finish();
    }

    @Override
    protected void titleBarRightClick() {

    }

    @Override
    protected void initViews() {
        setTitleText("天天抢券");
    }

    @Override
    protected void initData() {
        couponFragment = new CouponListFragment();
        Bundle bundle = new Bundle();
        // The arguments are set before the transaction, because a fragment's arguments cannot be
        // changed once it has been added.
        bundle.putString(ConstantValues.KEY_STRING, "0");
        bundle.putBoolean(ConstantValues.KEY_BOOLEAN, true);
        couponFragment.setArguments(bundle);
        // replace removes any fragment already in the frame, so only one list is shown.
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_frame, couponFragment).commit();
    }

}
