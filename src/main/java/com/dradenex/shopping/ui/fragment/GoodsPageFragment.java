/*
 * Hosts a search bar and a YJFFragment child. Tapping the bar or its edit field opens
 * GoodSearchActivity. initData reuses the child already in the container or adds a new one, and
 * sends its login requests to the login route; a posted LoginEvent then passes the new uid to the
 * child and reloads it. The EventBus registration in onCreate is paired with the unregistration in
 * onDestroy, and onBackPressed lets the child handle back presses first.
 */
package com.dradenex.shopping.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dradenex.shopping.R;
import com.dradenex.shopping.ui.activity.GoodSearchActivity;
import com.emar.reward.ads.yjf.YJFFragment;
import com.emar.reward.listener.OnLoginListener;

import common.support.base.BaseFragment;
import common.support.constant.ConstantValues;
import common.support.event.LoginEvent;
import common.support.widget.search.SearchView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GoodsPageFragment extends BaseFragment {

    private SearchView layout_search;
    private YJFFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so LoginEvent posts reach the fragment
        // over its whole lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_goods_page;
    }

    @Override
    protected void initView() {
        layout_search = (SearchView) findViewById(R.id.layout_search);
        layout_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, GoodSearchActivity.class);
                activity.startActivity(intent);
            }
        });

        layout_search.edit_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, GoodSearchActivity.class);
                startActivity(intent);
            }
        });

        initData();
    }

    private void initData() {

        fragment = (YJFFragment) getChildFragmentManager().findFragmentById(R.id.layout_frame);
        // After recreation the child manager already holds the restored child; adding a new one
        // would put a second child into the same container.
        boolean restored = fragment != null;
        if (!restored) {
            fragment = YJFFragment.newInstance(7643, ConstantValues.userModle != null ? ConstantValues.userModle.getUid():"");
        }
        // Set in both cases, because a restored child is a new object without this listener.
        fragment.setOnLoginListener(new OnLoginListener() {
            @Override
            public void onNeedLogin() {
                // Navigation here has no activity context, so the new-task flag is needed to start
                // the login screen.
                ARouter.getInstance().build("/account/login").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation();
            }
        });

        if (!restored) {
            getChildFragmentManager().beginTransaction().add(R.id.layout_frame, fragment).commit();
        }
    }

    /**
     * Delivered on the main thread, because the handler touches the child fragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginEvent event) {
        if (event != null){
            String uid = event.uid;
            //登录成功后更新用户id并重新加载页面
            fragment.setMediaUserId(uid);
            fragment.reloadPage();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public boolean onBackPressed() {
        if (fragment != null){
            // Returns the child's answer; false when there is no child.
            return fragment.onBackPressed();
        }
        return false;
    }
}
