// Stand-in for the Emar YJF shop page (com.emar.reward.ads.yjf), not served: a plain page; without a user id a tap asks the app to log in.
package com.emar.reward.ads.yjf;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.emar.reward.ads.EmarFragment;
import com.emar.reward.listener.OnLoginListener;

public class YJFFragment extends EmarFragment {
    private String userId;
    private OnLoginListener loginListener;

    public static YJFFragment newInstance(int mediaId, String userId) {
        YJFFragment fragment = new YJFFragment();
        fragment.userId = userId;
        return fragment;
    }

    public void setOnLoginListener(OnLoginListener listener) {
        loginListener = listener;
    }

    public void setMediaUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        reloadPage();
        return view;
    }

    public void reloadPage() {
        if (page == null) {
            return;
        }
        boolean needLogin = TextUtils.isEmpty(userId);
        page.setText(needLogin ? "商城服务在此不可用\n点击登录" : "商城服务在此不可用");
        page.setOnClickListener(needLogin && loginListener != null ? v -> loginListener.onNeedLogin() : null);
    }
}
