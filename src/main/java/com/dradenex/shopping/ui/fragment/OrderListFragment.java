/*
 * Shows the shared normal-list layout, with no data loading or view setup.
 */
package com.dradenex.shopping.ui.fragment;

import com.dradenex.shopping.R;

import common.support.base.BaseFragment;

public class OrderListFragment extends BaseFragment {
    @Override
    protected int getViewId() {
        return R.layout.fragment_normal_list;
    }

    @Override
    protected void initView() {

    }
}
