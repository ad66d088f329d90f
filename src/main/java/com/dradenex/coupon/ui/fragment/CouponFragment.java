/*
 * Builds a tabbed coupon screen with one CouponListFragment page for each entry of the coupon ID
 * resource array. Each page gets its category ID in a Bundle, and BasePagerAdapter takes the tab
 * titles from the matching name array.
 */
package com.dradenex.coupon.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.dradenex.coupon.R;

import common.support.base.BaseApp;
import common.support.base.BaseFragment;
import common.support.base.adapter.BasePagerAdapter;
import common.support.constant.ConstantValues;

import java.util.ArrayList;
import java.util.List;

public class CouponFragment extends BaseFragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Read once, when the class loads, and used as the offscreen limit so every tab's page stays
     * alive after it is first shown.
     */
    private static int pageSize = BaseApp.getContext().getResources().getStringArray(R.array.mobile_coupon_name).length;
    private BasePagerAdapter adapter;
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Must match categoryName index for index: tab i shows the list for categoryId[i] under the
     * title categoryName[i].
     */
    private String[] categoryId = BaseApp.getContext().getResources().getStringArray(R.array.mobile_coupon_id);
    private String[] categoryName = BaseApp.getContext().getResources().getStringArray(R.array.mobile_coupon_name);

    @Override
    protected int getViewId() {
        return R.layout.fragment_coupon;
    }

    @Override
    protected void initView() {
        tabLayout = (TabLayout) findViewById(R.id.tab_layout_coupon);
        viewPager = (ViewPager) findViewById(R.id.view_pager_coupon);
        // The tabs are linked before the adapter exists and are filled from the adapter that
        // initData sets at its end.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setOffscreenPageLimit(pageSize);
        initData();
    }


    private void initData() {
        for (int i = 0; i < categoryId.length; i++) {
            Fragment fragment = new CouponListFragment();
            Bundle bundle = new Bundle();
            bundle.putString(ConstantValues.KEY_STRING, categoryId[i]);
            fragment.setArguments(bundle);
            fragmentList.add(fragment);

        }
        adapter = new BasePagerAdapter(getChildFragmentManager(), fragmentList, categoryName);
        viewPager.setAdapter(adapter);
    }

}
